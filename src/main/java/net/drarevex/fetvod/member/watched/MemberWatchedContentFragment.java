/*
 * Lists the member's watched-history records in a single-column paged list, and holds a playback
 * path for one record. Paging and deletion call the "play/list" and "play/delete" endpoints; their
 * callbacks only post Messages to mHandler, which updates the list and the progress bar. Playback
 * starts in requestContentGetApi and picks a normal or multi-view branch. It then passes an adult
 * or rated-R gate, a check on the running download queue and an optional resume prompt, and ends
 * in a play intent. That intent's error callbacks can open package, free-package or purchase
 * screens. mVideoContent, mMediaInfo, mMultiViewInfo, mPlayConfig and isStopDownload are shared
 * with the nested static classes through their fragment field, so a finished purchase can replay
 * through packageFlowDone.
 */
package net.drarevex.fetvod.member.watched;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentManager;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.intent.PlayMultiViewIntent;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;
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
import net.drarevex.fetvod.AppConstant;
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
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageTicketFragment;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in the hooks of MemberRecordContentFragment: the empty-list text, the layout manager, the
 * adapter, list loading, deletion and the contentType 15 layout. It also carries the playback and
 * purchase flow, which the nested static classes reach through a reference to this fragment.
 */
public class MemberWatchedContentFragment extends MemberRecordContentFragment {
    /**
     * Bundle key that getListApi uses to pass the requested page size into its success Message.
     * The handler then compares that size with the number of rows returned to decide whether more
     * pages exist.
     */
    private static final String MESSAGE_INTENT_API_LIST_COUNT = "count";
    /**
     * Message.what codes posted by the API callbacks. MESSAGE_API_LIST_FINISH is posted by both
     * the list and the delete requests, and its only effect is to hide the progress bar.
     */
    private static final int MESSAGE_WANT_LIST_SUCCESS = 1;
    private static final int MESSAGE_DELETE_WANT_LIST_SUCCESS = 2;
    private static final int MESSAGE_DELETE_WANT_LIST_ERROR = 3;
    private static final int MESSAGE_API_LIST_FINISH = 4;
    public static final String TAG = MemberWatchedContentFragment.class.getName();
    /**
     * Built lazily in getAdapter and reused after that. The list-success branch of mHandler calls
     * adapter.stopPartialLoading without a null check, so getAdapter must have run before a page
     * shorter than requested arrives.
     */
    private WatchedContentAdapter adapter;
    /**
     * Set to false when the download queue is idle or the user keeps downloading, and to true when
     * the user chooses to pause it. The value is read when the play intents are built, both in
     * their constructors and in the KEY_B_IS_STOP_DOWNLOAD extra of the multi-view launch.
     */
    private boolean isStopDownload;

    /**
     * These key strings match the literal extra names that the multi-view launch code puts into
     * the MultiViewActivity intent.
     */
    public static final String KEY_O_MULTI_VIEW_INFO = "KEY_O_MULTI_VIEW_INFO";
    public static final String KEY_O_MULTI_VIEW_CONFIG = "KEY_O_MULTI_VIEW_CONFIG";
    public static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";
    public static final String KEY_IS_FROM_INDEX = "KEY_IS_FROM_INDEX";
    /**
     * Read from the arguments in onCreate. When it is true, each play-bar click also logs a
     * recommend-list click to the analytics instance, if one exists.
     */
    private boolean isFromIndex = false;
    /**
     * Set by playNormalVideo and set to null when content/get picks the multi-view branch.
     * packageFlowDone checks it for null, so only the branch that was actually chosen can replay
     * after a purchase.
     */
    private MediaInfo mMediaInfo;
    /**
     * Set by playMultiViewVideo and set to null when content/get picks the normal branch. The
     * multi-view launch code replaces it with the MultiViewInfo returned after the media token is
     * updated, just before MultiViewActivity is started.
     */
    private MultiViewInfo mMultiViewInfo;
    /**
     * Rebuilt from scratch on every multi-view launch with createDefaultConfig, then given the
     * main streaming id and mode, and sent as the KEY_O_MULTI_VIEW_CONFIG extra.
     */
    private MultiViewPlayConfiguration mPlayConfig;
    /**
     * Parsed from the "content" object of the content/get reply. The play paths, the
     * goPackageListFlow null check, the free-package branch and the playback queue push all read
     * it, so it must be set before any of them runs.
     */
    private VideoContent mVideoContent;

    /**
     * The contentType is stored under the literal key "contentType", and isFromIndex under
     * KEY_IS_FROM_INDEX. Only isFromIndex is read back here, in onCreate.
     */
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

