/*
 * Hosts several decoder views in one RelativeLayout and routes playback calls to whichever one
 * setDecoder stores in mediaPlayer; a null mediaPlayer means no decoder is selected. Each decoder
 * callback is wrapped so the layout first updates its own state, then publishes a status string
 * through notifyStatus (EventBus plus the status listener), then forwards to the client's
 * listener. Key-held seeking runs as runnables on a main-looper Handler: press ticks count repeats
 * in the static sInstanceCount and set a scan speed, progressRunnable moves a virtual
 * lastPosition, and release runnables seek there. Background threads run network speed tests and
 * post their charts back. Callers construct the view, set a path, then call start2.
 */
package com.normedex.lib.player;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.model.TitleSubtitle;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.player.abr.fake.FakeAbrController;
import com.normedex.lib.player.abr.real.RealAbrProxy;
import com.normedex.lib.player.android.NativePlayerView;
import com.normedex.lib.player.android.NativeVideoPlayer;
import com.normedex.lib.player.ijk.IjkAudioPlayer;
import com.normedex.lib.player.ijk.IjkPlayerView;
import com.normedex.lib.player.ijk.IjkVideoPlayer;
import com.normedex.lib.player.util.M3U8Parser;
import com.normedex.lib.player.util.NetworkChecker;
import com.normedex.lib.player.util.ScreenSize;
import com.normedex.lib.player.util.SubtitleController;
import com.normedex.lib.utils.Log;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import media.BasePlayer2;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Looper;
import android.util.AttributeSet;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import android.net.Uri;
import android.view.SurfaceHolder;
import androidx.annotation.FloatRange;
import java.util.List;
import org.achartengine.GraphicalView;

/*
 * 實作播放器基本功能與MediaServer連動的功能
 * 使用時透過此class來實作
 */

/**
 * Player view that holds the video player, the subtitle view and the bitrate handling.
 */
public class MultiPlayer extends RelativeLayout {

    /**
     * Receives the virtual scan position from progressRunnable while a key is held, and the value
     * of lastPosition when resumeFromLastPosition ends a scan.
     */
    public interface PositionListener {
        void onPositionChanged(Long position);
    }

    /**
     * Called from updateDebugInfo with the real decoder position, only while the decoder is
     * playing, no completion is pending and the position differs from the last one recorded.
     */
    public interface OnPositionChangeListener {
        void onPositionChange(MultiPlayer player, Long position);
    }

    /**
     * debugReport calls exactly one of these two methods per report: onChartUpdated when enough
     * cache samples were collected, onChartCleared otherwise or when the decoder is not type 2.
     */
    public interface ChartListener {
        void onChartCleared();

        /**
         * debugReport passes the counts of low, mid and high audio cache durations in these three
         * int parameters, whatever their names say.
         */
        void onChartUpdated(org.achartengine.GraphicalView chart, int seriesIndex, int value, int maxValue);
    }

    /**
     * Gets every status string notifyStatus receives, except the five lifecycle statuses it holds
     * back while isAbrEnabled is true.
     */
    public interface OnStatusChangeListener {
        void onStatusChange(String status);
    }

    // Lets external logic intercept player events; returns true to consume the event.
    public interface EventFilter {
        /**
         * onError passes decoderType, then 999 and -999; returning true stops the automatic
         * restart and leaves the codes at 888 and -888.
         */
        boolean onEvent(int action, int event, int index);
    }

    // =========================================================================
    // Constants: Event Names
    // =========================================================================
    public static final String EVENT_PRESS_FAST_FORWARD = "pressFastForward";
    /**
     * notifyStatus is called with string literals equal to these values rather than with the
     * constants, so editing a value here does not change what EventBus subscribers or the status
     * listener receive.
     */
    public static final String EVENT_PRESS_BACKWARD = "pressBackward";
    public static final String EVENT_PREPARED = "prepared";
    public static final String EVENT_COMPLETED = "completed";
    public static final String EVENT_ERROR = "error";
    public static final String EVENT_ERROR_RETRY = "onErrorRetry";
    public static final String EVENT_BUFFERING_START = "bufferingStart";
    public static final String EVENT_BUFFER_END = "bufferEnd";
    public static final String EVENT_BUFFERING_UPDATE = "bufferingUpdate";
    public static final String EVENT_SEEK_COMPLETED = "seekCompleted";
    public static final String EVENT_INFO = "info";
    public static final String EVENT_VIDEO_SIZE_CHANGED = "VideoSizeChanged";
    public static final String EVENT_POSITION_CHANGE = "positionChange";
    public static final String EVENT_CHANGE_DECODER = "changeDecoder";

    // =========================================================================
    // Constants: Player State
    // =========================================================================
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PREPARING = 1;
    @Deprecated
    public static final int STATE_LEGACY = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    /**
     * Static, so every MultiPlayer instance shares one press count: fastForwardRunnable and
     * backwardRunnable add one per tick and both release runnables set it back to 0.
     */
    private static int sInstanceCount;

    public static final int ZOOM_ORIGINAL = 0;
    public static final int ZOOM_FIT = 1;
    public static final int ZOOM_FILL = 2;
    public static final int ZOOM_CROP = 3;

    public static final int DECODER_SOFTWARE = 0;
    public static final int DECODER_HARDWARE = 1;
    public static final int DECODER_AUTO = 2;

    public static final String TAG = "MultiPlayer";

    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;

    // =========================================================================
    // Constants: Actions
    // =========================================================================
    public static final String ACTION_START = "start";
    /**
     * The start, pause, stop and seekTo statuses, plus the fastForward and backward statuses that
     * progressRunnable sends, are also passed to notifyStatus as literals equal to these values.
     */
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_SEEK_TO = "seekTo";
    public static final String ACTION_FAST_FORWARD = "fastForward";
    public static final String ACTION_BACKWARD = "backward";

    // =========================================================================
    // Member Variables: Core
    // =========================================================================
    private BasePlayer2 mediaPlayer;
    /**
     * Holds the value given to setLogcatTag; getLogcatTag appends it to the log tag and
     * testBandwidth downloads it as the playlist to measure.
     */
    private String sourceUrl = "";
    /**
     * The type last accepted by setDecoder; getDecoder reports it only while a decoder is selected
     * and -1 otherwise.
     */
    private int decoderType = 1;
    private int currentDecoderType = 1;
    /**
     * When setDecoder switches decoders mid-playback it saves the decoder's speed here; the new
     * decoder's onPrepared bookmark path restores it and then sets it back to 1.
     */
    private float playbackSpeed = 1.0F;
    /**
     * While true, the wrapped completion, info, video-size, seek-complete and prepared callbacks
     * stop before reaching client listeners; setMediaCodecEnabled sets it and onPrepared clears
     * it.
     */
    private Boolean isAbrWorker;
    private NativeVideoPlayer androidPlayer;
    private NativePlayerView androidHelper;
    private IjkVideoPlayer ijkPlayer;
    private IjkPlayerView ijkHelper;
    private IjkAudioPlayer ijkAudioPlayer;
    /**
     * Created by setupTrafficMonitor, stopped and cleared by releaseDecoderHelper, so at most one
     * monitor is referenced at a time.
     */
    private TrafficMonitor trafficMonitor;
    /**
     * mediaTitle, not mediaUrl, is what getVideoPath returns and what the direct open path hands
     * to the decoder.
     */
    private String mediaUrl;
    private String mediaTitle;
    private String audioCodec;
    private int bitrateIndex;

    // =========================================================================
    // Seek & Fast Forward / Backward
    // =========================================================================
    private float seekRate;
    private final float defaultSeekRate;
    private long seekPosition;
    private Long pendingSeekPosition;
    /**
     * In seek mode 0 the scan speed doubles only on these exact press counts: 1, 10, 18, 24, 30
     * and 36 give 2x, 4x, 8x, 16x, 32x and 64x.
     */
    private final int[] fastForwardSteps;
    private final int fastForwardDelay;
    /**
     * Release delay after the second and later press ticks; the first press waits 700 ms instead
     * and two named device models wait fastForwardMaxStep.
     */
    private final int fastForwardInterval;
    private final int fastForwardMaxStep;
    /**
     * In seek mode 2 with seekLevel 0, progressRunnable scans these press-count thresholds to
     * shorten its repeat delay; seekIntervals plays the same role for seekLevel 1.
     */
    private final int[] backwardSteps;
    private final int[] seekIntervals;
    private int seekStepIndex;
    /**
     * Seek mode 3 passes frameWidth as the scan speed until the press count reaches its threshold,
     * then this value; getSpeedWithDefaults and getSeekSpeedWithDefaults set it to 30.
     */
    public int fastSeekStep;
    public int backwardSeekStep;
    private int seekDirection;
    /**
     * init sets it to this instance; client prepared, completion and position-change callbacks
     * receive it as their player argument.
     */
    private MultiPlayer otherPlayer;
    /**
     * Set while a path or decoder change is under way: buffering-start statuses are held back, and
     * onPrepared uses it to pick the bookmark path.
     */
    private boolean isSeeking;
    private M3U8Parser m3u8Parser;
    private Boolean isLiveStream;
    private Boolean isAudioOnly;

    // =========================================================================
    // Bandwidth & Bitrate
    // =========================================================================
    private ArrayList<Double> bitrateHistory;
    /**
     * Each traffic tick appends upload kbps to bitrateHistory and download kbps to
     * bandwidthSamples; runTrafficTest charts both lists and reads bitrateHistory at the same
     * indexes.
     */
    private ArrayList<Double> bandwidthSamples;
    /**
     * mAverageBandwidth holds the highest sample plus 100 and mLastBandwidth the lowest minus 50
     * (floored at 0); debugReport reuses both as the max and min of cache durations in seconds.
     */
    private double mAverageBandwidth;
    private double mLastBandwidth;
    /**
     * Set true in onPrepared and false in stopPlayback; it gates setAspectMode, the seek-scan
     * schedulers and setDecoder's stop-and-resume step.
     */
    private boolean hasDuration;

    /**
     * Countdown text: countdownRunnable writes the remaining seconds into it and updateDebugInfo
     * clears it on the UI thread.
     */
    private TextView durationView;
    private TextView infoView;
    private TextView debugView;
    /**
     * seekTo2 stores the seek start stamp here and seek-complete replaces it with the elapsed
     * milliseconds; setOnChannelChangeTime also writes it, and the debug overlay shows it in
     * seconds.
     */
    private long lastSeekTime;
    private long lastBufferTime;
    private long lastProgressTime;
    private boolean isBuffering;
    /**
     * Last buffering percentage from the decoder, shown on the debug overlay.
     */
    private int bufferCount;
    private Boolean isBufferingReported;
    /**
     * retryCount and errorExtra are the two codes onError hands to the error listener; resetState
     * and trafficRunnable zero them before starting.
     */
    private int retryCount;
    private int errorType;
    private int errorExtra;
    /**
     * Bookmark for the onPrepared path taken when isSeeking is set; getLastPosition returns it,
     * and onPrepared zeroes it on the plain path.
     */
    private long bufferDuration;
    /**
     * Milliseconds given to setOnExternalParserM3u8Time, shown on the debug overlay in seconds.
     */
    private long bufferedPosition;
    private int displayWidth;
    private int displayHeight;

    //screen size
    private int windowWidth;
    /**
     * Both sizes are -1 until a layout helper, openVideo or a video-size callback reads the screen
     * size.
     */
    private int windowHeight;
    private Boolean showErrorText;
    private float videoAspectRatio;
    /**
     * A black bar along the bottom, first 1 px tall; setSubtitleHeight sizes it in compact mode
     * and updateDebugInfo shows it only in compact mode for 640 or 800 px wide video.
     */
    private TextView subtitleView;
    /**
     * Set by testBandwidth and printed in the traffic chart's second title.
     */
    private String currentHost;
    /**
     * Passed to every new M3U8Parser; it starts as a fixed preference key and can be replaced
     * through setDefaultM3u8ParserPrefKeyUserSetResolution.
     */
    private String lastBitrateKey;
    private String subtitleUrl;
    /**
     * Released by releaseFakeAbr from stopPlayback, showSpeedTestOverlay and onDetachedFromWindow;
     * the debug overlay reads its low-bitrate flag.
     */
    private FakeAbrController fakeAbrController;
    /**
     * Headers copied into each M3U8Parser that parseM3u8 creates; a parser already created does
     * not see later entries.
     */
    private final HashMap<String, String> headerMap;
    /**
     * Handed to RealAbrProxy for stalled m3u8 URLs in ABR mode; only onResult acts, by giving the
     * resolved URL to the current decoder.
     */
    private final RealAbrProxy.ProxyListener abrListener;
    private int lastBitrate;
    /**
     * changeVideoPath sets it; while true, start2 only restarts the decoder, stopPlayback skips
     * ABR release and its stop status, and notifyStatus holds back five statuses from the status
     * listener.
     */
    private Boolean isAbrEnabled;
    private Boolean isAbrAvailable;
    private String abrUrl;
    private String abrHost;
    private Boolean playWhenReady;
    /**
     * It is only ever unboxed, so it must stay non-null or the unboxing calls throw
     * NullPointerException.
     */
    private Boolean isStarted;
    private final int mBufferHighMs;
    private final int mBufferMinMs;
    private final int bufferCheckIntervalMs;

    // =========================================================================
    // Speed play and compact mode (fields the pieces share; initial values as in MultiPlayer.2)
    // =========================================================================
    /** Fast-play multiplier (1, 2, 4 ... 128); playbackSpeed above is the decoder's own speed. */
    private float playbackSpeed2 = 1.0F;
    /** Where fast play began; resumeFromLastPosition returns there. */
    private Long lastPosition = -1L;
    /** Set by setPlaybackSpeed(int): the next speedUp halves toward 1x instead of doubling. */
    private Boolean isLooped = false;
    /**
     * Despite its name it marks a pending error retry: onError sets it, onPrepared clears it and
     * seeks back to errorSeekPosition, and setRetryVideoPath acts only while it is set.
     */
    private Boolean isMuted;
    /**
     * In compact mode the subtitle bar is sized for 640 and 800 px sources, and the debug overlay
     * shrinks to 1 by 1 px when debug mode is off.
     */
    private Boolean compactMode = false;
    private float aspectRatio = 0.5625f;
    /**
     * bytesRead accumulates paused milliseconds and cachedDuration holds the wall-clock stamp of
     * the pause in progress; getPlayerOnPlayingTime subtracts both from the elapsed time.
     */
    private long bytesRead = 0;
    private long cachedDuration = 0;

    /**
     * Loopback endpoint that sendKillRequest posts a JSON-RPC request to.
     */
    private static final String LOCAL_KILLER_URL = "http://127.0.0.1:8888/kill";
    private static final int HTTP_OK = 200;
    private static final int KILL_TIMEOUT = 1000;
    /**
     * The last status passed to notifyStatus, stored even when listeners are not told; isPaused
     * and getPlayerStatus read it.
     */
    private String playState = "stop";
    /**
     * Chooses which threshold table shortens progressRunnable's delay in seek mode 2: 0 uses
     * backwardSteps, 1 uses seekIntervals, any other value keeps 250 ms.
     */
    private int seekLevel = 1;
    /**
     * The scan speed that seek mode 3 uses for the first presses; setViewSize, applyVideoSize and
     * the two default helpers write it.
     */
    public int frameWidth = 10;
    /**
     * openVideo's second argument: true sends .m3u8 URLs through the proxy or parser, and in
     * progressRunnable it makes an out-of-range scan report the clamped position instead of
     * seeking there.
     */
    private Boolean isStalled = false;
    /**
     * Set to the open time, then onPrepared replaces it with the milliseconds from open to
     * prepared, which the debug overlay shows.
     */
    private long lastPositionTime = 0;
    /**
     * Project code from setProjectNum; it selects the kill request, zero top margins in both
     * layout helpers and removal of two overlay views.
     */
    private String deviceModel = "";
    private Boolean isPrepared;
    /**
     * Chooses RealAbrProxy over M3U8Parser for stalled m3u8 URLs; several methods unbox it, so it
     * must stay non-null.
     */
    private Boolean abrMode;
    /**
     * Sample limit from testBandwidth, passed to runTrafficTest as timeLength.
     */
    private int retryLimit = 0;
    private boolean isTracking;
    /**
     * Counts segment downloads that answered with a status other than 200 during runTrafficTest.
     */
    public int backwardCount;
    /**
     * Set by the speed-test overlay and debugReport; countdownRunnable only counts down while it
     * is set, and updateDebugInfo skips the decoder's mute call while it is set.
     */
    private boolean isHidden = false;
    private boolean hideText;
    /**
     * Countdown seconds: 60 by default or the value given to showSpeedTestOverlay, decremented
     * once per tick.
     */
    private int bitrateKbps;
    private int frameCount;
    /**
     * testBandwidth sets it before starting runTrafficTest, whose thread checks it after a 4 s
     * wait and clears it when the downloads end.
     */
    public boolean isDebugOn = false;
    /**
     * runTrafficTest stores a start stamp in seekTime and later the elapsed whole seconds;
     * bufferEndTime counts downloaded bytes.
     */
    private Long seekTime;
    private Long bufferEndTime;
    /**
     * Set by setMacAddress and returned by getMacAddress; both chart titles print it.
     */
    private String audioTrackLabel = "";
    /**
     * The mode last applied by setAspectMode; it becomes 4 when an unsupported mode falls back to
     * 16:9.
     */
    private int aspectMode;
    public int frameHeight;
    /**
     * Set to the open time and shown on the debug overlay in seconds.
     */
    private long bufferStart = 0;
    /**
     * Set by onDetachedFromWindow; openVideo, start2 and onPrepared then call stopPlayback instead
     * of continuing.
     */
    public boolean detached = false;
    public static final int DEFAULT_COUNT = 5;
    private String downloadRateText;
    private String uploadRateText;
    /**
     * Set only on openVideo's direct path; the rendering-start info event measures firstFrameDelay
     * from it.
     */
    private long openTimestamp;
    /**
     * infoView counts down from this during a speed test, showing rounds minus samples plus one.
     */
    private final int speedTestRounds;
    private int abrLevel = 1;
    /**
     * Null for three listed package names, so every use checks for null.
     */
    private TextView trafficView;
    private long bufferingStartTime;
    private long bufferingEndTime;
    private boolean speedTestMode;
    private int errorSource;
    private long totalBufferingTime;
    private long loadTime;
    private float progressRate;
    /**
     * Set when a completion is forwarded to the client and cleared in onPrepared; while set,
     * updateDebugInfo sends no position changes.
     */
    private Boolean isPendingPause = false;
    private long startPlayTimestamp;
    /**
     * The last real position updateDebugInfo saw while playing; onPrepared seeks back to it after
     * an error retry and falls back to it for totalDuration.
     */
    private long errorSeekPosition;
    private long firstFrameDelay;
    private long startupDelay;
    /** Set 1500 ms after prepare; until then the 13 s horizon (totalDuration) does not follow the position. */
    private boolean positionReady;
    /** The position 13 s past the last one reported while playing. */
    private long totalDuration;
    private boolean restartPending;
    /**
     * Released and cleared by releaseController during stopPlayback.
     */
    private VirtualDisplayWatcher controller;
    private Boolean isSpeedSeeking;
    /** Play-time stats (resetStats): start stamp, then the times and pending stamps it zeroes. */
    private long endPosition;
    private long audioBytes;
    private long lastPlayedTime;

