package net.drarevex.fetvod.member.watched;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.member.MemberRecordContentFragment;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.oldObject.History;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.service.firebase.ContentPredict;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.VideoBasicTools;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageTicketFragment;
import net.drarevex.fetvod.voplayer.PlayerActivity;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberWatchedContentFragment extends MemberRecordContentFragment {
    private static final String MESSAGE_INTENT_API_LIST_COUNT = "count";
    private static final int MESSAGE_WANT_LIST_SUCCESS = 1;
    private static final int MESSAGE_DELETE_WANT_LIST_SUCCESS = 2;
    private static final int MESSAGE_DELETE_WANT_LIST_ERROR = 3;
    private static final int MESSAGE_API_LIST_FINISH = 4;
    public static final String TAG = MemberWatchedContentFragment.class.getName();
    private WatchedContentAdapter adapter;
    private boolean isStopDownload;

    public static final String KEY_O_MULTI_VIEW_INFO = "KEY_O_MULTI_VIEW_INFO";
    public static final String KEY_O_MULTI_VIEW_CONFIG = "KEY_O_MULTI_VIEW_CONFIG";
    public static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";
    public static final String KEY_IS_FROM_INDEX = "KEY_IS_FROM_INDEX";
    private boolean isFromIndex = false;
    private MediaInfo mMediaInfo;
    private MultiViewInfo mMultiViewInfo;
    private MultiViewPlayConfiguration mPlayConfig;
    private VideoContent mVideoContent;

    public static MemberWatchedContentFragment newInstance(int contentType, boolean isFromIndex) {
        Bundle args = new Bundle();
        args.putInt("contentType", contentType);
        args.putBoolean(KEY_IS_FROM_INDEX, isFromIndex);

        MemberWatchedContentFragment fragment = new MemberWatchedContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            this.isFromIndex = getArguments().getBoolean(KEY_IS_FROM_INDEX, false);
        }
    }

    @Override
    public String getEmptyDec() {
        return getString(R.string.member_watched_data_empty);
    }

    @Override
    public RecyclerView.LayoutManager getRecyclerLayoutManager() {
        return new GridLayoutManager(getActivity(), 1);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        if(adapter == null) {
            // The adapter is built once and reused; later calls return the same instance tied to
            // the same data list.
            adapter = new WatchedContentAdapter(getParentFragment(), getContentType(), getDataList()) {
                @Override
                public void appendData() {
                    // Paging asks for 20 rows per request, and that 20 is what the end-of-list
                    // check compares against.
                    MemberWatchedContentFragment.this.getListApi(MemberWatchedContentFragment.this.getDataList(), 20, false);
                }
            };

            adapter.setOnItemEventListener(new WatchedContentAdapter.OnItemEventListener() {
                @Override
                public void onPlayBarClick(int position) {
                    // The position indexes the shared data list, so it has to match the adapter's
                    // current rows and every row has to be a History.
                    History video = (History) getDataList().get(position);
                    int contentId  = video.contentId;
                    int contentType = video.contentType;

                    // If the cast session is already playing this stream, the remote control
                    // screen opens instead of the detail page.
                    if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(video.streamingId)) {
                        Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        DetailActivityIntent detailActivityIntent = new DetailActivityIntent("", contentId, contentType, "-1", "");
                        detailActivityIntent.go(getContext());
                    }
                    // The recommend-list click event is sent only when this fragment was opened
                    // from the index, and only if analytics is available.
                    if (isFromIndex) {
                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.member_title_watched), video.chineseName);
                        }
                    }
                }
            });
        }

        return adapter;
    }

    @Override
    public void changeMode(int contentType) {
        super.changeMode(contentType);
        // Content type 15 makes the recycler wider than the screen by 60 dp and gives it a left
        // margin; every other type fills its parent.
        if (contentType == 15) {
            // Width is screen width plus 60 dp; e.g. a 1080 px screen at density 3 gives 1080 +
            // 180 = 1260 px.
            int contentWidth = Utils.dpToPx(getContext(), 60) + getActivity().getWindowManager().getDefaultDisplay().getWidth();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins( getResources().getDimensionPixelSize(R.dimen.member_watched_recycler_margin_left_right),0,0,0);
            setRecyclerLayoutParams(params);
        } else {
            setRecyclerLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void getListApi(ArrayList bucket, final int count, boolean trigger) {
        super.getListApi(bucket, count, trigger);
        progressBarVisible(true);

        APIParams param = new APIParams().setHistoryContentListParam(getContentType(), getOffset(), count);

        // Callbacks only post messages to mHandler, so list changes, offset updates and progress
        // bar changes all happen on the handler's thread.
        new APIManager(getActivity(), 1, "play/list", param) {
            @Override
            public void onSuccess(APIResponse response) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(MESSAGE_INTENT_API_LIST_COUNT, count);
                msg.what = MESSAGE_WANT_LIST_SUCCESS;
                msg.obj = response;
                msg.setData(data);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish(APIResponse response) {
                Message msg = new Message();
                msg.what = MESSAGE_API_LIST_FINISH;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(final APIResponse response) {
                if (response == null) {
                    Log.e(TAG, "process API(play/list) response occur a exception. Exception  = null");
                } else {
                    Log.e(TAG, "process API(play/list) response occur a exception. Exception  = " + response.getMessage());
                }
            }
        };
    }

    @SuppressLint({"HandlerLeak"})
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WANT_LIST_SUCCESS:
                    // The requested page size travels with the message so the end-of-list check
                    // can compare it with what came back.
                    int count = msg.getData().getInt(MESSAGE_INTENT_API_LIST_COUNT, 0);
                    // Only an APIResponse payload is parsed; any other msg.obj is ignored and the
                    // list is left as it was.
                    if (msg.obj instanceof APIResponse) {
                        APIResponse response = (APIResponse) msg.obj;
                        // A response without a playList key skips parsing, offset update and
                        // refresh altogether.
                        if (response.getJsonData().has("playList")) {
                            JSONArray playLists = response.getJsonData().optJSONArray("playList");

                            int listCount = playLists.length();

                            // Each entry is parsed on its own, so a bad entry is logged and
                            // skipped while the rest are still appended.
                            for (int i = 0; i < listCount; i++) {
                                try {
                                    // 判定 playList[i] 是否為合法 JSONObject.
                                    if (playLists.get(i) == null) {
                                        throw new JSONException("playList/list is null");
                                    }

                                    if (playLists.get(i) instanceof JSONObject) {
                                        History playListsData = new History((JSONObject) playLists.get(i));
                                        getDataList().add(playListsData);
                                    } else {
                                        throw new JSONException("playList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "playList/parser error. exception = " + e.toString());
                                    e.printStackTrace();
                                }
                            }

                            // A page shorter than the requested count, or an empty page, means the
                            // server has no more rows, so partial loading is switched off and
                            // appendData stops firing.
                            if (listCount == 0 || listCount < count) {
                                adapter.stopPartialLoading(false);
                            }

                            // The next request starts after every row held so far; e.g. 20 rows
                            // held and 20 more returned gives offset 40. An empty page resets the
                            // offset to 0 instead of keeping the current size.
                            setOffset(listCount > 0 ? getDataList().size() : 0);
                            refreshContentData(false);
                        }
                    }
                    break;
                case MESSAGE_DELETE_WANT_LIST_SUCCESS:
                    deleteSuccess();
                    break;
                case MESSAGE_DELETE_WANT_LIST_ERROR:
                    deleteError();
                    break;
                case MESSAGE_API_LIST_FINISH:
                    progressBarVisible(false);
                    break;
            }
        }
    };

    @Override
    public void deleteItem(ArrayList bucket) {
        super.deleteItem(bucket);
        ArrayList<History> dataList = bucket;
        String playIds = "";
        // Every element of the bucket is cast to History, so a bucket holding any other type
        // throws here.
        Iterator iterator = dataList.iterator();
        while (iterator.hasNext()) {
            History entity = (History) iterator.next();
            // Ids are joined as ",a,b,c", and the leading comma is removed below.
            playIds = playIds + "," + entity.playId;
        }

        // An empty bucket leaves playIds as "", which is passed on unchanged to the delete
        // request.
        if (playIds.indexOf(",") == 0) {
            playIds = playIds.substring(1);
        }
        deleteHistroyListApi(playIds);
    }


    /**
     * The progress bar shown here is hidden by the finish message whatever the outcome.
     */
    private void deleteHistroyListApi(String playIds) {
        progressBarVisible(true);
        APIParams apiParams = new APIParams().setPlayDeleteParam(playIds);
        new APIManager(getActivity(), 1, "play/delete", apiParams) {
            @Override
            public void onSuccess(APIResponse response) {
                Message msg = new Message();
                msg.what = MESSAGE_DELETE_WANT_LIST_SUCCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish(APIResponse response) {
                Message msg = new Message();
                msg.what = MESSAGE_API_LIST_FINISH;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(APIResponse response) {
                Message msg = new Message();
                msg.what = MESSAGE_DELETE_WANT_LIST_ERROR;
                mHandler.sendMessage(msg);
            }
        };
    }

    public void playNormalVideo(History trackData) {
        // mVideoContent must already be set by a successful content/get; a null MediaInfo ends
        // playback here.
        mMediaInfo = mVideoContent.toMediaInfo();
        if (mMediaInfo == null)
            return;
        if (trackData != null) {
            mMediaInfo.updateHistoryItem(trackData);
        }

        Log.e(TAG, mMediaInfo.toString());
        // Playback goes ahead only on DB-crash mode, member scope, or a preview; otherwise nothing
        // happens and no message is shown.
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter.getScope()) || mMediaInfo.isPreview()) {
            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mMediaInfo.isPreview()) {
                @Override
                public void onPermissionSuccess() {
                    checkDownloader(mMediaInfo);
                }

                @Override
                public void onAdultLock(String message) {
                    EditDialog.newInstance(196608)
                            .setMessageText(message)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))

                            .setDialogEventListener(new EditDialog.DialogEventListener() {
                                @Override
                                public void onNegativeButtonClick(EditDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositiveButtonClick(EditDialog dialog) {
                                    // Playback continues only if the typed text equals the stored
                                    // adult-lock password; a mismatch keeps the dialog open with a
                                    // hint.
                                    if (dialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                        dialog.dismiss();
                                        checkDownloader(mMediaInfo);
                                    } else {
                                        dialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                    }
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

                @Override
                public void onRatedR(String message) {
                    FDialog.newInstance(393216)
                            .setMessageText(message)
                            .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPageViewContentDesc(getString(R.string.alert_view))
                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                            .setMessageTextContentDesc(getString(R.string.alert_text))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    checkDownloader(mMediaInfo);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {}
                            })
                            .show(getFragmentManager(), "FDialog");

                }
            };
        }
    }

    public void checkDownloader(MediaInfo mediaInfo){
        // While downloads are queued the user is asked to keep or pause them; the choice is kept
        // in isStopDownload for the player tools.
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            // The dialog needs a live activity, so a detached fragment drops the request.
            if (getActivity() == null) return;
            FDialog.newInstance(393216)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            // Pausing and keeping both go on to play; only the download flag
                            // differs.
                            isStopDownload = true;
                            playVideo(true, mediaInfo);
                        }

                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            isStopDownload = false;
                            playVideo(true, mediaInfo);
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {}

                        @Override
                        public void onDismiss() {}
                    })
                    .show(getFragmentManager(), "FDialog");
        } else {
            // With no download running nothing needs pausing, so the flag is cleared before
            // playing.
            isStopDownload = false;
            playVideo(true, mediaInfo);
        }
    }

    /**
     * Same download check as the MediaInfo version, but it passes the caller's trigger on to the
     * multi-view player.
     */
    private void checkDownloader(boolean trigger, MultiViewInfo multiViewInfo){
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            if (getActivity() == null) return;
            FDialog.newInstance(393216)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            isStopDownload = false;
                            playVideo(trigger, multiViewInfo);
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            isStopDownload = true;
                            playVideo(trigger, multiViewInfo);
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {

                        }

                        @Override
                        public void onDismiss() {}
                    })
                    .show(getFragmentManager(), "FDialog");
        } else {
            isStopDownload = false;
            playVideo(trigger, multiViewInfo);
        }
    }

    /**
     * With needRemingd set and saved progress needing a reminder, the user chooses between
     * resuming and restarting; otherwise playback starts from the beginning.
     */
    public void playVideo(boolean needRemingd, MediaInfo mediaInfo) {
        if (needRemingd) {
            if (mediaInfo.isNeedReminding()) {

                FDialog.newInstance(android.R.color.darker_gray)
                        .setTitleText(mediaInfo.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveContentDesc(getString(R.string.playContinueBtn))
                        .setNegativeContentDesc(getString(R.string.playResetBtn))
                        .setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoFromStart(mediaInfo);
                            }

                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoContinue(mediaInfo);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {}

                            @Override
                            public void onDismiss() {}
                        })
                        .show(getFragmentManager(), "FDialog");
            } else {
                playVideoFromStart(mediaInfo);
            }
        } else {
            playVideoFromStart(mediaInfo);
        }
    }

    private void goPackageListFlow(final ArrayList<PPVPackage> packages, String urlType, final int PACKAGE_LIST_FLOW_TYPE) {
        // Without loaded content there is no package list or content id, so only a parse-error
        // dialog is shown.
        if (mVideoContent == null) {
            FDialog.newInstance(131072).setMessageText(getString(R.string.api_response_parser_error)).setPositiveButtonText(getString(R.string.alert_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                @Override
                public void onPositiveButtonClick(FDialog mFNetTVDialog) {
                    mFNetTVDialog.dismiss();
                }

                @Override
                public void onNegativeButtonClick(FDialog mFNetTVDialog) {
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onMoreActionButtonClick(FDialog fDialog) {

                }
            }).show(getFragmentManager(), "FDialog");
        } else {
            int contentId = mVideoContent.getContentId();
            String title = mVideoContent.getChineseName();
            // The purchase sheet needs a BaseActivity host; with no activity the flow is dropped
            // quietly.
            if (getActivity() != null) {
                PackageTicketFragment.newInstance().setRedeemListener(new PackageTicketFragment.RedeemListener() {
                    @Override
                    public void onSuccess(boolean isPurchaseSuccess) {
                        // Playback is retried only after a purchase succeeds; a cancelled or
                        // failed purchase does nothing.
                        if (isPurchaseSuccess) {
                            packageFlowDone(PACKAGE_LIST_FLOW_TYPE);
                        }
                    }
                }).show((BaseActivity) getActivity(), packages, contentId, title, urlType, mVideoContent.isPlayLimit());
            }
        }
    }

    // 購買成功後，依流程類型重新播放；其他類型一律從頭播放。
    private void packageFlowDone(int type) {
        // The type records how playback was last asked for: the from-start path passes the
        // continue type and the continue path passes the from-start type, so the retry after
        // purchase swaps modes.
        switch (type) {
            case STATE_TYPE_PLAY_CONTINUE_CONFIRM:
                if (mMediaInfo != null) {
                    playVideoContinue(mMediaInfo);
                }
                break;
            // STATE_TYPE_PLAY_FROM_START_CONFIRM and any unknown type end up here.
            default:
                if (mMediaInfo != null) {
                    playVideoFromStart(mMediaInfo);
                }
                break;
            case STATE_TYPE_PLAY_MULTIVIEW_FROM_USER_FINGER_CONFIRM:
                if (mMultiViewInfo != null) {
                    playVideoFromUserProgress(mMultiViewInfo, false);
                }
                break;
            case STATE_TYPE_PLAY_MULTIVIEW_CONTINUE_CONFIRM:
                if (mMultiViewInfo != null) {
                    playVideoFromUserProgress(mMultiViewInfo, true);
                }
                break;
        }
    }

    /**
     * These values are the flow types passed to goPackageListFlow and handled in packageFlowDone;
     * they have to stay distinct.
     */
    private final static int STATE_TYPE_PLAY_CONTINUE_CONFIRM = 2;
    private final static int STATE_TYPE_PLAY_FROM_START_CONFIRM = 1;
    private final static int STATE_TYPE_PLAY_MULTIVIEW_FROM_USER_FINGER_CONFIRM = 3;
    private final static int STATE_TYPE_PLAY_MULTIVIEW_CONTINUE_CONFIRM = 4;

    public void playVideoContinue(MediaInfo mediaInfo) {
        // The second argument true marks this as continue-from-progress; isStopDownload carries
        // the user's download choice.
        new VideoBasicTools(this, true, false, getContext(), mediaInfo, isStopDownload, mediaInfo) {
            @Override
            public void onPlayStart(Intent intent, boolean isAuthorization, MediaInfo mediaInfo) {
                super.onPlayStart(intent, isAuthorization, mediaInfo);
                startActivity(intent);

                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    ContentPredict contentPredict = new ContentPredict(mediaInfo.getContentId(),
                            mediaInfo.getContentType(), mediaInfo.getStreamingId(), mediaInfo.getCdnMode(),
                            mediaInfo.getStreamingType().toUpperCase(), mediaInfo.getCategoryId(),
                            mediaInfo.getFirstKey(), mediaInfo.getSortList(), mediaInfo.getSeriesList(),
                            mediaInfo.getChineseName(), mediaInfo.getEnglishName());
                    AppController.getInstance().getFirebaseAnalytics().playVideo(PlayerActivity.class.getSimpleName(), "", contentPredict);
                }
            }

            @Override
            public void onPlayWithoutPackage(MediaInfo mediaInfo) {
                super.onPlayWithoutPackage(mediaInfo);
                // Without access to the content, the purchase flow opens; a successful purchase
                // replays from the start.
                goPackageListFlow(mVideoContent.getPackageList(), mediaInfo.getStreamingType(), STATE_TYPE_PLAY_FROM_START_CONFIRM);
            }

            @Override
            public void onPPVCheck(MediaInfo mediaInfo) {
                super.onPPVCheck(mediaInfo);
                goPackageListFlow(mVideoContent.getPackageList(), mediaInfo.getStreamingType(), STATE_TYPE_PLAY_FROM_START_CONFIRM);
            }

            @Override
            public void onPackageCheck(MediaInfo mediaInfo) {
                super.onPackageCheck(mediaInfo);
                goPackageListFlow(mVideoContent.getPackageList(), mediaInfo.getStreamingType(), STATE_TYPE_PLAY_FROM_START_CONFIRM);
            }

            @Override
            public void onDownloading(MediaInfo mediaInfo) {
                super.onDownloading(mediaInfo);
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    ContentPredict contentPredict = new ContentPredict(mediaInfo.getContentId(),
                            mediaInfo.getContentType(), mediaInfo.getStreamingId(), mediaInfo.getCdnMode(),
                            mediaInfo.getStreamingType().toUpperCase(), mediaInfo.getCategoryId(),
                            mediaInfo.getFirstKey(), mediaInfo.getSortList(), mediaInfo.getSeriesList(),
                            mediaInfo.getChineseName(), mediaInfo.getEnglishName());
                    AppController.getInstance().getFirebaseAnalytics().playVideo(PlayerActivity.class.getSimpleName(), "DOWNLOAD", contentPredict);
                }
            }
        };
    }

    public void playVideoFromStart(MediaInfo mediaInfo) {
        // The second argument false marks this as play-from-start.
        new VideoBasicTools(this, false, false,getContext(),mediaInfo, isStopDownload, mediaInfo) {
            @Override
            public void onPlayStart(Intent intent, boolean isAuthorization, MediaInfo mediaInfo) {
                super.onPlayStart(intent, isAuthorization, mediaInfo);
                startActivity(intent);

                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    ContentPredict contentPredict = new ContentPredict(mediaInfo.getContentId(),
                            mediaInfo.getContentType(), mediaInfo.getStreamingId(), mediaInfo.getCdnMode(),
                            mediaInfo.getStreamingType().toUpperCase(), mediaInfo.getCategoryId(),
                            mediaInfo.getFirstKey(), mediaInfo.getSortList(), mediaInfo.getSeriesList(),
                            mediaInfo.getChineseName(), mediaInfo.getEnglishName());
                    AppController.getInstance().getFirebaseAnalytics().playVideo(PlayerActivity.class.getSimpleName(), "", contentPredict);
                }
            }

            @Override
            public void onPlayWithoutPackage(MediaInfo mediaInfo) {
                super.onPlayWithoutPackage(mediaInfo);
                // A successful purchase from this path replays through the continue-from-progress
                // branch.
                goPackageListFlow(mVideoContent.getPackageList(), mediaInfo.getStreamingType(), STATE_TYPE_PLAY_CONTINUE_CONFIRM);
            }

            @Override
            public void onPPVCheck(MediaInfo mediaInfo) {
                super.onPPVCheck(mediaInfo);
                goPackageListFlow(mVideoContent.getPackageList(), mediaInfo.getStreamingType(), STATE_TYPE_PLAY_CONTINUE_CONFIRM);
            }

            @Override
            public void onPackageCheck(MediaInfo mediaInfo) {
                super.onPackageCheck(mediaInfo);
                goPackageListFlow(mVideoContent.getPackageList(), mediaInfo.getStreamingType(), STATE_TYPE_PLAY_CONTINUE_CONFIRM);
            }

            @Override
            public void onDownloading(MediaInfo mediaInfo) {
                super.onDownloading(mediaInfo);
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    ContentPredict contentPredict = new ContentPredict(mediaInfo.getContentId(),
                            mediaInfo.getContentType(), mediaInfo.getStreamingId(), mediaInfo.getCdnMode(),
                            mediaInfo.getStreamingType().toUpperCase(), mediaInfo.getCategoryId(),
                            mediaInfo.getFirstKey(), mediaInfo.getSortList(), mediaInfo.getSeriesList(),
                            mediaInfo.getChineseName(), mediaInfo.getEnglishName());
                    AppController.getInstance().getFirebaseAnalytics().playVideo(PlayerActivity.class.getSimpleName(), "DOWNLOAD", contentPredict);
                }
            }
        };
    }

    public void playVideo(boolean needRemingd, MultiViewInfo mMultiViewInfo) {
        if (needRemingd) {
            // The reminder dialog picks resume (true) or restart (false) for the multi-view
            // player.
            if (mMultiViewInfo.isNeedReminding()) {
                // call dialog to prompt user when it is need to reminding watch time.
                FDialog.newInstance(android.R.color.darker_gray)
                        .setTitleText(mMultiViewInfo.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveContentDesc(getString(R.string.playContinueBtn))
                        .setNegativeContentDesc(getString(R.string.playResetBtn))
                        .setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {

                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                                playVideoFromUserProgress(mMultiViewInfo, true);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                                playVideoFromUserProgress(mMultiViewInfo, false);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog fDialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getFragmentManager(), "FDialog");
            } else {
                playVideoFromUserProgress(mMultiViewInfo, false);
            }
        } else {
            playVideoFromUserProgress(mMultiViewInfo, false);
        }
    }

    private void playMultiViewVideo(History trackData) {
        // Unlike the normal path, there is no null check on the converted info, and trackData goes
        // through unchecked.
        mMultiViewInfo = mVideoContent.toMultiViewInfo();
        mMultiViewInfo.updateHistoryItem(trackData);

        // Same entry rule as normal playback: DB-crash mode, member scope, or a preview.
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter.getScope()) || mMultiViewInfo.isPreview()) {

            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mMultiViewInfo.isPreview()) {
                @Override
                public void onPermissionSuccess() {
                    checkDownloader(true, mMultiViewInfo);
                }

                @Override
                public void onAdultLock(String message) {

                    EditDialog.newInstance(196608)
                            .setMessageText(message)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))

                            .setDialogEventListener(new EditDialog.DialogEventListener() {
                                @Override
                                public void onNegativeButtonClick(EditDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositiveButtonClick(EditDialog dialog) {
                                    if (dialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                        dialog.dismiss();
                                        checkDownloader(true, mMultiViewInfo);
                                    } else {
                                        dialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                    }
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

                @Override
                public void onRatedR(String message) {
                    FDialog.newInstance(393216)
                            .setMessageText(message)
                            .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPageViewContentDesc(getString(R.string.alert_view))
                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                            .setMessageTextContentDesc(getString(R.string.alert_text))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    checkDownloader(true, mMultiViewInfo);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {}
                            })
                            .show(getFragmentManager(), "FDialog");

                }
            };
        }
    }

    public void playVideoFromUserProgress(MultiViewInfo mMultiViewInfo, boolean isNeedRemindingGoPakcage) {
        // The resume flag is also passed to the tools, and it decides which multi-view flow type a
        // purchase retries with.
        new VideoBasicTools(this, isNeedRemindingGoPakcage, false,getContext(), mMultiViewInfo, mMultiViewInfo, isNeedRemindingGoPakcage) {
            @Override
            public void onPlayWithoutPackage(MediaInfo mediaInfo) {
                super.onPlayWithoutPackage(mediaInfo);
                // The flow type keeps the resume choice, so replay after purchase follows the same
                // mode.
                goPackageListFlow(mVideoContent.getPackageList(), mediaInfo.getStreamingType(), !isNeedRemindingGoPakcage ? STATE_TYPE_PLAY_MULTIVIEW_FROM_USER_FINGER_CONFIRM : STATE_TYPE_PLAY_MULTIVIEW_CONTINUE_CONFIRM);
            }

            @Override
            public void onPPVCheck(MediaInfo mediaInfo) {
                super.onPPVCheck(mediaInfo);
                goPackageListFlow(mVideoContent.getPackageList(), mediaInfo.getStreamingType(), !isNeedRemindingGoPakcage ? STATE_TYPE_PLAY_MULTIVIEW_FROM_USER_FINGER_CONFIRM : STATE_TYPE_PLAY_MULTIVIEW_CONTINUE_CONFIRM);
            }

            @Override
            public void onPackageCheck(MediaInfo mediaInfo) {
                super.onPackageCheck(mediaInfo);
                goPackageListFlow(mVideoContent.getPackageList(), mediaInfo.getStreamingType(), !isNeedRemindingGoPakcage ? STATE_TYPE_PLAY_MULTIVIEW_FROM_USER_FINGER_CONFIRM : STATE_TYPE_PLAY_MULTIVIEW_CONTINUE_CONFIRM);
            }

            @Override
            public void onPlayStart(Intent intent, boolean isAuthorization, MediaInfo mediaInfo) {
                super.onPlayStart(intent, isAuthorization, mediaInfo);
                startActivity(intent);

                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    ContentPredict contentPredict = new ContentPredict(mediaInfo.getContentId(),
                            mediaInfo.getContentType(), mediaInfo.getStreamingId(), mediaInfo.getCdnMode(),
                            mediaInfo.getStreamingType().toUpperCase(), mediaInfo.getCategoryId(),
                            mediaInfo.getFirstKey(), mediaInfo.getSortList(), mediaInfo.getSeriesList(),
                            mediaInfo.getChineseName(), mediaInfo.getEnglishName());
                    AppController.getInstance().getFirebaseAnalytics().playVideo(PlayerActivity.class.getSimpleName(), "", contentPredict);
                }
            }

            @Override
            public void onDownloading(MediaInfo mediaInfo) {
                super.onDownloading(mediaInfo);
                if(AppController.getInstance().getFirebaseAnalytics() != null){
                    ContentPredict contentPredict = new ContentPredict(mediaInfo.getContentId(),
                            mediaInfo.getContentType(), mediaInfo.getStreamingId(), mediaInfo.getCdnMode(),
                            mediaInfo.getStreamingType().toUpperCase(), mediaInfo.getCategoryId(),
                            mediaInfo.getFirstKey(), mediaInfo.getSortList(), mediaInfo.getSeriesList(),
                            mediaInfo.getChineseName(), mediaInfo.getEnglishName());
                    AppController.getInstance().getFirebaseAnalytics().playVideo(PlayerActivity.class.getSimpleName(), "DOWNLOAD", contentPredict);
                }
            }
        };
    }

    /**
     * 從content/get 取VideoContent，然後將VideoContent再轉成MediaInfo運用
     */
    private void requestContentGetApi(final int contentId, int contentType, final String streamingId, final String accessCode, int cdnMode, int realSID, final History trackData) {
        APIParams params = new APIParams();
        // An access code picks the fullest parameter set; otherwise a non-empty streaming id picks
        // the middle one, and with neither the plainest one is used.
        if (TextUtils.isEmpty(accessCode)) {
            if (TextUtils.isEmpty(streamingId)) {
                params.setContentGetParam(contentId, contentType, cdnMode, realSID);
            } else {
                params.setContentGetParam(contentId, contentType, streamingId, cdnMode, realSID);
            }
        } else {
            params.setContentGetParam(contentId, contentType, streamingId, accessCode, cdnMode, realSID);
        }
        new APIManager(getContext(), 1, "content/get", params) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                try {
                    if (apiResponse == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonStrings = apiResponse.getJsonData();

                    if (jsonStrings == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if (!jsonStrings.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }

                    JSONObject content = jsonStrings.optJSONObject("content");
                    // The parsed content is stored in a field because later package and permission
                    // steps read it from there.
                    mVideoContent = new VideoContent(content);

                    boolean isAllowOnlyContentMultiView = SharedPreferencesGetter.getIsMultiView();
                    boolean isWhiteVideo = SharedPreferencesGetter.getIsWhite();

                    // Multi-view playback is used only when the content supports it, the
                    // preference allows multi-view, and the white flag is off; the other info
                    // field is cleared so packageFlowDone can only replay one kind.
                    if (mVideoContent.isMultiView() && isAllowOnlyContentMultiView && !isWhiteVideo) {
                        mMediaInfo = null;
                        playMultiViewVideo(trackData);
                    } else {
                        mMultiViewInfo = null;
                        // The history's first final-play sort is brought in line with the fresh
                        // content before building MediaInfo.
                        updateSortOfFinalPlayList(trackData, mVideoContent.getFinalPlaysList());
                        playNormalVideo(trackData);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "process API(content/get) response occur a exception. Exception  = " + e.toString());

                    String message = getString(R.string.api_response_parser_error);

                    FDialog.newInstance(131072)
                            .setMessageText(message).setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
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

            @Override
            public void onFinish(APIResponse apiResponse) {
            }

            @Override
            public void onError(APIResponse response) {
                // A null error response is dropped with no log and no dialog.
                if (response == null) return;

                Log.e(TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());

                String message = response.getMessage();

                FDialog.newInstance(131072)
                        .setMessageText(message).setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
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
        };
    }

    /**
     * 以 finalPlays 第一項的 Sort 覆寫歷史紀錄 finalPlaysList 第一項的 Sort。
     */
    private void updateSortOfFinalPlayList(History trackData, ArrayList<FinalPlay> finalPlays) {
        // Any null or empty list, or a null first item on either side, leaves the history
        // unchanged.
        if (finalPlays == null || trackData == null)
            return;

        ArrayList<FinalPlay> historyFinalPlays = trackData.finalPlaysList;

        if (historyFinalPlays == null)
            return;

        if (historyFinalPlays.size() == 0) {
            return;
        }

        FinalPlay historyFinalPlay = historyFinalPlays.get(0);

        if (historyFinalPlay == null) {
            return;
        }

        if (finalPlays.size() == 0) {
            return;
        }

        FinalPlay finalPlay = finalPlays.get(0);
        if (finalPlay == null) {
            return;
        }
        // Only the first item is synced; e.g. content sort 5 over history sort 3 gives the history
        // a sort of 5.
        historyFinalPlay.setSort(finalPlay.getSort());
    }
}
