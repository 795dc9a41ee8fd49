package net.drarevex.fetvod.detail.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.OnFragmentOrientationListener;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.UserCommentObject;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.tool.VideoContentQueue;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.DetailDownloadIcon;
import net.drarevex.fetvod.ui.FlexibleTabLayout;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;

/**
 * Detail page for one title: loads content, drives the embedded DetailPagePlayer, the tab pages
 * and the download/play prompts. The hosting context must implement both FragmentCallback and
 * OnFragmentOrientationListener, or onAttach throws ClassCastException.
 */
public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    private OnFragmentOrientationListener mOnFragmentNotification;

    private int mContentId;
    private int mContentType;
    private int mSort;

    private FragmentCallback mFragmentCallback;
    private VideoContent mVideoContent;
    private MediaInfo mTargetMediaInfo;
    private UserCommentObject mUserCommentObject;
    private String mRecommendId;
    private String mEventPageId;

    private DetailPagePlayer mDetailPagePlayer;

    private DetailDownloadIcon mDownloadBtn;

    private TextView mChineseName;
    private TextView mEnglishName;

    private LinearLayout mSonyLayout;
    private TextView mSonyTextView;

    private EpisodeFragment episodeFragment;
    private InfoFragment infoFragment;
    private AboutMediaFragment aboutMediaFragment;
    private AboutRecommendFragment aboutRecommendFragment;
    private CommentFragment commentFragment;

    private UserFeedbackEvent mUerFeedbackEvent;

    private boolean isOnAttach = false;
    private boolean isViewCreated = false;
    private boolean isCache = false;

    private boolean isStopDownload = false;
    private boolean isCheckDownloader = false;

    private FlexibleTabLayout mTabLayout;
    private ArrayList<ContentTab> mTabList;

    private boolean isOrientationManually = false;
    private boolean isDefaultTabClick = true;
    private AppBarLayout appBar;

    private LinearLayout mTagLayout;
    private boolean pauseMemberScope;

    private View mInflaterView;

    private boolean mIsFullScreen = false;

    /**
     * Rebuilds the whole page from mVideoContent. Returns early without a context or content, so
     * it is a no-op before attach or before data arrives. It assumes initView has already set
     * mTabLayout, mDetailPagePlayer, mTagLayout and the name views.
     */
    private void updateContentView() {
        if (getContext() == null) {
            return;
        }

        if (mVideoContent == null) {
            return;
        }

        if (mFragmentCallback != null) {
            mFragmentCallback.sendMessage(createMessage(1, null));
        }

        // The comment object is reused across updates and refilled from the current content, so it
        // always reflects the latest title.
        if (mUserCommentObject == null) mUserCommentObject = new UserCommentObject();
        mUserCommentObject.setContentId(mVideoContent.getContentId());
        mUserCommentObject.setContentType(mVideoContent.getContentType());
        mUserCommentObject.setHasFinalPlayList(isUserWatched());
        mUserCommentObject.setChineseName(mVideoContent.getChineseName());
        mUserCommentObject.setImageUrl(mVideoContent.getImageUrl());

        if (AppConfiguration.isMember()) {
            requestContentInfo(mVideoContent.getContentId(), mVideoContent.getContentType());
            requestMemberCommentGet(mVideoContent.getContentId(), mVideoContent.getContentType(), 1);
        } else {
            processRatingButton(-1L);
        }

        // Tab index 3 is hidden for empty content and shown otherwise; getTabAt(3) assumes the tab
        // layout already holds at least four tabs.
        if (mVideoContent.isEmpty()) {
            mTabLayout.getTabAt(3).view.setVisibility(View.GONE);
        } else {
            requestCommentList();
            mTabLayout.getTabAt(3).view.setVisibility(View.VISIBLE);
        }

        // Any running playback is closed and the ad session is ended before the poster and
        // listener are reset, so an old player state never carries over to the new content.
        mDetailPagePlayer.closePlayer();

        processFirebaseAdEventOnFinish();
        getFAdManager().sendOnUserBreak();

        mDetailPagePlayer.setPosterImage(mVideoContent.getStillImageUrl());
        mDetailPagePlayer.setDetailPlayerListener(createDetailPagePlayerListener());
        if(appBar!= null) appBar.setExpanded(true);

        // Tags are cleared before being rebuilt; without this each update would append a second
        // set.
        mTagLayout.removeAllViews();
        processPropertyTag();
        processPaymentTag();

        processRecommendRate();
        processStarRating();
        processCollectionButton();
        processShareButton();
        processBookingButton();
        mChineseName.setText(mVideoContent.getChineseName());
        mEnglishName.setText(mVideoContent.getEnglishName());
        processYearAreaDurationLevel();
        boolean isPlayLimit = mVideoContent.isPlayLimit();
        Log.i(TAG,"isPlayLimit : "+isPlayLimit+" ,issDrm :"+SharedPreferencesGetter.issDrm());
        if (isPlayLimit) {
            mSonyLayout.setVisibility(View.VISIBLE);
            // On API 29 and above the limit text has its "540P" replaced with "720P"; below that
            // the layout's default text stays.
            if (Build.VERSION.SDK_INT >= 29) {
                String origin = getContext().getString(R.string.sony_limit).replace("540P", "720P");
                mSonyTextView.setText(origin);
            }
        }

        // The AES limit layout is shown only when the content's play limitation is 1 and the
        // stored DRM flag is 1; every other combination gets the poster.
        if(mVideoContent.getPlayLimitation() == 1 && SharedPreferencesGetter.issDrm() == 1){
            mDetailPagePlayer.showSonyAESPlayLimitLayout();
        }else{
            mDetailPagePlayer.showPosterViewLayout();
        }

        processDownloadIcon();

        // The tabs are rebuilt first and isDefaultTabClick is set before setDefaultTab, so the
        // default tab selection is treated as the default click.
        setViewPager(mInflaterView);
        isDefaultTabClick = true;
        setDefaultTab();

        VideoContentQueue queue = AppController.getInstance().getQueue();
        int action = queue.getDetailAction();
        boolean autoPlayFromAction = false;
        // A pending detail action of -1 means none is queued, and only then may autoplay start
        // below.
        if(action == -1){
            autoPlayFromAction = true;
        }else{
            autoPlayFromAction = false;
        }
        FridayFirebaseAnalytics analytics;
        // Each handled action except 5 resets the queue to -1, so it runs once. Action 5 is left
        // queued, so it stays pending across later updates.
        switch (action) {
            case 0:
                queue.setDetailAction(-1);
                break;
            case 1:
            case 2:
                updateFinalPlayList();
                checkDownloader(true, mTargetMediaInfo);
                queue.setDetailAction(-1);
                break;
            case 3:
                if (messageHandler != null)
                    messageHandler.sendEmptyMessage(30);
                queue.setDetailAction(-1);
                break;
            case 4:
                checkDownloader(true, mVideoContent.toMultiViewInfo());
                queue.setDetailAction(-1);
                break;
            case 5:
                if(mDetailPagePlayer != null){
                    if (isMemberScope()) mDetailPagePlayer.showPayToContinuePlayLayout();
                    else mDetailPagePlayer.showLoginViewLayout();
                }
                break;
        }

        analytics = AppController.getInstance().getFirebaseAnalytics();
        if (analytics != null) {
            analytics.onDetailPageView(mVideoContent.getChineseName(), mVideoContent.getContentType(), mVideoContent.isEmpty());
        }
        // Empty content stops here: no autoplay, only the poster view.
        if (mVideoContent.isEmpty()) {
            if (mDetailPagePlayer != null) mDetailPagePlayer.showPosterViewLayout(false);
            return;
        }

        if(!checkAutoPlayContentCondition()) return;
        // Autoplay needs no queued action, the content and user conditions, and the user's
        // autoplay setting; all four must hold.
        if(autoPlayFromAction && checkAutoPlayUserCondition() && SharedPreferencesGetter.getAutoPlayEnableUser()) {
            executeAdultPermission(true);
        }
    }

    /**
     * Skipped when there is no content yet or the download icon view is absent.
     */
    private void updateDownloadIconUI(DownloadState state) {
        if (mVideoContent == null) return;
        if (mDownloadBtn != null) {
            mDownloadBtn.setDownloadState(state);
            setDownloadTextState(0, state);
        }
    }


    /**
     * Types 2 to 4 follow the drama path, which starts from the last watched or the first episode.
     * Type 1 uses the plain media info. Any other type leaves mTargetMediaInfo unchanged.
     */
    private void updateFinalPlayList() {
        if (mVideoContent == null) return;
        int type = mVideoContent.getContentType();
        switch (type) {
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
     * The last watched entry, item 0 of the final-play list, takes priority. Without one, it falls
     * back to the first episode. With neither list, mTargetMediaInfo stays the title-level info.
     */
    private void updateFinalPlayListByDrama() {
        ArrayList<FinalPlay> finalPlayList = mVideoContent.getFinalPlaysList();
        mTargetMediaInfo = mVideoContent.toMediaInfo();

        if (finalPlayList == null || finalPlayList.size() == 0) {
            ArrayList<Episode> episodes = mVideoContent.getEpisodeList();
            if (episodes == null || episodes.size() == 0) return;
            Episode episode = episodes.get(0);
            mTargetMediaInfo.updateEpisodeInfo(episode);
        } else {
            FinalPlay finalPlay = finalPlayList.get(0);

            String duration = finalPlay.getDuration();
            String name = finalPlay.getEpisodeName();
            int streamingId = finalPlay.getStreamingId();
            int streamingType = finalPlay.getStreamingType();

            mTargetMediaInfo.setStreamingId(streamingId);
            mTargetMediaInfo.setStreamingType(streamingType);
            mTargetMediaInfo.setDuration(duration);
            mTargetMediaInfo.setEpisodeName(name);
        }
    }

    /**
     * Pushes the current content to whichever tab fragments have been created; tabs not built yet
     * are skipped.
     */
    private void updateFragment() {
        if (mVideoContent == null) return;

        if (episodeFragment != null) episodeFragment.update(mVideoContent);
        if (infoFragment != null) infoFragment.update(mVideoContent);
        if (aboutMediaFragment != null) aboutMediaFragment.update(mVideoContent);
        if (aboutRecommendFragment != null) aboutRecommendFragment.update(mVideoContent);
        if (commentFragment != null) commentFragment.update(mVideoContent);
    }

    /**
     * The stop time is a string. A value such as "125" sets the position to 125 s. A non-numeric
     * value is logged and leaves the position untouched.
     */
    private void updateWatchingProgress(MediaInfo info) {
        if (mVideoContent == null) return;
        if (info == null) return;
        ArrayList<FinalPlay> finalPlaysList = mVideoContent.getFinalPlaysList();
        if (finalPlaysList == null) return;
        if (finalPlaysList.size() == 0) return;

        FinalPlay finalPlay = finalPlaysList.get(0);
        try {
            int stopTime = Integer.parseInt(finalPlay.getStopTime());
            info.setVideoPositionSec(stopTime);
        } catch (Exception e) {
            Log.e(TAG, "Parser video position occur an exception , Exception =  " + e.toString());
        }
    }

    public void checkDramaEpisodeWatchProgress(MediaInfo info) {
        String streamingCpId = "";
        streamingCpId = getFAdManager().getAdCpId();
        // The play and final-list callbacks are empty here; only error and loading states are
        // forwarded to the player. When the fragment is detached, the !isOnAttach flag tells the
        // player to post the error itself.
        new CheckWatchProgressTask(true, getContext(), info, isStopDownload, streamingCpId, info) {
            @Override
            protected void playVideo(MediaInfo mediaInfo) {
            }

            @Override
            protected void callBackFinalPlayList(ArrayList<FinalPlay> finalPlayList) {
            }

            @Override
            protected void showMaintenance() {
                mDetailPagePlayer.postMaintenanceError(!isOnAttach);
            }

            @Override
            protected void showContentOffLine() {
                mDetailPagePlayer.postContentOffLineError(!isOnAttach);
            }

            @Override
            protected void showNetWorkError() {
                // A network error shows a re-login dialog while attached; otherwise the player
                // shows its own login dialog.
                if (isOnAttach) showReLoginDialog();
                else mDetailPagePlayer.showLoginDialog();
            }

            @Override
            protected void showApiError(String errorCode) {
                mDetailPagePlayer.postApiError(!isOnAttach,errorCode);
            }

            @Override
            protected void showErrorMsg(String text) {
                mDetailPagePlayer.postErrorMsg(!isOnAttach, text);
            }

            @Override
            public void showHmsCheckLoading() {
                mDetailPagePlayer.showHmsCheckLoading();
            }
        };
    }


    /**
     * While downloads run, the user picks keep or pause, which is recorded in isStopDownload
     * before the progress check. Both buttons continue playback; only that flag differs. Returns
     * without playing if the activity is gone.
     */
    public void autoPlayCheckDownloader(MediaInfo info, boolean isShortStreaming) {
        boolean hasDownloading = AppController.getInstance().getDownloadManager().isQueueRunning();
        if (hasDownloading) {
            if (getActivity() == null) return;
            FDialog.newInstance(393216)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            isStopDownload = false;

                            if (isShortStreaming) {
                                autoPlayShortStreamingCheckWatchProgress(info);
                            } else {
                                autoPlayCheckWatchProgress(info);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            isStopDownload = true;

                            if (isShortStreaming) {
                                autoPlayShortStreamingCheckWatchProgress(info);
                            } else {
                                autoPlayCheckWatchProgress(info);
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }
                    }).show(getFragmentManager(), "FDialog");

        } else {
            isStopDownload = false;

            if (isShortStreaming) {
                autoPlayShortStreamingCheckWatchProgress(info);
            } else {
                autoPlayCheckWatchProgress(info);
            }
        }
    }

    /**
     * Same prompt as autoPlayCheckDownloader, but skipped when isCheckDownloader is set. The
     * playVideo branches differ only in the watch-progress flag passed on.
     */
    public void checkDownloader(boolean isCheckWatchProgress, MediaInfo info) {
        boolean hasDownloading = AppController.getInstance().getDownloadManager().isQueueRunning();

        // Ask whether to keep downloading before playing, unless already confirmed
        if (hasDownloading && !isCheckDownloader) {
            if (getActivity() == null) return;
            FDialog.newInstance(393216)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            isStopDownload = false;

                            if (isCheckWatchProgress) {
                                playVideo(true, info);
                            } else {
                                playVideo(false, info);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            isStopDownload = true;

                            if (isCheckWatchProgress) {
                                playVideo(true, info);
                            } else {
                                playVideo(false, info);
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }
                    }).show(getFragmentManager(), "FDialog");

        } else {
            isStopDownload = false;

            if (isCheckWatchProgress) {
                playVideo(true, info);
            } else {
                playVideo(false, info);
            }
        }
    }


    /**
     * Asks whether to resume only when the media info requests a reminder; otherwise playback
     * starts from the beginning.
     */
    public void checkMovieWatchProgress(MediaInfo mediaInfo) {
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
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            playVideoContinue(mediaInfo);
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            playVideoFromStart(mediaInfo);
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }
                    }).show(getFragmentManager(), "FDialog");
        } else {
            playVideoFromStart(mediaInfo);
        }
    }

    /**
     * Playback is reset to sensor orientation before closing. An idle player is closed with the
     * content's final-play list, so that watch state goes along with it.
     */
    public void finish() {
        if (mDetailPagePlayer != null) {
            if (Utils.isVerticalDisplay()) setOrientationSensorPortrait();
            else {
                Log.i(TAG,"setOrientationSensor 10");
                setOrientationSensor();
            }

            if (mDetailPagePlayer.isPlaying() || mDetailPagePlayer.isPause()) {
                mDetailPagePlayer.closePlayer();
            } else {
                if (mVideoContent != null) {
                    MediaInfo info = mVideoContent.toMediaInfo();
                    info.updateFinalPlayList(mVideoContent.getFinalPlaysList());
                    mDetailPagePlayer.closePlayer(info);
                } else {
                    mDetailPagePlayer.closePlayer();
                }
            }
        }
        processFirebaseAdEventOnFinish();
        getFAdManager().sendOnUserBreak();
    }

    /**
     * Recomputes the target before reading it; returns 0 when no target media info exists.
     */
    public int getLastWatchStreamingId() {
        updateFinalPlayList();
        return mTargetMediaInfo == null ? 0 : mTargetMediaInfo.getStreamingId();
    }

    /**
     * Tab ids are 0 for episodes, 1 for info, 2 for about media, 3 for comments and 4 for
     * recommendations. Each call creates a new fragment and replaces the stored reference. Unknown
     * ids return null.
     */
    public Fragment getTabFragment(int position) {
        Fragment fragment;
        switch (mTabList.get(position).id) {
            case 0:
                episodeFragment = EpisodeFragment.newInstance(mVideoContent);
                episodeFragment.setOnEpisodeEventListener(getEpisodeEventListener());
                fragment = episodeFragment;
                break;
            case 1:
                infoFragment = InfoFragment.newInstance(mVideoContent);
                infoFragment.setOnInfoEventListener(getInfoEventListener());
                fragment = infoFragment;
                break;
            case 2:
                aboutMediaFragment = AboutMediaFragment.newInstance(mVideoContent);
                aboutMediaFragment.setOnAboutMediaEventListener(getAboutMediaEventListener());
                fragment = aboutMediaFragment;
                break;
            case 3:
                commentFragment = CommentFragment.newInstance(mVideoContent.getContentId(), mVideoContent.getContentType());
                commentFragment.setOnCommentFragmentEvent(getCommentEventListener());
                fragment = commentFragment;
                break;
            case 4:
                aboutRecommendFragment = AboutRecommendFragment.newInstance(mVideoContent);
                aboutRecommendFragment.setOnAboutRecommendEventListener(getAboutRecommendEventListener());
                fragment = aboutRecommendFragment;
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    /**
     * True only when the content is multi-view, multi-view is enabled in settings and the white
     * flag is off.
     */
    public boolean isMultiViewContent() {
        boolean isMultiView = false;
        if (mVideoContent == null) return isMultiView;
        boolean flag = mVideoContent.isMultiView();
        boolean isConfigMultiView = SharedPreferencesGetter.getIsMultiView();
        boolean isWhite = SharedPreferencesGetter.getIsWhite();
        if (flag && isConfigMultiView && !isWhite)
            isMultiView = true;
        return isMultiView;
    }


    /*--- Orientation ---*/
    public void notifyOnWindowFocusChanged(boolean hasFocus) {
        if (mDetailPagePlayer == null) return;
        // Display modes -1 and 0 only. Orientation follows the device setting only while playing,
        // unlocked, and not set manually.
        if (SharedPreferencesGetter.getDisplayMode() == -1 || SharedPreferencesGetter.getDisplayMode() == 0) {
            if (hasFocus && mDetailPagePlayer.isPlaying() && !mDetailPagePlayer.isPlayerControllerLock() && !isOrientationManually) {
                setOrientationByDeviceRotateSetting();
            }
        }
    }

    public void notifyScreenRotateCompleted() {
        checkDeviceAutoRotate();
        disableOrientationListener();
    }

    /*--- Fragment 生命週期 ---*/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOnAttach = true;
        mFragmentCallback = (FragmentCallback) context;
        mOnFragmentNotification = (OnFragmentOrientationListener) context;
    }

    @Override
    public void onClick(View view) {
        // The return value is discarded.
        SharedPreferencesGetter.getScope();
        switch (view.getId()) {
            case R.id.playIcon:
                sendBigDataRequest();
                goPlayStreamingFlow();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int newDeviceOrientation = newConfig.orientation;
        // Both orientation strings below are built but never used.
        int configurationOrientation = getContext().getResources().getConfiguration().orientation;

        String currentDeviceOrientation = " onConfigurationChanged new orientation = " + newDeviceOrientation;
        String deviceConfigurationOrientation = " onConfigurationChanged onConfiguration = " + configurationOrientation;

        // Player settings are cleared on every configuration change before the screen mode is
        // reapplied. Mode 1 keeps the stored fullscreen state; other modes follow the new
        // orientation.
        if(mDetailPagePlayer != null) mDetailPagePlayer.closePlayerAllSetting();

        int mode = SharedPreferencesGetter.getDisplayMode();
        if (mode == 1) requestScreenChange(mIsFullScreen);
        else requestScreenChange(newDeviceOrientation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mContentId = bundle.getInt("KEY_I_CONTENT_ID");
            mContentType = bundle.getInt("KEY_I_CONTENT_TYPE");
            // A missing recommend id defaults to "-1".
            mRecommendId = bundle.getString("KEY_S_RECOMMEND_ID", "-1");
            mEventPageId = bundle.getString("KEY_S_EVENT_PAGE_ID", null);
            mVideoContent = bundle.getParcelable("KEY_O_VIDEO_CONTENT");
            mSort = bundle.getInt("KEY_I_SORT");
        }

        mUerFeedbackEvent = new UserFeedbackEvent(getContext());

        // Drops any messages queued by an earlier instance so that none act on this new one.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        int mOrientation = getResources().getConfiguration().orientation;

        mInflaterView = inflater.inflate(R.layout.detail_movie_info_layout, container, false);
        initView(mInflaterView);

        createAdultLockPermission();

        // Content is requested only while this fragment is visible and not cached. Message 0
        // fetches by id; message 99 reuses content passed in the arguments.
        if (getUserVisibleHint()) {
            if (!isCache) {
                if (mVideoContent == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_I_CONTENT_ID", mContentId);
                    bundle.putInt("KEY_I_CONTENT_TYPE", mContentType);
                    bundle.putString("KEY_S_RECOMMEND_ID", mRecommendId);

                    // The event page id is passed on only when non-empty.
                    if (!TextUtils.isEmpty(mEventPageId)) {
                        bundle.putString("KEY_S_EVENT_PAGE_ID", mEventPageId);
                    }

                    sendMessage(0, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_O_VIDEO_CONTENT", mVideoContent);
                    sendMessage(99, bundle);
                }
            }
        }
        isViewCreated = true;

        return mInflaterView;
    }

    @Override
    public void onDestroy() {
        if (getFAdManager() != null) {
            getFAdManager().destroy();
        }

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        // The handler is nulled after its queue is cleared; every use checks for null, so late
        // posts are dropped.
        messageHandler = null;
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        isOnAttach = false;
        // The callback is cleared on detach; callers check it for null before sending.
        mFragmentCallback = null;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event){
        if(mDetailPagePlayer != null){
            // Only volume keys are forwarded to the player.
            if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
                mDetailPagePlayer.onKeyDown(keyCode,event);
            }
        }
    }

    @Override
    public void onPause() {

        if (getFAdManager() != null) {
            getFAdManager().pause();
        }
        // The member scope is captured at pause, presumably to be compared on resume.
        pauseMemberScope = isMemberScope();
        super.onPause();
    }


}