    // =========================================================================
    // Concurrency & Threading
    // =========================================================================
    private final Runnable positionRunnable;
    /**
     * Bound to the main looper, so every runnable posted through it runs on the UI thread
     * whichever thread posts it.
     */
    private final Handler mainHandler;
    private final Runnable progressRunnable;
    private boolean isProgressRunning;
    private final Runnable trafficRunnable;
    /**
     * Traffic ticks record bandwidth samples only while this is false; it is unboxed, so it must
     * stay non-null.
     */
    private Boolean isCompleted;
    private Boolean isSeekRequested;
    private final Runnable delayRunnable;
    private final Runnable seekRunnable;
    private final Runnable fastForwardRunnable;
    private final Runnable fastForwardReleaseRunnable;
    private Boolean isFastForwarding;
    private Boolean isBackwarding;
    private Boolean isHolding;
    private final Runnable backwardRunnable;

    // =========================================================================
    // Listeners
    // =========================================================================
    private VideoPlayer.OnPreparedListener onPreparedListener;
    /**
     * Client listeners; the wrapped decoder callbacks forward to them after updating this layout's
     * own state.
     */
    private VideoPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private VideoPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private VideoPlayer.OnCompletionListener onCompletionListener;
    private PositionListener positionListener;
    private OnPositionChangeListener seekListener;
    private ChartListener chartListener;
    private VideoPlayer.OnMetadataListener onMetadataListener;
    private VideoPlayer.OnStateChangeListener onStateChangeListener;
    private VideoPlayer.OnErrorListener onErrorListener;
    private VideoPlayer.OnInfoListener onInfoListener;
    private VideoPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    /**
     * Receives notifyStatus strings through setOnStatusChangeListener.
     */
    private OnStatusChangeListener urlListener;
    private EventFilter eventFilter;

    // =========================================================================
    // Timestamps
    // =========================================================================
    private long lastProgressReportTime;
    private long lastPauseTime;
    private long lastStopTime;
    private long lastSeekToTime;
    private long lastFastForwardTime;
    private long lastClickTime;
    private long lastBackwardTime;
    private long lastStartTime;
    private long bandwidthSampleTime;
    private long bandwidthBytes;
    private long lastBandwidthBytes;

    /**
     * Set from video-size callbacks and onPrepared, and reset to -1 by stopPlayback; setAspectMode
     * divides them to get the video ratio.
     */
    public int videoWidth;
    public int videoHeight;
    private Long duration;
    private Long startPosition;
    private boolean isCompletedFlag;
    private boolean seekCompleted;
    private int chartPointCount;
    private int chartMaxValue;
    /**
     * The chart debugReport built last; showSpeedTestOverlay removes it from the layout before a
     * new test.
     */
    private org.achartengine.GraphicalView chart;
    private final Runnable countdownRunnable;
    private boolean isCrazySeekEnabled;
    private boolean isRetrying;
    /**
     * Segment URLs testBandwidth parsed from the playlist, replaced on every run.
     */
    private ArrayList<String> urlList;
    private String currentUrl;
    /**
     * runTrafficTest counts successful segment downloads in this field.
     */
    private int currentIndex;
    public boolean isDebugMode;
    private SubtitleController subtitleController;

    /**
     * Starts the decoder, so mediaPlayer must be non-null, after zeroing the error codes and
     * clearing the retry flag.
     */
    private void resetState() {
        retryCount = 0;
        errorExtra = 0;
        isMuted = Boolean.FALSE;
        mediaPlayer.start();
        // Add the time elapsed since the stored timestamp, then clear it
        if (cachedDuration > 0L) {
            // Folds the finished pause into the paused total: a pause stamped at 10,000 and
            // resumed at 13,000 adds 3,000 ms, and the stamp is cleared so it is not counted
            // twice.
            bytesRead += System.currentTimeMillis() - cachedDuration;
            cachedDuration = 0L;
        }
    }

    /**
     * Stores both values and hides the subtitle bar; the next updateDebugInfo or video-size
     * callback may show it again, depending on compactMode.
     */
    public void applyState(Boolean compactMode, float aspectRatio) {
        this.compactMode = compactMode;
        this.aspectRatio = aspectRatio;
        if (subtitleView != null) subtitleView.setVisibility(View.GONE);
    }

