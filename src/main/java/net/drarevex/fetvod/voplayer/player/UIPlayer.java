/*
 * Runs a video player screen. It inflates the player layout, wires the controller's buttons, seek
 * bar and gesture callbacks to a BasePlayer, and opens overlays on top of the picture: settings,
 * resolution, subtitles and audio, speed, sections, episodes, recommendations, next play, tutorial
 * and screen lock. Player events reach the PlayerCallback built in setPlayerCallback, and most are
 * relayed as Message objects to messageHandler on the main looper, which updates the seek bar,
 * spinner, play/pause icon, end-of-media flow and episode requests. Network work, such as position
 * reports, media tokens, episode pages and recommendation logs, goes through abstract methods that
 * a subclass supplies. The call order matters: setPlayerController comes first, and init must run
 * before initViews because setDefaultVolumeImage reads mAudioManager, which only init assigns.
 * initViews must in turn run before setMediaInfos, because the posted title update uses the
 * inflated controller and notify views.
 */
package net.drarevex.fetvod.voplayer.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPUtils.voSurfaceView;
import java.util.ArrayList;
import java.util.HashMap;
import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.ad.adPlayer.VideoPlayerWithAdPlayback;
import net.drarevex.fetvod.ad.object.AdObject;
import net.drarevex.fetvod.ad.object.AdResultObject;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.Thumbnail;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.NotifyView;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;
import net.drarevex.fetvod.voplayer.Tools;
import net.drarevex.fetvod.voplayer.appBehavior.AppBehaviorManager;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.listener.PlayerCallback;
import net.drarevex.fetvod.voplayer.listener.UIPlayerCallback;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.EpisodeManager;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.MediaSession;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.object.Subtitle;
import net.drarevex.fetvod.voplayer.ui.layout.CcLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ControllerLayout;
import net.drarevex.fetvod.voplayer.ui.layout.EpisodeListLayout;
import net.drarevex.fetvod.voplayer.ui.layout.MoreSettingLayout;
import net.drarevex.fetvod.voplayer.ui.layout.NextPlayLayout;
import net.drarevex.fetvod.voplayer.ui.layout.NotifyViewLayout;
import net.drarevex.fetvod.voplayer.ui.layout.RecommendLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ResolutionLayout;
import net.drarevex.fetvod.voplayer.ui.layout.SectionLayout;
import net.drarevex.fetvod.voplayer.ui.layout.SpeedLayout;
import net.drarevex.fetvod.voplayer.ui.layout.ToolBarLayout;
import net.drarevex.fetvod.voplayer.ui.layout.TutorialLayout;
import net.drarevex.fetvod.voplayer.viewsListener.SettingOnItemClickCallback;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UI與播放功能整合
 * <p>
 * Base view of the player UI. It wires click handling for the controller's buttons and the seek
 * bar's listeners, and opens the setting, section, resolution, CC and speed overlays on top of the
 * player.
 * <p>
 * Player view that maps the current media and screen shape onto controller layouts, subtitle
 * placement, resolution and zoom settings.
 * <p>
 * Abstract player view that wires one PlayerCallback into the BasePlayer and turns player events
 * into UI updates, handler messages, play-position reports, ad handling and analytics.
 * <p>
 * Abstract player view: subclasses supply the network requests and live-channel screen mode, while
 * this class holds the controller, listener and orientation state they share.
 */
public abstract class UIPlayer extends RelativeLayout {

    /**
     * Log tag used by the player callback's event logging.
     */
    public static final String TAG = "UIPlayer";

    /**
     * Bundle keys carried in handler messages. handleMessage and sendEpisodeListApiMessage write
     * and read the same text as string literals, not through these constants, so changing a value
     * here alone does not change what is read.
     */
    public static final String KEY_O_MEDIA_INFO = "KEY_O_MEDIA_INFO";
    public static final String KEY_I_MEDIA_INFO_INDEX = "KEY_I_MEDIA_INFO_INDEX";
    public static final String KEY_I_OFFSET = "KEY_I_OFFSET";
    public static final String KEY_L_POSITION = "KEY_L_POSITION";
    public static final String KEY_L_DURATION = "KEY_L_DURATION";
    public static final String KEY_B_IS_PLAYING = "KEY_B_IS_PLAYING";
    public static final String KEY_I_SUBTITLE_INDEX = "KEY_I_SUBTITLE_INDEX";
    public static final String KEY_I_LENGTH = "KEY_I_LENGTH";
    public static final String KEY_B_KEEP_SCREEN_ON = "KEY_B_KEEP_SCREEN_ON";
    public static final String KEY_I_CLOSE_REASON = "KEY_I_CLOSE_REASON";

    /**
     * Content group id and content type keys of an episode-list request message, read back in the
     * MSG_REQUEST_EPISODE_LIST_API case.
     */
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";

    // PLAYER TYPE
    public static final int PLAYER_TYPE_VOD_LANDSCAPE_ONLY = 0;
    /**
     * mPlayerType holds one of these values. The sensor VOD type makes the back button rotate the
     * screen instead of closing, and it delays the tutorial while in portrait. Only the
     * landscape-only type shows recommendations when playback ends.
     */
    public static final int PLAYER_TYPE_VOD_SENSOR = 1;
    public static final int PLAYER_TYPE_LIVE_CHANNEL_SENSOR = 2;

    // Message ID
    public static final int MSG_UPDATE_UI_SEEKBAR = 1;
    public static final int MSG_DRAMA_AUTO_PLAY_BTN_SHOW = 2;
    public static final int MSG_DRAMA_AUTO_PLAY_BTN_HIDE = 3;
    public static final int MSG_PROGRESS_BAR_SHOW = 4;
    public static final int MSG_PROGRESS_BAR_HIDE = 5;
    /**
     * Sent by the seek and buffer callbacks of the player; the handler shows or hides the loading
     * spinner through progressBarVisible.
     */
    public static final int MSG_START_BUFFER = 6;
    public static final int MSG_STOP_BUFFER = 7;

    public static final int MSG_CAST_BUTTON_SHOW = 8;
    public static final int MSG_CAST_BUTTON_HIDE = 9;
    public static final int MSG_UPDATE_UI_PLAY_PAUSE_BUTTON = 10;
    public static final int MSG_UPDATE_UI_SEEK_BAR_RESET = 11;

    /**
     * Sent by all screen buttons and, in some modes, by the back button; the handler works out the
     * landscape flag and hands it to requestScreenChanged.
     */
    public static final int MSG_SCREEN_CHANGE = 12;

    public static final int MSG_UPDATE_PLAYER_UI = 13;
    public static final int MSG_OPEN_MEDIA = 14; //一開啟影片的時候要做的動作
    public static final int MSG_MEDIA_PLAY_COMPLETE = 15; //影音播完的時候


    // UI
    public static final int AUTO_NEXT_PLAY_TIME_OUT_SEC = 10;

    public static final int MSG_AD_UPDATE_AD_REMAINING = 16; // 廣告倒數計時時間
    public static final int MSG_AD_SET_AD_INFO = 17; // 顯示廣告計數Layout
    public static final int MSG_AD_CLEAR_AD_INFO = 18; // 清除廣告計數Layout
    public static final int MSG_AD_OVER_PASS_SECOND = 19;

    public static final int MSG_CALL_PLAY_UPDATE = 20;
    public static final int MSG_SET_REMOTE_MODE = 21;
    public static final int MSG_SET_LOCAL_MODE = 22;
    public static final int MSG_UPDATE_MEDIA_TOKEN = 23;

    // Auto play
    public static final int MSG_NEXT_CHANNEL = 24;
    /**
     * Posted by mRunnableAutoPlayRemaining once per tick and once when the countdown reaches zero.
     */
    public static final int MSG_AUTO_PLAY_COUNT_UPDATE = 25;
    public static final int MSG_AUTO_PLAY_COUNT_TIME_OUT = 26;
    /**
     * MSG_REQUEST_PLAY_STOP_API is sent from onStateChanged on pause or suspend; both cases skip
     * preview media.
     */
    public static final int MSG_REQUEST_PLAY_UPDATE_API = 27;
    public static final int MSG_REQUEST_PLAY_STOP_API = 28;
    public static final int MSG_SHOW_TUTORIAL_LAYOUT = 29;
    public static final int MSG_ADJUST_LIVE_UI = 30;
    public static final int MSG_CLOSE_LOCK_TEXT_VIEW = 31;
    public static final int MSG_OPEN_LOCK_TEXT_VIEW = 32;
    public static final int MSG_UPDATE_BUTTON_TEXT = 33;
    /**
     * Queued by sendEpisodeListApiMessage with a 500 ms delay; the handler applies the per-area
     * lock before calling requestEpisodeList.
     */
    public static final int MSG_REQUEST_EPISODE_LIST_API = 34;

    // EVENT
    public static final int CLOSE_REASON_UNKNOWN_ERROR = -1;
    public static final int CLOSE_REASON_USER_BREAK_ON_PLAYING = 0;
    public static final int CLOSE_REASON_USER_BREAK_ON_STARTING = 1;
    public static final int CLOSE_REASON_SERVICE_REJECTED = 2;
    public static final int CLOSE_REASON_VIDEO_COMPLETED = 3;
    public static final int CLOSE_REASON_MEDIA_INFO_ERROR = 4;
    public static final int CLOSE_REASON_CONTENT_GET_ERROR = 5;
    public static final int CLOSE_REASON_PERMISSION_REMINDING = 6;
    public static final int CLOSE_REASON_CONTINUE_REMINDING = 7;
    public static final int CLOSE_REASON_UPDATE_MEDIA_TOKEN_ERR = 8;
    /**
     * The error paths in setPlayerCallback pass the literals 9, 16 and 17, which equal
     * CLOSE_REASON_VIDEO_STARTING_ERROR, CLOSE_REASON_VIDEO_PLAYING_ERROR and
     * CLOSE_REASON_VIDEO_DRM_EXPIRED. Keep the values in step if either side changes.
     */
    public static final int CLOSE_REASON_VIDEO_STARTING_ERROR = 9;
    public static final int CLOSE_REASON_VIDEO_PLAYING_ERROR = 16;
    public static final int CLOSE_REASON_VIDEO_DRM_EXPIRED = 17;
    public static final int CLOSE_REASON_UPDATE_TOKEN_ERR_AND_GO_PAY_PAGE = 18;
    public static final int CLOSE_REASON_USER_ON_CAST_CONNECT = 19;
    public static final int CLOSE_REASON_USER_PURCHASE_EVENT = 20;

    // Setting
    public static final int USER_WATCH_TIME_MAX = 30 * 20 * 1000; // 10 min in msec
    /**
     * performVideoForward and performVideoReverse step by a literal 10000, the same 10 seconds.
     */
    public static final int NEXT_SEEK_TIME_MILLI_SEC = 10 * 1000; // Seek 10 sec
    private static final int SEEK_POSITION_RANGE_MILLI_SEC = 1 * 1000; // Seek 1 sec
    /**
     * Matches the 800 ms that showAdLayout keeps the ad count text visible; that method uses its
     * own literal.
     */
    private static final int AD_CONUT_SHOW_TIEM = 800;

    private static final int MISSION_COMPLETED_MESSAGE_TIME = 5 * 1000;

    /**
     * Read once per instance when the view is built. onPlaybackPositionChanged reports the play
     * position only when more than this many ms have passed since mApiRecordTimeMilliSec.
     */
    public int API_CHECK_TIME_MILLI_SEC = AppConfiguration.getPlayUpdateFreq();
    /**
     * Interval for notifyPlayUpdateApiCalled on the controller, measured from
     * mCdsApiRecordTimeMilliSec in onPlaybackPositionChanged.
     */
    public int CDS_API_CHECK_TIME_MILLI_SEC = 1 * 60 * 1000; // 1min

    // Auto Next Play
    private int mAutoNextPlayCounter = AUTO_NEXT_PLAY_TIME_OUT_SEC;

    public static final int PLAYER_REQUEST_CODE = 100;

    /**
     * Built in setControllerItemOnClick and handed to the controller. The ad back button also
     * calls it with the controller's back button, so back during an ad follows the same logic.
     */
    private View.OnClickListener mControllerItemClickListener;
    /**
     * Listener for the seek bar and the toolbar's episode, resolution, next, CC and speed buttons;
     * built in setControllerSeekBarChange.
     */
    private ToolBarLayout.ThumbnailOnChanged mControllerSeekBarChangeListener;

    private View mRootView;
    private View mDecorView;
    private RelativeLayout mPlayerLayout;
    private voSurfaceView mSurfaceView;

    /**
     * Holds a Configuration.ORIENTATION_* value from notifyScreenChange or setDefaultOrientation.
     * Until one of them runs it is 0 (ORIENTATION_UNDEFINED), so isVerticalScreen and isFullScreen
     * both return false.
     */
    private int mScreenOrientation;
    /**
     * 0 is PLAYER_TYPE_VOD_LANDSCAPE_ONLY until setPlayerType changes it.
     */
    private int mPlayerType = 0;


    // Player
    private BasePlayer mPlayerController;
    /**
     * Callback object built by setPlayerCallback and registered with the controller; it is the
     * entry point for all player events.
     */
    private PlayerCallback mPlayerCallback;
    private ProgressBar mProgressBar;
    private AudioManager mAudioManager;

    /**
     * Receives finish, error, lock, purchase and volume events. callbackPlayerFinished calls it
     * without a null check, so it has to be set before any path can end playback.
     */
    private UIPlayerCallback mEventListener;
    private ViewControllerCallback mViewControllerListener;

    /**
     * Signed sum of pending button or double-tap seeks in ms: plus 10000 per forward tap, minus
     * 10000 per reverse tap. Three forward taps give 30000. executeSetPosition applies it and
     * resets it to 0.
     */
    private int mExecuteTotalPosition;
    /**
     * Debounce runnable for tap seeks; non-null while a seek is pending, cleared once it has run.
     */
    private Runnable mExecutePlayerSeek;
    private boolean mIsPlayerSeeking = false;

    private boolean mIsMute = false;
    /**
     * Cleared by open and set by the first position callback while the seek bar is not held. It
     * chooses the user-break close reason, the starting versus playing error type, and whether a
     * final position is reported.
     */
    private boolean mIsPlayed = false;
    private boolean mIsVideoCompleted;
    /**
     * Set by the replay paths; notifyUpdateMediaTokenCompleted consumes it to restart the reopened
     * item at 0 seconds.
     */
    private boolean mIsReplayVideo = false;
    /**
     * Set through set4KPlaying; it enables adding the extra codec-switch profile option in
     * onPlayerDefaultConfigCompleted.
     */
    private boolean mIs4KPlaying = false;

    // For API
    private long mApiRecordTimeMilliSec = System.currentTimeMillis();
    /**
     * Time of the last notifyPlayUpdateApiCalled; compared against CDS_API_CHECK_TIME_MILLI_SEC.
     */
    private long mCdsApiRecordTimeMilliSec = System.currentTimeMillis();

    // For Watch time ui
    private boolean mIsNeedCountWatchTime = false;

    /**
     * Grows by 1000 on each position callback while mIsNeedCountWatchTime is set, up to 600000. It
     * is reset by resetWatchingCounter and clear.
     */
    private long mCountWatchMilliSec;

    // Check if play setting duration, position, playing state need to reset e.g. playing token expired
    private boolean mIsKeepPlayConfig = false;

    // Media infos
    private ArrayList<MediaInfo> mMediainfos;
    private int mMediaInfoStartIndex;
    /**
     * Index into mMediainfos of the item now playing. Only setMediaInfos and
     * notifyUpdateMediaTokenCompleted change it; the next, previous and replay paths compute a
     * target index and pass it on.
     */
    private int mMediaInfoCurrentIndex;

    // UI
    private ControllerLayout mControllerLayout;
    private EpisodeListLayout mEpisodeLayout;
    private SpeedLayout mSpeedLayout;
    private MoreSettingLayout mMoreSettingLayout;
    private SectionLayout mSectionLayout;
    /**
     * Section points of the current media, taken from the controller's media info; the section
     * menu and the seek bar markers read it.
     */
    private ArrayList<SectionItem> mSectionPointList;
    private TextView mPreviewText;
    private TextView mClickToPay;
    /**
     * true once the tutorial has been dismissed: onTutorialCloseClick sets and persists it. The
     * handler only shows the tutorial while it is false.
     */
    private boolean mTutorialVisible;
    private TutorialLayout mTutorailLayout;
    private CcLayout mCcLayout;
    /**
     * Raw list of Episode objects. It starts as placeholders from createEmptyEpisodeData and is
     * filled as pages arrive; the episode layout shares the same list object.
     */
    private ArrayList mEpisodeArrayList;
    /**
     * Total episode count from the count response; -1 until then. It caps the sort given to the
     * next item.
     */
    private int mEpisodeRealCount = -1;
    private ImageView mBtnLock;
    private RecommendLayout mRecommendLayout;
    private NextPlayLayout mNextPlayLayout;
    private NotifyViewLayout mNotifyViewLayout;
    private ResolutionLayout mResolutionLayout;



    /**
     * Created by the first episode-list response; tracks page areas with isLoaded and isLock flags
     * so each page is requested once.
     */
    private EpisodeManager mEpisodeManager;

    /**
     * Reset when an ad is triggered or completes, and raised by one on each content pause for an
     * ad; showAdLayout shows it in the count text.
     */
    private int mAdCount;
    private TextView mAdCountText;
    private LinearLayout mAdPlayerLayout;
    private Button mAdBackButton;
    private Button mAdBuyButton;

    /**
     * One-shot flag: showMissionCompleted clears it as it shows the message, so the message
     * appears at most once per setMissionVideo(true).
     */
    private boolean mIsMissionVideo;
    private UserFeedbackObject mUserFeedbackObject;
    private ConstraintLayout mMissionMessageLayout; // 任務
    private NotifyView mMissionMessage; // 任務
    private NotifyView mLockTextView;
    private ConstraintLayout mLockViewLayout;
    private RelativeLayout mLockMaskLayout;
    private boolean mIsControllerLock = false;
    private boolean mIsLockViewVisible = false;

    private String mRecommendContentId; // Playlist 能標示是否為・推薦影片

    /**
     * Totals in ms shown as seconds in the forward and reverse hint texts; executeSetPosition
     * resets both.
     */
    private int mForwardCount;
    private int mReverseCount;

    // Counts the auto next play down once per second, then signals the time out and resets the counter
    private Runnable mRunnableAutoPlayRemaining = new Runnable() {
        @Override
        public void run() {
            messageHandler.sendEmptyMessage(MSG_AUTO_PLAY_COUNT_UPDATE);
            // Starting at 10, each run sends an update, reposts itself and decrements. Both this
            // runnable and the messages run on the main looper, so the queued update reads the
            // counter after this run has changed it. The run that finds 0 sends the time-out and
            // resets the counter to 10, so the last update shown is 10.
            if (mAutoNextPlayCounter > 0) {
                messageHandler.postDelayed(this, 1000L);
                mAutoNextPlayCounter--;
            } else {
                messageHandler.sendEmptyMessage(MSG_AUTO_PLAY_COUNT_TIME_OUT);
                mAutoNextPlayCounter = AUTO_NEXT_PLAY_TIME_OUT_SEC;
            }
        }
    };

    /**
     * Each volume gesture step removes and reposts this with a 1 s delay, so a burst of steps logs
     * one analytics event after the last step.
     */
    private Runnable volumeGestureTracking = new Runnable() {
        @Override
        public void run() {
            FirebasePlayerEvent.gestureVolume();
        }
    };

    /**
     * Debounced the same way as the volume tracker, by the brightness gesture steps.
     */
    private Runnable brightnessGestureTracking = new Runnable() {
        @Override
        public void run() {
            FirebasePlayerEvent.gestureBrightness();
        }
    };



