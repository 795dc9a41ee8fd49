package com.normedex.lib.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.normedex.lib.player.abr.fake.FakeAbrController;
import com.normedex.lib.player.abr.real.RealAbrProxy;
import com.normedex.lib.player.android.NativePlayerView;
import com.normedex.lib.player.android.NativeVideoPlayer;
import com.normedex.lib.player.ijk.IjkPlayerView;
import com.normedex.lib.player.ijk.IjkPlayerView2;
import com.normedex.lib.player.ijk.IjkPlayerView3;
import com.normedex.lib.player.util.M3U8Parser;
import com.normedex.lib.player.util.ScreenSize;
import com.normedex.lib.utils.Log;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wraps one of several decoder-backed players and selects among them by decoder type (1, 2, 4, 5
 * or 6, as tested in releaseUnusedPlayers). Most state is exposed through static accessors that
 * take the instance as their first argument.
 */
public class MultiPlayer extends RelativeLayout {
    /**
     * This state is static, so it is shared by every MultiPlayer in the process, including this
     * instance and otherPlayer.
     */
    private static int sPlaybackState;
    private TrafficMonitor trafficMonitor;
    private String sourceUrl = "";
    /**
     * Both the current and the last-set decoder start at type 1, the type whose player is held in
     * nativeVideoPlayer.
     */
    private int decoderType = 1;
    private int lastDecoderType = 1;
    private float playbackSpeed = 1.0F;
    private Boolean isPaused;
    private VideoPlayer.PlayerView mediaPlayer;
    private NativeVideoPlayer nativeVideoPlayer;
    private NativePlayerView nativePlayerView;
    private IjkPlayerView3 ijkPlayerView3;
    private IjkPlayerView ijkPlayerView;
    private IjkPlayerView2 ijkPlayerView2;
    private VirtualDisplayWatcher controller;
    private String contentId;
    private String contentUrl;
    private String mediaUrl;
    private int aspectRatio;
    private float seekSpeed;
    private final float minSpeed;
    private long totalDuration;
    private Long lastPosition;
    private final int[] seekSteps;
    private final int seekInterval;
    private final int seekDelay;
    private final int seekTimeout;
    private final int[] fastForwardSteps;
    private final int[] backwardSteps;
    private int abrLevel;
    public int fastSeekStep;
    public int frameWidth;
    private int currentIndex;
    private MultiPlayer otherPlayer;
    private boolean isDebugOn;
    private ArrayList<Double> bandwidthSamples;
    private ArrayList<Double> bitrateHistory;
    private TextView infoView;
    private long lastPlayTime;
    private long pauseTimestamp;
    private long resumeTimestamp;
    private boolean prepared;
    private int errorType;
    private Boolean isMuted;
    private int errorCode;
    private int errorExtra;
    private int retryCount;
    private long seekStartTime;
    private long seekEndTime;
    private int videoWidth;
    private int videoHeight;
    private int screenWidth;
    private int screenHeight;
    private Boolean subtitleEnabled;
    private float subtitleScale;
    private TextView subtitleView;
    private String currentHost;
    private String audioTrackLabel;
    private String playState;
    private FakeAbrController fakeAbrController;
    private final HashMap<String, String> headerMap;
    private final RealAbrProxy.ProxyListener abrProxyListener;
    private int bitrateIndex;
    private Boolean isAbrWorker;
    private Boolean abrEnabled;
    private String qualityLabel;
    private String mediaTitle;
    private Boolean abrMode;
    private Boolean liveMode;
    private final int retryMax;
    private final int retryDelay;
    private final int retryInterval;
    private final Runnable bufferCheckRunnable;
    private final Handler mainHandler;
    private final Runnable positionRunnable;
    private boolean isBackwarding;
    private final Runnable seekRunnable;
    private Boolean hasDuration;
    private final Runnable backwardRunnable;
    private final Runnable fastForwardReleaseRunnable;
    private final Runnable fastForwardRunnable;
    private Boolean isFastForwarding;
    private Boolean isSpeedSeeking;
    private final Runnable progressRunnable;
    private AbsPlayer.OnCompletionListener completionListener;
    private AbsPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private AbsPlayer.OnStateChangedListener stateChangedListener;
    private PositionListener positionListener;
    private SeekListener seekListener;
    private ChartListener chartListener;
    private AbsPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private AbsPlayer.OnPreparedListener preparedListener;
    private AbsPlayer.OnSeekCompleteListener seekCompleteListener;
    private AbsPlayer.OnErrorListener errorListener;
    private AbsPlayer.OnInfoListener infoListener;
    private long lastUpdateTime;
    private long trackStartTime;
    private long statsStartTime;
    private long lastVideoBytes;
    private long lastAudioBytes;
    private long videoBytes;
    private long audioBytes;
    private long totalBytes;
    private Long seekTime;
    private Long bufferEndTime;
    private boolean isBuffering;
    private boolean isStalled;
    private int trackIndex;
    private int trackCount;
    private org.achartengine.c_2 chartView;
    private final Runnable chartUpdateRunnable;
    private boolean isChartVisible;
    private boolean isChartRunning;
    private ArrayList<String> urlList;
    private String currentUrl;
    private int currentUrlIndex;
    private M3U8Parser m3u8Parser;

