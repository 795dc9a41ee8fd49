/*
 * Shows the trailers or scenes of one content item as a vertical list and starts playback when an
 * entry is tapped. Arguments packed by newInstance are read back in onCreate. onCreateView builds
 * the list and posts the first page request to messageHandler, which calls either the
 * "trailer/list" or the "scenes/list" API. Parsed posters are appended to mVideoList, the same
 * list the adapter shows, and an update message then refreshes the title and adapter. The
 * adapter's onPartiallyLoading requests the next page at offset mVideoList.size(). A tap runs the
 * adult/rating check, then the download-queue check, then PlayVideoIntent, whose token callbacks
 * either cast the media or open the player activity.
 */
package net.drarevex.fetvod.detail.trailer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailTrailerListFragment extends Fragment {

    /**
     * Log tag for the API error and exception messages.
     */
    private String TAG = DetailTrailerListFragment.class.getSimpleName();


    /**
     * Read from the "KEY_B_IS_EST" argument and passed into APIParams for both the trailer and the
     * scenes request.
     */
    private boolean isEST = false;
    /**
     * Set true in onAttach and false in onDetach.
     */
    private boolean isOnAttach = false;
    private boolean isViewCreated = false;

    private boolean isCache = false;
    /**
     * Set by checkDownloader from the user's download-queue choice and handed to PlayVideoIntent
     * in playVideo.
     */
    private boolean isStopDownload = false;

    /**
     * Number of empty VideoPoster placeholders createDefaultItem puts in the list before the
     * adapter is built; onCreateView clears them again before the first request is posted.
     */
    public static final int CONTENT_DEFAULT_ITEM_COUNT = 4;
    /**
     * These four keys are used both for the fragment arguments and for the data Bundle of request
     * messages handled by messageHandler.
     */
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    public static final String KEY_I_LENGTH = "KEY_I_LENGTH";
    public static final String KEY_I_OFFSET = "KEY_I_OFFSET";
    /**
     * Passed to the adapter together with mResponseCount in updateContentView; how the adapter
     * applies it is defined by the adapter.
     */
    private static final int API_REQUEST_PARTIALLY_RULE = 3;
    /**
     * Length of the first page requested from onCreateView at offset 0.
     */
    private static final int API_REQUEST_FIRST_COUNT = 24;
    /**
     * Length of each further page requested from onPartiallyLoading.
     */
    private static final int API_REQUEST_PARTIALLY_COUNT = 24;

    /**
     * Taken from the host context in onAttach, so the host must implement FragmentCallback or the
     * cast throws ClassCastException; cleared in onDetach.
     */
    private FragmentCallback mFragmentCallback;

    /**
     * Message codes for messageHandler: two request kinds, chosen by mType, and one view refresh.
     */
    public static final int MSG_REQUEST_TRAILER_LIST_API = 1;
    public static final int MSG_REQUEST_SCENES_LIST_API = 2;
    public static final int MSG_UPDATE_CONTENT_VIEW = 3;

    private FActionBar mActionBar;
    private String mTitle;

    private RecyclerView trailerRecycleView;
    private DetailTrailerListAdapter mTrailerListAdapter;
    /**
     * Shared by reference with mTrailerListAdapter, so appending or clearing it changes what the
     * list shows once notifyDataSetChanged runs in updateContentView.
     */
    private ArrayList<VideoPoster> mVideoList;
    /**
     * "count" field of the latest successful response, read with optInt so it becomes 0 when the
     * field is absent; shown in the title and passed to the adapter.
     */
    private int mResponseCount;
    /**
     * Value 0 selects trailers and the "trailer/list" endpoint; other values select scenes and
     * "scenes/list".
     */
    private int mType;
    /**
     * Content id and type of the item whose trailers are listed; sent with every page request and
     * used as the group id and type of each MediaInfo.
     */
    private int mContentType;
    private int mContentId;
    /**
     * Both flags are passed to AdultLockPermission when a trailer is played.
     */
    private boolean isAdult;
    private boolean isLevelR;
    private LinearLayout rootLayout;


    /**
     * Replaces mVideoList with a fresh list of CONTENT_DEFAULT_ITEM_COUNT empty posters; it must
     * run before createDefaultLayout, because the adapter is built over this exact list instance.
     */
    private void createDefaultItem() {
        mVideoList = new ArrayList<>();
        for (int i = 0; i < CONTENT_DEFAULT_ITEM_COUNT; i++) {
            VideoPoster videoPoster = new VideoPoster();
            mVideoList.add(videoPoster);
        }
    }

    /**
     * Builds the adapter over mVideoList, attaches a vertical LinearLayoutManager and wires the
     * tap and load-more callbacks back into this fragment.
     */
    private void createDefaultLayout() {
        mTrailerListAdapter = new DetailTrailerListAdapter(getActivity(), mVideoList);
        mTrailerListAdapter.setType(mType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        trailerRecycleView.setLayoutManager(layoutManager);
        mTrailerListAdapter.setOnTrailerEventListener(new DetailTrailerListAdapter.OnTrailerItemEventListener() {

            @Override
            public void onTrailerClick(int position) {
                // The adapter position indexes mVideoList directly, which works because the
                // adapter shows this same list.
                VideoPoster poster = mVideoList.get(position);
                playTrailerVideo(poster, position);
            }

            @Override
            public void onPartiallyLoading() {
                // Builds the next page request from the current list size; for example, after a
                // first page of 24 posters the offset is 24 and the length 24, so items 24 to 47
                // are asked for.
                final Bundle bundle = new Bundle();
                bundle.putInt(KEY_I_CONTENT_ID, mContentId);
                bundle.putInt(KEY_I_CONTENT_TYPE, mContentType);
                bundle.putInt(KEY_I_OFFSET, mVideoList.size());
                bundle.putInt(KEY_I_LENGTH, API_REQUEST_PARTIALLY_COUNT);
                // Same endpoint choice as in onCreateView, so later pages come from the same API
                // as the first.
                if (mType == 0) {
                    sendMessage(MSG_REQUEST_TRAILER_LIST_API, bundle);
                } else {
                    sendMessage(MSG_REQUEST_SCENES_LIST_API, bundle);
                }
            }
        });
        trailerRecycleView.setAdapter(mTrailerListAdapter);
    }

    /**
     * Looks up the views used later; it must run before setActionBar, which dereferences
     * rootLayout without a null check.
     */
    private void initView(View view) {
        mActionBar = view.findViewById(R.id.action_bar);
        trailerRecycleView = view.findViewById(R.id.trailerRecycleView);
        rootLayout = view.findViewById(R.id.rootView);
    }



    /**
     * Sets the bar title and the root accessibility description from mType, then wires the close
     * icon; returns early only when the layout has no action bar.
     */
    private void setActionBar() {
        if (mActionBar == null) {
            return;
        }

        if (mType == 0) {
            mTitle = getString(R.string.detail_row_title_trailer);
            rootLayout.setContentDescription(getString(R.string.trailer_more_view));
        } else {
            mTitle = getString(R.string.detail_row_title_high_light);
            rootLayout.setContentDescription(getString(R.string.scene_more_view));
        }
        mActionBar.setTitle(mTitle);
        mActionBar.setType(FActionBar.UI_TYPE_TRAILER);
        mActionBar.addCastButton(1);

        ImageView closeBtn = mActionBar.getCloseIcon();
        closeBtn.setContentDescription(getString(R.string.closeBtn));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host is DetailTrailerActivity; any other host throws
                // ClassCastException here.
                DetailTrailerActivity activity = (DetailTrailerActivity) getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * Packs the arguments that onCreate reads back; the key "KEY_I_LEVEL" holds the boolean
     * rated-R flag, not an int.
     */
    public static DetailTrailerListFragment newInstance(int contentItemId,
                                                        int contentItemType, boolean isLevelR, boolean isAdult, int type, boolean isEST) {
        DetailTrailerListFragment fragment = new DetailTrailerListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_I_CONTENT_ID, contentItemId);
        bundle.putInt(KEY_I_CONTENT_TYPE, contentItemType);
        bundle.putBoolean("KEY_I_LEVEL", isLevelR);
        bundle.putBoolean("KEY_B_IS_ADULT", isAdult);
        bundle.putInt("KEY_I_TYPE", type);
        bundle.putBoolean("KEY_B_IS_EST", isEST);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on messageHandler after every API result, success or failure, so the title and list
     * always reflect the current mVideoList and mResponseCount.
     */
    private void updateContentView() {
        // The title gets the total count in brackets; with mType 1 and a count of 37 it reads as
        // the highlight title followed by "(37)".
        mTitle = String.format("%s(%d)", mType == 1 ? getString(R.string.detail_row_title_high_light) : getString(R.string.detail_row_title_trailer), mResponseCount);
        mActionBar.setTitle(mTitle);
        if (mTrailerListAdapter != null) {
            mTrailerListAdapter.setType(mType);
            mTrailerListAdapter.notifyDataSetChanged();
            // Hands the adapter the total count and the rule value so it can decide when to call
            // onPartiallyLoading.
            mTrailerListAdapter.setPartiallyLoadingRule(mResponseCount, API_REQUEST_PARTIALLY_RULE);
        }
    }

    /**
     * A Handler built with the no-argument constructor posts to the Looper of the thread that
     * creates the fragment; page requests and view refreshes are all routed through it. onDestroy
     * sets it to null, after which sendMessage does nothing.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_UPDATE_CONTENT_VIEW:
                    updateContentView();
                    break;
                // The offset and length in the data decide which page is fetched; 0 and
                // API_REQUEST_FIRST_COUNT for the first page, list size and
                // API_REQUEST_PARTIALLY_COUNT after that.
                case MSG_REQUEST_TRAILER_LIST_API:
                    if (data != null) {
                        int contentId = data.getInt(KEY_I_CONTENT_ID);
                        int contentType = data.getInt(KEY_I_CONTENT_TYPE);
                        int offset = data.getInt(KEY_I_OFFSET);
                        int length = data.getInt(KEY_I_LENGTH);
                        requestTrailerListApi(contentId, contentType, offset, length);
                    }
                    break;
                case MSG_REQUEST_SCENES_LIST_API:
                    if (data != null) {
                        int contentId = data.getInt(KEY_I_CONTENT_ID);
                        int contentType = data.getInt(KEY_I_CONTENT_TYPE);
                        int offset = data.getInt(KEY_I_OFFSET);
                        int length = data.getInt(KEY_I_LENGTH);
                        requestScenesListApi(contentId, contentType, offset, length);
                    }
                    break;
            }
        }
    };

    /**
     * Wraps a message code and an optional Bundle; update messages pass null as the Bundle.
     */
    private Message createMessage(int what, Bundle bundle) {
        Message msg = new Message();
        msg.what = what;
        msg.setData(bundle);
        return msg;
    }

    /**
     * Returns without posting once onDestroy has nulled the handler, so API callbacks that arrive
     * after destruction change nothing on screen.
     */
    public void sendMessage(int what, Bundle bundle, int delayed) {
        if (messageHandler == null) {
            return;
        }
        Message message = createMessage(what, bundle);
        messageHandler.sendMessageDelayed(message, delayed);
    }

    /**
     * Posts with zero delay.
     */
    public void sendMessage(int what, Bundle bundle) {
        sendMessage(what, bundle, 0);
    }

    /**
     * Requests one page of trailers; the APIManager instance is not kept, and results reach this
     * fragment only through the overridden callbacks, each of which ends by posting
     * MSG_UPDATE_CONTENT_VIEW.
     */
    private void requestTrailerListApi(int contentId, int contentType, int offset, int length) {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "trailer/list", new APIParams().setTrailerListParams(contentId, contentType, offset, length, isEST)) {
            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onError(APIResponse response) {
                // An API error clears the whole list, including pages loaded earlier, while
                // mResponseCount keeps its last value for the title.
                Log.e(TAG, "process API(trailer/list) response occur a error. Error  = " + response.toString());
                if (mVideoList != null) {
                    mVideoList.clear();
                }
                sendMessage(MSG_UPDATE_CONTENT_VIEW, null);
            }

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    // A missing response, missing JSON body or missing "trailerList" key is turned
                    // into a JSONException so it takes the same clear-and-refresh path in the
                    // catch block.
                    JSONObject jsonString = response.getJsonData();
                    if (jsonString == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonString.has("trailerList")) {
                        throw new JSONException("Can't found Json Object key(trailerList).");
                    }
                    // optInt returns 0 when "count" is absent, so the title then shows (0).
                    mResponseCount = jsonString.optInt("count");
                    JSONArray trailerListData = jsonString.getJSONArray("trailerList");
                    for (int i = 0, len = trailerListData.length(); i < len; i++) {
                        // Only JSONObject entries become posters; other array elements are skipped
                        // without error.
                        if (trailerListData.get(i) != null && trailerListData.get(i) instanceof JSONObject) {
                            JSONObject data = (JSONObject) trailerListData.get(i);
                            VideoPoster poster = new VideoPoster(data);
                            // Posters are appended, not replaced, so pages accumulate; the first
                            // page relies on onCreateView having emptied the list of placeholders.
                            mVideoList.add(poster);
                        }
                    }
                    sendMessage(MSG_UPDATE_CONTENT_VIEW, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(trailer/list) response occur a exception. Exception  = " + e.toString());
                    if (mVideoList != null) {
                        mVideoList.clear();
                    }
                    sendMessage(MSG_UPDATE_CONTENT_VIEW, null);
                }
            }
        };
    }

    /**
     * Mirrors requestTrailerListApi but calls "scenes/list" and reads the "scenesList" array; the
     * request parameters are built by the same setTrailerListParams call.
     */
    private void requestScenesListApi(int contentId, int contentType, int offset, int length) {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "scenes/list", new APIParams().setTrailerListParams(contentId, contentType, offset, length, isEST)) {
            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(scenes/list) response occur a error. Error  = " + response.toString());
                if (mVideoList != null) {
                    mVideoList.clear();
                }
                sendMessage(MSG_UPDATE_CONTENT_VIEW, null);
            }

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonString = response.getJsonData();
                    if (jsonString == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    // Without the "scenesList" key the response counts as a failure and the list
                    // is cleared.
                    if (!jsonString.has("scenesList")) {
                        throw new JSONException("Can't found Json Object key(scenesList).");
                    }
                    // Replaces the count from any earlier page with the count from this response.
                    mResponseCount = jsonString.optInt("count");
                    JSONArray trailerListData = jsonString.getJSONArray("scenesList");
                    for (int i = 0, len = trailerListData.length(); i < len; i++) {
                        if (trailerListData.get(i) != null && trailerListData.get(i) instanceof JSONObject) {
                            JSONObject data = (JSONObject) trailerListData.get(i);
                            VideoPoster poster = new VideoPoster(data);
                            mVideoList.add(poster);
                        }
                    }
                    sendMessage(MSG_UPDATE_CONTENT_VIEW, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(scenes/list) response occur a exception. Exception  = " + e.toString());
                    if (mVideoList != null) {
                        mVideoList.clear();
                    }
                    sendMessage(MSG_UPDATE_CONTENT_VIEW, null);
                }
            }
        };
    }

    /**
     * Keeps the host as FragmentCallback; see mFragmentCallback for the cast requirement.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOnAttach = true;
        mFragmentCallback = (FragmentCallback) context;
    }

    /**
     * Restores the arguments from newInstance; missing int keys read as 0 and missing booleans as
     * false, so without arguments the fragment lists trailers of content id 0. Pending handler
     * messages are removed so no stale request runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mContentId = bundle.getInt(KEY_I_CONTENT_ID);
            mContentType = bundle.getInt(KEY_I_CONTENT_TYPE);
            mType = bundle.getInt("KEY_I_TYPE");
            isAdult = bundle.getBoolean("KEY_B_IS_ADULT");
            isLevelR = bundle.getBoolean("KEY_I_LEVEL");
            isEST = bundle.getBoolean("KEY_B_IS_EST", false);
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Order matters: views are found, the bar is set up, placeholders are made, the adapter is
     * built over them, and only then is the list cleared and the first request posted.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_film_video_fragment_layout, container, false);
        initView(view);
        setActionBar();
        createDefaultItem();
        createDefaultLayout();
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_I_CONTENT_ID, mContentId);
        bundle.putInt(KEY_I_CONTENT_TYPE, mContentType);
        bundle.putInt(KEY_I_OFFSET, 0);
        bundle.putInt(KEY_I_LENGTH, API_REQUEST_FIRST_COUNT);
        // Clearing here removes the four placeholders from the shared list before any response
        // arrives, so the first page is appended to an empty list.
        if (mVideoList != null) {
            mVideoList.clear();
        }
        if (mType == 0) {
            sendMessage(MSG_REQUEST_TRAILER_LIST_API, bundle);
        } else {
            sendMessage(MSG_REQUEST_SCENES_LIST_API, bundle);
        }
        return view;
    }

    /**
     * Drops queued requests and updates and nulls the handler so sendMessage becomes a no-op for
     * callbacks that finish later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        messageHandler = null;
    }

    /**
     * Releases the host reference taken in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        isOnAttach = false;
        mFragmentCallback = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds a preview MediaInfo from the content group and the tapped poster, marking it as a
     * scene when mType is 1 and recording the list position. AdultLockPermission is then built
     * with the item's adult and rated-R flags, and which of its three callbacks runs is decided by
     * that class. Every path that goes on to playback passes through checkDownloader.
     */
    public void playTrailerVideo(VideoPoster videoPoster, int position) {

        final MediaInfo mediaInfo = new MediaInfo.Builder()
                .setContentGroupId(mContentId)
                .setContentGroupType(mContentType)
                .setContentId(videoPoster.getContentId())
                .setContentType(videoPoster.getContentType())
                .setStreamingId(videoPoster.getStreamingId())
                .setStreamingType(videoPoster.getStreamingType())
                .setImageUrl(videoPoster.getImageUrl())
                .setChineseName(videoPoster.getName())
                .setDuration(videoPoster.getDuration())
                .setTrailerPosition(position)
                .setEnableChromecast(true)
                .setIsPreview(true)
                .setIsScenes(mType == 1)
                .setMirrorEnable(videoPoster.getMirrorEnable()).build();
        new AdultLockPermission(isAdult, isLevelR, true) {
            @Override
            public void onAdultLock(String message) {
                // Asks for the adult-lock password; the dialog stays open until the entry matches
                // or the user cancels.
                EditDialog
                        .newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(message)
                        .setNegativeButtonText(getString(R.string.alert_cancel)).setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogEventListener(new EditDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(EditDialog dialog) {
                                // The typed text must equal the stored adult-lock password
                                // exactly; a mismatch shows a tip in the dialog instead of
                                // dismissing it.
                                if (dialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                    dialog.dismiss();
                                    checkDownloader(mediaInfo);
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
                        })
                        .show(getFragmentManager(), EditDialog.TAG);
            }

            // A rated-R item needs only a confirmation, with no password.
            @Override
            public void onRatedR(String message) {
                FDialog
                        .newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(message).setPositiveButtonText(getString(R.string.adult_lock_confirm)).setNegativeButtonText(getString(R.string.alert_cancel))
                        .setPageViewContentDesc(getString(R.string.alert_view)).setPositiveContentDesc(getString(R.string.confirmBtn)).setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                checkDownloader(mediaInfo);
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
                        })
                        .show(getFragmentManager(), "FDialog");
            }

            // No restriction applies, so playback checks start at once.
            @Override
            public void onPermissionSuccess() {
                checkDownloader(mediaInfo);
            }

        };
    }

    /**
     * When the download queue is running, asks the user first. Keep downloading plays with
     * isStopDownload false. Pause sets it to true, shows a one-button notice, and plays once that
     * notice is dismissed. With no running queue it plays at once with the flag false.
     */
    public void checkDownloader(final MediaInfo info) {
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            // Returns without playing when the fragment is no longer attached to an activity.
            if (getActivity() == null) return;
            FDialog
                    .newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            isStopDownload = false;
                            dialog.dismiss();
                            playVideo(false, info);
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            // The flag is set before playVideo runs so PlayVideoIntent receives
                            // the pause choice.
                            isStopDownload = true;
                            dialog.dismiss();

                            FDialog
                                    .newInstance(FDialog.STYLE_POSITIVE_BUTTON)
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

                                        // Playback starts from the notice's dismiss callback, and
                                        // the confirm button dismisses the notice, so confirming
                                        // also leads here.
                                        @Override
                                        public void onDismiss() {
                                            playVideo(false, info);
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
        } else {
            isStopDownload = false;
            playVideo(false, info);
        }

    }


    /**
     * Every caller in this class passes isLocal false. Of the token callbacks, only the Intent
     * variant and the error variant act; the Intent variant either casts the media or starts the
     * player activity.
     */
    public void playVideo(boolean isLocal, MediaInfo mediaInfo) {
        new PlayVideoIntent(isLocal, getContext(), mediaInfo, isStopDownload) {

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }


            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
                // With a cast session connected, the MediaInfo at the start index of the intent
                // extras is cast when it allows casting. Otherwise the user is offered to stop
                // casting and play on the device.
                if (AppController.getInstance().getCastManager().isConnected()) {
                    int startIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");

                    MediaInfo mediaInfo = mediaList.get(startIndex);
                    if (mediaInfo.isEnableChromecast()) {
                        // The stored position is in seconds and the cast call takes milliseconds;
                        // for example, 90 s becomes 90000.
                        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mediaInfo.getVideoPositionSec() * 1000, true);
                    } else {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                                .setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        // Casting is stopped before the local player starts, so
                                        // playback does not run on both devices.
                                        AppController.getInstance().getCastManager().stopCasting();
                                        getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
                                })
                                .show(getFragmentManager(), "FDialog");
                    }

                } else {
                    // Without a cast session the player activity is started for a result with the
                    // slide-in animation, unless the fragment is detached.
                    if (getActivity() == null) return;
                    getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaList, int startIndex) {
            }


            // Handles a failed token update by code: 2240 shows the server message after parsing
            // the package list, 1005 opens a purchase or detail page, and any other code shows the
            // server message. A null response is ignored.
            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                if (response == null) return;

                if (response.getCode() == 2240) {
                    // Returns silently when the body or its "packageList" array is missing, so no
                    // dialog appears in that case.
                    if (response.getJsonData() == null)
                        return;
                    JSONArray jsonPackageData = response.getJsonData().optJSONArray("packageList");
                    if (jsonPackageData == null) {
                        return;
                    }
                    ArrayList<PPVPackage> mPPVPackageList = new ArrayList<>();
                    for (int i = 0, len2 = jsonPackageData.length(); i < len2; i++) {
                        // optJSONObject yields null for entries that are not objects, and that
                        // value is passed to PPVPackage as it is.
                        JSONObject jsonPPVPackage = jsonPackageData.optJSONObject(i);
                        PPVPackage ppvPackage = new PPVPackage(jsonPPVPackage);
                        mPPVPackageList.add(ppvPackage);
                    }
                    String message = response.getMessage();
                    FDialog
                            .newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(message)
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

                                }
                            })
                            .show(getFragmentManager(), "FDialog");
                } else if (response.getCode() == 1005) {
                    // Needs an attached activity and the played MediaInfo; the detail URL only
                    // gates this branch, and the IAB flag chooses between PurchaseDetailActivity,
                    // which gets the id, the suspend flag and the name, and InnerBrowser, which
                    // gets the URL and the name.
                    if (getActivity() == null) return;
                    if (mediaInfo == null) return;
                    JSONObject jsonObject = response.getOriginalJsonData();
                    // Stays -1 when the raw response lacks "isSuspend"; otherwise it takes the
                    // server value.
                    int isSuspend = -1;
                    if (jsonObject != null && jsonObject.has("isSuspend")) {
                        isSuspend = jsonObject.optInt("isSuspend");
                    }
                    String url = Utils.getDetailWebViewURL(mediaInfo.getContentType(), mediaInfo.getContentId());
                    // An empty URL opens nothing, even though the purchase screen itself does not
                    // use the URL.
                    if (!TextUtils.isEmpty(url)) {
                        if (AppConfiguration.isGoogleIABFlag()) {
                            Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                            intent.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                            intent.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                            intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                            getActivity().startActivity(intent);

                        } else {
                            Intent intent = new Intent(getActivity(), InnerBrowser.class);
                            intent.putExtra("INNER_BROWSER_URL", url);
                            intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                            getActivity().startActivity(intent);
                        }
                    }
                } else {
                    // Any other error code just shows the server message with a single confirm
                    // button.
                    String message = response.getMessage();
                    FDialog
                            .newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(message)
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

                                }
                            })
                            .show(getFragmentManager(), "FDialog");
                }

            }
        };
    }
}