    public void startAgainOnPrepared() {
        Log.d(getLogcatTag(), "callStartAgainForOnPrepared");
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Returns the debug flag, which updateDebugInfo and start2 use to decide whether to write
     * overlay text.
     */
    public Boolean updateDebugView() {
        if (debugView != null) {
            if (getDebugMode()) {
                debugView.setVisibility(View.VISIBLE);
            } else {
                debugView.setVisibility(View.GONE);
            }
            // In compact mode with debug off the overlay stays VISIBLE but is shrunk to 1 by 1 px
            // at the top-left corner.
            if (compactMode && !getDebugMode()) {
                debugView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = new RelativeLayout.LayoutParams(1, 1);
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                debugView.setLayoutParams(layoutParams);
            } else if (debugView.getLayoutParams() == null) {
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 5;
                layoutParams.leftMargin = 5;
                debugView.setLayoutParams(layoutParams);
            }
        }
        return getDebugMode();
    }

    private void checkDecoder(String targetUrlPath) {
        this.getDecoder();
    }

    /**
     * Returns true when the target differs from the current path, compared ignoring case; a switch
     * also sets isAbrEnabled, which stays set and changes how start2, stopPlayback and
     * notifyStatus behave.
     */
    private boolean changeVideoPath(String targetUrlPath) {
        Boolean changeFlag = false;
        Log.d(this.getLogcatTag(), "getVideoPath():" + this.getVideoPath());
        Log.d(this.getLogcatTag(), "targetUrlPath():" + targetUrlPath);

        if (!this.getVideoPath().equalsIgnoreCase(targetUrlPath)) {
            changeFlag = true;
            this.isAbrEnabled = true;
            isSeeking = true;
            // isSeeking is set before the path so the new decoder's onPrepared takes the bookmark
            // path.
            this.setVideoPath(targetUrlPath);
            this.start2();
        }

        return changeFlag;
    }

    // Doubles the speed up to 128x, or halves it back toward normal speed.
    public float speedUp() {
        // With no decoder nothing changes and 1 is returned.
        if (this.mediaPlayer != null) {
            // The scan start point is captured only on the first step away from 1x, so
            // resumeFromLastPosition can return there.
            if (this.playbackSpeed2 == 1.0F) {
                this.lastPosition = this.getCurrentPosition();
            }

            float newSpeed;
            // isLooped marks a backward scan; while one runs at a speed other than 1x this halves
            // the speed, e.g. 8x to 4x, and reaching 1x ends the scan.
            if (this.isLooped && this.playbackSpeed2 != 1.0F) {
                newSpeed = this.playbackSpeed2 / 2.0F;
                if (newSpeed == 1.0F) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }
            } else {
                // A forward step doubles: 1x, 2x, 4x and so on up to 128x; the next doubling would
                // be 256x, so the scan ends at the resume point instead.
                newSpeed = this.playbackSpeed2 * 2.0F;
                if (newSpeed > 128.0F) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }

                // Any doubling here makes the scan run forward.
                this.isLooped = false;
            }
            this.playbackSpeed2 = newSpeed;

            // Removing before posting keeps a single progressRunnable chain, and the new speed
            // applies on the next tick straight away.
            this.mainHandler.removeCallbacks(this.progressRunnable);
            this.mainHandler.post(this.progressRunnable);
            return this.playbackSpeed2;
        } else {
            return 1.0F;
        }
    }

    /**
     * Sets the backward scan speed directly; seek mode 3 calls it on each backward press tick with
     * frameWidth, then fastSeekStep. From 1x, setPlaybackSpeed(10) sets isLooped and 10x, so
     * progressRunnable steps 10 s back per tick.
     */
    public float setPlaybackSpeed(int playbackSpeed) {
        if (this.mediaPlayer != null) {
            if (this.playbackSpeed2 == 1.0F) {
                this.lastPosition = this.getCurrentPosition();
            }

            // During a forward scan, passing 1 ends the scan and any other value changes the speed
            // but keeps the forward direction.
            if (!this.isLooped && this.playbackSpeed2 != 1.0F) {
                if (playbackSpeed == 1) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }

                this.playbackSpeed2 = (float)playbackSpeed;
            } else {
                // Speeds above 128 end the scan at the resume point and return 1.
                if ((float)playbackSpeed > 128.0F) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }

                this.isLooped = true;
                this.playbackSpeed2 = (float)playbackSpeed;
            }

            this.mainHandler.removeCallbacks(this.progressRunnable);
            this.mainHandler.post(this.progressRunnable);
            return this.playbackSpeed2;
        } else {
            return 1.0F;
        }
    }

    // Asks the local killer service to stop the media server.
    private void sendKillRequest(final boolean cmdKill) {
        // The request runs on its own thread; failures only print stack traces and the caller gets
        // no result.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection urlConnection;
                try {
                    // The body is a JSON-RPC 2.0 call; if building it throws JSONException, the
                    // partly built object is still posted.
                    JSONObject jsonobj = new JSONObject();
                    try {
                        JSONObject jsonobjParams = new JSONObject();
                        jsonobjParams.put("name", "mediaserver");
                        jsonobjParams.put("forceKill", cmdKill);

                        jsonobj.put("jsonrpc", "2.0");
                        jsonobj.put("id", 8888);
                        jsonobj.put("method", "Killer.Kill");
                        jsonobj.put("params", jsonobjParams);


                    } catch (JSONException e) {
                        Log.error(getLogcatTag(), "MultiPlayer doConnect json exception e " + e.getMessage());
                        e.printStackTrace();
                    }

                    URL url = new URL(LOCAL_KILLER_URL);
                    // The connection is wrapped by Firebase Performance Monitoring's instrument
                    // helper, so the request is recorded in its network metrics.
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setRequestMethod("POST");
                    // Both timeouts are 1 s, so the thread ends quickly when nothing listens on
                    // the loopback port.
                    urlConnection.setConnectTimeout(KILL_TIMEOUT);
                    urlConnection.setReadTimeout(KILL_TIMEOUT);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setRequestProperty("Accept", "application/json");

                    DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                    // Encoded as UTF-8 to match the charset declared in the Content-Type header.
                    byte[] data = jsonobj.toString().getBytes(StandardCharsets.UTF_8);
                    wr.write(data);
                    wr.flush();
                    wr.close();
                    int statusCode = urlConnection.getResponseCode();
                    // A status other than 200 ends the thread before the body is read.
                    if (statusCode != HTTP_OK) {
                        Log.debug(getLogcatTag(), "MultiPlayer killer is fail FAIL response code = " + statusCode);
                        return;
                    }

                    // readStream joins the lines without separators; an empty body is logged as a
                    // failure.
                    String result = readStream(urlConnection.getInputStream());
                    if (result == null || result.equals("")) {
                        Log.debug(getLogcatTag(), "MultiPlayer killer is fail FAIL HTTP_OK but result = " + result);
                        return;
                    }
                    Log.debug(getLogcatTag(), "MultiPlayer kill is success ! result = " + result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                }
            }
        }.start();
    }

    /**
     * Sets the forward scan speed directly; seek mode 3 calls it on each forward press tick, e.g.
     * applySpeed(10) for the first presses and applySpeed(30) after the threshold.
     */
    public float applySpeed(int input) {
        float speed = 1.0f;

        if (mediaPlayer != null) {
            // At 1x the current position is saved as the resume point before the speed changes.
            if (playbackSpeed2 == 1.0f) {
                lastPosition = getCurrentPosition();
            }

            // During a backward scan an input above 1 changes the speed but keeps the backward
            // direction; 1 or less ends the scan.
            if (isLooped && playbackSpeed2 != 1.0f) {
                if (input > 1) {
                    speed = (float) input;
                } else {
                    resumeFromLastPosition();
                    return 1.0f;
                }
            } else if (((float) input) > 128.0f) {
                resumeFromLastPosition();
                return 1.0f;
            } else {
                // Here the scan runs forward.
                speed = (float) input;
                isLooped = Boolean.FALSE;
            }

            playbackSpeed2 = speed;
            // The progress chain is restarted so the new speed applies on the next tick.
            mainHandler.removeCallbacks(progressRunnable);
            mainHandler.post(progressRunnable);
        }
        return speed;
    }

    /**
     * Always returns FALSE after unboxing abrMode, so a null abrMode throws NullPointerException.
     */
    public Boolean isCodecSupported(String mimeString) {
        Boolean codecSupported = Boolean.FALSE;

        abrMode.booleanValue();
        return codecSupported;
    }
    /**
     * Sends the kill request only for the six listed project codes; exceptions are printed and
     * swallowed.
     */
    public void killForModel(boolean includeServer) {
        try {
            // equalsIgnoreCase is called on deviceModel, which starts as an empty string and
            // setProjectNum never sets to null.
            if (deviceModel.equalsIgnoreCase("LTLTV00") || deviceModel.equalsIgnoreCase("LTRTK02") ||
                    deviceModel.equalsIgnoreCase("LTRTK05") || deviceModel.equalsIgnoreCase("LTRTK06") ||
                    deviceModel.equalsIgnoreCase("LTERG05") || deviceModel.equalsIgnoreCase("LTERG06")) {
                sendKillRequest(includeServer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the overlay with its start message, so the countdown waits 5 s before its first tick.
     */
    public void startSpeedTest(int miniBitrate) {
        showSpeedTestOverlay(miniBitrate, false, "即將開始進行影片播放網速測試…\n請耐心等候。");
    }


    /**
     * A null status is ignored and does not change playState.
     */
    private void notifyStatus(String info) {
        if (info == null) return;

        // playState is stored before any filtering, so held-back statuses still show up through
        // getPlayerStatus.
        playState = info;
        // positionChange, sent every 250 ms, is not posted to EventBus; seekTo2 posts its own
        // seekTo event carrying the target position.
        if (!info.equalsIgnoreCase("positionChange") && !info.equalsIgnoreCase("seekTo")) {
            postEvent(new TitleSubtitle("playerStatus", info));
        }

        // isAbrEnabled must be non-null here; while set, prepared, completed, error, start and
        // stop do not reach the status listener.
        if (isAbrEnabled) {
            Log.info(getLogcatTag(), "isAbrWorker callbackOnStatusChangeListener:" + info);
            if (info.equalsIgnoreCase("prepared") || info.equalsIgnoreCase("completed") || info.equalsIgnoreCase("error") || info.equalsIgnoreCase("start") || info.equalsIgnoreCase("stop")) {
                return;
            }
        }

        if (urlListener != null) {
            urlListener.onStatusChange(info);
        }
    }

    /**
     * Fill mode (aspect mode 1): scales the video to cover the view or window and centres it, so
     * the overflow is cropped. For a 1920 by 1080 area and 4:3 video, 1.333 is below 1.778, so
     * height becomes 1920 / 1.333 = 1440 and topMargin (1080 - 1440) / 2 = -180.
     */
    private RelativeLayout.LayoutParams fixLayoutParamsForFillParent(float videoRatio, boolean isResize) {
        boolean isVertical;
        int screenHeight;
        float f;
        Pair<Integer, Integer> screenSize = ScreenSize.getScreenSize(getContext());
        this.windowWidth = ((Integer) screenSize.first);
        this.windowHeight = ((Integer) screenSize.second);
        // Measured view size is the default; isResize swaps in the screen size read just above.
        float outputHeight = (float) getMeasuredHeight();
        float outputWidth = (float) getMeasuredWidth();
        screenHeight = getMeasuredHeight();
        float screenWidth = (float) getMeasuredWidth();
        f = (((float) getMeasuredWidth()) * 1.0f) / ((float) getMeasuredHeight());
        if (isResize) {
            outputWidth = (float) this.windowWidth;
            outputHeight = (float) this.windowHeight;
            f = (((float) this.windowWidth) * 1.0f) / ((float) this.windowHeight);
            screenWidth = (float) this.windowWidth;
            screenHeight = this.windowHeight;
        }
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent windowWidth: " + this.windowWidth);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent windowHeight: " + this.windowHeight);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getVideoWidth: " + getVideoWidth());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getVideoHeight: " + getVideoHeight());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getMeasuredWidth: " + getMeasuredWidth());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getMeasuredWidth: " + getMeasuredHeight());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent windowsAspectRatio: " + f);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent displayAspectRatio: " + videoRatio);
        // When the video ratio is at least the area ratio the video is the wider one, so the
        // height is kept and the width overflows.
        if (videoRatio >= f) {
            isVertical = true;
        } else {
            isVertical = false;
        }
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent shouldBeWider: " + isVertical);
        if (isVertical) {
            outputWidth = ((float) ((int) (videoRatio * outputHeight)));
        } else {
            outputHeight = ((float) ((int) (outputWidth / videoRatio)));
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) outputWidth, (int) outputHeight);
        // Negative margins centre the overflowing side equally on both edges.
        layoutParams.topMargin = ((int) (screenHeight - outputHeight)) / 2;
        layoutParams.leftMargin = ((int) (screenWidth - outputWidth)) / 2;
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent layoutParams.topMargin: " + layoutParams.topMargin);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent layoutParams.leftMargin: " + layoutParams.leftMargin);
        // For three listed project codes the top margin is forced to 0, whatever the computed
        // value.
        if (!(this.deviceModel == null || (!this.deviceModel.equalsIgnoreCase("LTAGP00") && !this.deviceModel.equalsIgnoreCase("LTSDK01") && !this.deviceModel.equalsIgnoreCase("LTCAR00-XXXX")))) {
            layoutParams.topMargin = 0;
            Log.info(getLogcatTag(), "fixLayoutParamsForFillParent LTAGP00 =>> layoutParams.topMargin = 0; ");
        }
        return layoutParams;
    }

    private void init(final Context context) {
        // Steps run in order: decoder views first so the text views added later sit above them,
        // then the traffic monitor, the overlays, listener binding and decoder selection.
        setBackgroundColor(Color.rgb(0, 0, 0));
        initIjkPlayerListener();
        initTimers();
        initInfoView();
        initMediaPlayerListener();
        createSpeedTestView();
        // setDecoder ends by calling start2, so building the view already asks the default decoder
        // to start; otherPlayer is assigned only after that.
        setDecoder(decoderType);
        otherPlayer = this;
    }

    // The decoder views come first, so the text views added after them are drawn on top.
    private void initIjkPlayerListener() {
        createPlayerViews();
    }

    // Traffic polling feeds the traffic text, the speed-test count and the bandwidth samples.
    private void initTimers() {
        setupTrafficMonitor();
    }

    /**
     * Adds the traffic text at the top centre, the bottom subtitle bar, the top-left debug text,
     * then the countdown text.
     */
    private void initInfoView() {
        createTrafficText();
        createProgressView();
        createSpeedText();
        // The countdown text: the countdown runnable writes the seconds into it and updateDebugInfo
        // clears it without a null check, so it always exists.
        durationView = new TextView(getContext());
        durationView.setTextColor(Color.WHITE);
        durationView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        addView(durationView);
    }


    /**
     * Switches to decoder 2 (ijk), which reopens the current path and calls start2, then arms a
     * countdown whose end runs debugReport. The default 60 s countdown ticks 61 times before
     * bitrateKbps drops below 0.
     */
    public void showSpeedTestOverlay(int bitrateKbps, boolean hideDisplay, String message) {
        Log.info(getLogcatTag(), "doIjkCacheSpeedTest");
        if (this.chart != null) {
            removeView(this.chart);
        }
        // setDecoder runs before the null check, so the decoder switch happens even when no ijk
        // view exists.
        setDecoder(2);
        if (this.ijkPlayer != null) {
            releaseFakeAbr();
            this.bitrateKbps = bitrateKbps;
            this.hideText = hideDisplay;
            // Unless hidden, the ijk view shrinks to half the width and height, placed one eighth
            // down and one quarter in, so it is centred horizontally.
            if (!hideDisplay) {
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                relativeParams.topMargin = getMeasuredHeight() / 8;
                relativeParams.leftMargin = getMeasuredWidth() / 4;
                this.ijkPlayer.setLayoutParams(relativeParams);
            }
            // isHidden lets countdownRunnable count down and stops updateDebugInfo from calling
            // the decoder's mute.
            this.isHidden = true;
            // The first tick comes after 100 ms with the text hidden, or 5 s when the message is
            // shown so it can be read.
            int delayMillis = 100;
            if (this.infoView != null) {
                this.infoView.setVisibility(View.VISIBLE);
                if (this.hideText) {
                    this.infoView.setText("");
                } else {
                    this.infoView.setText(message);
                    delayMillis = 5000;
                }

            }
            this.frameCount = 0;
            this.mainHandler.postDelayed(this.countdownRunnable, (long) delayMillis);
        }
    }


    // Downloads the given links to measure throughput, then shows the result as a chart.
    public void runTrafficTest(final ArrayList<String> asList, final int timeLength) {

        // The worker sleeps 4 s first, then runs only when testBandwidth has set isDebugOn.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isDebugOn) {
                    isTracking = true;
                    // Both lists are replaced, so the traffic monitor's per-second samples start
                    // from zero for this test.
                    bandwidthSamples = new ArrayList();
                    bitrateHistory = new ArrayList();
                    isTracking = false;

                    // Traffic tracking is switched on through the UI thread, which creates a
                    // monitor that fills the two lists while segments download.
                    post(new Runnable() {
                        public void run() {
                            setTrafficTrackerMode(Boolean.TRUE);
                        }
                    });


                    currentIndex = 0;
                    backwardCount = 0;
                    // numLinks is captured once and used both to stop the loop and in the chart's
                    // summary text.
                    final int numLinks = asList.size();
                    bufferEndTime = 0L;
                    seekTime = new Date().getTime();
                    int mediaLength = 0;
                    Iterator it = asList.iterator();
                    while (it.hasNext()) {
                        String link = (String) it.next();
                        try {
                            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(link).openConnection());
                            urlConnection.setRequestMethod("GET");
                            urlConnection.setConnectTimeout(3000);
                            urlConnection.setReadTimeout(3000);
                            urlConnection.setRequestProperty("Connection", "Keep-Alive");
                            urlConnection.setRequestProperty("User-agent", "Mozillo/5.0 (Linux, Anroid Video Test)");
                            if (urlConnection.getResponseCode() == 200) {
                                InputStream in = urlConnection.getInputStream();
                                // Every segment overwrites the same cache file; only the byte
                                // count in bufferEndTime is kept.
                                FileOutputStream out = new FileOutputStream(new File(getContext().getCacheDir().toString() + File.separator + "video.ts"));
                                byte[] buffer = new byte[8192];
                                while (true) {
                                    int length = in.read(buffer);
                                    if (length == -1) {
                                        break;
                                    }
                                    out.write(buffer, 0, length);
                                    bufferEndTime = bufferEndTime.longValue() + length;
                                }
                                in.close();
                                out.close();
                                currentIndex++;
                            } else {
                                // A status other than 200 is counted as a failure; a link that
                                // throws is counted in neither total.
                                backwardCount++;
                            }

                            mediaLength++;
                            // The loop continues while links remain and no more than timeLength
                            // samples exist; with timeLength 30 it stops after the 31st one-second
                            // sample or after the last link.
                            if (mediaLength < numLinks && bandwidthSamples.size() <= timeLength) {
                                continue;
                            }

                            // Chart building is posted to the UI thread, and the loop ends right
                            // after posting.
                            post(new Runnable() {
                                public void run() {
                                    setTrafficTrackerMode(Boolean.FALSE);
                                    View speedTestView = infoView;
                                    if (speedTestView != null) {
                                        speedTestView.setVisibility(View.GONE);
                                    }
                                    // Start stamp to elapsed whole seconds: 12,345 ms becomes 12.
                                    seekTime = new Date().getTime() - seekTime.longValue();
                                    seekTime = seekTime.longValue() / 1000;
                                    ArrayList xValues = new ArrayList();
                                    ArrayList yValues = new ArrayList();
                                    // The x axis is the sample index, 0 to n-1. It is added twice,
                                    // once for each series in yValues. The bitrate series is
                                    // sized by the position sample count, so the bitrate list must
                                    // hold at least that many entries.
                                    double[] sampleIndexes = new double[bandwidthSamples.size()];
                                    for (int m = 0; m < sampleIndexes.length; m++) {
                                        sampleIndexes[m] = (double) m;
                                    }
                                    xValues.add(sampleIndexes);
                                    xValues.add(sampleIndexes);
                                    double[] bandwidthValues = new double[bandwidthSamples.size()];
                                    for (int m = 0; m < bandwidthValues.length; m++) {
                                        bandwidthValues[m] = (Double) bandwidthSamples.get(m);
                                    }
                                    yValues.add(bandwidthValues);
                                    double[] bitrateValues = new double[bandwidthSamples.size()];
                                    for (int m = 0; m < bitrateValues.length; m++) {
                                        bitrateValues[m] = (Double) bitrateHistory.get(m);
                                    }
                                    yValues.add(bitrateValues);
                                    ChartBuilder chartBuilder = new ChartBuilder(getContext());
                                    Calendar mcal = Calendar.getInstance();
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String timestamp = formatter.format(mcal.getTime());
                                    // A test shorter than one second would otherwise divide by zero
                                    long elapsedSeconds = Math.max(seekTime.longValue(), 1L);
                                    // Rates use the whole-second time: 6,291,456 bytes over 12 s
                                    // give 6,291,456 * 8 / 12 / 1024 = 4096 kbps and 512 KB/s.
                                    // Subtracting 100 from mAverageBandwidth gives back the
                                    // highest sample the monitor saw.
                                    View resultView = chartBuilder.createChart(
                                            new String[]{"下載速率(" + ((int) (mAverageBandwidth - 100.0d)) + " kbps ~ " + ((int) mLastBandwidth) + " kbps)\n"
                                                    + "可測試檔案數量：" + numLinks + ", "
                                                    + "實際下載成功數量：" + currentIndex + ", "
                                                    + "失敗數：" + backwardCount + "\n"
                                                    + "花費時間：" + seekTime + " 秒, "
                                                    + "總下載量：" + (bufferEndTime.longValue() / 1024) + " KBytes\n"
                                                    + "平均下載速率：" + (((bufferEndTime.longValue() * 8) / elapsedSeconds) / 1024) + " kbps ("
                                                    + ((bufferEndTime.longValue() / elapsedSeconds) / 1024) + " KB/s)\n",
                                                    "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "資訊：" + currentHost}, xValues, yValues, 0.0d, (double) (bandwidthSamples.size() + 1), 0.0d, mAverageBandwidth + 10.0d, "影片串流測速 (" + timestamp + ")(" + deviceModel + "," + Build.MODEL + ")(" + audioTrackLabel + ")");
                                    resultView.buildDrawingCache();
                                    ImageView imageView = new ImageView(getContext());
                                    imageView.setImageBitmap(resultView.getDrawingCache());
                                    addView(resultView);
                                }
                            });
                            break;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                        }
                    }

                    // Cleared after the loop whichever way it ended, so a later testBandwidth must
                    // set it again.
                    isDebugOn = false;
                }
            }
        }.start();
    }

    public float applyVideoSize(int frameWidth, int step) {
        // Sets the forward scan's mode-3 speeds and posts one forward press tick; it returns 0.
        this.frameWidth = frameWidth;
        this.fastSeekStep = step;
        return scheduleSeekUpdate();
    }

    private void parseM3u8(String url, String mapKEYID) {

        // A new parser is built per call, keyed with lastBitrateKey.
        m3u8Parser = new M3U8Parser(mapKEYID);

        for (String headKey : headerMap.keySet()) {
            String headVal = headerMap.get(headKey);
            m3u8Parser.setRequestHeader(headKey, headVal);
        }
        Log.info("MultiPlayer", " m3u8Parser header map, " + headerMap);

        // The fetch is asynchronous; one of the two callbacks later opens either a chosen variant
        // or the original URL.
        m3u8Parser.fetchMasterPlaylist(url, new M3U8Parser.BitrateSelectionListener() {
            @Override
            public void onResult(String originURL, String errorCode) {
                // The failure callback plays the original URL through openVideo with stalled
                // false, so it cannot loop back into the parser.
                Log.error(getLogcatTag(), "MultiPlayer m3u8parser parse fail , errorCode : " + errorCode + ", read originalURL : " + originURL);
                openVideo(originURL, false);
            }

            @Override
            public void onLabelsReady(ArrayList<String> labels, HashMap<String, String> bitrateURLsMap) {
                if (bitrateURLsMap != null && !bitrateURLsMap.isEmpty()) {

                    // The parser is asked for the variant URL it has stored for this context; an
                    // empty or null answer falls back to the master URL.
                    String UserLastedBitrate = m3u8Parser.getCurrentUrl(getContext());

                    Log.debug(getLogcatTag(), "MultiPlayer  UserLastedBitrate : " + UserLastedBitrate);
                    if (UserLastedBitrate != null && !UserLastedBitrate.equals("")) {
                        mediaUrl = UserLastedBitrate;
                        mediaTitle = UserLastedBitrate;
                        // Stats and timestamps are reset as on the direct path, but openTimestamp
                        // is not restamped here.
                        resetStats();

                        lastPositionTime = new Date().getTime();
                        bufferStart = new Date().getTime();
                        try {
                            // The variant goes straight to the decoder, skipping openVideo and its
                            // detach and empty checks.
                            VideoPlayer vp = mediaPlayer;
                            if (vp != null) {
                                vp.setVideoPath(UserLastedBitrate);
                            }
                            isStarted.booleanValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // isStarted is reset before falling back to the master URL on the direct
                        // path.
                        isStarted = Boolean.FALSE;
                        openVideo(url, false);
                        Log.error(getLogcatTag(), "MultiPlayer m3u8parser parser bitrate fail get bitrate from map is null ");
                    }

                } else {
                    isStarted = Boolean.FALSE;
                    openVideo(url, false);
                    Log.error(getLogcatTag(), "MultiPlayer m3u8parser parser bitrate fail : bitrateURLsMap is null or empty");
                }
            }

        });

    }

    /**
     * Stops playback, then on a worker thread downloads the playlist at sourceUrl, collects its
     * segment URLs and runs runTrafficTest on them with failover as the sample limit.
     */
    public void testBandwidth(String url, int failover) {
        currentHost = url;
        retryLimit = failover;
        isDebugOn = false;
        // The decoder is stopped without a null check, so a decoder must be selected.
        mediaPlayer.stop();
        // Releases every decoder view except the selected one.
        releaseDecoders();
        this.post(new Runnable() {
            @Override
            public void run() {
                View view = infoView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    infoView.setText("即將開始進行網路速度測試…\n請耐心等候。");
                }
            }
        });

        Thread killer = new Thread() {
            @Override
            public void run() {
                try {

                    // An empty sourceUrl ends the worker silently and leaves the start message on
                    // screen.
                    if (sourceUrl == null || sourceUrl.equalsIgnoreCase("")) {
                        return;
                    }

                    String sourceUrl = MultiPlayer.this.sourceUrl;
                    // The prefix runs up to and including the last slash, so a relative line
                    // seg1.ts becomes that prefix followed by seg1.ts.
                    String url_split_1st = sourceUrl.substring(0, sourceUrl.lastIndexOf("/") + 1);
                    String response_str = "";
                    HttpURLConnection con = (HttpURLConnection) new URL(sourceUrl).openConnection();
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("User-Agent", "Mozillo/5.0 (Linux, Anroid Video Test)");
                    con.setConnectTimeout(3000);
                    con.setReadTimeout(3000);
                    con.setRequestMethod("GET");

                    // Any status other than 200 leaves the response empty, which clears isDebugOn
                    // and logs the failure.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) { // 讀取回應
                        InputStream inputStream = con.getInputStream();
                        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuffer sb = new StringBuffer();
                        String line = null;
                        while ((line = in.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        in.close();
                        inputStream.close();

                        response_str = sb.toString();
                    }
                    if (response_str == null || response_str.equals("")) {
                        Log.debug(getLogcatTag(), "MultiPlayer FAIL responseString : " + response_str);
                        isDebugOn = false;
                    } else {
                        String lines[] = response_str.split("\n");

                        // The old list is emptied before it is replaced.
                        ArrayList oldList = urlList;
                        if (oldList != null) {
                            oldList.clear();
                            urlList = null;
                        }

                        urlList = new ArrayList<String>();
                        for (String segment : lines) {
                            // A line holding both http and .ts is taken as an absolute URL;
                            // otherwise only lines ending in .ts are resolved against the prefix.
                            if (segment.indexOf("http") != -1 && segment.lastIndexOf(".ts") != -1) {
                                urlList.add(segment.trim());
                            } else if (segment.endsWith(".ts")) {
                                urlList.add(url_split_1st + segment.trim());
                            }
                        }
                        // isDebugOn must be set before runTrafficTest, whose thread checks it
                        // after its 4 s wait.
                        isDebugOn = true;
                        MultiPlayer.this.runTrafficTest(urlList, retryLimit);
                        Log.debug(getLogcatTag(), "MultiPlayer killer responseString : " + response_str);
                    }
                } catch (Exception ex) {
                    // Any failure, including SSL errors from the download, shows a message telling
                    // the user to leave the screen.
                    ex.printStackTrace();
                    try {
                        MultiPlayer.this.post(new Runnable() {
                            @Override
                            public void run() {
                                View view = infoView;
                                if (view != null) {
                                    view.setVisibility(View.VISIBLE);
                                    infoView.setText(
                                            "該部影片無法做測試，請按 '離開' 鍵退出此畫面。(SSL)");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        };
        killer.start();
    }

    /**
     * Builds layout params that keep the given width/height ratio inside the view or the window.
     *
     * @param whRatio    the display width/height ratio
     * @param fitToScale use the window size instead of the measured size
     * @return the newly created LayoutParams
     */
    private RelativeLayout.LayoutParams createFitLayoutParams(float whRatio, boolean fitToScale) {
        // Fit mode letterboxes the video inside the area. Area 1920 by 1080 (1.778) with 4:3 video
        // keeps full height, width 1440, leftMargin 240; 21:9 video keeps full width, height 822,
        // topMargin (int)(257.14) / 2 = 128.
        Pair<Integer, Integer> screenSize = ScreenSize.getScreenSize(getContext());
        windowWidth = screenSize.first;
        windowHeight = screenSize.second;
        float targetHeight = getMeasuredHeight();
        float targetWidth = getMeasuredWidth();
        float targetTopMargin = getMeasuredHeight();
        float targetLeftMargin = getMeasuredWidth();

        // The area ratio comes from the measured size unless fitToScale swaps in the screen size.
        float windowsAspectRatio = (float) getMeasuredWidth() / getMeasuredHeight();

        if (fitToScale) {
            targetWidth = windowWidth;
            targetHeight = windowHeight;
            windowsAspectRatio = targetWidth / targetHeight;
            targetTopMargin = targetHeight;
            targetLeftMargin = targetWidth;
        }
        Log.info(getLogcatTag(), "fixLayoutParams windowWidth: " + windowWidth);
        Log.info(getLogcatTag(), "fixLayoutParams windowHeight: " + windowHeight);
        Log.info(getLogcatTag(), "fixLayoutParams getMeasuredWidth: " + getMeasuredWidth());
        Log.info(getLogcatTag(), "fixLayoutParams getMeasuredHeight: " + getMeasuredHeight());
        Log.info(getLogcatTag(), "fixLayoutParams windowsAspectRatio: " + windowsAspectRatio);
        Log.info(getLogcatTag(), "fixLayoutParams displayAspectRatio: " + whRatio);
        Log.info(getLogcatTag(), "fixLayoutParams targetHeight: " + targetHeight);
        Log.info(getLogcatTag(), "fixLayoutParams targetWidth: " + targetWidth);
        Log.info(getLogcatTag(), "fixLayoutParams targetTopMargin: " + targetTopMargin);
        Log.info(getLogcatTag(), "fixLayoutParams targetLeftMargin: " + targetLeftMargin);
        RelativeLayout.LayoutParams layoutParams;


        // A wider video fills the width and is centred vertically; otherwise it fills the height
        // and is centred horizontally.
        if (windowsAspectRatio < whRatio) {
            Log.info(getLogcatTag(), "fixLayoutParams  else //4:3 ");
            float newHeight = targetWidth / whRatio; //4:3
            layoutParams = new RelativeLayout.LayoutParams((int) targetWidth, (int) newHeight);
            Log.info(getLogcatTag(), "fixLayoutParams LayoutParams targetWidth: " + targetWidth + ", targetHeight:" + newHeight);
            layoutParams.topMargin = (int) (targetTopMargin - newHeight) / 2;
            layoutParams.leftMargin = 0;
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.topMargin: " + layoutParams.topMargin);
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.leftMargin = 0; ");
        } else {
            Log.info(getLogcatTag(), "fixLayoutParams windowsAspectRatio >= displayAspectRatio ");
            float newWidth = whRatio * targetHeight;
            layoutParams = new RelativeLayout.LayoutParams((int) newWidth, (int) targetHeight);
            Log.info(getLogcatTag(), "fixLayoutParams LayoutParams targetWidth: " + newWidth + ", targetHeight:" + targetHeight);
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = (int) (targetLeftMargin - newWidth) / 2;
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.leftMargin: " + layoutParams.leftMargin);
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.topMargin = 0; ");
        }

        // The same three project codes as the fill helper get a top margin of 0.
        if (this.deviceModel != null) {
            if (this.deviceModel.equalsIgnoreCase("LTAGP00") ||
                    this.deviceModel.equalsIgnoreCase("LTSDK01") ||
                    this.deviceModel.equalsIgnoreCase("LTCAR00-XXXX")
                    ) {
                layoutParams.topMargin = 0;
                Log.info(getLogcatTag(), "fixLayoutParamsForFillParent LTAGP00 =>> layoutParams.topMargin = 0; ");
            }
        }

        return layoutParams;
    }

    /**
     * Maps the active network to a short label, shows any other type as its number, and returns
     * "-1" when no network is active.
     */
    private static String getNetworkType(Context ctx) {

        String netType = "";
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo and getType are the older connectivity API, which the platform
        // marks deprecated from API 29.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    netType = "mobile";
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = "wifi";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    netType = "eth";
                    break;
                case ConnectivityManager.TYPE_VPN:
                    netType = "vpn";
                    break;
                default:
                    netType += info.getType();
                    break;
            }
        } else {
            netType = "-1";
        }
        return netType;
    }

    private void stopPlayer(tv.danmaku.ijk.media.player.IMediaPlayer player) {
        // When a listener is set it receives the held player and does the stopping itself;
        // otherwise the player is stopped and reset here.
        if (onStateChangeListener != null) onStateChangeListener.onStateChanged(player);
        else {
            player.stop();
            player.reset();
        }

    }

    public void seekToDelayed(final long pos, int delay) throws IllegalStateException {
        if (mediaPlayer != null) {
            // Pauses at once, then after delay ms seeks and restarts; the delayed step does not
            // check mediaPlayer again.
            mediaPlayer.pause();
            Log.info(getLogcatTag(), "postDelaySeekTo(pause):" + pos);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.info(getLogcatTag(), "postDelaySeekTo:" + pos);
                    // If seekTo2 skips the seek because isPrepared() is false, the decoder is
                    // still started.
                    seekTo2(pos);
                    mediaPlayer.start();
                    Log.info(getLogcatTag(), "postDelaySeekTo(start):" + pos);
                }
            }, delay);
        }
    }

    /**
     * Stores the view size.
     *
     * @param width  The view width.
     * @param height The view height.
     * @return The value of {@link #scheduleProgressUpdate()}.
     */
    public float setViewSize(int width, int height) {
        // width becomes the mode-3 backward scan speed for the first presses, and one backward
        // press tick is posted.
        this.frameWidth = width;
        this.frameHeight = height;
        return scheduleProgressUpdate();
    }

    public void putM3u8Header(String key, String value) {
        // Only parsers created after this call receive the header.
        headerMap.put(key, value);
        Log.info("MultiPlayer", " putM3u8ParserRequestHeader (" + key + ", " + value + "), \nheaderMap = " + headerMap);
    }

    private void setSubtitleHeight(float percent) {
        // Zero hides the bar, which is how video-size callbacks hide it for widths other than 640
        // and 800.
        if (percent == 0.0f) {
            subtitleView.setVisibility(View.GONE);
        } else {
            // Height is that fraction of the measured height, capped at half: 1080 px at
            // 0.02173913 gives 23 px, and at 0.030172413 gives 32 px.
            int tmpHeight = (int) (getMeasuredHeight() * percent);
            if (tmpHeight > getMeasuredHeight() / 2) {
                tmpHeight = getMeasuredHeight() / 2;
            }

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, tmpHeight);
            Log.info(getLogcatTag(), "tmpHeight" + tmpHeight);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.leftMargin = 0;
            subtitleView.setLayoutParams(params);
            subtitleView.setVisibility(VISIBLE);
            postInvalidate();
        }
    }

    public void seekTo2(long msec) throws IllegalStateException {
        // isPrepared() returns the decoder's isBuffering() value; when it is false nothing is
        // sought, stamped or posted.
        if (!isPrepared()) {
            Log.info(getLogcatTag(), "seekTo, isSeekable = false");
            return;
        }
        // The stamp lets the seek-complete callback turn lastSeekTime into the seek duration.
        lastSeekTime = System.currentTimeMillis();

        if (mediaPlayer != null) {
            Log.info(getLogcatTag(), "seekTo:" + msec);
            // Clearing lastPosition marks the scan resume point unknown until the next scan
            // captures one.
            lastPosition = -1L;
            // Targets of 1 ms or less go to 1000 ms, so seekTo2(0) lands one second in.
            if (msec <= 1) {
                msec = 1000;
            }
            mediaPlayer.seekTo(msec);
        }
        postEvent(new TitleSubtitle("playerStatus", "seekTo:" + msec));
        notifyStatus("seekTo");

        // The polling chain restarts so a fresh positionChange follows the seek within 250 ms.
        mainHandler.removeCallbacks(positionRunnable);

        mainHandler.post(positionRunnable);

    }

    private void postEvent(Object event) {
        try {
            // Exceptions from EventBus are swallowed so a failed post never interrupts playback.
            EventBus.getDefault().post(event);
        } catch (Exception ex) {
        }
    }

    public void setAspectMode(int mode, boolean doFitToscreen) {
        // Before the first prepare, and after stopPlayback, the call does nothing and aspectMode
        // keeps its old value.
        if (!hasDuration) {
            return;
        }
        RelativeLayout.LayoutParams newLp;
        aspectMode = mode;

        // Modes: 0 fits the video, 1 fills with cropping, 3 uses the view's own ratio so the video
        // stretches to the full area, 4 is 16:9 and 5 is 4:3.
        switch (mode) {
            case 0: {
                // The ratio comes from the last reported size; stopPlayback sets both to -1.
                float localVideoRatio = (float) videoWidth / videoHeight;
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }
            case 1: {
                float localVideoRatio = (float) videoWidth / videoHeight;
                newLp = fixLayoutParamsForFillParent(localVideoRatio, doFitToscreen);
                break;
            }
            case 3: {
                // The area's own ratio makes both fit branches keep the full size with zero
                // margins.
                float localVideoRatio = (float) getMeasuredWidth() / getMeasuredHeight();
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }
            case 4: {
                float localVideoRatio = 16.0f / 9;
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }
            case 5: {
                float localVideoRatio = 4.0f / 3;
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }

            default: {
                // unsupported modes fall back to 16:9
                aspectMode = 4;
                // Mode 2 also lands here because the switch has no case for it.
                float localVideoRatio = 16.0f / 9;
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.setAspectRatio(aspectMode);
        }

        // Every decoder view gets the same params, so a later decoder switch keeps this layout.
        setAllPlayerLayoutParams(newLp);

        Log.info(getLogcatTag(), "onPlayerSizeChanged playerSize: " + newLp.width + ", " + newLp.height);
        Log.info(getLogcatTag(), "onPlayerSizeChanged videoSize: " + videoWidth + ", " + videoHeight);
        Log.info(getLogcatTag(), "onPlayerSizeChanged windowsSize: " + windowWidth + ", " + windowHeight);

        // The metadata listener receives the mode that was requested, which can differ from
        // aspectMode after the 16:9 fallback.
        if (onMetadataListener != null) onMetadataListener.onMetadata(currentDecoderType, newLp.width,
                newLp.height, videoWidth, videoHeight, windowWidth, windowHeight, mode);
    }

    public void startSpeedTest(TextView position, TextView duration, String videoUrl, int videoDuration) {
        // Any previous controller is stopped before it is replaced, so only one updates the two
        // text views.
        if (this.subtitleController != null) {
            this.subtitleController.stopUpdates();
            this.subtitleController = null;
        }
        this.subtitleController = new SubtitleController(this, position, duration);
        this.subtitleController.loadSubtitles(videoUrl, videoDuration);
    }

    /**
     * Set the path of a video and start playing.
     */
    public void openVideo(final String url, boolean stalled) {
        // The videoPath event is posted before any checks, so subscribers see even rejected paths.
        Log.error(getLogcatTag(), " setVideoPath " + url);
        postEvent(new TitleSubtitle("videoPath", url));
        // A detached view stops playback instead of opening anything.
        if (detached) {
            Log.info(getLogcatTag(), "setVideoPath isDetachedFromWindow = " + detached);
            Log.info(getLogcatTag(), "setVideoPath call  stopPlayback");
            stopPlayback();
            return;
        }
        if (url != null) {
            // Null and empty URLs are ignored and leave the current path in place.
            if (url.equalsIgnoreCase("")) {
                return;
            }

            // Stored before branching because getVideoPath and progressRunnable read it later.
            isStalled = stalled;

            Pair<Integer, Integer> screenSize = ScreenSize.getScreenSize(getContext());
            windowWidth = screenSize.first;
            windowHeight = screenSize.second;

            // Only stalled URLs containing .m3u8 anywhere go to the proxy or parser; all other
            // URLs take the direct path.
            if (stalled && url.contains(".m3u8")) {
                // abrMode is unboxed here, so it must be non-null.
                if (this.abrMode) {
                    try {
                        // The listener is set before the source URL so the proxy's result callback
                        // finds it; the decoder gets the path only when onResult fires.
                        RealAbrProxy.getInstance().setProxyListener2(abrListener);
                        RealAbrProxy.getInstance().initSourceUrl2(url, this.getContext());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    parseM3u8(url, lastBitrateKey);
                }
            } else {
                // mediaTitle is what getVideoPath returns and what setDecoder reopens on a new
                // decoder.
                this.mediaUrl = url;
                this.mediaTitle = url;
                // Stats and the timestamps are reset only on the direct path. Playback that goes
                // through the parser or proxy starts without this reset.
                resetStats();
                lastPositionTime = new Date().getTime();
                bufferStart = new Date().getTime();
                // Stamps the open time from which firstFrameDelay is measured on the
                // rendering-start event.
                openTimestamp = new Date().getTime();
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVideoPath(this.mediaTitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    public void setVideoPathWithAbr(String url, boolean stalled, boolean abrMode) {
        // The mode must be set first because openVideo reads it.
        setAbrMode(abrMode);
        openVideo(url, stalled);
    }

    /**
     * Sets the left and right volume of the player.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public static String readStream(InputStream is) throws IOException {
        // Lines are joined without separators, and the platform default charset is used.
        InputStream bis = new BufferedInputStream(is);
        BufferedReader br = new BufferedReader(new InputStreamReader(bis));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            // The reader is closed in finally, which also closes the wrapped stream.
            br.close();
        }
        return sb.toString();

    }

    private void setupTrafficMonitor() {
        try {
            // Any running monitor is stopped first, so only one delivers ticks.
            releaseDecoderHelper();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // One traffic tick per second; each tick appends one sample per list, which is what
            // the one-second sample counts in runTrafficTest rest on.
            int interval = 1000;
            trafficMonitor = new TrafficMonitor(new TrafficMonitor.TrafficListener() {
                @Override
                public void onTraffic(String downloadRate, String uploadRate, long downloadBytes, long uploadBytes) {
                    downloadRateText = downloadRate;
                    uploadRateText = uploadRate;

                    if (!isCompleted) {
                        if (bandwidthSamples != null) {
                            // bytes * 8 / 1024 gives kbps, e.g. 131,072 bytes per tick is 1024
                            // kbps.
                            Double downloadKbps = downloadBytes * 8.0 / 1024.0;
                            // A sample at or above the stored top sets it to sample plus 100: 500
                            // kbps against 10 sets 600, and a later 450 leaves it at 600.
                            if (downloadKbps >= mAverageBandwidth) {
                                mAverageBandwidth = downloadKbps + 100;
                            }

                            // A sample at or below the stored floor sets it to sample minus 50,
                            // never below 0; the huge initial floor makes the first sample set it.
                            if (downloadKbps <= mLastBandwidth) {
                                mLastBandwidth = downloadKbps - 50;
                                if (mLastBandwidth < 0) {
                                    mLastBandwidth = 0D;
                                }
                            }

                            bandwidthSamples.add(downloadKbps);
                        }

                        if (bitrateHistory != null) {
                            Double uploadKbps = uploadBytes * 8.0 / 1024.0;

                            if (uploadKbps > mAverageBandwidth) {
                                mAverageBandwidth = uploadKbps + 100;
                            }

                            bitrateHistory.add(uploadKbps);
                        }
                    }
                    View trafficView = MultiPlayer.this.trafficView;
                    if (trafficView != null) {
                        trafficView.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    // update the debug texts on the UI thread
                    post(new Runnable() {
                        // Text views are touched only on the UI thread through post.
                        @Override
                        public void run() {
                            TextView trafficView = MultiPlayer.this.trafficView;
                            if (trafficView != null) {
                                trafficView.setText("" + "下載：" + downloadRateText + "/s" + "\n" + "上傳：" + uploadRateText + "/s");
                            }

                            View speedTestView = infoView;
                            if (speedTestView != null) {
                                if (speedTestMode) {
                                    speedTestView.setVisibility(View.VISIBLE);

                                    // Shows the rounds left: 5 rounds with 2 samples shows 4;
                                    // bandwidthSamples must be non-null while speedTestMode is on.
                                    infoView.setText("" + (speedTestRounds - bandwidthSamples.size() + 1));
                                } else {
                                    speedTestView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                }
            }, interval);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createTrafficText() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // For three listed package names the traffic text is not created and trafficView stays
        // null.
        String packageName = getContext().getPackageName();

        // the traffic text is hidden in these release apps
        if(packageName.equalsIgnoreCase("com.normedex.mobile.gp.litv")
                || packageName.equalsIgnoreCase("net.drarevex.fetvod")
                || packageName.equalsIgnoreCase("com.normedex.tyt.mobile")) {
            trafficView = null;
        } else {
            trafficView = new TextView(getContext());
            trafficView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            trafficView.setLayoutParams(params);
            trafficView.setBackgroundColor(Color.rgb(240, 240, 240));
            trafficView.setTextColor(Color.rgb(0, 0, 0));
        }

        if (trafficView != null) {
            Log.debug(getLogcatTag(), " add txt_Traffic, " + deviceModel);
            addView(trafficView);
        }
    }

    private void createProgressView() {
        // Despite the method name, this creates the subtitle bar: full width, 1 px tall, black,
        // along the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                1);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = 0;

        subtitleView = new TextView(getContext());
        subtitleView.setBackgroundColor(Color.rgb(0, 0, 0));
        subtitleView.setLayoutParams(params);
        addView(subtitleView);
    }

    private void createSpeedText() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 5;
        params.leftMargin = 5;

        debugView = new TextView(getContext());
        debugView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        debugView.setTextColor(Color.parseColor("#f1f1f1"));
        debugView.setLayoutParams(params);
        // Alpha 80 out of 255 keeps the overlay translucent over the video.
        debugView.setBackgroundColor(Color.argb(80, 0xF0, 0x0A, 0x0A));
        addView(debugView);

    }

    private void createPlayerViews() {
        // All decoder views share one params object and fill the layout; later layout changes
        // replace it through setAllPlayerLayoutParams.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        params.topMargin = 0;
        params.leftMargin = 0;

        ijkPlayer = new IjkVideoPlayer(getContext());
        ijkPlayer.setLayoutParams(params);
        addView(ijkPlayer);

        androidPlayer = new NativeVideoPlayer(getContext());
        androidPlayer.setLayoutParams(params);
        addView(androidPlayer);

        // The native texture view exists only on API 26 and above, so androidHelper can be null;
        // setDecoder refuses type 5 below that level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            androidHelper = new NativePlayerView(getContext());
            androidHelper.setLayoutParams(params);
            addView(androidHelper);
        }

        ijkHelper = new com.normedex.lib.player.ijk.IjkPlayerView(getContext());
        ijkHelper.setLayoutParams(params);
        addView(ijkHelper);

        ijkAudioPlayer = new IjkAudioPlayer(getContext());
        ijkAudioPlayer.setLayoutParams(params);
        addView(ijkAudioPlayer);

        View blackScreen = new View(getContext());
        blackScreen.setLayoutParams(params);
        addView(blackScreen);
    }

    private void setupBufferingListener() {
        VideoPlayer videoPlayer = mediaPlayer;
        if (videoPlayer != null) {
            // Records the percentage for the overlay, publishes bufferingUpdate, then forwards to
            // the client.
            videoPlayer.setOnBufferingUpdateListener(new VideoPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(int heartTime, int percentBuffer) {
                    bufferCount = percentBuffer;

                    notifyStatus("bufferingUpdate");
                    updateDebugInfo();

                    VideoPlayer.OnBufferingUpdateListener listener = onBufferingUpdateListener;
                    if (listener != null) {
                        listener.onBufferingUpdate(heartTime, percentBuffer);
                    }
                }
            });
        }
    }

    private void setupCompletionListener() {
        VideoPlayer videoPlayer = mediaPlayer;
        if (videoPlayer != null) {
            // Playback end is checked against the position: within 10 s of the duration counts as
            // completion, anything earlier is reported as an error.
            videoPlayer.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MultiPlayer parentPlayer, int what) {
                    progressRate = 1.0f;

                    // Both polling chains stop so no position updates follow the end.
                    mainHandler.removeCallbacks(progressRunnable);

                    mainHandler.removeCallbacks(positionRunnable);

                    // While isAbrWorker is set the end is only logged and the client is not told.
                    if (isAbrWorker)
                            Log.d(getLogcatTag(), "isAbrWorker OnCompletionListener:" + isAbrWorker);
                    else {
                        long duration = getDuration();
                        long playhead = getCurrentPosition();
                        Context context = getContext();
                        Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE onErrorSeekTo = " + errorSeekPosition);
                        Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE dur = " + duration);
                        Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE pos = " + playhead);
                        Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE pos - dur = " + (playhead - duration));
                        Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE network.getInst(mContext).isConnected() = " + NetworkChecker.getInstance(context).isConnected());
                        Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE network.getInst(mContext).isAvailable() = " + NetworkChecker.getInstance(context).isAvailable());

                        if (!detached) {


                            // Completed when duration is at least 100 ms and the position is no
                            // more than 10 s short: duration 600,000 with position 595,000 gives
                            // -5,000 and counts.
                            if ((duration >= 100) && ((playhead - duration) >= -10 * 1000)) {

                                Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE pos - dur >= -10 * 1000");

                                notifyStatus("completed");
                                updateDebugInfo();

                                VideoPlayer.OnCompletionListener listener = onCompletionListener;
                                if (listener != null) {
                                    // isPendingPause is set before the callback so updateDebugInfo
                                    // sends no more position changes until the next prepare.
                                    isPendingPause = Boolean.TRUE;
                                    listener.onCompletion(otherPlayer, what);
                                }
                            } else {
                                Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE network");
                                // Reached when the duration is under 100 ms or the position is
                                // more than 10 s short of it.
                                if (duration < 100 || (playhead - duration) < -10 * 1000 || context == null
                                        || !NetworkChecker.getInstance(context).isConnected()
                                        || !NetworkChecker.getInstance(context).isAvailable()) {
                                    // Ending more than 10 s early is reported as (-1004, -100),
                                    // e.g. position 300,000 of 600,000; a duration under 100 ms
                                    // gives (-1004, -500).
                                    if (duration >= 100 && ((playhead - duration) <= -10 * 1000)) {
                                        Log.debug(getLogcatTag(), "Error (" + -1004 + "," + -100 + ")");
                                        notifyStatus("error");
                                        updateDebugInfo();

                                        VideoPlayer.OnErrorListener listener = onErrorListener;
                                        if (listener != null) {
                                            listener.onError(what, -1004, -100);
                                        }
                                    } else {
                                        Log.debug(getLogcatTag(), "Error (" + -1004 + "," + -500 + ")");
                                        notifyStatus("error");
                                        updateDebugInfo();
                                        VideoPlayer.OnErrorListener listener = onErrorListener;
                                        if (listener != null) {
                                            listener.onError(what, -1004, -500);
                                        }
                                    }
                                } else {
                                    Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE isAvailable");
                                    notifyStatus("completed");
                                    updateDebugInfo();

                                    VideoPlayer.OnCompletionListener listener = onCompletionListener;
                                    if (listener != null) {
                                        isPendingPause = Boolean.TRUE;
                                        listener.onCompletion(otherPlayer, what);
                                    }
                                }
                            }
                        } else {
                            Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE detached = " + detached);
                        }
                    }
                }
            });
        }
    }

    private void setupErrorListener() {
        VideoPlayer videoPlayer = mediaPlayer;
        if (videoPlayer != null) {
            // Stops position polling, records where the error came from, publishes error, then
            // returns the client's answer, or false without a listener.
            videoPlayer.setOnErrorListener(new VideoPlayer.OnErrorListener() {
                @Override
                public boolean onError(int source, int errorType, int statusCode) {
                    Log.d(getLogcatTag(), "onError:" + errorType + ", " + statusCode);
                    Log.d(getLogcatTag(), "onError: onErrorSeekTo= " + errorSeekPosition);
                    mainHandler.removeCallbacks(positionRunnable);

                    // Records the source and status code; errorExtra then goes to the client with
                    // the callback's own errorType argument.
                    errorSource = source;
                    errorType = errorType;
                    errorExtra = statusCode;

                    notifyStatus("error");
                    updateDebugInfo();

                    VideoPlayer.OnErrorListener listener = onErrorListener;
                    if (listener != null) {
                        return listener.onError(source, errorType, errorExtra);
                    }

                    return false;
                }
            });
        }
    }

    private void setupInfoListener() {
        VideoPlayer videoPlayer = mediaPlayer;
        if (videoPlayer != null) {
            videoPlayer.setOnInfoListener(new VideoPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(int source, int what, int extra) {
                    Log.d(getLogcatTag(), "onInfo:" + what + ", " + extra);

                    // isStarted is unboxed, so it must be non-null.
                    isStarted.booleanValue();

                    // While isAbrWorker is set, info events are reported as handled and reach
                    // neither notifyStatus nor the client.
                    if (isAbrWorker) {
                        Log.d(getLogcatTag(), "isAbrWorker OnInfoListener:" + isAbrWorker);
                        return true;
                    }

                    notifyStatus("info");

                    if (what == VideoPlayer.MEDIA_INFO_BUFFERING_START) {
                        Log.d(getLogcatTag(), "onInfo: MEDIA_INFO_BUFFERING_START");
                        bufferingStartTime = System.currentTimeMillis();
                        // Buffering that begins during a path or decoder change is timed but not
                        // announced.
                        if (!isSeeking) {
                            notifyStatus("bufferingStart");
                        }
                    } else if (what == VideoPlayer.MEDIA_INFO_BUFFERING_END) {
                        Log.d(getLogcatTag(), "onInfo: MEDIA_INFO_BUFFERING_END");
                        bufferingEndTime = System.currentTimeMillis();
                        // Adds this stall to the total, e.g. start 10,000 and end 12,500 add 2,500
                        // ms; both stamps are then cleared.
                        totalBufferingTime = totalBufferingTime + (bufferingEndTime - bufferingStartTime);
                        bufferingStartTime = 0L;
                        bufferingEndTime = 0L;
                        notifyStatus("bufferEnd");
                    } else if (what == VideoPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // firstFrameDelay counts from openTimestamp; startupDelay from
                        // startPlayTimestamp.
                        firstFrameDelay = new Date().getTime() - openTimestamp;
                        startupDelay = new Date().getTime() - startPlayTimestamp;
                    } else if (what == VideoPlayer.MEDIA_INFO_NETWORK_BANDWIDTH) {
                        Log.debug(getLogcatTag(), "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    }
                    updateDebugInfo();

                    VideoPlayer.OnInfoListener listener = onInfoListener;
                    if (listener != null) {
                        return listener.onInfo(source, what, extra);
                    }

                    return false;
                }
            });
        }
    }

    private void attachVideoSizeListener() {
        BasePlayer2 currentPlayer = mediaPlayer;
        if (currentPlayer != null) {
            // Stores the new size, reapplies the current aspect mode, publishes the change, then
            // sizes or hides the subtitle bar.
            currentPlayer.setOnVideoSizeChangedListener(new VideoPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int index, int width, int height, int sarNum, int sarDen) {
                    MultiPlayer.this.videoWidth = width;
                    MultiPlayer.this.videoHeight = height;
                    // Screen size is read again because setAspectRatio may use it.
                    Pair pair = ScreenSize.getScreenSize(MultiPlayer.this.getContext());
                    MultiPlayer.this.windowWidth = (Integer) pair.first;
                    MultiPlayer.this.windowHeight = (Integer) pair.second;
                    Log.d(MultiPlayer.this.getLogcatTag(),
                            "onVideoSizeChanged mCurrentAspectRatio= " + MultiPlayer.this.getCurrentAspectRatio());
                    // setAspectRatio does nothing before the first prepare, since setAspectMode
                    // checks hasDuration.
                    MultiPlayer.this.setAspectRatio(MultiPlayer.this.getCurrentAspectRatio());
                    // The layout is updated even while isAbrWorker is set; only the status, the
                    // client callback and the subtitle sizing are skipped.
                    if (MultiPlayer.this.isAbrWorker) {
                        Log.d(MultiPlayer.this.getLogcatTag(),
                                "onVideoSizeChanged isAbrWorker OnVideoSizeChangedListener:"
                                + MultiPlayer.this.isAbrWorker);
                        return;
                    }
                    MultiPlayer.this.notifyStatus("VideoSizeChanged");
                    MultiPlayer.this.updateDebugInfo();
                    VideoPlayer.OnVideoSizeChangedListener listener = MultiPlayer.this.onVideoSizeChangedListener;
                    if (listener != null) {
                        listener.onVideoSizeChanged(index, width, height, sarNum, sarDen);
                    }
                    Log.d(MultiPlayer.this.getLogcatTag(),
                            "onVideoSizeChanged videoSizeHeight " + MultiPlayer.this.videoHeight);
                    Log.d(MultiPlayer.this.getLogcatTag(),
                            "onVideoSizeChanged videoSizeWidth " + MultiPlayer.this.videoWidth);
                    // Outside compact mode the subtitle view is hidden in place of being sized.
                    if (MultiPlayer.this.compactMode) {
                        // A 640 px source gets about 2.17% of the view height, 800 px about 3.02%,
                        // and any other width hides the bar.
                        float sourceWidth = MultiPlayer.this.videoWidth;
                        // The subtitle height fraction depends on the source width
                        MultiPlayer.this.setSubtitleHeight(sourceWidth == 640.0F ? 0.02173913F : sourceWidth == 800.0F ? 0.030172413F : 0.0F);
                    } else {
                        MultiPlayer.this.subtitleView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void createSpeedTestView() {
        // The view wraps its content and is centred on screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT already centres both ways; the horizontal rule adds nothing further.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        try {
            // Exceptions here are swallowed, leaving infoView as it was before the call.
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
                // For the listed packages infoView is set to null, so callers that read infoView
                // must handle null.
                infoView = null;
            }
        } catch (Exception e) {}
        // Only a created view is added, so the three listed packages get no speed-test overlay.
        if (infoView != null) {
            Log.error(getLogcatTag(), " add txt_speedTest");
            addView(infoView);
        }
    }

    private float scheduleSeekUpdate() {
        // Posts one forward press tick only when playing past position 0 after a prepare; each
        // tick re-arms the release runnable, so calls repeated within the release delay keep the
        // scan going.
        if (getCurrentPosition() > 0L && hasDuration) {
            isFastForwarding = Boolean.TRUE;
            // lastPosition is captured only while the shared static state is below 1. It is the
            // point that resumeFromLastPosition seeks back to.
            if (sInstanceCount < 1) {
                lastPosition = getCurrentPosition();
            }
            mainHandler.post(fastForwardRunnable);
        }
        return 0.0F;
    }

    private float scheduleProgressUpdate() {
        // Backward counterpart of scheduleSeekUpdate; it also sets isFastForwarding and posts
        // backwardRunnable.
        if (getCurrentPosition() > 0L && hasDuration) {
            isFastForwarding = Boolean.TRUE;
            if (sInstanceCount < 1) {
                lastPosition = getCurrentPosition();
            }
            mainHandler.post(backwardRunnable);
        }
        return 0.0F;
    }

    /**
     * Restarts the measurement window at the current wall-clock time and zeroes every
     * accumulated time and pending start stamp, so later play time is measured from this point.
     */
    private void resetStats() {
        // Starts play-time measuring at this wall-clock moment; getPlayerOnPlayingTime subtracts
        // it from the current time.
        endPosition = System.currentTimeMillis();
        lastBufferTime = 0L;
        audioBytes = 0L;
        lastPlayedTime = 0L;
        bytesRead = 0L;
        cachedDuration = 0L;
    }

    private void resumeFromLastPosition() {
        // Back to 1x; clearing isSpeedSeeking lets progressRunnable run on later scans.
        playbackSpeed2 = 1.0F;
        isSpeedSeeking = Boolean.FALSE;
        mainHandler.removeCallbacks(progressRunnable);
        // lastPosition must be non-null; a value of 1 ms or less becomes 1000 ms inside seekTo2,
        // e.g. a scan ending at 65,000 seeks there.
        seekTo2(lastPosition.longValue());
        // isStarted must not be null. The call unboxes it, so a null value throws
        // NullPointerException.
        isStarted.booleanValue();
        // start is announced only when the decoder reports playing after the seek.
        if (isPlaying2()) {
            notifyStatus("start");
        }
        PositionListener listener = positionListener;
        if (listener != null) {
            // Listeners receive lastPosition, not a freshly read current position; seekTo2 has
            // already set it to -1 (position unknown until the next update).
            listener.onPositionChanged(lastPosition);
        }
    }

    // Restarts playback one second after stopping it
    public void restartPlayer() {
        // Stops now and calls start2 one second later through the decoder view's queue; if the
        // view detaches meanwhile, start2 calls stopPlayback instead.
        BasePlayer2 currentPlayer = mediaPlayer;
        if (currentPlayer != null) {
            currentPlayer.stop();
            mediaPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MultiPlayer.this.start2();
                }
            }, 1000L);
        }
    }

    /**
     * Always returns FALSE. isStarted is only unboxed, so a null value throws before the method
     * returns.
     */
    private Boolean checkPlayingFlag() {
        Boolean result = Boolean.FALSE;
        isStarted.booleanValue();
        return result;
    }

    private int getDecoderLastSet() {
        // Unlike getDecoder, returns the last type set even while no decoder is selected.
        return currentDecoderType;
    }

    private void releaseDecoderHelper() {
        // The monitor is stopped, and then the field is cleared so a second call does nothing.
        TrafficMonitor monitor = trafficMonitor;
        if (monitor != null) {
            monitor.stop();
            trafficMonitor = null;
        }
    }

    private void releaseController() {
        // Unregisters and clears the watcher, then drops it so a second call does nothing.
        VirtualDisplayWatcher watcher = controller;
        if (watcher != null) {
            watcher.unregister();
            watcher.clear();
            controller = null;
        }
    }

    // Releases every decoder other than the one currently selected
    private void releaseDecoders() {
        // Each check compares against the decoder currently selected. Each type maps to exactly
        // one field: 1 is androidPlayer, 2 is ijkPlayer, 4 is ijkHelper, 5 is androidHelper and
        // 6 is ijkAudioPlayer.
        if (getDecoder() != 1) {
            // With no decoder selected getDecoder returns -1, so every existing decoder view is
            // released.
            NativeVideoPlayer nativePlayer = androidPlayer;
            if (nativePlayer != null) {
                nativePlayer.release();
            }
        }
        if (getDecoder() != 2) {
            IjkVideoPlayer ijkVideoPlayer = ijkPlayer;
            if (ijkVideoPlayer != null) {
                ijkVideoPlayer.release();
            }
        }
        if (getDecoder() != 4) {
            IjkPlayerView ijkPlayerView = ijkHelper;
            if (ijkPlayerView != null) {
                ijkPlayerView.release();
            }
        }
        getDecoder();
        if (getDecoder() != 5) {
            NativePlayerView nativeView = androidHelper;
            if (nativeView != null) {
                nativeView.release();
            }
        }
        if (getDecoder() != 6) {
            IjkAudioPlayer audioPlayer = ijkAudioPlayer;
            if (audioPlayer != null) {
                audioPlayer.release();
            }
        }
    }

    /**
     * Chooses how press counts turn into scan speeds, 0 to 3; setPressSeekMode changes it.
     */
    private int seekMode = 3;
    /**
     * Step per scan tick in modes other than 3, scaled by the speed; onPrepared sets it from the
     * duration.
     */
    private long seekStepMs = 1000L;
    private boolean pendingStart = false;
    /**
     * Milliseconds given to setOnGetVideoUrlFromServerTime, shown on the debug overlay in seconds.
     */
    private long bufferPosition = 0;
    /**
     * getPlayerOnPlayingTime stores its result in lastFrameTime and adds lastUpdateTime to it.
     */
    private long lastFrameTime = 0;
    private long lastUpdateTime = 0;

    // Initial values of the fields declared above, shared by both constructors.
    {
        isAbrWorker = false;
        audioCodec = "UNSUPPORTED";
        // fastForwardDelay, fastForwardInterval and fastForwardMaxStep are the release delays in
        // ms; the press ticks hard-code 700 for the first press.
        defaultSeekRate = 128.0f;
        fastForwardSteps = new int[]{1, 10, 18, 24, 30, 36};
        fastForwardDelay = 700;
        fastForwardInterval = 480;
        fastForwardMaxStep = 1100;
        backwardSteps = new int[]{1, 13, 25, 35, 45, 55, 65, 75};
        seekIntervals = new int[]{1, 5, 7, 9, 11, 14, 17, 19};
        fastSeekStep = 30;
        isMuted = false;
        isAudioOnly = false;
        bitrateHistory = new ArrayList<>();
        bandwidthSamples = new ArrayList<>();
        mAverageBandwidth = 10.0d;
        // Starting the floor very high makes the first traffic sample lower it.
        mLastBandwidth = 99999999.0d;
        isCompleted = false;
        // Starts at 1 so the bookmark path in onPrepared, which needs more than 1, does not fire
        // until a real bookmark is stored.
        bufferDuration = 1L;
        isBufferingReported = false;
        errorType = -1;
        lastBitrate = -1;
        windowWidth = -1;
        windowHeight = -1;
        // Passed to every M3U8Parser as its key.
        lastBitrateKey = "user_set_last_bitrate_for_multiplayer";
        headerMap = new HashMap<>();
        abrListener = new RealAbrProxy.ProxyListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onResult(String mediaUrl, Boolean isInitSuccess) {
                Log.d(getLogcatTag(), "ProxyListener OnPrepared, mediaUrl:" + mediaUrl + ", isInitSuccess: " + isInitSuccess);
                try {
                    VideoPlayer player = mediaPlayer;
                    if (player != null) {
                        // The proxy's URL goes straight to the decoder, so stats and open
                        // timestamps are not reset on this path.
                        player.setVideoPath(mediaUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlaylistParsed() {

            }

            @Override
            public void onDownloadFailed() {

            }
        };
        isAbrEnabled = false;
        mediaUrl = "";
        mediaTitle = "";
        abrMode = false;
        isStarted = false;
        // bufferCheckIntervalMs, mBufferHighMs and mBufferMinMs are final and get these values
        // here.
        bufferCheckIntervalMs = 0;
        mBufferHighMs = 1;
        mBufferMinMs = 1;
        trafficRunnable = new Runnable() {
            @Override
            public void run() {
                // Retry and error counters are reset before starting, so a fresh start does not
                // inherit an earlier failure count. mediaPlayer must not be null here.
                retryCount = 0;
                errorExtra = 0;
                isMuted = false;
                mediaPlayer.start();
            }
        };
        // Created in the initializer, before the constructors run, so it exists when init posts
        // anything.
        mainHandler = new Handler(Looper.getMainLooper());
        positionRunnable = new Runnable() {
            public void run() {
                // positionChange is published only once the decoder reports a position above 0.
                if (getCurrentPosition() > 0) {
                    notifyStatus("positionChange");
                    updateDebugInfo();
                }
                // Reposts itself every 250 ms until a removeCallbacks in pause, stop, error,
                // completion or seekTo2 ends the chain.
                mainHandler.postDelayed(positionRunnable, 250);
            }
        };
        seekRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    Log.d(getLogcatTag(), "Runnable_carzySeek");
                    // Every 1.4 s the position jumps 5 s ahead, until the next target would pass
                    // the duration: at 100,000 of 103,000 the target 105,000 ends the chain.
                    long position = mediaPlayer.getCurrentPosition() + 5000L;
                    if (position <= mediaPlayer.getDuration()) {
                        try {
                            Log.d(getLogcatTag(), "Runnable_carzySeek seekTo");
                            mediaPlayer.seekTo(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reposted on the view's own queue, which is where setCrazySeek removes
                        // it.
                        postDelayed(seekRunnable, 1400L);
                    }
                }
            }
        };
        fastForwardRunnable = new Runnable() {
            @Override
            public void run() {
                // Static count, so key holds on two players at once add to the same counter.
                sInstanceCount++;
                // The press count rises by one on every key repeat. Each seek mode turns that count
                // into speed-ups or frame steps.
                switch (seekMode) {
                    case 0:
                        // Mode 0 speeds up only when the press count lands exactly on one of the
                        // listed counts. Between them, repeats change nothing.
                        for (int i = 0; i < fastForwardSteps.length; i++) {
                            if (sInstanceCount == fastForwardSteps[i]) {
                                speedUp();
                                break;
                            }
                        }
                        break;
                    // Mode 1: the first press doubles to 2x; the second press, seeing exactly 2x,
                    // doubles four more times to 32x, and later presses change nothing.
                    case 1:
                        if (sInstanceCount == 1) {
                            speedUp();
                        } else if (getSpeedForSeek() == 2 ) {
                            for (int i = 0; i < 4; i++) {
                                speedUp();
                            }
                        }
                        break;
                    // Mode 2: 2x on the first press, nothing on presses 2 to 4, then three
                    // doublings on press 5 to 16x.
                    case 2:
                        if (sInstanceCount == 1) {
                            speedUp();
                        } else if (getSpeedForSeek() == 2 && sInstanceCount > 4) {
                            //改speed
                            for (int i = 0; i < 3; i++) {
                                speedUp();
                            }
                        }
                        break;
                    case 3:
                        // Mode 3 steps by frameWidth until the press count reaches the threshold, then
                        // by fastSeekStep. The threshold is 50, or 100 on the one named model.
                        int xx = 50;
                        // The threshold rises to 100 on one named device model.
                        if (Build.MODEL.equalsIgnoreCase("BRAVIA 2015")) {
                            xx = 100;
                        }
                        if (sInstanceCount < xx) {
                            applySpeed(frameWidth);
                        } else {
                            applySpeed(fastSeekStep);
                        }
                        break;
                }
                // Removing then re-posting means the release fires only after the key repeats stop
                // for the whole delay.
                mainHandler.removeCallbacks(fastForwardReleaseRunnable);

                if (sInstanceCount>0) {
                    // After the first press the release waits 700 ms. Later repeats wait
                    // fastForwardInterval (480 ms), or 1100 ms on the two named models.
                    if (sInstanceCount==1) {
                        // pressFastForward is announced on the first press only.
                        notifyStatus("pressFastForward");
                        mainHandler.postDelayed(fastForwardReleaseRunnable, 700);
                    } else {
                        if (Build.MODEL.equalsIgnoreCase("BRAVIA 2015") || Build.MODEL.equalsIgnoreCase("INFOCUS")) {
                            mainHandler.postDelayed(fastForwardReleaseRunnable, fastForwardMaxStep);
                        } else {
                            mainHandler.postDelayed(fastForwardReleaseRunnable, fastForwardInterval);
                        }
                    }
                }
                Log.d(getLogcatTag(), "runnable_pressDownFastForward");
            }
        };
        fastForwardReleaseRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(getLogcatTag(),"runnable_pressUpUpUpUpUp");
                // Release cancels any queued press tick and resets the press count to 0. The next key
                // press then starts counting from 1 again.
                mainHandler.removeCallbacks(fastForwardRunnable);
                sInstanceCount = 0;
                // Both flags clear so the next press begins a fresh forward scan.
                isFastForwarding = false;
                isLooped = false;
                // Seeks to the virtual position the scan reached.
                resumeFromLastPosition();
            }
        };
        backwardRunnable = new Runnable() {
            @Override
            public void run() {
                // Mirrors fastForwardRunnable with backward speed changes; mode 3 calls
                // setPlaybackSpeed(frameWidth), e.g. 10 means 10 s back per progress tick.
                sInstanceCount++;
                switch (seekMode) {
                    case 0:
                        for (int i = 0; i < fastForwardSteps.length; i++) {
                            if (sInstanceCount == fastForwardSteps[i]) {
                                speedUpBackward();
                                break;
                            }
                        }
                        break;
                    case 1:
                        if (sInstanceCount == 1) {
                            speedUpBackward();
                        } else if (getSpeedForSeek() == 2 ) {
                            for (int i = 0; i < 4; i++) {
                                speedUpBackward();
                            }
                        }
                        break;
                    case 2:
                        if (sInstanceCount == 1) {
                            speedUpBackward();
                        } else if (getSpeedForSeek() == 2 && sInstanceCount > 4) {
                            //改speed
                            for (int i = 0; i < 3; i++) {
                                speedUpBackward();
                            }
                        }
                        break;
                    case 3:
                        int xx = 50;
                        if (Build.MODEL.equalsIgnoreCase("BRAVIA 2015")) {
                            xx = 100;
                        }
                        if (sInstanceCount < xx) {
                            setPlaybackSpeed(frameWidth);
                        } else {
                            setPlaybackSpeed(fastSeekStep);
                        }
                        break;
                }
                // Re-arms the backward release so it fires only when repeats stop.
                mainHandler.removeCallbacks(delayRunnable);

                if ( sInstanceCount>0) {
                    if (sInstanceCount==1) {
                        notifyStatus("pressBackward");
                        mainHandler.postDelayed(delayRunnable, 700);
                    } else {
                        if (Build.MODEL.equalsIgnoreCase("BRAVIA 2015") || Build.MODEL.equalsIgnoreCase("INFOCUS"))  {
                            mainHandler.postDelayed(delayRunnable, fastForwardMaxStep);
                        } else {
                            mainHandler.postDelayed(delayRunnable, fastForwardInterval);
                        }
                    }
                }
                Log.d(getLogcatTag(),"runnable_pressDownBackward");
            }
        };
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(getLogcatTag(),"runnable_pressUpUpUpUpUp");
                // Both seek flags are cleared here, whichever direction was active, before the seek
                // target is committed.
                mainHandler.removeCallbacks(backwardRunnable);
                sInstanceCount = 0;
                // Both flags clear before resuming, whichever scan was running.
                isFastForwarding = false;
                isLooped = false;
                resumeFromLastPosition();
            }
        };
        isFastForwarding = false;
        // Starts true, so progressRunnable does nothing until stopPlayback or
        // resumeFromLastPosition clears it.
        isSpeedSeeking = true;
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // isSpeedSeeking starts true, so this runnable does nothing until that flag is cleared.
                if (isSpeedSeeking) {
                    return;
                }
                // isLooped false moves the virtual position forward, true moves it back.
                if (!isLooped) {
                    int step;
                    if (seekMode == 3) {
                        // In seek mode 3 each tick moves playbackSpeed2 seconds, e.g. 2.0 gives a
                        // 2000 ms step. Other modes scale seekStepMs instead, e.g. 1000 ms at speed
                        // 4.0 gives 4000 ms.
                        step = (int) (playbackSpeed2 * 1000);
                    } else {
                        step = (int) (seekStepMs * playbackSpeed2);
                    }
                    Long pos = lastPosition + step;
                    // The forward position only grows: a zero step leaves it as it was.
                    if (pos > lastPosition) {
                        lastPosition = pos;
                    }
                    // Each forward tick announces fastForward; at 4x in mode 3 it moves 4,000 ms
                    // per 250 ms tick, 16 times real time.
                    notifyStatus("fastForward");
                } else {
                    int step;
                    if (seekMode == 3) {
                        step = (int) (playbackSpeed2 * 1000);
                    } else {
                        step = (int) (seekStepMs * playbackSpeed2);
                    }
                    Long pos = lastPosition - step;
                    if (pos > lastPosition) {
                        lastPosition = pos;
                    }
                    lastPosition = pos;
                    notifyStatus("backward");
                }
                // Past the end the target is clamped 10 s before it: a 3,600,000 ms duration gives
                // 3,590,000.
                if (lastPosition > getDuration()) {
                    lastPosition = getDuration() - 10000L;
                    // Without isStalled the scan ends by seeking there; with it the clamped value
                    // is reported, isFastForwarding stays set and no further tick is scheduled.
                    if (!isStalled) {
                        resumeFromLastPosition();
                    } else {
                        if (positionListener != null) positionListener.onPositionChanged(lastPosition);
                        isFastForwarding = true;
                    }
                } else if (lastPosition < 0) {
                    // Before the start the target becomes 1 ms, handled the same way.
                    lastPosition = (long) 1;
                    if (!isStalled) {
                        resumeFromLastPosition();
                    } else {
                        if (positionListener != null) positionListener.onPositionChanged(lastPosition);
                        isFastForwarding = true;
                    }
                } else {
                    // In range, the listener gets the virtual position and the next tick is
                    // normally 250 ms away.
                    if (positionListener != null) positionListener.onPositionChanged(lastPosition);
                    int time = 250;
                    if (seekMode == 2) {
                        // the delay shrinks as the key is held longer
                        switch (seekLevel) {
                            // seekLevel 0 example: a press count of 30 first exceeds 25 at index
                            // 2, giving 250 - 56 = 194 ms.
                            case 0 :
                                // The scan runs from the last index down and stops at the first step
                                // that the press count exceeds. Index 0 is never used, so a short hold
                                // keeps 250 ms.
                                for (int i=backwardSteps.length - 1; i>0; i--) {
                                    if (sInstanceCount> backwardSteps[i]) {
                                        time = time - (i*28);
                                        Log.d(getLogcatTag(), "postDelayed:" + time);
                                        break;
                                    }
                                }
                                break;
                            case 1 :
                                // With seekIntervals, a press count of 12 first exceeds 11 at index 4,
                                // giving 250 - 4*28 = 138 ms. Above 19 (index 7) it bottoms out at 54
                                // ms.
                                for (int i=seekIntervals.length - 1; i>0; i--) {
                                    if (sInstanceCount>seekIntervals[i]) {
                                        time = time - (i*28);
                                        Log.d(getLogcatTag(), "postDelayed:"+time);
                                        break;
                                    }
                                }
                        }
                        // The first press waits 701 ms, after the delay tables have been applied.
                        if (sInstanceCount==1) {
                            time = 701;
                        }
                        mainHandler.postDelayed(progressRunnable, time);
                    } else if (seekMode != 3 || !isStalled) {
                        mainHandler.postDelayed(progressRunnable, time);
                    }
                }
                // The overlay and position callbacks refresh on every tick, even at the bounds.
                updateDebugInfo();
            }
        };
        seekTime = 0L;
        bufferEndTime = 0L;
        // Default countdown length in seconds when showSpeedTestOverlay has not set one.
        bitrateKbps = 60;
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Without isHidden the runnable goes straight to debugReport.
                if (isHidden) {
                    if (durationView != null) {
                        durationView.setText("" + bitrateKbps);
                    }
                    // The player is started on the first tick only, while frameCount is still 0.
                    if (frameCount == 0) {
                        mediaPlayer.start();
                    }
                    frameCount = frameCount + 1;
                    // The count goes below 0 after 61 ticks from 60; that tick falls through to
                    // debugReport.
                    bitrateKbps = bitrateKbps - 1;
                    // With decoder 2, media info is read from the ijk player once per tick.
                    // Failures are only logged so the countdown keeps going.
                    if (getDecoder() == 2) {
                        try {
                            ijkPlayer.getMediaInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // One-second spacing per remaining count.
                    if (bitrateKbps >= 0) {
                        mainHandler.postDelayed(countdownRunnable, 1000);
                        return;
                    }
                }

                debugReport();
            }
        };
        urlList = new ArrayList<>();
        currentHost = "";
        speedTestRounds = DEFAULT_COUNT;
    }

    public MultiPlayer(Context context) {
        // The instance initializer has run by now, so mainHandler and the runnables exist for
        // init.
        super(context);
        // init runs before m3u8Parser is assigned, so init must not rely on m3u8Parser.
        init(context);
        m3u8Parser = null;
    }

    /**
     * A layout that hosts one of several player views. It also drives key-held seeking, position
     * polling, a start countdown and proxy-based bitrate switching through Runnables posted on the
     * main looper. The fields get their initial values in the instance initializer above, as with
     * MultiPlayer(Context).
     */
    public MultiPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        m3u8Parser = null;
    }

    // Used when a layout inflates the view (com.normedex.sdk.PlayerV2View's layout does).
    public MultiPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void bindPreparedListener() {
        VideoPlayer player = this.mediaPlayer;
        if (player != null) {
            // On prepare: clear pending flags, read the video size, reset stats, set the scan
            // step, arm the position horizon, announce, then take the retry, bookmark or plain
            // path.
            player.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MultiPlayer mediaPlayer, int runTime) {
                    Log.d(MultiPlayer.this.getLogcatTag(), "onPrepared");
                    // Clearing this lets updateDebugInfo send position changes again after a
                    // completion.
                    isPendingPause = Boolean.FALSE;
                    startPosition = 0L;
                    if (MultiPlayer.this.detached) {
                        Log.d(MultiPlayer.this.getLogcatTag(), "onPrepared isDetachedFromWindow = " + MultiPlayer.this.detached);
                        Log.d(MultiPlayer.this.getLogcatTag(), "onPrepared call  stopPlayback");
                        MultiPlayer.this.stopPlayback();
                        return;
                    }
                    MultiPlayer.this.updateDebugView();
                    videoWidth = MultiPlayer.this.getVideoWidth();
                    videoHeight = MultiPlayer.this.getVideoHeight();
                    // The size listener is bound again here as well as in setDecoder.
                    MultiPlayer.this.attachVideoSizeListener();
                    // Play time is measured from the prepare, not from the open.
                    MultiPlayer.this.resetStats();

                    // longer content gets a longer interval
                    seekStepMs = MultiPlayer.this.getDuration() > 3600000L ? 2500L : MultiPlayer.this.getDuration() < 600000L ? 250L : 1000L;
                    // A 45-minute title gets 1000 ms per tick, so at 8x in modes other than 3 each
                    // tick moves 8,000 ms.
                    positionReady = false;
                    MultiPlayer.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            positionReady = true;
                            // After 1.5 s the horizon is set 13 s past the current position, e.g.
                            // 120,000 gives 133,000; a position of 3 ms or less falls back to
                            // errorSeekPosition.
                            long position = MultiPlayer.this.getCurrentPosition() > 3L && positionReady
                                    ? MultiPlayer.this.getCurrentPosition()
                                    : errorSeekPosition;
                            totalDuration = position + 13000L;
                        }
                    }, 1500L);

                    MultiPlayer.this.notifyStatus("prepared");
                    startPosition = MultiPlayer.this.getCurrentPosition();
                    // Open stamp to elapsed ms: opened at T and prepared at T + 850 gives 850,
                    // shown as 0.85 s.
                    lastPositionTime = new Date().getTime() - lastPositionTime;
                    MultiPlayer.this.updateDebugInfo();
                    // after an error retry, seek back to where playback failed
                    if (isMuted) {
                        // Retry path: the retry flag is cleared and playback jumps back to the
                        // last recorded position.
                        Log.d(MultiPlayer.this.getLogcatTag(), "isOnErrorRetry");
                        isMuted = Boolean.FALSE;
                        long bookmarkPosition = errorSeekPosition;
                        // The seek happens only when the decoder already reports playing and has a
                        // duration; otherwise the plain path below runs.
                        if (MultiPlayer.this.mediaPlayer.isPlaying() && MultiPlayer.this.getDuration() > 1L) {
                            // The return after this skips the client's prepared callback, so a
                            // retry is invisible to it.
                            MultiPlayer.this.seekTo2(bookmarkPosition);
                            hasDuration = Boolean.TRUE;
                            isAbrWorker = Boolean.FALSE;
                            return;
                        }
                    } else if (isSeeking && MultiPlayer.this.getDuration() > 1L && bufferDuration > 1L) {
                        Log.d(MultiPlayer.this.getLogcatTag(), "isKeepBookmarkToPlayback");
                        isSeeking = false;
                        long bufferedDuration = bufferDuration;
                        if (MultiPlayer.this.getDuration() > 1L) {
                            Log.d(MultiPlayer.this.getLogcatTag(), "isKeepBookmarkToPlayback:" + bufferedDuration);
                            MultiPlayer.this.seekTo2(bufferedDuration);
                            MultiPlayer.this.setSpeedForPlayback(playbackSpeed);
                            // The saved speed is applied before the field is reset to 1.
                            playbackSpeed = 1.0F;
                            hasDuration = Boolean.TRUE;
                            isAbrWorker = Boolean.FALSE;
                            return;
                        }
                    } else {
                        // Plain path: the bookmark is cleared so a later switch does not reuse it.
                        Log.d(MultiPlayer.this.getLogcatTag(), "onErrorSeekTo 0");
                        bufferDuration = 0L;
                        isSeeking = false;
                    }

                    hasDuration = Boolean.TRUE;
                    isStarted.booleanValue();
                    // An isAbrWorker prepare is consumed once: the flag clears and the client is
                    // not told.
                    if (isAbrWorker) {
                        Log.d(MultiPlayer.this.getLogcatTag(), "isAbrWorker OnPreparedListener:" + isAbrWorker);
                        isAbrWorker = Boolean.FALSE;
                        return;
                    }
                    VideoPlayer.OnPreparedListener listener = onPreparedListener;
                    if (listener != null) {
                        // The client gets otherPlayer and the decoder type as its second argument.
                        listener.onPrepared(otherPlayer, MultiPlayer.this.getDecoder());
                    }
                }
            });
        }
    }

    private void bindSeekCompleteListener() {
        VideoPlayer player = this.mediaPlayer;
        if (player != null) {
            player.setOnSeekCompleteListener(new VideoPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(int position) {
                    Log.d(MultiPlayer.this.getLogcatTag(), "OnSeekComplete");
                    // While isAbrWorker is set the seek-complete is ignored, so lastSeekTime keeps
                    // its start stamp.
                    if (isAbrWorker) {
                        Log.d(MultiPlayer.this.getLogcatTag(), "isAbrWorker OnSeekCompleteListener:" + isAbrWorker);
                        return;
                    }
                    // The seek start stamp (seekTo2) is replaced by the time elapsed since it, so it
                    // only means a duration after this line.
                    lastSeekTime = System.currentTimeMillis() - lastSeekTime;
                    MultiPlayer.this.notifyStatus("seekCompleted");
                    MultiPlayer.this.updateDebugInfo();

                    VideoPlayer.OnSeekCompleteListener listener = onSeekCompleteListener;
                    if (listener != null) {
                        listener.onSeekComplete(position);
                    }
                }
            });
        }
    }

    public boolean isPendingStart() {
        return this.pendingStart;
    }

    public Boolean isHighResolution() {
        // True only for widths of exactly 640 or 800 px; updateDebugInfo shows the subtitle bar
        // only then in compact mode.
        return this.videoWidth == 640 || this.videoWidth == 800;
    }

    public boolean isPaused() {
        // playState must be non-null here, or this call throws.
        return this.playState.equalsIgnoreCase("pause");
    }

    public Boolean isPlaying2() {
        if (this.mediaPlayer != null) {
            return Boolean.valueOf(this.mediaPlayer.isPlaying());
        }
        return false;
    }

    public Boolean isPrepared() {
        // Reports the decoder's isBuffering() value, false without a decoder; seekTo2 uses it as
        // its gate.
        if (this.mediaPlayer != null) {
            return Boolean.valueOf(this.mediaPlayer.isBuffering());
        }
        return false;
    }

    public void pause() {
        Log.d(getLogcatTag(), "pause");
        if (this.mediaPlayer != null) {
            // During a scan, pause ends the scan and resumes at the virtual position instead of
            // pausing.
            if (this.mediaPlayer.isPlaying() && this.playbackSpeed2 != 1.0f) {
                resumeFromLastPosition();
                return;
            }
            // The stamp is taken only while playing, so pausing twice does not restart the pause
            // time.
            if (this.mediaPlayer.isPlaying()) {
                this.cachedDuration = System.currentTimeMillis();
            }
            this.mediaPlayer.pause();
        }
        // Polling stops so no positionChange arrives while paused.
        this.mainHandler.removeCallbacks(this.positionRunnable);
        notifyStatus("pause");
        updateDebugInfo();
    }

    public float getSpeedWithDefaults() {
        // Resets both mode-3 speeds to 10 and 30, then posts a backward press tick.
        this.frameWidth = 10;
        this.fastSeekStep = 30;
        return scheduleProgressUpdate();
    }

    public float getSeekSpeedWithDefaults() {
        // Same reset, then a forward press tick.
        this.frameWidth = 10;
        this.fastSeekStep = 30;
        return scheduleSeekUpdate();
    }

    public void release() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
    }

    public void reset() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
        }
    }

    // The fake ABR controller's speed-up and speed-down callbacks (MultiPlayerListener) land in
    // these two.
    public Boolean handleSpeedUp() {
        abrMode.booleanValue();
        return Boolean.FALSE;
    }

    public Boolean handleSpeedDown() {
        abrMode.booleanValue();
        return Boolean.FALSE;
    }

    public void showMediaInfo() {
        getDecoder();
        Log.d(getLogcatTag(), "showMediaInfo      ");
        // Each decoder type shows info only when its matching engine exists; other types do
        // nothing. The players' mute() is the call that refreshes their media-info text.
        if (getDecoder() == 2 && ijkPlayer != null) {
            ijkPlayer.mute();
        }

        if (getDecoder() == 4 && ijkHelper != null) {
            ijkHelper.mute();
        }

        getDecoder();
        if (getDecoder() == 6 && ijkAudioPlayer != null) {
            ijkAudioPlayer.mute();
        }
    }

    public void start2() {
        Log.d(getLogcatTag(), "start");
        // A detached view stops playback instead of starting.
        if (this.detached) {
            Log.d(getLogcatTag(), "start isDetachedFromWindow = " + this.detached);
            Log.d(getLogcatTag(), "start call  stopPlayback");
            stopPlayback();
            return;
        }
        // Restarts position polling before anything else, so every path below has it running.
        this.mainHandler.removeCallbacks(this.positionRunnable);
        this.mainHandler.post(this.positionRunnable);
        // With isAbrEnabled set only the decoder is restarted and none of the checks below run.
        if (this.isAbrEnabled) {
            Log.d(getLogcatTag(), "isAbrWorker start:" + this.isAbrEnabled);
            resetState();
            Log.d(getLogcatTag(), "isAbrWorker call start");
            return;
        }
        // Start during a scan ends the scan at the virtual position.
        if (this.playbackSpeed2 != 1.0f) {
            resumeFromLastPosition();
            return;
        }
        // Already playing: start is announced again and the decoder is not touched; mediaPlayer
        // must be non-null here.
        if (this.mediaPlayer.isPlaying()) {
            if (updateDebugView() && this.debugView != null) {
                String debugInfo = this.debugView.getText().toString() + "\nalready start(), return;";
                this.debugView.setText(debugInfo);
            }
            Log.d(getLogcatTag(), "already start(), return;");
            notifyStatus("start");
            updateDebugInfo();
            return;
        }
        this.lastPositionTime = new Date().getTime();
        this.bufferStart = new Date().getTime();
        // Other decoder views are released before this one starts.
        releaseDecoders();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.unmute();
            // isPrepared is cleared; resetState then zeroes the error codes and starts the
            // decoder.
            this.isPrepared = Boolean.FALSE;
            resetState();
        }
        notifyStatus("start");
        updateDebugInfo();
    }

    public void forceStopPlayback() {
        // Clears restartPending, then runs the normal stop.
        this.restartPending = false;
        stopPlayback();
    }

    public void stopPlayback() {
        Log.d(getLogcatTag(), "stopPlayback");
        // All four press runnables are removed first so no pending release seeks after the stop.
        this.mainHandler.removeCallbacks(this.fastForwardReleaseRunnable);
        this.mainHandler.removeCallbacks(this.fastForwardRunnable);
        this.mainHandler.removeCallbacks(this.delayRunnable);
        this.mainHandler.removeCallbacks(this.backwardRunnable);
        this.playbackSpeed2 = 1.0F;
        // Clearing this lets progressRunnable work on the next scan.
        this.isSpeedSeeking = Boolean.FALSE;
        this.mainHandler.removeCallbacks(this.progressRunnable);
        // Marks the player unprepared, which disables setAspectMode and the scan schedulers until
        // the next prepare.
        this.hasDuration = Boolean.FALSE;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
        }
        releaseController();
        this.mainHandler.removeCallbacks(this.positionRunnable);
        // -1 marks the size unknown until the next size callback.
        this.videoWidth = -1;
        this.videoHeight = -1;
        // With isAbrEnabled set the stop is not announced and ABR is not released.
        if (this.isAbrEnabled) {
            Log.d(getLogcatTag(), "isAbrWorker stopPlayback:" + this.isAbrEnabled);
            return;
        }
        releaseFakeAbr();
        notifyStatus("stop");
        updateDebugInfo();
    }

    public void releaseRenderer() {
        IjkVideoView ijkVideoView = null;
        // Only the three ijk-based views have an IjkVideoView; for any other decoder the call only
        // logs.
        if (this.mediaPlayer == ijkPlayer) {
            ijkVideoView = this.ijkPlayer.getIjkVideoView();
        } else if (this.mediaPlayer == ijkHelper) {
            ijkVideoView = this.ijkHelper.getIjkVideoView();
        } else if (this.mediaPlayer == this.ijkAudioPlayer) {
            ijkVideoView = this.ijkAudioPlayer.getIjkVideoView();
        } else {
            Log.d(getLogcatTag(), "not support ");
            return;
        }

        // The render view is released without stopping the underlying player.
        ijkVideoView.releaseWithoutStop();
    }

    public void updateDebugInfo() {
        // Position work runs only with a real position while playing.
        if (getCurrentPosition() > 0L && isPlaying2()) {
            // A position equal to the last recorded one is not sent: ticks at 5000, 5000 and 5250
            // send 5000 and 5250.
            if (this.seekListener != null && getCurrentPosition() != this.errorSeekPosition) {
                if (this.mediaPlayer != null && this.mediaPlayer.isPlaying() && !this.isPendingPause) {
                    this.seekListener.onPositionChange(this.otherPlayer, getCurrentPosition());
                }
            }

            long currentPosition = getCurrentPosition();
            // The recorded position doubles as the bookmark that onPrepared returns to after an
            // error retry.
            this.errorSeekPosition = currentPosition;
            // The 13 s horizon follows the position only after the 1.5 s delay in onPrepared has
            // set positionReady.
            if (currentPosition > 3L && this.positionReady) {
                this.totalDuration = currentPosition + 13000L;
            }
        }

        // durationView and subtitleView must exist, since both are used without null checks.
        subtitleView.setVisibility((compactMode && isHighResolution()) ? View.VISIBLE : View.GONE);

        subtitleView.post(new Runnable() {
            @Override
            public void run() {
                durationView.setText("");
            }
        });

        // The text is rebuilt on each call while debug mode is on and written through post.
        if (updateDebugView() && this.debugView != null) {
            SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
            String b = f.format(new Date());
            StringBuilder sb = new StringBuilder();
            sb.append(getDecoderName());
            sb.append("\ntime: ").append(b);
            sb.append("\nseek speed:").append(getSpeedForSeek());
            sb.append(", playback speed:").append(getSpeedForPlayback());
            // Shown as minutes:seconds without zero padding: 3,725,000 ms reads 62:5.
            sb.append("\ngetDuration:").append(getDuration() / 60000L + ":" + getDuration() % 60000L / 1000L);
            sb.append("\ncurrentPosition(time) :").append(getCurrentPosition() / 60000L + ":" + getCurrentPosition() % 60000L / 1000L);
            sb.append("\ncurrentPosition(sec.) :").append(getCurrentPosition() / 1000L);
            sb.append("\nplayer on playing total time :").append(getPlayerOnPlayingTime() / 1000L).append(" sec. | ").append(getPlayerOnPlayingTime() / 60000L).append(":").append(getPlayerOnPlayingTime() % 60000L / 1000L);
            // fakeCurrentPosition is the virtual scan position, -1 after a seekTo2.
            sb.append("\nfakeCurrentPosition:").append(this.lastPosition);
            sb.append("\nonErrorSeekTo:").append(this.errorSeekPosition);
            sb.append("\nbufferingPercent:").append(this.bufferCount);
            sb.append("\nVideoSize:").append(this.videoWidth + ", " + this.videoHeight);
            sb.append("\nWindowsSize:").append(this.windowWidth + ", " + this.windowHeight);
            sb.append("\nget Url from server:").append(this.bufferPosition / 1000.0F + " 秒");
            sb.append("\nexternal m3u8 parser :").append(this.bufferedPosition / 1000.0F + " 秒");
            sb.append("\nonPrepared:").append(this.lastPositionTime / 1000.0F + " 秒");
            sb.append("\nrendering Start:").append(this.bufferStart / 1000.0F + " 秒");
            sb.append("\nonAction to show video:").append(this.lastSeekTime / 1000.0F + " 秒");

            if (this.fakeAbrController != null) {
                sb.append("\nmAbrListener.isSpeedLock():" + this.fakeAbrController.getForceLowBitrate());
            }

            String debugText = sb.append("\n").append(this.playState).toString();

            // debugText is effectively final, so the posted runnable can capture it.
            this.debugView.post(new Runnable() {
                @Override
                public void run() {
                    debugView.setText(debugText);
                }
            });

            if (this.mediaPlayer != null) {
                try {
                    if (!isHidden) {
                        this.mediaPlayer.mute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Boolean updateTrafficVisibility() {
        // trafficTracking is unboxed, so it must be non-null.
        if (this.trafficView != null) {
            this.trafficView.setVisibility(getTrafficTrackerMode() ? View.VISIBLE : View.GONE);
        }
        return getTrafficTrackerMode();
    }

    public void clearCurrentPath() {
        // With the title empty, setDecoder does not reopen anything on a new decoder, unless the
        // proxy path supplies a URL.
        this.mediaTitle = "";
    }

    public void releaseRenderView() {
        // For the three ijk-based decoders: the media player goes to PlayerHolder.hold, the render
        // view is detached, and a callback later calls letGo and stopPlayer on the player it is
        // handed.
        int type = getDecoder();
        IjkVideoView ijk = null;

        switch (type) {
            case 2:
                if (ijkPlayer != null) ijk = ijkPlayer.getIjkVideoView();
                break;
            case 4:
                if (ijkHelper != null) ijk = ijkHelper.getIjkVideoView();
                break;
            case 6:
                if (ijkAudioPlayer != null) ijk = ijkAudioPlayer.getIjkVideoView();
                break;
            default:
                break;
        }

        if (ijk == null) {
            return;
        }
        org.dync.ijkplayerlib.widget.util.PlayerHolder.hold(getContext(), ijk.getMediaPlayer());
        ijk.setRenderView(null);
        org.dync.ijkplayerlib.widget.util.PlayerHolder.handTo(new org.dync.ijkplayerlib.widget.util.PlayerCallbacks.OnHeldPlayerListener() {
            @Override
            public void onHeldPlayer(tv.danmaku.ijk.media.player.IMediaPlayer imp) {
                org.dync.ijkplayerlib.widget.util.PlayerHolder.letGo(MultiPlayer.this.getContext());
                stopPlayer(imp);
            }
        });
    }

    public Boolean getAbrMode() {
        return abrMode;
    }

    public int getCurrentAspectRatio() {
        return aspectMode;
    }

    public long getCurrentPosition() {
        try {
            if (this.mediaPlayer != null) {
                return this.mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public Boolean getDebugMode() {
        return isDebugMode;
    }

    public int getDecoder() {
        // -1 without a selected decoder, so comparisons against any real type fail.
        return mediaPlayer != null ? decoderType : -1;
    }

    public String getDecoderName() {
        int decoder = getDecoder();
        switch (decoder) {
            case 1:
                return "DECODER_NATIVE";
            case 2:
                return "DECODER_IJK";
            case 3:
                return "DECODER_VLC";
            case 4:
                return "DECODER_EXO";
            case 6:
                return "DECODER_EXO_TEXTURE";
            // Type 5 has no label and gets an empty string, like unknown types.
            default:
                return "";
        }
    }

    /** Traffic tracker mode (get/setTrafficTrackerMode); unboxed by updateTrafficVisibility. */
    private Boolean trafficTracking = false;

    public String getDefaultM3u8ParserPrefKeyUserSetResolution() {
        // The key the next M3U8Parser is built with.
        return lastBitrateKey;
    }

    public void setDefaultM3u8ParserPrefKeyUserSetResolution(String cur_QualityIndex) {
        lastBitrateKey = cur_QualityIndex;
    }

    @Override
    public void onDetachedFromWindow() {
        Log.d(getLogcatTag(), "onDetachedFromWindow");
        // Stops the traffic monitor and releases ABR; the decoder itself keeps running until open,
        // start2 or onPrepared sees detached.
        releaseDecoderHelper();
        releaseFakeAbr();
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared after the super call so the view is fully attached first.
        detached = false;
    }

    public String getDecoderNameForOthers() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDecoderName();
        }
        return "unknown";
    }

    public String getDecoderVersion() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDecoderVersion();
        }
        return "unknown";
    }

    public long getDuration() {
        // 0 without a decoder, so the completion checks then take their error branch.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }


    public long getLastPosition() {
        // The bookmark onPrepared uses after a path or decoder switch.
        return bufferDuration;
    }

    public String getLogcatTag() {
        String tag = "MultiPlayer";
        String url = sourceUrl;
        // Without a setLogcatTag value the tag is plain "MultiPlayer".
        if (url != null && !url.isEmpty()) {
            tag += "-" + url;
        }
        return tag;
    }

    public String getMacAddress() {
        return audioTrackLabel;
    }

    public RelativeLayout.LayoutParams getPlayerLayoutParams() {
        return mediaPlayer != null ? (RelativeLayout.LayoutParams) mediaPlayer.getLayoutParams() : null;
    }

    public long getPlayerOnPlayingTime() {
        // Play time is wall time since resetStats minus paused time; started 60,000 ms ago with a
        // past 10,000 ms pause and paused again for the last 5,000 gives 45,000.
        long endTime = System.currentTimeMillis() - endPosition - lastBufferTime;
        long currentTime = System.currentTimeMillis();
        endTime -= bytesRead;
        // audioBytes and cachedDuration act as open stamps: while set, the time since them is also
        // subtracted.
        if (audioBytes > 0) {
            endTime -= (currentTime - audioBytes);
        }
        if (cachedDuration > 0) {
            endTime -= (currentTime - cachedDuration);
        }
        lastFrameTime = endTime + lastUpdateTime;
        return lastFrameTime;

    }

    public String getPlayerStatus() {
        return playState;
    }

    public int getPressSeekMode() {
        return seekMode;
    }

    public float getSpeedForPlayback() {
        return mediaPlayer != null ? mediaPlayer.getSpeed() : 0;
    }

    public float getSpeedForSeek() {
        // The scan multiplier, 1 when no scan runs; press modes 1 and 2 compare it with 2.
        return playbackSpeed2;
    }

    public String getSubTitle() {
        // Empty until startSpeedTest(TextView, ...) creates a controller.
        if (subtitleController != null) {
            return subtitleController.getCurrentText();
        }
        return "";
    }

    public Boolean getTrafficTrackerMode() {
        return trafficTracking;
    }

    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    public String getVideoPath() {
        // The proxy's source URL only with ABR mode and a stalled open; otherwise mediaTitle, so
        // abrMode must be non-null.
        if (abrMode && isStalled) {
            return RealAbrProxy.getInstance().getSourceUrl();
        } else if (!abrMode) {
            return mediaTitle;
        } else {
            return mediaTitle;
        }
    }

    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getpressCountSpeed() {
        return seekLevel;
    }

    @Deprecated
    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        // Receives the notifyStatus strings, subject to the ABR filter.
        urlListener = listener;
    }

    public void setOnGetVideoUrlFromServerTime(long time) {
        // These three setters only store timings that the debug overlay shows in seconds.
        bufferPosition = time;
    }

    public void setOnExternalParserM3u8Time(long time) {
        bufferedPosition = time;
    }

    public void setOnChannelChangeTime(long time) {
        lastSeekTime = time;
    }

    public void releaseFakeAbr() {
        // Clearing the field makes repeat calls do nothing.
        if (fakeAbrController != null) {
            fakeAbrController.release();
            fakeAbrController = null;
        }
    }


    public void debugReport() {
        Log.d(getLogcatTag(), "doDebugReport");
        // Only decoder 2 produces a report; any other decoder gets onChartCleared at once.
        if (getDecoder() == 2) {
            // isHidden is set so updateDebugInfo does not call mute on the stopped decoder.
            isHidden = true;
            mediaPlayer.stop();
            releaseDecoders();
            Log.d(getLogcatTag(), "doDebugReport - stopPlayback");
            // Waits 1.1 s before reading the cache lists and building the chart.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Turning tracking off stops the traffic monitor.
                    setTrafficTrackerMode(Boolean.FALSE);
                    if (infoView != null) {
                        infoView.setVisibility(GONE);
                    }
                    if (trafficView != null) {
                        trafficView.setVisibility(GONE);
                    }
                    Log.d(getLogcatTag(), "doDebugReport - Runnable");
                    ArrayList<Double> vCacheDurationList = ijkPlayer.getVCacheDurationList();
                    ArrayList<Double> aCacheDurationList = ijkPlayer.getACacheDurationList();
                    ijkPlayer.getVCacheBytesList();
                    ijkPlayer.getACacheBytesList();

                    // a chart is only drawn once enough cache samples were collected
                    if (aCacheDurationList.size() > 9) {
                        // A chart needs at least 10 audio cache samples.
                        List<double[]> tvDataList = new ArrayList<double[]>();
                        List<double[]> voiceDataList = new ArrayList<double[]>();
                        double[] tvData = new double[vCacheDurationList.size()];
                        for (int i = 0; i < tvData.length; i++) {
                            tvData[i] = (double) i;
                        }
                        // The index series is added four times, paired by position with the y
                        // series.
                        tvDataList.add(tvData);
                        tvDataList.add(tvData);
                        tvDataList.add(tvData);
                        tvDataList.add(tvData);

                        int lowVideoDurationCount = 0;
                        int midVideoDurationCount = 0;
                        int highVideoDurationCount = 0;

                        double[] tvSizeData = new double[vCacheDurationList.size()];
                        for (int j = 0; j < tvSizeData.length; j++) {
                            double videoDuration = (vCacheDurationList.get(j) / 1000.0);
                            tvSizeData[j] = videoDuration;
                            // The bandwidth fields are reused as the max and min of cache
                            // durations in seconds; the chart's top is max plus 1.
                            if (videoDuration >= mAverageBandwidth) {
                                mAverageBandwidth = videoDuration;
                            }
                            if (videoDuration <= mLastBandwidth) {
                                mLastBandwidth = videoDuration;
                                if (videoDuration < 0) {
                                    mLastBandwidth = 0;
                                }
                            }

                        }
                        voiceDataList.add(tvSizeData);

                        double[] voiceSizeData = new double[vCacheDurationList.size()];
                        for (int j = 0; j < voiceSizeData.length; j++) {
                            double audioDuration = (aCacheDurationList.get(j) / 1000.0);
                            voiceSizeData[j] = audioDuration;
                            // Audio cache buckets: under 5 s low, 5 up to 9 s mid, everything else
                            // high, so 3.2 is low, 7.0 mid and 9.0 high; negatives also count as
                            // high.
                            if (audioDuration >= 0 && audioDuration < 5.0) {
                                lowVideoDurationCount++;
                            } else if (audioDuration >= 5.0 && audioDuration < 9.0) {
                                midVideoDurationCount++;
                            } else {
                                highVideoDurationCount++;
                            }
                            if (audioDuration >= mAverageBandwidth) {
                                mAverageBandwidth = audioDuration;
                            }
                            if (audioDuration <= mLastBandwidth) {
                                mLastBandwidth = audioDuration;
                                if (audioDuration < 0) {
                                    mLastBandwidth = 0;
                                }
                            }
                        }
                        voiceDataList.add(voiceSizeData);
                        ChartBuilder builder = new ChartBuilder(getContext());

                        Calendar dateTime = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String strDate = simpleDateFormat.format(dateTime.getTime());

                        chart = builder.createChart(new String[]{"影像", "聲音"}, tvDataList, voiceDataList, 0, vCacheDurationList.size() + 1, 0,
                                mAverageBandwidth + 1.0, "測試結果 (" + strDate + ")" + "(" + deviceModel + "," + Build.MODEL + ")(" + audioTrackLabel + "/" + com.normedex.sdk.utils.UserAgentUtils.getUserAgent(getContext()) + ")");
                        chart.setDrawingCacheEnabled(true);
                        // The chart is built every time but added to the layout only when the
                        // content is not audio-only.
                        if (!isAudioOnly) {
                            addView(chart);
                        }
                        isTracking = false;
                        // The lists are cleared after use so the next report starts empty.
                        ijkPlayer.clearCacheLists();

                        Log.d(getLogcatTag(), "doDebugReport - addView");
                        ChartListener listener = chartListener;
                        if (listener != null) {
                            listener.onChartUpdated(chart, lowVideoDurationCount, midVideoDurationCount, highVideoDurationCount);
                        }

                    } else {
                        isTracking = false;
                        ijkPlayer.clearCacheLists();
                        ChartListener listener = chartListener;
                        if (listener != null) {
                            listener.onChartCleared();
                        }
                    }
                }
            }, 1100);
        } else {
            if (chartListener != null) {
                chartListener.onChartCleared();
            }
        }
    }

    public void onError() {
        // Stops the decoder without a null check and stops position polling.
        mediaPlayer.stop();
        mainHandler.removeCallbacks(positionRunnable);

        // the first error triggers one retry, a second one is reported
        if (!isMuted) {
            // First error: marks a retry, records the decoder type and codes 999 and -999,
            // announces onErrorRetry, then restarts unless the filter takes over.
            isMuted = Boolean.TRUE;
            errorType = decoderType;
            retryCount = 999;
            errorExtra = -999;
            notifyStatus("onErrorRetry");
            updateDebugInfo();
            if (eventFilter != null) {
                // A filter returning true keeps the retry flag set but skips the restart, and the
                // codes become 888 and -888.
                if (eventFilter.onEvent(decoderType, retryCount, errorExtra)) {
                    retryCount = 888;
                    errorExtra = -888;
                    return;
                }
            }
            // The start comes 1 s later; onPrepared then sees the retry flag and seeks back to
            // errorSeekPosition.
            restartPlayer();
        } else {
            // A second error before any prepare clears the flag goes to the client with the stored
            // codes.
            notifyStatus("error");
            updateDebugInfo();
            if (onErrorListener != null) {
                onErrorListener.onError(errorType, retryCount, errorExtra);
            }
        }
    }

    // Mirror of speedUp for the backward key (.2 and .5 call it): isLooped set means backward.
    public float speedUpBackward() {
        // No decoder: nothing changes and 1 is returned.
        if (mediaPlayer != null) {
            if (playbackSpeed2 == 1.0f) {
                lastPosition = getCurrentPosition();
            }
            float nextSpeed;
            // During a forward scan this halves toward 1x, e.g. 8x, 4x, 2x, then the scan ends at
            // the resume point.
            if (!isLooped && playbackSpeed2 != 1.0f) {
                nextSpeed = playbackSpeed2 / 2;
                if (nextSpeed == 1.0f) {
                    resumeFromLastPosition();
                    return 1.0f;
                }
            } else {
                // Otherwise it doubles and the scan runs backward; a doubling past 128 ends the
                // scan.
                nextSpeed = playbackSpeed2 * 2;
                if (nextSpeed > 128) {
                    resumeFromLastPosition();
                    return 1.0f;
                }
                isLooped = Boolean.TRUE;
            }
            playbackSpeed2 = nextSpeed;
            mainHandler.removeCallbacks(progressRunnable);
            mainHandler.post(progressRunnable);
            return playbackSpeed2;

        }
        return 1.0f;
    }

    public void setAbrMode(boolean enableMode) {
        // Read by openVideo and getVideoPath; setting it does not reopen the current path.
        abrMode = enableMode;
    }

    public void setAbrTrafficRatioCheckMode(int cpuMode) {
        abrLevel = cpuMode;
    }
    public void setAllPlayerLayoutParams(RelativeLayout.LayoutParams params) {
        if (ijkPlayer != null) {
            ijkPlayer.setLayoutParams(params);
        }
        if (androidPlayer != null) {
            androidPlayer.setLayoutParams(params);
        }
        if (ijkHelper != null) {
            ijkHelper.setLayoutParams(params);
        }
        if (androidHelper != null) {
            androidHelper.setLayoutParams(params);
        }
        if (ijkAudioPlayer != null) {
            ijkAudioPlayer.setLayoutParams(params);
        }
        // One params object is shared by all five views, then a layout pass is requested.
        requestLayout();
    }

    public void setAspectRatio(int aspectMode) {
        // Uses the measured view size rather than the screen size.
        setAspectMode(aspectMode, false);
    }

    public void setCrazySeek(boolean enableMode) {
        isCrazySeekEnabled = enableMode;
        if (mediaPlayer != null) {
            if (isCrazySeekEnabled) {
                // The chain starts after 800 ms and only for media longer than 1 s; turning it off
                // removes the pending tick.
                if (mediaPlayer.getDuration() > 1000) {
                    postDelayed(seekRunnable, 800L);
                }
            } else {
                removeCallbacks(seekRunnable);
            }
        }
    }

    public void setDebugMode(Boolean debugMode) {
        isDebugMode = debugMode;
        // Debug mode also switches traffic tracking on or off.
        setTrafficTrackerMode(debugMode);
        if (mediaPlayer != null) {
            mediaPlayer.setDebugMode(debugMode);
        }
    }

    public void setDecoder(int decoderType) {
        Log.d("MultiPlayer", "setDecoder: " + decoderType);
        // Type 5 needs API 26; below that the call returns without any change.
        if (decoderType == 5
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d("MultiPlayer", "NOT SUPPORT DECODER_NATIVE_TEXTURE");
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setDebugMode(false);
        }
        // Switching after a prepare: the old decoder is restarted, isSeeking set, its speed saved
        // for the new decoder's onPrepared, and then it is stopped.
        if (mediaPlayer != null && hasDuration) {
            resetState();
            isSeeking = true;
            playbackSpeed = getSpeedForPlayback();
            mediaPlayer.stop();
        }
        // Types: 1 native, 2 ijk, 4 ijkHelper, 5 native texture, 6 ijk audio; 3 keeps the current
        // decoder, and anything else clears it.
        switch (decoderType) {
            case 2:
                mediaPlayer = ijkPlayer;
                break;
            case 3:
                // keeps the current player
                break;
            case 4:
                mediaPlayer = ijkHelper;
                break;
            case 1:
                mediaPlayer = androidPlayer;
                break;
            case 5:
                mediaPlayer = androidHelper;
                break;
            case 6:
                mediaPlayer = ijkAudioPlayer;
                break;
            default:
                mediaPlayer = null;
                break;
        }
        // decoderType changes even for type 3 or unknown types.
        this.decoderType = decoderType;
        if (mediaPlayer != null) {
            mediaPlayer.setDebugMode(getDebugMode());
        }
        // The new decoder needs every wrapper bound; prepared and video-size are bound separately
        // from initMediaPlayerListener.
        bindPreparedListener();
        initMediaPlayerListener();
        updateDebugView();
        attachVideoSizeListener();
        // Updated only after all bindings are done.
        currentDecoderType = decoderType;
        notifyStatus("changeDecoder");
        // The current path is reopened through the direct path, even for m3u8 URLs.
        if (getVideoPath() != null && !getVideoPath().equalsIgnoreCase("")) {
            setVideoPath(getVideoPath());
        }
        // start2 runs on every switch, so switching decoders restarts playback.
        start2();
    }

    /**
     * Binds the event listeners of the current decoder (setDecoder binds the prepared and
     * video-size listeners itself); each binder skips a null mediaPlayer.
     */
    private void initMediaPlayerListener() {
        // Seek-complete, buffering, completion, error and info are bound in that order.
        bindSeekCompleteListener();
        setupBufferingListener();
        setupCompletionListener();
        setupErrorListener();
        setupInfoListener();
    }

    public void setDisplay(SurfaceHolder value) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(value);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void setLogcatTag(String LogcatTag) {
        // The value also becomes the playlist URL testBandwidth downloads.
        sourceUrl = LogcatTag;
    }

    public void setMacAddress(String macAddress) {
        // Null is ignored and keeps the previous label.
        if (macAddress != null) {
            audioTrackLabel = macAddress;
        }
    }

    public void setMediaCodecEnabled(Boolean enableMode) {
        // Sets isAbrWorker, which hides decoder callbacks from clients until the next prepare
        // clears it.
        isAbrWorker = enableMode;
    }

    public void setOnBufferingUpdateListener(VideoPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(VideoPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(VideoPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnErrorRetryListener(EventFilter listener) {
        eventFilter = listener;
    }

    public void setOnInfoListener(VideoPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPlayerSizeChangedListener(VideoPlayer.OnMetadataListener listener) {
        onMetadataListener = listener;
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        seekListener = listener;
    }

    public void setOnPreparedListener(VideoPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnRemoveSmallWindowListener(VideoPlayer.OnStateChangeListener listener) {
        // stopPlayer hands held players to this listener instead of stopping them itself.
        onStateChangeListener = listener;
    }

    public void setOnSeekCompleteListener(VideoPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnSeekToPositionListener(PositionListener listener) {
        // Receives virtual scan positions, not decoder positions.
        positionListener = listener;
    }

    public void setOnStatusCallbackListener(ChartListener listener) {
        chartListener = listener;
    }

    public void setOnVideoSizeChangedListener(VideoPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setPlayerFocusable(boolean focusable) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayerFocusable(focusable);
        }
    }

    public void setPressSeekMode(int pressCountMode) {
        // Values outside 0 to 3 leave press ticks without speed changes, though the release
        // runnables still fire.
        seekMode = pressCountMode;
    }

    public void setProjectNum(String value) {
        if (value != null) {
            Log.debug(getLogcatTag(), " setProjectNum: " + value);
            deviceModel = value;
            // For one project code the countdown and speed-test views are removed; each removal is
            // guarded by its own try.
            if (deviceModel.equalsIgnoreCase("LTAGP00")) {
                try {
                    removeView(durationView);
                    Log.debug(getLogcatTag(), " projectNum = " + value + ", remove txt_Traffic ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    removeView(infoView);
                    Log.debug(getLogcatTag(), " projectNum = " + value + ", remove txt_speedTest ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRetryVideoPath(String uri) {
        // Acts only while an error retry is pending: opens the new path directly, then restarts
        // after 1 s.
        if (isMuted) {
            Log.d(getLogcatTag(), "setRetryVideoPath");
            setVideoPath(uri);
            restartPlayer();
        }
    }

    public void setSpeedForPlayback(@FloatRange(from = 0.2, to = 2.0) float speed) {
        // Only on API 23 and above; lower levels ignore the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                Log.d("MultiPlayer", "setSpeedForPlayback: " + speed);
                // Speeds below 0.2 become 1; values above 2.0 pass through, since the annotation
                // does not enforce its range.
                if (speed < 0.2) {
                    speed = 1f;
                    Log.d("MultiPlayer", "setSpeedForPlayback fixed to : " + speed);
                }
                mediaPlayer.setSpeed(speed);
            }
        }
    }

    public void setTrafficTrackerMode(Boolean setTrafficTrackerMode) {
        trafficTracking = setTrafficTrackerMode;
        // The Boolean is unboxed here, so null throws; true replaces any running monitor and false
        // stops it.
        if (setTrafficTrackerMode) {
            setupTrafficMonitor();
        } else {
            releaseDecoderHelper();
        }
        updateTrafficVisibility();
    }

    public void setVideoPath(String path) {
        // Always takes the direct path, since stalled is false.
        openVideo(path, false);
    }

    @Deprecated
    public void setVideoURI(Uri path) {
        // Resets stats and timestamps like the direct path but leaves mediaUrl and openTimestamp
        // unchanged; every exception from the decoder is printed and swallowed.
        if (path != null && !path.toString().equalsIgnoreCase("")) {
            mediaTitle = path.toString();
            resetStats();
            lastPositionTime = new Date().getTime();
            bufferStart = new Date().getTime();
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.setVideoURI(path);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setpressCountSpeed(int level) {
        // 0 picks backwardSteps and 1 seekIntervals for the mode-2 delay; other values keep 250
        // ms.
        seekLevel = level;
    }

}