    public interface PositionListener {
        void onPositionChanged(Long position);
    }

    public interface SeekListener {
        void onSeek(MultiPlayer player, Long position);
    }

    public interface ChartListener {
        void onReady();

        void onDraw(org.achartengine.c_2 chart, int first, int second, int third);
    }

    public interface UrlListener {
        void onFetched(String url);
    }

    private void attachVideoSizeListener() {
        // The listener is registered only when a player exists. A player created later does not
        // get this listener until the method runs again.
        AbsPlayer currentPlayer = mediaPlayer;
        if (currentPlayer != null) {
            currentPlayer.setOnVideoSizeChangedListener(new AbsPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int index, int width, int height, int sarNum, int sarDen) {
                    MultiPlayer player = MultiPlayer.this;
                    MultiPlayer.setVideoWidth(player, width);
                    MultiPlayer.setVideoHeight(player, height);
                    Pair pair = ScreenSize.getScreenSize(player.getContext());
                    MultiPlayer.setScreenWidth(MultiPlayer.this, (Integer) pair.first);
                    MultiPlayer.setScreenHeight(MultiPlayer.this, (Integer) pair.second);
                    Log.d(MultiPlayer.this.getLogcatTag(),
                            "onVideoSizeChanged mCurrentAspectRatio= " + MultiPlayer.this.getCurrentAspectRatio());
                    MultiPlayer player1 = MultiPlayer.this;
                    // Reapplies the current aspect ratio so the layout follows the new video
                    // dimensions.
                    player1.setAspectRatio(player1.getCurrentAspectRatio());
                    // For an ABR worker the method stops here. No event is reported, the debug
                    // text is not refreshed, and the outside size listener is not called.
                    if (MultiPlayer.isAbrWorker(MultiPlayer.this)) {
                        Log.d(MultiPlayer.this.getLogcatTag(),
                                "onVideoSizeChanged isAbrWorker OnVideoSizeChangedListener:"
                                + MultiPlayer.isAbrWorker(MultiPlayer.this));
                        return;
                    }
                    MultiPlayer.reportEvent(MultiPlayer.this, "VideoSizeChanged");
                    MultiPlayer.this.updateDebugInfo();
                    // The outside listener runs after the internal reporting and debug update. It
                    // receives the decoder's original arguments unchanged.
                    AbsPlayer.OnVideoSizeChangedListener listener = MultiPlayer.getVideoSizeChangedListener(MultiPlayer.this);
                    if (listener != null) {
                        listener.onVideoSizeChanged(index, width, height, sarNum, sarDen);
                    }
                    Log.d(MultiPlayer.this.getLogcatTag(),
                            "onVideoSizeChanged videoSizeHeight " + MultiPlayer.getVideoSizeHeight(MultiPlayer.this));
                    Log.d(MultiPlayer.this.getLogcatTag(),
                            "onVideoSizeChanged videoSizeWidth " + MultiPlayer.getVideoSizeWidth(MultiPlayer.this));
                    // When no video size is available, the text overlay is hidden with visibility
                    // 8 (GONE) in place of applying a scale.
                    if (MultiPlayer.hasVideoSize(MultiPlayer.this)) {
                        MultiPlayer player2 = MultiPlayer.this;
                        MultiPlayer.getVideoSizeHeight(player2);
                        float sourceWidth = MultiPlayer.getVideoSizeWidth(player2);
                        MultiPlayer.getVideoScale(player2);
                        // The offset depends on the source width
                        MultiPlayer.applyScale(player2, sourceWidth == 640.0F ? 0.02173913F : sourceWidth == 800.0F ? 0.030172413F : 0.0F);
                    } else {
                        MultiPlayer.getTextOverlay(MultiPlayer.this).setVisibility(8);
                    }
                }
            });
        }
    }

    public static TextView getSpeedTestView(MultiPlayer player) {
        return player.infoView;
    }

    public static void triggerResume(MultiPlayer player) {
        player.resumeFromLastPosition();
    }

    public static String getContentUrl(MultiPlayer player) {
        return player.contentUrl;
    }

    private void createSpeedTestView() {
        // -2 is WRAP_CONTENT. Rule 13 is CENTER_IN_PARENT and rule 14 is CENTER_HORIZONTAL, so the
        // view is centred on screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13);
        params.addRule(14, -1);
        // Any exception while the view is being built is swallowed. When that happens, infoView
        // may stay null or be only partly configured.
        try {
            String packageName = getContext().getPackageName();
            // The speed-test overlay is left out for these packages
            if (!packageName.equalsIgnoreCase("com.normedex.mobile.gp.litv")
                    && !packageName.equalsIgnoreCase("net.drarevex.fetvod")
                    && !packageName.equalsIgnoreCase("com.normedex.tyt.mobile")) {
                (infoView = new TextView(getContext())).setTextSize(64.0F);
                infoView.setLayoutParams(params);
                infoView.setBackgroundColor(Color.rgb(0, 0, 0));
                infoView.setTextColor(Color.rgb(240, 240, 240));
            } else {
                // For the listed packages infoView is set to null, so getSpeedTestView returns
                // null and callers must handle that.
                infoView = null;
            }
        } catch (Exception e) {}
        // The view is added only once it exists, so the excluded packages never receive this child
        // view.
        if (infoView != null) {
            Log.error(getLogcatTag(), " add txt_speedTest");
            addView(infoView);
        }
    }

    public static AbsPlayer.OnCompletionListener getCompletionListener(MultiPlayer player) {
        return player.completionListener;
    }

    public static void applyScale(MultiPlayer player, float scale) {
        player.setScaleOffset(scale);
    }

    public static String getAudioTrackLabel(MultiPlayer player) {
        return player.audioTrackLabel;
    }

    public static void setLastPlayTime(MultiPlayer player, long time) {
        player.lastPlayTime = time;
    }

    public static void reportEvent(MultiPlayer player, String message) {
        player.notifyStatus(message);
    }

    public static M3U8Parser getM3u8Parser(MultiPlayer player) {
        return player.m3u8Parser;
    }

    public static void setPauseTimestamp(MultiPlayer player, long timestamp) {
        player.pauseTimestamp = timestamp;
    }

    public static void detachIjkPlayer(MultiPlayer player, tv.danmaku.ijk.media.player.c_2 ijkPlayer) {
        player.releaseIjkPlayer(ijkPlayer);
    }

    public static long getVideoBytes(MultiPlayer player) {
        return player.videoBytes;
    }

    public static void setResumeTimestamp(MultiPlayer player, long timestamp) {
        player.resumeTimestamp = timestamp;
    }

    public static void triggerStatsUpdate(MultiPlayer player) {
        player.updateStats();
    }

    public static long getAudioBytes(MultiPlayer player) {
        return player.audioBytes;
    }

    public static void setPrepared(MultiPlayer player, boolean prepared) {
        player.prepared = prepared;
    }

    public static void triggerLayoutRefresh(MultiPlayer player) {
        player.refreshVideoLayout();
    }

    public static float getSeekSpeed(MultiPlayer player) {
        return player.seekSpeed;
    }

    public static void setErrorType(MultiPlayer player, int errorType) {
        player.errorType = errorType;
    }

    public static void updateDebugText(MultiPlayer player) {
        player.refreshDebugText();
    }

    public static long getTotalBytes(MultiPlayer player) {
        return player.totalBytes;
    }

    public static void setMuted(MultiPlayer player, Boolean isMuted) {
        player.isMuted = isMuted;
    }

    public static int getPlaybackState() {
        return sPlaybackState;
    }

    public static int getBitrateIndex(MultiPlayer player) {
        return player.bitrateIndex;
    }

    public static void setErrorCode(MultiPlayer player, int errorCode) {
        player.errorCode = errorCode;
    }

    public static void setPlaybackState(int state) {
        sPlaybackState = state;
    }

    /**
     * Playback must be past position 0 and have a known duration before any seek is scheduled.
     * Otherwise nothing is posted. The method always returns 0.
     */
    private float scheduleSeekUpdate() {
        if (getCurrentPosition() > 0L && hasDuration) {
            isFastForwarding = Boolean.TRUE;
            // lastPosition is captured only while the shared playback state is below 1. It is the
            // point that resumeFromLastPosition seeks back to.
            if (sPlaybackState < 1) {
                lastPosition = getCurrentPosition();
            }
            // The runnable is posted, not run, so the seek steps happen later on the main
            // handler's thread.
            mainHandler.post(fastForwardRunnable);
        }
        return 0.0F;
    }

    public static Long getSeekTime(MultiPlayer player) {
        return player.seekTime;
    }

    public static void setErrorExtra(MultiPlayer player, int errorExtra) {
        player.errorExtra = errorExtra;
    }

    public static String buildUserAgent(Context context) {
        return makeUserAgent(context);
    }

    /**
     * This mirrors scheduleSeekUpdate but posts backwardRunnable. It also sets isFastForwarding to
     * TRUE, which means the flag marks any speed seek, including backward ones.
     */
    private float scheduleProgressUpdate() {
        if (getCurrentPosition() > 0L && hasDuration) {
            isFastForwarding = Boolean.TRUE;
            if (sPlaybackState < 1) {
                lastPosition = getCurrentPosition();
            }
            mainHandler.post(backwardRunnable);
        }
        return 0.0F;
    }

    public static Boolean isAbrWorker(MultiPlayer player) {
        return player.isAbrWorker;
    }

    public static void setRetryCount(MultiPlayer player, int retryCount) {
        player.retryCount = retryCount;
    }

    public static Long getBufferEndTime(MultiPlayer player) {
        return player.bufferEndTime;
    }

    public static void setPlaybackSpeed(MultiPlayer player, float speed) {
        player.playbackSpeed = speed;
    }

    public static long getTotalDuration(MultiPlayer player) {
        return player.totalDuration;
    }

    public static void setSeekStartTime(MultiPlayer player, long time) {
        player.seekStartTime = time;
    }

    public static boolean isBuffering(MultiPlayer player) {
        return player.isBuffering;
    }

    public static void setSeekEndTime(MultiPlayer player, long time) {
        player.seekEndTime = time;
    }

    public static Long getLastPosition(MultiPlayer player) {
        return player.lastPosition;
    }

    /**
     * Restarts the measurement window at the current wall-clock time and zeroes every byte
     * counter, so later rates are measured from this point.
     */
    private void resetStats() {
        statsStartTime = System.currentTimeMillis();
        videoBytes = 0L;
        audioBytes = 0L;
        totalBytes = 0L;
        lastVideoBytes = 0L;
        lastAudioBytes = 0L;
    }

    public static void setVideoWidth(MultiPlayer player, int width) {
        player.videoWidth = width;
    }

    /**
     * Ends speed seeking: resets speed to 1.0, clears the flag, and removes any pending progress
     * callbacks before seeking. lastPosition must not be null here, or unboxing throws.
     */
    private void resumeFromLastPosition() {
        seekSpeed = 1.0F;
        isSpeedSeeking = Boolean.FALSE;
        mainHandler.removeCallbacks(progressRunnable);
        // Removing the callbacks before the seek stops a queued progress tick from moving the
        // position after it has been restored.
        seekTo(lastPosition.longValue());
        // liveMode must not be null. The call unboxes it, so a null value throws
        // NullPointerException.
        liveMode.booleanValue();
        // The start status is reported only if playback is running after the seek.
        if (isPlaying2()) {
            notifyStatus("start");
        }
        PositionListener listener = positionListener;
        if (listener != null) {
            // Listeners receive the restored position, not a freshly read current position.
            listener.onPositionChanged(lastPosition);
        }
    }

    public static boolean isStalled(MultiPlayer player) {
        return player.isStalled;
    }

    public static void setVideoHeight(MultiPlayer player, int height) {
        player.videoHeight = height;
    }

    public static int[] getSeekSteps(MultiPlayer player) {
        return player.seekSteps;
    }

    public static void setLastUpdateTime(MultiPlayer player, long time) {
        player.lastUpdateTime = time;
    }

    public static String getMediaTitle(MultiPlayer player) {
        return player.mediaTitle;
    }

    public static void setScreenWidth(MultiPlayer player, int width) {
        player.screenWidth = width;
    }

    public static int getTrackIndex(MultiPlayer player) {
        return player.trackIndex;
    }

    public static void setScreenHeight(MultiPlayer player, int height) {
        player.screenHeight = height;
    }

    public static int getTrackCount(MultiPlayer player) {
        return player.trackCount;
    }

    public static void setTrackStartTime(MultiPlayer player, long time) {
        player.trackStartTime = time;
    }

    public static Boolean getLiveMode(MultiPlayer player) {
        return player.liveMode;
    }

    // Restarts playback one second after stopping it
    private void restartPlayer() {
        AbsPlayer currentPlayer = mediaPlayer;
        if (currentPlayer != null) {
            // stop() runs right away and start2 runs 1000 ms later through the view's message
            // queue. If mediaPlayer is replaced in that window, start2 still runs.
            currentPlayer.stop();
            mediaPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MultiPlayer.this.start2();
                }
            }, 1000L);
        }
    }

    public static void setContentId(MultiPlayer player, String contentId) {
        player.contentId = contentId;
    }

    /**
     * Always returns FALSE. liveMode is only unboxed, so a null value throws before the method
     * returns.
     */
    private Boolean checkPlayingFlag() {
        Boolean result = Boolean.FALSE;
        liveMode.booleanValue();
        return result;
    }

    public static org.achartengine.c_2 getChartView(MultiPlayer player) {
        return player.chartView;
    }

    public static void setContentUrl(MultiPlayer player, String contentUrl) {
        player.contentUrl = contentUrl;
    }

    public static Runnable getChartUpdateRunnable(MultiPlayer player) {
        return player.chartUpdateRunnable;
    }

    public static void setVideoBytes(MultiPlayer player, long bytes) {
        player.videoBytes = bytes;
    }

    public static int[] getFastForwardSteps(MultiPlayer player) {
        return player.fastForwardSteps;
    }

    public static void setAudioBytes(MultiPlayer player, long bytes) {
        player.audioBytes = bytes;
    }

    public static int[] getBackwardSteps(MultiPlayer player) {
        return player.backwardSteps;
    }

    public static void setSeekSpeed(MultiPlayer player, float speed) {
        player.seekSpeed = speed;
    }

    public static boolean isChartRunning(MultiPlayer player) {
        return player.isChartRunning;
    }

    public static void setTotalBytes(MultiPlayer player, long bytes) {
        player.totalBytes = bytes;
    }

    public static long getLastPlayTime(MultiPlayer player) {
        return player.lastPlayTime;
    }

    public static int getAbrLevel(MultiPlayer player) {
        return player.abrLevel;
    }

    public static void setSeekTime(MultiPlayer player, Long seekTime) {
        player.seekTime = seekTime;
    }

    public static AbsPlayer.OnBufferingUpdateListener getBufferingUpdateListener(MultiPlayer player) {
        return player.bufferingUpdateListener;
    }

    public static ArrayList getUrlList(MultiPlayer player) {
        return player.urlList;
    }

    public static void setAbrWorker(MultiPlayer player, Boolean isAbrWorker) {
        player.isAbrWorker = isAbrWorker;
    }

    public static long getPauseTimestamp(MultiPlayer player) {
        return player.pauseTimestamp;
    }

    public static Handler getMainHandler(MultiPlayer player) {
        return player.mainHandler;
    }

    public static void setBufferEndTime(MultiPlayer player, Long bufferEndTime) {
        player.bufferEndTime = bufferEndTime;
    }

    public static AbsPlayer.OnStateChangedListener getStateChangedListener(MultiPlayer player) {
        return player.stateChangedListener;
    }

    public static String getCurrentUrl(MultiPlayer player) {
        return player.currentUrl;
    }

    public static void setTotalDuration(MultiPlayer player, long totalDuration) {
        player.totalDuration = totalDuration;
    }

    public static long getResumeTimestamp(MultiPlayer player) {
        return player.resumeTimestamp;
    }

    public static Runnable getPositionRunnable(MultiPlayer player) {
        return player.positionRunnable;
    }

    public static void setLastPosition(MultiPlayer player, Long lastPosition) {
        player.lastPosition = lastPosition;
    }

    public static PositionListener getPositionListener(MultiPlayer player) {
        return player.positionListener;
    }

    public static int getCurrentUrlIndex(MultiPlayer player) {
        return player.currentUrlIndex;
    }

    public static void setQualityLabel(MultiPlayer player, String qualityLabel) {
        player.qualityLabel = qualityLabel;
    }

    public static boolean isPrepared(MultiPlayer player) {
        return player.prepared;
    }

    public static int getCurrentIndex(MultiPlayer player) {
        return player.currentIndex;
    }

    public static void setMediaTitle(MultiPlayer player, String mediaTitle) {
        player.mediaTitle = mediaTitle;
    }

    /**
     * Returns the decoder type that was last set, which can differ from the decoder type currently
     * in use.
     */
    private int getDecoderLastSet() {
        return lastDecoderType;
    }

    public static ChartListener getChartListener(MultiPlayer player) {
        return player.chartListener;
    }

    public static MultiPlayer getOtherPlayer(MultiPlayer player) {
        return player.otherPlayer;
    }

    public static void setTrackIndex(MultiPlayer player, int trackIndex) {
        player.trackIndex = trackIndex;
    }

    public static Boolean getMuted(MultiPlayer player) {
        return player.isMuted;
    }

    private void releaseTrafficMonitor() {
        // The monitor is stopped before it is released, and then the field is cleared so a second
        // call does nothing.
        TrafficMonitor monitor = trafficMonitor;
        if (monitor != null) {
            monitor.stop();
            trafficMonitor.release();
            trafficMonitor = null;
        }
    }

    public static Runnable getSeekRunnable(MultiPlayer player) {
        return player.seekRunnable;
    }

    public static void setTrackCount(MultiPlayer player, int trackCount) {
        player.trackCount = trackCount;
    }

    public static AbsPlayer.OnVideoSizeChangedListener getVideoSizeChangedListener(MultiPlayer player) {
        return player.videoSizeChangedListener;
    }

    private void releaseController() {
        // The field is cleared after release so repeated calls do not release the same watcher
        // twice.
        VirtualDisplayWatcher watcher = controller;
        if (watcher != null) {
            watcher.release();
            controller = null;
        }
    }

    public static boolean isDebugOn(MultiPlayer player) {
        return player.isDebugOn;
    }

    public static void setLiveMode(MultiPlayer player, Boolean liveMode) {
        player.liveMode = liveMode;
    }

    public static int getErrorCode(MultiPlayer player) {
        return player.errorCode;
    }

    public static Runnable getBackwardRunnable(MultiPlayer player) {
        return player.backwardRunnable;
    }

    public static void setChartView(MultiPlayer player, org.achartengine.c_2 chartView) {
        player.chartView = chartView;
    }

    public static int getErrorExtra(MultiPlayer player) {
        return player.errorExtra;
    }

    public static Runnable getFastForwardReleaseRunnable(MultiPlayer player) {
        return player.fastForwardReleaseRunnable;
    }

    public static void setChartVisible(MultiPlayer player, boolean isChartVisible) {
        player.isChartVisible = isChartVisible;
    }

    public static AbsPlayer.OnErrorListener getErrorListener(MultiPlayer player) {
        return player.errorListener;
    }

    public static ArrayList getBandwidthSamples(MultiPlayer player) {
        return player.bandwidthSamples;
    }

    public static void setChartRunning(MultiPlayer player, boolean isChartRunning) {
        player.isChartRunning = isChartRunning;
    }

    public static float getPlaybackSpeed(MultiPlayer player) {
        return player.playbackSpeed;
    }

    // Releases every decoder other than the one currently selected
    private void releaseUnusedPlayers() {
        // Each check compares against the decoder currently selected. Each type maps to exactly
        // one field: 1 is native video, 2 is ijkPlayerView3, 4 is ijkPlayerView, 5 is
        // nativePlayerView and 6 is ijkPlayerView2.
        if (getDecoder() != 1) {
            NativeVideoPlayer nativePlayer = nativeVideoPlayer;
            if (nativePlayer != null) {
                // The released players stay referenced in their fields. Later code must not reuse
                // them without creating them again.
                nativePlayer.release();
            }
        }
        if (getDecoder() != 2) {
            IjkPlayerView3 ijkPlayer = ijkPlayerView3;
            if (ijkPlayer != null) {
                ijkPlayer.release();
            }
        }
        if (getDecoder() != 4) {
            IjkPlayerView ijkPlayer = ijkPlayerView;
            if (ijkPlayer != null) {
                ijkPlayer.release();
            }
        }
        getDecoder();
        if (getDecoder() != 5) {
            NativePlayerView nativeView = nativePlayerView;
            if (nativeView != null) {
                nativeView.release();
            }
        }
        if (getDecoder() != 6) {
            IjkPlayerView2 ijkPlayer = ijkPlayerView2;
            if (ijkPlayer != null) {
                ijkPlayer.release();
            }
        }
    }

    public static Runnable getFastForwardRunnable(MultiPlayer player) {
        return player.fastForwardRunnable;
    }

    public static void setUrlList(MultiPlayer player, ArrayList urlList) {
        player.urlList = urlList;
    }

    public static long getSeekStartTime(MultiPlayer player) {
        return player.seekStartTime;
    }

    private Boolean releaseFakeAbr() {
        // The controller is stopped and its field cleared. The method then always returns FALSE,
        // and it throws if liveMode is null.
        FakeAbrController abrController = fakeAbrController;
        if (abrController != null) {
            abrController.stop();
            fakeAbrController = null;
        }
        liveMode.booleanValue();
        liveMode.booleanValue();
        return Boolean.FALSE;
    }

    public static ArrayList getBitrateHistory(MultiPlayer player) {
        return player.bitrateHistory;
    }

    public static void setDebugOn(MultiPlayer player, boolean isDebugOn) {
        player.isDebugOn = isDebugOn;
    }

    public static AbsPlayer.OnInfoListener getInfoListener(MultiPlayer player) {
        return player.infoListener;
    }
}
