/*
 * Wraps one SDK player and drives it for the screens: createPlayer (or init) builds the player and
 * the configuration, setMediaInfo supplies the title, and open creates a surface, a fresh
 * MediaSession and the HTTP and DRM settings, then opens the source asynchronously. SDK events
 * come back through onVOEvent. There, "open finished" applies the session's start position, speed,
 * zoom and subtitle and may start playback, and state changes start or stop a one-second position
 * report on the main thread. Errors go to AppBehaviorManager, whose decision returns through
 * handleBehaviorEvent to the PlayerCallback. Play, pause, stop, render start and completion are
 * mirrored into a CdsWatchEvent watch log. mConfig is used unchecked by several methods, so
 * createPlayer must run before them.
 */
package net.drarevex.fetvod.voplayer.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.player.FeatureManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.CdsWatchEvent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.appBehavior.AppBehaviorManager;
import net.drarevex.fetvod.voplayer.appBehavior.AppBehaviorManagerDelegate;
import net.drarevex.fetvod.voplayer.configuration.DRMConfiguration;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.controllerInterface.PlayerController;
import net.drarevex.fetvod.voplayer.listener.PlayerCallback;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.MediaSession;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;

/**
 * The app's player: one SDK player (VOCommonPlayer) with the app's configuration, DRM set-up,
 * playback session and event bridge. AppController keeps two of them (full screen and detail
 * page) for the life of the process; the player screens drive one through PlayerController and
 * hear back through PlayerCallback. While enabled, it follows the activity life cycle: a player
 * that was playing is paused when its activity pauses and goes on when it resumes.
 */
