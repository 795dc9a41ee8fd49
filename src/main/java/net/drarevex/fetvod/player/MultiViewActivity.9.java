package net.drarevex.fetvod.player;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.FridayInterface;
import net.drarevex.fetvod.fridayinterface.FridayResult;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.ui.listener.LiveStreamTimeOutListener;
import net.drarevex.fetvod.util.FDMsgUtil;
import net.drarevex.fetvod.view.FDSeekBar;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;
import net.drarevex.fetvod.voplayer.ui.layout.SettingLayout;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

/**
 * Full-screen player screen that runs either a landscape multi-view grid (mode 1, m_iPlayingType
 * 1) or a portrait main-plus-list view (mode 2, m_iPlayingType 2). It reports play state through
 * the Friday callbacks and listens for cast route changes.
 */
public class MultiViewActivity extends FragmentActivity implements View.OnClickListener, FridayInterface, CastManager.ChromeCastListener {

    private boolean mIsEventChannel;
    private boolean mIsNextPlayMultiView;
    private boolean m_bStopDownload;
    private boolean m_bLiveStreaming;
    private boolean mTutorialVisible;
    /**
     * Selects which gesture controller and which set of players the key, pause and resume handlers
     * drive. The value 1 means the multi grid and 2 means the portrait layout, and it is fixed in
     * onCreate from the config's mode.
     */
    private int m_iPlayingType = 1;
    private String strRemindLoginMin;
    private ViewControllerCallback mViewControllerListener;
    public boolean isPlayerReady;

    private AudioManager m_AudioManager;
    private MultiViewInfo m_multiViewInfo;
    private MultiViewPlayConfiguration m_multiViewConfig;
    /**
     * Start position in milliseconds. onCreate derives it from the info's seconds value, so a
     * position of 90 s becomes 90000.
     */
    private long m_lTimePositionNow = 0L;


    private RelativeLayout m_rootView,
            m_layoutMulti;

    private Button m_btnMultiPlay,
            m_btnMultiPause,
            m_btnMultiSubPortrait;

    /**
     * Players of the landscape grid. onPause and onResume suspend and resume every non-null entry,
     * but only while m_iPlayingType is 1.
     */
    private ArrayList<FDPlayerView> m_listPlayerMulti = new ArrayList<>();
    /**
     * Size of the multi-view media list, taken in onCreate. It is not guarded, so that list must
     * not be null.
     */
    private int m_iMultiCount = 0;
    /**
     * Index into the multi-view media list of the stream whose id matches the config's main
     * streaming id. It stays 0 when no id matches.
     */
    private int m_iMultiPlaying = 0;

    // Players Portrait
    private int m_iPortraitCount = 0;
    /**
     * Same rule as m_iMultiPlaying, applied to the portrait media list.
     */
    private int m_iPortraitPlaying = 0;
    private FDPlayerView m_pvPortrait,
            m_pvPortraitMiniMulti;
    private RelativeLayout m_layoutPortrait,
            m_layoutPortraitMainArea;
    private ConstraintLayout m_layoutEpisodeSelect;
    private Button m_btnPortraitPlay,
            m_btnPortraitPause;
    private MediaRouteButtonHoloLight m_btnChromecastPortrait;
    private ProgressBar m_progressBuffer;

    private PortraitSubViewAdapter m_adapterPortraitSub;

    private CustomizeProgress mCustomizeProgress;
    private int m_iLastVolume = 0;
    private boolean m_bIsFullScreen = false;
    /**
     * When true, onResume leaves the players suspended, so a pause the user chose survives the
     * activity going to the background.
     */
    private boolean m_bUserClickPause = false;
    private FDGestureController m_gestureControllerMulti;
    private FDGestureController m_gestureControllerPortrait;
    private boolean m_bPlayUpdateIsPlay = false;

    private boolean m_bDoChromecast = false;

    private List<FDPlayerView> m_tempPlayer = new ArrayList<FDPlayerView>();
    private FDSeekBar m_seekPortraitTime;
    private TextView m_tvPortraitTimeNow;