    /**
     * Bound to the main looper, so work sent from any thread is applied on the UI thread. Public,
     * so outside code can post to it; most view changes in this class go through it.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                // play / pause state changed
                case MSG_UPDATE_UI_PLAY_PAUSE_BUTTON: {
                    // A key absent from the bundle reads as false, so a message without data hides
                    // the playing icon and lets the screen turn off.
                    boolean isKeepScreenOn = msg.getData().getBoolean("KEY_B_KEEP_SCREEN_ON");
                    boolean isVideoPlay = msg.getData().getBoolean("KEY_B_IS_PLAYING");
                    mControllerLayout.setPlayPauseIcon(isVideoPlay);
                    mRootView.setKeepScreenOn(isKeepScreenOn);
                    break;
                }
                // playback position changed
                case MSG_UPDATE_UI_SEEKBAR: {

                    if (null != msg.getData()){
                        long totalDuration = msg.getData().getLong("KEY_L_DURATION");
                        long position = msg.getData().getLong("KEY_L_POSITION");
                        // A zero duration is skipped to avoid dividing by zero. For example,
                        // position 30000 with duration 120000 gives text for 0:30 of 2:00 and a
                        // seek bar at 0.25.
                        if (0 != totalDuration){
                            mControllerLayout.setSeekBarText(position,totalDuration);
                            mControllerLayout.setSeekBarPosition((float)position/(float)totalDuration);
                        }
                    }
                    break;
                }
                // screen orientation changed
                case MSG_SCREEN_CHANGE: {
                    // On vertical-display devices the actual configuration decides the flag.
                    // Otherwise the activity's requested orientation decides it, and only
                    // SENSOR_LANDSCAPE counts as landscape.
                    if (Utils.isVerticalDisplay()){
                        int orientation = getContext().getResources().getConfiguration().orientation;
                        boolean isLandscape;
                        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            // In portrait the subtitle bounding box is reset before the screen
                            // change is requested.
                            mPlayerController.setSubtitleBoundingBox(0,0,99,0);
                            isLandscape = false;
                        } else {
                            isLandscape = true;
                        }
                        requestScreenChanged(isLandscape);
                    }else{
                        // Assumes the context is an Activity; any other context makes this cast
                        // throw.
                        int orientation = ((Activity)getContext()).getRequestedOrientation();
                        boolean isLandscape;
                        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            isLandscape = true;
                        } else {
                            isLandscape = false;
                        }
                        requestScreenChanged(isLandscape);
                    }
                    break;
                }
                case MSG_START_BUFFER: {
                    progressBarVisible(true);
                    break;
                }
                case MSG_STOP_BUFFER: {
                    progressBarVisible(false);
                    break;
                }
                // playback reached the end
                case MSG_MEDIA_PLAY_COMPLETE: {

                    // With no media list there is nothing to continue to, so completion ends the
                    // player.
                    if (null == mMediainfos){
                        callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);

                    } else {
                        synchronized (mMediainfos) {
                            BasePlayer controllerOfBasePlayer = mPlayerController;
                            MediaInfo currentMediaInfo = controllerOfBasePlayer.getMediaInfo();
                            // Streaming type 1 is the non-VOD kind, so live playback that
                            // completes simply ends the player.
                            if (currentMediaInfo.getStreamingType() == 1){
                                callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);

                            } else {
                                // Side notices and their countdown are cleared so skip prompts do
                                // not stay over the end screens.
                                if (mNotifyViewLayout != null)
                                {
                                    mNotifyViewLayout.closeRightNotifyView();
                                    mNotifyViewLayout.cancelCountdown();
                                }

                                // 試看結束
                                if (currentMediaInfo.isPreview()){

                                    // A finished preview moves straight to the next item and
                                    // returns before the position report below, so previews are
                                    // never reported.
                                    if (mViewControllerListener != null){
                                        mViewControllerListener.onNextButtonClick();
                                    }
                                    return;
                                }

                                // 本地影片
                                if (currentMediaInfo.isLocalVideo()){
                                    // Local videos end the player without a position report.
                                    callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                                    return;
                                }

                                // Reports the full duration in seconds as the final position. For
                                // example, 2,700,000 ms is reported as 2700.
                                long totalDuration = (controllerOfBasePlayer.getDuration() / 1000);
                                requestPlayUpdate(currentMediaInfo,totalDuration,0);

                                // Short streams close the menus and end the player; they never
                                // reach the next-play or recommendation views.
                                if (currentMediaInfo.isShortStreaming()) {
                                    closeAllSettingMenu();
                                    callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                                } else {
                                    // Content type 1 never gets the next-play countdown: it either
                                    // shows recommendations or ends.
                                    if (1 == mMediainfos
                                            .get(mMediaInfoCurrentIndex).getContentType()) {

                                        if (mControllerLayout != null) {
                                            mControllerLayout.hide();
                                        }
                                        closeAllSettingMenu();

                                        // Only PLAYER_TYPE_VOD_LANDSCAPE_ONLY shows recommendations;
                                        // every other type ends playback.
                                        if (mPlayerType == PLAYER_TYPE_VOD_LANDSCAPE_ONLY) {
                                            // Recommendations appear only for the landscape-only
                                            // player type; every other type finishes here.
                                            createRecommendLayout();
                                            mRecommendLayout.show();
                                            sendLogRecommendList(currentMediaInfo);

                                        } else {
                                            callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                                        }

                                        // play next and play recommend
                                    } else {

                                        // a next item is left in the media list
                                        if ((mMediainfos != null)
                                                && (mMediainfos.size() > 1)
                                                && mMediaInfoCurrentIndex != (mMediainfos.size() -1)) {

                                            // A next item exists when the list has more than one
                                            // entry and the current index is not the last. With 3
                                            // items, index 1 gets the next-play view and index 2
                                            // falls to the recommendation branch.
                                            if (mNextPlayLayout == null) {
                                                mNextPlayLayout = new NextPlayLayout(getContext());
                                            }

                                            // create next play
                                            mNextPlayLayout.setViewControllerListener(mViewControllerListener);
                                            addView(mNextPlayLayout);
                                            // The countdown restarts from 10 every time the view
                                            // opens; it is the same value as
                                            // AUTO_NEXT_PLAY_TIME_OUT_SEC written as a literal.
                                            mAutoNextPlayCounter = 10; // auto count down second
                                            mNextPlayLayout.setCountdownText(mAutoNextPlayCounter);

                                            // hide controller
                                            if (mControllerLayout != null) {
                                                mControllerLayout.hide();
                                            }
                                            closeAllSettingMenu();

                                            // 自動連播開啟
                                            boolean isNextAutoPlayOpen = (getPlayerConfig() == null || getPlayerConfig().isAutoNextPlay()) ? true: false;

                                            // A null player config counts as auto-next enabled.
                                            // When enabled, the first tick comes after 1 s; when
                                            // disabled, the view waits for a button press and the
                                            // countdown text is hidden.
                                            if (isNextAutoPlayOpen){
                                                mNextPlayLayout.setCountdownTextVisible(View.VISIBLE);
                                                messageHandler.postDelayed(mRunnableAutoPlayRemaining,1000);
                                            } else {
                                                mNextPlayLayout.setCountdownTextVisible(View.GONE);
                                            }
                                            if (mControllerLayout != null) {
                                                mControllerLayout.controllerVisible(false,false);
                                            }
                                            // The flag passed is whether the current index is past
                                            // 0.
                                            mNextPlayLayout.show(mMediaInfoCurrentIndex != 0);

                                        } else {
                                            // Last item or single item: the recommendation view is
                                            // built. For non-landscape-only types it is hidden and
                                            // removed again at once before the player finishes.
                                            createRecommendLayout();
                                            if (mControllerLayout != null) {
                                                mControllerLayout.hide();
                                            }
                                            closeAllSettingMenu();

                                            if (mPlayerType == PLAYER_TYPE_VOD_LANDSCAPE_ONLY) {
                                                mRecommendLayout.show();
                                                sendLogRecommendList(currentMediaInfo);

                                            } else {
                                                // Hides and detaches the view that
                                                // createRecommendLayout just attached, so nothing is
                                                // left on screen after the finish callback.
                                                mRecommendLayout.hide();
                                                removeView(mRecommendLayout);

                                                callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    break;
                }
                // refresh speed and resolution texts of the controller
                case MSG_UPDATE_BUTTON_TEXT: {
                    if (null == mControllerLayout) return;
                    // The speed label is found by exact float equality against FFRATE_TYPE; if no
                    // entry matches, the button text is empty.
                    float playSpeed = mPlayerController.getConfig().getVideoSpeed();
                    String playSpeedText = "";
                    for(int index = 0; index < PlayerConfiguration.FFRATE_TYPE.length; index++){
                        if (playSpeed == PlayerConfiguration.FFRATE_TYPE[index]){
                            playSpeedText = PlayerConfiguration.FFRATE_TEXT[index];
                            break;
                        }
                    }
                    mControllerLayout.setSpeedButtonText(playSpeedText);

                    int currentVideoM3u8Profile = mPlayerController.getConfig().getVideoProfile();
                    int currentBitRate = mPlayerController.getConfig().getBitRate();

                    ArrayList<ProfileProperty> profileProperties = mPlayerController.getVideoProfiles();

                    String playResolutionText = "";
                    // A profile of 0 or less means no fixed height is set and uses the generic
                    // profile-menu text. A null profile list leaves the text empty.
                    if (currentVideoM3u8Profile <= 0){
                        playResolutionText = getContext().getString(R.string.player_setting_menu_profile_text);
                    } else {
                        if (null == profileProperties){
                            // use default
                        } else {

                            // user define max bit rate
                            boolean isUserDefineMaxBitRate = false;
                            // Entries 1 and 2 both 1080 pixels tall mark a list with two 1080
                            // variants. Index 1 then gets the max-bit-rate label, but only when
                            // both the configured height and bit rate match it. For example, with
                            // [generic, 1080@A, 1080@B] and config 1080@A the label is max bit
                            // rate; with 1080@B it falls through to the plain 1080 text.
                            if (profileProperties.size() >= 3) {

                                int firstResolution = profileProperties.get(1).getResolutionHeight();
                                int secondResolution = profileProperties.get(2).getResolutionHeight();

                                if (firstResolution == 1080 && secondResolution == 1080) {
                                    isUserDefineMaxBitRate = true;
                                }
                            }

                            // Only index 1 can satisfy the condition, so the loop either labels it
                            // on the first pass or leaves the text empty.
                            for (int index = 1; index < profileProperties.size(); index++) {
                                ProfileProperty userProperty = profileProperties.get(index);
                                int transIntIfBitRateM = userProperty.getBitRateToInt();
                                int resolutionHeight = userProperty.getResolutionHeight();

                                if (isUserDefineMaxBitRate && (index == 1 && currentVideoM3u8Profile == 1080) && (currentVideoM3u8Profile == resolutionHeight && currentBitRate == transIntIfBitRateM)){
                                    playResolutionText = (getContext() == null ? "最高": getContext().getString(R.string.profile_max_bit_rate_text));
                                    break;
                                }
                            }

                            if (TextUtils.isEmpty(playResolutionText)){
                                // Heights over 1080 use the 4K text. Other heights are formatted
                                // into the resolution suffix; for example, 720 becomes that string
                                // with "720" in it.
                                if (currentVideoM3u8Profile > 1080){
                                    playResolutionText = getContext().getString(R.string.player_profile_option_4k);
                                } else {
                                    playResolutionText = String.format(getResources().getString(R.string.player_resolution_item_suffix), currentVideoM3u8Profile + "");
                                }
                            }
                        }
                    }

                    mControllerLayout.setResolutionText(playResolutionText);

                    break;
                }
                // request an episode list
                case MSG_REQUEST_EPISODE_LIST_API: {
                    if (null == msg.getData()) break;
                    int contentId = msg.getData().getInt("KEY_I_CONTENT_ID");
                    int contentType = msg.getData().getInt("KEY_I_CONTENT_TYPE");
                    int offset = msg.getData().getInt("KEY_I_OFFSET");
                    int length = msg.getData().getInt("KEY_I_LENGTH");

                    // refresh get
                    if (1 == length){
                        // A length of 1 is the count request that setMediaInfo sends. It always
                        // goes out and bypasses the area lock.
                        requestEpisodeList(contentId, contentType, offset, length);
                        break;
                    }

                    // cache data
                    if (null != mEpisodeManager){
                        // Page requests go out only if the area holding the offset is not locked
                        // yet. Locking it here keeps repeated scroll checks from requesting the
                        // same page twice. Without an EpisodeManager the message is dropped.
                        EpisodeManager.Area currentArea = mEpisodeManager.checkPosition(offset);
                        if (!currentArea.isLock){
                            currentArea.isLock = true;
                            requestEpisodeList(contentId, contentType, offset, length);
                        }
                    }
                    break;
                }
                // report the current play position
                case MSG_REQUEST_PLAY_UPDATE_API: {
                    // The return here ends handleMessage just as break would.
                    if (null == mPlayerController) return;
                    MediaInfo player = mPlayerController.getMediaInfo();
                    if (player.isPreview()){
                        return;
                    } else {
                        // A position of 0 is not reported, and preview media is never reported.
                        long streamPosition = msg.getData() != null ? msg.getData().getLong("KEY_L_POSITION") : 0;
                        if (0 != streamPosition) requestPlayUpdate(player, streamPosition,0);
                        break;
                    }
                }
                // report play stop
                case MSG_REQUEST_PLAY_STOP_API: {
                    // Sent on pause or suspend; preview media skips the stop report.
                    MediaInfo currentPlayer = mPlayerController.getMediaInfo();
                    if (!currentPlayer.isPreview()){
                        requestPlayStop(currentPlayer);
                    }
                    break;
                }
                // go on with the next item
                case MSG_AUTO_PLAY_COUNT_TIME_OUT: {
                    // The time-out acts only while a next-play view exists. It tags the play-next
                    // analytics with type 2, where the next-episode button uses type 3.
                    if (mViewControllerListener != null && mNextPlayLayout != null){
                        FirebasePlayerEvent.setPlayNextType(2);
                        mViewControllerListener.onNextButtonClick();
                    }
                    break;
                }
                // update the next play countdown
                case MSG_AUTO_PLAY_COUNT_UPDATE: {
                    if (mNextPlayLayout != null){
                        mNextPlayLayout.setCountdownText(mAutoNextPlayCounter);
                    }
                    break;
                }
                // show the lock text
                case MSG_OPEN_LOCK_TEXT_VIEW:{
                    if(mLockTextView == null || getContext() == null)
                        break;
                    mLockTextView.setVisibility(View.VISIBLE);
                    mLockTextView.show(getContext().getString(R.string.player_lock_text));
                    break;
                }
                // hide the lock text
                case MSG_CLOSE_LOCK_TEXT_VIEW:{
                    if(mLockTextView == null)
                        break;
                    mLockTextView.setVisibility(View.GONE);
                    break;
                }
                // show the tutorial
                case MSG_SHOW_TUTORIAL_LAYOUT:{
                    // Live media is skipped. For other media the tutorial waits until playback
                    // passes 15000 ms; these early returns do not reschedule, so another
                    // MSG_SHOW_TUTORIAL_LAYOUT is needed later.
                    MediaInfo mediaInfo = mPlayerController.getMediaInfo();

                    if (mediaInfo == null || mediaInfo.getStreamingType() == 1) {
                        break;
                    }
                    if (mPlayerController != null
                            && 15000L > mPlayerController.getPosition()) {
                        break;
                    }

                    // Shown only if it has not been dismissed yet and the player is playing. A
                    // sensor-type player in portrait retries every 3 s until the screen turns.
                    if (!mTutorialVisible && mPlayerController.isPlaying()){

                        // retry later in this state
                        if (mPlayerType == PLAYER_TYPE_VOD_SENSOR && (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT)){
                            sendEmptyMessageDelayed(MSG_SHOW_TUTORIAL_LAYOUT, 3000);
                            break;
                        }

                        // An existing tutorial view is hidden and detached, then added again
                        // below, so it ends up above the other overlays.
                        if (null == mTutorailLayout){
                            mTutorailLayout = new TutorialLayout(getContext());
                        } else {
                            mTutorailLayout.hide();
                            removeView(mTutorailLayout);
                        }

                        mTutorailLayout.setViewControllerListener(mViewControllerListener);


                        if (mRecommendLayout != null) {
                            mRecommendLayout.hide();
                        }

                        if (mNextPlayLayout != null) {
                            mNextPlayLayout.hide();
                        }

                        closeAllSettingMenu();
                        controllerVisible(false,false);

                        mTutorailLayout.show();
                        addView(mTutorailLayout);
                    }
                    break;
                }
                default: break;
            }
        }
    };

    /**
     * Showing the controller also shows the lock button. When isOverTime is true, the 3 s
     * hideControllerTask restarts. Hiding the controller hides the lock button at once.
     */
    private void controllerVisible(boolean visible, boolean isOverTime){
        if (null != mControllerLayout && null != messageHandler){
            mControllerLayout.controllerVisible(visible, isOverTime);

            if (visible) {
                showLockLayout();
                if (isOverTime){
                    messageHandler.removeCallbacks(hideControllerTask);
                    messageHandler.postDelayed(hideControllerTask,3000);
                }
            } else {
                hideLockLayout();
            }
        }
    }

    public UIPlayer(Context context) {
        super(context);
    }

    /**
     * Removes the child first because ViewGroup.addView throws if the view already has a parent;
     * removing a view that is not a child does nothing. This makes re-adding an overlay also move
     * it to the top.
     */
    private void addView(ViewGroup addLayout){
        this.removeView(addLayout);
        super.addView(addLayout);
    }

    /**
     * Finds the list entry whose language equals the given one, copies its bit rate, channel
     * count, codec, index and description into the given object, and returns its position. No
     * match, a null argument or an empty list all return 0, the same as a match at position 0.
     */
    private int audioPropertyToIndex(ArrayList<AudioProperty> audioPropertyList, AudioProperty audioProperty){
        if (null == audioPropertyList) return 0;
        if (null == audioProperty) return 0;
        if (0 == audioPropertyList.size()) return 0;
        for(int index=0;index<audioPropertyList.size();index++){
            AudioProperty property = audioPropertyList.get(index);
            if (property.getLanguage().equals(audioProperty.getLanguage())){
                audioProperty.setBitRate(property.getBitRate());
                audioProperty.setChannelcount(property.getChannelcount());
                audioProperty.setCodec(property.getCodec());
                audioProperty.setIndex(property.getIndex());
                audioProperty.setDescription(property.getDescription());
                return index;
            }
        }
        return 0;
    }
    /**
     * Reports whether any profile carries the given index. It checks for the -2 and -3
     * codec-switch entries before adding them, so they are not added twice.
     */
    private boolean check4KProfileOption(ArrayList<ProfileProperty> profilePropertyList, int check4KIndex){

        if (null == profilePropertyList) return false;
        if (profilePropertyList.size() == 0) return false;

        boolean isContain4KProfile = false;
        for (ProfileProperty index : profilePropertyList) {
            if (index.getIndex() == check4KIndex) {
                isContain4KProfile = true;
                break;
            }
        }
        return isContain4KProfile;
    }

    /**
     * Caps counting at 600000 ms. With +1000 per position callback, the 601st call after a reset
     * stops counting and stores the over-time flag.
     */
    private void countWatchTime(){
        // count active time
        if (mIsNeedCountWatchTime) {
            if (mCountWatchMilliSec < 600000L) {
                mCountWatchMilliSec += 1000;
            } else {
                mIsNeedCountWatchTime = false;
                SharedPreferencesSetter.setIsUserWatchingExceedTime(true);
            }
        }
    }

    /**
     * Builds mEpisodeRealCount placeholder episodes named "N/A", with sorts 1 to count, so the
     * list has its full length before pages arrive. A count of 0 or -1 gives an empty list.
     */
    private void createEmptyEpisodeData(){
        mEpisodeArrayList = new ArrayList<>();
        for (int index = 0; index < mEpisodeRealCount;index++){
            Episode episode = new Episode();
            episode.setEpisodeName("N/A");
            episode.setSort(index + 1);
            episode.setPlayStatus(0);
            mEpisodeArrayList.add(episode);
        }
    }
    /**
     * Reuses one recommendation view and rebinds it to the current item's recommendations and
     * content type. It attaches the view but leaves showing it to the caller. Without a media list
     * it does nothing.
     */
    private void createRecommendLayout(){
        if (null == mMediainfos) return;

        if (null == mRecommendLayout){
            mRecommendLayout = new RecommendLayout(getContext());
        }
        final MediaInfo currentMediaInfo = mMediainfos.get(mMediaInfoCurrentIndex);

        mRecommendLayout.setRecommendType(currentMediaInfo.getContentType());
        mRecommendLayout.setViewControllerListener(mViewControllerListener);
        mRecommendLayout.setRecommendList(currentMediaInfo.getRecommendArrayList());
        mRecommendLayout.createRecommendList();
        addView(mRecommendLayout);
    }



    /**
     * 於螢幕下方 Toolbar的顯示
     * 將工具欄的按鈕全部設為disable狀態
     */
    private void disableToolBarButton() {
        // Called from open so the toolbar stays disabled until onRenderStart enables it again 1 s
        // after rendering begins.
        if (mControllerLayout == null)
            return;
        mControllerLayout.setCcButtonEnable(false);
        mControllerLayout.setSpeedButtonEnable(false);
        mControllerLayout.setResolutionButtonEnable(false);
        mControllerLayout.setNextEpisodeButtonEnable(false);
        mControllerLayout.setEpisodeListButtonEnable(false);
    }
    /**
     * 於螢幕下方 Toolbar的顯示
     * 設為false -- 則按鈕呈現disable狀態，設為true--則按鈕狀態呈現enable
     * @param isEnable: 設定工具欄收合存在下按鈕可顯示狀態
     */
    private void enableToolBarButton(boolean isEnable) {
        if (mControllerLayout == null)
            return;
        // 判斷當前情況有無資訊
        if (getCurrentMediaInfo() == null)
            return;
        // The CC, speed, resolution and episode-list buttons follow isEnable. Nothing happens
        // before a controller and current media exist.
        mControllerLayout.setCcButtonEnable(isEnable);
        mControllerLayout.setSpeedButtonEnable(isEnable);
        mControllerLayout.setResolutionButtonEnable(isEnable);
        // 進行下一集按鈕狀態顯示之調整
        if (mMediainfos == null || mMediainfos.size() <= 1 || mMediaInfoCurrentIndex == mMediainfos.size() - 1) {
            // The next-episode button ignores isEnable: it is enabled whenever a later item exists
            // in the list, and disabled otherwise.
            mControllerLayout.setNextEpisodeButtonEnable(false);
        } else {
            mControllerLayout.setNextEpisodeButtonEnable(true);
        }
        // 進行選 集列表按鈕狀態顯示之調整
        mControllerLayout.setEpisodeListButtonEnable(isEnable);
    }

    /**
     * 執行拖曳倒數條快轉或倒轉影片
     */
    private void executeSeekPercentage() {
        // 獲取seekbar的百分比
        int percentage = mControllerLayout.getSeekBarProgressByPercentage();

        // 獲取影片的總時長
        long totalPlayTime = mPlayerController.getDuration();

        // 如果快轉的百分比超過100%則直接為影片總時長減2秒
        if (percentage >= 100.0f) {
            // A seek at 100 percent lands 2 s before the end instead of on the last frame.
            mPlayerController.setPosition(totalPlayTime - 2000);
        }
        // 若否， 則直接設定
        else {
            // Divides before multiplying, so the duration is truncated to whole hundredths first.
            // For example, 3,600,000 ms at 25 percent gives 36000 × 25 = 900,000.
            long time = (totalPlayTime / 100) * percentage;
            mPlayerController.setPosition(time);
        }
        // 將mExecutePlayerSeek 設為null & 進行seek bar 的重置
        mExecutePlayerSeek = null;
        mControllerLayout.setSeekBarPress(false);
    }

    /**
     * 執行設定position
     */
    private void executeSetPosition() {
        // 判斷正向或負向
        if (mExecuteTotalPosition > 0) {
            // 獲取當前影片播放的時間
            long newPosition = mPlayerController.getPosition() + mExecuteTotalPosition;
            // 如果新的播放時間未超過總時長則正常執行, 若否, 則直接是總時長 - 1秒
            if (newPosition < mPlayerController.getDuration())
                mPlayerController.setPosition(newPosition);
            else
                mPlayerController.setPosition(mPlayerController.getDuration() - 1000);
        } else {
            // 負向
            // 獲取當前影片播放的時間
            long newPosition = mPlayerController.getPosition() - Math.abs(mExecuteTotalPosition);
            // 如果新的播放時間小於零, 則直接是0, 若否, 正常執行
            newPosition = (newPosition >= 0) ? (mPlayerController.getPosition() - Math
                    .abs(mExecuteTotalPosition)) : 0;
            // Forward offsets stop at duration minus 1000: 60000 + 30000 on a long video gives
            // 90000, and 3,590,000 + 20,000 on a 3,600,000 ms video gives 3,599,000. Reverse
            // offsets past the start clamp to 0: 5000 minus 20000 gives 0. Playback resumes
            // afterwards because the tap handlers paused it.
            mPlayerController.setPosition(newPosition);
        }

        // 判斷當前是否被暫停
        if (mPlayerController.isPause()) mPlayerController.play();

        // 將相關view 設為初始狀態
        mControllerLayout.setForwardReverseTextViewHide();

        // 將相關參數設定為初始狀態
        mExecutePlayerSeek = null;
        // Clearing the runnable and the counters lets the next tap start a fresh burst from 0.
        mExecuteTotalPosition = 0;
        mForwardCount = 0;
        mReverseCount = 0;
        mControllerLayout.setSeekBarPress(false);
    }