public class BasePlayer implements PlayerController, Application.ActivityLifecycleCallbacks,
        VOCommonPlayerListener, AppBehaviorManagerDelegate {

    private static final String TAG = "BasePlayer";
    /** Interval of the position reports while playing. */
    private static final int POSITION_TIMER_MILLI_SEC = 1000;

    /**
     * Set in createPlayer, preferring the application context; it is used for the surface view,
     * the licence manager and string resources.
     */
    private Context mContext;
    /**
     * Null before createPlayer, after a failed init and after release; most calls then return
     * early, false or a default value.
     */
    private VOCommonPlayer mPlayer;
    private voSurfaceView mSurfaceView;
    private PlayerConfiguration mConfig;
    /**
     * Set by setMediaInfo and read at open for the URL, the start position in seconds, the ids and
     * the DRM of a local video.
     */
    private MediaInfo mMediaInfo;
    /**
     * Rebuilt on every open that gets past its checks; it mirrors position, duration, state,
     * profile, speed, zoom and subtitle so screens can read them through getMediaSession.
     */
    private MediaSession mMediaSession;
    private PlayerCallback mPlayerCallback;
    private AppBehaviorManager mAppBehaviorManager;
    /**
     * One watch log per player; startCdsSession ends any earlier session before it starts the next
     * one.
     */
    private final CdsWatchEvent mCdsWatchEvent = new CdsWatchEvent();
    /**
     * Bound to the main looper, so the position reports and the seek-complete callback always run
     * on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The activity the player follows while the life cycle listener is on; it is held weakly so a
     * destroyed activity is not kept alive.
     */
    private WeakReference<Activity> mHostActivity;
    private boolean mIsAutoPlay = true;
    private boolean mIsLifecycleEnabled = false;
    /**
     * Set only when onActivityPaused paused the player, so onActivityResumed restarts only a pause
     * it made itself and never a pause made by the user.
     */
    private boolean mIsPausedByLifecycle = false;
    private boolean mIsUpdateMediaError = false;
    /**
     * While true, play() does nothing.
     */
    private boolean mIsAdPlaying = false;
    /**
     * Keeps startPlayerTimer from posting the task a second time while one is already pending.
     */
    private boolean mIsTimerRunning = false;
    /**
     * Reset to 0 each time setAdPlaying(true) is called.
     */
    private long mAdPosition;
    private long mAdDuration;

    /**
     * Posts itself again every POSITION_TIMER_MILLI_SEC while playing; once the player is gone or
     * not playing, it clears mIsTimerRunning and stops, so startPlayerTimer can post it again
     * later.
     */
    private final Runnable mPositionTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null || !isPlaying()) {
                mIsTimerRunning = false;
                return;
            }
            long position = getPosition();
            if (mMediaSession != null) {
                mMediaSession.setVideoPosition(position);
                mMediaSession.setVideoDuration(getDuration());
            }
            if (mPlayerCallback != null) {
                // The second value is the end of what is buffered: at position 30000 with 8000 of
                // valid buffer, the callback gets 30000 and 38000.
                mPlayerCallback.onPlaybackPositionChanged(position, position + mPlayer.getValidBufferDuration());
            }
            mHandler.postDelayed(this, POSITION_TIMER_MILLI_SEC);
        }
    };

    public BasePlayer() {
    }

    /**
     * Creates and initialises the SDK player once; later calls keep the one there is.
     */
    @Override
    public boolean createPlayer(Context context) {
        // The application context is preferred so a player kept for the whole process holds no
        // activity; the given context is used only when no application context is available.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The configuration is made once and survives release, so the default DRM type is set only
        // the first time.
        if (mConfig == null) {
            mConfig = new PlayerConfiguration();
            setDefaultDrmType();
        }
        if (mPlayer != null) {
            return true;
        }
        // The result is dropped; the call is made for what getInstance does with the context, and
        // setupDrm later asks the same getInstance for the licence manager.
        FeatureManager.getInstance(mContext);
        mPlayer = new VOCommonPlayerImpl();
        VOOSMPInitParam initParam = new VOOSMPInitParam();
        initParam.setContext(mContext);
        initParam.setLibraryPath(mContext.getApplicationInfo().nativeLibraryDir + "/");
        VOOSMPType.VO_OSMP_RETURN_CODE rc = mPlayer.init(VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER, initParam);
        // On failure mPlayer goes back to null, so a later createPlayer, or an open that calls it,
        // tries again from the start.
        if (rc != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            Log.e(TAG, "player init failed: " + rc);
            mPlayer = null;
            return false;
        }
        // The listener and the behaviour manager are set up only after a successful init; the
        // manager gets this object as its delegate, so its decisions come back into
        // handleBehaviorEvent.
        mPlayer.setOnEventListener(this);
        mAppBehaviorManager = new AppBehaviorManager(mContext, this);
        return true;
    }

    @Override
    public void release() {
        // Afterwards mPlayer and the callback are null but mConfig is kept, so a later
        // createPlayer or open builds a fresh SDK player with the same settings, and screens must
        // set their callback again.
        stopPlayerTimer();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.close();
            mPlayer.setOnEventListener(null);
            mPlayer.destroy();
            mPlayer = null;
        }
        mCdsWatchEvent.endSession();
        mPlayerCallback = null;
        mSurfaceView = null;
    }

    @Override
    public void init(Context context) {
        // The same as createPlayer, but the success flag is dropped.
        createPlayer(context);
    }

    @Override
    public PlayerConfiguration getConfig() {
        return mConfig;
    }

    /**
     * The DRM the app plays with, from the user's choice and the server's rules.
     */
    public void setDefaultDrmType() {
        if (mConfig != null) {
            // Called only when the configuration is first created; getDrmType reads this value
            // back at every open.
            mConfig.setDRMConfiguration(Utils.getDrmByFridayRule());
        }
    }

    /**
     * Opens the current media into a new surface and returns it for the caller's layout. The
     * player starts by itself once the source is open when isAutoPlay is set.
     */
    @Override
    public voSurfaceView open(boolean isAutoPlay) {
        // Rebuilds the SDK player after a release, as long as a context was stored before.
        if (mPlayer == null && mContext != null) {
            createPlayer(mContext);
        }
        mIsAutoPlay = isAutoPlay;
        mIsUpdateMediaError = false;
        Context viewContext = mContext;
        // A new surface is created even when nothing can be opened, so the caller always gets a
        // view for its layout.
        mSurfaceView = new voSurfaceView(viewContext);
        // Without a player, a media info or a non-empty URL, the bare surface is returned and no
        // session or watch log is started.
        if (mPlayer == null || mMediaInfo == null || TextUtils.isEmpty(mMediaInfo.getVideoURL())) {
            Log.e(TAG, "open without player or media");
            return mSurfaceView;
        }
        String url = mMediaInfo.getVideoURL();
        mMediaSession = createMediaSession(url);

        // Any earlier source is stopped and closed before the new surface, headers and DRM
        // settings are applied.
        mPlayer.stop();
        mPlayer.close();
        mPlayer.setView(mSurfaceView);
        applyHttpSettings();
        VOOSMPOpenParam openParam = new VOOSMPOpenParam();
        // The two flags are ORed together: MediaCodec decodes the video and the software decoder
        // handles the audio.
        openParam.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_MEDIACODEC.getValue()
                | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        // DRM is set before the open call because the open parameter carries the licence manager.
        setupDrm(openParam);

        // The watch session starts before the open so that the open's asynchronous events, such as
        // render start calling mCdsWatchEvent.open, land in the new session.
        startCdsSession(url);
        // The return code covers only starting the open; completion arrives later as
        // VO_OSMP_SRC_CB_OPEN_FINISHED in onVOEvent.
        VOOSMPType.VO_OSMP_RETURN_CODE rc = mPlayer.open(url, VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC,
                VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, openParam);
        // A failed start is reported as onError(player, code, 0), and the surface is still
        // returned.
        if (rc != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            Log.e(TAG, "open failed: " + rc);
            if (mPlayerCallback != null) {
                mPlayerCallback.onError(mPlayer, rc.getValue(), 0);
            }
        }
        return mSurfaceView;
    }

    private MediaSession createMediaSession(String url) {
        // An audio track the user picked earlier, kept in the configuration, wins over the media's
        // main track.
        AudioProperty audioProperty = mConfig.getAudioProperty() != null ? mConfig.getAudioProperty() : mMediaInfo.getMainTrackAudioProperty();
        // The start position is turned from seconds into milliseconds (95 becomes 95000), and a
        // negative subtitle position from the configuration becomes 0.
        return new MediaSession(url,
                mMediaInfo.getVideoPositionSec() * 1000L,
                0,
                Math.max(0, mConfig.getVideoSubtitle()),
                mConfig.getVideoProfile(),
                mConfig.getVideoSpeed(),
                mMediaInfo.getStreamingId(),
                mMediaInfo.getStreamingType(),
                mMediaInfo.getContentId(),
                mMediaInfo.getContentType(),
                0,
                0,
                VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENING,
                mConfig.getSubtitleSize(),
                mConfig.getSectionPointVisible(),
                audioProperty,
                mConfig.getZoomMode(),
                mConfig.getSubtitleBackgroundVisible(),
                mConfig.getBitRate());
    }

    private void applyHttpSettings() {
        // Each header is sent only when its configured value is non-empty; the bitrate thresholds
        // and the two analytics switches are applied on every open.
        if (!TextUtils.isEmpty(mConfig.getPlayerAgent())) {
            mPlayer.setHTTPHeader(PlayerConfiguration.PLAYER_HTTP_HEADER_USER_AGENT, mConfig.getPlayerAgent());
        }
        if (!TextUtils.isEmpty(mConfig.getPlayerReferer())) {
            mPlayer.setHTTPHeader(PlayerConfiguration.PLAYER_HTTP_HEADER_REFERER, mConfig.getPlayerReferer());
        }
        mPlayer.setBitrateThreshold(mConfig.getBitrateThreshold_uppper(), mConfig.getBitrateThreshold_lower());
        mPlayer.enableAnalyticsAgent(mConfig.getEnableAnalyticsAgent());
        mPlayer.enableAnalyticsExport(mConfig.getEnableAnalyticsExport());
    }

    /**
     * The DRM of the stream: a download keeps the one it was fetched with, streaming uses the
     * configured one. Widevine and WDRM go through a licence manager with the licence URL of the
     * launch environment; Verimatrix through its library and server; AES128 and "ignore" need
     * nothing.
     */
    private void setupDrm(VOOSMPOpenParam openParam) {
        int drmType = getDrmType();
        // Any launch version other than the production constant uses the staging URLs and servers.
        boolean production = mConfig.getPlayerLaunchVersion() == DRMConfiguration.SDK_LAUNCH_VERSION_PRODUCTION;
        String deviceId = SharedPreferencesGetter.getDRMUniqueIdentifier();
        switch (drmType) {
            case DRMConfiguration.DRM_TYPE_WIDEVINE:
            case DRMConfiguration.DRM_TYPE_WDRM: {
                String laUrl;
                if (drmType == DRMConfiguration.DRM_TYPE_WDRM) {
                    // The WDRM URL is a format string filled with the token and then the device
                    // id, while the other licence URL has its placeholder text replaced by the
                    // device id.
                    laUrl = String.format(production ? DRMConfiguration.APP_PLAYER_WDRM_URL_PRODUCTION
                            : DRMConfiguration.APP_PLAYER_WDRM_URL_STAGING, SharedPreferencesGetter.getToken(), deviceId);
                } else {
                    laUrl = (production ? DRMConfiguration.APP_PLAYER_LA_URL_PRODUCTION
                            : DRMConfiguration.APP_PLAYER_LA_URL_STAGING).replace("DEVICE_ID_PLACEHOLDER", String.valueOf(deviceId));
                }
                mPlayer.setDRMLibrary(DRMConfiguration.DRM_STRING_WIDEVINE[0], DRMConfiguration.DRM_STRING_WIDEVINE[1]);
                // The URL is stored in the static field before the licence manager is taken, so
                // that field holds this open's URL.
                FeatureManager.m_appPlayerLAURL = laUrl;
                openParam.setDrmLicenseManager(FeatureManager.getInstance(mContext).getLicenseManager());
                break;
            }
            case DRMConfiguration.DRM_TYPE_VERIMATRIX: {
                mPlayer.setDRMLibrary(DRMConfiguration.DRM_STRING_VERIMATRIX[0], DRMConfiguration.DRM_STRING_VERIMATRIX[1]);
                VOOSMPVerificationInfo info = new VOOSMPVerificationInfo();
                info.setDataFlag(1);
                info.setVerificationString(production ? DRMConfiguration.APP_PLAYER_DRM_SERVER_PRODUCTION
                        : DRMConfiguration.APP_PLAYER_DRM_SERVER_STAGING);
                mPlayer.setDRMVerificationInfo(info);
                break;
            }
            default:
                break;
        }
    }

    private int getDrmType() {
        // Only a local video with a non-zero stored type keeps its own DRM; streaming always uses
        // the configured type, even when the media carries one.
        if (mMediaInfo != null && mMediaInfo.isLocalVideo() && mMediaInfo.getDrmType() != 0) {
            return mMediaInfo.getDrmType();
        }
        return mConfig.getDRMConfiguration();
    }

    /** HLS based DRM (Verimatrix, AES128). */
    public boolean isHlsDrm() {
        int drmType = getDrmType();
        return drmType == DRMConfiguration.DRM_TYPE_VERIMATRIX || drmType == DRMConfiguration.DRM_TYPE_AES128;
    }

    public boolean isNoneDrm() {
        // True when the DRM type has none of the bits in DRM_TYPE_MASK set.
        return (getDrmType() & DRMConfiguration.DRM_TYPE_MASK) == 0;
    }

    private void startCdsSession(String url) {
        mCdsWatchEvent.endSession();
        // The autoplay choice is passed as "Y" or "N", and the content type as text.
        mCdsWatchEvent.startSession(mContext, url, SharedPreferencesGetter.getUID(), mConfig.getAppPlatform(),
                SharedPreferencesGetter.getVersionName(), SharedPreferencesGetter.getDRMUniqueIdentifier(),
                String.valueOf(mMediaInfo.getContentType()), SharedPreferencesGetter.getDevicePublicIp(),
                mIsAutoPlay ? "Y" : "N");
    }

    public CdsWatchEvent getCdsEventObject() {
        return mCdsWatchEvent;
    }

    /** A play update went to the server: the watch log gets its "playing" beat too. */
    public void notifyPlayUpdateApiCalled() {
        mCdsWatchEvent.playing();
    }

    /** The host the stream comes from, for the error report. */
    public String getStreamingHost() {
        // Always returns a string: empty when there is no media, no URL or no host in the URL.
        String url = mMediaInfo == null ? null : mMediaInfo.getVideoURL();
        if (TextUtils.isEmpty(url)) return "";
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /** The member id the streaming URL carries (its "memberId" parameter). */
    public String getMemberIdFromURL() {
        String url = mMediaInfo == null ? null : mMediaInfo.getVideoURL();
        if (TextUtils.isEmpty(url)) return "";
        // A memberId found here is also recorded in the watch log; when it is missing, the result
        // is "" and the log is left as it was.
        String memberId = Uri.parse(url).getQueryParameter("memberId");
        if (memberId != null) {
            mCdsWatchEvent.setMemberId(memberId);
        }
        return memberId == null ? "" : memberId;
    }

    @Override
    public void surfaceViewVisible(int flag) {
        if (mSurfaceView != null) {
            // Any flag other than VISIBLE hides the surface with GONE, so INVISIBLE also becomes
            // GONE.
            mSurfaceView.setVisibility(flag == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void play() {
        if (mPlayer == null || mIsAdPlaying) return;
        mPlayer.start();
        mCdsWatchEvent.play();
    }

    @Override
    public void stop() {
        // The position is saved into the session before stopping; getMediaSession only refreshes
        // the position while playing or paused, so it keeps this value afterwards.
        stopPlayerTimer();
        if (mPlayer == null) return;
        if (mMediaSession != null) {
            mMediaSession.setVideoPosition(getPosition());
        }
        mPlayer.stop();
        mCdsWatchEvent.stop();
    }

    @Override
    public void close() {
        stopPlayerTimer();
        if (mPlayer == null) return;
        mPlayer.close();
    }

    @Override
    public void pause() {
        if (mPlayer == null) return;
        mPlayer.pause();
        mCdsWatchEvent.pause();
    }

    @Override
    public boolean isPlaying() {
        return getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING;
    }

    @Override
    public boolean isPause() {
        return getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED;
    }

    @Override
    public boolean isStop() {
        // A player that was never opened, or that is null, also counts as stopped.
        VOOSMPType.VO_OSMP_STATE state = getPlayerState();
        return state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_STOPPED
                || state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED
                || state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED;
    }

    @Override
    public void setPosition(long position) {
        // onSeeking is sent first, and a negative target is clamped to 0, so setPosition(-500)
        // seeks to 0.
        if (mPlayer == null) return;
        if (mPlayerCallback != null) {
            mPlayerCallback.onSeeking();
        }
        long reached = mPlayer.setPosition(Math.max(0, position));
        // The SDK returns the position it reached; a negative result leaves the session's position
        // unchanged.
        if (reached >= 0 && mMediaSession != null) {
            mMediaSession.setVideoPosition(reached);
        }
        // onSeekCompleted is posted to the main thread, so it arrives after this call returns,
        // whether or not the seek succeeded.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerCallback != null) {
                    mPlayerCallback.onSeekCompleted();
                }
            }
        });
    }

    @Override
    public void setVideoSpeed(float speed) {
        if (mPlayer != null) {
            mPlayer.setAudioPlaybackSpeed(speed);
        }
        if (mMediaSession != null) {
            mMediaSession.setVideoSpeed(speed);
        }
    }

    @Override
    public long getPosition() {
        // The SDK's negative values are reported as 0, as in getDuration.
        return mPlayer == null ? 0 : Math.max(0, mPlayer.getPosition());
    }

    @Override
    public VOOSMPType.VO_OSMP_STATE getPlayerState() {
        return mPlayer == null ? VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED : mPlayer.getPlayerState();
    }

    @Override
    public long getDuration() {
        return mPlayer == null ? 0 : Math.max(0, mPlayer.getDuration());
    }

    /** 265 when the playing video track is HEVC, else 264. */
    @Override
    public int getCodec() {
        // Only the first video track is checked: a codec text containing "265" or "hevc" in any
        // case gives 265, so "HEVC" gives 265 and "avc1" gives 264, and so does a player with no
        // tracks.
        if (mPlayer != null && mPlayer.getVideoCount() > 0) {
            String codec = String.valueOf(propertyValue(mPlayer.getVideoProperty(0), "codec")).toLowerCase();
            if (codec.contains("265") || codec.contains("hevc")) {
                return 265;
            }
        }
        return 264;
    }

    @Override
    public boolean setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO aspectRatio) {
        // Only the configuration takes the ratio; the result is true in every case.
        if (mConfig != null) {
            mConfig.setScreenRatio(aspectRatio);
        }
        return true;
    }

    @Override
    public boolean setVideoZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE zoomMode) {
        // The session records the zoom even when there is no player, and false is returned then.
        if (mMediaSession != null) {
            mMediaSession.setZoomMode(zoomMode);
        }
        return mPlayer != null && mPlayer.setZoomMode(zoomMode, null) == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public boolean setVideoBrightness(int value) {
        return mPlayer != null && mPlayer.setScreenBrightness(value) == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public int getVideoBrightness() {
        return -1;
    }

    /** Ends the session: stop, close and the watch log's end. */
    @Override
    public void closePlayer() {
        // The order is stop (which saves the position and tells the watch log), close, then the
        // watch log's end and the end of its session.
        stop();
        close();
        mCdsWatchEvent.end();
        mCdsWatchEvent.endSession();
    }

    @Override
    public void setSubtitleSize(int size) {
        // The size goes to the configuration and the session as well, so the next open's session
        // starts with it.
        if (mConfig != null) {
            mConfig.setSubtitleSize(size);
        }
        if (mMediaSession != null) {
            mMediaSession.setSubtitleSize(size);
        }
        if (mPlayer != null) {
            // S, M and B scale the font to 75, 100 and 125 percent.
            mPlayer.setSubtitleFontSizeScale(75 + 25 * size);
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
    }

    @Override
    public ArrayList<AudioProperty> getAudioProfiles() {
        ArrayList<AudioProperty> list = new ArrayList<>();
        if (mPlayer != null) {
            // Each SDK track keeps its track index as its id, and missing properties become "".
            int count = mPlayer.getAudioCount();
            for (int i = 0; i < count; i++) {
                VOCommonPlayerAssetSelection.VOOSMPAssetProperty p = mPlayer.getAudioProperty(i);
                list.add(new AudioProperty(i, str(propertyValue(p, "description")), str(propertyValue(p, "language")),
                        str(propertyValue(p, "bitrate")), str(propertyValue(p, "channelcount")), str(propertyValue(p, "codec"))));
            }
        }
        // When the SDK reports no audio track, the media info's own list is offered instead.
        if (list.isEmpty() && mMediaInfo != null && mMediaInfo.getAudioPropertyArrayList() != null) {
            list.addAll(mMediaInfo.getAudioPropertyArrayList());
        }
        return list;
    }

    /**
     * The resolutions offered: "auto" first (index -1), then the stream's video tracks from the
     * highest down.
     */
    @Override
    public ArrayList<ProfileProperty> getVideoProfiles() {
        ArrayList<ProfileProperty> list = new ArrayList<>();
        // Without a player the list is empty, not even holding the automatic entry.
        if (mPlayer == null) return list;
        ArrayList<ProfileProperty> tracks = new ArrayList<>();
        int count = mPlayer.getVideoCount();
        for (int i = 0; i < count; i++) {
            VOCommonPlayerAssetSelection.VOOSMPAssetProperty p = mPlayer.getVideoProperty(i);
            int height = toInt(propertyValue(p, "height"));
            int width = toInt(propertyValue(p, "width"));
            // The name is the height alone; the resolution menus add the suffix.
            tracks.add(new ProfileProperty(i, height, width, str(propertyValue(p, "bitrate")), str(propertyValue(p, "codec")),
                    String.valueOf(height)));
        }
        if (!tracks.isEmpty()) {
            // A ProfileProperty instance is used as the comparator. List positions are shifted by
            // one from track indexes: with 720 as track 0 and 1080 as track 1, the list is
            // auto(-1), 1080(1), 720(0).
            java.util.Collections.sort(tracks, new ProfileProperty());
        }
        list.add(new ProfileProperty(-1, 0, 0, "", "", mContext.getString(R.string.player_profile_option_auto)));
        list.addAll(tracks);
        return list;
    }

    @Override
    public AudioProperty getAudioProfilesItem(int position) {
        // The whole list is rebuilt on every call, and a position out of range gives null.
        ArrayList<AudioProperty> list = getAudioProfiles();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public ProfileProperty getVideoProfilesItem(int position) {
        ArrayList<ProfileProperty> list = getVideoProfiles();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    /**
     * Picks the video track (index -1 = automatic) shown at the given position of the list; the
     * setting keeps its height and bit rate (0 for automatic), which the resolution menus read back.
     */
    @Override
    public boolean setVideoProfilePosition(int position, int type) {
        if (mPlayer == null) return false;
        // Both the selection and the commit must succeed; type is the track index, while position
        // is the list position used below to look up the height and bit rate.
        boolean ok = mPlayer.selectVideo(type) == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
                && mPlayer.commitSelection() == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        if (ok) {
            ProfileProperty profile = getVideoProfilesItem(position);
            int height = profile == null ? 0 : profile.getResolutionHeight();
            int bitRate = profile == null ? 0 : profile.getBitRateToInt();
            // On success both the configuration and the live session get the height and bit rate,
            // so the next open's session starts with the same profile.
            mConfig.setVideoProfile(height);
            mConfig.setBitRate(bitRate);
            if (mMediaSession != null) {
                mMediaSession.setVideoProfile(height);
                mMediaSession.setBitRate(bitRate);
            }
        }
        return ok;
    }

    @Override
    public boolean setLanguagePosition(int position) {
        AudioProperty audioProperty = getAudioProfilesItem(position);
        if (mPlayer == null || audioProperty == null) return false;
        // The list position is also passed to the SDK as the audio track index, which matches
        // getAudioProfiles, where each SDK track's id is its index.
        boolean ok = mPlayer.selectAudio(position) == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
                && mPlayer.commitSelection() == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        if (ok) {
            mConfig.setAudioProperty(audioProperty);
            if (mMediaSession != null) mMediaSession.setAudioProperty(audioProperty);
        }
        return ok;
    }

    @Override
    public void setUpdateMediaError(boolean value) {
        mIsUpdateMediaError = value;
    }

    @Override
    public void enableActivityLifecycleListener(boolean value) {
        // Turning the listener off also forgets any pause it made, so a later resume does not
        // restart playback.
        mIsLifecycleEnabled = value;
        if (!value) {
            mIsPausedByLifecycle = false;
        }
    }

    @Override
    public void setPlayerCallback(PlayerCallback playerCallback) {
        mPlayerCallback = playerCallback;
    }

    @Override
    public void removePlayerCallback() {
        mPlayerCallback = null;
    }

    @Override
    public MediaSession getMediaSession() {
        // Null until the first open that gets past its checks; the state is refreshed on each
        // read, and the position only while playing or paused.
        if (mMediaSession != null && mPlayer != null) {
            mMediaSession.setPlayerState(mPlayer.getPlayerState());
            if (isPlaying() || isPause()) {
                mMediaSession.setVideoPosition(getPosition());
            }
        }
        return mMediaSession;
    }

    /**
     * Moves the subtitles up when the video is cropped (pan and scan), so they stay on screen.
     */
    @Override
    public void adjustSubtitleBoundingBox(boolean share) {
        // Only the right edge changes: the configured percent when share is set and adjusting is
        // on, otherwise the full 100.
        if (share && mConfig.isSubtitleAdjustPosition()) {
            setSubtitleBoundingBox(0, 0, mConfig.getSubtitleAdjustPercent(), 0);
        } else {
            setSubtitleBoundingBox(0, 0, 100, 0);
        }
    }

    @Override
    public void setSubtitleBoundingBox(int top, int left, int right, int bottom) {
        if (mPlayer != null) {
            mPlayer.setSubtitleBoundingBox(top, left, right, bottom);
        }
    }

    @Override
    public void stopPlayerTimer() {
        // Clearing the flag and removing the pending task together let startPlayerTimer post the
        // task again later.
        mIsTimerRunning = false;
        mHandler.removeCallbacks(mPositionTask);
    }

    private void startPlayerTimer() {
        // The first report comes one interval after the start, not at once.
        if (mIsTimerRunning) return;
        mIsTimerRunning = true;
        mHandler.postDelayed(mPositionTask, POSITION_TIMER_MILLI_SEC);
    }

    /**
     * Shows the subtitle at this position of the media's list; the "close" entry (no URL) turns
     * subtitles off.
     */
    @Override
    public void setSubtitleTrack(int position) {
        // The position goes to the session and the configuration before any check, so a call made
        // before the player or the list is ready is still applied by onOpenFinished.
        if (mMediaSession != null) {
            mMediaSession.setVideoSubtitlePosition(position);
        }
        mConfig.setVideoSubtitle(position);
        if (mPlayer == null || mMediaInfo == null || mMediaInfo.getSubtitleArrayList() == null) return;
        ArrayList<Subtitle> subtitles = mMediaInfo.getSubtitleArrayList();
        if (position < 0 || position >= subtitles.size()) return;
        Subtitle subtitle = subtitles.get(position);
        // A downloaded file path wins over the remote URL; when both are empty, subtitles are
        // switched off.
        String path = !TextUtils.isEmpty(subtitle.filePath) ? subtitle.filePath : subtitle.url;
        if (TextUtils.isEmpty(path)) {
            mPlayer.enableSubtitle(false);
        } else {
            mPlayer.setSubtitlePath(path);
            mPlayer.enableSubtitle(true);
        }
        mConfig.setSubtitleObject(subtitle);
    }

    @Override
    public void setAdPlaying(boolean value) {
        mIsAdPlaying = value;
        if (value) {
            mAdPosition = 0;
            mAdDuration = 0;
        }
    }

    @Override
    public long getAdPosition() {
        return mAdPosition;
    }

    @Override
    public long getAdDuration() {
        return mAdDuration;
    }

    /* ---------- SDK events ---------- */

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
        // The callback is read once, so a removePlayerCallback during this event cannot take it
        // away between the null check and its use.
        PlayerCallback callback = mPlayerCallback;
        switch (nID) {
            case VO_OSMP_SRC_CB_OPEN_FINISHED:
                onOpenFinished();
                break;
            case VO_OSMP_CB_PLAYSTATE_CHANGED:
                // The position reports follow the playing state: they start on entering PLAYING
                // and stop on any other state.
                if (mMediaSession != null) mMediaSession.setPlayerState(getPlayerState());
                if (isPlaying()) {
                    startPlayerTimer();
                } else {
                    stopPlayerTimer();
                }
                if (callback != null) callback.onStateChanged();
                break;
            case VO_OSMP_CB_VIDEO_RENDER_START:
                mCdsWatchEvent.open();
                if (callback != null) callback.onRenderStart();
                break;
            case VO_OSMP_CB_PLAY_COMPLETE:
                stopPlayerTimer();
                mCdsWatchEvent.end();
                if (callback != null) callback.onPlayCompleted();
                break;
            case VO_OSMP_CB_VIDEO_START_BUFFER:
            case VO_OSMP_CB_AUDIO_START_BUFFER:
                if (callback != null) callback.onStartBuffer();
                break;
            case VO_OSMP_CB_VIDEO_STOP_BUFFER:
            case VO_OSMP_CB_AUDIO_STOP_BUFFER:
                if (callback != null) callback.onStopBuffer();
                break;
            // Each of these failures stops the position reports and goes to the behaviour manager
            // with APP_BEHAVIOR_STOP_PLAY; its decision comes back through handleBehaviorEvent.
            case VO_OSMP_CB_ERROR:
            case VO_OSMP_CB_LICENSE_FAIL:
            case VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION:
            case VO_OSMP_CB_MEDIACODEC_ILLEGAL_STATE_EXCEPTION:
            case VO_OSMP_SRC_CB_CONNECTION_FAIL:
            case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
            case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
            case VO_OSMP_SRC_CB_DRM_FAIL:
            case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
            case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
            case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
            case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
                stopPlayerTimer();
                mAppBehaviorManager.processEvent(nID.getValue(), nParam1, nParam2, nID.name(),
                        AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_STOP_PLAY);
                break;
            default:
                break;
        }
        // Every event is acknowledged with ERR_NONE, whether it was handled or not.
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * The source is open: the session's settings go to the player (start position, speed, zoom,
     * subtitle), the screens hear of it, and playback starts when the open asked for it.
     */
    private void onOpenFinished() {
        // onOpenCompleted comes before the settings are applied, and
        // onPlayerDefaultConfigCompleted comes after them.
        if (mPlayer == null) return;
        if (mMediaSession != null) {
            mMediaSession.setVideoDuration(getDuration());
            mMediaSession.setPlayerState(getPlayerState());
        }
        if (mPlayerCallback != null) {
            mPlayerCallback.onOpenCompleted();
        }
        long startPosition = mMediaInfo == null ? 0 : mMediaInfo.getVideoPositionSec() * 1000L;
        // A start of 95 s on a 3600000 ms stream seeks to 95000; a start beyond the duration is
        // skipped, while an unknown duration of 0 still allows the seek.
        if (startPosition > 0 && (getDuration() == 0 || startPosition < getDuration())) {
            mPlayer.setPosition(startPosition);
        }
        // A configured speed of 0 or less plays at 1.
        mPlayer.setAudioPlaybackSpeed(mConfig.getVideoSpeed() > 0 ? mConfig.getVideoSpeed() : 1f);
        mPlayer.setZoomMode(mConfig.getZoomMode(), null);
        if (mConfig.getVideoSubtitle() >= 0) {
            setSubtitleTrack(mConfig.getVideoSubtitle());
        }
        if (mPlayerCallback != null) {
            mPlayerCallback.onPlayerDefaultConfigCompleted();
        }
        if (mIsAutoPlay) {
            play();
        }
    }

    /**
     * The behaviour decided for an error: stop tells the screen (which closes and reports),
     * pause holds the video, continue lets it go on.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE handleBehaviorEvent(long param, AppBehaviorManager.APP_BEHAVIOR_EVENT_ID id,
                                                             String message, int param4, int param5) {
        switch (id) {
            case APP_BEHAVIOR_STOP_PLAY:
                // The player itself is not stopped here; with no callback set, a stop decision has
                // no effect.
                if (mPlayerCallback != null) {
                    mPlayerCallback.onError(param, message, id, param4, param5);
                }
                break;
            case APP_BEHAVIOR_PAUSE_PLAY:
                pause();
                break;
            default:
                break;
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Keys are matched without regard to case and the first match wins; a missing key or a null
     * property gives null.
     */
    private static Object propertyValue(VOCommonPlayerAssetSelection.VOOSMPAssetProperty property, String key) {
        if (property == null) return null;
        for (int i = 0; i < property.getPropertyCount(); i++) {
            if (key.equalsIgnoreCase(property.getKey(i))) {
                return property.getValue(i);
            }
        }
        return null;
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static int toInt(Object value) {
        try {
            // The value is trimmed before parsing: " 720 " gives 720, while "720p" or a null gives
            // 0.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /* ---------- activity life cycle ---------- */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The first activity resumed while the player follows the life cycle is the one it plays
        // in, until that one is destroyed.
        if (mIsLifecycleEnabled && mHostActivity == null) {
            mHostActivity = new WeakReference<>(activity);
        }
        // Playback is restarted only if this listener paused it.
        if (mIsLifecycleEnabled && mIsPausedByLifecycle) {
            mIsPausedByLifecycle = false;
            play();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the followed activity's pause counts, and only while the player is playing.
        if (mIsLifecycleEnabled && isPlaying() && mHostActivity != null && mHostActivity.get() == activity) {
            mIsPausedByLifecycle = true;
            pause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * The screen that drove this player (the first one resumed while it followed the life cycle)
     * is gone: the session ends and the player stops following activities until a screen opens
     * it again.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // While the player is not following activities, a destroyed host is only forgotten.
        if (!mIsLifecycleEnabled && mHostActivity != null && mHostActivity.get() == activity) {
            mHostActivity = null;
        }
        // When the followed activity is destroyed, the session is closed, the callback is dropped
        // and following is switched off.
        if (mIsLifecycleEnabled && mHostActivity != null && mHostActivity.get() == activity) {
            mHostActivity = null;
            closePlayer();
            removePlayerCallback();
            enableActivityLifecycleListener(false);
        }
    }
}
