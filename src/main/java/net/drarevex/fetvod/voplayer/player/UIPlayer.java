package net.drarevex.fetvod.voplayer.player;

import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.ui.dialog.NotifyView;
import net.drarevex.fetvod.voplayer.listener.PlayerCallback;
import net.drarevex.fetvod.voplayer.listener.UIPlayerCallback;
import net.drarevex.fetvod.voplayer.object.EpisodeManager;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.SectionItem;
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
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public abstract class UIPlayer extends RelativeLayout {

    public static final String TAG = "UIPlayer";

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

    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";

    // PLAYER TYPE
    public static final int PLAYER_TYPE_VOD_LANDSCAPE_ONLY = 0;
    public static final int PLAYER_TYPE_VOD_SENSOR = 1;
    public static final int PLAYER_TYPE_LIVE_CHANNEL_SENSOR = 2;

    // Message ID
    public static final int MSG_UPDATE_UI_SEEKBAR = 1;
    public static final int MSG_DRAMA_AUTO_PLAY_BTN_SHOW = 2;
    public static final int MSG_DRAMA_AUTO_PLAY_BTN_HIDE = 3;
    public static final int MSG_PROGRESS_BAR_SHOW = 4;
    public static final int MSG_PROGRESS_BAR_HIDE = 5;
    public static final int MSG_START_BUFFER = 6;
    public static final int MSG_STOP_BUFFER = 7;

    public static final int MSG_CAST_BUTTON_SHOW = 8;
    public static final int MSG_CAST_BUTTON_HIDE = 9;
    public static final int MSG_UPDATE_UI_PLAY_PAUSE_BUTTON = 10;
    public static final int MSG_UPDATE_UI_SEEK_BAR_RESET = 11;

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
    public static final int MSG_AUTO_PLAY_COUNT_UPDATE = 25;
    public static final int MSG_AUTO_PLAY_COUNT_TIME_OUT = 26;
    public static final int MSG_REQUEST_PLAY_UPDATE_API = 27;
    public static final int MSG_REQUEST_PLAY_STOP_API = 28;
    public static final int MSG_SHOW_TUTORIAL_LAYOUT = 29;
    public static final int MSG_ADJUST_LIVE_UI = 30;
    public static final int MSG_CLOSE_LOCK_TEXT_VIEW = 31;
    public static final int MSG_OPEN_LOCK_TEXT_VIEW = 32;
    public static final int MSG_UPDATE_BUTTON_TEXT = 33;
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
    public static final int CLOSE_REASON_VIDEO_STARTING_ERROR = 9;
    public static final int CLOSE_REASON_VIDEO_PLAYING_ERROR = 16;
    public static final int CLOSE_REASON_VIDEO_DRM_EXPIRED = 17;
    public static final int CLOSE_REASON_UPDATE_TOKEN_ERR_AND_GO_PAY_PAGE = 18;
    public static final int CLOSE_REASON_USER_ON_CAST_CONNECT = 19;
    public static final int CLOSE_REASON_USER_PURCHASE_EVENT = 20;

    // Setting
    public static final int USER_WATCH_TIME_MAX = 30 * 20 * 1000; // 10 min in msec
    /**
     * Each forward or reverse seek step is 10 * 1000 = 10,000 ms.
     */
    public static final int NEXT_SEEK_TIME_MILLI_SEC = 10 * 1000; // Seek 10 sec
    /**
     * 1 * 1000 = 1,000 ms range used around a seek position.
     */
    private static final int SEEK_POSITION_RANGE_MILLI_SEC = 1 * 1000; // Seek 1 sec
    private static final int AD_CONUT_SHOW_TIEM = 800;

    private static final int MISSION_COMPLETED_MESSAGE_TIME = 5 * 1000;

    /**
     * This is read from AppConfiguration when each instance is created, not when the class loads.
     * A frequency changed later only applies to players built afterwards.
     */
    public int API_CHECK_TIME_MILLI_SEC = AppConfiguration.getPlayUpdateFreq();
    /**
     * 1 * 60 * 1000 = 60,000 ms between CDS checks.
     */
    public int CDS_API_CHECK_TIME_MILLI_SEC = 1 * 60 * 1000; // 1min

    // Auto Next Play
    private int mAutoNextPlayCounter = AUTO_NEXT_PLAY_TIME_OUT_SEC;

    public static final int PLAYER_REQUEST_CODE = 100;

    private View.OnClickListener mControllerItemClickListener;
    private ToolBarLayout.ThumbnailOnChanged mControllerSeekBarChangeListener;

    private View mRootView;
    private View mDecorView;
    private RelativeLayout mPlayerLayout;
    private voSurfaceView mSurfaceView;

    private int mScreenOrientation;
    private int mPlayerType = 0;


    // Player
    private BasePlayer mPlayerController;
    private PlayerCallback mPlayerCallback;
    private ProgressBar mProgressBar;
    private AudioManager mAudioManager;

    private UIPlayerCallback mEventListener;
    private ViewControllerCallback mViewControllerListener;

    private int mExecuteTotalPosition;
    private Runnable mExecutePlayerSeek;
    private boolean mIsPlayerSeeking = false;

    private boolean mIsMute = false;
    private boolean mIsPlayed = false;
    private boolean mIsVideoCompleted;
    private boolean mIsReplayVideo = false;
    private boolean mIs4KPlaying = false;

    // For API
    private long mApiRecordTimeMilliSec = System.currentTimeMillis();
    private long mCdsApiRecordTimeMilliSec = System.currentTimeMillis();

    // For Watch time ui
    private boolean mIsNeedCountWatchTime = false;

    private long mCountWatchMilliSec;

    // Check if play setting duration, position, playing state need to reset e.g. playing token expired
    private boolean mIsKeepPlayConfig = false;

    // Media infos
    private ArrayList<MediaInfo> mMediainfos;
    /**
     * This is the index in mMediainfos where playback began. mMediaInfoCurrentIndex then moves
     * from this starting point.
     */
    private int mMediaInfoStartIndex;
    private int mMediaInfoCurrentIndex;

    // UI
    private ControllerLayout mControllerLayout;
    private EpisodeListLayout mEpisodeLayout;
    private SpeedLayout mSpeedLayout;
    private MoreSettingLayout mMoreSettingLayout;
    private SectionLayout mSectionLayout;
    private ArrayList<SectionItem> mSectionPointList;
    private TextView mPreviewText;
    private TextView mClickToPay;
    private boolean mTutorialVisible;
    private TutorialLayout mTutorailLayout;
    private CcLayout mCcLayout;
    private ArrayList mEpisodeArrayList;
    /**
     * -1 marks that no real episode count has been set yet. Callers should treat negative values
     * as unknown rather than as zero episodes.
     */
    private int mEpisodeRealCount = -1;
    private ImageView mBtnLock;
    private RecommendLayout mRecommendLayout;
    private NextPlayLayout mNextPlayLayout;
    private NotifyViewLayout mNotifyViewLayout;
    private ResolutionLayout mResolutionLayout;



    private EpisodeManager mEpisodeManager;

    private int mAdCount;
    private TextView mAdCountText;
    private LinearLayout mAdPlayerLayout;
    private Button mAdBackButton;
    private Button mAdBuyButton;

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

    private int mForwardCount;
    private int mReverseCount;

    // Counts the auto next play down once per second, then signals the time out and resets the counter
    private Runnable mRunnableAutoPlayRemaining = new Runnable() {
        @Override
        public void run() {
            // The update is sent before the counter is checked, so the UI also sees the final
            // value of zero. Starting from 10, the ticks report 10, 9, … 0: eleven updates over
            // about ten seconds, with the time out sent on the last tick.
            messageHandler.sendEmptyMessage(MSG_AUTO_PLAY_COUNT_UPDATE);
            if (getAutoNextPlayCounter(UIPlayer.this) > 0) {
                // The next tick is scheduled before the decrement. Both happen on this tick, so
                // the next tick reads the lowered value.
                messageHandler.postDelayed(this, 1000L);
                decrementAutoNextPlayCounter(UIPlayer.this);
            } else {
                messageHandler.sendEmptyMessage(MSG_AUTO_PLAY_COUNT_TIME_OUT);
                // Resetting here leaves the counter ready for the next countdown without a
                // separate reset call. Repeated countdowns start again at
                // AUTO_NEXT_PLAY_TIME_OUT_SEC.
                setAutoNextPlayCounter(UIPlayer.this, AUTO_NEXT_PLAY_TIME_OUT_SEC);
            }
        }
    };

    /**
     * This only logs the volume gesture event to analytics and does not change the volume.
     */
    private Runnable volumeGestureTracking = new Runnable() {
        @Override
        public void run() {
            FirebasePlayerEvent.gestureVolume();
        }
    };

    /**
     * This only logs the brightness gesture event to analytics and does not change the brightness.
     */
    private Runnable brightnessGestureTracking = new Runnable() {
        @Override
        public void run() {
            FirebasePlayerEvent.gestureBrightness();
        }
    };
}
