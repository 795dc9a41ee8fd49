package com.normedex.lib.player;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.normedex.lib.player.abr.fake.FakeAbrController;
import com.normedex.lib.player.abr.real.RealAbrProxy;
import com.normedex.lib.player.android.NativePlayerView;
import com.normedex.lib.player.android.NativeVideoPlayer;
import com.normedex.lib.player.ijk.IjkAudioPlayer;
import com.normedex.lib.player.ijk.IjkPlayerView;
import com.normedex.lib.player.ijk.IjkVideoPlayer;
import com.normedex.lib.player.util.M3U8Parser;
import com.normedex.lib.player.util.SubtitleController;
import com.normedex.lib.utils.Log;
import java.util.ArrayList;
import java.util.HashMap;
import media.BasePlayer2;

public class MultiPlayer extends RelativeLayout {

    public interface PositionListener {
        void onPositionChanged(Long position);
    }

    public interface OnPositionChangeListener {
        void onPositionChange(MultiPlayer player, Long position);
    }

    public interface ChartListener {
        void onChartCleared();

        void onChartUpdated(org.achartengine.GraphicalView chart, int seriesIndex, int value, int maxValue);
    }

    public interface OnStatusChangeListener {
        void onStatusChange(String status);
    }

    // Lets external logic intercept player events; returns true to consume the event.
    public interface EventFilter {
        boolean onEvent(int action, int event, int index);
    }

    // =========================================================================
    // Constants: Event Names
    // =========================================================================
    public static final String EVENT_PRESS_FAST_FORWARD = "pressFastForward";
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
    /**
     * Kept so the state values stay 0 to 5 with no gap; code that compares or stores these ints
     * would shift meaning if 2 were removed and the later states renumbered.
     */
    @Deprecated
    public static final int STATE_LEGACY = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    /**
     * Static, so the count is shared by every MultiPlayer in the process rather than held per
     * view.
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

    /**
     * Plain numbered constants; their values are the numbers 1 to 6 and nothing else is implied by
     * the names.
     */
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
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_SEEK_TO = "seekTo";
    public static final String ACTION_FAST_FORWARD = "fastForward";
    public static final String ACTION_BACKWARD = "backward";

    // =========================================================================
    // Member Variables: Core
    // =========================================================================
    private BasePlayer2 mediaPlayer;
    private String sourceUrl = "";
    /**
     * Starts at 1, which equals DECODER_HARDWARE; the requested and the active decoder are tracked
     * separately so a switch can be compared against what is actually running.
     */
    private int decoderType = 1;
    private int currentDecoderType = 1;
    /**
     * 1.0 is normal speed; values below or above it slow down or speed up playback.
     */
    private float playbackSpeed = 1.0F;
    /**
     * Boxed Boolean fields such as this one can hold null as well as true or false, so unboxing
     * them in a condition throws NullPointerException while they are still null.
     */
    private Boolean isAbrWorker;
    private PlayerConfig.Options playerOptions;
    private NativeVideoPlayer androidPlayer;
    private NativePlayerView androidHelper;
    private IjkVideoPlayer ijkPlayer;
    private IjkPlayerView ijkHelper;
    private IjkAudioPlayer ijkAudioPlayer;
    private TrafficMonitor trafficMonitor;
    private String mediaUrl;
    private String mediaTitle;
    private String audioCodec;
    private int bitrateIndex;

    // =========================================================================
    // Seek & Fast Forward / Backward
    // =========================================================================
    private float seekRate;
    /**
     * Final, so the default rate can never be overwritten and stays available to restore seekRate
     * after a temporary change.
     */
    private final float defaultSeekRate;
    private long seekPosition;
    /**
     * Boxed Long, so null can mean no seek is waiting, separate from a pending seek to position 0.
     */
    private Long pendingSeekPosition;
    /**
     * Fixed at construction; the step arrays and their timing values cannot be swapped afterwards,
     * only indexed through seekStepIndex.
     */
    private final int[] fastForwardSteps;
    private final int fastForwardDelay;
    private final int fastForwardInterval;
    private final int fastForwardMaxStep;
    private final int[] backwardSteps;
    private final int[] seekIntervals;
    private int seekStepIndex;
    public int fastSeekStep;
    public int backwardSeekStep;
    private int seekDirection;
    /**
     * A second MultiPlayer instance held by reference; it is not copied, so changes made through
     * it affect that other view directly.
     */
    private MultiPlayer otherPlayer;
    private boolean isSeeking;
    private M3U8Parser m3u8Parser;
    private Boolean isLiveStream;
    private Boolean isAudioOnly;

    // =========================================================================
    // Bandwidth & Bitrate
    // =========================================================================
    private ArrayList<Double> bitrateHistory;
    private ArrayList<Double> bandwidthSamples;
    private double mAverageBandwidth;
    private double mLastBandwidth;
    private boolean hasDuration;

