/*
 * Wraps the SDK player in a ConstraintLayout whose inflated surface view drives the player's
 * lifetime. After initPlayer registers a surface callback, the first surface creation builds and
 * initialises the player, and later surface changes hand the new surface to it. setSourceUrl opens
 * a stream asynchronously. The SDK event callback turns open, error, buffering, render-start and
 * completion events into integer status codes, tagged with the player id and sent through
 * FDPlayerViewListener.onStatusResult. When an open finishes, the video and audio track lists are
 * rebuilt so the selectors can map UI choices back to SDK track indexes. An optional analytics
 * path stores export packets in an AnalyticsWeb object, and errors also fill a UserFeedbackObject.
 */
package net.drarevex.fetvod.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsExportListener;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.tool.DnsParser;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.util.FDDataUtil;
import net.drarevex.fetvod.util.FDLogUtil;
import net.drarevex.fetvod.voplayer.Tools;
import net.drarevex.fetvod.voplayer.configuration.DRMConfiguration;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;
import net.drarevex.fetvod.voplayer.player.AnalyticsWeb;

/**
 * Implements the analytics export listener so that setAnalytics can register this view with the
 * SDK while web analytics is enabled.
 */
public class FDPlayerView extends ConstraintLayout implements VOOSMPAnalyticsExportListener {

    private static final String TAG = "FDPlayerView";
    /**
     * 自訂後的錯誤狀態碼
     **/
    public static int DEF_STATUS_SURFACE_CREATED = 1100;              //surface create成功
    /**
     * Status codes are grouped by hundreds: 11xx for surface and player creation, 12xx for the
     * first open, 13xx for a source change, 14xx for completion, 15xx for buffering and 16xx for
     * play-state changes.
     */
    public static int DEF_STATUS_SURFACE_CREATE_FAIL = 1101;       //surface create失敗

    public static int DEF_STATUS_OPENSOURCE_OK = 1200;            //open影片成功
    public static int DEF_STATUS_OPENSOURCE_FAIL = 1201;           //open影片失敗

    public static int DEF_STATUS_CHANGE_SOURCE_OK = 1300;           //重換影片成功
    public static int DEF_STATUS_CHANGE_SOURCE_FAIL = 1301;        //重換影片失敗

    public static int DEF_STATUS_PLAY_COMPLETE = 1401;            //播放完成

    public static int DEF_PLAY_STATUS_CHANGE = 1601;                 //播放狀態改變時的回調


    public static int DEF_STATUS_START_BUFFER = 1501;            //開始緩衝
    public static int DEF_STATUS_STOP_BUFFER = 1502;             //結束緩衝

    public static int DEF_STATUS_WARNING = 8000;                   //警告
    /**
     * Only DEF_STATUS_ERROR carries a text, the formatted message built in callbackError; every
     * other status in this class is sent with an empty statusMsg.
     */
    public static int DEF_STATUS_ERROR = 9000;                     //錯誤

    /**
     * These DRM settings are static, so one call to setDRMConfiguration or setDRMUniqueIdentifier
     * changes them for every FDPlayerView in the process; setDASH reads the license URL and setHLS
     * reads the server string.
     */
    private static int DEF_SET_DRM_TYPE = 1;
    private static String DEF_SET_PLAYER_LA_URL = "https://license-test.example/?deviceId=TEST_DEVICE_ID_PLACEHOLDER";
    private static String DEF_SET_PLAYER_DRM_SERVER = "drm-test.example";
    private static String DEF_SET_DRMUniqueIdentifier = "";

    /**
     * SHOW is sent at the start of every setSourceUrl; HIDE is sent at the first render start
     * afterwards, but only while customized progress is enabled.
     */
    public static int DEF_CUSTOMIZE_PROGRESS_SHOW = 2001;                   //顯示客製化進度條
    public static int DEF_CUSTOMIZE_PROGRESS_HIDE = 2002;                   //隱藏客製化進度條


    public interface FDPlayerViewListener {
        /**
         * playerId is the value from initPlayer or setId, and statusId is one of the DEF_* codes
         * above.
         */
        void onStatusResult(int playerId, int statusId, String statusMsg);
    }

    /**
     * Player Fields
     **/
    private FDPlayerViewListener m_Listener;
    /**
     * Null until the first surface creation calls createPlayer, and null again as soon as destroy
     * runs, which is why most wrappers below check it first.
     */
    public VOCommonPlayer m_sdkPlayer;
    private Context m_Context;
    private String m_strLanguage;

    /**
     * Holds whichever surface callback is currently registered: first the creating one, then the
     * lighter replacement installed on the first surfaceChanged; destroy removes this current one.
     */
    private SurfaceHolder.Callback m_onSurfaceCallback;

    public static final String PROFILE_AUTO_STRING = "Auto";

    private ArrayList<ProfileProperty> mVideoProfiles;
    private ArrayList<AudioProperty> mAudioProfiles;

    /**
     * Stays empty until the first setSourceUrl; its emptiness at the next call decides whether
     * that call counts as a first open or as a source change.
     */
    private String m_PlayerUrl = "";
    private voSurfaceView m_svPlayerView;

    private VOCommonPlayerListener m_onPlayerEvenCallback;
    /**
     * Starts at -1 when the one-argument initPlayer is used; setId can overwrite it later, and
     * every status callback reports the current value.
     */
    private int m_iPlayerId = -1;
    /**
     * Recomputed on every setSourceUrl and read when the open finishes or fails, to choose between
     * the OPENSOURCE and CHANGE_SOURCE codes.
     */
    private boolean m_bIsFirst = true;
    /**
     * Set by play and cleared by stop and by the destroy worker thread.
     */
    private boolean m_bIsResumePlay = false;

    private boolean enableAnalyticsWeb = false;
    /**
     * True right after analytics starts or after a seek; setBufferLog passes it once and then
     * clears it, so only the first buffer log after such an event is marked as a beginning.
     */
    private boolean beginBuffer = true;
    private boolean isRunningAnalyticsWeb = false;
    /**
     * Set by any error event and cleared only by initPlayer, so isError stays true across later
     * source changes.
     */
    private boolean mIsError = false;
    /**
     * True from setSourceUrl until the first render start; while it is true and customized
     * progress is on, buffer start and stop events are not forwarded.
     */
    private boolean mIsDurationOfOpenToPlaying = false;