        // If the fragment was built without arguments, isFromIndex keeps its default of false and
        // no analytics events are logged.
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
        // A GridLayoutManager with a span count of 1 gives a single column, one history row per
        // line.
        return new GridLayoutManager(getActivity(), 1);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // The adapter is created only on the first call. Later calls return the same instance, so
        // the listener set below is attached once.
        if(adapter == null) {
            adapter = new WatchedContentAdapter(getParentFragment(), getContentType(), getDataList()) {
                @Override
                public void appendData() {
                    // The adapter calls appendData when it wants more rows. It requests the next
                    // 20 records from the current offset. That same 20 becomes count in the
                    // success Message, so a reply with fewer than 20 rows stops partial loading.
                    MemberWatchedContentFragment.this.getListApi(MemberWatchedContentFragment.this.getDataList(), 20, false);
                }
            };

            adapter.setOnItemEventListener(new WatchedContentAdapter.OnItemEventListener() {
                @Override
                public void onPlayBarClick(int position) {
                    // The position indexes getDataList, which the handler fills only with History
                    // objects, so the cast holds for rows loaded by this fragment.
                    History video = (History) getDataList().get(position);
                    int contentId  = video.contentId;
                    int contentType = video.contentType;

                    // If the cast manager is already playing this record's streamingId, the
                    // remote-control screen opens instead of the detail screen, so the running
                    // session is not restarted.
                    if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(video.streamingId)) {
                        Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        // Otherwise the detail screen opens for the record's contentId and
                        // contentType. The other constructor arguments are fixed literals.
                        DetailActivityIntent detailActivityIntent = new DetailActivityIntent("", contentId, contentType, "-1", "");
                        detailActivityIntent.go(getContext());
                    }
                    // The analytics click is logged only for the index entry point, and only when
                    // the app controller has an analytics instance, so a null instance never
                    // reaches the call.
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
        // For contentType 15 the list is made wider than the screen by 60 dp and shifted right by
        // a left margin. For example, on a 1080-pixel-wide display, if dpToPx returns 180 for 60
        // dp, the width is 1260 pixels.
        if (contentType == 15) {
            int contentWidth = Utils.dpToPx(getContext(), 60) + getActivity().getWindowManager().getDefaultDisplay().getWidth();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins( getResources().getDimensionPixelSize(R.dimen.member_watched_recycler_margin_left_right),0,0,0);
            setRecyclerLayoutParams(params);
        } else {
            // Every other mode fills the parent in both directions, which undoes the wider layout
            // when the mode changes back.
            setRecyclerLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void getListApi(ArrayList bucket, final int count, boolean trigger) {
        // The base call runs first, then the progress bar is shown. Only the
        // MESSAGE_API_LIST_FINISH message hides it again.
        super.getListApi(bucket, count, trigger);
        progressBarVisible(true);

        // The offset comes from getOffset, which the success branch of mHandler moves forward
        // after each page. Pages therefore follow on from the rows already held.
        APIParams param = new APIParams().setHistoryContentListParam(getContentType(), getOffset(), count);

        // Nothing is called on the APIManager after it is built. Its callbacks only post Messages,
        // so every change to the list and the progress bar happens in mHandler.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "play/list", param) {
            @Override
            public void onSuccess(APIResponse response) {
                Message msg = new Message();
                Bundle data = new Bundle();
                // count is final so that this callback can capture it. It travels in the Bundle,
                // while the response itself rides in msg.obj.
                data.putInt(MESSAGE_INTENT_API_LIST_COUNT, count);
                msg.what = MESSAGE_WANT_LIST_SUCCESS;
                msg.obj = response;
                msg.setData(data);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish(APIResponse response) {
                // A finish message is posted here, separately from success. Hiding the progress
                // bar therefore does not depend on whether the reply was parsed.
                Message msg = new Message();
                msg.what = MESSAGE_API_LIST_FINISH;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(final APIResponse response) {
                // Errors are only logged. No Message is posted from here, so the list, the offset
                // and partial loading stay as they were.
                if (response == null) {
                    Log.e(TAG, "process API(play/list) response occur a exception. Exception  = null");
                } else {
                    Log.e(TAG, "process API(play/list) response occur a exception. Exception  = " + response.getMessage());
                }
            }
        };
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. Every
     * list change and dialog trigger from the API callbacks therefore runs there, in the order the
     * Messages were sent.
     */
    @SuppressLint({"HandlerLeak"})
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WANT_LIST_SUCCESS:
                    // Falls back to 0 if the bundle lacks the key. With 0, the check listCount <
                    // count can only be true when listCount is also 0.
                    int count = msg.getData().getInt(MESSAGE_INTENT_API_LIST_COUNT, 0);
                    if (msg.obj instanceof APIResponse) {
                        APIResponse response = (APIResponse) msg.obj;
                        // A reply without a "playList" key skips everything below: no rows, no
                        // offset change and no refresh.
                        if (response.getJsonData().has("playList")) {
                            JSONArray playLists = response.getJsonData().optJSONArray("playList");

                            int listCount = playLists.length();

                            // Each entry is parsed on its own. One bad entry is logged and skipped
                            // while the rest are still added, so the list can grow by fewer rows
                            // than listCount.
                            for (int i = 0; i < listCount; i++) {
                                try {
                                    // 判定 playList[i] 是否為合法 JSONObject.
                                    if (playLists.get(i) == null) {
                                        throw new JSONException("playList/list is null");
                                    }

                                    // Only JSONObject entries become History rows. Any other value
                                    // is turned into a JSONException so the catch below handles it
                                    // like a parse failure.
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

                            // A short page means the server has no more records. For example, if
                            // count is 20 and 12 entries come back, partial loading stops. If
                            // exactly 20 come back, the adapter may ask for another page.
                            if (listCount == 0 || listCount < count) {
                                adapter.stopPartialLoading(false);
                            }

                            // The offset follows the rows actually held, not the array length. For
                            // example, 20 rows held plus a page of 12 that all parse gives an
                            // offset of 32. An empty page resets the offset to 0.
                            setOffset(listCount > 0 ? getDataList().size() : 0);
                            refreshContentData(false);
                        }
                    }
                    break;
                case MESSAGE_DELETE_WANT_LIST_SUCCESS:
                    // Delete results arrive here from deleteHistroyListApi. The handling itself is
                    // done by deleteSuccess and deleteError in the base class.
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
        // The raw list is treated as a list of History, so every element must be a History or the
        // cast in the loop throws ClassCastException.
        ArrayList<History> dataList = bucket;
        String playIds = "";
        Iterator iterator = dataList.iterator();
        while (iterator.hasNext()) {
            History entity = (History) iterator.next();
            // Each id is added with a comma in front. For example, records 7, 9 and 12 produce
            // ",7,9,12".
            playIds = playIds + "," + entity.playId;
        }

        // The leading comma is removed, so ",7,9,12" becomes "7,9,12". An empty bucket leaves ""
        // unchanged, and that empty string is still sent to play/delete.
        if (playIds.indexOf(",") == 0) {
            playIds = playIds.substring(1);
        }
        deleteHistroyListApi(playIds);
    }


    private void deleteHistroyListApi(String playIds) {
        // The progress bar is hidden by the MESSAGE_API_LIST_FINISH posted from onFinish, the same
        // message the list request uses.
        progressBarVisible(true);
        APIParams apiParams = new APIParams().setPlayDeleteParam(playIds);
        // Success and error each post their own code, so deleteSuccess or deleteError runs on the
        // handler's thread, not inside the network callback.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "play/delete", apiParams) {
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
        // mVideoContent must already hold the content/get result. If toMediaInfo returns null, the
        // method stops and nothing plays.
        mMediaInfo = mVideoContent.toMediaInfo();
        if (mMediaInfo == null)
            return;
        // When there is a history record, it is merged into the MediaInfo through
        // updateHistoryItem. A null trackData skips the merge.
        if (trackData != null) {
            mMediaInfo.updateHistoryItem(trackData);
        }

        Log.e(TAG, mMediaInfo.toString());
        // Playback goes on only if the DB-crash flag is set, the stored scope is "member", or the
        // item is a preview. Otherwise this method shows nothing and starts nothing.
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter.getScope()) || mMediaInfo.isPreview()) {
            // AdultLockPermission is built with the adult, rated-R and preview flags and reports
            // through one of three callbacks. Each callback that allows playback goes through
            // checkDownloader with the shared mMediaInfo.
            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mMediaInfo.isPreview()) {
                @Override
                public void onPermissionSuccess() {
                    checkDownloader(mMediaInfo);
                }

                @Override
                public void onAdultLock(String message) {
                    // Adult-locked content asks for the lock password in an EditDialog before
                    // playback.
                    EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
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
                                    // The typed text must equal the stored adult-lock password
                                    // exactly. A mismatch keeps the dialog open and shows the
                                    // wrong-password tip, so the user can retry.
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
                    // Rated-R content only needs a confirmation, with no password. Cancel
                    // dismisses the dialog without playing.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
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
        // While the download queue is running, the user chooses to keep downloading or to pause
        // it. DownloadDialogListener records that choice in isStopDownload and then continues
        // playback.
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            // Without an attached activity the dialog is not shown and nothing plays.
            if (getActivity() == null) return;
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new DownloadDialogListener(this, mediaInfo))
                    .show(getFragmentManager(), "FDialog");
        } else {
            // An idle queue needs no prompt, so isStopDownload is reset to false and playVideo is
            // called with reminding allowed.
            isStopDownload = false;
            playVideo(true, mediaInfo);
        }
    }

    /**
     * Multi-view counterpart of the check above. The trigger flag goes unchanged into
     * MultiViewDownloadDialogListener or into playVideo, where it decides whether the resume
     * prompt may appear.
     */
    private void checkDownloader(boolean trigger, MultiViewInfo multiViewInfo){
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            if (getActivity() == null) return;
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new MultiViewDownloadDialogListener(this, trigger, multiViewInfo))
                    .show(getFragmentManager(), "FDialog");
        } else {
            isStopDownload = false;
            playVideo(trigger, multiViewInfo);
        }
    }

    public void playVideo(boolean needRemingd, MediaInfo mediaInfo) {
        if (needRemingd) {
            // The resume prompt appears only when the caller allows it and the MediaInfo reports
            // isNeedReminding. Every other case starts from the beginning.
            if (mediaInfo.isNeedReminding()) {

                FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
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
                                // Negative means replay from the start, and positive means
                                // continue. Both dismiss the dialog before starting the intent.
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

    /**
     * Shows the package list for a content that needs purchase. PACKAGE_LIST_FLOW_TYPE is saved in
     * the listener, so a successful purchase replays the way the failed attempt was started.
     * Callers pass the endDateTime string from the error reply as urlType, and it is forwarded
     * unchanged to PackageTicketFragment.show.
     */
    private void goPackageListFlow(final ArrayList<PPVPackage> packages, String urlType, final int PACKAGE_LIST_FLOW_TYPE) {
        // With no content loaded there is nothing to pass to the package screen, so only a
        // parse-error dialog appears.
        if (mVideoContent == null) {
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getString(R.string.api_response_parser_error)).setPositiveButtonText(getString(R.string.alert_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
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
            // The package fragment needs the host cast to BaseActivity. When the fragment is
            // detached, nothing is shown.
            if (getActivity() != null) {
                PackageTicketFragment.newInstance().setRedeemListener(new PackageTicketFragment.RedeemListener() {
                    @Override
                    public void onSuccess(boolean isPurchaseSuccess) {
                        // Only a successful purchase replays. A failed or cancelled purchase
                        // leaves the user on the current screen.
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
        // In a Java switch, the default label sits here but still only takes values that no case
        // matches. Values 3 and 4 reach their multi-view cases, while 1 and any unknown value
        // replay the normal video from the start.
        switch (type) {
            case STATE_TYPE_PLAY_CONTINUE_CONFIRM:
                if (mMediaInfo != null) {
                    playVideoContinue(mMediaInfo);
                }
                break;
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
     * The intents pass these values as literals. PlayFromStartIntent uses 1, PlayContinueIntent
     * uses 2, and MultiViewPlayIntent uses 4 when its resume flag is set and 3 otherwise.
     */
    private final static int STATE_TYPE_PLAY_CONTINUE_CONFIRM = 2;
    private final static int STATE_TYPE_PLAY_FROM_START_CONFIRM = 1;
    private final static int STATE_TYPE_PLAY_MULTIVIEW_FROM_USER_FINGER_CONFIRM = 3;
    private final static int STATE_TYPE_PLAY_MULTIVIEW_CONTINUE_CONFIRM = 4;

    public void playVideoContinue(MediaInfo mediaInfo) {
        // Building the intent starts the work: isContinuePlay is true and the current
        // isStopDownload is captured at this moment. On a purchase error, this intent replays
        // through flow type 2.
        new PlayContinueIntent(this, true, false, getContext(), mediaInfo, isStopDownload, mediaInfo);
    }

    public void playVideoFromStart(MediaInfo mediaInfo) {
        // Same as playVideoContinue, but with isContinuePlay false. Purchase errors from this
        // intent replay through flow type 1.
        new PlayFromStartIntent(this, false, false, getContext(), mediaInfo, isStopDownload, mediaInfo);
    }

    /**
     * The parameter shares the name mMultiViewInfo with the field, so this method and its dialog
     * use the argument and never read the field.
     */
    public void playVideo(boolean needRemingd, MultiViewInfo mMultiViewInfo) {
        if (needRemingd) {
            if (mMultiViewInfo.isNeedReminding()) {
                // call dialog to prompt user when it is need to reminding watch time.
                FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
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
                                // Positive resumes from the stored progress, and negative starts
                                // fresh. The same boolean later chooses flow type 4 or 3 if a
                                // package purchase is needed.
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
        // Unlike the normal path, there is no null check here. Both toMultiViewInfo and the
        // trackData passed to updateHistoryItem are used as given.
        mMultiViewInfo = mVideoContent.toMultiViewInfo();
        mMultiViewInfo.updateHistoryItem(trackData);

        // The same three-way gate as playNormalVideo. When none of the conditions holds, the
        // multi-view item is prepared but nothing plays.
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter.getScope()) || mMultiViewInfo.isPreview()) {

            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mMultiViewInfo.isPreview()) {
                @Override
                public void onPermissionSuccess() {
                    // Permission passes with reminding allowed, so a resume prompt can still
                    // follow once the download check is done.
                    checkDownloader(true, mMultiViewInfo);
                }

                @Override
                public void onAdultLock(String message) {

                    EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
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
                                    // The password check matches the normal path: an exact match
                                    // dismisses the dialog and continues, and anything else shows
                                    // the tip and keeps the dialog open.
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
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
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

    /**
     * Building MultiViewPlayIntent is the whole action, and nothing is called on it afterwards.
     * The same MultiViewInfo is passed both as the play info and as the content info used by its
     * error handling.
     */
    public void playVideoFromUserProgress(MultiViewInfo mMultiViewInfo, boolean isNeedRemindingGoPakcage) {
        // The resume flag is also passed to the intent, and it decides which multi-view flow type a
        // purchase retries with.
        new MultiViewPlayIntent(this, isNeedRemindingGoPakcage, false, getContext(), mMultiViewInfo, mMultiViewInfo, isNeedRemindingGoPakcage);
    }

    /**
     * 從content/get 取VideoContent，然後將VideoContent再轉成MediaInfo運用
     */
    private void requestContentGetApi(final int contentId, int contentType, final String streamingId, final String accessCode, int cdnMode, int realSID, final History trackData) {
        // The request parameters depend on which identifiers are present. With no accessCode and
        // no streamingId, only ids and CDN values are sent. With a streamingId but no accessCode,
        // the streamingId is added. With an accessCode, both are sent.
        APIParams params = new APIParams();
        if (TextUtils.isEmpty(accessCode)) {
            if (TextUtils.isEmpty(streamingId)) {
                params.setContentGetParam(contentId, contentType, cdnMode, realSID);
            } else {
                params.setContentGetParam(contentId, contentType, streamingId, cdnMode, realSID);
            }
        } else {
            params.setContentGetParam(contentId, contentType, streamingId, accessCode, cdnMode, realSID);
        }
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/get", params) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                try {
                    // Each missing piece is thrown as a JSONException, so a null reply, missing
                    // data and a missing "content" key all end in the same parse-error dialog
                    // below.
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
                    // mVideoContent is replaced before the branch is chosen, so the play paths and
                    // the later error handlers all see this content.
                    mVideoContent = new VideoContent(content);

                    boolean isAllowOnlyContentMultiView = SharedPreferencesGetter.getIsMultiView();
                    boolean isWhiteVideo = SharedPreferencesGetter.getIsWhite();

                    // Multi-view is used only when the content is multi-view, the stored
                    // preference allows multi-view, and the stored white flag is false. Any other
                    // combination plays as a normal video.
                    if (mVideoContent.isMultiView() && isAllowOnlyContentMultiView && !isWhiteVideo) {
                        // The other branch's info is set to null so packageFlowDone cannot replay
                        // a stale item from an earlier request.
                        mMediaInfo = null;
                        playMultiViewVideo(trackData);
                    } else {
                        mMultiViewInfo = null;
                        // The sort value is copied into the history record before playNormalVideo
                        // merges that record into the MediaInfo.
                        updateSortOfFinalPlayList(trackData, mVideoContent.getFinalPlaysList());
                        playNormalVideo(trackData);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "process API(content/get) response occur a exception. Exception  = " + e.toString());

                    String message = getString(R.string.api_response_parser_error);

                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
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
                // A null error reply ends silently, with no log and no dialog.
                if (response == null) return;

                Log.e(TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());

                // The server's own message is shown as it is in a single-button dialog.
                String message = response.getMessage();

                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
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
        // Any null or empty input ends the method early without changes. Only the first element of
        // each list takes part.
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
        // For example, if the content's first FinalPlay has sort 3 and the history's first has
        // sort 1, the history's first entry now has sort 3.
        historyFinalPlay.setSort(finalPlay.getSort());
    }

    /**
     * Play intent for a start-from-beginning request. It keeps the fragment and the MediaInfo so
     * its callbacks can show dialogs, start the player or retry through this same
     * start-from-beginning path.
     */
    static class PlayFromStartIntent
            extends PlayVideoIntent {
        public final MemberWatchedContentFragment fragment;
        public final MediaInfo mediaInfo;

        public PlayFromStartIntent(MemberWatchedContentFragment fragment, boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MediaInfo playInfo, boolean isStopDownload, MediaInfo mediaInfo) {
            // The fragment's isStopDownload value at creation time goes to the base intent. Later
            // changes to the field do not reach this instance.
            super(isContinuePlay, isCheckContinuePlay, context, playInfo, isStopDownload);
            this.fragment = fragment;
            this.mediaInfo = mediaInfo;
        }

        public void onLocalVideoPlay(Intent intent) {
        }

        /**
         * Chooses a recovery by the error code: 2241 shows the free-package dialog, 2240 shows the
         * package list, 1005 shows a purchase screen or notice, and every other code shows the
         * server message.
         */
        public void onUpdateMediaTokenError(APIResponse response) {
            if (response == null) {
                return;
            }
            int i = response.getCode();
            if (i == 2241) {
                // a free TVOD package can be claimed for this content
                if ((response.getJsonData() == null) || (fragment.mVideoContent == null)) {
                    return;
                }
                JSONObject jsonData = response.getJsonData();
                String packageCode = jsonData.optString("packageCode");
                String packageName = jsonData.optString("packageName");
                String chineseName = fragment.mVideoContent.getChineseName();
                int contentId = fragment.mVideoContent.getContentId();
                FragmentManager fragmentManager = fragment.getFragmentManager();
                // The tag lookup stops a second FreeTVODDialog from opening while one is already
                // showing.
                if ((fragmentManager != null) && (fragmentManager.findFragmentByTag("FreeTVODDialog") == null)) {
                    FreeTVODDialog.newInstance(chineseName, packageName, packageCode, contentId).setEventListener(new FreeTVODDialog.EventListener() {
                        public void onPackageBuyFail(FreeTVODDialog freeTVODDialog, APIResponse buyResponse) {
                            // A null buy reply is ignored, so the free-package dialog stays open.
                            if (buyResponse == null) {
                                return;
                            }
                            String message = buyResponse.getMessage();
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                                public void onDismiss() {
                                }

                                public void onMoreActionButtonClick(FDialog dialog) {
                                }

                                public void onNegativeButtonClick(FDialog dialog) {
                                }

                                // Confirming the failure closes the message dialog and the
                                // free-package dialog together.
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    freeTVODDialog.dismiss();
                                }
                            }).show(fragment.getFragmentManager(), "FDialog");
                        }

                        public void onPackageBuySuccess(FreeTVODDialog freeTVODDialog) {
                            freeTVODDialog.dismiss();
                            // After the free package is claimed, playback is retried from the
                            // start with the same MediaInfo.
                            fragment.playVideoFromStart(mediaInfo);
                        }
                    }).show(fragment.getFragmentManager(), "FreeTVODDialog");
                }
            } else if (i == 2240) {
                // the content has to be bought through one of the listed packages
                if (response.getJsonData() == null) {
                    return;
                }
                // A reply without a "packageList" array is ignored. Every index becomes a
                // PPVPackage, built from optJSONObject, so a non-object entry is passed on as
                // null.
                JSONArray packageArray = response.getJsonData().optJSONArray("packageList");
                if (packageArray == null) {
                    return;
                }
                ArrayList packageList = new ArrayList();
                // The loop reuses i, which held the error code. The code is not needed after this
                // point.
                for (i = 0; i < packageArray.length(); i++) {
                    packageList.add(new PPVPackage(packageArray.optJSONObject(i)));
                }
                String endDateTime = response.getJsonData().optString("endDateTime");
                // Flow type 1 makes a successful purchase replay from the start, through the
                // default branch of packageFlowDone.
                fragment.goPackageListFlow(packageList, endDateTime, 1);
            } else if (i == 1005) {
                // Both an attached activity and the MediaInfo are needed to open any screen in
                // this branch.
                if ((fragment.getActivity() == null) || (mediaInfo == null)) {
                    return;
                }
                JSONObject jsonData = response.getOriginalJsonData();
                // i now holds the suspend flag. It stays -1 when the original reply lacks
                // "isSuspend".
                i = -1;
                if ((jsonData != null) && (jsonData.has("isSuspend"))) {
                    i = jsonData.optInt("isSuspend");
                }
                String detailWebViewURL = Utils.getDetailWebViewURL(mediaInfo.getContentType(), mediaInfo.getContentId());
                // An empty detail URL ends the branch before either payment path, even though only
                // the browser path uses the URL.
                if (TextUtils.isEmpty(detailWebViewURL)) {
                    return;
                }
                if (AppConfiguration.isGoogleIABFlag()) {
                    // Content that is only sold outright gets an informational dialog instead of
                    // the purchase screen.
                    if (TagFactory.onlyESTContent(mediaInfo.getPaymentTagList())) {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setTitleText(fragment.getString(R.string.purchase_est_title)).setMessageText(fragment.getString(R.string.purchase_est_msg)).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                            public void onDismiss() {
                            }

                            public void onMoreActionButtonClick(FDialog dialog) {
                            }

                            public void onNegativeButtonClick(FDialog dialog) {
                            }

                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show(fragment.getFragmentManager(), "FDialog");
                    } else {
                        // The purchase screen receives the content id and the suspend flag, with
                        // -1 when the flag was absent.
                        Intent intent = new Intent(fragment.getActivity(), PurchaseDetailActivity.class);
                        intent.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                        intent.putExtra("KEY_I_IS_SUSPEND", i);
                        intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                        intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getPlayLimit());
                        fragment.getActivity().startActivity(intent);
                    }
                } else {
                    // When the in-app-billing flag is off, the detail page opens in the in-app
                    // browser with the content name as its title.
                    Intent intent = new Intent(fragment.getActivity(), InnerBrowser.class);
                    intent.putExtra("INNER_BROWSER_URL", detailWebViewURL);
                    intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                    fragment.getActivity().startActivity(intent);
                }
            } else {
                // Any other code shows the server's message with a single confirm button.
                String message = response.getMessage();
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                    public void onDismiss() {
                    }

                    public void onMoreActionButtonClick(FDialog dialog) {
                    }

                    public void onNegativeButtonClick(FDialog dialog) {
                    }

                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(fragment.getFragmentManager(), "FDialog");
            }
        }

        public void onUpdateMediaTokenSuccess(Intent intent) {
            if (AppController.getInstance().getCastManager().isConnected()) {
                // The start index defaults to 0. It selects which MediaInfo in the
                // KEY_O_MEDIA_INFO list is cast.
                int i = intent.getIntExtra("KEY_I_START_INDEX", 0);
                MediaInfo info = (MediaInfo) intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO").get(i);
                if (info.isEnableChromecast()) {
                    // The position is converted from seconds to milliseconds. For example, 95
                    // seconds becomes 95000.
                    AppController.getInstance().getCastManager().loadRemoteMedia(info, info.getVideoPositionSec() * 1000, true);
                } else {
                    // When the item may not be cast, the user can stop casting and play on the
                    // device, or cancel.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(fragment.getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setNegativeButtonText(fragment.getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                        public void onDismiss() {
                        }

                        public void onMoreActionButtonClick(FDialog dialog) {
                        }

                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        // Casting stops before the local player starts, then the content is pushed
                        // to the queue the same way as the direct path.
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            AppController.getInstance().getCastManager().stopCasting();
                            fragment.getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                            fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            AppController.getInstance().getQueue().push(fragment.mVideoContent);
                        }
                    }).show(fragment.getFragmentManager(), "FDialog");
                }
            } else {
                // With no cast session, the player starts for a result under
                // ACTIVITY_REQUEST_CODE_UI_PLAYER. overridePendingTransition is called right after
                // startActivityForResult so the slide animation applies to this launch.
                fragment.getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                AppController.getInstance().getQueue().push(fragment.mVideoContent);
            }
        }

        /**
         * Only the Intent form of the success callback does anything in this class. This overload
         * and the next are empty.
         */
        public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> list, int index) {
        }

        public void onUpdateMediaTokenSuccess(MediaInfo info) {
        }

        public void remindContinueDialog() {
        }
    }

    /**
     * Play intent for a continue request. It matches PlayFromStartIntent except that retries use
     * playVideoContinue and flow type 2, and its dialogs use the named listener classes below.
     */
    static class PlayContinueIntent extends PlayVideoIntent
    {
        // Parent
        public final MemberWatchedContentFragment fragment;

        // Fields
        public final MediaInfo mediaInfo;

        @Override
        public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo)
        {

        }

        @Override
        public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> supportMediaInfoArrayList, int videoStartSec)
        {

        }

        @Override
        public void onUpdateMediaTokenSuccess(Intent intent)
        {
            if (AppController.getInstance().getCastManager().isConnected())
            {
                // The start index defaults to 0 and selects the MediaInfo to cast from the list
                // extra.
                int position = intent.getIntExtra("KEY_I_START_INDEX", 0);
                ArrayList<MediaInfo> mediaInfoArrayList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                MediaInfo mediaInfo = mediaInfoArrayList.get(position);
                if (mediaInfo.isEnableChromecast())
                {
                    AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mediaInfo.getVideoPositionSec() * 1000, true);
                }
                else
                {
                    // The confirm and cancel buttons are handled by PlayContinueCastListener. It
                    // holds this intent so it can reach the fragment and the player intent.
                    FDialog
                            .newInstance(393216)
                            .setMessageText(fragment.getString(R.string.chrome_cast_no_authorized_play_at_local))
                            .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                            .setNegativeButtonText(fragment.getString(R.string.alert_cancel))
                            .setDialogEventListener(new PlayContinueCastListener(this, intent))
                            .show(fragment.getFragmentManager(), "FDialog");
                }
            }
            else
            {
                // Start VOplayer
                fragment.getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                // The slide animation is set right after the launch, and the content is pushed
                // only on this local path or after the user leaves casting.
                fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                // Push play video
                AppController.getInstance().getQueue().push(fragment.mVideoContent);
            }
        }

        @Override
        public void onLocalVideoPlay(Intent intent)
        {

        }

        @Override
        public void remindContinueDialog()
        {

        }

        @Override
        public void onUpdateMediaTokenError(APIResponse response)
        {
            if (response == null)
            {
                return;
            }

            // 判斷錯誤情況
            if (response.getCode() == 2241)
            {
                // 只可觀看免費TVOD內容
                if (response.getJsonData() == null || fragment.mVideoContent == null)
                {
                    // Both the reply data and the loaded content are needed to fill the
                    // free-package dialog. If either is missing, nothing is shown.
                    return;
                }

                // 取得futurePackageCode
                JSONObject jsonObject = response.getJsonData();
                String futurePackageCode = jsonObject.optString("packageCode");
                String futurePackageName = jsonObject.optString("packageName");
                String chineseName = fragment.mVideoContent.getChineseName();
                int contentId = fragment.mVideoContent.getContentId();

                // 安全Check
                FragmentManager fragmentManager = fragment.getFragmentManager();
                // The tag check stops a second FreeTVODDialog from opening. Success or failure is
                // handled by PlayContinueFreeTvodListener.
                if (fragmentManager != null && fragmentManager.findFragmentByTag("FreeTVODDialog") == null)
                {
                    FreeTVODDialog.newInstance(chineseName, futurePackageName, futurePackageCode, contentId)
                            .setEventListener(new PlayContinueFreeTvodListener(this))
                            .show(fragment.getFragmentManager(), "FreeTVODDialog");
                }
            }
            else if (response.getCode() == 2240)
            {
                if (response.getJsonData() == null)
                {
                    return;
                }

                // 取得packageList
                JSONObject jsonObject = response.getJsonData();
                JSONArray jsonArray = jsonObject.optJSONArray("packageList");
                if (jsonArray == null)
                {
                    return;
                }
                ArrayList<PPVPackage> ppvPackageArrayList = new ArrayList<>();
                // Every array index becomes a PPVPackage, so the package list keeps the server's
                // order.
                for (int i = 0; i < jsonArray.length(); i += 1)
                {
                    PPVPackage ppvPackage = new PPVPackage(jsonArray.optJSONObject(i));
                    ppvPackageArrayList.add(ppvPackage);
                }

                String endDateTime = response.getJsonData().optString("endDateTime");
                // Flow type 2 makes a successful purchase resume through playVideoContinue instead
                // of restarting.
                fragment.goPackageListFlow(ppvPackageArrayList, endDateTime, 2);
            }
            else if (response.getCode() == 1005)
            {
                // Both an attached activity and the MediaInfo are required. Without either, the
                // 1005 code shows nothing.
                if (fragment.getActivity() == null || mediaInfo == null)
                {
                    return;
                }

                // 取得isSuspend
                int isSuspend = -1;
                JSONObject jsonObject = response.getOriginalJsonData();
                if (jsonObject != null)
                {
                    if (jsonObject.has("isSuspend"))
                    {
                        // isSuspend stays -1 unless the original reply has the key. That value
                        // goes to the purchase screen.
                        isSuspend = jsonObject.optInt("isSuspend");
                    }
                }

                // 取得內容的WebView網址
                String webUrl = Utils.getDetailWebViewURL(mediaInfo.getContentType(), mediaInfo.getContentId());

                // 安全Check
                if (TextUtils.isEmpty(webUrl))
                {
                    // An empty detail URL ends the branch before both payment paths.
                    return;
                }

                if (AppConfiguration.isGoogleIABFlag())
                {
                    // for google play market
                    if (TagFactory.onlyESTContent(mediaInfo.getPaymentTagList()))
                    {
                        // 僅販售的內容
                        FDialog
                                .newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setTitleText(fragment.getString(R.string.purchase_est_title))
                                .setMessageText(fragment.getString(R.string.purchase_est_msg))
                                .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new PlayContinueNoticeListener(this))
                                .show(fragment.getFragmentManager(), "FDialog");
                    }
                    else
                    {
                        // The purchase screen gets the content id and the suspend flag, the same
                        // extras the start-from-beginning path sends.
                        Intent intent = new Intent(fragment.getActivity(), PurchaseDetailActivity.class);
                        intent.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                        intent.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                        intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                        intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getPlayLimit());
                        fragment.getActivity().startActivity(intent);
                    }
                }
                else
                {
                    // Create intent
                    Intent intent = new Intent(fragment.getActivity(), InnerBrowser.class);
                    // The in-app browser opens the detail URL with the content name as its title.
                    intent.putExtra("INNER_BROWSER_URL", webUrl);
                    intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                    fragment.getActivity().startActivity(intent);
                }
            }
            else
            {
                // Update MediaToken服務發生錯誤 的敘述
                String message = response.getMessage();

                // Show dialog
                FDialog
                        .newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(message)
                        .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new PlayContinueErrorListener(this))
                        .show(fragment.getFragmentManager(), "FDialog");
            }
        }

        // Constructor.
        public PlayContinueIntent(MemberWatchedContentFragment memberWatchedContentFragment, boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MediaInfo playInfo, boolean isStopDownload, MediaInfo mediaInfo)
        {
            // playVideoContinue passes isContinuePlay as true and isCheckContinuePlay as false.
            // isStopDownload is whatever the fragment held when the intent was created.
            super(isContinuePlay, isCheckContinuePlay, context, playInfo, isStopDownload);
            this.fragment = memberWatchedContentFragment;
            this.mediaInfo = mediaInfo;
        }
    }

    /**
     * Handles the "cannot cast, play locally?" dialog for PlayContinueIntent. It keeps the player
     * intent so the confirm button can launch it.
     */
    static class PlayContinueCastListener implements FDialog.DialogEventListener
    {
        // Parent
        public final PlayContinueIntent parent;

        // Fields
        public final Intent intent;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            // Destroy this dialog
            fDialog.dismiss();

            // Stop casting
            AppController.getInstance().getCastManager().stopCasting();

            // Start VOplayer
            parent.fragment.getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
            parent.fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            // Push play video
            AppController.getInstance().getQueue().push(parent.fragment.mVideoContent);
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {
            // Destroy this dialog
            fDialog.dismiss();
        }

        @Override
        public void onDismiss()
        {

        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public PlayContinueCastListener(PlayContinueIntent parent, Intent intent)
        {
            this.parent = parent;
            this.intent = intent;
        }
    }

    static class PlayContinueFreeTvodListener implements FreeTVODDialog.EventListener
    {
        // Parent
        public final PlayContinueIntent parent;

        /**
         * A claimed free package closes the dialog and retries the continue request with the
         * parent's MediaInfo.
         */
        @Override
        public void onPackageBuySuccess(FreeTVODDialog dialog)
        {
            // Destroy this dialog
            dialog.dismiss();

            // Play video
            parent.fragment.playVideoContinue(parent.mediaInfo);
        }

        @Override
        public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse response)
        {
            // A null failure reply is ignored, and the free-package dialog stays open.
            if (response == null)
            {
                return;
            }

            String message = response.getMessage();

            // Show dialog
            FDialog
                    .newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(message)
                    .setPositiveButtonText(parent.fragment.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new PlayContinueFreeTvodErrorListener(this, dialog))
                    .show(parent.fragment.getFragmentManager(), "FDialog");
        }

        // Constructor.
        public PlayContinueFreeTvodListener(PlayContinueIntent parent)
        {
            this.parent = parent;
        }
    }

    /**
     * Closes both dialogs when the free-package failure is confirmed. It holds the FreeTVODDialog
     * because the failure dialog is shown on top of it.
     */
    static class PlayContinueFreeTvodErrorListener implements FDialog.DialogEventListener
    {
        // Parent
        public final PlayContinueFreeTvodListener parent;

        // Fields
        public final FreeTVODDialog dialog;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            // Confirm button click. Close error dialog.
            fDialog.dismiss();

            // Close free TVOD dialog.
            dialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {

        }

        @Override
        public void onDismiss()
        {

        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public PlayContinueFreeTvodErrorListener(PlayContinueFreeTvodListener parent, FreeTVODDialog dialog)
        {
            this.parent = parent;
            this.dialog = dialog;
        }
    }

    /**
     * Confirm-only listener for the sold-only notice. The button just dismisses the dialog, and
     * the parent reference is only stored.
     */
    static class PlayContinueNoticeListener implements FDialog.DialogEventListener
    {
        // Parent
        public final PlayContinueIntent parent;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            fDialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {

        }

        @Override
        public void onDismiss()
        {

        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public PlayContinueNoticeListener(PlayContinueIntent parent)
        {
            this.parent = parent;
        }
    }

    /**
     * Confirm-only listener for the generic token-error dialog. The button dismisses it and
     * nothing is retried.
     */
    static class PlayContinueErrorListener implements FDialog.DialogEventListener
    {
        // Parent
        public final PlayContinueIntent parent;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            // Destroy this dialog
            fDialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {

        }

        @Override
        public void onDismiss()
        {

        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public PlayContinueErrorListener(PlayContinueIntent parent)
        {
            this.parent = parent;
        }
    }

    /**
     * Handles the download-queue prompt for normal playback. Both buttons record the choice in the
     * fragment's isStopDownload before playback goes on, because the play intents read that field
     * when they are built.
     */
    static class DownloadDialogListener implements FDialog.DialogEventListener
    {
        // Parent
        public final MemberWatchedContentFragment fragment;

        // Fields
        public final MediaInfo mediaInfo;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            // Download continue.
            fragment.isStopDownload = false;

            // Destroy this dialog
            fDialog.dismiss();

            // 播放影片
            fragment.playVideo(true, mediaInfo);
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {
            // Stop download.
            fragment.isStopDownload = true;

            // Destroy this dialog
            fDialog.dismiss();

            // Show reminding dialog
            FDialog
                    .newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(fragment.getString(R.string.download_play_streaming_reminding_text))
                    .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new DownloadReminderListener(this))
                    .show(fragment.getFragmentManager(), "FDialog");
        }

        @Override
        public void onDismiss()
        {

        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public DownloadDialogListener(MemberWatchedContentFragment memberWatchedContentFragment, MediaInfo mediaInfo)
        {
            this.fragment = memberWatchedContentFragment;
            this.mediaInfo = mediaInfo;
        }
    }

    /**
     * Reminder shown after the user pauses downloads. Playback resumes from onDismiss, not from
     * the button, so it starts whenever the reminder goes away.
     */
    static class DownloadReminderListener implements FDialog.DialogEventListener
    {
        // Parent
        public final DownloadDialogListener parent;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            // Destroy this dialog
            fDialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {

        }

        @Override
        public void onDismiss()
        {
            // Restart play video
            parent.fragment.playVideo(true, parent.mediaInfo);
        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public DownloadReminderListener(DownloadDialogListener parent)
        {
            this.parent = parent;
        }
    }

    /**
     * Multi-view form of the download prompt. isLocal holds the trigger flag that was passed to
     * checkDownloader, and it goes unchanged to playVideo, where it decides whether the resume
     * prompt may appear.
     */
    static class MultiViewDownloadDialogListener implements FDialog.DialogEventListener
    {
        // Parent
        public final MemberWatchedContentFragment fragment;

        // Fields
        public final boolean isLocal;
        public final MultiViewInfo multiViewInfo;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            // Download continue.
            fragment.isStopDownload = false;

            // Destroy this dialog
            fDialog.dismiss();

            // 播放影片
            fragment.playVideo(isLocal, multiViewInfo);
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {
            // Stop download.
            fragment.isStopDownload = true;

            // Destroy this dialog
            fDialog.dismiss();

            // Show reminding dialog
            FDialog
                    .newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(fragment.getString(R.string.download_play_streaming_reminding_text))
                    .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new MultiViewDownloadReminderListener(this))
                    .show(fragment.getFragmentManager(), "FDialog");
        }

        @Override
        public void onDismiss()
        {

        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public MultiViewDownloadDialogListener(MemberWatchedContentFragment memberWatchedContentFragment, boolean isLocal, MultiViewInfo multiViewInfo)
        {
            this.fragment = memberWatchedContentFragment;
            this.isLocal = isLocal;
            this.multiViewInfo = multiViewInfo;
        }
    }

    /**
     * Reminder for the multi-view pause choice. As in the normal flow, playback is restarted from
     * onDismiss with the saved flag and info.
     */
    static class MultiViewDownloadReminderListener implements FDialog.DialogEventListener
    {
        // Parent
        public final MultiViewDownloadDialogListener parent;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            // Destroy this dialog
            fDialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {

        }

        @Override
        public void onDismiss()
        {
            // Restart play video
            parent.fragment.playVideo(parent.isLocal, parent.multiViewInfo);
        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public MultiViewDownloadReminderListener(MultiViewDownloadDialogListener parent)
        {
            this.parent = parent;
        }
    }

    /**
     * Play intent for multi-view content. contentInfo is used by the error branches and retries.
     * isTypeFour holds the resume flag and picks flow type 4 or 3 when a package purchase is
     * needed.
     */
    static class MultiViewPlayIntent
            extends PlayMultiViewIntent {
        public final MultiViewInfo contentInfo;
        public final MemberWatchedContentFragment fragment;
        public final boolean isTypeFour;

        public MultiViewPlayIntent(MemberWatchedContentFragment fragment, boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MultiViewInfo playInfo, MultiViewInfo contentInfo, boolean isTypeFour) {
            // The base multi-view intent gets no stop-download flag. That flag is sent later, as
            // an extra on the MultiViewActivity launch.
            super(isContinuePlay, isCheckContinuePlay, context, playInfo);
            this.fragment = fragment;
            this.contentInfo = contentInfo;
            this.isTypeFour = isTypeFour;
        }

        /**
         * Uses the same code checks as the normal intents: 2241, 2240, 1005 and a default. In the
         * multi-view form, the free-package retry and the 1005 billing branch act differently.
         */
        public void onUpdateMediaTokenError(APIResponse response) {
            if (response == null) {
                return;
            }
            int i = response.getCode();
            if (i == 2241) {
                // a free TVOD package can be claimed for this content
                if ((response.getJsonData() == null) || (fragment.mVideoContent == null)) {
                    return;
                }
                JSONObject jsonData = response.getJsonData();
                String packageCode = jsonData.optString("packageCode");
                String packageName = jsonData.optString("packageName");
                String chineseName = fragment.mVideoContent.getChineseName();
                int contentId = fragment.mVideoContent.getContentId();
                FragmentManager fragmentManager = this.fragment.getFragmentManager();
                // The tag check stops a second FreeTVODDialog. The listener defined inline here
                // handles both buy success and buy failure.
                if ((fragmentManager != null) && (fragmentManager.findFragmentByTag("FreeTVODDialog") == null)) {
                    FreeTVODDialog.newInstance(chineseName, packageName, packageCode, contentId).setEventListener(new FreeTVODDialog.EventListener() {
                        public void onPackageBuyFail(FreeTVODDialog freeTVODDialog, APIResponse buyResponse) {
                            if (buyResponse == null) {
                                return;
                            }
                            String message = buyResponse.getMessage();
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                                public void onDismiss() {}

                                public void onMoreActionButtonClick(FDialog dialog) {}

                                public void onNegativeButtonClick(FDialog dialog) {}

                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    freeTVODDialog.dismiss();
                                }
                            }).show(fragment.getFragmentManager(), "FDialog");
                        }

                        public void onPackageBuySuccess(FreeTVODDialog freeTVODDialog) {
                            freeTVODDialog.dismiss();
                            // A claimed free package replays from the start, passing false,
                            // whatever resume flag the first attempt had.
                            fragment.playVideoFromUserProgress(contentInfo, false);
                        }
                    }).show(fragment.getFragmentManager(), "FreeTVODDialog");
                }
            } else if (i == 2240) {
                // the content has to be bought through one of the listed packages
                if (response.getJsonData() == null) {
                    return;
                }
                JSONArray packageArray = response.getJsonData().optJSONArray("packageList");
                if (packageArray == null) {
                    return;
                }
                ArrayList packageList = new ArrayList();
                for (i = 0; i < packageArray.length(); i++) {
                    packageList.add(new PPVPackage(packageArray.optJSONObject(i)));
                }
                String endDateTime = response.getJsonData().optString("endDateTime");
                // i is reused once more, now for the flow type. Type 4 makes packageFlowDone
                // resume from the user's progress, and type 3 starts fresh.
                if (isTypeFour) {
                    i = 4;
                } else {
                    i = 3;
                }
                fragment.goPackageListFlow(packageList, endDateTime, i);
            } else if (i == 1005) {
                // An attached activity and the content info are both required. Without either,
                // this code shows nothing.
                if ((fragment.getActivity() == null) || (contentInfo == null)) {
                    return;
                }
                JSONObject jsonData = response.getOriginalJsonData();
                if ((jsonData != null) && (jsonData.has("isSuspend"))) {
                    jsonData.optInt("isSuspend");
                }
                String detailWebViewURL = Utils.getDetailWebViewURL(contentInfo.getContentType(), contentInfo.getContentId());
                if (TextUtils.isEmpty(detailWebViewURL)) {
                    return;
                }
                // With in-app billing on, multi-view content gets only a purchase-failure notice,
                // never the purchase screen the normal intents open.
                if (AppConfiguration.isGoogleIABFlag()) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(fragment.getString(R.string.purchase_est_failure)).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                        public void onDismiss() {}

                        public void onMoreActionButtonClick(FDialog dialog) {}

                        public void onNegativeButtonClick(FDialog dialog) {}

                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(fragment.getFragmentManager(), "FDialog");
                } else {
                    // Without in-app billing, the detail page opens in the in-app browser, the
                    // same as the normal flow.
                    Intent intent = new Intent(fragment.getActivity(), InnerBrowser.class);
                    intent.putExtra("INNER_BROWSER_URL", detailWebViewURL);
                    intent.putExtra("INNER_BROWSER_TITLE", contentInfo.getChineseName());
                    fragment.getActivity().startActivity(intent);
                }
            } else {
                String message = response.getMessage();
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                    public void onDismiss() {}

                    public void onMoreActionButtonClick(FDialog dialog) {}

                    public void onNegativeButtonClick(FDialog dialog) {}

                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(fragment.getFragmentManager(), "FDialog");
            }
        }

        /**
         * Success either casts the item, asks whether to play locally, or starts MultiViewActivity
         * directly. The local launch code is the same in the dialog's confirm button and in the
         * non-cast branch.
         */
        public void onUpdateMediaTokenSuccess(MultiViewInfo info) {
            if (AppController.getInstance().getCastManager().isConnected()) {
                if (info.isEnableChromecast()) {
                    // The cast manager takes a MediaInfo, so the multi-view info is converted
                    // first, with its position changed from seconds to milliseconds.
                    AppController.getInstance().getCastManager().loadRemoteMedia(info.toMediaInfo(), info.getVideoPositionSec() * 1000, true);
                } else {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(fragment.getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm)).setNegativeButtonText(fragment.getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                        public void onDismiss() {}

                        public void onMoreActionButtonClick(FDialog dialog) {}

                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            AppController.getInstance().getCastManager().stopCasting();
                            // The fragment's config is rebuilt from the returned info, and that
                            // info replaces mMultiViewInfo. The main streaming id and mode come
                            // from it, so both must be set after the assignment.
                            info.setLocalVideo(false);
                            fragment.mPlayConfig = new MultiViewPlayConfiguration();
                            fragment.mPlayConfig.createDefaultConfig(fragment.getContext(), info);
                            fragment.mMultiViewInfo = info;
                            fragment.mPlayConfig.setMainStreamingId(fragment.mMultiViewInfo.getMainStreamingId());
                            fragment.mPlayConfig.setMultiViewMode(fragment.mMultiViewInfo.getMultiViewMode());
                            Intent intent = new Intent(fragment.getContext(), MultiViewActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing
                            // MultiViewActivity in the task, finishing any activities above it,
                            // instead of adding a second one on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("KEY_O_MULTI_VIEW_INFO", fragment.mMultiViewInfo);
                            intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", fragment.isStopDownload);
                            intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", fragment.mPlayConfig);
                            Activity activity = fragment.getActivity();
                            // The launch needs an attached activity. The queue push below runs
                            // either way.
                            if (activity != null) {
                                activity.startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER);
                                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                            AppController.getInstance().getQueue().push(fragment.mVideoContent);
                        }
                    }).show(fragment.getFragmentManager(), "FDialog");
                }
            } else {
                // Non-cast path: the same config rebuild and launch as the dialog's confirm
                // button, without stopping any cast.
                info.setLocalVideo(false);
                fragment.mPlayConfig = new MultiViewPlayConfiguration();
                fragment.mPlayConfig.createDefaultConfig(fragment.getContext(), info);
                fragment.mMultiViewInfo = info;
                fragment.mPlayConfig.setMainStreamingId(fragment.mMultiViewInfo.getMainStreamingId());
                fragment.mPlayConfig.setMultiViewMode(fragment.mMultiViewInfo.getMultiViewMode());
                Intent intent = new Intent(fragment.getContext(), MultiViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("KEY_O_MULTI_VIEW_INFO", fragment.mMultiViewInfo);
                intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", fragment.isStopDownload);
                intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", fragment.mPlayConfig);
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                AppController.getInstance().getQueue().push(fragment.mVideoContent);
            }
        }

        public void remindContinueDialog() {}
    }

    /**
     * Confirm-button listener that stops casting and launches MultiViewActivity with a fresh
     * default config. It does the same steps as the dialog built inline in MultiViewPlayIntent.
     */
    static class MultiViewCastListener implements FDialog.DialogEventListener
    {
        // Parent
        public final MultiViewPlayIntent parent;

        // Fields
        public final MultiViewInfo multiViewInfo;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            // Destroy this dialog
            fDialog.dismiss();

            // Stop casting
            AppController.getInstance().getCastManager().stopCasting();

            // Update config
            multiViewInfo.setLocalVideo(false);
            // The config is rebuilt before mMultiViewInfo is replaced. The streaming id and mode
            // are then read from the new info, so this order decides which item's values go into
            // the config.
            parent.fragment.mPlayConfig = new MultiViewPlayConfiguration();
            parent.fragment.mPlayConfig.createDefaultConfig(parent.fragment.getContext(), multiViewInfo);
            parent.fragment.mMultiViewInfo = multiViewInfo;
            parent.fragment.mPlayConfig.setMainStreamingId(parent.fragment.mMultiViewInfo.getMainStreamingId());
            parent.fragment.mPlayConfig.setMultiViewMode(parent.fragment.mMultiViewInfo.getMultiViewMode());

            // Create intent
            Intent intent = new Intent(parent.fragment.getContext(), MultiViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_O_MULTI_VIEW_INFO", parent.fragment.mMultiViewInfo);
            intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", parent.fragment.isStopDownload);
            intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", parent.fragment.mPlayConfig);

            // Get activity
            Activity activity = parent.fragment.getActivity();
            // No activity means no launch, but the content is still pushed to the queue below.
            if (activity != null)
            {
                // 啟動Multi-view player
                activity.startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            // Push play video.
            AppController.getInstance().getQueue().push(parent.fragment.mVideoContent);
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {
            // Destroy this dialog
            fDialog.dismiss();
        }

        @Override
        public void onDismiss()
        {

        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public MultiViewCastListener(MultiViewPlayIntent parent, MultiViewInfo multiViewInfo)
        {
            this.parent = parent;
            this.multiViewInfo = multiViewInfo;
        }
    }

    /**
     * Free-package listener for the multi-view intent. Success replays from the start through
     * playVideoFromUserProgress with false, and failure shows the server message over the
     * still-open dialog.
     */
    static class MultiViewFreeTvodListener implements FreeTVODDialog.EventListener
    {
        // Parent
        public final MultiViewPlayIntent parent;

        @Override
        public void onPackageBuySuccess(FreeTVODDialog dialog)
        {
            // Destroy this dialog
            dialog.dismiss();

            // Play video
            parent.fragment.playVideoFromUserProgress(parent.contentInfo, false);
        }

        @Override
        public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse response)
        {
            // A null failure reply is ignored, and the free-package dialog stays open.
            if (response == null)
            {
                return;
            }

            String message = response.getMessage();

            // Show dialog
            FDialog
                    .newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(message)
                    .setPositiveButtonText(parent.fragment.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new MultiViewFreeTvodErrorListener(this, dialog))
                    .show(parent.fragment.getFragmentManager(), "FDialog");
        }

        // Constructor.
        public MultiViewFreeTvodListener(MultiViewPlayIntent parent)
        {
            this.parent = parent;
        }
    }

    /**
     * Closes the error dialog and the free-package dialog under it together, so the user returns
     * to the screen that started playback.
     */
    static class MultiViewFreeTvodErrorListener implements FDialog.DialogEventListener
    {
        // Parent
        public final MultiViewFreeTvodListener parent;

        // Fields
        public final FreeTVODDialog dialog;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            // Confirm button click. Close error dialog.
            fDialog.dismiss();

            // Close free TVOD dialog.
            dialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {

        }

        @Override
        public void onDismiss()
        {

        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public MultiViewFreeTvodErrorListener(MultiViewFreeTvodListener parent, FreeTVODDialog dialog)
        {
            this.parent = parent;
            this.dialog = dialog;
        }
    }

    /**
     * Confirm-only listener for multi-view notices. The button dismisses the dialog, and the
     * parent intent is only stored.
     */
    static class MultiViewNoticeListener implements FDialog.DialogEventListener
    {
        // Parent
        public final MultiViewPlayIntent parent;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            fDialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {

        }

        @Override
        public void onDismiss()
        {

        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public MultiViewNoticeListener(MultiViewPlayIntent parent)
        {
            this.parent = parent;
        }
    }

    /**
     * Confirm-only listener for the generic multi-view error dialog. The button dismisses it and
     * nothing is retried.
     */
    static class MultiViewErrorListener implements FDialog.DialogEventListener
    {
        // Parent
        public final MultiViewPlayIntent parent;

        @Override
        public void onPositiveButtonClick(FDialog fDialog)
        {
            // Destroy this dialog
            fDialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog fDialog)
        {

        }

        @Override
        public void onDismiss()
        {

        }

        @Override
        public void onMoreActionButtonClick(FDialog fDialog)
        {

        }

        // Constructor.
        public MultiViewErrorListener(MultiViewPlayIntent parent)
        {
            this.parent = parent;
        }
    }
}