    private TextView durationView;
    private TextView infoView;
    private TextView debugView;
    private long lastSeekTime;
    private long lastBufferTime;
    private long lastProgressTime;
    private boolean isBuffering;
    private int bufferCount;
    private Boolean isBufferingReported;
    private int retryCount;
    private int errorType;
    private int errorExtra;
    private long bufferDuration;
    private long bufferedPosition;
    private int displayWidth;
    private int displayHeight;
    private int windowWidth;
    private int windowHeight;
    private Boolean showErrorText;
    private float videoAspectRatio;
    private TextView subtitleView;
    private String currentHost;
    private String lastBitrateKey;
    private String subtitleUrl;
    private FakeAbrController fakeAbrController;
    /**
     * Final fixes only the map reference; headers can still be added or removed, and the map is
     * shared by anything given this reference.
     */
    private final HashMap<String, String> headerMap;
    private final RealAbrProxy.ProxyListener abrListener;
    private int lastBitrate;
    private Boolean isAbrEnabled;
    private Boolean isAbrAvailable;
    private String abrUrl;
    private String abrHost;
    private Boolean playWhenReady;
    private Boolean isStarted;
    /**
     * The buffer thresholds and check interval are final and cannot be tuned after construction.
     */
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
    private Boolean isMuted;
    private Boolean compactMode = false;
    private float aspectRatio = 0.5625f;
    private long bytesRead = 0;
    private long cachedDuration = 0;

    // =========================================================================
    // Concurrency & Threading
    // =========================================================================
    private final Runnable positionRunnable;
    /**
     * Handler.removeCallbacks matches the exact Runnable instance, so keeping these runnables
     * final lets each scheduled task be cancelled with the same reference that posted it.
     */
    private final Handler mainHandler;
    private final Runnable progressRunnable;
    private boolean isProgressRunning;
    private final Runnable trafficRunnable;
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
     * Public and mutable, so other classes can read or overwrite the video dimensions without
     * going through this view.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Boxed so that an unknown duration can be null rather than being confused with a real length
     * of 0.
     */
    private Long duration;
    private Long startPosition;
    private boolean isCompletedFlag;
    private boolean seekCompleted;
    private int chartPointCount;
    private int chartMaxValue;
    private org.achartengine.GraphicalView chart;
    private final Runnable countdownRunnable;
    private boolean isCrazySeekEnabled;
    private boolean isRetrying;
    private ArrayList<String> urlList;
    private String currentUrl;
    private int currentIndex;
    public boolean isDebugMode;
    private SubtitleController subtitleController;

    /**
     * Clears retry and error counters, unmutes and restarts playback; mediaPlayer must be non-null
     * here.
     */
    private void resetState() {
        retryCount = 0;
        errorExtra = 0;
        isMuted = Boolean.FALSE;
        mediaPlayer.start();
        // Add the time elapsed since the stored timestamp, then clear it
        if (cachedDuration > 0L) {
            // cachedDuration holds a wall-clock millisecond timestamp, not a duration; a start at
            // 1000 and now at 4000 adds 3000.
            bytesRead += System.currentTimeMillis() - cachedDuration;
            cachedDuration = 0L;
        }
    }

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

    public Boolean updateDebugView() {
        if (debugView != null) {
            if (getDebugMode()) {
                debugView.setVisibility(View.VISIBLE);
            } else {
                debugView.setVisibility(View.GONE);
            }
            // Compact mode without debug mode keeps the view visible but shrinks it to 1x1 pixels
            // at the corner; compactMode must be non-null or unboxing throws.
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

    private boolean changeVideoPath(String targetUrlPath) {
        Boolean changeFlag = false;
        Log.d(this.getLogcatTag(), "getVideoPath():" + this.getVideoPath());
        Log.d(this.getLogcatTag(), "targetUrlPath():" + targetUrlPath);

        // The path is compared ignoring case, and playback restarts only when it differs; the
        // return value says whether it did.
        if (!this.getVideoPath().equalsIgnoreCase(targetUrlPath)) {
            changeFlag = true;
            this.isAbrEnabled = true;
            isSeeking = true;
            this.setVideoPath(targetUrlPath);
            this.start2();
        }

        return changeFlag;
    }

    // Doubles the speed up to 128x, or halves it back toward normal speed.
    public float speedUp() {
        if (this.mediaPlayer != null) {
            // The position is saved only when leaving normal speed, so later speed steps keep the
            // spot where fast playback began, and resumeFromLastPosition returns there.
            if (this.playbackSpeed2 == 1.0F) {
                this.lastPosition = this.getCurrentPosition();
            }

            float newSpeed;
            if (this.isLooped && this.playbackSpeed2 != 1.0F) {
                newSpeed = this.playbackSpeed2 / 2.0F;
                if (newSpeed == 1.0F) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }
            } else {
                newSpeed = this.playbackSpeed2 * 2.0F;
                // Past the cap, the next step wraps back to normal speed: 64 doubles to 128 and is
                // kept, but 128 would become 256, so playback resumes at 1x instead.
                if (newSpeed > 128.0F) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }

                // Clearing the flag keeps later calls doubling rather than halving.
                this.isLooped = false;
            }
            this.playbackSpeed2 = newSpeed;

            // Removing before posting keeps only one progress update queued, however quickly the
            // speed is changed.
            this.mainHandler.removeCallbacks(this.progressRunnable);
            this.mainHandler.post(this.progressRunnable);
            return this.playbackSpeed2;
        } else {
            // Without a player, the speed is left unchanged and 1x is reported.
            return 1.0F;
        }
    }

    public float setPlaybackSpeed(int playbackSpeed) {
        if (this.mediaPlayer != null) {
            if (this.playbackSpeed2 == 1.0F) {
                this.lastPosition = this.getCurrentPosition();
            }

            if (!this.isLooped && this.playbackSpeed2 != 1.0F) {
                if (playbackSpeed == 1) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }

                this.playbackSpeed2 = (float)playbackSpeed;
            } else {
                if ((float)playbackSpeed > 128.0F) {
                    this.resumeFromLastPosition();
                    return 1.0F;
                }

                // Setting the flag makes the next speedUp call halve from this speed toward 1x.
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
}
