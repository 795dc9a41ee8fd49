/*
 * Drives a content detail screen. requestContentGetApi loads the content record into
 * mVideoContent, then requestContentInfo queues the related loads through sendMessage. The trailer
 * and scene loaders each refill a list capped at four posters and answer with a numbered message.
 * playVideoContinue builds a PlayVideoIntent whose callbacks start the player, send the stream to
 * a connected cast device, or branch on the error code to a purchase dialog, a package list, an
 * in-app browser page or a message dialog. Two member/mark overloads differ in when they report
 * back, and results reach the FragmentCallback only when one is set.
 */
package net.drarevex.fetvod.detail.info;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.ImageItem;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are written from asynchronous API callbacks. The poster lists may hold placeholders
 * from createDefaultItem or be empty after a failed load, so code reading them must handle both.
 */
public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    /**
     * Becomes true only after a content/get response has been parsed, forwarded and pushed to the
     * app queue; nothing here sets it back to false.
     */
    private boolean isCache = false;
    /**
     * Passed unchanged into each PlayVideoIntent that playVideoContinue builds.
     */
    private boolean isStopDownload = false;
    /**
     * Total number of scenes from the server's count field, which can be larger than the at most
     * four items kept in mScenesList; optInt leaves it at 0 when the field is absent.
     */
    private int mScenesCount;

    /**
     * Every use below checks this for null first, so the fragment still runs its loads without a
     * host callback, only skipping those messages.
     */
    private FragmentCallback mFragmentCallback;

    /**
     * Null until content/get succeeds; while it is null, the 2241 purchase branch of
     * playVideoContinue does nothing.
     */
    private VideoContent mVideoContent;
    /**
     * These four lists either hold four placeholders from createDefaultItem or, for trailers and
     * scenes, at most four posters parsed from a response.
     */
    private ArrayList<VideoPoster> mTrailerList;
    private ArrayList<VideoPoster> mScenesList;
    private ArrayList<ImageItem> mStillsList;
    private ArrayList<VideoPoster> mRecommendList;

    @Override
    public void onClick(View v) {

    }

    public void playVideoContinue(final MediaInfo mediaInfo) {
        // Constructing the PlayVideoIntent is the whole body here; the work continues in whichever
        // of the overridden callbacks it invokes, and only the Intent variant and the error
        // callback act.
        new PlayVideoIntent(true, false, getContext(), mediaInfo, isStopDownload) {
            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo info) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
                // With a cast session connected, the selected stream goes to the cast device
                // instead of the local player.
                if (AppController.getInstance().getCastManager().isConnected()) {
                    // KEY_I_START_INDEX picks which entry of the KEY_O_MEDIA_INFO list is cast,
                    // falling back to 0 when the extra is absent.
                    int startIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> playMediaList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    MediaInfo castStreamMedia = playMediaList.get(startIndex);
                    if (castStreamMedia.isEnableChromecast()) {
                        // The stored position is in seconds and loadRemoteMedia gets milliseconds,
                        // so 95 seconds resumes at 95000.
                        AppController.getInstance().getCastManager().loadRemoteMedia(castStreamMedia, (castStreamMedia.getVideoPositionSec()) * 1000, true);
                    } else {
                        // Media not enabled for casting gets a two-button dialog: confirming falls
                        // back to local playback and cancelling only closes it.
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                                .setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog fDialog) {
                                        fDialog.dismiss();
                                        // Casting is stopped before the same intent starts
                                        // locally, with the same request code 100 as the non-cast
                                        // path below.
                                        AppController.getInstance().getCastManager().stopCasting();
                                        getActivity().startActivityForResult(intent, 100);
                                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog fDialog) {
                                        fDialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog fDialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }).show(getFragmentManager(), "FDialog");
                    }
                } else {
                    // Without a cast connection the player starts directly; request code 100 comes
                    // back to the activity's onActivityResult when it finishes.
                    getActivity().startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> arrayList, int i) {

            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }

            @Override
            public void onUpdateMediaTokenError(APIResponse apiResponse) {
                // Branches on the error code: 2241 offers one package for purchase, 2240 opens a
                // package list, 1005 opens a web page and any other code shows the server message.
                // A null response is ignored.
                if (null != apiResponse) {
                    if (apiResponse.getCode() == 2241) {
                        if (apiResponse.getJsonData() != null && mVideoContent != null) {
                            JSONObject jsonObject = apiResponse.getJsonData();
                            // Both values come from the error payload; optString returns an empty
                            // string for a missing key rather than throwing.
                            String packageCode = jsonObject.optString("packageCode");
                            String packageName = jsonObject.optString("packageName");
                            String contentName = mVideoContent.getChineseName();
                            int contentId = mVideoContent.getContentId();
                            FragmentManager manager = DetailMovieMainFragment.this.getFragmentManager();
                            // The tag lookup stops a second FreeTVODDialog from stacking if the
                            // error arrives again while one is open. A fragment with no manager
                            // shows nothing.
                            if (manager != null && manager.findFragmentByTag("FreeTVODDialog") == null) {
                                FreeTVODDialog.newInstance(contentName, packageName, packageCode, contentId)
                                        .setEventListener(new FreeTVODDialog.EventListener() {
                                            @Override
                                            public void onPackageBuySuccess(FreeTVODDialog dialog) {
                                                dialog.dismiss();
                                                // After a purchase succeeds, the whole flow runs
                                                // again with the same MediaInfo through a new
                                                // PlayVideoIntent.
                                                playVideoContinue(mediaInfo);
                                            }

                                            @Override
                                            public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse apiResponse) {
                                                // A failed purchase with a null response leaves the
                                                // purchase dialog open and shows no message.
                                                if (apiResponse != null) {
                                                    String errorMessage = apiResponse.getMessage();
                                                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                                            .setMessageText(errorMessage)
                                                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                                            .setDialogEventListener(
                                                                    new FDialog.DialogEventListener() {
                                                                        @Override
                                                                        public void onPositiveButtonClick(FDialog fDialog) {
                                                                            fDialog.dismiss();
                                                                            // Confirming the error closes the message dialog and
                                                                            // also the purchase dialog beneath it.
                                                                            dialog.dismiss();
                                                                        }

                                                                        @Override
                                                                        public void onNegativeButtonClick(FDialog fDialog) {

                                                                        }

                                                                        @Override
                                                                        public void onMoreActionButtonClick(FDialog fDialog) {

                                                                        }

                                                                        @Override
                                                                        public void onDismiss() {

                                                                        }
                                                                    })
                                                            .show(getFragmentManager(), "FDialog");
                                                }
                                            }
                                        })
                                        .show(getFragmentManager(), "FreeTVODDialog");
                            }

                        }
                    } else if (apiResponse.getCode() == 2240) {
                        if (apiResponse != null && apiResponse.getJsonData() != null) {
                            JSONArray jsonArray = apiResponse.getJsonData().optJSONArray("packageList");
                            // Without a packageList array no package flow starts and nothing is
                            // shown.
                            if (jsonArray != null) {
                                ArrayList<PPVPackage> packageList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Entries are wrapped in PPVPackage in array order, one per
                                    // index.
                                    packageList.add(new PPVPackage(jsonArray.optJSONObject(i)));
                                }
                                String endDateTime = apiResponse.getJsonData().optString("endDateTime");
                                // endDateTime is an empty string when absent; the packages, end
                                // time and mode 2 go together to goPackageListFlow.
                                goPackageListFlow(packageList, endDateTime, 2);
                            }
                        }
                    } else if (apiResponse.getCode() == 1005) {
                        // Needs an attached activity; if getDetailWebViewURL gives an empty or
                        // null string, nothing opens.
                        if (getActivity() != null && mediaInfo != null) {
                            String url = Utils.getDetailWebViewURL(mediaInfo.getContentType(), mediaInfo.getContentId());
                            if (!TextUtils.isEmpty(url)) {
                                // The InnerBrowser receives the page URL and uses the content's
                                // Chinese name as its title.
                                Intent intent = new Intent(getActivity(), InnerBrowser.class);
                                intent.putExtra("INNER_BROWSER_URL", url);
                                intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                                getActivity().startActivity(intent);
                            }
                        }
                    } else {
                        // Any other code shows the server message in a one-button dialog that only
                        // closes itself.
                        String errorMessage = apiResponse.getMessage();
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(errorMessage)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(
                                        new FDialog.DialogEventListener() {
                                            @Override
                                            public void onPositiveButtonClick(FDialog fDialog) {
                                                fDialog.dismiss();
                                            }

                                            @Override
                                            public void onNegativeButtonClick(FDialog fDialog) {

                                            }

                                            @Override
                                            public void onMoreActionButtonClick(FDialog fDialog) {

                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        })
                                .show(getFragmentManager(), "FDialog");
                    }
                }
            }
        };
    }

    /**
     * Replaces all four lists with four null-backed placeholders each, matching the length of 4
     * that requestContentInfo asks for.
     */
    private void createDefaultItem() {
        mTrailerList = new ArrayList<>();
        mScenesList = new ArrayList<>();
        mStillsList = new ArrayList<>();
        mRecommendList = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            mTrailerList.add(new VideoPoster(null));
            mScenesList.add(new VideoPoster(null));
            mStillsList.add(new ImageItem(null));
            mRecommendList.add(new VideoPoster(null));
        }
    }

    private void requestContentInfo(int contentId, int contentType) {
        // Message 14 goes out first with no data, before any of the related loads.
        sendMessage(14, null);

        // The same bundle is reused for every related request.
        Bundle data = new Bundle();
        // Every related request targets the same content, starting at offset 0 with up to 4 items.
        data.putInt("KEY_I_CONTENT_ID", contentId);
        data.putInt("KEY_I_CONTENT_TYPE", contentType);
        data.putInt("KEY_I_OFFSET", 0);
        data.putInt("KEY_I_LENGTH", 4);

        sendMessage(1, data);

        // Putting length 4 again leaves the bundle as it was; because the bundle is shared,
        // changing a value here would also change it for every later message.
        data.putInt("KEY_I_LENGTH", 4);
        sendMessage(2, data);

        data.putInt("KEY_I_LENGTH", 4);
        // Category type 2 is added before message 3 and never removed, so the bundle sent with
        // messages 6 and 7 carries it too.
        data.putInt("KEY_I_CATEGORY_TYPE", 2);
        sendMessage(3, data);

        sendMessage(6, data);

        sendMessage(7, data);
    }

    /**
     * Picks the setContentGetParam overload. A non-empty seasonId sends all four values even if
     * episodeId is empty. Otherwise a non-empty episodeId is added to id and type, and otherwise
     * only id and type are sent. For example, seasonId empty and episodeId "12" uses the
     * three-value form.
     */
    private void requestContentGetApi(int contentId, int contentType, String episodeId, String seasonId) {
        APIParams apiParams = new APIParams();
        if (TextUtils.isEmpty(seasonId)) {
            if (TextUtils.isEmpty(episodeId)) {
                apiParams.setContentGetParam(contentId, contentType);
            } else {
                apiParams.setContentGetParam(contentId, contentType, episodeId);
            }
        } else {
            apiParams.setContentGetParam(contentId, contentType, episodeId, seasonId);
        }

        new APIManager(getContext(), 1, "content/get", apiParams) {
            @Override
            public void onSuccess(APIResponse response) {
                // Each missing part of the response is thrown as a JSONException, so a null
                // response, null JSON and a missing content key all land in the one catch below.
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonObject.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }

                    JSONObject contentObject = jsonObject.optJSONObject("content");
                    // The new record replaces mVideoContent before the follow-up loads, so
                    // requestContentInfo and the messages below use it.
                    mVideoContent = new VideoContent(contentObject);

                    // Follow-up loads use the id and type the server returned, not the arguments
                    // passed to requestContentGetApi.
                    requestContentInfo(mVideoContent.getContentId(), mVideoContent.getContentType());

                    if (mFragmentCallback != null) {
                        // Message 1 reaches the callback on both success and parse failure. On
                        // success, message 3 follows with the content and source id 0.
                        mFragmentCallback.sendMessage(createMessage(1, null));

                        Bundle data = new Bundle();
                        data.putParcelable("KEY_O_VIDEO_CONTENT", mVideoContent);
                        data.putInt("KEY_I_SRC_ID", 0);
                        mFragmentCallback.sendMessage(createMessage(3, data));
                    }

                    // Pushes the loaded record onto the queue held by AppController.
                    AppController.getInstance().getQueue().push(mVideoContent);

                    sendMessage(10, null);
                    // Set only after every step above has run without an exception.
                    isCache = true;
                } catch (JSONException e) {
                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(1, null));
                    }
                    // Parse failures send 20, distinct from the 21 that onError sends.
                    sendMessage(20, null);

                    Log.e(TAG, "process API(content/get) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A null error response is dropped. Otherwise its code, status and message are
                // forwarded with message 21.
                if (response != null) {
                    Log.e(TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());
                    Bundle data = new Bundle();
                    data.putInt("KEY_I_CODE", response.getCode());
                    data.putInt("KEY_I_STATUS", response.getStatus());
                    data.putString("KEY_S_ERR_MESSAGE", response.getMessage());
                    sendMessage(21, data);
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Replaces mTrailerList with at most four parsed posters; parsed results and parse failures
     * both end with message 11.
     */
    private void requestTrailerListApi(int contentId, int contentType, int offset, int length) {
        new APIManager(getContext(), 1, "trailer/list",
                new APIParams()
                        .setTrailerListParams(contentId, contentType, offset, length)) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonObject.has("trailerList")) {
                        throw new JSONException("Can't found Json Object key(trailerList).");
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("trailerList");
                    int jsonTrailerLength = jsonArray.length();
                    // An existing list is cleared in place rather than replaced, so any holder of
                    // the same reference sees the new contents.
                    if (null == mTrailerList) {
                        mTrailerList = new ArrayList<>();
                    } else {
                        mTrailerList.clear();
                    }
                    // Stops after four posters or at the end of the array. Entries that are not
                    // JSON objects, including JSON null, are skipped and not counted. For example,
                    // seven entries with the second one null yield entries 1, 3, 4 and 5.
                    for (int i = 0; i < jsonTrailerLength && mTrailerList.size() < 4; i++) {
                        if (jsonArray.get(i) != null && (jsonArray.get(i) instanceof JSONObject)) {
                            JSONObject trailerObject = (JSONObject) jsonArray.get(i);
                            VideoPoster trailerPoster = new VideoPoster(trailerObject);
                            mTrailerList.add(trailerPoster);
                        }
                    }
                    sendMessage(11, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(trailer/list) response occur a exception. Exception  = " + e.toString());
                    // On failure the list is emptied, so neither old posters nor placeholders
                    // survive a failed reload.
                    if (null != mTrailerList) {
                        mTrailerList.clear();
                    }
                    sendMessage(11, null);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(trailer/list) response occur a error. Error  = " + response.toString());
                if (null != mTrailerList) {
                    mTrailerList.clear();
                }
                sendMessage(11, null);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Follows the same flow as the trailer loader but for scenes, answering with message 12 and
     * also recording the server's total count.
     */
    private void requestScenesListApi(int contentId, int contentType, int offset, int length) {
        new APIManager(getContext(), 1, "scenes/list",
                new APIParams()
                        .setScenesListParam(contentId, contentType, offset, length)) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonObject.has("scenesList")) {
                        throw new JSONException("Can't found Json Object key(scenesList).");
                    }

                    // Read before the array, so the count is kept even if getJSONArray then throws
                    // because the value is not an array.
                    mScenesCount = jsonObject.optInt("count");

                    JSONArray jsonArray = jsonObject.getJSONArray("scenesList");
                    int scenesListLength = jsonArray.length();
                    if (null == mScenesList) {
                        mScenesList = new ArrayList<>();
                    } else {
                        mScenesList.clear();
                    }
                    // Same cap of four and same skipping of non-object entries as the trailer
                    // loop.
                    for (int i = 0; i < scenesListLength && mScenesList.size() < 4; i++) {
                        if (jsonArray.get(i) != null && (jsonArray.get(i) instanceof JSONObject)) {
                            JSONObject trailerObject = (JSONObject) jsonArray.get(i);
                            VideoPoster trailerPoster = new VideoPoster(trailerObject);
                            mScenesList.add(trailerPoster);
                        }
                    }
                    sendMessage(12, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(scenes/list) response occur a exception. Exception  = " + e.toString());
                    // A failed parse empties the scene list but leaves mScenesCount at whatever
                    // was read before the failure.
                    if (null != mScenesList) {
                        mScenesList.clear();
                    }
                    sendMessage(12, null);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(scenes/list) response occur a error. Error  = " + response.toString());
                if (null != mScenesList) {
                    mScenesList.clear();
                }
                sendMessage(12, null);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * The double overload only logs in its callbacks; its user feedback is sent right after the
     * request is issued, without waiting for the server.
     */
    private void requestMemberMarkApi(int contentId, int contentType, int markType, double markValue) {
        new APIManager(getActivity(), 1, "member/mark",
                new APIParams()
                        .setMemberMarkParam(contentId, contentType, markType, markValue)) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(member/mark) response success.");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(member/mark) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };

        // The success text with KEY_B_ENABLE true goes to the callback as message 2 whatever the
        // request's outcome.
        if (mFragmentCallback != null) {
            Bundle data = new Bundle();
            data.putString("KEY_S_MESSAGE", getString(R.string.click_stars_to_rate_success));
            data.putBoolean("KEY_B_ENABLE", true);
            mFragmentCallback.sendMessage(createMessage(2, data));
        }

        // Message 17 is sent even when no callback is set.
        sendMessage(17, null);
    }

    /**
     * The int overload reports only from onSuccess, and only with a callback set; markValue
     * decides which state is shown.
     */
    private void requestMemberMarkApi(int contentId, int contentType, int markType, int markValue) {
        new APIManager(getActivity(), 1, "member/mark",
                new APIParams()
                        .setMemberMarkParam(contentId, contentType, markType, markValue)) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(member/mark) response success.");
                if (mFragmentCallback != null) {
                    Bundle data = new Bundle();
                    boolean isChecked = false;
                    String messageText;
                    // markValue 1 means checked: isChecked becomes true, the notify text is chosen
                    // and an analytics event is collected. Any other value, for example 0, sends
                    // the cancel text with isChecked false.
                    if (markValue == 1) {
                        isChecked = true;
                        messageText = getString(R.string.want_notify_view_text);
                        // Analytics collection is skipped when AppController holds no analytics
                        // instance.
                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            // collect Firebase event at marked.
                            AppController.getInstance().getFirebaseAnalytics().collect();
                        }
                    } else {
                        messageText = getString(R.string.cancel_want_notify_view_text);
                    }
                    data.putString("KEY_S_MESSAGE", messageText);
                    data.putBoolean("KEY_B_ENABLE", isChecked);
                    mFragmentCallback.sendMessage(createMessage(2, data));

                    // A separate bundle carries only the flag to message 15. Because this sits
                    // inside the callback check, message 15 is not sent when no callback is set.
                    Bundle checkedData = new Bundle();
                    checkedData.putBoolean("KEY_B_ENABLE", isChecked);
                    sendMessage(15, checkedData);
                }
            }

            @Override
            public void onError(APIResponse response) {
                // Errors are only logged, so neither message 2 nor message 15 is sent.
                Log.e(TAG, "process API(member/mark) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }
}