    /**
     * 根據streamingId求得集數
     *
     * @param streamingId 影片的streamingId
     * @return 集數，找不到則為-1
     */
    private int findSortByStreamingId(int streamingId) {
        // 判空
        if (mEpisodeArrayList == null)
            return -1;
        else if (mEpisodeArrayList.size() == 0)
            return -1;

        // Callers treat -1 as "not in the loaded list" and then derive the sort from the
        // neighbouring item instead.
        int sort = -1;
        // 遍歷全集列表，找到當前streamingId相匹配的，並取該集的索引
        // 起始從index=1開始
        for (int i = 1; i < mEpisodeArrayList.size(); i++) {
            Episode tmpEpisode = (Episode) mEpisodeArrayList.get(i);
            // 失敗
            if (tmpEpisode == null)
                continue;
            // 成功，更新sort
            if (tmpEpisode.getStreamingId() == streamingId) {
                sort = tmpEpisode.getSort();
                break;
            }
        }

        return sort;
    }

    /**
     * 獲取當前集數，最小為1
     *
     * @return 當前集數，無影片資訊時為-1
     */
    private int getCurrentEpisodeSort() {
        // 排除有null的情況
        MediaInfo mediaInfo = getCurrentMediaInfo();

        if (mediaInfo == null)
            return -1;

        // The current media's sort is returned, but never less than 1: a sort of 0 or -2 becomes
        // 1. Without media the result is -1.
        int sort = mediaInfo.getSort();

        if (sort <= 0)
            sort = 1;

        return sort;
    }

    /**
     * DRM類型
     *
     * @return "HLS"、"-1"(無DRM)或"DASH"，無播放器時為null
     */
    private String getVideoDrmType() {
        String drmType = null;
        // The checks run in order: HLS DRM first, then none, and anything else is reported as
        // "DASH".
        if (mPlayerController == null) {
            return drmType;
        } else {
            if (mPlayerController.isHlsDrm()) {
                drmType = "HLS";
            } else if (mPlayerController.isNoneDrm()) {
                drmType = "-1";
            } else {
                drmType = "DASH";
            }
        }
        return drmType;
    }