    private boolean mEnableCustomizeProgress = false;

    private String drmUniqueIdentifier;
    private int streamingId;
    private int streamingType;
    /**
     * The analytics worker reads platform, CUID and fullVersion when it first creates the
     * AnalyticsWeb object, so these must be set before startAnalyticsWeb runs for the first time.
     */
    private String platform, CUID, fullVersion;
    private AnalyticsWeb aw;
    private String streamingHost;

    private UserFeedbackObject userFeedbackObject;

    public FDPlayerView(Context context) {
        this(context, null);
    }

    public FDPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FDPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaches the frame layout directly to this view, so the surface view lookup below finds
        // a child of this view.
        LayoutInflater.from(context)
                .inflate(R.layout.view_player_frame, this, true);

        m_svPlayerView = findViewById(R.id.sv_player_frame);

        // 意見反應Object
        userFeedbackObject = new UserFeedbackObject();
        // The feedback object is created once per view and keeps the DRM level; callbackError
        // later adds the error details to it.
        userFeedbackObject.setDrmLevel(AppConfiguration.getDrmLevelString());
    }

    public void initPlayer(Context context, FDPlayerViewListener lsn) {
        initPlayer(context, -1, lsn);
    }

    /**
     * Must run before the surface is created, because the creating callback is only registered
     * here; the listener is used without a null check in most event paths, so it must not be null.
     */
    public void initPlayer(Context context, int playerId, FDPlayerViewListener listener) {
        m_Context = context;
        m_Listener = listener;
        m_iPlayerId = playerId;
        // A translucent pixel format makes the surface background transparent.
        m_svPlayerView.getHolder().setFormat(PixelFormat.TRANSLUCENT);// 使Surface背景為透明
        // Must come before addCallback, because it assigns the m_onSurfaceCallback that the next
        // line registers.
        initListener();
        m_svPlayerView.getHolder().addCallback(m_onSurfaceCallback);
        // Resets the error flag so isError only reflects events after this initialisation.
        mIsError = false;
    }

    public void enableAnalyticsWeb(boolean enable) {
        this.enableAnalyticsWeb = enable;
    }

    public UserFeedbackObject getUserFeedbackObject() {
        return userFeedbackObject;
    }

    private void initListener() {

        // The first callback creates the player; once the surface first changes, it swaps itself
        // for a callback that only forwards surfaces.
        m_onSurfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                // Removes this creating callback before adding the replacement, so a later
                // surfaceCreated on this holder no longer creates a player and a later
                // surfaceDestroyed no longer detaches the view.
                m_svPlayerView.getHolder().removeCallback(m_onSurfaceCallback);

                m_onSurfaceCallback = new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(@NonNull SurfaceHolder holder) {
                    }

                    @Override
                    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                        // On later size or format changes, the replacement hands the new surface
                        // to the player before telling it the change is complete.
                        m_sdkPlayer.setSurface(holder.getSurface());
                        m_sdkPlayer.setSurfaceChangeFinished();
                    }

                    @Override
                    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                    }
                };

                m_svPlayerView.getHolder().addCallback(m_onSurfaceCallback);
                // On the first change the player already got the view from createPlayer, so only
                // the completion notice is sent; this relies on surfaceCreated having built
                // m_sdkPlayer first.
                m_sdkPlayer.setSurfaceChangeFinished();

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // The guard stops a second surface creation from building a second player; if
                // createPlayer fails, the listener gets SURFACE_CREATE_FAIL and then still gets
                // SURFACE_CREATED.
                if (m_sdkPlayer == null){
                    createPlayer();
                    m_Listener.onStatusResult(m_iPlayerId, DEF_STATUS_SURFACE_CREATED, "");
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                if (m_sdkPlayer != null) {
                    // Only detaches the view; the player keeps its state so it can be given a
                    // surface again.
                    m_sdkPlayer.setView(null);
                }
            }

        };

        m_onPlayerEvenCallback = new VOCommonPlayerListener() {

            @Override
            public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object pValue) {

                switch (nID) {
                    case VO_OSMP_SRC_CB_OPEN_FINISHED:

                        FDLogUtil.logD("onVOEvent id = VO_OSMP_SRC_CB_OPEN_FINISHED , PlayerId = " + m_iPlayerId);

                        // The track lists are rebuilt before the status goes out, so the listener
                        // can read getVideoProfileList and getAudioList while handling
                        // OPENSOURCE_OK or CHANGE_SOURCE_OK.
                        getProfiles();
                        getAudio();

                        if (m_bIsFirst)
                            m_Listener.onStatusResult(m_iPlayerId, DEF_STATUS_OPENSOURCE_OK, "");
                        else
                            m_Listener.onStatusResult(m_iPlayerId, DEF_STATUS_CHANGE_SOURCE_OK, "");

                        break;
                    // All of these failure events are handled the same way: the error flag is set
                    // and callbackError builds the message that is sent with DEF_STATUS_ERROR.
                    case VO_OSMP_CB_ERROR:
                    case VO_OSMP_SRC_CB_CONNECTION_FAIL:
                    case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
                    case VO_OSMP_SRC_CB_DRM_FAIL:
                    case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
                    case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
                    case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
                    case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
                    case VO_OSMP_CB_LICENSE_FAIL:
                    case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
                    case VO_OSMP_AD_CB_AD_LOAD_ERROR:
                    case VO_OSMP_AD_CB_DATA_LOAD_ERROR: {

                        FDLogUtil.logD("onVOEvent id = DEF_STATUS_ERROR , PlayerId = " + m_iPlayerId);

                        mIsError = true;
                        callbackError(nID, nParam1, nParam2);
                        break;
                    }
                    case VO_OSMP_CB_PLAY_COMPLETE:

                        FDLogUtil.logD("onVOEvent id = VO_OSMP_CB_PLAY_COMPLETE , PlayerId = " + m_iPlayerId);

                        m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_STATUS_PLAY_COMPLETE, "");
                        break;
                    // Provisioning completion is only logged; no status is sent to the listener.
                    case VO_OSMP_SRC_CB_DRM_PROVISION_FINISH:

                        FDLogUtil.logD("onVOEvent id = VO_OSMP_SRC_CB_DRM_PROVISION_FINISH , PlayerId = " + m_iPlayerId);

                        break;
                    case VO_OSMP_CB_PLAYSTATE_CHANGED:

                        m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_PLAY_STATUS_CHANGE, "");

                        break;

                    case VO_OSMP_CB_VIDEO_START_BUFFER:
                    {
                        // With customized progress off, every buffer start is forwarded. With it
                        // on, buffer starts are dropped between setSourceUrl and the first render
                        // start, while the customized bar is shown; for example, the initial
                        // open's buffering is suppressed, but a buffer start after a later seek is
                        // forwarded.
                        if(!mEnableCustomizeProgress){
                            m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_STATUS_START_BUFFER, "");
                        }else{

                            if(!mIsDurationOfOpenToPlaying){
                                m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_STATUS_START_BUFFER, "");
                            }
                        }

                        break;
                    }

                    case VO_OSMP_CB_VIDEO_STOP_BUFFER:
                    {
                        // Uses the same rule as buffer start, so start and stop events are always
                        // forwarded or suppressed as a pair within one window.
                        if(!mEnableCustomizeProgress){
                            m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_STATUS_STOP_BUFFER, "");
                        }else{

                            if(!mIsDurationOfOpenToPlaying){
                                m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_STATUS_STOP_BUFFER, "");
                            }
                        }

                        break;
                    }

                    case VO_OSMP_CB_VIDEO_RENDER_START: {

                        //已經開始播放
                        if (mEnableCustomizeProgress && mIsDurationOfOpenToPlaying) {
                            if (m_Listener != null) {
                                m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_CUSTOMIZE_PROGRESS_HIDE, "");
                            }

                            mIsDurationOfOpenToPlaying = false;
                        }

                        break;
                    }
                    default:
                        break;
                }
                // No return code is sent back to the SDK for any event.
                return null;
            }

            @Override
            public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object pValue) {
                FDLogUtil.logD("onVOEvent id = " + nID);
                return null;
            }
        };
    }

    public void createPlayer() {
        // A new SDK instance is assigned before init, so m_sdkPlayer is non-null even if
        // initialisation fails.
        m_sdkPlayer = new VOCommonPlayerImpl();

        String strLibPath = FDDataUtil.getUserNativeLibPath(m_Context);
        String strLicenseFilePath = FDDataUtil.getUserPath(m_Context) + "/";

        // Initial common player
        VOOSMPType.VO_OSMP_PLAYER_ENGINE nLibType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;

        VOOSMPInitParam pInitParam = new VOOSMPInitParam();
        pInitParam.setContext(m_Context);
        pInitParam.setLibraryPath(strLibPath);
        // Uses the VOME2 engine and loads native libraries from the app's native library path.
        VOOSMPType.VO_OSMP_RETURN_CODE retCode = m_sdkPlayer.init(nLibType, pInitParam);

        // Set the view for the player
        m_sdkPlayer.setView(m_svPlayerView);
        // The view and event listener are attached whatever init returned.
        m_sdkPlayer.setOnEventListener(m_onPlayerEvenCallback);

        if (retCode == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            FDLogUtil.logD("MediaPlayer is created.");

            // Set deviceprofile file name
            String strConfigFile = strLicenseFilePath + "cap.xml";
            // The capability file and the license file directory both come from the app's user
            // path, with a trailing slash added to the directory.
            m_sdkPlayer.setDeviceCapabilityByFile(strConfigFile);

            // Set DRM license file path
            m_sdkPlayer.setLicenseFilePath(strLicenseFilePath);

            // Set DRM license content

            String strfilepath = "voVidDec.dat";
            byte[] licContent = FDDataUtil.readAsset(m_Context, strfilepath);
            // The license content is the raw bytes of a bundled asset and is passed to the player
            // unchanged.
            m_sdkPlayer.setLicenseContent(licContent);

        } else {
            // On init failure the caller learns of it only through this status; the failed
            // instance stays in m_sdkPlayer.
            m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_STATUS_SURFACE_CREATE_FAIL, "");
        }
    }

    /**
     * drmServerType 1 selects the first URL and server pair; any other value, 0 included, selects
     * the second pair. drmType is stored as given.
     */
    public static void setDRMConfiguration (int drmType, int drmServerType) {
        DEF_SET_DRM_TYPE = drmType;
        if (1 == drmServerType) {
            DEF_SET_PLAYER_LA_URL = "https://license-test.example/?deviceId=TEST_DEVICE_ID_PLACEHOLDER";
            DEF_SET_PLAYER_DRM_SERVER = "drm-test.example";
        } else {
            DEF_SET_PLAYER_LA_URL = "https://license.example/?deviceId=DEVICE_ID_PLACEHOLDER";
            DEF_SET_PLAYER_DRM_SERVER = "drm.example";
        }
    }

    @Override
    public void onVOAnalyticsEvent() {

        // Packets are taken only when a player exists, web analytics is enabled and the collector
        // is running.
        if (m_sdkPlayer != null && enableAnalyticsWeb && isRunningAnalyticsWeb) {

            // Skipped in the stopped state, so no packets are saved after the stream has been
            // stopped.
            if (m_sdkPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_STOPPED) {
                return;
            }

            String ret = m_sdkPlayer.getAnalyticsExportPacket();
            Log.e("WT_EXPORT (" + m_iPlayerId + ")", "onVOAnalyticsEvent: [APP]Analytics Export Packet: " + ret);

            // Each packet is stored with the wall-clock time, in milliseconds, at which it was
            // received.
            if (aw != null)
                aw.saveJson(System.currentTimeMillis(), ret);
        }
    }

    /**
     * Has no effect before the player exists, so when called from setSourceUrl it depends on the
     * surface-created step having run.
     */
    public void setAnalytics() {

        if (m_sdkPlayer == null)
            return;

        // The built-in analytics agent is always turned off; only the export path follows
        // enableAnalyticsWeb.
        m_sdkPlayer.enableAnalyticsAgent(false);

        m_sdkPlayer.enableAnalyticsExport(enableAnalyticsWeb);

        if (enableAnalyticsWeb) {
            m_sdkPlayer.setAnalyticsExportListener(this);
        } else {
            m_sdkPlayer.setAnalyticsExportListener(null);
        }
    }

    /**
     * Marks the collector as running at once on the calling thread, then does the setup on a
     * worker thread; that thread waits for this view's lock, so it starts only after this method
     * returns.
     */
    public synchronized void startAnalyticsWeb() {

        if (enableAnalyticsWeb) {
            if (!isRunningAnalyticsWeb) {
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (FDPlayerView.this) {
                        // The first start creates the AnalyticsWeb object. If stopAnalyticsWeb
                        // already ran before the worker got the lock, the new object's timer is
                        // stopped straight away, which keeps it consistent with the flag.
                        if (aw == null) {
                            String memberId = getMemberIdFromURL();
                            aw = new AnalyticsWeb(getContext(), platform + "," + CUID, fullVersion, drmUniqueIdentifier, memberId, streamingId);
                            beginBuffer = true;
                            aw.setStreamType(streamingType);
                            if (!isRunningAnalyticsWeb) {
                                aw.stopTransTimer(0);
                            }
                        } else if (isRunningAnalyticsWeb) {
                            beginBuffer = true;
                            aw.startTransTimer();
                        }
                        }
                    }
                }.start();
                isRunningAnalyticsWeb = true;
            }
        }
    }

    /**
     * Stops the timer but keeps the AnalyticsWeb object, so the next start restarts it instead of
     * building a new one.
     */
    public synchronized void stopAnalyticsWeb() {

        if (enableAnalyticsWeb) {
            if (isRunningAnalyticsWeb) {
                if (aw != null) {
                    aw.stopTransTimer(0);
                }
                isRunningAnalyticsWeb = false;
            }
        }

    }

    public void destroy() {

        if (m_svPlayerView != null)
            m_svPlayerView.getHolder().removeCallback(m_onSurfaceCallback);

        if (m_sdkPlayer != null) {
            // Both SDK listeners are cleared before the player is detached, so no events or
            // analytics packets reach this view during teardown.
            m_sdkPlayer.setOnEventListener(null);
            m_sdkPlayer.setAnalyticsExportListener(null);
            // The pause, stop, close, destroy sequence runs on a worker thread. m_sdkPlayer
            // becomes null at once, so calls made right after destroy no longer reach the old
            // player.
            final VOCommonPlayer player = m_sdkPlayer;
            m_sdkPlayer = null;
            Thread destroyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    AppController.getInstance().abandonAudioFocusRequest();
                    // Playback is paused and stopped before the close and destroy calls.
                    player.pause();
                    m_bIsResumePlay = false;
                    player.stop();
                    player.close();
                    // stopAnalyticsWeb synchronizes on this view, so the worker can wait here
                    // while another thread holds the lock in an analytics method.
                    stopAnalyticsWeb();
                    player.destroy();
                }
            });
            destroyThread.start();
        }
    }

    public VOCommonPlayer getsdkPlayer() {
        return m_sdkPlayer;
    }

    public void pause() {
        if (m_sdkPlayer != null) {
            // pause and suspend give up audio focus, while resume and play request it before
            // restarting playback.
            AppController.getInstance().abandonAudioFocusRequest();
            m_sdkPlayer.pause();
        }
    }

    public void resume() {
        if (m_sdkPlayer != null) {
            AppController.getInstance().focusAudioRequest();
            // resume passes the surface view back to the player again.
            m_sdkPlayer.resume(m_svPlayerView);
        }
    }

    public void suspend() {
        if (m_sdkPlayer != null) {
            AppController.getInstance().abandonAudioFocusRequest();
            m_sdkPlayer.suspend(false);
        }
    }

    public void stop() {
        if (m_sdkPlayer != null) {
            m_bIsResumePlay = false;
            m_sdkPlayer.stop();
        }
    }

    public void play() {
        // The resume flag is set even when there is no player yet.
        m_bIsResumePlay = true;
        if (m_sdkPlayer != null) {
            AppController.getInstance().focusAudioRequest();
            m_sdkPlayer.start();
        }
    }

    /***
     * 取得目前影片的最大位置
     */
    public long getMaxTime() {
        if (m_sdkPlayer == null)
            return 0;
        // Returns the raw maximum position; the formatted text is only written to the log.
        long time = m_sdkPlayer.getMaxPosition();
        String s = DateFormat.format("HH:mm:sss", new Date(time)).toString();
        FDLogUtil.logD("getMaxTime = " + s);
        return time;
    }

    /***
     * 取得目前播放時間
     */
    public long getCurrentTime() {

        if (m_sdkPlayer == null)
            return 0;

        // Returns the presentation-timestamp position; the formatted string on the next line is
        // built and thrown away.
        long time = m_sdkPlayer.getPTSPosition();
        DateFormat.format("HH:mm:sss", new Date(time)).toString();
        return time;
    }

    public String getAudioLanguage() {
        return m_strLanguage;
    }

    public void mute() {
        if (m_sdkPlayer != null)
            m_sdkPlayer.mute();
    }

    public void unmute() {
        if (m_sdkPlayer != null)
            m_sdkPlayer.unmute();
    }

    /***
     * 設定螢幕亮度
     */
    public void setScreenBrightness(int Screenvalue) {
        m_sdkPlayer.setScreenBrightness(Screenvalue);
    }

    public void close() {
        if (m_sdkPlayer != null)
            m_sdkPlayer.close();
    }

    public boolean isPlaying() {
        // These state queries return false when there is no player, so isPlaying, isOpened and
        // isPause can all be false at once.
        return m_sdkPlayer != null && m_sdkPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING;
    }

    public boolean isError() {
        return mIsError;
    }

    public boolean isOpened() {
        return m_sdkPlayer != null && m_sdkPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED;
    }

    public boolean isPause() {
        return m_sdkPlayer != null && m_sdkPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED;
    }

    /***
     * 調整最高分辨率
     */
    public void setMaxResolution(int iWidth, int iHeight) {
        if (m_sdkPlayer != null) {
            // Limits the resolution of the hardware decoder.
            m_sdkPlayer.setHWDecoderMaxResolution(iWidth, iHeight);
        }
    }

    public void setVolume(float fMvolume) {
        m_sdkPlayer.setVolume(fMvolume);
    }

    /**
     * 速度設定
     */
    public void setSpeed(float value) {
        if (m_sdkPlayer == null)
            return;
        m_sdkPlayer.setAudioPlaybackSpeed(value);
    }

    public void setTime(long time) {
        if (m_sdkPlayer == null)
            return;
        // Marks the next buffer log as a beginning, so analytics records the buffering that
        // follows the seek separately.
        beginBuffer = true;
        m_sdkPlayer.setPosition(time);
    }

    private String getMemberIdFromURL() {
        // Returns an empty string when no URL is set. Otherwise it returns the memberId query
        // value, which is null when that parameter is missing; for example, "...?memberId=42&x=1"
        // gives "42".
        if (TextUtils.isEmpty(m_PlayerUrl)) {
            return "";
        }

        Uri uri = Uri.parse(m_PlayerUrl);
        if (uri == null) {
            return "";
        }

        String memberId = uri.getQueryParameter("memberId");
        return memberId;
    }

    public void setStreamingId(int stmId){
        streamingId = stmId;
    }

    public void setStreamingType(int stmType) {
        streamingType = stmType;
    }

    public String getStreamingUrl(){
        return m_PlayerUrl;
    }

    public String getStreamingHost(){
        return streamingHost;
    }

    public void setSourceUrl(String url) {

        // The first call after construction, when the URL is still empty, counts as first; every
        // later call counts as a change, even when the same URL is passed again.
        m_bIsFirst = TextUtils.isEmpty(m_PlayerUrl);

        // The open-to-playing window starts, and the customized progress bar is shown, before
        // anything is opened.
        mIsDurationOfOpenToPlaying = true;
        if (m_Listener != null)
            m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_CUSTOMIZE_PROGRESS_SHOW, "");

        // On a change, the current stream is stopped and closed before the same player instance
        // opens the new URL.
        if (!m_bIsFirst) {
            stop();
            close();
        }

        m_PlayerUrl = url;

        if (!TextUtils.isEmpty(m_PlayerUrl)) {
            new DnsParser(m_PlayerUrl) {
                @Override
                public void onSuccess(String host, String destHost, int destIp) {
                    streamingHost = String.format(Locale.getDefault(), "%s:%d", destHost, destIp);
                }

                @Override
                public void onError(Exception e) {
                    streamingHost = "0.0.0.0";
                }
            };
        }

        // Analytics is restarted for each source: stopped if running, the export settings are
        // reapplied, then started, which reuses the existing AnalyticsWeb object after the first
        // time.
        if (isRunningAnalyticsWeb) {
            stopAnalyticsWeb();
        }

        setAnalytics();

        startAnalyticsWeb();

        VOOSMPOpenParam pParam = new VOOSMPOpenParam();
        // Both video and audio use software decoders for this open.
        pParam.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());

        // The open is asynchronous, so this return code only says whether the request was
        // accepted; completion arrives later as the OPEN_FINISHED or error events.
        VOOSMPType.VO_OSMP_RETURN_CODE nRet = m_sdkPlayer.open(m_PlayerUrl, VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, pParam);
        // A rejected request is reported with the code that matches the first-versus-change
        // decision made above.
        if (m_bIsFirst) {
            if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                FDLogUtil.logD("MediaPlayer is Opened (Async Open).");
            } else {
                m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_STATUS_OPENSOURCE_FAIL, "");
            }
        } else {
            if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                FDLogUtil.logD("MediaPlayer is Change Url (Async Open).");
            } else {
                m_Listener.onStatusResult(m_iPlayerId, FDPlayerView.DEF_STATUS_CHANGE_SOURCE_FAIL, "");
            }
        }
    }

    /**
     * Configures a DASH open: it publishes the static license URL through FeatureManager, selects
     * automatic hardware video decoding with MediaCodec audio, and loads the Widevine library
     * named by DRMConfiguration.
     */
    public void setDASH(VOOSMPOpenParam pParam) {
        FeatureManager.m_appPlayerLAURL = DEF_SET_PLAYER_LA_URL;
        pParam.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue() | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_MEDIACODEC.getValue());
        pParam.setDrmLicenseManager(FeatureManager.getInstance(m_Context).getLicenseManager());

        m_sdkPlayer.setDRMLibrary(DRMConfiguration.DRM_STRING_WIDEVINE[0], DRMConfiguration.DRM_STRING_WIDEVINE[1]);
    }

    /**
     * Configures an HLS open with software decoders and the Verimatrix library. The DRM files live
     * in the user path, and the static server string is used as the verification string.
     */
    private void setHLS(VOOSMPOpenParam pParam) {
        pParam.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        pParam.setDrmLicenseManager(FeatureManager.getInstance(m_Context).getLicenseManager());

        m_sdkPlayer.setDRMLibrary(DRMConfiguration.DRM_STRING_VERIMATRIX[0], DRMConfiguration.DRM_STRING_VERIMATRIX[1]);

        m_sdkPlayer.setDRMFilePath(FDDataUtil.getUserPath(m_Context));

        VOOSMPVerificationInfo agentInfo = new VOOSMPVerificationInfo();
        agentInfo.setVerificationString(DEF_SET_PLAYER_DRM_SERVER);
        m_sdkPlayer.setDRMVerificationInfo(agentInfo);
    }

    public void setBufferLog() {
        // Only records when web analytics is enabled and running.
        if (!enableAnalyticsWeb)
            return;

        if (!isRunningAnalyticsWeb)
            return;

        if (aw != null) {
            if (m_sdkPlayer != null) {
                aw.setBufferLog(beginBuffer, m_sdkPlayer.getPlayerStatus().getValue(), m_sdkPlayer.getValidBufferDuration(), m_sdkPlayer.getPosition(), m_sdkPlayer.getDuration());
            }
            // beginBuffer is cleared even when there is no player to read, so that begin marker is
            // used up without a log entry.
            beginBuffer = false;
        }
    }

    public void setFullScreen(boolean FullScreen) {
        if (m_sdkPlayer != null) {
            // Full screen uses pan-and-scan, which fills the view by cropping; otherwise letterbox
            // keeps the whole picture.
            if (FullScreen) {
                m_sdkPlayer.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN, null);
            } else {
                m_sdkPlayer.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX, null);
            }
        }
    }

    public void setSubtitleEnable(boolean enable) {
        if (m_sdkPlayer != null) {
            m_sdkPlayer.enableSubtitle(enable);
        }
    }

    /**
     * @param level            0:FONT_SIZE_LARGE 1:FONT_SIZE_MIDDLE 2:FONT_SIZE_SMALL
     * @param isOverResolution 字幕大小減半
     */
    public void setSubtitleFontSize(int level, boolean isOverResolution) {
        if (m_sdkPlayer != null) {

            // Font scaling is only applied in the playing, initialized, opened, opening and paused
            // states; in any other state the call is logged and ignored.
            if (m_sdkPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING
                    && m_sdkPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED
                    && m_sdkPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED
                    && m_sdkPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENING
                    && m_sdkPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {
                Log.e(TAG,"#SubtitleFontSize : player state is error.");
                return;
            }

            int font_scaling_ratio;
            // Levels map to percentages: 0 gives 120, 1 gives 100, 2 gives 80, and any other level
            // gives 100.
            switch (level) {
                case 0: {
                    font_scaling_ratio = 120;
                    break;
                }
                case 1: {
                    font_scaling_ratio = 100;
                    break;
                }
                case 2: {
                    font_scaling_ratio = 80;
                    break;
                }
                default: {
                    font_scaling_ratio = 100;
                    break;
                }
            }
            // Halving uses integer division, so level 0 with isOverResolution gives 60 and level 2
            // gives 40.
            if (isOverResolution) {
                font_scaling_ratio /= 2;
            }
            m_sdkPlayer.setSubtitleFontSizeScale(font_scaling_ratio);
        }
    }

    public void setSubtitle(Subtitle subtitle) {

        if (m_sdkPlayer == null) {
            Log.e(TAG, "#Subtitle : sdk player is null");
            return;
        }

        // Uses the same allowed states as the font-size setter; outside them the subtitle is left
        // unchanged.
        if (m_sdkPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING
                && m_sdkPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED
                && m_sdkPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED
                && m_sdkPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENING
                && m_sdkPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {
            Log.e(TAG,"#Subtitle : player state is error.");
            return;
        }

        // An empty URL turns subtitles off, and the result of that call is logged.
        if (TextUtils.isEmpty(subtitle.url)) {
            Log.e(TAG,"#Subtitle : enable subtitle  = " + m_sdkPlayer.enableSubtitle(false).name());
        } else {
            m_sdkPlayer.setSubtitlePath(subtitle.url);
            m_sdkPlayer.enableSubtitle(true);
            m_sdkPlayer.enableSubtitleAutoAdjustment(true);

            // The array is read as background color, background alpha, font color and font alpha,
            // in that order.
            long[] array = Utils.getSubtitleColor(subtitle.url);
            if (array == null) {
                // With no color data, the font is opaque white on a fully transparent background.
                m_sdkPlayer.setSubtitleFontColor(-1);     //FFFFFFFF
                m_sdkPlayer.setSubtitleFontOpacity(100);
                m_sdkPlayer.setSubtitleFontBackgroundColor(0);
                m_sdkPlayer.setSubtitleFontBackgroundOpacity(0);
            } else {
                int backcolor = (int) array[0],
                        backalpha = (int) array[1],
                        fontcolor = (int) array[2],
                        fontalpha = (int) array[3];

                m_sdkPlayer.setSubtitleFontColor(fontcolor);
                // Alpha in the range 0 to 255 is converted to a truncated percentage; for example,
                // 128 becomes 128 / 255 × 100 ≈ 50.2, so 50.
                m_sdkPlayer.setSubtitleFontOpacity((int) (((float) fontalpha / 255.0f) * 100.0f));
                m_sdkPlayer.setSubtitleFontBackgroundColor(backcolor);
                m_sdkPlayer.setSubtitleFontBackgroundOpacity((int) (((float) backalpha / 255.0f) * 100.0f));
            }

            // Every subtitle URL gets the same edge style: edge type 3 with an opaque black edge.
            m_sdkPlayer.setSubtitleFontEdgeType(3);
            m_sdkPlayer.setSubtitleFontEdgeColor(0xFF000000);
            m_sdkPlayer.setSubtitleFontEdgeOpacity(100);
        }
    }

    public void adjustSubtitleBoundingBox(int bottomPadding) {

        if (null != m_sdkPlayer) {
            // Only the third of the four box values is set, to bottomPadding; the others are zero.
            m_sdkPlayer.setSubtitleBoundingBox(0, 0, bottomPadding, 0);
        }

    }

    public ArrayList<ProfileProperty> getVideoProfileList() {
        return mVideoProfiles;
    }

    public ArrayList<AudioProperty> getAudioList() {
        return mAudioProfiles;
    }

    public void setHTTPHeader(String name, String value) {
        if (null != m_sdkPlayer) {
            m_sdkPlayer.setHTTPHeader(name, value);
        }
    }

    public void setBitrate(int min, int max) {
        if (m_sdkPlayer != null) {
            m_sdkPlayer.setBitrateThreshold(min, max);
        }
    }

    public void setVideoProfileSmall() {
        if (m_sdkPlayer == null)
            return;
        // Picks the last entry of the list sorted in getProfiles. When every track had height zero
        // the list holds only the Auto entry, so Auto is chosen.
        if (mVideoProfiles == null)
            return;
        if (mVideoProfiles.size() == 0)
            return;

        setVideoProfile(mVideoProfiles.size() - 1);
    }

    /**
     * index is a position in mVideoProfiles, not an SDK track number; the SDK index comes from the
     * entry, so position 0, Auto, passes -1. The index must be inside the list.
     */
    public boolean setVideoProfile(int index) {
        boolean bIsSuccess = false;

        if (m_sdkPlayer == null) {
            Log.e(TAG,"#VideoProfile : sdk player is null.");
            return false;
        }

        if (mVideoProfiles == null) {
            Log.e(TAG,"#VideoProfile : profile list is null.");
            return false;
        }

        if (mVideoProfiles.size() == 0) {
            Log.e(TAG,"#VideoProfile : profile list is zero.");
            return false;
        }

        VOOSMPType.VO_OSMP_STATE state = m_sdkPlayer.getPlayerState();
        // Video selection is allowed only while playing, opened or paused; true is returned only
        // if both the select and the commit succeed.
        if (state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING
                || state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED
                || state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {

            VOOSMPType.VO_OSMP_RETURN_CODE rtn = m_sdkPlayer.selectVideo(mVideoProfiles.get(index).getIndex());

            if (rtn == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                rtn = m_sdkPlayer.commitSelection();

                if (rtn == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                    bIsSuccess = true;
                }
            }

        } else {
            Log.e(TAG,"#VideoProfile : player state is error. state = " + state.name());
        }

        return bIsSuccess;
    }

    public boolean setVideoProfileByHeight(int height) {
        // Unknown heights fall back to position 0 through profileHeightToIndex.
        return setVideoProfile(profileHeightToIndex(height));
    }

    public boolean setAudioProfile(int index) {
        boolean bIsSuccess = false;

        if (m_sdkPlayer == null) {
            Log.e(TAG,"#AudioProfile : sdk player is null.");
            return false;
        }

        // Checks run in this order: player state, then the list, then the -1 index that
        // audioPropertyToIndex returns when nothing matches.
        VOOSMPType.VO_OSMP_STATE state = m_sdkPlayer.getPlayerState();
        if (state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED
                || state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING
                || state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {

        } else {
            Log.e(TAG,"#AudioProfile : player state is error.");
            return false;
        }

        if (mAudioProfiles == null) {
            Log.e(TAG,"#AudioProfile : profile list is null.");
            return false;
        }

        if (mAudioProfiles.size() == 0) {
            Log.e(TAG,"#AudioProfile : profile list is zero.");
            return false;
        }

        if (index == -1) {
            Log.e(TAG,"#AudioProfile : profile index is -1.");
            return false;
        }

        // Audio positions match SDK indexes, because getAudio neither sorts nor filters its list.
        VOOSMPType.VO_OSMP_RETURN_CODE rtn = m_sdkPlayer.selectAudio(mAudioProfiles.get(index).getIndex());

        if (rtn == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            rtn = m_sdkPlayer.commitSelection();

            if (rtn == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                bIsSuccess = true;
            }
        }

        return bIsSuccess;
    }

    public boolean setAudioProfileByProperty(AudioProperty audioProperty) {
        // The language match also copies the found track's details into the caller's AudioProperty
        // object.
        return setAudioProfile(audioPropertyToIndex(mAudioProfiles, audioProperty));
    }

    private void getProfiles() {

        if (m_sdkPlayer == null)
            return;

        // When the SDK reports no video tracks, the method returns early and the previous list, or
        // null, stays in place.
        int videoCount = m_sdkPlayer.getVideoCount();

        if (videoCount <= 0) {
            return;
        }


        mVideoProfiles = new ArrayList<>();

        for (int i = 0; i < videoCount; i++) {

            String resWidth = "";
            String resHeight = "";
            String bitrate = "";
            String codec = "";
            String name = "";
            boolean containHeight = false;

            // Each track's properties are key/value pairs. Only height, width, bitrate and codec
            // are read, and each value is cast to String.
            VOCommonPlayerAssetSelection.VOOSMPAssetProperty p = m_sdkPlayer.getVideoProperty(i);

            for (int j = 0; j < p.getPropertyCount(); j++) {
                String key = p.getKey(j);

                if (key.equals("height")) {
                    resHeight = (String) p.getValue(j);
                    containHeight = true;
                }

                if (key.equals("width")) {
                    resWidth = (String) p.getValue(j);
                }

                if (key.equals("bitrate")) {
                    bitrate = (String) p.getValue(j);
                }

                if (key.equals("codec")) {
                    codec = (String) p.getValue(j);
                }

            }

            if (!containHeight) {
                name = "Track " + Integer.toString(i);
            }

            int width = TextUtils.isEmpty(resWidth) ? 0 : Integer.valueOf(resWidth);
            int height = TextUtils.isEmpty(resHeight) ? 0 : Integer.valueOf(resHeight);

            // Tracks with an unknown or zero height are dropped, so list positions do not match
            // SDK track numbers.
            if(height == 0)
                continue;   //高度等於0的profile不加進去

            ProfileProperty profile = new ProfileProperty(i, height, width, bitrate, codec, containHeight ? resHeight : name);
            mVideoProfiles.add(profile);


        }


        //自動畫質放在第一個
        if (mVideoProfiles != null) {
            // A ProfileProperty instance serves as the comparator for the sort.
            Collections.sort(mVideoProfiles, new ProfileProperty());
            // Auto is inserted after sorting, with SDK index -1, so it always stays at position 0
            // of a rebuilt list.
            mVideoProfiles.add(0, new ProfileProperty(-1, 0, 0, "", "", PROFILE_AUTO_STRING));
        }

    }

    private void getAudio() {

        if (m_sdkPlayer == null)
            return;

        // As with video, a count of zero or less returns early and keeps the previous audio list.
        int audioCount = m_sdkPlayer.getAudioCount();

        if (audioCount <= 0) {
            return;
        }

        mAudioProfiles = new ArrayList<>();

        for (int i = 0; i < audioCount; i++) {
            String codec = "";
            String bitrate = "";
            String channel = "";
            String language = "";
            String description = "";
            boolean containLanguage = false;

            VOCommonPlayerAssetSelection.VOOSMPAssetProperty p = m_sdkPlayer.getAudioProperty(i);

            for (int j = 0; j < p.getPropertyCount(); j++) {
                String key = p.getKey(j);

                if ("description".equals(key)) {
                    description = (String) p.getValue(j);
                }

                if ("language".equals(key)) {
                    // Only the part before the first hyphen is kept, so "en-US" becomes "en".
                    language = ((String) p.getValue(j)).split("-")[0];
                    containLanguage = true;
                }

                if ("codec".equals(key)) {
                    codec = (String) p.getValue(j);
                }

                if ("bitrate".equals(key)) {
                    bitrate = (String) p.getValue(j);
                }

                if ("channelcount".equals(key)) {
                    channel = (String) p.getValue(j);
                }
            }

            if (!containLanguage) {
                // Tracks without a language key get the label "Track i", where i is their SDK
                // index.
                language = "Track " + Integer.toString(i);
            }

            AudioProperty audio = new AudioProperty(i, description, language, bitrate, channel, codec);
            mAudioProfiles.add(audio);
        }

        for (int i = 0; i < mAudioProfiles.size(); i++) {
            Log.e("FDPlayerView", "# mAudioProfiles : Video track (" + i + ") = " + mAudioProfiles.get(i).getLanguage()
                    + ",track index = " + mAudioProfiles.get(i).getIndex());
        }
    }

    /**
     * Returns the position of the first profile with the given height, or 0, the Auto entry, when
     * nothing matches. A height of 0 is searched as -1. For example, with a list of Auto, 1080 and
     * 720, height 720 gives 2 and height 480 gives 0.
     */
    private int profileHeightToIndex(int height) {
        if (mVideoProfiles == null)
            return 0;

        if (mVideoProfiles.size() == 0)
            return 0;

        if (height == 0) {
            height = -1;
        }

        for (int i = 0; i < mVideoProfiles.size(); i++) {
            if (mVideoProfiles.get(i).getResolutionHeight() == height) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns the first entry whose language equals the property's language, or -1 for a null or
     * empty list, a null property, or no match. On a match it writes that track's bitrate,
     * channels, codec, SDK index and description into the passed object.
     */
    private int audioPropertyToIndex(ArrayList<AudioProperty> audioProperties, AudioProperty property) {

        if (audioProperties == null || property == null)
            return -1;

        if (audioProperties.size() == 0)
            return -1;

        for (int i = 0; i < audioProperties.size(); i++) {
            AudioProperty temp = audioProperties.get(i);
            if (temp.getLanguage().equals(property.getLanguage())) {
                property.setBitRate(temp.getBitRate());
                property.setChannelcount(temp.getChannelcount());
                property.setCodec(temp.getCodec());
                property.setIndex(temp.getIndex());
                property.setDescription(temp.getDescription());
                return i;
            }
        }

        return -1;
    }

    private void callbackError(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2) {

        String strError = "";
        String errorCode = "";

        // Adaptive-streaming errors get the label "0240" and DRM failures get "8208", each with
        // messages only for specific nParam1 values; any other nParam1 leaves the message text
        // empty but keeps the label.
        if (VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR == nID) {
            errorCode = "0240";
            switch (nParam1) {
                case 3: {
                    strError = m_Context.getString(R.string.error_msg_0240_3);
                    break;
                }
                case 4: {
                    strError = m_Context.getString(R.string.error_msg_0240_4);
                    break;
                }
                case 5: {
                    strError = m_Context.getString(R.string.error_msg_0240_5);
                    break;
                }
            }
        } else if (VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL == nID) {
            errorCode = "8208";
            switch (nParam1) {
                case 1: {
                    strError = m_Context.getString(R.string.error_msg_8208_1);
                    break;
                }
                case 6: {
                    strError = m_Context.getString(R.string.error_msg_8208_6);
                    break;
                }
                case 10: {
                    strError = m_Context.getString(R.string.error_msg_8208_10);
                    break;
                }
                case 26: {
                    strError = m_Context.getString(R.string.error_msg_8208_26);
                    break;
                }
                case 32: {
                    strError = m_Context.getString(R.string.error_msg_8208_32);
                    break;
                }
                case 35: {
                    strError = m_Context.getString(R.string.error_msg_8208_35);
                    break;
                }
                case 47: {
                    strError = m_Context.getString(R.string.error_msg_8208_47);
                    break;
                }
                case 48: {
                    strError = m_Context.getString(R.string.error_msg_8208_48);
                    break;
                }
            }
        } else {
            // Every other error event uses the generic message and an empty code.
            strError = m_Context.getString(R.string.error_msg_other);
            errorCode = "";
        }

        // The format string receives four arguments: message, code, nParam1 and nParam2. For
        // example, a DRM failure with nParam1 6 fills in the 8208_6 message, "8208", "6" and
        // nParam2.
        strError = String.format(m_Context.getString(R.string.error_msg_format), strError, errorCode, String.valueOf(nParam1), String.valueOf(nParam2));

        if (null != userFeedbackObject) {

            // Feedback gets the translated event id as its first code and nParam1 as its second,
            // together with the stream id, member id and resolved host; the DRM type is always
            // recorded as "-1".
            String strErrorCode1 = Tools.TranslateSimplyCode(nID.getValue());
            String strErrorCode2 = String.valueOf(nParam1);

            String memberId = getMemberIdFromURL();

            userFeedbackObject.setStreamingId(String.valueOf(streamingId));
            userFeedbackObject.setErrorCode1(strErrorCode1);
            userFeedbackObject.setErrorCode2(strErrorCode2);
            userFeedbackObject.setMemberId(memberId);
            userFeedbackObject.setDrmType("-1");
            userFeedbackObject.setDestIp(streamingHost);

        }

        m_Listener.onStatusResult(m_iPlayerId, DEF_STATUS_ERROR, strError);
    }


    /**
     * 系統相關
     */
    public void setFullVersion(String fullVersion) {
        // Passed to AnalyticsWeb when it is first created.
        this.fullVersion = fullVersion;
    }

    /**
     * The view id and the player id are the same value: setId stores into m_iPlayerId and getId
     * reads it back, so each status callback is tagged with the id set here.
     */
    @Override
    public void setId(int id) {
        this.m_iPlayerId = id;
    }

    @Override
    public int getId(){
        return this.m_iPlayerId;
    }

    public boolean isEnableCustomizeProgress() {
        return mEnableCustomizeProgress;
    }

    /**
     * Decides whether buffer events are held back during the open-to-playing window and whether
     * the HIDE status is sent at the first render start.
     */
    public void setEnableCustomizeProgress(boolean mEnableCustomizeProgress) {
        this.mEnableCustomizeProgress = mEnableCustomizeProgress;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * This per-view value is the one passed to AnalyticsWeb; the static setDRMUniqueIdentifier
     * below writes a different, class-wide field.
     */
    public void setDrmUniqueIdentifier(String drmUniqueIdentifier) {
        this.drmUniqueIdentifier = drmUniqueIdentifier;
    }

    public void setCUID(String CUID) {
        this.CUID = CUID;
    }

    public static void setDRMUniqueIdentifier(String uid) {
        DEF_SET_DRMUniqueIdentifier = uid;
    }
}
