/*
 * Runs one content detail screen: it asks the server for stills, booking changes, recommendation
 * logs, a score and an activity placement, then stores each result in a field and signals the
 * screen with a numbered message. Stills, score and placement requests send their message on every
 * outcome, so a waiting screen is always told the request ended. Playback first rebuilds
 * mTargetMediaInfo or mTargetMultiViewInfo from mVideoContent according to its content type (1, or
 * 2 to 4). It then opens cast remote control if the same stream is already casting. Otherwise it
 * passes login or preview checks, adult and rated-R prompts, and a running-download prompt, and
 * only then calls playVideo.
 */
package net.drarevex.fetvod.detail.info;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.FridayActivityPlacement;
import net.drarevex.fetvod.object.ImageItem;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.ui.DownloadIcon;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Built from the simple class name and used as the log tag for every API log line in this
     * class.
     */
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    private DownloadIcon mBtnDownload;
    /**
     * Passed as the last argument of the recommend/logplayed request in sendBigDataRequest.
     */
    private String mEventPageId;
    /**
     * Host channel for messages 2 (booking notice) and 4 (login prompt); the login branch of
     * playMultiViewVideo calls it without a null check, so it must be set before that path can
     * run.
     */
    private FragmentCallback mFragmentCallback;
    /**
     * After any placement request ends (CDN skip, success, parse failure or error) this is
     * non-null; failure paths keep an existing object and only blank its URL.
     */
    private FridayActivityPlacement mFridayActivityPlacement;
    private HorizontalRowView mRecommendRow;
    private HorizontalRowView mScenesRow;
    private HorizontalRowView mSeriesMovieRow;
    /**
     * Server-reported total from the "count" key, read apart from the array, so it need not equal
     * mStillsList.size(); optInt yields 0 when the key is absent.
     */
    private int mStillsCount;
    /**
     * Created on the first reply, then cleared and refilled in place; failures clear it, so stills
     * from an earlier reply never survive a failed one.
     */
    private ArrayList<ImageItem> mStillsList;
    private HorizontalRowView mStillsRow;
    /**
     * Rebuilt from mVideoContent by each update or play path before use; unknown content types
     * leave whatever the previous path set.
     */
    private MediaInfo mTargetMediaInfo;
    private MultiViewInfo mTargetMultiViewInfo;
    private VideoContent mVideoContent;
    /**
     * Score from mark/get; reset to 0 on error, but a success without "value" stores NaN, because
     * optDouble returns NaN for a missing or non-numeric key.
     */
    private double mFridayScore = 0.0;
    /**
     * Records the user's last download-queue choice in checkDownloader: true only after choosing
     * to pause, false after keeping the download or when no queue is running.
     */
    private boolean isStopDownload = false;

    /**
     * Flattens a two-level reply, imageList groups each holding an imageUrlList, into mStillsList,
     * tagging every ImageItem with its group's "episode". For example, groups with 3 and 2 URL
     * objects yield 5 items in reply order.
     */
    private void requestImageListApi(int contentType, int contentId, int imageType, int pageNumber, int pageSize){
        // Constructing the anonymous APIManager is the whole request step; the object is not kept,
        // and only its callbacks carry the outcome.
        new APIManager(getContext(), 1, "image/list",
                new APIParams().setImageListParams(contentType, contentId, imageType, pageNumber, pageSize)) {
            @Override
            public void onSuccess(APIResponse result) {
                Log.e(TAG, "process API(image/list) response success.");
                try {
                    // Null replies and missing keys are turned into JSONException so the single
                    // catch below handles every bad-reply case the same way.
                    if (result == null)
                        throw new JSONException("Response is null.");

                    JSONObject jsonObject = result.getJsonData();
                    if (jsonObject == null)
                        throw new JSONException("Json Object is null.");

                    if (!jsonObject.has("imageList"))
                        throw new JSONException("Can't found Json Object key(imageList).");

                    // The list is reused rather than replaced, so any holder of this reference
                    // sees the new contents.
                    if (mStillsList == null) {
                        mStillsList = new ArrayList<>();
                    } else {
                        mStillsList.clear();
                    }

                    mStillsCount = jsonObject.optInt("count");
                    JSONArray imageListArray = jsonObject.getJSONArray("imageList");
                    int imageListLength = imageListArray.length();
                    for (int i = 0; i < imageListLength; i++) {
                        // instanceof is already false for null, so this check alone skips null and
                        // any non-object entries such as strings or numbers.
                        if (imageListArray.get(i) != null && imageListArray.get(i) instanceof JSONObject) {
                            JSONObject imageObject = (JSONObject) imageListArray.get(i);
                            String episode = imageObject.optString("episode");
                            // getJSONArray throws when a group lacks imageUrlList, which abandons
                            // the whole parse and clears items already added from earlier groups.
                            JSONArray imageUrlArray = imageObject.getJSONArray("imageUrlList");
                            int imageUrlLength = imageUrlArray.length();
                            for (int j = 0; j < imageUrlLength; j++) {
                                if (imageUrlArray.get(j) != null && imageUrlArray.get(j) instanceof JSONObject) {
                                    JSONObject imageUrlObject = (JSONObject) imageUrlArray.get(j);
                                    ImageItem imageItem = new ImageItem(imageUrlObject);
                                    imageItem.setEpisode(episode);
                                    mStillsList.add(imageItem);
                                }
                            }
                        }
                    }
                    // Message 13 is sent after a parse, after a caught failure and after a request
                    // error, so its receiver is always told the stills list has settled.
                    sendMessage(13, null);
                } catch (JSONException e) {
                    Log.e(TAG, "process API(image/list) response occur a exception. Exception  = " + e.toString());
                    // Cleared rather than set to null, so later readers that saw an empty reply
                    // still get a list.
                    if (mStillsList != null)
                        mStillsList.clear();
                    sendMessage(13, null);
                }
            }

            @Override
            public void onError(APIResponse result) {
                Log.e(TAG, "process API(image/list) response occur a error. Error  = " + result.toString());
                if (mStillsList != null)
                    mStillsList.clear();
                sendMessage(13, null);
            }

            // Left empty; the completion signal for stills is sent from onSuccess and onError
            // instead.
            @Override
            public void onFinish(APIResponse result) {

            }
        };
    }

    /**
     * bookingAction is declared final so the success callback can read it to choose between
     * booking and cancellation texts.
     */
    private void requestContentBookingApi(int contentType, int contentId, final int bookingAction){
        new APIManager(getContext(), 1, "content/booking",
                new APIParams().setContentBookingParam(contentType, contentId, bookingAction)) {
            @Override
            public void onSuccess(APIResponse result) {
                // Starts true and flips only on the cancel branch, so bookingAction 1 sends true
                // and any other value sends false in both bundles.
                boolean isBooked = true;
                Log.e(TAG, "process API(content/booking) response success.");
                // Both messages depend on this check, so with no callback neither the host notice
                // (2) nor the local booking update (15) is sent.
                if (mFragmentCallback != null) {
                    Bundle messageExtras = new Bundle();
                    String notifyText;
                    // 1 means a booking was made, anything else a cancellation
                    if (bookingAction == 1) {
                        notifyText = getString(R.string.booking_notify_view_text);
                    } else {
                        notifyText = getString(R.string.cancel_booking_notify_view_text);
                        isBooked = false;
                    }
                    messageExtras.putString("KEY_S_MESSAGE", notifyText);
                    messageExtras.putBoolean("KEY_B_ENABLE", isBooked);
                    // Message 2 carries the notice text and enable flag to the host; message 15
                    // below repeats only the flag locally.
                    mFragmentCallback.sendMessage(createMessage(2, messageExtras));

                    Bundle bookingExtras = new Bundle();
                    bookingExtras.putBoolean("KEY_B_ENABLE", isBooked);
                    sendMessage(15, bookingExtras);
                }
            }

            @Override
            public void onError(APIResponse result) {
                // A failed booking is only logged; no message is sent, so the screen keeps its
                // earlier booking state.
                Log.e(TAG, "process API(content/booking) response occur a error. Error  = " + result.toString());
            }

            @Override
            public void onFinish(APIResponse result) {

            }
        };
    }

    /**
     * Fire-and-forget logging: both outcomes are only logged. Note the argument order here is
     * contentId then contentType, the reverse of the image, booking and mark requests.
     */
    private void requestLogRecommendPlayedApi(int contentId, int contentType, String recommendId, String listId, String eventPageId){
        new APIManager(getContext(), 1, "recommend/logplayed",
                new APIParams().setLogRecommendPlayedParams(contentId, contentType, recommendId, listId, eventPageId)) {
            @Override
            public void onSuccess(APIResponse result) {
                Log.e(TAG, "process API(recommend/logplayed) response success.");
            }

            @Override
            public void onError(APIResponse result) {
                // The reply is null-checked before logging, so a null error reply is silently
                // ignored.
                if(result != null)
                    Log.e(TAG, "process API(recommend/logplayed) response occur a error. Error  = " + result.toString());
            }

            @Override
            public void onFinish(APIResponse result) {

            }
        };
    }

    /**
     * Same fire-and-forget shape as the played log, sending the recommendation list event instead;
     * its outcome only reaches the log.
     */
    private void requestLogRecommendListApi(int contentId, int contentType, String recommendId, String listId, String eventPageId){
        new APIManager(getContext(), 1, "recommend/logrecommendlist",
                new APIParams().setLogRecommendListParams(contentId, contentType, recommendId, listId, eventPageId)) {
            @Override
            public void onSuccess(APIResponse result) {
                Log.e(TAG, "process API(recommend/logrecommendlist) response success.");
            }

            @Override
            public void onError(APIResponse result) {
                if(result != null)
                    Log.e(TAG, "process API(recommend/logrecommendlist) response occur a error. Error  = " + result.toString());
            }

            @Override
            public void onFinish(APIResponse result) {

            }
        };
    }

    /**
     * The third request parameter is fixed at 1; the score lands in mFridayScore and message 17
     * follows completion.
     */
    private void requestMarkGetApi(int contentType, int contentId){
        new APIManager(getContext(), 1, "mark/get",
                new APIParams().setMarkGetParam(contentType, contentId, 1)) {
            @Override
            public void onSuccess(APIResponse result) {
                // A null reply or null JSON on success leaves mFridayScore at its previous value
                // rather than resetting it.
                if(result != null){
                    JSONObject jsonObject = result.getJsonData();
                    if(jsonObject != null){
                        mFridayScore = jsonObject.optDouble("value");
                        Log.e(TAG, "process API(mark/get) response success.");
                    }
                }
            }

            @Override
            public void onError(APIResponse result) {
                // result.toString() is called without the null guard used in the logging requests
                // above.
                Log.e(TAG, "process API(mark/get) response occur a error. Error  = " + result.toString());
                mFridayScore = 0;
            }

            @Override
            public void onFinish(APIResponse result) {
                // Sending 17 from onFinish ties it to completion rather than to one outcome, so
                // the screen can read mFridayScore after either path.
                sendMessage(17, null);
            }
        };
    }

    /**
     * In CDN mode no request is made: the placement is prepared as on failure and message 18 is
     * sent at once.
     */
    private void requestPlacementActivityApi(int contentType, int contentId){
        if (AppConfiguration.isCdn()) {
            if (mFridayActivityPlacement == null) {
                mFridayActivityPlacement = new FridayActivityPlacement();
            } else {
                // Blanking the URL keeps the previous placement's other fields while removing its
                // link.
                mFridayActivityPlacement.setPlacementUrl("");
            }
            sendMessage(18, null);
            return;
        }

        new APIManager(getContext(), 1, "placement/activity",
                new APIParams().setPlacementActivityParams(contentType, contentId)) {
            @Override
            public void onSuccess(APIResponse result) {
                Log.e(TAG, "process API(placement/activity) response success.");
                try {
                    if (result == null)
                        throw new JSONException("Response is null.");

                    JSONObject jsonObject = result.getJsonData();
                    if (jsonObject == null)
                        throw new JSONException("Json Object is null.");

                    if (!jsonObject.has("activity"))
                        throw new JSONException("Can't found Json Object key(activity).");

                    JSONObject activityObject = jsonObject.optJSONObject("activity");
                    // A successful parse replaces the placement object outright instead of
                    // updating the old one.
                    mFridayActivityPlacement = new FridayActivityPlacement(activityObject);
                    // An empty or missing description falls back to the i_want_to_go string, so
                    // the button always has text.
                    if (TextUtils.isEmpty(mFridayActivityPlacement.getPlacementDescription())) {
                        String description = getString(R.string.i_want_to_go);
                        mFridayActivityPlacement.setPlacementDescription(description);
                    }
                    // The "view" analytics event fires only on a successful parse, and before
                    // message 18.
                    processFridayActivityButtonAnalytics("view");
                    sendMessage(18, null);
                } catch (JSONException e) {
                    Log.e(TAG, "process API(placement/activity) response occur a exception. Exception  = " + e.toString());
                    if (mFridayActivityPlacement == null) {
                        mFridayActivityPlacement = new FridayActivityPlacement();
                    } else {
                        mFridayActivityPlacement.setPlacementUrl("");
                    }
                    // Each placement path, success, exception or error, ends with message 18.
                    sendMessage(18, null);
                }
            }

            @Override
            public void onError(APIResponse result) {
                if (mFridayActivityPlacement == null) {
                    mFridayActivityPlacement = new FridayActivityPlacement();
                } else {
                    mFridayActivityPlacement.setPlacementUrl("");
                }
                sendMessage(18, null);
            }

            @Override
            public void onFinish(APIResponse result) {

            }
        };
    }

    //region MsgCommand Function
    private void removeRecycleListener() {
        // Each row is checked separately because any of them may not have been built yet.
        if (mStillsRow != null) {
            mStillsRow.removeOnScrollListener();
        }

        if (mRecommendRow != null) {
            mRecommendRow.removeOnScrollListener();
        }

        if (mScenesRow != null) {
            mScenesRow.removeOnScrollListener();
        }

        if (mSeriesMovieRow != null) {
            mSeriesMovieRow.removeOnScrollListener();
        }
    }
    //endregion

    private void updateDownloadIconUI(DownloadState downloadState) {
        // Without content or a download button there is nothing to update, so both the icon and
        // its label are skipped.
        if (mVideoContent == null || mBtnDownload == null)
            return;

        mBtnDownload.setDownloadState(downloadState);
        // The icon state and its label are updated together so they never disagree.
        setDownloadTextState(0, downloadState);
    }

    //region goPlayStreaming Function
    private void updateFinalPlayListByDrama() {
        // Caller must ensure mVideoContent is non-null. Priority is the first final play, then the
        // first episode, then the plain media info. For example, an empty final-play list with
        // episodes [E1, E2] yields media info updated from E1.
        ArrayList<FinalPlay> finalPlayArrayList = mVideoContent.getFinalPlaysList();

        // Built before the list checks so a media info exists even when both lists are null or
        // empty.
        mTargetMediaInfo = mVideoContent.toMediaInfo();

        if (finalPlayArrayList == null || finalPlayArrayList.size() == 0) {
            ArrayList<Episode> episodeArrayList = mVideoContent.getEpisodeList();
            if(episodeArrayList != null && episodeArrayList.size() != 0) {
                Episode episodeTmp = episodeArrayList.get(0);
                mTargetMediaInfo.updateEpisodeInfo(episodeTmp);
            }
        } else {
            // Only index 0 is read; its streaming id, type, duration and episode name overwrite
            // the defaults from toMediaInfo.
            FinalPlay finalPlayTmp = finalPlayArrayList.get(0);

            String duration = finalPlayTmp.getDuration();
            String episodeName = finalPlayTmp.getEpisodeName();
            int streamingId = finalPlayTmp.getStreamingId();
            int streamingType = finalPlayTmp.getStreamingType();

            mTargetMediaInfo.setStreamingId(streamingId);
            mTargetMediaInfo.setStreamingType(streamingType);
            mTargetMediaInfo.setDuration(duration);
            mTargetMediaInfo.setEpisodeName(episodeName);
        }
    }

    /**
     * Type 1 uses the plain media info, types 2 to 4 take the drama path; any other type leaves
     * mTargetMediaInfo untouched.
     */
    private void updateFinalPlayList() {
        if (mVideoContent == null)
            return;

        int contentType = mVideoContent.getContentType();
        switch (contentType) {
            case 1:
                mTargetMediaInfo = mVideoContent.toMediaInfo();
                break;
            case 2:
            case 3:
            case 4:
                updateFinalPlayListByDrama();
                break;
        }
    }

    /**
     * Multi-view is used only when the content supports it, the user has it and the user is not
     * white. For example, isWhite true sends even multi-view content down the normal path.
     */
    private void goPlayStreamingFlowByMovie() {
        boolean isMultiViewContent = mVideoContent.isMultiView();
        boolean isMultiViewUser = SharedPreferencesGetter.getIsMultiView();
        boolean isWhite = SharedPreferencesGetter.getIsWhite();

        // The multi-view branch rebuilds mTargetMultiViewInfo, the other branch rebuilds
        // mTargetMediaInfo; neither clears the other field.
        if (isMultiViewContent && isMultiViewUser && !isWhite) {
            mTargetMultiViewInfo = mVideoContent.toMultiViewInfo();
            mTargetMultiViewInfo.updateFinalPlayList(mVideoContent.getFinalPlaysList());

            // If casting is already playing this stream, remote control opens instead of starting
            // a second playback; here the main streaming id is compared.
            if(AppController.getInstance().getCastManager().isCastPlayingSameVideo(mTargetMultiViewInfo.getMainStreamingId())){
                Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
                getActivity().startActivity(intent);
            }else {
                playMultiViewVideo(mTargetMultiViewInfo);
            }
        } else {
            mTargetMediaInfo = mVideoContent.toMediaInfo();
            mTargetMediaInfo.updateFinalPlayList(mVideoContent.getFinalPlaysList());

            // The normal branch compares the content's own streaming id, not the id held in
            // mTargetMediaInfo.
            if(AppController.getInstance().getCastManager().isCastPlayingSameVideo(mVideoContent.getStreamingId())){
                Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
                getActivity().startActivity(intent);
            }else {
                playNormalVideo(mTargetMediaInfo);
            }
        }
    }

    /**
     * selectTarget picks the stream from final plays or episodes, and the cast check uses the id
     * it selected, so a chosen episode is compared rather than the content id.
     */
    private void goPlayStreamingFlowByDrama() {
        mTargetMediaInfo = mVideoContent.toMediaInfo();
        mTargetMediaInfo.selectTarget(mVideoContent.getFinalPlaysList(), mVideoContent.getEpisodeList());
        if(AppController.getInstance().getCastManager().isCastPlayingSameVideo(mTargetMediaInfo.getStreamingId())){
            Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
            getActivity().startActivity(intent);
        }else {
            playNormalVideo(mTargetMediaInfo);
        }
    }

    /**
     * Dispatch matches updateFinalPlayList: type 1 goes to the movie flow, 2 to 4 to the drama
     * flow, and other types do nothing.
     */
    private void goPlayStreamingFlow() {
        if (mVideoContent == null) {
            return;
        }

        int contentType = mVideoContent.getContentType();

        switch (contentType) {
            case 1:
                goPlayStreamingFlowByMovie();
                break;
            case 2:
            case 3:
            case 4:
                goPlayStreamingFlowByDrama();
                break;
        }
    }

    /**
     * The content's srcRecommendId fills the listId parameter of the played log.
     */
    private void sendBigDataRequest() {
        if (mVideoContent == null) {
            return;
        }

        requestLogRecommendPlayedApi(mVideoContent.getContentId(), mVideoContent.getContentType(),
                mVideoContent.getRecommendId(), mVideoContent.getSrcRecommendId(), mEventPageId);
    }

    /**
     * @param multiViewInfo this transaction must can not be null.
     */
    private void playMultiViewVideo(final MultiViewInfo multiViewInfo) {

        // Playback passes when isDbCrash is set, the scope is "member" or the item is a preview;
        // "member".equals(...) stays false rather than throwing when the stored scope is null.
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter.getScope()) // check scope
                || multiViewInfo.isPreview()) {
            // The adult check gets the adult and rated-R flags plus the preview flag; each
            // approving callback below ends in checkDownloader(true, multiViewInfo).
            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), multiViewInfo.isPreview()) {

                @Override
                public void onPermissionSuccess() {
                    checkDownloader(true, multiViewInfo);
                }

                @Override
                public void onAdultLock(String logPath) {

                    EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(logPath)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new EditDialog.DialogEventListener() {

                                @Override
                                public void onPositiveButtonClick(EditDialog dialog) {
                                    // The typed text is compared with the stored adult lock
                                    // password; a mismatch keeps the dialog open with a tip, so
                                    // the user may retry.
                                    String password = dialog.getEditToString();
                                    if (password.equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                        dialog.dismiss();
                                        checkDownloader(true, multiViewInfo);
                                    } else {
                                        dialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(EditDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(EditDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), EditDialog.TAG);
                }

                @Override
                public void onRatedR(String logPath) {
                    // Rated-R content needs only a confirmation, not a password, before continuing
                    // to the download check.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(logPath)
                            .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    checkDownloader(true, multiViewInfo);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), "FDialog");
                }
            };
        } else {
            String userLoginTipMsg;

            // Tests run in order and the first match wins: free, normal and PPV on payment tags,
            // then multi-view on property tags. For example, an item tagged both free and
            // multi-view gets the free prompt; no match falls back to the normal login text.
            if (TagFactory.isFreeContent(multiViewInfo.getPaymentTagList()))
                userLoginTipMsg = getString(R.string.free_login_to_watching);
            else if (TagFactory.isNormalContent(multiViewInfo.getPaymentTagList()))
                userLoginTipMsg = getString(R.string.login_to_watching);
            else if (TagFactory.isPpvContent(multiViewInfo.getPaymentTagList()))
                userLoginTipMsg = getString(R.string.ppv_login_to_watching);
            else if (TagFactory.isMultiViewContent(multiViewInfo.getPropertyTagList()))
                userLoginTipMsg = getString(R.string.pay_to_watching_multi_view);
            else
                userLoginTipMsg = getString(R.string.login_to_watching);

            // The chosen prompt goes to the host as message 4 instead of starting playback.
            Bundle loginExtras = new Bundle();
            loginExtras.putString("KEY_S_MESSAGE", userLoginTipMsg);
            mFragmentCallback.sendMessage(createMessage(4, loginExtras));
        }
    }

    /**
     * While the download queue runs the user must choose: keeping the download plays at once,
     * pausing sets isStopDownload and shows a notice first. If getActivity() is null at that
     * moment, no dialog shows and playback does not start.
     */
    public void checkDownloader(final boolean enablePlayStream, final MultiViewInfo mediaInfo) {
        if(AppController.getInstance().getDownloadManager().isQueueRunning()) {
            if(getActivity() != null) {
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(getString(R.string.download_stop_reminding_text))
                        .setPositiveButtonText(getString(R.string.keep_downloading))
                        .setNegativeButtonText(getString(R.string.pause_download))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                // Continue downloading
                                isStopDownload = false;
                                // Dismissing before playVideo closes this dialog before playback
                                // starts.
                                dialog.dismiss();
                                playVideo(enablePlayStream, mediaInfo);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                // Stop downloading
                                isStopDownload = true;
                                dialog.dismiss();
                                // A second notice follows the pause choice; playback waits until
                                // it closes.
                                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                        .setMessageText(getString(R.string.download_play_streaming_reminding_text))
                                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                        .setDialogEventListener(new FDialog.DialogEventListener() {
                                            @Override
                                            public void onPositiveButtonClick(FDialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNegativeButtonClick(FDialog dialog) {

                                            }

                                            @Override
                                            public void onMoreActionButtonClick(FDialog dialog) {

                                            }

                                            @Override
                                            public void onDismiss() {
                                                // Playing from onDismiss rather than from the button
                                                // means playback starts however the notice is
                                                // closed.
                                                playVideo(enablePlayStream, mediaInfo);
                                            }
                                        })
                                        .show(getFragmentManager(), "FDialog");
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getFragmentManager(), "FDialog");

            }
        } else {
            // Reset here so a pause chosen during an earlier play does not carry into this one.
            isStopDownload = false;
            playVideo(enablePlayStream, mediaInfo);
        }
    }


}
