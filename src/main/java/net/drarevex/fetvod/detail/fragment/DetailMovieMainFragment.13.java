package net.drarevex.fetvod.detail.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.FridayActivityPlacement;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.ui.DetailDownloadIcon;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;
import org.json.JSONObject;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    private AdultLockPermission mAutoPlayAdultPermission;

    private CommentFragment commentFragment;

    /* Composite child fragments event listeners. */
    private AboutMediaFragment.OnAboutMediaEventListener getAboutMediaEventListener() {
        return new AboutMediaFragment.OnAboutMediaEventListener() {

            public void onNoDataEvent() {
                // When About has no data, its tab at index 2 is hidden and the default tab is
                // reselected. With two tabs or fewer, nothing is hidden and the current selection
                // stays.
                if (getTabLayout(DetailMovieMainFragment.this) != null) {
                    if (getTabLayout(DetailMovieMainFragment.this).getTabCount() > 2) {
                        getTabLayout(DetailMovieMainFragment.this).getTabAt(2);
                        if (getTabLayout(DetailMovieMainFragment.this).getTabAt(2).view != null) {
                            getTabLayout(DetailMovieMainFragment.this).getTabAt(2).view.setVisibility(View.GONE);
                        }
                        // The default tab click flag is set before the default tab is selected so
                        // that selection is treated as the default one and not as a user pick.
                        setDefaultTabClick(DetailMovieMainFragment.this,true);
                        callSetDefaultTab(DetailMovieMainFragment.this);
                    }
                }
            }

            public void onTrailerVideoClick(VideoPoster videoPoster, int index) {
                // Trailer clicks are ignored when the content's play limitation is 1 and the
                // stored DRM flag is 1; the episode click path applies the same check.
                if (getVideoContent(DetailMovieMainFragment.this).getPlayLimitation() == 1 && SharedPreferencesGetter.issDrm() == 1) {
                    return;
                }
                removeAutoPlayOf(DetailMovieMainFragment.this);
                // Clears the episode click guard so an episode tap made right after a trailer is
                // not swallowed by a guard still pending from an earlier click.
                isClickGuardActive = false;
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    callSetOrientationSensorPortrait(DetailMovieMainFragment.this);
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();

                    // An empty content gets the poster layout with false, and any other content
                    // gets the default poster layout. The null check keeps this branch from
                    // dereferencing a missing content.
                    if (getVideoContent(DetailMovieMainFragment.this) != null
                            && getVideoContent(DetailMovieMainFragment.this).isEmpty() == true)
                    {
                        getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout(false);
                    }
                    else
                    {
                        getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                    }
                }
                // The ad session is reported as finished before the trailer starts, so its events
                // are not mixed with the trailer's playback.
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                playTrailerVideo(videoPoster, index, false);
            }

            public void onSceneVideoClick(VideoPoster videoPoster, int index) {
                removeAutoPlayOf(DetailMovieMainFragment.this);
                isClickGuardActive = false;
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    callSetOrientationSensorPortrait(DetailMovieMainFragment.this);

                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                }
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                // The same trailer path handles scene clips; the third argument true marks the
                // poster as a scene rather than a trailer.
                playTrailerVideo(videoPoster, index, true);
            }

        };
    }

    private AboutRecommendFragment.OnAboutRecommendEventListener getAboutRecommendEventListener() {
        return new AboutRecommendFragment.OnAboutRecommendEventListener() {
            @Override
            public void onItemClick(int position, int itemIndex) {
                if (getVideoContent(DetailMovieMainFragment.this) == null) {
                    return;
                }
                ArrayList<VideoPoster> relatedList = getVideoContent(DetailMovieMainFragment.this).getRelatedList();
                // Without a related list there is nothing at itemIndex to load, so the click is
                // dropped before the player is touched.
                if (relatedList == null || relatedList.size() == 0) {
                    return;
                }

                isClickGuardActive = false;
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    callSetOrientationSensorPortrait(DetailMovieMainFragment.this);

                    // 記錄最後播放的內容
                    if (isMultiViewContent()) {
                        if (getMultiViewInfo(DetailMovieMainFragment.this) != null) {
                            getVideoContent(DetailMovieMainFragment.this).updateFinalPlay(getMultiViewInfo(DetailMovieMainFragment.this).getContentId(),
                                    getMultiViewInfo(DetailMovieMainFragment.this).getContentType(),
                                    getMultiViewInfo(DetailMovieMainFragment.this).getStreamingId(),
                                    getMultiViewInfo(DetailMovieMainFragment.this).getEpisodeName());
                        }
                    }
                    else if (getTargetMediaInfo(DetailMovieMainFragment.this) != null) {
                        getVideoContent(DetailMovieMainFragment.this).updateFinalPlay(getTargetMediaInfo(DetailMovieMainFragment.this).getContentId(),
                                getTargetMediaInfo(DetailMovieMainFragment.this).getContentType(),
                                getTargetMediaInfo(DetailMovieMainFragment.this).getStreamingId(),
                                getTargetMediaInfo(DetailMovieMainFragment.this).getEpisodeName());
                    }
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                }

                // 載入推薦的內容
                VideoPoster videoPoster = relatedList.get(itemIndex);
                int contentId = videoPoster.getContentId();
                int contentType = videoPoster.getContentType();
                String recommendId = String.valueOf(getVideoContent(DetailMovieMainFragment.this).getRecommendId());
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_I_CONTENT_ID", contentId);
                bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
                bundle.putString("KEY_S_RECOMMEND_ID", recommendId);
                // The search keyword is cleared so the recommended content opens without the
                // current search context.
                setCurrentKeyword(DetailMovieMainFragment.this, "");
                // Message 0 carries content id, content type and recommend id, with the id sent as
                // a string, to load the recommended item.
                DetailMovieMainFragment.this.sendMessage(0, bundle);
            }
        };
    }

    private EpisodeFragment.OnEpisodeEventListener getEpisodeEventListener() {
        return new EpisodeFragment.OnEpisodeEventListener() {
            public void onEpisodeClick(Episode episode, int index) {
                // Taps are dropped while the guard is set. They are also dropped when
                // messageHandler is null, because the guard could then never be reset.
                if (isClickGuardActive || messageHandler == null)
                    return;

                // This check reads the video content without a null check, so the content must
                // already be loaded when an episode is clicked.
                if (getVideoContent(DetailMovieMainFragment.this).getPlayLimitation() == 1 && SharedPreferencesGetter.issDrm() == 1) {
                    return;
                }

                //活化lock
                isClickGuardActive = true;
                removeAutoPlayOf(DetailMovieMainFragment.this);
                // The guard stays set for 3000 ms, after which clickGuardResetTask clears it. Any
                // further episode taps in that window are ignored.
                messageHandler.postDelayed(clickGuardResetTask, 3000);
                handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                // The ad manager is told the user broke off, so an ad still running is ended
                // before the new episode starts.
                getAdManager(DetailMovieMainFragment.this).sendOnUserBreak();

                // The clicked episode is marked with play status 1 before playback begins.
                episode.setPlayStatus(1);
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                }

                //更新播放資訊，再進行播放程序
                setTargetMediaInfo(DetailMovieMainFragment.this, getVideoContent(DetailMovieMainFragment.this).toMediaInfo());
                getTargetMediaInfo(DetailMovieMainFragment.this).updateEpisodeInfo(episode);

                //判斷自動路由。
                if (!SharedPreferencesGetter.getAutoPlayEnableSys()) {
                    //自動路由不是開啟。正常進行播放流程。
                    playNormalVideo(getTargetMediaInfo(DetailMovieMainFragment.this));

                    // When system auto-play is off, the normal play flow runs and the cast
                    // handling below is skipped.
                    return;
                }

                //Chromecast 連線中：內容支援投放時直接投放，否則詢問是否停止投放並改為本機播放。
                if (AppController.getInstance().getCastManager().isConnected()) {
                    // If a cast session is connected and the content allows casting, streaming
                    // starts directly.
                    if (getVideoContent(DetailMovieMainFragment.this).isEnableChromecast()) {
                        callPlayStreamingStart(DetailMovieMainFragment.this, 0, true);
                    }
                    else {
                        // If the content cannot be cast, the user is asked to confirm. Confirming
                        // stops casting and plays on the device, and cancelling only restores the
                        // poster.
                        FDialog.newInstance(393216)
                                .setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        AppController.getInstance().getCastManager().stopCasting();
                                        callPlayStreamingStart(DetailMovieMainFragment.this, 0, true);
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                        if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                                        }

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
                }
                else {
                    callPlayStreamingStart(DetailMovieMainFragment.this, 0, true);
                }
            }

            public void onMemberMarkApiCompleted(String boundId, boolean isEnableBooking) {
                if (getFragmentCallback(DetailMovieMainFragment.this)!= null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_S_MESSAGE",  boundId);
                    bundle.putBoolean("KEY_B_ENABLE",  isEnableBooking);
                    // Message 2 passes the bound id and booking flag on to the host through the
                    // fragment callback.
                    getFragmentCallback(DetailMovieMainFragment.this).sendMessage(callCreateMessage(DetailMovieMainFragment.this, 2, bundle));
                }
            }

            public void onLogin() {
                if (getFragmentCallback(DetailMovieMainFragment.this)!= null) {
                    // Message 11 asks the host to start login.
                    getFragmentCallback(DetailMovieMainFragment.this).sendMessage(callCreateMessage(DetailMovieMainFragment.this, 11, null));
                }
            }
        };
    }

    private CommentFragment.OnCommentFragmentEvent getCommentEventListener() {
        return new CommentFragment.OnCommentFragmentEvent() {
            @Override
            public void onNeedLoginEvent() {
                if (getFragmentCallback(DetailMovieMainFragment.this)!= null) {
                    // Message 4 asks the host to start login for commenting.
                    getFragmentCallback(DetailMovieMainFragment.this).sendMessage(callCreateMessage(DetailMovieMainFragment.this, 4, null));
                }
            }
        };
    }

    private InfoFragment.OnInfoEventListener getInfoEventListener() {
        return new InfoFragment.OnInfoEventListener() {
            @Override
            public void onTagItemClick(View view, String tagString, int index) {
                /* Close Detail Page Player */
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                    handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                }

                // firebase analytics report
                FridayFirebaseAnalytics analytics = AppController.getInstance().getFirebaseAnalytics();
                // The analytics report is skipped when Firebase analytics is unavailable. This
                // report reads the video content without a null check.
                if (analytics != null)
                    analytics.onDetailPageClick("標籤", getVideoContent(DetailMovieMainFragment.this).getChineseName(), getVideoContent(DetailMovieMainFragment.this).getContentType(), getVideoContent(DetailMovieMainFragment.this).isEmpty());

                /* Go Search Activity */
                callGoSearchActivity(DetailMovieMainFragment.this, tagString);
            }

            @Override
            public void onArtistItemClick(View view, String artistString, int index) {
                /* Close Detail Page Player */
                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                    handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                }

                // firebase analytics report
                FridayFirebaseAnalytics analytics = AppController.getInstance().getFirebaseAnalytics();
                if (analytics != null)
                    analytics.onDetailPageClick("人員", getVideoContent(DetailMovieMainFragment.this).getChineseName(), getVideoContent(DetailMovieMainFragment.this).getContentType(), getVideoContent(DetailMovieMainFragment.this).isEmpty());

                /* Go Search Activity */
                callGoSearchActivity(DetailMovieMainFragment.this, artistString);
            }

            @Override
            public void onFridayPlacementActivityClick(View view, FridayActivityPlacement activityPlacement) {
                if (activityPlacement == null)
                    return;

                String placementUrl = activityPlacement.getPlacementUrl();
                // A null placement or an empty URL is ignored. If no activity can handle the URL,
                // the error is logged and the app does not crash.
                if (TextUtils.isEmpty(placementUrl))
                    return;

                Uri u = Uri.parse(placementUrl);
                Intent i = new Intent(Intent.ACTION_VIEW, u);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "Friday activity url error");
                }
            }
        };
    }
    /*--*/


    public boolean autoRotateEnabled;

    private DetailDownloadIcon mDownloadBtn;
    private CheckBox        mCollectionBtn;
    private CheckBox        mRatingBtn;
    private CheckBox        mShareBtn;
    private DetailPagePlayer mDetailPagePlayer;                         //內建播放引擎

    private MultiViewPlayConfiguration mPlayConfig;



    /* Guards against rapid repeated clicks in onEpisodeClick(); reset by clickGuardResetTask. */
    public boolean isClickGuardActive= false;

    private boolean isOrientationManually= false;
    private boolean isDefaultTabClick = true;
    private boolean mIsFullScreen = false;

    /**
     * Posted through messageHandler with a delay from onEpisodeClick.
     */
    public Runnable clickGuardResetTask = new Runnable() {
        @Override
        public void run() {
            isClickGuardActive = false;
        }
    };

    private FAdManager getFAdManager()
    {
        return AppController.getInstance().getFAdManager();
    }


    public static void requestUserComment(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.requestUserCommentApi();
    }

    public static MultiViewPlayConfiguration setPlayConfig(DetailMovieMainFragment detailMovieMainFragment, MultiViewPlayConfiguration multiViewPlayConfiguration) {
        detailMovieMainFragment.mPlayConfig = multiViewPlayConfiguration;
        return detailMovieMainFragment.mPlayConfig;
    }

    public static boolean isMemberScopeOf(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.isMemberScope();
    }

    public static void onPackageFlowDone(DetailMovieMainFragment detailMovieMainFragment, int i) {
        detailMovieMainFragment.packageFlowDone(i);
    }

    /**
     * Returns true only for a whole number of seconds above 15. Null, non-numeric or out-of-range
     * text returns false, so "15" gives false and "16" gives true.
     */
    private boolean isDurationOver15(String str) {
        boolean isResult = false;
        try {
            int durationSec = Integer.parseInt(str);
            if (durationSec > 15) {
                isResult = true;
            }
        } catch (Exception e) {
            isResult = false;
        }

        return isResult;
    }

    public static CheckBox getCollectionBtn(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mCollectionBtn;
    }

    public static boolean getOrientationManual(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.isOrientationManually;
    }

    public static void requestMemberMark(DetailMovieMainFragment detailMovieMainFragment, int i, int i2, int i3, int i4) {
        detailMovieMainFragment.requestMemberMarkApi(i, i2, i3, i4);
    }

    public static boolean setOrientationManual(DetailMovieMainFragment detailMovieMainFragment, boolean z) {
        detailMovieMainFragment.isOrientationManually = z;
        return detailMovieMainFragment.isOrientationManually;
    }

    public static void applyRatingButtonChecked(DetailMovieMainFragment detailMovieMainFragment, boolean z) {
        detailMovieMainFragment.setRatingButtonChecked(z);
    }

    public static void triggerEnableOrientationListener(DetailMovieMainFragment detailMovieMainFragment, int i) {
        detailMovieMainFragment.enableOrientationListener(i);
    }

    public static void showCommentCompletedNotify(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.showCommentCompletedNotifyView();
    }

    public static void applyOrientationSensorLandscape(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.setOrientationSensorLandscape();
    }

    public static boolean getDefaultTabClick(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.isDefaultTabClick;
    }

    public static void onBookingButtonClick(DetailMovieMainFragment detailMovieMainFragment, boolean z) {
        detailMovieMainFragment.processBookingButtonClick(z);
    }

    public static CommentFragment getCommentFragment(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.commentFragment;
    }

    public static void applyOrientationSensor(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.setOrientationSensor();
    }

    public static boolean setDefaultTabClick(DetailMovieMainFragment detailMovieMainFragment, boolean z) {
        detailMovieMainFragment.isDefaultTabClick = z;
        return detailMovieMainFragment.isDefaultTabClick;
    }

    public static boolean isFullScreen(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mIsFullScreen;
    }

    public static void loadCommentList(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.requestCommentList();
    }

    public static boolean setFullScreen(DetailMovieMainFragment detailMovieMainFragment, boolean z) {
        detailMovieMainFragment.mIsFullScreen = z;
        return detailMovieMainFragment.mIsFullScreen;
    }

    public static CheckBox getRatingBtn(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mRatingBtn;
    }

    public static void changeScreen(DetailMovieMainFragment detailMovieMainFragment, boolean z) {
        detailMovieMainFragment.requestScreenChange(z);
    }

    private void requestCommentList() {
        // Message 40 asks for the comment list to be loaded.
        sendMessage(40, null, 0);
    }

    private void requestMarkGetApi(int contentType, int userId) {

        // Requests mark/get for this content type and user.
        new APIManager(getContext(), 1, "mark/get", new APIParams().setMarkGetParam(contentType, userId, 1)) {
            @Override
            public void onSuccess(APIResponse result) {
                if (result == null) {
                    return;
                }

                JSONObject markGetResultJsonObject = result.getJsonData();
                if (markGetResultJsonObject == null) {
                    return;
                }

                // A missing "value" yields NaN from optDouble, and that NaN is stored as the
                // score.
                double score = markGetResultJsonObject.optDouble("value");

                setFridayScore(DetailMovieMainFragment.this, score);

                if (getUserCommentObject(DetailMovieMainFragment.this) != null) {
                    // The user comment score is set from the stored score after the store, so both
                    // values agree.
                    getUserCommentObject(DetailMovieMainFragment.this).setScore((float) getFridayScore(DetailMovieMainFragment.this));
                }

                // Status bit 4 is ORed in to mark the mark/get request as complete.
                orMemberCommentApiStatus(DetailMovieMainFragment.this, 4);
            }

            @Override
            public void onError(APIResponse error) {
                Log.e(DetailMovieMainFragment.TAG, "process API(mark/get) response occur a error. Error  = " + error.toString());
                // On error the score falls back to 0.0 and the completion bit is not set.
                setFridayScore(DetailMovieMainFragment.this, 0.0);
            }

            @Override
            public void onFinish(APIResponse result) {
                // Message 17 is sent after success or error, so waiting code always continues.
                DetailMovieMainFragment.this.sendMessage(17, null);
            }
        };
    }

    public static CheckBox getShareBtn(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mShareBtn;
    }

    public static void applyOrientationByDeviceRotateSetting(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.setOrientationByDeviceRotateSetting();
    }

    public static DetailDownloadIcon getDownloadBtn(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mDownloadBtn;
    }

    public static void onPlayFinished(DetailMovieMainFragment detailMovieMainFragment, int i, Bundle bundle) {
        detailMovieMainFragment.processPlayFinished(i, bundle);
    }

    public static DetailPagePlayer getDetailPagePlayer(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mDetailPagePlayer;
    }

    public static boolean handleFirebasePlayerErrorEvent(DetailMovieMainFragment detailMovieMainFragment, boolean z) {
        return detailMovieMainFragment.processFirebasePlayerErrorEvent(z);
    }

    public static void handleFirebaseAdEventOnFinish(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.processFirebaseAdEventOnFinish();
    }

    public static void handleUserFeedbackEvent(DetailMovieMainFragment detailMovieMainFragment, int i, MediaInfo mediaInfo) {
        detailMovieMainFragment.processUserFeedbackEvent(i, mediaInfo);
    }

    public static void callPlayStreamingStart(DetailMovieMainFragment detailMovieMainFragment, int i, boolean z) {
        detailMovieMainFragment.playStreamingStart(i, z);
    }

    public static void showApiFailureDialog(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.showApiRequestFailureDialog();
    }

    public static AdultLockPermission getAutoPlayAdultPermission(DetailMovieMainFragment detailMovieMainFragment) {
        return detailMovieMainFragment.mAutoPlayAdultPermission;
    }

    public static void callGoPlayStreamingFlow(DetailMovieMainFragment detailMovieMainFragment) {
        detailMovieMainFragment.goPlayStreamingFlow();
    }


    /**
     *
     * Starts the auto-play flow for the given MediaInfo by checking its download status.
     *
     * */
    private void goAutoPlayStreamingFlow(MediaInfo mediaInfo)
    {
        // A null MediaInfo ends the auto-play flow before the download check.
        if (mediaInfo == null) {
            return;
        }

        // Check download status flow.
        autoPlayCheckDownloader(mediaInfo, false);
    }


    private void setOrientationSensorLandscape()
    {
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    private void setOrientationSensorPortrait()
    {
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    private void setOrientationSensor() {setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}

}