    private PopupWindow m_popupPlayFinish;
    private SettingLayout mSettingLayout;

    private boolean mIsChangPortraitPosition = false;
    private String mDeviceIp;

    // Dialog
    public CheckBoxDialog checkBoxDialog = null;
    private UserFeedbackEvent userFeedbackEvent;

    // For Cds Watch Event
    private CdsWatchEvent mCdsWatchEvent = new CdsWatchEvent();

    /**
     * The two parcelable extras are required. m_multiViewInfo and m_multiViewConfig are
     * dereferenced without null checks, so a launch intent missing either one fails here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隱藏標題列
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature must be requested before setContentView below. Requesting it after
        // content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //螢幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 取得裝置的網路 IP
        getDevicePublicIp();

        Intent intent = getIntent();

        m_multiViewInfo = intent.getParcelableExtra("KEY_O_MULTI_VIEW_INFO");
        m_multiViewConfig = intent.getParcelableExtra("KEY_O_MULTI_VIEW_CONFIG");

        m_bStopDownload = intent.getBooleanExtra("KEY_B_IS_STOP_DOWNLOAD", false);
        mIsNextPlayMultiView = intent.getBooleanExtra("KEY_B_IS_NEXT_PLAY_MULTI_VIEW", false);
        // Streaming type 1 marks a live stream. Only live streams read the remind-login text and
        // the event-channel flag, and only they start the remind-login timer.
        m_bLiveStreaming = m_multiViewInfo.getStreamingType() == 1;

        if (m_bLiveStreaming) {
            strRemindLoginMin = intent.getStringExtra("KEY_S_REMIND_LOGIN_STRING");
            mIsEventChannel = intent.getBooleanExtra("KEY_B_IS_EVENT_CHANNEL", false);
        }
        m_lTimePositionNow = m_multiViewInfo.getVideoPositionSec() * 1000;
        m_rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_multiview, null, false);
        setContentView(m_rootView);

        // A null or empty portrait list gives a count of 0. The multi list, by contrast, is
        // assumed to be present.
        m_iMultiCount = m_multiViewInfo.getMultiViewMediaArrayList().size();
        if(m_multiViewInfo.getMultiPortraitMediaArrayList() != null && m_multiViewInfo.getMultiPortraitMediaArrayList().size() > 0) {
            m_iPortraitCount = m_multiViewInfo.getMultiPortraitMediaArrayList().size();
        } else {
            m_iPortraitCount = 0;
        }

        // initConfig and initUI must run before the mode branch, because that branch touches
        // layouts and buttons that these calls create.
        initConfig();
        initUI();

        m_bIsFullScreen = false;
        // Mode 2 is portrait. Every other mode value falls through to the landscape multi grid.
        if (m_multiViewConfig.getMultiViewMode() == 2) {

            m_layoutMulti.setVisibility(View.GONE);
            m_layoutPortrait.setVisibility(View.VISIBLE);
            AppController.getInstance().getCastManager().setMediaRouteButton(m_btnChromecastPortrait);
            AppController.getInstance().getCastManager().setChromeCastListener(this);

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            // This loop dereferences the portrait list without the null check used above. Mode 2
            // therefore needs a non-null portrait list.
            for(int i=0; i<m_multiViewInfo.getMultiPortraitMediaArrayList().size(); i++) {
                if(m_multiViewInfo.getMultiPortraitMediaArrayList().get(i).getStreamingId() == m_multiViewConfig.getMainStreamingId()) {
                    m_iPortraitPlaying = i;
                    break;
                }
            }
            m_iPlayingType = 2;

            initPortraitPlayer();
            // Refreshes the adapter once the portrait player is built, so the side list reflects
            // m_iPortraitPlaying.
            m_adapterPortraitSub.notifyDataSetChanged();
        } else {

            m_layoutMulti.setVisibility(View.VISIBLE);
            m_layoutPortrait.setVisibility(View.GONE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            for(int i=0; i<m_multiViewInfo.getMultiViewMediaArrayList().size(); i++) {
                if(m_multiViewInfo.getMultiViewMediaArrayList().get(i).getStreamingId() == m_multiViewConfig.getMainStreamingId()) {
                    m_iMultiPlaying = i;
                    break;
                }
            }
            m_iPlayingType = 1;
            initMultiPlayer();
        }
        initPopSectionBtn();

        m_AudioManager  = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Stores the music stream volume at entry. This appears to be the level to go back to when
        // muting is undone.
        m_iLastVolume = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        String scope = SharedPreferencesGetter.getScope();
        if (m_bLiveStreaming) {
            // For the "default" scope on live streams, a remind-login timer is started. When it
            // fires, the listener below shows the reminder and closes the screen.
            if ("default".equals(scope)) {
                //直播需開始計數, 提醒登入
                AppController.getInstance().setLiveStreamTimeOutListener(timeOutListener);
                postRemindLoginTimeOut();
            }
            // The live mute flag is consumed once. It is cleared right after muting so that the
            // next live screen does not inherit it.
            if (AppController.getInstance().isLiveChannelMute()) {
                setMute();
                AppController.getInstance().setLiveChannelMute(false);
            }
        } else
            refreshVolumeBtn();

        checkNeedQuerySectionItem();
        mTutorialVisible = SharedPreferencesGetter.getMultiViewTutorialVisible();

        //重置計數器
        resetWatchingCounter();

        // 沒有直式列表時,則不顯示直式列表按鈕
        if(m_multiViewInfo != null && m_multiViewInfo.getMultiPortraitMediaArrayList() != null && m_multiViewInfo.getMultiPortraitMediaArrayList().size() == 0) {
            m_btnMultiSubPortrait.setVisibility(View.GONE);
        }

        userFeedbackEvent = new UserFeedbackEvent(MultiViewActivity.this);
    }

    private LiveStreamTimeOutListener timeOutListener = new LiveStreamTimeOutListener() {
        @Override
        public void onRemindLoginMinutesTimeOut() {
            handleRemindLoginTimeOut(MultiViewActivity.this);
            // Reason code 20 is passed to closeWithReason on login-reminder timeout.
            closeWithReason(MultiViewActivity.this, 20);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go through the active gesture controller instead of the system, and
        // returning true consumes the key so the system volume panel does not show.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (1 == m_iPlayingType) {
                    m_gestureControllerMulti.onScrollUp();
                } else {
                    m_gestureControllerPortrait.onScrollUp();
                }
                refreshVolumeBtn();
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (1 == m_iPlayingType) {
                    m_gestureControllerMulti.onScrollDown();
                } else {
                    m_gestureControllerPortrait.onScrollDown();
                }
                refreshVolumeBtn();
                return true;
            // Back first closes any open overlay (episode picker, settings), or does nothing while
            // the finish popup is showing. The screen closes only when none of these is up.
            // Returning false here still does not pass the key on, because super is never called.
            case KeyEvent.KEYCODE_BACK:
                if (m_layoutEpisodeSelect.getVisibility() == View.VISIBLE) {
                    hideEpisodeSelectView();
                    return false;
                }

                if (mSettingLayout != null && mSettingLayout.getVisibility() == View.VISIBLE) {
                    mViewControllerListener.onSettingCloseClick();
                    return false;
                }

                if (m_popupPlayFinish != null && m_popupPlayFinish.isShowing()) {
                    return false;
                }

                if(m_layoutEpisodeSelect.getVisibility() == View.VISIBLE) {
                    return false;
                }

                //隱藏緩衝
                m_progressBuffer.setVisibility(View.INVISIBLE);
                // The buffer spinner is hidden first so it does not remain over the screen while
                // it closes.
                closeActivity(0);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Suspends only the players of the active mode, and also pauses the CDS watch event so
        // watch time is not counted while the screen is in the background. The remind-login timer
        // is removed here and posted again in onResume.
        if (m_iPlayingType == 1 && m_listPlayerMulti != null && m_listPlayerMulti.size() > 0) {
            for (FDPlayerView playerview : m_listPlayerMulti) {
                if (playerview != null) {
                    playerview.suspend();
                }
            }

            // Cds event
            mCdsWatchEvent.suspend();
            m_btnMultiPlay.setVisibility(View.VISIBLE);
            m_btnMultiPause.setVisibility(View.GONE);
        } else if (m_iPlayingType == 2) {
            if (m_pvPortrait != null) {
                m_pvPortrait.suspend();
            }
            if(m_pvPortraitMiniMulti!=null){
                m_pvPortraitMiniMulti.suspend();
            }
            m_btnPortraitPlay.setVisibility(View.VISIBLE);
            m_btnPortraitPause.setVisibility(View.GONE);

            // Cds event
            mCdsWatchEvent.suspend();
        }

        removeRemindLoginTimeOut();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (!m_bUserClickPause) {
            if (m_iPlayingType == 1 && m_listPlayerMulti != null && m_listPlayerMulti.size() > 0) {
                for (FDPlayerView playerview : m_listPlayerMulti) {
                    if (playerview != null) {
                        playerview.resume();
                    }
                }
                m_btnMultiPlay.setVisibility(View.GONE);
                m_btnMultiPause.setVisibility(View.VISIBLE);
            } else if (m_iPlayingType == 2) {
                if (m_pvPortrait != null) {
                    m_pvPortrait.resume();
                }

                // Resume mini multi player
                if(m_pvPortraitMiniMulti !=null){
                    m_pvPortraitMiniMulti.resume();
                }
                m_btnPortraitPlay.setVisibility(View.GONE);
                m_btnPortraitPause.setVisibility(View.VISIBLE);
            }
        }

        // The timer is re-posted on every resume, even when playback stays paused by the user.
        postRemindLoginTimeOut();
    }

    @Override
    public void onIntroductoryOverlayRemove() {
        // MultiView Chromecast 功能
        if (m_multiViewConfig.getMultiViewMode() == 1) {
            if (m_GestCtrlMultiListener != null) {
                m_GestCtrlMultiListener.onStatusResult(1100, "");
            }
        } else {
            // MultiView Portrait Chromecast 功能
            if (m_GestCtrlPortraitListener != null) {
                m_GestCtrlPortraitListener.onStatusResult(1100, "");
            }
        }
    }

    /****
     * ChromeCast 功能監聽器
     ****/
    @Override
    public void onRouteShow() {

        // The operate layout is shown after 1000 ms, and only when the cast manager reports that
        // it displayed its overlay.
        if (AppController.getInstance().getCastManager().showOverlay(this)) {
            // 延遲一秒再顯示操作區塊
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getMultiViewConfig(MultiViewActivity.this).getMultiViewMode() == 1) {

                        if (getMultiOperateLayout(MultiViewActivity.this) != null) {
                            getMultiOperateLayout(MultiViewActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else {

                        // The null check tests the multi layout, but the portrait layout is the
                        // one made visible.
                        if (getMultiOperateLayout(MultiViewActivity.this) != null) {
                            getPortraitOperateLayout(MultiViewActivity.this).setVisibility(View.VISIBLE);
                        }
                    }

                }
            }, 1000L);
        }
    }

    @Override
    public void onFridaySuccess(FridayResult action) {

        int actionId = action.getId();

        // Action id 0 carries new multi-view info. During a cast handoff it replaces
        // m_multiViewInfo and resumes the cast. Otherwise it either switches the portrait main
        // stream or refreshes and replays. Action id 3 carries section items.
        if (actionId == 0) {

            if (m_bDoChromecast) {
                m_multiViewInfo = action.getMultiViewInfo();
                chromecastStreamingGetSuccess();
            } else {
                if (mIsChangPortraitPosition && m_iPlayingType == 2) {
                    processChangePortraitPosition(action);
                } else {
                    refreshMultiInfoAndPlay(action);
                }
                checkNeedQuerySectionItem();
            }
        }
        else {

            if (actionId == 3) {
                refreshSectionItem(action);
            }
        }
    }

    @Override
    public void onFridayError(FridayResult action) {

        int errorId = action.getId();

        // Error id 0 is fatal. Dismissing the alert closes the screen with reason 8. Error id 1 is
        // dispatched by the action bit mask: 4 means rejected, 8 means rejected by another device.
        if (errorId == 0) {

            FDMsgUtil.showAlertDialogCustom(MultiViewActivity.this, action.getMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FDMsgUtil.dismissAlert();
                    closeWithReason(MultiViewActivity.this, 8);
                }
            });
        }
        else if (errorId == 1) {
            if ((action.getAction() & 4) == 4) {
                onRejected(action.getMessage());
            } else if ((action.getAction() & 8) == 8) {
                onRejectOther(action.getMessage());
            }
        }
    }

    @Override
    public void requestFridayPlayStop(MultiViewInfo multiViewInfo) {

        // No play/stop call is made when AppConfiguration reports a DB crash.
        if (AppConfiguration.isDbCrash()) {
            return;
        }

        // Friday play/stop API 呼叫
        new APIManager(MultiViewActivity.this, 1, "play/stop", new APIParams().setPlayStopParam()) {
            @Override
            public void onError(APIResponse response) {

                int errorCode = response.getCode();
                String message = response.getMessage();
                // Results are wrapped with id 2, which onFridaySuccess and onFridayError do not
                // branch on, so they have no visible effect there.
                MultiViewActivity.this.onFridayError(new FridayResult<>(2, errorCode, 0, message, null));
            }

            @Override
            public void onSuccess(APIResponse response) {

                int code = response.getCode();
                String message = response.getMessage();
                MultiViewActivity.this.onFridaySuccess(new FridayResult<>(2, code, 0, message, null));
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    @Override
    public void requestFridayPlayUpdate(int streamingType, int status, int sourceId, long videoPositionSec, int mainStreamingId) {

        // Status 11 is never reported to play/update.
        if (status == 11) {
            return;
        }

        // Friday play/update API 呼叫
        new APIManager(MultiViewActivity.this, 1, "play/update", new APIParams().setPlayUpdateParam(streamingType, status, sourceId, videoPositionSec, mainStreamingId)) {
            @Override
            public void onError(APIResponse response) {

                // A null response is dropped silently.
                if (null == response) {
                    return;
                }

                int status = response.getStatus();
                int errorCode = response.getCode();

                // A non-200 status with code 2222 or 1003 means this device was kicked by another
                // one (action 7, reason 2). Code 2221 means this device kicked another one (action
                // 11). Any other error is forwarded with its message and action 0. All of these
                // use id 1, so onFridayError routes them by the action bits.
                if ((status != 200) && (errorCode == 2222 || errorCode == 1003)) {

                    FridayResult<String> fridayResult = new FridayResult<String>(1, errorCode, 7, MultiViewActivity.this.getString(R.string.api_error_kick_by_another_device), null);
                    fridayResult.setReason(2);
                    MultiViewActivity.this.onFridayError(fridayResult);
                } else if ((status != 200) && (errorCode == 2221)) {

                    FridayResult<String> fridayResult = new FridayResult<String>(1, errorCode, 11, MultiViewActivity.this.getString(R.string.api_error_kick_another_device), null);
                    fridayResult.setReason(-1);
                    MultiViewActivity.this.onFridayError(fridayResult);
                } else {

                    String message = response.getMessage();
                    FridayResult<String> fridayResult = new FridayResult<String>(1, errorCode, 0, message, null);
                    fridayResult.setReason(-1);
                    MultiViewActivity.this.onFridayError(fridayResult);
                }
            }

            @Override
            public void onSuccess(APIResponse response) {

                Log.e("FridayInterface", "play progress updated.");
                // Action -1 carries neither bit 4 nor bit 8, and success id 1 matches no branch in
                // onFridaySuccess, so a successful update only logs.
                FridayResult<String> fridayResult = new FridayResult<String>(1, 200, -1, "play progress updated.", null);
                MultiViewActivity.this.onFridaySuccess(fridayResult);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Static accessors give collaborating classes access to private state and private methods.
     * They return the live fields, not copies, so callers share and can change this activity's
     * state.
     */
    public static int getMultiPlayingIndex(MultiViewActivity activity) {
        return activity.m_iMultiPlaying;
    }

    public static void callPlayFinishPortrait(MultiViewActivity activity) {
        activity.playFinishPortrait();
    }

    public static ArrayList getMultiPlayerList(MultiViewActivity activity) {
        return activity.m_listPlayerMulti;
    }

    public static CustomizeProgress getCustomizeProgress(MultiViewActivity activity) {
        return activity.mCustomizeProgress;
    }

    public static int getMultiCount(MultiViewActivity activity) {
        return activity.m_iMultiCount;
    }

    public static CustomizeProgress setCustomizeProgress(MultiViewActivity activity, CustomizeProgress mCustomizeProgress) {
        activity.mCustomizeProgress = mCustomizeProgress;
        return mCustomizeProgress;
    }

    public static void callChangeMultiPlaying(MultiViewActivity activity, int index) {
        activity.changeMultiPlaying(index);
    }

    public static boolean setPlayUpdateIsPlay(MultiViewActivity activity, boolean m_bPlayUpdateIsPlay) {
        activity.m_bPlayUpdateIsPlay = m_bPlayUpdateIsPlay;
        return m_bPlayUpdateIsPlay;
    }

    public static CdsWatchEvent getCdsWatchEvent(MultiViewActivity activity) {
        return activity.mCdsWatchEvent;
    }

    public static RelativeLayout getPortraitMainArea(MultiViewActivity activity) {
        return activity.m_layoutPortraitMainArea;
    }

    public static MultiViewMedia getMainViewsMedia(MultiViewActivity activity) {
        return activity.getMainViewsMediaInfo();
    }

    public static FDPlayerView getPortraitMiniMultiPlayer(MultiViewActivity activity) {
        return activity.m_pvPortraitMiniMulti;
    }

    public static String getDeviceIp(MultiViewActivity activity) {
        return activity.mDeviceIp;
    }

    public static void callSetPlayerConfig(MultiViewActivity activity) {
        activity.setPlayerConfig();
    }

    public static String setDeviceIp(MultiViewActivity activity, String mDeviceIp) {
        activity.mDeviceIp = mDeviceIp;
        return mDeviceIp;
    }

    public static TextView getPortraitTimeNowView(MultiViewActivity activity) {
        return activity.m_tvPortraitTimeNow;
    }

    public static void callCheckMultiStartPlayer(MultiViewActivity activity, int index) {
        activity.checkMultiStartPlayer(index);
    }

    public static FDGestureController getPortraitGestureController(MultiViewActivity activity) {
        return activity.m_gestureControllerPortrait;
    }

    public static List getTempPlayers(MultiViewActivity activity) {
        return activity.m_tempPlayer;
    }

    public static FDSeekBar getPortraitSeekBar(MultiViewActivity activity) {
        return activity.m_seekPortraitTime;
    }

    public static void callDoErrorControlMulti(MultiViewActivity activity, int what, int extra, String message) {
        activity.doErrorControlMulti(what, extra, message);
    }

    public static void callSyncPortraitSeekBarTime(MultiViewActivity activity) {
        activity.syncPortraitSeekBarTime();
    }

    public static void callPlayFinishMulti(MultiViewActivity activity) {
        activity.playFinishMulti();
    }

    public static void callCheckDestroyPortrait(MultiViewActivity activity) {
        activity.checkDestroyPortrait();
    }

    public static ProgressBar getBufferProgress(MultiViewActivity activity) {
        return activity.m_progressBuffer;
    }

    public static void callDoRotateToMulti(MultiViewActivity activity) {
        activity.doRotateToMulti();
    }

    public static ViewControllerCallback createViewControlListener(MultiViewActivity activity) {
        return activity.getViewControlListener();
    }
}