    /**
     * 類別:影片播放器
     * 功能: 隱藏在螢幕右方的Lock Button
     */
    private void hideLockLayout() {

        // In portrait only the lock button is hidden and the mask is left as it is. In landscape
        // both are hidden, except for live or absent media, where nothing changes.
        if (isVerticalScreen()) {
            mLockViewLayout.setVisibility(View.GONE);
        } else {
            MediaInfo mediaInfo = getCurrentMediaInfo();
            if (mediaInfo == null) {
                return;
            }
            if (mediaInfo.getStreamingType() == 1) {
                return;
            }
            mLockMaskLayout.setVisibility(View.GONE);
            mLockViewLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Creates the episode view once, binds it to the shared placeholder list and the controller
     * listener, and leaves it hidden. It also installs the callback through which scrolling asks
     * for more pages.
     */
    private void initEpisodeListLayout() {
        if (mEpisodeLayout == null) {
            mEpisodeLayout = new EpisodeListLayout(getContext());
        }
        mEpisodeLayout.setVisibility(GONE);
        mEpisodeLayout.setEpisodeList(mEpisodeArrayList);
        mEpisodeLayout.setViewControllerListener(mViewControllerListener);
        // 設定網絡請求委託
        mEpisodeLayout.setRequestApiCallback(new EpisodeListLayout.RequestApiInterface() {
            @Override
            public void OnCheckPosition(int position) {
                // 判斷當前實際可執行位置
                EpisodeManager.Area area = mEpisodeManager.
                        checkPosition(position);
                // 判空
                if (area == null) {
                    // The callback dereferences mEpisodeManager. notifyRequestEpisodeListCompleted
                    // creates the manager before it calls this setup, and the callback stops early
                    // for areas that are already loaded or locked, or when there is no current
                    // media.
                    return;
                }
                // 判斷當前位置是否已有資料
                if (area.isLoaded) {
                    return;
                }
                // 獲取當前影片資訊
                MediaInfo mediaInfo = getCurrentMediaInfo();
                // 判空
                if (mediaInfo == null) {
                    return;
                }
                // 判斷當前位置是否已被執行網絡連接
                if (area.isLock) {
                    return;
                }

                // Always asks for 20 episodes from the area's start; the handler re-checks and
                // sets the lock when the message arrives 500 ms later.
                sendEpisodeListApiMessage(mediaInfo.getContentGroupId(),
                        mediaInfo.getContentType(),
                        area.start,
                        20);


            }
        });
    }

    /**
     * 類別: 影片播放器
     * 功能: 鎖住功能的按鈕
     * 措施: 設置內部參數值 & 配置鎖住按鈕的樣子 & 設置按鈕的單機功能
     */
    private void initLockView() {
        // Resets to unlocked with the unlock icon. Each click flips mIsControllerLock and then
        // calls lock or unlock, which set the flag again themselves.
        mIsControllerLock = false;
        mLockTextView.setVisibility(GONE);
        mBtnLock.setVisibility(View.VISIBLE);
        mBtnLock.setContentDescription(getContext().getString(R.string.unlockedBtn));//未鎖定螢幕按鍵
        mBtnLock.setImageResource(R.drawable.player_fun_unlock);
        mLockMaskLayout.setVisibility(View.GONE);
        // Each click also records the new lock state for analytics.
        mBtnLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // 鎖住功能按下時候的參數處理
                mIsControllerLock = !mIsControllerLock;
                // 若是鎖住
                if (mIsControllerLock) {
                    mBtnLock.setContentDescription(getContext().getString(R.string.lockedBtn));//鎖定螢幕按鍵
                    lock();
                } else {
                    mBtnLock.setContentDescription(getContext().getString(R.string.unlockedBtn));//未鎖定螢幕按鍵
                    unlock();
                }
                // FirebaseAnalytics - 螢幕鎖定切換
                FirebasePlayerEvent.switchScreenLock(mIsControllerLock);
            }
        });

    }

    /**
     * 類別: 影片播放器
     * 功能: 將MediaSession中記錄的值設定到播放器配置
     */
    private void loadPlayConfigFromMediaSession() {
        // Copies nine session values into the player configuration. Nothing is copied unless both
        // the configuration and the session exist.
        PlayerConfiguration playerConfig = getPlayerConfig();
        MediaSession mediaSession = getPlayerController().getMediaSession();

        // 播放器配置與播放session皆存在時才設定
        if ((playerConfig != null) && (mediaSession != null)) {
            // 1.畫面比例調整
            playerConfig.setZoomMode(mediaSession.getZoomMode());

            // 2.聲音聲道調整
            playerConfig.setAudioProperty(mediaSession.getAudioProperty());

            // 3.直播分段點
            playerConfig.setSectionPointVisible(mediaSession.getSectionPointVisible());

            // 4.字幕大小調整
            playerConfig.setSubtitleSize(mediaSession.getSubtitleSize());

            // 5.播放的影片設定檔
            playerConfig.setVideoProfile(mediaSession.getVideoProfile());

            // 6.播放的碼率
            playerConfig.setBitRate(mediaSession.getBitRate());

            // 7.字幕背景顯示或關閉
            playerConfig.setSubtitleBackgroundVisible(mediaSession.getSubtitleBackgroundVisible());

            // 8.字幕的語系
            if (getCurrentMediaInfo() == null
                    || getCurrentMediaInfo().getSubtitleArrayList() == null) {
                // With no current media or no subtitle list, the first subtitle is chosen.
                playerConfig.setVideoSubtitle(0);
            } else {
                // 判斷當前的播放配置記錄的字幕位置是否和當前影片的字幕匹配，不匹配則從預設字幕開始
                if (mediaSession.getVideoSubtitlePosition() >= getCurrentMediaInfo()
                        .getSubtitleArrayList().size()) {
                    // A stored subtitle position that no longer fits the new media falls back to
                    // 0. For example, position 3 against a list of 2 becomes 0.
                    playerConfig.setVideoSubtitle(0);
                } else {
                    playerConfig.setVideoSubtitle(mediaSession.getVideoSubtitlePosition());
                }
            }

            // 9.播放影片的倍速
            playerConfig.setVideoSpeed(mediaSession.getVideoSpeed());
        }
    }

    /**
     * 類別: 影片播放器
     * 功能: 執行控制鎖定
     * 措施:
     * 1.改變控制鎖定的狀態設為true(表示已經鎖定)
     * 2.設定鎖住按鈕的圖案
     * 3.鎖住control frame layout的功能
     * 4.顯示鎖住的遮罩
     */
    private void lock() {
        // The lock text is shown now and hidden 3 s later, and the lock-button hide timer restarts
        // at the same 3 s.
        if (messageHandler == null) return;

        // 改變控制鎖定的狀態設為true(表示已經鎖定)
        mIsControllerLock = true;
        // 設定鎖住按鈕的圖案
        mBtnLock.setImageResource(R.drawable.player_fun_lock);
        // 鎖住control frame layout
        mControllerLayout.lock();
        // 鎖住播放的螢幕
        // 螢幕浮上遮罩
        mLockMaskLayout.setVisibility(VISIBLE);
        // 執行 鎖住時候的事件
        if (mEventListener != null) {
            mEventListener.onLockClick(mBtnLock);
        }

        // Pending show and hide messages are dropped first, so fast toggling never leaves an old
        // hide message to cut the new text short.
        messageHandler.removeMessages(MSG_OPEN_LOCK_TEXT_VIEW);
        messageHandler.removeMessages(MSG_CLOSE_LOCK_TEXT_VIEW);
        messageHandler.sendEmptyMessage(MSG_OPEN_LOCK_TEXT_VIEW);
        messageHandler.sendEmptyMessageDelayed(MSG_CLOSE_LOCK_TEXT_VIEW, 3000L); // default controller hide time

        // lock的功能
        // 將計時器功能狀態最初化 & 創建隱藏lock button之計時器
        messageHandler.removeCallbacks(hideControllerTask);
        // hideControllerTask only runs hideLockLayout.
        messageHandler.postDelayed(hideControllerTask, 3000L);
    }

    /**
     * 執行影片快轉
     */
    private void performVideoForward() {
        // 執行信息送出
        if (mExecutePlayerSeek == null) {
            // Each tap restarts a 1 s timer, so taps less than 1 s apart add up and a single seek
            // runs after the last one.
            mExecutePlayerSeek = new Runnable() {

                @Override
                public void run() {
                    executeSetPosition();
                }
            };
            messageHandler.postDelayed(mExecutePlayerSeek, 1000);
        } else {
            messageHandler.removeCallbacks(mExecutePlayerSeek);
            messageHandler.postDelayed(mExecutePlayerSeek, 1000);
        }

        // 進行功能
        // 若當前影片播放中,則先暫停
        if (mPlayerController.isPlaying()) mPlayerController.pause();

        // 獲取當前影片位置
        long current = mPlayerController.getPosition();

        // 獲取影片總長度
        long duration = mPlayerController.getDuration();

        // Playback is paused while taps add up. For example, at 50 s of a 60 s video, two taps
        // give an offset of 20000, a preview clamped to 60000 and a hint of 20 seconds.
        // executeSetPosition then seeks to 59000.
        mExecuteTotalPosition += 10000;
        mForwardCount += 10000;

        // 更新秒數
        mControllerLayout.setSeekBarPress(true);

        // 根據總長度獲取當前倒數條的位置
        long seekBarPosition = (mExecuteTotalPosition + current > duration) ? duration : (current + mExecuteTotalPosition);
        // The preview divides by the duration, so it relies on a duration above 0.
        mControllerLayout.setSeekBarPosition((float) seekBarPosition / duration);
        mControllerLayout.setForwardText(String.format(getResources().getString(R.string.player_forword_text), mForwardCount / 1000)); //快轉X秒
        mControllerLayout.setSeekBarText(seekBarPosition, duration);

        FirebasePlayerEvent.clickForward();
    }

    /**
     * 執行影片逆轉
     */
    private void performVideoReverse() {
        // 執行信息送出
        if (mExecutePlayerSeek == null) {
            // Same debounce as forward: taps within 1 s merge into one seek that runs 1 s after
            // the last tap.
            mExecutePlayerSeek = new Runnable() {

                @Override
                public void run() {
                    executeSetPosition();
                }
            };
            messageHandler.postDelayed(mExecutePlayerSeek, 1000);
        } else {
            messageHandler.removeCallbacks(mExecutePlayerSeek);
            messageHandler.postDelayed(mExecutePlayerSeek, 1000);
        }

        // 進行功能
        // 若當前影片播放中,則先暫停
        if (mPlayerController.isPlaying()) mPlayerController.pause();

        // 獲取當前影片位置
        long current = mPlayerController.getPosition();

        // 獲取影片總長度
        long duration = mPlayerController.getDuration();

        // mExecuteTotalPosition goes negative here, while mReverseCount grows positive for the
        // hint text. Forward and reverse taps in one burst offset each other in the seek, but each
        // text counts only its own taps.
        mExecuteTotalPosition -= 10000;
        mReverseCount += 10000;

        // 更新秒數
        mControllerLayout.setSeekBarPress(true);
        // 根據總長度獲取當前倒數條的位置
        long seekBarPosition = ( current - Math.abs(mExecuteTotalPosition) >= 0) ? (current - Math.abs(mExecuteTotalPosition)) : 0;
        // The preview clamps at 0. For example, at 15 s after two reverse taps, 15000 minus 20000
        // shows 0.
        mControllerLayout.setSeekBarPosition((float) seekBarPosition / duration);
        mControllerLayout.setReverseText(String.format(getResources().getString(R.string.player_reverse_text), mReverseCount / 1000));//倒退X秒
        mControllerLayout.setSeekBarText(seekBarPosition, duration);

        FirebasePlayerEvent.clickBackward();
    }



    /**
     * 執行網絡請求，取得更多集數
     */
    private void processEpisodeListApi() {
        // 獲取當前影片資訊
        MediaInfo mediaInfo = getCurrentMediaInfo();
        // 獲取當前集數
        int sort = mediaInfo.getSort();
        // Requires current media and an existing mEpisodeManager; it is only called right after
        // the manager is created.
        int contentGroupId = mediaInfo.getContentGroupId();
        int contentType = mediaInfo.getContentType();
        // Turns the 1-based sort into a 0-based offset, with a floor of 0. For example, sort 5
        // gives offset 4, and sort 0 gives 0.
        sort = (sort - 1 < 0) ? 0 : sort - 1;

        mEpisodeManager.enable(true);

        // Requests the 20-item page of the area that holds the current episode, so the open list
        // shows it first.
        EpisodeManager.Area area = mEpisodeManager.checkPosition(sort);

        sendEpisodeListApiMessage(contentGroupId, contentType,
                area.start,
                20);
    }


    /**
     * 類別:影片播放器
     * 功能: 發起錯誤時的監控
     *
     */
    private void processPlayerErrorAnalytics(int what, int extra, int url) {
        // Only fills mUserFeedbackObject with a snapshot of the current playback; nothing is sent
        // here. Without current media it does nothing.
        MediaInfo mediaInfo = getCurrentMediaInfo();
        if (mediaInfo == null) {
            return;
        }
        // Reads the host before the null check on mUserFeedbackObject, so it needs a controller
        // either way.
        String address = mPlayerController.getStreamingHost();
        if (mUserFeedbackObject != null) {
            String streamingId = "";
            String errorCode1 = "";
            String errorCode2 = "";
            String memberId = "";
            String drmType = "";
            String movieName = "";
            String playTime = "0";
            String streamingUrl = "";
            String networkType = "";
            String destIp = "";

            streamingId = String.valueOf(mediaInfo.getStreamingId());

            // The first error code goes through Tools.TranslateSimplyCode, and the second is
            // stored as given. Callers that only want a fresh snapshot pass -1.
            errorCode1 = Tools.TranslateSimplyCode(what);
            errorCode2 = String.valueOf(extra);

            memberId = mPlayerController == null ? null : mPlayerController.getMemberIdFromURL();
            drmType = getVideoDrmType();
            destIp = address;

            mUserFeedbackObject.setStreamingId(streamingId);
            mUserFeedbackObject.setErrorCode1(errorCode1);
            mUserFeedbackObject.setErrorCode2(errorCode2);
            mUserFeedbackObject.setMemberId(memberId);
            mUserFeedbackObject.setDrmType(drmType);
            mUserFeedbackObject.setDestIp(destIp);

            // Streaming type 2 gets an episode-aware title and the session position in seconds;
            // other types keep the plain name and a play time of "0".
            if (mediaInfo.getStreamingType() == 2) {
                if (mediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {//是否為電影類型
                    movieName = mediaInfo.getChineseName();
                } else {
                    String episodeName = String.format(getContext().getString(R.string.detail_episode_name_text), mediaInfo.getEpisodeName());
                    movieName = mediaInfo.getChineseName() + episodeName;
                }

                // The position converts to whole seconds. For example, 125500 ms becomes "125".
                MediaSession mediaSession = getPlayerController().getMediaSession();
                if (mediaSession != null) {
                    playTime = String.valueOf(mediaSession.getVideoPosition() / 1000);
                }
            } else {
                movieName = mediaInfo.getChineseName();
            }

            mUserFeedbackObject.setMovieName(movieName);
            mUserFeedbackObject.setIp(SharedPreferencesGetter.getDevicePublicIp());
            mUserFeedbackObject.setPlayTime(playTime);

            streamingUrl = mediaInfo.getVideoURL();
            mUserFeedbackObject.setStreamingUrl(streamingUrl);

            networkType = Utils.getMobileNetworkType(getContext());
            mUserFeedbackObject.setNetworkType(networkType);
        }
    }

    /**
     * 進行解析度的比對，並追朔當前解析度casting在profile中的位置
     *
     * @param profileProperties 解析度結合
     * @param bitRateHeight     當前的解析度
     * @param bitRate           位元率
     * @return 返回當前解析度的位置
     */
    private int profileHeightToIndex(ArrayList<ProfileProperty> profileProperties, int bitRateHeight, int bitRate) {
        // Picks the entry matching both height and bit rate; with no match, 0 is returned.
        int selectedIndex = 0;

        // 排除有null的情況
        if (profileProperties == null)
            return selectedIndex;
        else if (profileProperties.size() == 0)
            return selectedIndex;

        // 當前解析度為零時，改以-1進行比對
        if (bitRateHeight == 0) bitRateHeight = -1;

        // 判斷是否符合當前的解析度與位元率
        for (int i = 0; i < profileProperties.size(); i++) {
            // A height of 0 was changed to -1 above, so it can match an entry of height -1. For
            // example, height 0 with bit rate 0 selects an entry whose height is -1 and bit rate
            // 0.
            if (profileProperties.get(i).getResolutionHeight() == bitRateHeight &&
                    profileProperties.get(i).getBitRateToInt() == bitRate) {
                selectedIndex = i;
                break;
            }
        }

        return selectedIndex;
    }

    /**
     * 將HashMap的key與value放到bundle中
     *
     * @param bundle 要放置參數的地方
     * @param map    要傳遞的資料
     */
    private void putBundle(Bundle bundle, HashMap map) {
        // 判空
        if (map == null) return;
        // 遍歷Key並取值
        for (Object o : map.keySet()) {
            // 依值的類型放進bundle
            // Integer
            if (map.get(o) instanceof Integer)
                bundle.putInt((String) o, (Integer) map.get(o));
                // String
            else if (map.get(o) instanceof String)
                bundle.putString((String) o, (String) map.get(o));
                // Long
            else if (map.get(o) instanceof Long)
                bundle.putLong((String) o, (Long) map.get(o));
                // Boolean
            else if (map.get(o) instanceof Boolean)
                bundle.putBoolean((String) o, (Boolean) map.get(o));
                // Float
            else if (map.get(o) instanceof Float)
                bundle.putFloat((String) o, (Float) map.get(o));
        }
    }

    /**
     * 送出獲取集數的Message
     *
     * @param contentGroupId 內容群組id
     * @param contentType    內容類型
     * @param startIndex     起始位置
     * @param length         取得的數量
     */
    private void sendEpisodeListApiMessage(int contentGroupId, int contentType, int startIndex, int length) {

        // Builds the request message with the four literal keys that the
        // MSG_REQUEST_EPISODE_LIST_API case reads back.
        if (messageHandler == null) return;
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_I_CONTENT_ID", contentGroupId);
        bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
        bundle.putInt("KEY_I_OFFSET", startIndex);
        bundle.putInt("KEY_I_LENGTH", length);
        message.setData(bundle);
        message.what = MSG_REQUEST_EPISODE_LIST_API;
        // The request is delivered after 500 ms as MSG_REQUEST_EPISODE_LIST_API; with no handler
        // nothing is sent.
        messageHandler.sendMessageDelayed(message, 300 + 200);
    }

    /**
     * 設定廣告暫停時顯示的「返回」按鈕
     */
    private void setAdBackButtonListener() {
        // Forwards the click to the controller's back button handler, so back during an ad goes
        // through the same orientation and close logic as the normal back button.
        if (mAdBackButton == null) return;

        mAdBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mControllerItemClickListener == null) return;
                if (mControllerLayout == null) return;
                // Does nothing until setControllerItemOnClick has built the listener and a
                // controller exists.
                mControllerItemClickListener.onClick(mControllerLayout.
                        getBackButton());
            }
        });
    }

    /**
     * 設定廣告暫停時顯示的「購買」按鈕
     */
    private void setAdBuyButtonListener() {
        // Raises the purchase event, then logs an analytics event with the title and the ad's
        // partner and unit ids.
        if (mAdBuyButton == null) return;

        mAdBuyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 事件
                if (mEventListener != null)
                    mEventListener.onAdPurchaseClick(v);

                // The title is the name plus the episode name; for content type 1 the episode part
                // is empty, so a trailing space remains.
                if (AppController.getInstance().getFirebaseAnalytics() != null &&
                        getCurrentMediaInfo() != null)
                    AppController.getInstance().getFirebaseAnalytics()
                            .onAdPurchaseClickEvent(
                                    String.format("%s %s"
                                            , getCurrentMediaInfo().getChineseName()
                                            , getCurrentMediaInfo().getContentType() != 1 ?
                                                    getCurrentMediaInfo().getEpisodeName() : ""
                                    ),
                                    getFAdManager().getAdCpId(),
                                    Utils.findIUParameter(getFAdManager().getCurrentAdTag().getUrl()));
            }
        });
    }



    private void setControllerItemOnClick() {
        // Every click that reaches the end of the switch calls controllerVisible(true, true),
        // which keeps the controller up and restarts the hide timer.
        mControllerItemClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // All four screen buttons, in either orientation, post the same MSG_SCREEN_CHANGE
                    // to the handler.
                    case R.id.screenBtn:
                    case R.id.screenBtn_vertical_v:
                    case R.id.screenBtn_vertical_h:
                    case R.id.screenBtn_v:
                        messageHandler.sendEmptyMessage(MSG_SCREEN_CHANGE);
                        break;
                    case R.id.userFeedback_btn:
                        if (mEventListener != null) {
                            // Refreshes the feedback snapshot with -1 codes, then hands it to the
                            // listener; without a listener nothing happens.
                            processPlayerErrorAnalytics(-1, -1, -1);
                            mEventListener.onUserFeedbackEvent(mUserFeedbackObject);
                        }

                        break;
                    case R.id.back_btn:
                        // With a live-channel controller in landscape, or with the VOD sensor
                        // player type, back posts MSG_SCREEN_CHANGE like the screen buttons.
                        // Otherwise it ends playback. The && binds tighter than ||, so the player
                        // type alone is enough.
                        if (mControllerLayout != null
                                && (mControllerLayout.getUIType() == ControllerLayout.UI_TYPE_LIVE_CHANNEL
                                && mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE
                                || mPlayerType == PLAYER_TYPE_VOD_SENSOR)) {
                            messageHandler.sendEmptyMessage(MSG_SCREEN_CHANGE);
                        } else {
                            // The user breaks off on playing if something has played and on
                            // starting if nothing has.
                            callbackPlayerFinished(mIsPlayed
                                    ? CLOSE_REASON_USER_BREAK_ON_PLAYING : CLOSE_REASON_USER_BREAK_ON_STARTING);
                        }
                        break;
                    case R.id.reverseBtn:
                        FirebasePlayerEvent.setSeekingType(1);
                        performVideoReverse();
                        break;
                    case R.id.playBtn:
                    case R.id.pauseBtn:
                        // Toggles on the real player state; the icon is then set from the state
                        // after the call, not from the button that was pressed.
                        if (mPlayerController == null)
                            break;

                        if (mPlayerController.isPlaying()) {
                            mPlayerController.pause();
                            FirebasePlayerEvent.clickPause();
                        } else {
                            mPlayerController.play();
                            FirebasePlayerEvent.clickPlay();
                        }

                        mControllerLayout.setPlayPauseIcon(mPlayerController.isPlaying());
                        break;
                    case R.id.forwardBtn:
                        FirebasePlayerEvent.setSeekingType(1);
                        performVideoForward();
                        break;
                    case R.id.settingBtn:
                        if (mMoreSettingLayout == null)
                            mMoreSettingLayout = new MoreSettingLayout(getContext());

                        mMoreSettingLayout.setViewControllerListener(mViewControllerListener);
                        MediaInfo mediaInfo = getCurrentMediaInfo();
                        // This return also skips the controllerVisible call at the end of the
                        // listener.
                        if (mediaInfo == null)
                            return;

                        // The extra option in the more-settings menu is enabled only for media
                        // that is not content type 1, not a preview and not local.
                        boolean isDrama = mediaInfo.getContentType() == 1
                                || mediaInfo.isPreview()
                                || mediaInfo.isLocalVideo();

                        mMoreSettingLayout.enableDramaOption(!isDrama);

                        removeView(mMoreSettingLayout);
                        addView(mMoreSettingLayout);
                        mControllerLayout.hide();
                        FirebasePlayerEvent.clickMoreSetting();
                        mMoreSettingLayout.show();
                        break;
                    case R.id.sectionBtn:

                        // The section view is rebuilt on each open from the current points and
                        // media list, so it reflects the latest section response.
                        mControllerLayout.hide();
                        if (mSectionLayout == null) {
                            mSectionLayout = new SectionLayout(getContext());
                        }
                        mSectionLayout.setViewControllerListener(mViewControllerListener);
                        mSectionLayout.setSectionItemList(mSectionPointList);
                        mSectionLayout.createSectionLayout();
                        mSectionLayout.setMediaInfos(mMediainfos,
                                mMediaInfoCurrentIndex);
                        mSectionLayout.createEpisodeList();
                        mSectionLayout.show();
                        addView(mSectionLayout);
                        FirebasePlayerEvent.clickSectionIcon();
                        break;
                    case R.id.volumeBtn_vertical:
                    case R.id.volumeBtn:
                        // Unmuting restores the saved volume. setVolume recomputes mIsMute from
                        // the volume it sets, so a saved 0, or a stored -1 clamped to 0, leaves
                        // the player muted.
                        mIsMute = !mIsMute;
                        if (mIsMute) {
                            setVolume(0);
                        } else {
                            int volume = SharedPreferencesGetter.getVolume();
                            Log.e("UIPlayer", "#Volume : click get volume for sharePreferences");
                            setVolume(volume);
                        }
                        if (mEventListener != null)
                            mEventListener.onManuallyVolumeChanged();

                        break;
                    default:
                        break;
                }
                controllerVisible(true, true);
            }
        };
        if (mControllerLayout != null)
            mControllerLayout.setControlItemOnClickListener(mControllerItemClickListener);
    }


    private void setControllerSeekBarChange() {
        // Builds the listener for the seek bar and the toolbar's menu buttons and gives it to the
        // controller.
        mControllerSeekBarChangeListener = new ToolBarLayout.ThumbnailOnChanged() {
            @Override
            public void OnEpisodeListButtonClick(View v) {
                MediaInfo mediaInfo = getCurrentMediaInfo();
                // The episode view is created even when the method then stops for absent or local
                // media.
                if (mEpisodeLayout == null)
                    initEpisodeListLayout();
                if (mediaInfo == null)
                    return;

                if (mediaInfo.isLocalVideo())
                    return;

                String title = "";

                Context context = getContext();
                // Content tagged as synchronised gets the plain list title; other content gets the
                // total-episode count formatted into the title.
                if (TagFactory.isSynchornizeContent(mediaInfo.getPropertyTagList())) {
                    if (context != null)
                        title = context.getString(R.string.player_episode_list_title);
                } else {
                    if (context != null)
                        title = String.format(context.getString(R.string.player_episode_list_total),
                                mediaInfo.getTotalEpisode());
                }
                // Opens the list at the current sort, which is at least 1.
                int sort = getCurrentEpisodeSort();
                createEpisodeMenu(sort, title);
                FirebasePlayerEvent.clickEpisodeIcon();
            }

            @Override
            public void OnResolutionButtonClick(View v) {
                Log.e("Jordan", "OnResolutionButtonClick");
                MediaInfo mediaInfo = getCurrentMediaInfo();
                // The view is kept between opens. Absent media, local video, or a null or empty
                // profile list all show the empty resolution menu.
                if (mResolutionLayout == null)
                    mResolutionLayout = new ResolutionLayout(getContext());

                if (mediaInfo == null) {
                    mResolutionLayout.createEmptyResolutionMenu();
                    removeView(mResolutionLayout);
                    addView(mResolutionLayout);
                    mResolutionLayout.show();
                    return;
                }

                if (mediaInfo.isLocalVideo()) {
                    mResolutionLayout.createEmptyResolutionMenu();
                    removeView(mResolutionLayout);
                    addView(mResolutionLayout);
                    mResolutionLayout.show();
                    return;
                }
                ArrayList<ProfileProperty> profileInfos = mPlayerController.getVideoProfiles();

                if (profileInfos == null) {
                    mResolutionLayout.createEmptyResolutionMenu();
                    removeView(mResolutionLayout);
                    addView(mResolutionLayout);
                    mResolutionLayout.show();
                    return;
                }

                if (profileInfos.size() == 0) {
                    mResolutionLayout.createEmptyResolutionMenu();
                    removeView(mResolutionLayout);
                    addView(mResolutionLayout);
                    mResolutionLayout.show();
                    return;
                }
                // The configured height and bit rate are read before filtering so the matching
                // entry can be highlighted.
                int height = mPlayerController.getConfig().getVideoProfile();
                int bitRate = mPlayerController.getConfig().getBitRate();
                // With a play limit only 480, 540, 0 (and 720 on API 29+) heights are offered
                if (mediaInfo.getPlayLimit()) {
                    // Walks backwards so that removing an entry does not shift entries not yet
                    // visited. With the limit, 720 is kept on API 29 and up.
                    for (int j = profileInfos.size() - 1; j > -1; j--) {
                        if (profileInfos.get(j).getResolutionHeight() != 480
                                && profileInfos.get(j).getResolutionHeight() != 540
                                && profileInfos.get(j).getResolutionHeight() != 0) {
                            if (Build.VERSION.SDK_INT >= 29
                                    && profileInfos.get(j).getResolutionHeight() == 720) {
                                continue;
                            }
                            profileInfos.remove(j);
                        }
                    }
                }
                // The selected index is worked out from the list after any play-limit filtering,
                // so it points into the entries that are shown.
                int currentIndex = profileHeightToIndex(profileInfos, height, bitRate);
                mResolutionLayout.setResolutionList(profileInfos);
                mResolutionLayout.createResolutionMenu(currentIndex);
                mResolutionLayout.setViewControllerListener(mViewControllerListener);
                removeView(mResolutionLayout);
                addView(mResolutionLayout);
                mResolutionLayout.show();
                FirebasePlayerEvent.clickResolutionIcon();
            }

            @Override
            public void OnNextEpisodeButtonClick(View v) {
                FirebasePlayerEvent.setPlayNextType(3);
                if (mViewControllerListener != null)
                    mViewControllerListener.onNextButtonClick();
            }

            @Override
            public void OnCcButtonClick(View iv_cc_btn) {
                MediaInfo mediaInfo = getCurrentMediaInfo();
                if (mediaInfo == null)
                    return;

                // Playback pauses while the CC menu is open; onSettingCcMenuClose resumes it when
                // closeAllSettingMenu closes the menu.
                if (mPlayerController.isPlaying())
                    mPlayerController.pause();

                if (mCcLayout == null) {
                    mCcLayout = new CcLayout(getContext());
                }

                // With web subtitles the subtitle list, font size and background switch are all
                // disabled: null with -1, size -1, switch off.
                boolean haveWebSubtitle = mediaInfo.isHaveSubtitle();
                ArrayList<Subtitle> subtitles = mediaInfo.getSubtitleArrayList();

                int subPos = mPlayerController.getMediaSession().getVideoSubtitlePosition();

                if (haveWebSubtitle) {
                    mCcLayout.setSubtitleList(null, -1);
                } else {
                    mCcLayout.setSubtitleList(subtitles, subPos);
                }

                int size = mPlayerController.getMediaSession().getSubtitleSize();
                if (haveWebSubtitle)
                    mCcLayout.setSubtitleFontSize(-1);
                else
                    mCcLayout.setSubtitleFontSize(size);

                // For local video the first audio entry is the current one. An empty list gets a
                // "def" default entry. If the first entry is null, a default is appended, but the
                // null stays at position 0.
                if (mediaInfo.isLocalVideo()) {
                    AudioProperty audioProperty;
                    ArrayList<AudioProperty> audios = mediaInfo.getAudioPropertyArrayList();
                    if (audios == null)
                        audios = new ArrayList<>();

                    if (audios.size() == 0) {
                        audioProperty = new AudioProperty();
                        audioProperty.setLanguage("def");
                        audioProperty.setName(getContext().getString(R.string.player_cc_default));
                        audioProperty.setIndex(0);
                        audios.add(audioProperty);

                    } else {
                        audioProperty = audios.get(0);
                        if (audioProperty == null) {
                            audioProperty = new AudioProperty();
                            audioProperty.setLanguage("def");
                            audioProperty.setName(getContext().getString(R.string.player_cc_default));
                            audioProperty.setIndex(0);
                            audios.add(audioProperty);
                        }
                    }

                    mCcLayout.setAudioList(audioProperty, audios);
                } else {
                    // For streams the session's audio property is the current one. If the media
                    // lists no audio, that property, or a new "def" default when it is null,
                    // becomes the only entry.
                    AudioProperty audioProperty = mPlayerController.getMediaSession().getAudioProperty();
                    ArrayList<AudioProperty> audios = mediaInfo.getAudioPropertyArrayList();
                    if (audios == null)
                        audios = new ArrayList<>();
                    if (audios.size() == 0) {
                        if (audioProperty == null) {
                            audioProperty = new AudioProperty();
                            audioProperty.setLanguage("def");
                            audioProperty.setName(getContext().getString(R.string.player_cc_default));
                            audioProperty.setIndex(0);
                        }
                        audios.add(audioProperty);
                    }

                    mCcLayout.setAudioList(audioProperty, audios);
                }


                if (haveWebSubtitle) {
                    mCcLayout.setEnableSubtitleBackgroundSwitch(false);
                    mCcLayout.setSubtitleBackgroundVisible(false);
                } else {
                    mCcLayout.setEnableSubtitleBackgroundSwitch(true);

                    boolean subTitleBG = mPlayerController.getMediaSession().getSubtitleBackgroundVisible();

                    mCcLayout.setSubtitleBackgroundVisible(subTitleBG);

                }

                mCcLayout.setViesControllerCallback(mViewControllerListener);

                mCcLayout.createCcMenu();

                removeView(mCcLayout);

                addView(mCcLayout);
                mCcLayout.show();
                FirebasePlayerEvent.clickSubtitleAndLanguageIcon();
            }


            @Override
            public void OnSpeedButtonClick(View v) {
                if (mSpeedLayout == null) {
                    mSpeedLayout = new SpeedLayout(getContext());
                }
                // The menu highlights the entry whose speed equals the session speed exactly;
                // otherwise index 0 is highlighted.
                float currentSpeed = mPlayerController.getMediaSession().getVideoSpeed();
                int currentIndex = 0;
                for (int i = 0; i < PlayerConfiguration.FFRATE_TYPE.length; i++) {
                    if (currentSpeed == PlayerConfiguration.FFRATE_TYPE[i]) {
                        currentIndex = i;
                        break;
                    }
                }
                mSpeedLayout.setSpeedList(PlayerConfiguration.FFRATE_TYPE);
                mSpeedLayout.createResolutionMenu(currentIndex);
                mSpeedLayout.setViewControllerListener(mViewControllerListener);
                removeView(mSpeedLayout);
                addView(mSpeedLayout);
                mSpeedLayout.show();
                FirebasePlayerEvent.clickSpeedIcon();
            }


            @Override
            public void ThumbnailOnStartTrackingTouch(SeekBar seekBar) {
                Log.e("UIPlayer", "UI seekbar onStartTrackingTouch");

                mControllerLayout.setSeekBarPress(true);
                controllerVisible(true, false);
                FirebasePlayerEvent.setSeekingType(4);
            }

            @Override
            public void ThumbnailOnStopTrackingTouch(SeekBar seekBar) {
                Log.e("UIPlayer", "UI seekbar onStopTrackingTouch");

                mControllerLayout.setSeekBarPress(false);

                // Progress runs from 0 to 1000. For example, progress 250 on a 120000 ms video
                // seeks to 30000.
                int progress = seekBar.getProgress();
                long totalTime = mPlayerController.getDuration();
                long seekPosition = (long) (totalTime * ((progress / 1000f)));

                // A seek into the last second is pulled back one second and ends the ad break
                if (seekPosition / 1000 >= totalTime / 1000) {
                    // The check compares whole seconds. For example, progress 1000 on 120500 ms
                    // gives second 120 against 120, so the seek moves to 119500 and the ad manager
                    // ends and clears its break.
                    seekPosition = totalTime - 1000;
                    getFAdManager().userBreak();
                    getFAdManager().clear();
                }

                mPlayerController.setPosition(seekPosition);

                controllerVisible(true, true);
                FirebasePlayerEvent.gestureChangePosition();
            }

            @Override
            public void ThumbnailOnProgressChanged(SeekBar controlSeekBar, int progress, boolean fromuser) {

                // Only drags by the user send MSG_UPDATE_UI_SEEKBAR with the position and duration
                // preview. Changes made by code are ignored.
                if (fromuser) {
                    HashMap<String, Long> map = new HashMap<>();
                    long totalTime = mPlayerController.getDuration();
                    long seekPosition = (long) ((progress / 1000f) * totalTime);
                    map.put("KEY_L_POSITION", seekPosition);
                    map.put("KEY_L_DURATION", totalTime);
                    sendMessage(MSG_UPDATE_UI_SEEKBAR, map);
                }
            }
        };
        if (mControllerLayout != null) {
            mControllerLayout.setControlSeekBarOnChangeListener(mControllerSeekBarChangeListener);
        }
    }


    private void setDoubleTapRule() {
        // Decides whether subtitles are moved when zooming, and by how much. Web subtitles turn
        // moving off.
        float playRatio = SharedPreferencesGetter.getScreenRatio();
        int subtitlePercent;
        MediaInfo mediaInfo = mPlayerController.getMediaInfo();
        if (mediaInfo != null && mediaInfo.isHaveSubtitle()) {
            getPlayerConfig().setSubtitleAdjustPosition(false);
            return;
        }
        // Screens wider than 16:9 always get a percent; others get one only on devices of at least
        // 600 dp. On those devices a percent over 100 becomes 95.
        if (playRatio > 16.0f / 9) {
            subtitlePercent = getZoomInPercent(SharedPreferencesGetter.getScreenHeight(),
                    SharedPreferencesGetter.getScreenWidth());
            // The stored screen height goes in as the first argument of getZoomInPercent and the
            // width as the second.
            if (Utils.isDeviceSW600(getContext(), false)) {
                if (subtitlePercent > 100) {
                    subtitlePercent = 95;
                }
            }
            getPlayerConfig().setSubtitleAdjustPosition(true);
            getPlayerConfig().setSubtitleAdjustPercent(subtitlePercent);
        } else {
            if (Utils.isDeviceSW600(getContext(), false)) {
                subtitlePercent = getZoomInPercent(SharedPreferencesGetter.getScreenHeight(),
                        SharedPreferencesGetter.getScreenWidth());
                if (subtitlePercent > 100) {
                    subtitlePercent = 95;
                }
                getPlayerConfig().setSubtitleAdjustPosition(true);
                getPlayerConfig().setSubtitleAdjustPercent(subtitlePercent);
            } else {
                getPlayerConfig().setSubtitleAdjustPosition(false);
            }
        }
    }

    private void setMediaInfo(MediaInfo mediaInfo) {
        // The controller receives the new media at once; the controller, lock and notify views are
        // updated later in a posted runnable on the main looper.
        mPlayerController.setMediaInfo(mediaInfo);
        if (messageHandler == null)
            return;
        // The runnable captures mediaInfo and reads it when it runs, not when it is posted.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                // streaming type 2 is VOD, anything else is a live channel
                if (mediaInfo.getStreamingType() != 2) {
                    mControllerLayout.setMediaTitle(mediaInfo.getChineseName());
                    mControllerLayout.setLiveChannelView();
                    mControllerLayout.enableDoubleTapAnimation(false);
                    mLockViewLayout.setVisibility(View.GONE);
                    mLockMaskLayout.setVisibility(View.GONE);
                } else {
                    mControllerLayout.enableDoubleTapAnimation(true);
                    mControllerLayout.setVODView();
                    // Items of the movie content type and previews show only the name and hide the
                    // next and episode buttons; previews also hide CC.
                    if (mediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE || mediaInfo.isPreview()) {
                        mControllerLayout.setMediaTitle(mediaInfo.getChineseName());
                        mControllerLayout.setNextEpisodeVisible(View.GONE);
                        mControllerLayout.setEpisodeListVisible(View.GONE);
                        if (mediaInfo.isPreview())
                            mControllerLayout.setCcVisible(View.GONE);
                    } else {
                        String episodeName = String.format(getContext().getString(R.string.player_episode_name), mediaInfo.getEpisodeName());
                        String displayName = mediaInfo.getChineseName() + " : " + episodeName;
                        mControllerLayout.setMediaTitle(displayName);
                        // Series episodes show "name : episode". Streamed ones also get next and
                        // list buttons and send the count request (offset 0, length 1) that starts
                        // the episode-list fetch.
                        if (mediaInfo.isLocalVideo() || mediaInfo.isPreview()) {
                            mControllerLayout.setNextEpisodeVisible(View.GONE);
                            mControllerLayout.setEpisodeListVisible(View.GONE);
                        } else {
                            mControllerLayout.setNextEpisodeVisible(View.VISIBLE);
                            mControllerLayout.setEpisodeListVisible(View.VISIBLE);
                            sendEpisodeListApiMessage(mediaInfo.getContentGroupId(), mediaInfo.getContentType(), 0, 1);
                        }
                    }
                    if (mediaInfo.isLocalVideo()) {
                        mControllerLayout.setResolutionVisible(View.GONE);
                    }
                    if (mEpisodeLayout == null || mEpisodeLayout.getVisibility() == View.GONE) {
                        closeAllSettingMenu();
                    }
                    // Portrait hides the lock button and the preview and pay texts. Landscape
                    // shows the lock button, and shows those texts only for short streams.
                    if (isVerticalScreen()) {
                        mLockViewLayout.setVisibility(View.GONE);
                        if (mControllerLayout != null)
                            mControllerLayout.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
                        if (mNextPlayLayout != null)
                            mNextPlayLayout.setTitleViewVisible(View.GONE);
                        mPreviewText.setVisibility(View.GONE);
                        mClickToPay.setVisibility(View.GONE);
                        mNotifyViewLayout.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                    } else {
                        mLockViewLayout.setVisibility(View.VISIBLE);
                        if (mControllerLayout != null)
                            mControllerLayout.setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
                        if (mNextPlayLayout != null)
                            mNextPlayLayout.setTitleViewVisible(View.VISIBLE);
                        if (mediaInfo.isShortStreaming()) {
                            mPreviewText.setVisibility(View.VISIBLE);
                            mClickToPay.setVisibility(View.VISIBLE);
                        }
                        mNotifyViewLayout.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    }
                }
                if (mediaInfo.isLocalVideo()) {
                    mControllerLayout.setIsLocalVideo(true);
                }
                closeAllSettingMenu();
                // Closing a shown next-play view also stops the countdown, so switching media
                // never lets an old countdown fire.
                if (mNextPlayLayout != null) {
                    mNextPlayLayout.hide();
                    if (messageHandler != null)
                        messageHandler.removeCallbacks(mRunnableAutoPlayRemaining);
                }
            }
        });
    }

    private void setResolutionToUserConfiguration(int codecType, int resolution) {
        // Nothing changes for the movie content type, local video or previews, or when there is no
        // configuration.
        MediaInfo mediaInfo = getCurrentMediaInfo();
        if (mediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE || mediaInfo.isLocalVideo() || mediaInfo.isPreview())
            return;

        if (getPlayerConfig() == null)
            return;

        // codec type 265 marks 4K content
        if (codecType != -1) {
            // A codec type of -1 leaves the stored 4K flag as it is and only updates the
            // resolution.
            boolean is4K = codecType == 265;
            getPlayerConfig().setIs4kContent(is4K);
        }

        getPlayerConfig().setPlayerResolution(resolution);
    }

    private void setVideoZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE mode) {
        // Live media changes zoom only in full screen, and a request for the mode already set does
        // nothing.
        if (mPlayerController == null)
            return;

        if (getCurrentMediaInfo().getStreamingType() == 1 && !isFullScreen())
            return;

        if (getPlayerConfig().getZoomMode() == mode)
            return;

        boolean adjustSubtitle;
        // Pan-scan asks the player to move subtitles and letterbox asks it not to. Other modes
        // return early. The move is only requested when setDoubleTapRule enabled subtitle
        // adjustment.
        if (VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN == mode) {
            adjustSubtitle = true;
            getPlayerConfig().setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN);
        } else if (VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX == mode) {
            adjustSubtitle = false;
            getPlayerConfig().setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX);
        } else {
            return;
        }
        mPlayerController.setVideoZoomMode(getPlayerConfig().getZoomMode());
        if (getPlayerConfig().isSubtitleAdjustPosition()) {
            mPlayerController.adjustSubtitleBoundingBox(adjustSubtitle);
        }

        FirebasePlayerEvent.gestureChangeScreenSize();
    }


    private void setViewControllerListener() {
        if (mControllerLayout == null)
        {
            return;
        }

        // One object answers every controller, menu, gesture and notify event. closeAllSettingMenu
        // casts the same object to SettingOnItemClickCallback. This method needs mControllerLayout
        // and mNotifyViewLayout, so initViews calls it after looking them up.
        mViewControllerListener = new ViewControllerCallback() {
            @Override
            public void onAppointMediaPlay(Episode episode)
            {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                // With no current media the player ends with CLOSE_REASON_VIDEO_COMPLETED. The
                // episode-selection event is still logged either way.
                if(null == mediaInfo)
                {
                    callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                }
                else
                {
                    // The timer stops before the episode data and token change, so it never runs
                    // against the old episode.
                    if(null != mPlayerController)
                    {
                        mPlayerController.stopPlayerTimer();
                    }

                    // The current item is rewritten in place with the chosen episode, and the same
                    // list index is sent for a new token.
                    mediaInfo.updateEpisodeInfo(episode);
                    updateMediaToken(mediaInfo, mMediaInfoCurrentIndex);

                    mIsKeepPlayConfig = true;
                }

                FirebasePlayerEvent.selectEpisode();
            }

            @Override
            public void onBrightnessDecrease()
            {
                // Each gesture step moves brightness by 0.05. For example, 0.5 becomes 0.45 and
                // the icon shows 45. getDeviceBrightness reports 0.5 while the window uses the
                // system default.
                float brightness = getDeviceBrightness() - 0.05f;
                setBrightness((int) (brightness * 100));
                setDeviceBrightness(brightness);
                // 設定去除callback並增設新callback
                messageHandler.removeCallbacks(brightnessGestureTracking);
                messageHandler.postDelayed(brightnessGestureTracking, 1000);
            }

            @Override
            public void onBrightnessIncrease()
            {
                float brightness = getDeviceBrightness() + 0.05f;
                setBrightness((int) (brightness * 100));
                setDeviceBrightness(brightness);

                // 設定去除callback並增設新callback
                messageHandler.removeCallbacks(brightnessGestureTracking);
                messageHandler.postDelayed(brightnessGestureTracking, 1000);
            }

            @Override
            public void onClick(View v) {
                // not ready or active
                if (mControllerLayout == null)
                {
                    return;
                }

                // A tap flips the controller's visibility and, when showing it, starts the 3 s
                // hide timer.
                boolean isControllerVisible = mControllerLayout.getCurrentVisible();
                controllerVisible(!isControllerVisible, true);
            }

            @Override
            public void onDoubleTapLeft()
            {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null == mediaInfo)
                {
                    return;
                }

                // Double-tap seeking applies to non-live media only; the analytics type is 2.
                if (mediaInfo.getStreamingType() == 1)
                {
                    return;
                }

                FirebasePlayerEvent.setSeekingType(2);
                performVideoReverse();
            }

            @Override
            public void onDoubleTapRight()
            {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null == mediaInfo)
                {
                    return;
                }

                if (mediaInfo.getStreamingType() == 1)
                {
                    return;
                }

                FirebasePlayerEvent.setSeekingType(2);
                performVideoForward();
            }

            @Override
            public void onNextButtonClick() {
                // Side notices close first so a skip prompt does not carry over to the next item.
                if(null != mNotifyViewLayout)
                {
                    mNotifyViewLayout.closeRightNotifyView();
                }

                // 下一支播放
                int currentPosition = mMediaInfoCurrentIndex;
                // The next index is only used when it is below the media list size. A null list,
                // an empty list or a position past the end all end the player with
                // CLOSE_REASON_VIDEO_COMPLETED instead.
                int nextPosition = currentPosition + 1;

                if(null == mMediainfos)
                {
                    callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                    return;
                }
                else if(0 == mMediainfos.size())
                {
                    callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                    return;
                }
                else
                {
                    if (nextPosition < mMediainfos.size())
                    {
                        if(null != messageHandler)
                        {
                            messageHandler.removeCallbacks(mRunnableAutoPlayRemaining);
                        }

                        // 設定下支片的sort
                        MediaInfo nextMediaInfo = mMediainfos.get(nextPosition);
                        MediaInfo currentMediaInfo = mMediainfos.get(currentPosition);
                        if (null != nextMediaInfo)
                        {
                            // The next item's codec resets to -1 before its token is requested.
                            nextMediaInfo.setCodec(-1);

                            // 找 list 裡有無內容
                            int sortInSpecificList = findSortByStreamingId(nextMediaInfo.getStreamingId());
                            // Without a loaded entry the sort is the current sort plus one, capped
                            // at the known count. For example, sort 4 of 10 gives 5, and sort 10
                            // of 10 stays 10. While the count is still -1 there is no cap.
                            if ( sortInSpecificList == -1)
                            {
                                int nextMediaSort = currentMediaInfo.getSort() + 1;
                                if (mEpisodeRealCount >= 0) {
                                    nextMediaSort = nextMediaSort >= mEpisodeRealCount ? mEpisodeRealCount : nextMediaSort;
                                }
                                nextMediaInfo.setSort(nextMediaSort);
                            }
                            else
                            {
                                // 不用重發 request. sort 就設到 list 裡的 sort
                                nextMediaInfo.setSort(sortInSpecificList);
                            }

                            if(null != mPlayerController)
                            {
                                mPlayerController.stopPlayerTimer();
                            }

                            // The target index goes to updateMediaToken; mMediaInfoCurrentIndex
                            // only moves when notifyUpdateMediaTokenCompleted receives it.
                            updateMediaToken(nextMediaInfo, nextPosition);

                            if(null != mNextPlayLayout)
                            {
                                mNextPlayLayout.hide();
                            }

                            // mIsKeepPlayConfig is set so the switch keeps the current play
                            // settings.
                            mControllerLayout.show();

                            // keep play config
                            mIsKeepPlayConfig = true;

                        }
                        else
                        {
                            callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                        }
                    }
                    else
                    {
                        callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                    }
                }

                // Firebase
                FirebasePlayerEvent.playNextEpisode();
            }

            @Override
            public void onNextPlayCloseClick() {
                // The countdown stops before the view closes, so the time-out cannot fire after
                // the user dismissed it.
                if(null != messageHandler)
                {
                    messageHandler.removeCallbacks(mRunnableAutoPlayRemaining);
                }

                mControllerLayout.show();

                if(null != mNextPlayLayout)
                {
                    mNextPlayLayout.hide();
                }

                // Removes the next-play view after hiding it, then ends the player with
                // CLOSE_REASON_VIDEO_COMPLETED.
                removeView(mNextPlayLayout);
                callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
            }

            @Override
            public void onNotifyClickSkipOpening(SectionItem sectionItem)
            {
                // Section times are in seconds. For example, 95 seeks to 95000 ms; items other
                // than the movie type also turn on skip header.
                mPlayerController.setPosition(sectionItem.getSectionTime() * 1000L);

                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null == mediaInfo)
                {
                    return;
                }

                if (mediaInfo.getContentType() != AppConstant.CONTENT_TYPE_MOVIE)
                {
                    PlayerConfiguration playerConfiguration = getPlayerConfig();

                    if (null != playerConfiguration)
                    {
                        playerConfiguration.setSkipHeader(true);
                    }
                }
            }

            @Override
            public void onNotifyClickSkipTailer()
            {
                // Seeks 2 s before the end.
                long duration = mPlayerController.getDuration();
                mPlayerController.setPosition(duration  - 2000);

                // Firebase Event
                FirebasePlayerEvent.skipTail();
            }

            @Override
            public void onNotifyClickSkipTailerToEgg(SectionItem sectionItem)
            {
                // Jumps to the section's time in ms instead of near the end.
                mPlayerController.setPosition(sectionItem.getSectionTime() * 1000L);

                // Firebase Event
                FirebasePlayerEvent.skipTail();
            }

            @Override
            public void onPreviewButtonClick()
            {
                // 上一支播放
                int currentPosition = mMediaInfoCurrentIndex;
                // The previous index is only used when it is 0 or more. At index 0, or with a null
                // or empty list, the player ends with CLOSE_REASON_VIDEO_COMPLETED.
                int previewPosition = currentPosition - 1;
                if(null == mMediainfos)
                {
                    callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                    return;
                }
                else if(0 == mMediainfos.size())
                {
                    callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                    return;
                }
                else
                {
                    // The previous item needs index 0 or higher; at index 0 the player ends.
                    if (previewPosition >= 0)
                    {
                        if(null != messageHandler)
                        {
                            messageHandler.removeCallbacks(mRunnableAutoPlayRemaining);
                        }

                        MediaInfo previewMediaInfo = mMediainfos.get(previewPosition);
                        MediaInfo currentMediaInfo = mMediainfos.get(currentPosition);
                        if (null != previewMediaInfo)
                        {
                            previewMediaInfo.setCodec(-1);

                            // 找 list 裡有無內容
                            int sortInSpecificList = findSortByStreamingId(previewMediaInfo.getStreamingId());

                            if (sortInSpecificList == -1)
                            {
                                // Without a loaded entry the sort is the current sort minus one,
                                // with a floor of 1. For example, sort 3 gives 2, and sort 1 gives
                                // 1.
                                int newSort = currentMediaInfo.getSort() - 1;
                                newSort = newSort <= 0 ? 1 : newSort;
                                previewMediaInfo.setSort(newSort);
                            }
                            else
                            {
                                // 不用重發 request. sort 就設到 list 裡的 sort
                                previewMediaInfo.setSort(sortInSpecificList);
                            }

                            if(null != mPlayerController)
                            {
                                mPlayerController.stopPlayerTimer();
                            }

                            // The token request carries the previous index; the layout hides and
                            // the controller shows right away.
                            updateMediaToken(previewMediaInfo, previewPosition);

                            if(null != mNextPlayLayout)
                            {
                                mNextPlayLayout.hide();
                            }

                            mControllerLayout.show();

                            mIsKeepPlayConfig = true;
                        }
                        else
                        {
                            callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                        }
                    }
                    else
                    {
                        callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                    }
                }

                // Firebase
                FirebasePlayerEvent.playPreviousEpisode();
            }

            @Override
            public void onRecommendCloseClick()
            {
                mControllerLayout.show();
                mRecommendLayout.hide();
                // Removes the recommendation view after hiding it, then ends the player with
                // CLOSE_REASON_VIDEO_COMPLETED.
                removeView(mRecommendLayout);

                callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
            }

            @Override
            public void onRecommendItemClick(int index) {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null != mediaInfo) {
                    // The click index points into the current media's recommendation list. The
                    // content request passes the media's recommend id as text, and play settings
                    // are not kept.
                    VideoPoster recommendVideoPoster = mediaInfo.getRecommendArrayList().get(index);
                    requestContentGet(recommendVideoPoster, String.valueOf(mediaInfo.getRecommendId()));
                    mIsKeepPlayConfig = false;
                    FirebasePlayerEvent.selectRecommendItem(mControllerLayout == null ?
                                                    "" : mControllerLayout.getMediaTitle(),
                                                    recommendVideoPoster.getChineseName());
                }
            }

            @Override
            public void onRecommendReplayClick() {
                // 重新播放
                MediaInfo currentMediaInfo = mMediainfos.get(mMediaInfoCurrentIndex);
                // Replays the current index. mIsReplayVideo makes the reopen start at 0 seconds
                // instead of the saved position.
                updateMediaToken(currentMediaInfo, mMediaInfoCurrentIndex);
                mRecommendLayout.hide();
                removeView(mRecommendLayout);
                mControllerLayout.show();

                mIsKeepPlayConfig = true;
                // Replay keeps play settings and restarts from 0 through
                // notifyUpdateMediaTokenCompleted.
                mIsReplayVideo = true;

                FirebasePlayerEvent.clickRewind();
            }

            @Override
            public void onReplayButtonClick()
            {
                // Same fallbacks as next and previous: a null or empty list ends the player.
                if(null == mMediainfos)
                {
                    callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                    return;
                }
                else if(0 == mMediainfos.size())
                {
                    callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                    return;
                }
                else
                {
                    if(null != messageHandler)
                    {
                        messageHandler.removeCallbacks(mRunnableAutoPlayRemaining);
                    }

                    // 重播
                    MediaInfo mediaInfo = mMediainfos.get(mMediaInfoCurrentIndex);

                    // Stops the countdown and the player timer, then requests a token for the same
                    // index; the restart position is set when the token arrives.
                    if (null != mediaInfo)
                    {
                        if(null != mPlayerController)
                        {
                            mPlayerController.stopPlayerTimer();
                        }

                        updateMediaToken(mediaInfo, mMediaInfoCurrentIndex);

                        if(null != mNextPlayLayout)
                        {
                            mNextPlayLayout.hide();
                        }

                        mControllerLayout.show();

                        mIsKeepPlayConfig = true;
                        mIsReplayVideo = true;
                    }
                    else
                    {
                        callbackPlayerFinished(CLOSE_REASON_VIDEO_COMPLETED);
                    }
                }
            }

            @Override
            public void onSectionCloseClick() {
                mControllerLayout.show();
                mSectionLayout.hide();
                removeView(mSectionLayout);
            }

            @Override
            public void onSectionEpisodeClick(int position)
            {
                // Choosing an episode from the section view works only with more than one item;
                // the chosen index is sent for a token and the view closes.
                if(null != mMediainfos && mMediainfos.size() != 1)
                {
                    MediaInfo mediaInfo = mMediainfos.get(position);
                    updateMediaToken(mediaInfo, position);
                    onSectionCloseClick();
                }
            }

            @Override
            public void onSectionItemClick(int position)
            {
                // The position indexes the points list, and the seek uses the section time in
                // seconds times 1000.
                if (mSectionPointList == null || mSectionPointList.size() == 0)
                {
                    return;
                }

                SectionItem currentSecion = mSectionPointList.get(position);
                mPlayerController.setPosition(currentSecion.getSectionTime() * 1000L);

                // close section
                onSectionCloseClick();

                // The analytics call is skipped when there is no analytics instance; the seek and
                // close have already happened.
                if(null == AppController.getInstance().getFirebaseAnalytics())
                {
                    return;
                }

                String sectionName = currentSecion.getSectionName();
                FirebasePlayerEvent.selectSection(mControllerLayout == null ?
                                                    "" : mControllerLayout.getMediaTitle(),
                                                    sectionName);
            }

            @Override
            public void onSeekPositionDecrease()
            {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null == mediaInfo)
                {
                    return;
                }

                if (mediaInfo.getStreamingType() == 1)
                {
                    return;
                }

                // update seek bar
                if(mPlayerController.isPlaying() || mPlayerController.isPause())
                {
                    // Gesture seeks move the controller's seek preview only while playing or
                    // paused; live media is ignored, and the analytics type is 3.
                    mControllerLayout.setPositionDecreaseByGesture();
                }

                // Firebase
                FirebasePlayerEvent.setSeekingType(3);
            }

            @Override
            public void onSeekPositionIncrease()
            {
                MediaInfo mediaInfo = getCurrentMediaInfo();

                if(null == mediaInfo)
                {
                    return;
                }

                if (mediaInfo.getStreamingType() == 1)
                {
                    return;
                }

                // update seek bar
                if(mPlayerController.isPlaying() || mPlayerController.isPause())
                {
                    mControllerLayout.setPositionIncreaseByGesture();
                }

                // Firebase
                FirebasePlayerEvent.setSeekingType(3);
            }

            @Override
            public void onSettingCcMenuClose()
            {
                // Resumes playback that the CC menu paused; it does nothing when the player is not
                // paused.
                if(mPlayerController.isPause())
                {
                    mPlayerController.play();
                }
            }

            @Override
            public void onSettingCloseClick() {
                // Closing the more-settings menu shows the controller again and detaches the menu.
                mControllerLayout.show();
                mMoreSettingLayout.hide();
                removeView(mMoreSettingLayout);
            }

            @Override
            public void onSettingFFRateSelected(int option)
            {
                if(mPlayerController != null)
                {
                    // The new speed is stored in three places: the configuration, the player and
                    // the session. The button text uses the same index into FFRATE_TEXT.
                    getPlayerController().getConfig().setVideoSpeed(PlayerConfiguration.FFRATE_TYPE[option]);
                    mPlayerController.setVideoSpeed(PlayerConfiguration.FFRATE_TYPE[option]);
                    mPlayerController.getMediaSession().setVideoSpeed(PlayerConfiguration.FFRATE_TYPE[option]);
                    mControllerLayout.setSpeedButtonText(PlayerConfiguration.FFRATE_TEXT[option]);
                }
            }

            @Override
            public void onSettingLanguageSelected(int option)
            {
                if(mPlayerController != null)
                {
                    // Language changes stop quietly without a session, a current property or audio
                    // profiles, for an out-of-range option, or when the chosen language is already
                    // active.
                    ArrayList<AudioProperty> audioProfiles = mPlayerController.getAudioProfiles();
                    MediaSession mediaSession = mPlayerController.getMediaSession();

                    if (null == mediaSession) {
                        return;
                    }

                    AudioProperty currentAudioProperty = mediaSession.getAudioProperty();

                    if(null == currentAudioProperty)
                    {
                        return;
                    }

                    if(audioProfiles == null || audioProfiles.size() == 0)
                    {
                        return;
                    }
                    else
                    {
                        if (option >= audioProfiles.size())
                        {
                            return;
                        }

                        String currentLanguage = audioProfiles.get(option).getLanguage();

                        if (currentLanguage.equals(currentAudioProperty.getLanguage()))
                        {
                            return;
                        }

                        // Analytics records a selection only when it reports that the language
                        // changed.
                        mPlayerController.setLanguagePosition(option);

                        // Firebase
                        if(FirebasePlayerEvent.isLanguageChange())
                        {
                            FirebasePlayerEvent.selectLanguage();
                        }

                    }
                }
            }

            @Override
            public void onSettingMoreMenuClose(boolean switchSkipOpening, boolean switchAutoNext)
            {
                MediaInfo currentMediaInfo = getCurrentMediaInfo();

                // The skip-opening and auto-next switches are saved only for media that is not the
                // movie type, local or a preview; analytics is still told when they changed.
                if (currentMediaInfo.getContentType() != AppConstant.CONTENT_TYPE_MOVIE &&
                        !currentMediaInfo.isLocalVideo() &&
                        !currentMediaInfo.isPreview())
                {
                    if(null != getPlayerConfig())
                    {
                        getPlayerConfig().setSkipHeader(switchSkipOpening);
                        getPlayerConfig().setAutoNextPlay(switchAutoNext);
                    }
                }

                // Firebase
                if(FirebasePlayerEvent.isAutoSkipOpeningChange())
                {
                    FirebasePlayerEvent.switchAutoSkipOpening(switchSkipOpening);
                }

                if(FirebasePlayerEvent.isAutoSkipPlayNextEpisodeChange())
                {
                    FirebasePlayerEvent.switchAutoPlayNextEpisode(switchAutoNext);
                }
            }

            @Override
            public void onSettingProfileSelected(int option)
            {
                Log.e("UIPlayer", "profile selected ,option = "+ option);

                if(mPlayerController == null)
                {
                    return;
                }

                // The option indexes the player's profile list, which may include the -2 and -3
                // entries added in onPlayerDefaultConfigCompleted.
                ArrayList<ProfileProperty> videoProfiles = mPlayerController.getVideoProfiles();
                if(videoProfiles == null || videoProfiles.size() == 0)
                {
                    return;
                }
                else
                {
                    if(videoProfiles.size() < option)
                    {
                        return;
                    }
                    else
                    {
                        // -2 switches to codec 264 and -3 to codec 265. Each resets the profile to
                        // 0, reports the position, and reopens the item from the start through
                        // onReplayButtonClick before storing the codec in the configuration.
                        if(videoProfiles.get(option).getIndex() == -2)
                        {
                            getCurrentMediaInfo().setCodec(264);
                            getPlayerConfig().setVideoProfile(0);
                            mPlayerController.getMediaSession().setVideoProfile(0);
                            requestPlayUpdate(getCurrentMediaInfo(), getPlayerController().getMediaSession().getVideoPosition()/1000, 0);
                            onReplayButtonClick();
                            setResolutionToUserConfiguration(264, 0);
                        }
                        else if(videoProfiles.get(option).getIndex() == -3)
                        {
                            getCurrentMediaInfo().setCodec(265);
                            getPlayerConfig().setVideoProfile(0);
                            mPlayerController.getMediaSession().setVideoProfile(0);
                            requestPlayUpdate(getCurrentMediaInfo(), getPlayerController().getMediaSession().getVideoPosition()/1000, 0);
                            onReplayButtonClick();
                            setResolutionToUserConfiguration(265, 0);
                        }
                        else
                        {
                            // Ordinary entries pass both the list position and the profile's own
                            // index to the player.
                            ProfileProperty profileProperty = videoProfiles.get(option);
                            int index = profileProperty.getIndex();
                            mPlayerController.setVideoProfilePosition(option, index);

                            // A negative profile index shows the generic profile text instead of a
                            // height.
                            if(index < 0)
                            {
                                String resolutionText = getContext().getString(R.string.player_setting_menu_profile_text);
                                mControllerLayout.setResolutionText(resolutionText);
                            }
                            else
                            {
                                ProfileProperty currentProfile = videoProfiles.get(option);
                                String text = currentProfile.getName();
                                // Set max bitrate text
                                int height = currentProfile.getResolutionHeight();
                                boolean isDualfHD = false;
                                // The label follows the same two-1080 rule as
                                // MSG_UPDATE_BUTTON_TEXT: option 1 at 1080 gets the max-bit-rate
                                // text when entries 1 and 2 are both 1080.
                                if(videoProfiles.size() >= 3)
                                {
                                    int fhd_1 = videoProfiles.get(1).getResolutionHeight();
                                    int fhd_2 = videoProfiles.get(2).getResolutionHeight();

                                    if(fhd_1 == 1080 && fhd_2 == 1080)
                                    {
                                        isDualfHD = true;
                                    }
                                }

                                if(height > 1080)
                                {
                                    String resolutionText = getContext().getString(R.string.player_profile_option_4k);
                                    mControllerLayout.setResolutionText(resolutionText);
                                }
                                else if(isDualfHD && height == 1080 && option == 1)
                                {
                                    String resolutionText = getContext() == null ? "最高" : getContext().getString(R.string.profile_max_bit_rate_text);
                                    mControllerLayout.setResolutionText(resolutionText);
                                }
                                else
                                {
                                    String resolutionText = String.format(getResources().getString(R.string.player_resolution_item_suffix), text);
                                    mControllerLayout.setResolutionText(resolutionText);
                                }
                            }

                            // The chosen height is stored without touching the 4K flag.
                            setResolutionToUserConfiguration(-1, videoProfiles.get(option).getResolutionHeight());
                        }
                    }
                }
            }

            @Override
            public void onSettingSectionSwitchChanged(boolean isSectionPointVisible)
            {
                if (mControllerLayout == null || mPlayerController == null)
                {
                    return;
                }

                // The visibility applies to the seek bar markers at once and is kept in the
                // session for the next open.
                mControllerLayout.setSectionVisible(isSectionPointVisible);
                mPlayerController.getMediaSession().setSectionPointVisible(isSectionPointVisible);
            }

            @Override
            public void onSettingSubtitleBackground(boolean isVisible)
            {
                if (mPlayerController == null)
                {
                    return;
                }

                // The background choice is written to both the session and the configuration.
                mPlayerController.getMediaSession().setSubtitleBackgroundVisible(isVisible);
                mPlayerController.getConfig().setSubtitleBackgroundVisible(isVisible);

                // Firebase
                if(FirebasePlayerEvent.isSubtitleBackgroundChange())
                {
                    FirebasePlayerEvent.switchSubtitleBackground(isVisible);
                }
            }

            @Override
            public void onSettingSubtitleSelected(int option)
            {
                if(mPlayerController != null)
                {
                    mPlayerController.setSubtitleTrack(option);

                    // Firebase
                    if(FirebasePlayerEvent.isSubtitleChange())
                    {
                        FirebasePlayerEvent.selectSubtitle();
                    }
                }
            }

            @Override
            public void onSettingSubtitleSizeSelected(int size)
            {
                if(mPlayerController != null)
                {
                    // The size is applied 1 s later on a fresh handler, so removing callbacks from
                    // messageHandler does not cancel it.
                    int waitTime = 1000;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerController.setSubtitleSize(size);
                        }
                    }, waitTime);

                    // Firebase
                    if(FirebasePlayerEvent.isSubtitleSizeChange())
                    {
                        FirebasePlayerEvent.selectSubtitleSize();
                    }
                }
            }

            @Override
            public void onTutorialCloseClick() {
                // The dismissal is stored in preferences so later opens skip the tutorial, and the
                // mission message may then appear.
                mTutorialVisible = true;
                SharedPreferencesSetter.setTutorialVisible(mTutorialVisible);
                mTutorailLayout.hide();

                mControllerLayout.show();

                removeView(mTutorailLayout);
                showMissionCompleted();
            }

            @Override
            public void onTutorialMenuShow()
            {
                // Clears the tutorial flag, then posts MSG_SHOW_TUTORIAL_LAYOUT.
                mTutorialVisible = false;
                sendMessage(MSG_SHOW_TUTORIAL_LAYOUT, null);

                // Firebase
                FirebasePlayerEvent.clickGestureGuide();
            }

            @Override
            public void onVolumeDecrease()
            {
                // Each step moves the music stream volume by one; setVolume clamps it to the valid
                // range.
                int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volume--;
                setVolume(volume);

                if (mEventListener != null)  {
                    mEventListener.onManuallyVolumeChanged();
                }
                // 設定去除callback並增設新callback
                messageHandler.removeCallbacks(volumeGestureTracking);
                messageHandler.postDelayed(volumeGestureTracking, 1000);
            }

            @Override
            public void onVolumeIncrease()
            {
                int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volume++;
                setVolume(volume);

                if (mEventListener != null)  {
                    mEventListener.onManuallyVolumeChanged();
                }

                // 設定去除callback並增設新callback
                messageHandler.removeCallbacks(volumeGestureTracking);
                messageHandler.postDelayed(volumeGestureTracking, 1000);
            }

            @Override
            public void onZoomModeLetterbox()
            {
                setVideoZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX);
            }

            @Override
            public void onZoomModePanscan()
            {
                setVideoZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN);
            }
        };

        // The notify view gets the same listener, so its skip buttons reach onNotifySkip* above.
        mControllerLayout.setViewControllerListener(mViewControllerListener);
        mNotifyViewLayout.setViewControllerListener(mViewControllerListener);
    }


	/**
	 * Replaces every child of the player container with the given surface. The surface is secure
	 * unless the current media allows mirroring, and a tap on the container toggles the lock
	 * button while locked.
	 */
	public void addSurfaceView(voSurfaceView surfaceView) {
		RelativeLayout rootLayout = (RelativeLayout) mRootView.findViewById(R.id.playerLayout);
		// Clearing the container first means repeated opens never stack old surfaces.
		rootLayout.removeAllViews();
        mSurfaceView = surfaceView;
        // Uses getCurrentMediaInfo, so a controller with media must exist before this is called.
        if (mSurfaceView != null && !getCurrentMediaInfo().getMirrorEnable()) {
        	mSurfaceView.setSecure(true);
        }
        else {
			mSurfaceView.setSecure(false);
		}

		rootLayout.addView(mSurfaceView);

		// The listener reacts only while the controller is locked. In portrait it just hides the
		// mask; in landscape on non-live media it toggles the lock button and mask.
		rootLayout.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View view ) {
				if (!mIsControllerLock) {
					return;
				}
				if (messageHandler == null || mLockViewLayout == null) {
					return;
				}
				if (isVerticalScreen()) {
					mLockMaskLayout.setVisibility(GONE);
				}
				else {
					MediaInfo mMediaInfo = getCurrentMediaInfo();

					if(mMediaInfo == null) {
						return;
					}

					if(mMediaInfo.getStreamingType() == 1) {
						return;
					}

					// When showing, the 3 s auto-hide starts again; when hiding, no timer is
					// needed, so the pending one is removed.
					messageHandler.removeCallbacks(hideControllerTask);
					if (mLockViewLayout.getVisibility() == GONE) {
						mLockViewLayout.setVisibility(VISIBLE);
						mLockMaskLayout.setVisibility(VISIBLE);
						messageHandler.postDelayed(hideControllerTask, 3000);
					}
					else {
						mLockMaskLayout.setVisibility(GONE);
						mLockViewLayout.setVisibility(GONE);
						// Drop any queued MSG_CLOSE_LOCK_TEXT_VIEW before sending a new one, so exactly one is
						// pending after the toggle.
						messageHandler.removeMessages(MSG_CLOSE_LOCK_TEXT_VIEW);
						messageHandler.sendEmptyMessage(MSG_CLOSE_LOCK_TEXT_VIEW);
					}
				}
			}
		});


	}

	/**
	 * Ends playback with the given reason. If anything has played, the session position in seconds
	 * is first stored on the media and reported. The listener always gets the media, or null when
	 * there is none.
	 */
	public void callbackPlayerFinished(int reason) {
		if (mPlayerController != null) {
			MediaInfo mediaInfo = mPlayerController.getMediaInfo();

			if (mediaInfo != null) {
				// Reports only after playback started, so a user break during startup sends no
				// position.
				if (mIsPlayed) {
					MediaSession mediaSession = mPlayerController.getMediaSession();

					if(mediaSession != null){
						long position = mediaSession.getVideoPosition() / 1000;

						mediaInfo.setVideoPositionSec((int) position);
						// 上報播放進度
						requestPlayUpdate(mediaInfo, (int) position, 0);
					}
				}

				mEventListener.onPlayFinished(mediaInfo, reason);
			}
			else {
				mEventListener.onPlayFinished(null, reason);
			}
		}
        else {
			mEventListener.onPlayFinished(null, reason);
		}
	}

	/**
	 * Portrait keeps the lock button hidden. In landscape, non-live media shows it, with the mask
	 * following the lock state.
	 */
	private void showLockLayout() {
		if (isVerticalScreen()) {
			mLockViewLayout.setVisibility(GONE);
		}
		else {
			MediaInfo mMediaInfo = getCurrentMediaInfo();

			if(mMediaInfo == null) {
				return;
			}

			if(mMediaInfo.getStreamingType() == 1) {
				return;
			}

			if (mIsControllerLock) {
				mLockMaskLayout.setVisibility(VISIBLE);
			}
			else {
				mLockMaskLayout.setVisibility(GONE);
			}

			mLockViewLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * 顯示任務完成訊息，5 秒後隱藏
	 */
	private void showMissionCompleted() {
		// The text falls back to a built-in message when there is no context; the layout hides 5 s
		// later.
		if (mIsMissionVideo) {
			mIsMissionVideo = false;

			String message = null;

			if (getContext() == null) {
				message = "您已完成首播任務，請前往會員專區查詢點數！";
			}
			else {
				message = getContext().getString(R.string.mission_completed);
			}
			mMissionMessageLayout.setVisibility(VISIBLE);

			mMissionMessage.show(message, 4);

			if(messageHandler != null) {
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMissionMessageLayout.setVisibility(GONE);
						mMissionMessage.finish();
					}
				}, 5000);
			}
		}
	}

	/**
	 * Clears the lock, restores the controller and its icon, hides the lock text, and shows the
	 * controller with the 3 s timer.
	 */
	private void unlock() {
		if (messageHandler == null) {
			return;
		}
		mIsControllerLock = false;
		mBtnLock.setImageResource(R.drawable.player_fun_unlock);
		mLockMaskLayout.setVisibility(GONE);
		mControllerLayout.unlock();
		if (mEventListener != null) {
			mEventListener.onUnlockClick(mBtnLock);
		}
		// Pending lock-text messages are removed first, so a show queued by a recent lock cannot
		// appear after unlocking.
		messageHandler.removeMessages(MSG_OPEN_LOCK_TEXT_VIEW);
		messageHandler.removeMessages(MSG_CLOSE_LOCK_TEXT_VIEW);
		messageHandler.sendEmptyMessage(MSG_CLOSE_LOCK_TEXT_VIEW);
		controllerVisible(true, true);
	}

	/**
	 * Moves the view to the top of its parent's z-order and asks for layout and redraw; a null
	 * view is ignored.
	 */
	private void viewBringToFront(View view) {
		if (view == null) {
			return;
		}
		view.bringToFront();
		view.requestLayout();
		view.invalidate();
	}

	/**
	 * Empties the list object itself, so a caller holding the list passed to setMediaInfos sees it
	 * empty too. The end-of-media and navigation paths then find a null list and finish.
	 */
	public void clear() {
		if (mMediainfos != null) {
			mMediainfos.clear();
		}
		mMediainfos = null;
		mCountWatchMilliSec = 0;
	}

	/**
	 * Closes the player and turns off the surface's secure flag.
	 */
	public void close() {
		if (mPlayerController != null) {
			mPlayerController.close();
		}
		if (mSurfaceView != null) {
			mSurfaceView.setSecure(false);
		}
	}

	/**
	 * Hides each visible overlay and returns true if at least one was hidden; onBackPressed relies
	 * on this result.
	 */
	public boolean closeAllSettingMenu() {
		boolean isMenuClose = false;
		if (mSectionLayout != null && mSectionLayout.getVisibility() == VISIBLE) {
			mSectionLayout.hide();
			isMenuClose = true;
		}

		// Closing more-settings puts the controller back but leaves it in its hidden state.
		if (mMoreSettingLayout != null && mMoreSettingLayout.getVisibility() == VISIBLE) {
			mMoreSettingLayout.hide();
			mControllerLayout.show();
			mControllerLayout.controllerVisible(false, false);
			isMenuClose = true;
		}

		if(mResolutionLayout != null && mResolutionLayout.getVisibility() == VISIBLE) {
			mResolutionLayout.setVisibility(View.GONE);
			isMenuClose = true;
		}

		if(mSpeedLayout != null && mSpeedLayout.getVisibility() == VISIBLE) {
			mSpeedLayout.setVisibility(View.GONE);
			isMenuClose = true;
		}

		// Closing the CC menu also resumes playback that opening it paused.
		if(mCcLayout != null && mCcLayout.getVisibility() == VISIBLE) {
			mCcLayout.hide();
			SettingOnItemClickCallback settingOnItemClickCallback = (SettingOnItemClickCallback) mViewControllerListener;
			if(settingOnItemClickCallback != null) {
				settingOnItemClickCallback.onSettingCcMenuClose();
			}

			isMenuClose = true;
		}

        if(mEpisodeLayout != null && mEpisodeLayout.getVisibility() == VISIBLE) {
			mEpisodeLayout.setVisibility(View.GONE);
			isMenuClose = true;
		}

        if(mTutorailLayout != null && mTutorailLayout.getVisibility() == VISIBLE) {
            mTutorailLayout.hide();
            isMenuClose = true;
        }


		return isMenuClose;
	}

	/**
	 * Closes the player and, when an ad manager exists, brings back the player container and
	 * clears the ad overlay.
	 */
	public void closePlayer() {

		if (mPlayerController != null) {
			mPlayerController.closePlayer();
		}

		if(getFAdManager() != null) {
			mPlayerLayout.setVisibility(VISIBLE);
			hideAdLayout();
        }

		if (mSurfaceView != null) {
			mSurfaceView.setSecure(false);
		}
	}

	/**
	 * Needs mEpisodeLayout to exist; the toolbar path creates it first.
	 */
	public void createEpisodeMenu(int currentVideoId, String episodeDirectionString) {
        mEpisodeLayout.setEpisodeListTitle(episodeDirectionString);
		mEpisodeLayout.createEpisodeListMenu(currentVideoId);
		removeView(mEpisodeLayout);
		addView(mEpisodeLayout);
		mEpisodeLayout.show();
	}

	public MediaInfo getCurrentMediaInfo() {
		if (mPlayerController == null) {
			return null;
		}

		MediaInfo mi = mPlayerController.getMediaInfo();

		return mi;
	}

	/**
	 * Returns the window brightness from 0 to 1, 0.5 while the window follows the system default
	 * (-1), or -1 without a context. The context must be an Activity.
	 */
	public float getDeviceBrightness() {
		Context context = this.getContext();

		if (context == null) {
			return -1;
		}
		float curBrightnessValue =  ((Activity) context).getWindow().getAttributes().screenBrightness;

		if (curBrightnessValue == -1) {
			curBrightnessValue = 0.5f;
		}

		return curBrightnessValue;
	}

	public long getDuration(){
		if (mPlayerController != null) {
			return mPlayerController.getDuration();
		}

		return 0;
	}

	public long getPosition() {
		if (mPlayerController != null) {
			return mPlayerController.getPosition();
		}

		return 0;
	}


	public void hideAdBackButton() {
		if (mAdBackButton != null) {
			mAdBackButton.setVisibility(GONE);
		}
	}

	/**
	 * Undoes showAdLayout: it hides the ad views, restores the controller and the short-stream
	 * texts, relocks if the controller is locked, and restacks the views so the later ones end on
	 * top.
	 */
	public void hideAdLayout() {
		if (mAdPlayerLayout == null || mAdBackButton == null || mAdBuyButton == null || mPlayerLayout == null) {
			return;
		}

		mAdPlayerLayout.setVisibility(GONE);
		mAdBackButton.setVisibility(GONE);
		mAdBuyButton.setVisibility(GONE);
		mAdCountText.setVisibility(GONE);
		setViewVisible(mControllerLayout, VISIBLE);

		MediaInfo mediaInfo = getCurrentMediaInfo();

		if(mediaInfo != null && mediaInfo.isShortStreaming()){
			setViewVisible(mPreviewText, VISIBLE);
			setViewVisible(mClickToPay, VISIBLE);
		}

		// A locked controller gets lock() again, which re-shows the mask and lock text hidden
		// during the ad.
		if (isControllerLayoutLock()) {
			lock();
		}

		// Restacking runs in this order, so mClickToPay ends topmost and the player container
		// lowest of these.
		viewBringToFront(mPlayerLayout);
		viewBringToFront(mControllerLayout);
		viewBringToFront(mLockMaskLayout);
		viewBringToFront(mNotifyViewLayout);
		viewBringToFront(mProgressBar);
		viewBringToFront(mLockViewLayout);
		viewBringToFront(mMissionMessageLayout);
		viewBringToFront(mPreviewText);
		viewBringToFront(mClickToPay);

	}

	public void hideCastButton() {
		if (mControllerLayout != null) {
			mControllerLayout.hideCastButton();
		}
	}

	/**
	 * Prepares the controller, registers the player callback and reads the audio service. It runs
	 * before initViews because the volume icon setup there needs mAudioManager.
	 */
	public void init() {
		mPlayerController.init(getContext());
		setPlayerCallback();

		mAudioManager = (AudioManager)getContext().getSystemService(
				Context.AUDIO_SERVICE);

		resetWatchingCounter();

		FirebasePlayerEvent.resetSetting();
		// A stored volume of -1 means none was saved yet, so the current stream volume is stored
		// through setVolume.
		if (SharedPreferencesGetter.getVolume() == -1) {
			if (mAudioManager != null) {
				setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
		}

	}

	/**
	 * Re-applies navigation bar state whenever system UI visibility changes; the context must be
	 * an Activity.
	 */
	public void initDecorViewListener() {
		mDecorView = ((Activity) getContext()).getWindow().getDecorView();
		mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {

				Log.e("decorView", "visibility = " + visibility);

				Window window = ((Activity) getContext()).getWindow();

				// && binds tighter than ||, so the test is landscape on a vertical display, or
				// else a requested SENSOR_LANDSCAPE; either one hides the navigation bar.
				if (Utils.isVerticalDisplay() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(Color.TRANSPARENT);
					Log.e("Morgan", "setHideNavigation4");
					Tools.setHideNavigation(mDecorView);
				}
				else {
					Log.e("Morgan", "setShowNavigation4");
					Tools.setShowNavigation(mDecorView);
					window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.actionBarBackground));
				}
			}
		});
	}

	public void initViews() {
		// Inflates only once, so calling this again looks views up in the existing tree.
		if (mRootView == null) {
			mRootView = RelativeLayout.inflate(getContext(), R.layout.video_player, this);
		}

		initDecorViewListener();

		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.mainLayoutProgressBar);
		mControllerLayout = (ControllerLayout) mRootView.findViewById(R.id.controllerRootLayout);
		mNotifyViewLayout = (NotifyViewLayout) mRootView.findViewById(R.id.notifyViewLayout);
		mNotifyViewLayout.setRightNotifyViewType(2);
		mNotifyViewLayout.setLeftNotifyViewType(4);

		mLockMaskLayout = (RelativeLayout) findViewById(R.id.lockMaskLayout);
		mLockViewLayout = (ConstraintLayout) findViewById(R.id.lockViewLayout);
		mBtnLock = (ImageView) findViewById(R.id.btnLock);
		mLockTextView = (NotifyView) findViewById(R.id.lockTextView);
		mMissionMessageLayout = (ConstraintLayout) findViewById(R.id.missionMessageLayout);
		mMissionMessage = (NotifyView) findViewById(R.id.txtMissionMessage);
		mClickToPay = (TextView) findViewById(R.id.clickToPay);
		mPreviewText = (TextView) findViewById(R.id.previewView);

		mClickToPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEventListener != null){
					mEventListener.onPreviewClick(v);
				}
			}
		});

		mMissionMessageLayout.setVisibility(GONE);

		// The player fills its parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.alignWithParent = true;
		setLayoutParams(lp);

		// The listeners are built after the views are found; setViewControllerListener needs the
		// notify view, and initLockView needs the lock views.
		setControllerItemOnClick();
		setControllerSeekBarChange();
		setViewControllerListener();
		setDefaultVolumeImage();
		initLockView();

        // A fresh feedback snapshot object with the device's DRM level;
        // processPlayerErrorAnalytics fills in the rest later.
        mUserFeedbackObject = new UserFeedbackObject();
        mUserFeedbackObject.setDrmLevel(AppConfiguration.getDrmLevelString());

		// The ad manager gets the embedded ad playback view; notifyActivityOnResume hands it over
		// again.
		getFAdManager().setVideoPlayerWithAdPlayback((VideoPlayerWithAdPlayback) findViewById(R.id.videoPlayerWithAdPlayback));
		mAdPlayerLayout = (LinearLayout) findViewById(R.id.adPlayerContainer);
		mPlayerLayout = (RelativeLayout) findViewById(R.id.playerLayout);
		mAdBackButton = (Button) findViewById(R.id.adBackButton);
		mAdBuyButton = (Button) findViewById(R.id.adBuyButton);
		mAdCountText = (TextView) findViewById(R.id.adCountText);
		mAdCount = 0;
		setAdBackButtonListener();
		setAdBuyButtonListener();
	}

	public boolean isControllerLayoutLock() {
		if (mControllerLayout != null) {
			return mControllerLayout.isLock();
		}

		return false;
	}

	public boolean isPause() {
		if (mPlayerController != null) {
			return mPlayerController.isPause();
		}

		return false;
	}

	public boolean isPlaying() {
		if (mPlayerController != null) {
			return mPlayerController.isPlaying();
		}

		return false;
	}


	/**
	 * Hands the ad playback view to the current ad manager again, if one exists.
	 */
	public void notifyActivityOnResume() {
		if(getFAdManager() != null) {
			getFAdManager().setVideoPlayerWithAdPlayback((VideoPlayerWithAdPlayback) findViewById(R.id.videoPlayerWithAdPlayback));
		}
	}


    /**
     * Opens with auto-play on.
     */
    public voSurfaceView open() {
        return open(true);
    }


    public void play() {
        if (mPlayerController != null)
            mPlayerController.play();
    }


    public void pause() {
        if (mPlayerController != null)
            mPlayerController.pause();
    }

    /**
     * Called with the index whose token was fetched. It moves the current index, hands the media
     * to the controller, stops and closes the old stream, then opens the new one and attaches its
     * surface.
     */
    public void notifyUpdateMediaTokenCompleted(int index) {

        mMediaInfoCurrentIndex = index;
        MediaInfo mediaInfo = mMediainfos.get(mMediaInfoCurrentIndex);

        // 設定新的mediaInfo
        setMediaInfo(mediaInfo);
        // stop & close old mediaInfo
        mPlayerController.stop();
        // Stop and close run after setMediaInfo has already replaced the controller's media.
        mPlayerController.close();

        // 移除推薦列表
        if (mRecommendLayout != null) {
            mControllerLayout.show();
            mRecommendLayout.hide();
            removeView(mRecommendLayout);
        }

        // A replay restarts at 0 seconds; the flag is cleared so the next open uses the saved
        // position again.
        if (mIsReplayVideo) {
            mIsReplayVideo = false;
            mediaInfo = getCurrentMediaInfo();
            mediaInfo.setVideoPositionSec(0);
        }
        // 更新PlayerController
        addSurfaceView(open());
    }

    /**
     * 音量鍵調整音量
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Volume keys are always consumed. The controller shows only when no ad is playing or
        // displayed, while the volume icon updates either way.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
            if (mControllerLayout != null) {
                FAdManager fAdManager = AppController.getInstance().getFAdManager();
                if (fAdManager != null && !fAdManager.isAdPlaying() && !fAdManager.isAdDisplayed()) {
                    controllerVisible(true, true);
                }
                mControllerLayout.setVolumeImageUp();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
            if (mControllerLayout != null) {
                FAdManager fAdManager = AppController.getInstance().getFAdManager();
                if (fAdManager != null && !fAdManager.isAdPlaying() && !fAdManager.isAdDisplayed()) {
                    controllerVisible(true, true);
                }
                mControllerLayout.setVolumeImageDown();
            }
            return true;
        }
        return false;
    }

    /**
     * 依螢幕方向設定導覽列的顯示 / 隱藏
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Hides the navigation bar in landscape unless the activity requested free SENSOR
        // rotation; otherwise it shows the bar.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && ((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            Log.e("Harper", "setHideNavigation1");
            Tools.setHideNavigation(mDecorView);
        } else {
            Log.e("Harper", "setShowNavigation1");
            Tools.setShowNavigation(mDecorView);
        }
    }

    /**
     * The value is in ms and is truncated to a long.
     */
    public void seek(double seekTime) {
        if (mPlayerController != null) {

            mPlayerController.setPosition((long) seekTime);
        }
    }

    /**
     * 設置螢幕亮度
     *
     * @param percent 亮度百分比
     */
    public void setBrightness(int percent) {

        // Clamps to 0–100 for the icon. For example, -5 becomes 0 and 105 becomes 100.
        if (mControllerLayout == null) {
            return;
        }

        if (percent < 0) {
            percent = 0;
        }

        if (percent > 100) {
            percent = 100;
        }
        mControllerLayout.setBrightnessImage(percent);
    }

    /**
     * 設置螢幕亮度
     *
     * @param brightness 0f~1f 之間
     */
    public void setDeviceBrightness(float brightness) {


        Context context = getContext();
        if (context == null){
            return;
        }

        // Clamps the window brightness to 0–1 before applying it.
        if (brightness < 0){
            brightness = 0f;
        }
        if (brightness > 1){
            brightness = 1f;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.screenBrightness = brightness;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 設置初始音量圖示
     */
    public void setDefaultVolumeImage() {
        // Needs both mAudioManager from init and the inflated controller.
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mControllerLayout.updateVolumeImage(volume);
    }

    /**
     * 更新主頁Layout
     */
    public void notifyScreenChange(int screenOrientation) {


        // 判斷是否為全螢幕
        boolean fullScreen = false;
        // Only landscape counts as full screen, which decides the navigation bar and ad back
        // button below.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen = true;
        } else {
            fullScreen = false;
        }
        mScreenOrientation = screenOrientation;
        // 設定status bar & action bar的顯示 / 隱藏
        if (fullScreen) {
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            Log.e("Harper", "setHideNavigation2");
            Tools.setHideNavigation(decorView);
        } else {
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            Log.e("Harper", "setShowNavigation2");
            Tools.setShowNavigation(decorView);
        }

        FAdManager fAdManager = AppController.getInstance().getFAdManager();
        // While an ad plays and is shown, only the ad overlay is refreshed, and the method returns
        // before the next-play, notify-view and final navigation updates.
        if (fAdManager != null && fAdManager.isAdPlaying() && fAdManager.isAdDisplayed()) {   // 廣告播放中的切換
            // 廣告標題顯示
            showAdLayout();

            // 判斷是否為全螢幕
            if (fullScreen) {
                showAdBackButton();
            } else {
                hideAdBackButton();
            }
            return;
        } else { // 一般影片的切換
            // 關閉所有局部影片的Layout
            closeAllSettingMenu();

            // 通知ControllerLayout 目前螢幕方向
            if (mControllerLayout != null) {
                // Entering portrait always unlocks. Landscape shows the mask for non-live media,
                // and the preview and pay texts for short streams.
                mControllerLayout.setScreenOrientation(screenOrientation);

                if (isVerticalScreen()) {   // 直立式畫面，解鎖Controller
                    unlock();
                    mLockMaskLayout.setVisibility(View.GONE);
                    mPreviewText.setVisibility(View.GONE);
                    mClickToPay.setVisibility(View.GONE);
                } else {    // 橫式畫面顯示鎖頭
                    if (getCurrentMediaInfo() != null && getCurrentMediaInfo().getStreamingType() == 1) {
                        mLockMaskLayout.setVisibility(GONE);
                    } else {
                        if (getCurrentMediaInfo() != null && getCurrentMediaInfo().isShortStreaming()) {
                            mPreviewText.setVisibility(View.VISIBLE);
                            mClickToPay.setVisibility(View.VISIBLE);
                        }
                        mLockMaskLayout.setVisibility(VISIBLE);
                    }
                }

                controllerVisible(true, true);
            }
        }


        // 判斷 NextPlayLayout
        if (mNextPlayLayout != null && mNextPlayLayout.getVisibility() == View.VISIBLE) {
            // 判斷是否為全螢幕
            if (fullScreen) {
                // A rotation with the next-play view open stops its countdown for good and hides
                // the countdown text; the view stays until a button is pressed.
                mNextPlayLayout.setTitleViewVisible(View.VISIBLE);
            } else {
                mNextPlayLayout.setTitleViewVisible(View.GONE);
            }
            // 關閉倒數
            mNextPlayLayout.setCountdownTextVisible(View.GONE);
            // 取消倒數
            if (messageHandler != null) {
                messageHandler.removeCallbacks(mRunnableAutoPlayRemaining);
            }
        }

        // The notify view re-lays itself for the new orientation.
        if (mNotifyViewLayout != null) {
            mNotifyViewLayout.notifyScreenChange(screenOrientation);
        }

        // 判斷是否為全螢幕
        if (fullScreen) {
            // Applies the navigation state again on mDecorView, the view saved by
            // initDecorViewListener.
            Log.e("Harper", "setHideNavigation3");
            Tools.setHideNavigation(mDecorView);
        } else {
            Log.e("Harper", "setShowNavigation3");
            Tools.setShowNavigation(mDecorView);
        }
    }

    /**
     * 請求MeidaInfo完成時
     */
    public void notifyRequestMediaInfoCompleted(ArrayList<MediaInfo> mediaArrayList) {

        // Appends to the existing list, which must not be null. onOpenCompleted asks for more
        // media when a preview reaches the last index.
        int size = mediaArrayList.size();
        for (int i = 0; i < size; i++) {
            mMediainfos.add(mediaArrayList.get(i));
        }
    }


    /**
     * Sends with no delay.
     */
    public void sendMessage(int what, HashMap data) {
        sendMessage(what, data, 0);
    }

    /**
     * 移除在訊息佇列中等待的訊息。
     *
     * @param what Message Type.
     */
    public void removeMessage(int what) {

        // Drops every pending message with this id, if the handler exists.
        if (messageHandler != null) {
            messageHandler.removeMessages(what);
        }
    }


    public void sendLogRecommendList(MediaInfo mediaInfo) {

        // Without a recommendation list nothing is logged.
        ArrayList<VideoPoster> recommendVideoList = mediaInfo.getRecommendArrayList();
        if (recommendVideoList == null) {
            return;
        }

        // 以 ContentID_1;ContentID_2;ContentID_3 的格式串接推薦影片的contentID
        StringBuilder sb = new StringBuilder();
        // Joins the content ids with semicolons. For example, [11, 22, 33] gives "11;22;33", and
        // an empty list gives "".
        int size = recommendVideoList.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                sb.append(recommendVideoList.get(i).getContentId());
            } else {
                sb.append(";");
                sb.append(recommendVideoList.get(i).getContentId());
            }
        }

        int contentGroupId = mediaInfo.getContentGroupId();
        int contentGroupType = mediaInfo.getContentGroupType();
        String recommendId = mediaInfo.getRecommendId();
        String srcContentId = mediaInfo.getSrcRecommendId();
        String recommendIds = sb.toString();

        // Arguments go in the order group id, group type, recommend id, source id, joined ids.
        requestLogRecommendList(contentGroupId, contentGroupType, recommendId, srcContentId, recommendIds);
    }

    public void resetWatchingCounter() {

        // Also clears the stored over-time flag, so counting starts over.
        mCountWatchMilliSec = 0;
        SharedPreferencesSetter.setIsUserWatchingExceedTime(false);
    }

    // EpisodeList Layout
    // ---------------------------------------------------------------------

    /**
     * 請求集數列表完成時
     *
     * @param position    集數起始位置
     * @param requestType 1: 取得集數總數
     */
    public void notifyRequestEpisodeListCompleted(int position, int requestType, JSONObject response) {
        // A count response (requestType 1) rebuilds the placeholder list and view, then fetches
        // the page around the current episode. Any other response fills one page.
        if (response == null) {
            return;
        }
        if (mEpisodeManager == null) {
            mEpisodeManager = new EpisodeManager();
        }

        // 取得集數總數後，建立空的集數資料再請求集數列表
        if (requestType == 1) {
            // A response without "count" sets the count to 0, which leaves an empty list.
            if (response.has("count")) {
                int count = response.optInt("count");
                mEpisodeRealCount = count;
                mEpisodeManager.setEpisodeCount(count);
            } else {
                mEpisodeRealCount = 0;
                mEpisodeManager.setEpisodeCount(0);
            }
            // The old list is dropped before placeholders are built, so the view is bound to a
            // fresh list object.
            mEpisodeArrayList = null;
            createEmptyEpisodeData();
            initEpisodeListLayout();
            mEpisodeLayout.notifyDataSetChanged();
            processEpisodeListApi();
            return;
        }

        // The area is marked loaded even if the response then has no episodeList array.
        mEpisodeManager.checkPosition(position).isLoaded = true;
        if (response.has("episodeList")) {
            JSONArray episodeArray = response.optJSONArray("episodeList");
            if (episodeArray == null) {
                return;
            }
            // Entries are written at consecutive positions from the offset. For example, offset 20
            // with 20 entries fills positions 20 to 39.
            int length = episodeArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject episode = episodeArray.optJSONObject(i);
                mEpisodeLayout.notifyUpdateEpisodeList(position, episode);
                position++;
            }
            mEpisodeLayout.notifyDataSetChanged();
        }
    }

    /**
     * 設置多個MediaInfo
     *
     * @param startIndex
     */
    public void setMediaInfos(ArrayList<MediaInfo> mediaInfos, int startIndex) {

        // Stores the list reference as given and starts at startIndex, which must be a valid
        // index.
        mMediaInfoStartIndex = startIndex;
        mMediaInfoCurrentIndex = mMediaInfoStartIndex;
        mMediainfos = mediaInfos;
        // The first item goes to the controller at once, and the view update is posted.
        MediaInfo mediaInfo = mMediainfos.get(mMediaInfoStartIndex);
        setMediaInfo(mediaInfo);
    }


    public void setPlayerCallback(){
        // Every player event comes in through this object. The error paths close the player,
        // report the position when something played, and pass an error type to the listener.
        mPlayerCallback = new PlayerCallback() {
            @Override
            public void onError(long sEventID, String log, AppBehaviorManager.APP_BEHAVIOR_EVENT_ID nId, int param1, int param2) {
                Log.e(TAG, "OnError event : sEventID = " + sEventID);
                Log.e(TAG, "OnError event : log = " + log);
                Log.e(TAG, "OnError event : nId = " + nId.toString());
                Log.e(TAG, "OnError event : param1 = " + param1);
                Log.e(TAG, "OnError event : param2 = " + param2);

                // Converts the numeric event id to the player library's enum for logging and error
                // mapping.
                VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID voEvent = VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.valueOf((int)sEventID);

                Log.e(TAG, log + "(sEventID = " + voEvent.name() + ",sEventValue = " + voEvent.getValue() + ",param1 = " + param1 + ",param2 = " + param2 + ")");
                // This logs through mPlayerController before the null check further down, so
                // that check does not guard these first calls.
                Log.e(TAG, "onError player states = " + mPlayerController.getPlayerState().name());
                mPlayerController.close();
                mPlayerController.removePlayerCallback();
                if (mEventListener != null) {
                    if (mIsPlayed && mPlayerController != null) {
                        MediaInfo currentMediaInfo = mPlayerController.getMediaInfo();
                        MediaSession mediaSession = getPlayerController().getMediaSession();

                        if (currentMediaInfo != null && mediaSession != null) {
                            int currentPosition = (int) (mediaSession.getVideoPosition() / 1000);
                            currentMediaInfo.setVideoPositionSec(currentPosition);
                            requestPlayUpdate(currentMediaInfo, currentPosition, 0);
                        }
                    }

                    // The error type starts as a starting error (9) and becomes a playing error
                    // (16) once anything has played.
                    int errorType = 9;

                    if (mIsPlayed) {
                        errorType = 16;
                    }

                    // The feedback snapshot is filled with the error codes before the listener is
                    // told.
                    processPlayerErrorAnalytics(voEvent.getValue(), param1, param2);

                    MediaInfo currentMediaInfo = getCurrentMediaInfo();

                    // This exact event and parameter pair on local video reports type 17 with a
                    // message naming the title: the name alone for content type 1, otherwise
                    // "name-episode".
                    if (currentMediaInfo != null && currentMediaInfo.isLocalVideo() && sEventID == 2181038088L && param1 == 42) {
                        Context context = getContext();
                        String message = "影片內容已失效，將為您刪除影片後重新下載。";
                        if (context != null) {
                            message = context.getString(R.string.download_video_drm_expire_text);
                            if(currentMediaInfo.getContentType() == 1){
                                message = String.format(message, currentMediaInfo.getChineseName());
                            }else{
                                message = String.format(message, currentMediaInfo.getChineseName() + "-" + currentMediaInfo.getEpisodeName());
                            }
                        }
                        mEventListener.onPlayerError(mPlayerController.getMediaInfo(), message, 17);
                    } else {
                        mEventListener.onPlayerError(mPlayerController.getMediaInfo(), Tools.mappingErrorMessage(getContext(), voEvent.getValue(), param1, param2), errorType);
                    }
                }
                // The spinner is hidden whether or not a listener exists.
                progressBarVisible(false);
            }

            @Override
            public void onOpenCompleted() {
                Log.e(TAG, "onOpenComplete event");

                // Reads the current media without a null check, so a controller with media is
                // assumed here.
                MediaInfo mediaInfo = getCurrentMediaInfo();

                // The section button stays hidden until the sections arrive.
                setSectionButtonVisible(View.GONE);
                // A preview at the last list index requests more media. Other media request
                // sections 3 s later and log the player-initialised analytics with a fresh
                // snapshot.
                if(mediaInfo.isPreview()){
                    if (mMediaInfoCurrentIndex == (mMediainfos.size() - 1)) {
                        requestMediaInfo(mediaInfo);
                    }
                }else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestMediaSection(mediaInfo);
                        }
                    }, 3000);

                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        processPlayerErrorAnalytics(-1, -1, -1);

                        AppController.getInstance().getFirebaseAnalytics().playerInitialized(getUserFeedbackObject());
                    }
                }

                // The tutorial is scheduled 3 s out only if it has not been dismissed; the handler
                // applies its own playing and 15 s checks.
                mTutorialVisible = SharedPreferencesGetter.getTutorialVisible();

                if (!mTutorialVisible) {
                    // MSG_SHOW_TUTORIAL_LAYOUT is sent after 3 seconds, and only when the tutorial is
                    // not showing.
                    sendMessage(MSG_SHOW_TUTORIAL_LAYOUT, null, 3000);
                }
                // On the main looper: unlock, show the controller, set the live orientation, and
                // enable watch-time counting only for streamed VOD that is not a preview.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        unlock();
                        controllerVisible(true, true);

                        if (mediaInfo.getStreamingType() == 1) {
                            checkLiveScreenOrientation();
                        }

                        if (mediaInfo.getStreamingType() == 2 && !mediaInfo.isLocalVideo() && !mediaInfo.isPreview()) {
                            mIsNeedCountWatchTime = true;
                        } else {
                            mIsNeedCountWatchTime = false;
                        }

                        // The survey check is requested only when watch time is counted and the
                        // utility allows it.
                        if (mIsNeedCountWatchTime && Utils.isRequestTNPSApi()) {
                            requestSurveyBlockCheck();
                        }
                    }
                });

                // The ad listener is set only for streamed VOD that is not local or a preview;
                // other media leave the ad manager's listener as it was.
                if ((mediaInfo.getStreamingType() == 2 && !mediaInfo.isLocalVideo() && !mediaInfo.isPreview())) {
                    getFAdManager().setAdManagerEventListener(new FAdManager.AdManagerEventListener() {
                        @Override
                        public void onTriggerAd(AdObject adObject) {
                            // Starting a break resets the ad count and gives the ad manager the
                            // session id, content id and content type.
                            mAdCount = 0;

                            // getMemberIdFromURL is called here without using its result.
                            CdsWatchEvent cds = getPlayerController().getCdsEventObject();
                            getPlayerController().getMemberIdFromURL();

                            MediaInfo currentMediaInfo = getCurrentMediaInfo();

                            getFAdManager().setSid(cds.getSid());
                            getFAdManager().setContentId(String.valueOf(currentMediaInfo.getContentId()));
                            getFAdManager().setContentType(String.valueOf(currentMediaInfo.getContentType()));
                        }

                        @Override
                        public void onAdsCompleted(AdResultObject adResultObject) {
                            // When ads finish, the content surface returns, the ad overlay hides
                            // and playback resumes. A second runnable re-runs notifyScreenChange 1
                            // s later with the stored orientation to restore the normal overlay.
                            mPlayerController.setAdPlaying(false);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlayerLayout != null) {
                                        mPlayerLayout.setVisibility(View.VISIBLE);
                                        mPlayerController.surfaceViewVisible(VISIBLE);
                                    }
                                    hideAdLayout();
                                    play();
                                }
                            }, 0);
                            Handler handler2 = new Handler(Looper.getMainLooper());
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyScreenChange(mScreenOrientation);
                                }
                            }, 1000);
                            mAdCount = 0;
                        }

                        @Override
                        public void onContentPlayerPause() {
                            // Runs on the main looper when content must pause for an ad.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPlayerController.setAdPlaying(true);
                                    if (mPlayerLayout != null) {
                                        mPlayerLayout.setVisibility(View.GONE);
                                        mPlayerController.surfaceViewVisible(View.GONE);
                                    }

                                    // Counts this ad, shows the ad overlay, and shows the back
                                    // button only in landscape.
                                    mAdCount++;
                                    showAdLayout();

                                    if ((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                                        showAdBackButton();
                                    } else {
                                        hideAdBackButton();
                                    }

                                    // Menus and overlays are cleared and the player is paused
                                    // while the ad plays.
                                    closeAllSettingMenu();

                                    mControllerLayout.setVisibility(View.GONE);
                                    mLockViewLayout.setVisibility(View.GONE);
                                    mLockMaskLayout.setVisibility(View.GONE);
                                    mMissionMessageLayout.setVisibility(View.GONE);

                                    pause();
                                }
                            });
                        }

                        @Override
                        public void onContentPlayerResume() {
                        }

                        @Override
                        public void onAdsEvent(AdEvent adEvent, AdObject.AdTag adTag) {
                            // 串接廣告的追蹤事件
                            if (AppController.getInstance().getFirebaseAnalytics() != null && getCurrentMediaInfo() != null) {
                                FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                                MediaInfo mediaInfo = getCurrentMediaInfo();
                                String title = String.format("%s %s", mediaInfo.getChineseName(), mediaInfo.getContentType() != AppConstant.CONTENT_TYPE_MOVIE ? mediaInfo.getEpisodeName() : "");
                                String partnerName = getFAdManager().getAdCpId();
                                String adId = Utils.findIUParameter(adTag.getUrl());
                                // Only some ad events are logged; the quartile events just store a
                                // progress value on the ad tag.
                                switch (adEvent.getType()) {
                                    case LOADED:
                                        firebaseAnalytics.onRequestAdEvent(title, partnerName, adId);
                                        break;
                                    case STARTED:
                                        firebaseAnalytics.onAdStartEvent(title, partnerName, adId);
                                        break;
                                    case FIRST_QUARTILE:
                                        adTag.setProgress(1);
                                        break;
                                    case MIDPOINT:
                                        adTag.setProgress(2);
                                        break;
                                    case THIRD_QUARTILE:
                                        adTag.setProgress(4);
                                        break;
                                    case SKIPPED:
                                        firebaseAnalytics.onAdSkipClickEvent(title, partnerName, adId);
                                        break;
                                    case CLICKED:
                                        firebaseAnalytics.onAdMoreDetailClickEvent(title, partnerName, adId);
                                        break;
                                    case COMPLETED:
                                        firebaseAnalytics.onAdCompletedEvent(title, partnerName, adId);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onAdError(AdErrorEvent adErrorEvent, AdObject.AdTag adTag) {
                            // Ad errors are logged only when analytics, the event, the tag and
                            // current media all exist.
                            FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                            if (firebaseAnalytics != null && adErrorEvent != null && adTag != null && getCurrentMediaInfo() != null) {
                                MediaInfo mediaInfo = getCurrentMediaInfo();
                                String title = String.format("%s %s", mediaInfo.getChineseName(), mediaInfo.getContentType() != AppConstant.CONTENT_TYPE_MOVIE ? mediaInfo.getEpisodeName() : "");
                                String partnerName = getFAdManager().getAdCpId();
                                String adId = Utils.findIUParameter(adTag.getUrl());
                                String errorMessage = adErrorEvent.getError().getMessage();
                                firebaseAnalytics.onAdErrorEvent(title, partnerName, adId, errorMessage);
                                firebaseAnalytics.onRequestAdFailureEvent(title, partnerName, adId);
                            }
                        }

                        @Override
                        public void requestFridayAdOnFailure() {
                        }

                        @Override
                        public void requestFridayAdOnSuccess() {
                        }
                    });
                }
            }

            @Override
            public void onPlayCompleted() {
                Log.e(TAG, "onPlayComplete event");
                if (messageHandler != null){
                    messageHandler.sendEmptyMessage(MSG_MEDIA_PLAY_COMPLETE);
                }
            }

            @Override
            public void onPlaybackPositionChanged(long sCurPostion, long sBufferingPosition) {
                // Returns at once without media. While the seek bar is held, position and duration
                // stay 0, so no UI update or reports happen, and the ad manager is passed 0 for
                // both.
                MediaInfo mediaInfo = mPlayerController.getMediaInfo();
                if (mediaInfo == null) {return;}

                long sCurPosition = 0;
                long sDuration = 0;

                // A held seek bar keeps the thumb where the user put it.
                if (!mControllerLayout.getSeekBarPress()) {
                    sCurPosition = mPlayerController.getPosition();
                    sDuration    = mPlayerController.getDuration();

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("KEY_L_POSITION", sCurPosition);
                    map.put("KEY_L_DURATION", sDuration);
                    sendMessage(MSG_UPDATE_UI_SEEKBAR, map);
                    mNotifyViewLayout.updatePosition(sCurPosition, sDuration);

                    // Throttled report. If the interval were 30000 ms, a callback 31 s after the
                    // last report sends the position in seconds and resets the clock. Nothing is
                    // reported once the position reaches the duration.
                    if (sCurPosition < sDuration && (System.currentTimeMillis() - mApiRecordTimeMilliSec) > API_CHECK_TIME_MILLI_SEC) {
                        mApiRecordTimeMilliSec = System.currentTimeMillis();
                        if (mPlayerController != null && mPlayerController.getMediaInfo() != null && !mediaInfo.isPreview()) {
                            requestPlayUpdate(mediaInfo, sCurPosition / 1000, 0);
                        }
                    }

                    // The second timer runs on its own one-minute interval and resets separately.
                    if(sCurPosition < sDuration && System.currentTimeMillis() - mCdsApiRecordTimeMilliSec > CDS_API_CHECK_TIME_MILLI_SEC){
                        mCdsApiRecordTimeMilliSec = System.currentTimeMillis();
                        mPlayerController.notifyPlayUpdateApiCalled();
                    }

                    // Set on every unheld callback.
                    mIsPlayed = true;
                }

                // Watch time counts on every callback, held or not.
                countWatchTime();

                // Live media is never passed to the ad manager.
                if (getFAdManager() != null) {
                    int curPositionSecond = (int) (sCurPosition / 1000);
                    int durationSecond = (int) sDuration / 1000;

                    if (mediaInfo.getStreamingType() != 1) {
                        getFAdManager().notifyVideoPositionChanged(curPositionSecond, durationSecond, (int) sBufferingPosition / 1000);
                    }
                }
            }

            @Override
            public void onSeeking() {
                Log.e(TAG, "onSeeking event");
                messageHandler.sendEmptyMessage(MSG_START_BUFFER);
            }

            @Override
            public void onSeekCompleted() {
                Log.e(TAG, "onSeekComplete event");
                messageHandler.sendEmptyMessage(MSG_STOP_BUFFER);
            }

            @Override
            public void onRenderStart() {
                // The toolbar is enabled 1 s after rendering starts.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableToolBarButton(true);
                    }
                }, 1000);

                // The report clock restarts at render so the first throttled report comes one full
                // interval later.
                mApiRecordTimeMilliSec = System.currentTimeMillis();
                if (mEventListener != null) {
                    mEventListener.onStartPlaying();
                }

                MediaInfo currentMediaInfo = getCurrentMediaInfo();

                // A resumed stream, one starting past 0, reports its start position in seconds at
                // once, unless it is local, short, a preview or live.
                if (currentMediaInfo != null && !currentMediaInfo.isLocalVideo() && !currentMediaInfo.isShortStreaming() && !currentMediaInfo.isPreview() && currentMediaInfo.getStreamingType() != 1 && getPosition() != 0) {
                    requestPlayUpdate(currentMediaInfo, (int) getPosition() / 1000, 0);
                }

                // The mission message shows at render only if the tutorial was already dismissed;
                // otherwise it waits for onTutorialCloseClick.
                if (SharedPreferencesGetter.getTutorialVisible()) {
                    showMissionCompleted();
                }
            }

            @Override
            public void onStartBuffer() {
                Log.e(TAG, "onStartBuffer event");
                messageHandler.sendEmptyMessage(MSG_START_BUFFER);
            }

            @Override
            public void onStopBuffer() {
                Log.e(TAG, "onStopBuffer event");
                messageHandler.sendEmptyMessage(MSG_STOP_BUFFER);
            }

            @Override
            public void onStateChanged() {
                // Every state change refreshes the spinner, the play/pause icon and
                // keep-screen-on.
                VOOSMPType.VO_OSMP_STATE sStatus = mPlayerController.getPlayerState();

                Log.e(TAG, "onStateChanged event,state = " + sStatus.name());

                // Any state other than playing, paused or suspended shows the spinner.
                boolean bIsPlaying = (sStatus == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
                boolean bIsBuffering =
                        (sStatus != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING &&
                                sStatus != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED &&
                                sStatus != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED);

                progressBarVisible(bIsBuffering);

                HashMap<String, Object> map = new HashMap<>();
                map.put("KEY_B_IS_PLAYING", bIsPlaying);
                // The screen stays on only in the playing state.
                map.put("KEY_B_KEEP_SCREEN_ON", sStatus == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
                sendMessage(MSG_UPDATE_UI_PLAY_PAUSE_BUTTON, map);

                // MSG_REQUEST_PLAY_STOP_API is sent when the player is paused or suspended.
                if (sStatus == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED || sStatus == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED) {
                    sendMessage(MSG_REQUEST_PLAY_STOP_API, null);
                }
            }

            @Override
            public void onPlayerDefaultConfigCompleted() {
                //ProgressLayout 打點資訊
                mControllerLayout.setSectionVisible(mPlayerController.getMediaSession().getSectionPointVisible());

                // 取得 section point
                mSectionPointList = mPlayerController.getMediaInfo().getSectionItemArrayList();

                // reset section point list
                mControllerLayout.setSectionPointList(mSectionPointList, mPlayerController.getDuration());

                // The codec the player actually opened is stored on the media; the 4K options
                // below depend on it.
                getCurrentMediaInfo().setCodec(mPlayerController.getCodec());

                // While playing 4K, add the extra profile option if it is missing
                if (mIs4KPlaying && !AppConfiguration.isDbCrash()) {
                    // Adds a codec-switch entry once per list, unless it is already present.
                    ArrayList<ProfileProperty> profileList = mPlayerController.getVideoProfiles();
                    // Codec 265 gets a -2 entry at the end, except under a play limit. Any other
                    // codec gets a -3 entry at position 1, which moves the real profiles down by
                    // one.
                    if (getCurrentMediaInfo().getCodec() == 265) {
                        if(!check4KProfileOption(profileList, -2) && !getCurrentMediaInfo().getPlayLimit()){
                            profileList.add(new ProfileProperty(-2, 0, 0, "", "", getContext().getString(R.string.player_profile_option_lower)));
                        }
                    } else {
                        if(!check4KProfileOption(profileList, -3)){
                            profileList.add(1, new ProfileProperty(-3, 0, 0, "", "", getContext().getString(R.string.player_profile_option_higher)));
                        }
                    }
                }

                // The generic text appears at once, and the exact speed and resolution texts
                // follow 1 s later through MSG_UPDATE_BUTTON_TEXT.
                if(messageHandler != null){
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mControllerLayout.setResolutionText(getContext().getString(R.string.player_setting_menu_profile_text));
                        }
                    });

                    // MSG_UPDATE_BUTTON_TEXT follows one second after the default configuration
                    // finishes.
                    messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_BUTTON_TEXT, 1000);
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                Log.e(TAG, "onVideoSizeChanged event");
            }

            @Override
            public void onNotAutoProcessFinished() {

            }

            @Override
            public void onAdEventStart() {
                Log.e(TAG, "onAdEventStart event");
            }

            @Override
            public void onAdEventEnd() {
                Log.e(TAG, "onAdEventEnd event");
            }

            @Override
            public void onAdEventError(int i, String error) {
                Log.e(TAG, "onAdEventError event");
            }

            @Override
            public void onError(VOCommonPlayer voCommonPlayer, int code, int code2) {
                Log.e(TAG, "OnError event : errorCode = " + code);
                Log.e(TAG, "OnError event : extra = " + code2);

                // Errors here count as starting errors unless something has played.
                int errorType = 9;

                // Code -100 only detaches the callback and reports a starting error. It neither
                // closes the player nor saves a position, and the spinner stays as it is.
                if (code == -100) {
                    mPlayerController.removePlayerCallback();
                    if (mEventListener != null) {
                        processPlayerErrorAnalytics(code, 0, 0);

                        mEventListener.onPlayerError(mPlayerController.getMediaInfo(), Tools.mappingErrorMessage(getContext(), code, 0, 0), errorType);
                    }
                    return;
                }

                // Other codes close the player and detach the callback before reporting, like the
                // event-id overload above.
                mPlayerController.close();
                mPlayerController.removePlayerCallback();
                if (mEventListener != null) {
                    if (mIsPlayed && mPlayerController != null) {
                        MediaInfo currentMediaInfo = mPlayerController.getMediaInfo();
                        MediaSession mediaSession = getPlayerController().getMediaSession();

                        if (currentMediaInfo != null && mediaSession != null) {
                            int currentPosition = (int) (mediaSession.getVideoPosition() / 1000);
                            currentMediaInfo.setVideoPositionSec(currentPosition);
                            requestPlayUpdate(currentMediaInfo, currentPosition, 0);
                        }
                    }

                    if (mIsPlayed) {
                        errorType = 16;
                    }

                    processPlayerErrorAnalytics(code,0,0);
                    mEventListener.onPlayerError(mPlayerController.getMediaInfo(), Tools.mappingErrorMessage(getContext(), code,0,0), errorType);
                }
                progressBarVisible(false);
            }
        };

        // Registers the callback; setPlayerController must already have run.
        mPlayerController.setPlayerCallback(mPlayerCallback);
    }


    /**
     * Also tells the controller layout, when it exists, so the button layout matches the type.
     */
    public void setPlayerType(int type) {
        mPlayerType = type;

        if (mControllerLayout != null) {
            mControllerLayout.setType(type);
        }
    }

    public void setSectionButtonVisible(int visible) {
        if (mControllerLayout != null) {
            mControllerLayout.setSectionButtonVisible(visible);
        }
    }

    public void setSectionItemVisible() {
        if (mControllerLayout == null) {
            return;
        }

        if (mMediainfos == null) {
            return;
        }
        // Refreshes the markers from the session and the media, and gives the notify view the list
        // and current index for its skip prompts.
        mControllerLayout.setSectionVisible(mPlayerController.getMediaSession().getSectionPointVisible());
        mSectionPointList = mPlayerController.getMediaInfo().getSectionItemArrayList();
        mControllerLayout.setSectionPointList(mSectionPointList, mPlayerController.getDuration());
        mNotifyViewLayout.setMediaInfo(mMediainfos, mMediaInfoCurrentIndex);
    }

    public void setShareListener(OnShareButtonClickListener listener) {
        if (mControllerLayout != null) {
            mControllerLayout.setShareListener(listener);
        }
    }

    public void setThumbnailVisible(ArrayList<Thumbnail> thumbnails) {
        if (mControllerLayout != null) {
            mControllerLayout.setThumbnailArrayList(thumbnails);
        }
    }

    public void setUserFeedbackButtonVisible(int visible) {
        if(mControllerLayout == null) return;
        mControllerLayout.setUserFeedbackVisible(visible);
    }

    /**
     * Clamps to the range 0 to the stream maximum, sets the music stream, updates the mute state
     * and icon, and stores the volume.
     */
    public void setVolume(int volume) {
        Log.e("UIPlayer", "#Volume : set volume = " + volume);
        Log.e("UIPlayer", "#Volume : get max volume  = " + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        if(volume <= 0) {
            volume = 0;
        }
        if(volume >= mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        Log.e("UIPlayer", "#Volume : final volume = " + volume);

        // Mute is derived from the final volume, so setting 0 mutes and anything above unmutes.
        mIsMute = volume == 0;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // If the stream reads back lower than asked, it is set again with FLAG_SHOW_UI so the
        // system volume panel appears.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < volume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        }

        if (mControllerLayout != null) {
            mControllerLayout.setMute(mIsMute);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("UIPlayer", "#Volume : update Volume UI = " + currentVolume);
            mControllerLayout.updateVolumeImage(currentVolume);
        }

        // Only non-zero volumes are saved, so unmuting returns to the last audible level; the mute
        // flag is saved either way.
        if (!mIsMute) {
            SharedPreferencesSetter.setVolume(volume);
        }
        SharedPreferencesSetter.setIsMute(mIsMute);
    }

    /**
     * The app-wide ad manager, read each call; it may change between calls.
     */
    private FAdManager getFAdManager() {
        return AppController.getInstance().getFAdManager();
    }

    public void showAdBackButton() {
        if (mAdBackButton != null) {
            mAdBackButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the ad views on top with the current count, and hides the controller, lock, mission,
     * notify, preview and pay views. The count text hides itself 800 ms later.
     */
    public void showAdLayout() {
        if (mAdPlayerLayout == null || mAdBackButton == null || mAdBuyButton == null) {
            return;
        }
        mAdPlayerLayout.setVisibility(View.VISIBLE);
        mAdBackButton.setVisibility(View.VISIBLE);
        mAdBuyButton.setVisibility(View.VISIBLE);
        mAdCountText.setVisibility(View.VISIBLE);
        mAdCountText.setText(String.format(getContext().getString(R.string.count_of_ad), mAdCount));

        mAdPlayerLayout.bringToFront();
        mAdBackButton.bringToFront();
        mAdBuyButton.bringToFront();
        mAdCountText.bringToFront();
        // Null views are skipped by setViewVisible.
        setViewVisible(mControllerLayout, View.GONE);
        setViewVisible(mLockViewLayout, View.GONE);
        setViewVisible(mLockMaskLayout, View.GONE);
        setViewVisible(mMissionMessageLayout, View.GONE);
        setViewVisible(mNotifyViewLayout, View.GONE);
        setViewVisible(mPreviewText, View.GONE);
        setViewVisible(mClickToPay, View.GONE);

        // Hide the ad count text shortly after the ad layout is shown
        Handler handler = new Handler(Looper.getMainLooper());
        // The hide runs on a fresh handler, so removing messageHandler callbacks does not cancel
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdCountText.setVisibility(View.GONE);
            }
        }, 800);
    }

    /**
     * Empty text and a missing notify view are both ignored.
     */
    public void showCustomNotify(String message) {
        if (!TextUtils.isEmpty(message) && mNotifyViewLayout != null) {
            mNotifyViewLayout.showCustomNotify(message);
        }
    }

    /**
     * Posts to messageHandler, so the change runs on the main looper whichever thread calls this.
     */
    private void progressBarVisible(final boolean visible) {
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar == null) {
                    return;
                }
                if (visible) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stops playback when a controller exists.
     */
    public void stop() {
        if (mPlayerController != null) {
            mPlayerController.stop();
        }
    }

    /**
     * Resets the played flag, loads the subclass's config, sets subtitle rules and lifecycle
     * tracking, and disables the toolbar before the controller opens.
     */
    public voSurfaceView open(boolean isAutoPlay) {
        mIsPlayed = false;
        loadPlayConfig();
        setDoubleTapRule();
        enableActivityLifecycle(true);
        disableToolBarButton();

        // Returns the surface from the controller; callers pass it to addSurfaceView.
        return mPlayerController.open(isAutoPlay);
    }

    /**
     * Wraps the map into a bundle through putBundle. Keys must be Strings, and values other than
     * Integer, String, Long, Boolean or Float are left out.
     */
    public void sendMessage(int what, HashMap bundle, int delay) {
        Message msg = new Message();
        msg.what = what;

        // A null map sends no data; readers then get 0 or false for every key.
        if (bundle != null) {
            Bundle data = new Bundle();
            putBundle(data, bundle);
            msg.setData(data);
        }
        // The messageHandler field initializer always sets it, so this call never meets a null
        // handler.
        messageHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Replaces the whole list before switching, so the index must be valid in the new list.
     */
    public void notifyUpdateMediaTokenCompleted(ArrayList<MediaInfo> playConfigsList, int index) {
        mMediainfos = playConfigsList;
        notifyUpdateMediaTokenCompleted(index);
    }

    public UIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs hideLockLayout only; the controller's own hiding is left to the layout.
     */
    public Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            hideLockLayout();
        }
    };

    /**
     * Null views are ignored.
     */
    private void setViewVisible(View view, int visible) {
        if (view == null) {
            return;
        }
        view.setVisibility(visible);
    }

    // Zoom percentage from how w compares with the 16:9 height for ratio, scaled by 97
    private int getZoomInPercent(double ratio, double w) {
        // For example, 2400 and 1080: 2400 × 9 / 16 = 1350, and 1080 / 1350 = 0.8.
        double temp = (w / (ratio * 9 / 16));
        // Moves halfway toward 1, then scales by 97: 0.8 becomes 0.9, then 87.3, returned as 87. A
        // ratio of exactly 1 gives 97.
        temp = temp + (1 - temp) / 2;
        temp = temp * 97;
        return (int) temp;
    }


    /***
     * Closes all setting menus.
     *
     * @return true - consume event
     *         false - return back to the parent.
     */
    public boolean onBackPressed(){
        // true means a menu closed and the back press stops here; false means no overlay was open.
        return closeAllSettingMenu();
    }

    /**
     * true once a position callback has run without the seek bar held since the last open.
     */
    public boolean isUserPlayed(){
        return this.mIsPlayed;
    }

    public UserFeedbackObject getUserFeedbackObject() {
        return mUserFeedbackObject;
    }

    /**
     * Delegates to the subclass; called from onOpenCompleted for live media.
     */
    public void checkLiveScreenOrientation() {
        setLiveChannelScreenMode();
    }

    /**
     * Both checks compare the stored value only, so before any orientation is set both are false.
     */
    public boolean isVerticalScreen() {
        return mScreenOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public boolean isFullScreen() {
        return mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Sets the orientation without any of the UI work notifyScreenChange does.
     */
    public void setDefaultOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    /**
     * Public wrapper; true with anim true also restarts the 3 s lock-button hide timer.
     */
    public void setControllerVisibility(boolean visible, boolean anim) {
        controllerVisible(visible, anim);
    }

    /**
     * The listener set through setUIPlayerEventListener.
     */
    public UIPlayerCallback getUIPlayerEventListener() {
        return mEventListener;
    }

    public void setUIPlayerEventListener(UIPlayerCallback listener) {
        mEventListener = listener;
    }

    /**
     * Must be set before init, setPlayerCallback or any method that reads the controller without a
     * null check.
     */
    public void setPlayerController(BasePlayer instance) {
        mPlayerController = instance;
    }

    public BasePlayer getPlayerController() {
        return mPlayerController;
    }

    /**
     * Dereferences the controller, so it needs setPlayerController first.
     */
    public PlayerConfiguration getPlayerConfig() {
        return mPlayerController.getConfig();
    }

    /**
     * Subclass hook run first in every open, before subtitle rules and the controller open.
     */
    public abstract void loadPlayConfig();

    /***
     * Get player status from SDK
     */
    public VOOSMPType.VO_OSMP_STATE getState() {
        // Reads the state directly from the controller.
        return mPlayerController.getPlayerState();
    }

    /**
     * Passes the flag to the controller's lifecycle listener setup; open always passes true.
     */
    public void enableActivityLifecycle(boolean isAddToPool) {
        mPlayerController.enableActivityLifecycleListener(isAddToPool);
    }

    /**
     * Read by onPlayerDefaultConfigCompleted to decide whether codec-switch entries are added.
     */
    public void set4KPlaying(boolean is4KPlaying) {
        mIs4KPlaying = is4KPlaying;
    }

    /**
     * Read once by showMissionCompleted, which clears it.
     */
    public void setMissionVideo(boolean isMissionVideo) {
        mIsMissionVideo = isMissionVideo;
    }

    /**
     * Called when a preview reaches the last index. The result is expected through
     * notifyRequestMediaInfoCompleted, which appends to the list.
     */
    public abstract void requestMediaInfo(MediaInfo mediaInfo);

    /**
     * Called 3 s after a non-preview media opens.
     */
    public abstract void requestMediaSection(MediaInfo mediaInfo);

    /**
     * Receives the chosen recommendation and the current media's recommend id as text.
     */
    public abstract void requestContentGet(VideoPoster poster, String prevTitle);

    /**
     * Called with group id, group type, recommend id, source id and joined content ids, in that
     * order.
     */
    public abstract void requestLogRecommendList(int recomType, int platform, String protocol, String appEventId, String recommendationType);

    /**
     * Every caller passes the position in whole seconds and 0 as the last argument.
     */
    public abstract void requestPlayUpdate(MediaInfo mediaInfo, long playsec, int playScreenType);

    /**
     * Callers pass the media and its index in mMediainfos as the second argument.
     */
    public abstract void updateMediaToken(MediaInfo mediaInfo, int type);

    /**
     * Called for non-preview media when the player pauses or suspends.
     */
    public abstract void requestPlayStop(MediaInfo mediaInfo);

    /**
     * Called after opening streamed VOD when watch time is counted and the utility allows it.
     */
    public abstract void requestSurveyBlockCheck();

    /**
     * handleMessage passes content id, content type, offset and length, in that order.
     */
    public abstract void requestEpisodeList(int contentId, int pageIndex, int itemSize, int sort);

    /**
     * Receives the landscape flag worked out in the MSG_SCREEN_CHANGE case.
     */
    public abstract void requestScreenChanged(boolean isHideStatusBar);

    /**
     * Called through checkLiveScreenOrientation when live media has opened.
     */
    public abstract void setLiveChannelScreenMode();
}
