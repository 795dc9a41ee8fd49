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

/*
 * 實作播放器基本功能與MediaServer連動的功能
 * 使用時透過此class來實作
 */

/**
 * Player view that holds the video player, the subtitle view and the bitrate handling.
 */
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

    //screen size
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

    private static final String LOCAL_KILLER_URL = "http://127.0.0.1:8888/kill";
    private static final int HTTP_OK = 200;
    private static final int KILL_TIMEOUT = 1000;
    private String playState = "stop";
    private int seekLevel = 1;
    public int frameWidth = 10;
    private Boolean isStalled = false;
    private long lastPositionTime = 0;
    private String deviceModel = "";
    private Boolean isPrepared;
    private Boolean abrMode;
    private int retryLimit = 0;
    private boolean isTracking;
    public int backwardCount;
    private boolean isHidden = false;
    private boolean hideText;
    private int bitrateKbps;
    private int frameCount;
    public boolean isDebugOn = false;
    private Long seekTime;
    private Long bufferEndTime;
    private String audioTrackLabel = "";
    private int aspectMode;
    public int frameHeight;
    private long bufferStart = 0;
    public boolean detached = false;
    public static final int DEFAULT_COUNT = 5;
    private String downloadRateText;
    private String uploadRateText;
    private Long openTimestamp;
    private final int speedTestRounds;
    private int abrLevel = 1;
    private TextView trafficView;
    private long bufferingStartTime;
    private long bufferingEndTime;
    private boolean speedTestMode;
    private int errorSource;
    private long totalBufferingTime;
    private long loadTime;
    private float progressRate;
    private TextView progressView;
    private Boolean isPendingPause = false;
    private long startPlayTimestamp;
    private long errorSeekPosition;
    private long firstFrameDelay;
    private long startupDelay;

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

    // Asks the local killer service to stop the media server.
    private void sendKillRequest(final boolean cmdKill) {
        // The request runs on its own thread, so callers never wait on the network. Results and
        // failures are only logged.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection urlConnection;
                try {
                    JSONObject jsonobj = new JSONObject();
                    // If building the JSON fails, the request is still sent with whatever fields
                    // were already added.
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
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setRequestMethod("POST");
                    // The one-second connect and read timeouts keep the thread short-lived when
                    // nothing listens on the local port.
                    urlConnection.setConnectTimeout(KILL_TIMEOUT);
                    urlConnection.setReadTimeout(KILL_TIMEOUT);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setRequestProperty("Accept", "application/json");

                    DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                    byte[] data = jsonobj.toString().getBytes(StandardCharsets.UTF_8);
                    wr.write(data);
                    wr.flush();
                    wr.close();
                    int statusCode = urlConnection.getResponseCode();
                    // A status other than 200, or a 200 with an empty body, counts as a failure.
                    // It is only logged, with no retry.
                    if (statusCode != HTTP_OK) {
                        Log.debug(getLogcatTag(), "MultiPlayer killer is fail FAIL response code = " + statusCode);
                        return;
                    }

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

    public float applySpeed(int input) {
        float speed = 1.0f;

        // A call made before a player exists changes nothing and returns 1.0.
        if (mediaPlayer != null) {
            // The position is saved only while at normal speed, so a later resumeFromLastPosition
            // returns to the point where the speed change began, not to a point inside it.
            if (playbackSpeed2 == 1.0f) {
                lastPosition = getCurrentPosition();
            }

            // Once looped at a non-normal speed, an input of 1 or less goes back to normal speed.
            // Any input above 128 also goes back to normal speed. Other inputs become the new
            // speed and clear the looped flag.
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
                speed = (float) input;
                isLooped = Boolean.FALSE;
            }

            playbackSpeed2 = speed;
            // Removing the runnable before posting it again keeps only one progress runnable
            // queued, even when the speed changes quickly.
            mainHandler.removeCallbacks(progressRunnable);
            mainHandler.post(progressRunnable);
        }
        return speed;
    }

    public Boolean isCodecSupported(String mimeString) {
        Boolean codecSupported = Boolean.FALSE;

        abrMode.booleanValue();
        return codecSupported;
    }
    public void killForModel(boolean includeServer) {
        try {
            // Only these models run the local killer service. Other models make no request, and a
            // null deviceModel ends in the catch below.
            if (deviceModel.equalsIgnoreCase("LTLTV00") || deviceModel.equalsIgnoreCase("LTRTK02") ||
                    deviceModel.equalsIgnoreCase("LTRTK05") || deviceModel.equalsIgnoreCase("LTRTK06") ||
                    deviceModel.equalsIgnoreCase("LTERG05") || deviceModel.equalsIgnoreCase("LTERG06")) {
                sendKillRequest(includeServer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startSpeedTest(int miniBitrate) {
        showSpeedTestOverlay(miniBitrate, false, "即將開始進行影片播放網速測試…\n請耐心等候。");
    }


    private void notifyStatus(String info) {
        // A null status is ignored and does not change playState.
        if (info == null) return;

        playState = info;
        // Position and seek updates change playState but are not posted as a playerStatus event,
        // because they fire often.
        if (!info.equalsIgnoreCase("positionChange") && !info.equalsIgnoreCase("seekTo")) {
            postEvent(new PlayerEvents.TitleSubtitle("playerStatus", info));
        }

        // In ABR mode, prepared, completed, error, start and stop reach only the event above, not
        // the URL listener.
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
     * Scales the video to fill the whole area, keeping its aspect ratio and cropping the overflow
     * with negative margins. With isResize false it uses the measured size of this view. With
     * isResize true it uses the window size from ScreenSize.
     */
    private RelativeLayout.LayoutParams fixLayoutParamsForFillParent(float videoRatio, boolean isResize) {
        boolean isVertical;
        int screenHeight;
        float f;
        Pair<Integer, Integer> screenSize = ScreenSize.getScreenSize(getContext());
        this.windowWidth = ((Integer) screenSize.first);
        this.windowHeight = ((Integer) screenSize.second);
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
        // If the video is at least as wide as the area, the height is kept and the width grows.
        // For example, 2.35 in 1920x1080 gives width (int)(2.35 × 1080) = 2538 and leftMargin
        // (1920 − 2538) / 2 = −309.
        if (videoRatio >= f) {
            isVertical = true;
        } else {
            isVertical = false;
        }
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent shouldBeWider: " + isVertical);
        if (isVertical) {
            // The cast to int drops the fraction before the margins are worked out, so an odd
            // leftover can leave the margins one pixel off center.
            outputWidth = ((float) ((int) (videoRatio * outputHeight)));
        } else {
            outputHeight = ((float) ((int) (outputWidth / videoRatio)));
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) outputWidth, (int) outputHeight);
        layoutParams.topMargin = ((int) (screenHeight - outputHeight)) / 2;
        layoutParams.leftMargin = ((int) (screenWidth - outputWidth)) / 2;
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent layoutParams.topMargin: " + layoutParams.topMargin);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent layoutParams.leftMargin: " + layoutParams.leftMargin);
        // Applies only when deviceModel is non-null and is one of the three listed models. On
        // those models the video is pinned to the top instead of centered vertically.
        if (!(this.deviceModel == null || (!this.deviceModel.equalsIgnoreCase("LTAGP00") && !this.deviceModel.equalsIgnoreCase("LTSDK01") && !this.deviceModel.equalsIgnoreCase("LTCAR00-XXXX")))) {
            layoutParams.topMargin = 0;
            Log.info(getLogcatTag(), "fixLayoutParamsForFillParent LTAGP00 =>> layoutParams.topMargin = 0; ");
        }
        return layoutParams;
    }

    private void init(final Context context) {
        setBackgroundColor(Color.rgb(0, 0, 0));
        initIjkPlayerListener();
        initTimers();
        initInfoView();
        initMediaPlayerListener();
        createSpeedTestView();
        // The decoder is set only after the listeners, timers and views above exist.
        setDecoder(decoderType);
        otherPlayer = this;
    }


    public void showSpeedTestOverlay(int bitrateKbps, boolean hideDisplay, String message) {
        Log.info(getLogcatTag(), "doIjkCacheSpeedTest");
        if (this.chart != null) {
            removeView(this.chart);
        }
        // The speed test always switches to decoder 2 first. Everything after that needs ijkPlayer
        // to be non-null, or the call does nothing.
        setDecoder(2);
        if (this.ijkPlayer != null) {
            releaseFakeAbr();
            this.bitrateKbps = bitrateKbps;
            this.hideText = hideDisplay;
            if (!hideDisplay) {
                // The player takes half the width and half the height. A left margin of one
                // quarter centers it horizontally, and a top margin of one eighth sets it high.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                relativeParams.topMargin = getMeasuredHeight() / 8;
                relativeParams.leftMargin = getMeasuredWidth() / 4;
                this.ijkPlayer.setLayoutParams(relativeParams);
            }
            this.isHidden = true;
            // The countdown starts after 100 ms with no message, or after 5000 ms when a message
            // is shown, so the message can be read before the test begins.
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
            // The frame count resets before each countdown, so every test counts from zero.
            this.frameCount = 0;
            this.mainHandler.postDelayed(this.countdownRunnable, (long) delayMillis);
        }
    }


    // Downloads the given links to measure throughput, then shows the result as a chart.
    public void runTrafficTest(final ArrayList<String> asList, final int timeLength) {

        new Thread() {
            public void run() {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The test runs only while debug mode is on, and line 452 turns debug mode off
                // once the loop ends, so each call to this method allows at most one run.
                if (isDebugOn) {
                    // Monitoring is switched on around the reset of both sample lists and then off
                    // again, so the two lists are replaced as a pair.
                    isTracking = true;
                    bandwidthSamples = new ArrayList();
                    bitrateHistory = new ArrayList();
                    isTracking = false;

                    post(new Runnable() {
                        public void run() {
                            setTrafficTrackerMode(Boolean.TRUE);
                        }
                    });


                    // currentIndex counts links that answered 200 and were fully read.
                    // backwardCount counts links that answered any other status. Both are public
                    // and appear in the result text.
                    currentIndex = 0;
                    backwardCount = 0;
                    final int numLinks = asList.size();
                    // The buffer end time field holds the total bytes downloaded and starts at
                    // zero. The seek time field first holds the start time in milliseconds. Line
                    // 401 turns it into elapsed milliseconds and line 402 into whole seconds.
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
                                // Every link is written to the same cache file, so each download
                                // overwrites the one before it. Only the transfer matters, not the
                                // saved data.
                                FileOutputStream out = new FileOutputStream(new File(getContext().getCacheDir().toString() + File.separator + "video.ts"));
                                byte[] buffer = new byte[8192];
                                while (true) {
                                    int length = in.read(buffer);
                                    if (length == -1) {
                                        break;
                                    }
                                    out.write(buffer, 0, length);
                                }
                                in.close();
                                out.close();
                                currentIndex++;
                            } else {
                                backwardCount++;
                            }

                            // mediaLength counts links whose response was handled, whether or not
                            // it was 200. A link that throws an IOException skips this count.
                            mediaLength++;
                            // The loop keeps going while links remain and the position sample list
                            // holds no more than timeLength entries. When either limit is reached,
                            // the chart is posted once and the loop breaks.
                            if (mediaLength < numLinks && bandwidthSamples.size() <= timeLength) {
                                continue;
                            }

                            // View changes are posted to the UI thread because this loop runs on a
                            // background thread.
                            post(new Runnable() {
                                public void run() {
                                    setTrafficTrackerMode(Boolean.FALSE);
                                    View speedTestView = infoView;
                                    if (speedTestView != null) {
                                        speedTestView.setVisibility(View.GONE);
                                    }
                                    seekTime = new Date().getTime() - seekTime.longValue();
                                    seekTime = seekTime.longValue() / 1000;
                                    ArrayList arrayList1 = new ArrayList();
                                    ArrayList arrayList2 = new ArrayList();
                                    // The x axis is the sample index, 0 to n-1. It is added twice,
                                    // once for each series in arrayList2. The bitrate series is
                                    // sized by the position sample count, so the bitrate list must
                                    // hold at least that many entries.
                                    double[] temp1 = new double[bandwidthSamples.size()];
                                    for (int m = 0; m < temp1.length; m++) {
                                        temp1[m] = (double) m;
                                    }
                                    arrayList1.add(temp1);
                                    arrayList1.add(temp1);
                                    double[] temp2 = new double[bandwidthSamples.size()];
                                    for (int m = 0; m < temp2.length; m++) {
                                        temp2[m] = (Double) bandwidthSamples.get(m);
                                    }
                                    arrayList2.add(temp2);
                                    double[] temp3 = new double[bandwidthSamples.size()];
                                    for (int m = 0; m < temp3.length; m++) {
                                        temp3[m] = (Double) bitrateHistory.get(m);
                                    }
                                    arrayList2.add(temp3);
                                    ChartBuilder chartBuilder = new ChartBuilder(getContext());
                                    Calendar mcal = Calendar.getInstance();
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String timestamp = formatter.format(mcal.getTime());
                                    // A test shorter than one second would otherwise divide by zero
                                    long elapsedSeconds = Math.max(seekTime.longValue(), 1L);
                                    View resultView = chartBuilder.createChart(
                                            new String[]{"下載速率(" + ((int) (mAverageBandwidth - 100.0d)) + " kbps ~ " + ((int) mLastBandwidth) + " kbps)\n"
                                                    + "可測試檔案數量：" + numLinks + ", "
                                                    + "實際下載成功數量：" + currentIndex + ", "
                                                    + "失敗數：" + backwardCount + "\n"
                                                    + "花費時間：" + seekTime + " 秒, "
                                                    + "總下載量：" + (bufferEndTime.longValue() / 1024) + " KBytes\n"
                                                    + "平均下載速率：" + (((bufferEndTime.longValue() * 8) / elapsedSeconds) / 1024) + " kbps ("
                                                    + ((bufferEndTime.longValue() / elapsedSeconds) / 1024) + " KB/s)\n",
                                                    "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "資訊：" + currentHost}, arrayList1, arrayList2, 0.0d, (double) (bandwidthSamples.size() + 1), 0.0d, mAverageBandwidth + 10.0d, "影片串流測速 (" + timestamp + ")(" + deviceModel + "," + Build.MODEL + ")(" + audioTrackLabel + ")");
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

                    isDebugOn = false;
                }
            }
        }.start();
    }

    public float applyVideoSize(int frameWidth, int step) {
        // Both values are stored before scheduling, because the scheduled update works from them.
        this.frameWidth = frameWidth;
        this.fastSeekStep = step;
        return scheduleSeekUpdate();
    }

    private void parseM3u8(String url, String mapKEYID) {

        // A new parser is built for each request. Headers are copied in at that moment, so later
        // putM3u8Header calls only affect the next parse.
        m3u8Parser = new M3U8Parser(mapKEYID);

        for (String headKey : headerMap.keySet()) {
            String headVal = headerMap.get(headKey);
            m3u8Parser.setRequestHeader(headKey, headVal);
        }
        Log.info("MultiPlayer", " m3u8Parser header map, " + headerMap);

        m3u8Parser.fetchMasterPlaylist(url, new M3U8Parser.BitrateSelectionListener() {
            @Override
            public void onResult(String originURL, String errorCode) {
                Log.error(getLogcatTag(), "MultiPlayer m3u8parser parse fail , errorCode : " + errorCode + ", read originalURL : " + originURL);
                // On a parse failure playback falls back to the URL reported by the parser, opened
                // as not stalled so the parser is not entered again.
                openVideo(originURL, false);
            }

            @Override
            public void onLabelsReady(ArrayList<String> labels, HashMap<String, String> bitrateURLsMap) {
                if (bitrateURLsMap != null && !bitrateURLsMap.isEmpty()) {

                    String UserLastedBitrate = m3u8Parser.getCurrentUrl(getContext());

                    Log.debug(getLogcatTag(), "MultiPlayer  UserLastedBitrate : " + UserLastedBitrate);
                    // A stored bitrate URL is played directly and labels and timestamps are
                    // refreshed. Without one, the original URL is reopened as not stalled, which
                    // skips the parser and avoids a loop.
                    if (UserLastedBitrate != null && !UserLastedBitrate.equals("")) {
                        mediaUrl = UserLastedBitrate;
                        mediaTitle = UserLastedBitrate;
                        resetStats();

                        lastPositionTime = new Date().getTime();
                        bufferStart = new Date().getTime();
                        try {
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

    public void testBandwidth(String url, int failover) {
        currentHost = url;
        retryLimit = failover;
        isDebugOn = false;
        mediaPlayer.stop();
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

        // The playlist download runs off the main thread because Android forbids network access
        // there. UI changes are posted back to the view.
        Thread killer = new Thread() {
            @Override
            public void run() {
                try {

                    // Without a source URL the test ends silently, and the waiting message posted
                    // above stays visible.
                    if (sourceUrl == null || sourceUrl.equalsIgnoreCase("")) {
                        return;
                    }

                    String sourceUrl = sourceUrl;
                    // This is the playlist's directory including the trailing slash, for example
                    // "a/b/index.m3u8" gives "a/b/". Relative segment names are appended to it.
                    String url_split_1st = sourceUrl.substring(0, sourceUrl.lastIndexOf("/") + 1);
                    String response_str = "";
                    HttpURLConnection con = (HttpURLConnection) new URL(sourceUrl).openConnection();
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("User-Agent", "Mozillo/5.0 (Linux, Anroid Video Test)");
                    // The connect and read timeouts are 3 seconds each. Slower hosts end up in the
                    // catch block and show the failure text.
                    con.setConnectTimeout(3000);
                    con.setReadTimeout(3000);
                    con.setRequestMethod("GET");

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
                    // A non-200 reply leaves the response empty, so debug mode is switched off and
                    // no traffic test runs.
                    if (response_str == null || response_str.equals("")) {
                        Log.debug(getLogcatTag(), "MultiPlayer FAIL responseString : " + response_str);
                        isDebugOn = false;
                    } else {
                        String lines[] = response_str.split("\n");

                        // The old segment list is emptied and dropped before a fresh list is
                        // installed, so segments from an earlier test are never reused.
                        ArrayList urlList = urlList;
                        if (urlList != null) {
                            urlList.clear();
                            urlList = null;
                        }

                        urlList = new ArrayList<String>();
                        for (String segment : lines) {
                            // Lines that contain "http" and ".ts" are taken as absolute URLs.
                            // Other lines that end in ".ts" are resolved against the playlist
                            // directory. Tags and other lines are skipped.
                            if (segment.indexOf("http") != -1 && segment.lastIndexOf(".ts") != -1) {
                                urlList.add(segment.trim());
                            } else if (segment.endsWith(".ts")) {
                                urlList.add(url_split_1st + segment.trim());
                            }
                        }
                        isDebugOn = true;
                        MultiPlayer.this.runTrafficTest(urlList, retryLimit);
                        Log.debug(getLogcatTag(), "MultiPlayer killer responseString : " + response_str);
                    }
                } catch (Exception ex) {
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
        Pair<Integer, Integer> screenSize = ScreenSize.getScreenSize(getContext());
        windowWidth = screenSize.first;
        windowHeight = screenSize.second;
        float targetHeight = getMeasuredHeight();
        float targetWidth = getMeasuredWidth();
        // The margins start as the full extent. Half of what remains after subtracting the scaled
        // size becomes the centring offset.
        float targetTopMargin = getMeasuredHeight();
        float targetLeftMargin = getMeasuredWidth();

        float windowsAspectRatio = (float) getMeasuredWidth() / getMeasuredHeight();

        // With fitToScale the window size from ScreenSize replaces the measured view size for the
        // size, the ratio and the margins.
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


        // When the space is relatively taller than the target ratio, width is the limit and the
        // picture is centred vertically. For example, a 1280x960 area with 16:9 gives a height of
        // 1280 / 1.778 = 720 and a top margin of (960 - 720) / 2 = 120.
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

        // On these device models the picture is pinned to the top edge. This replaces the vertical
        // centring computed above, but the left margin is kept.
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

    private static String getNetworkType(Context ctx) {

        String netType = "";
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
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
            // "-1" means there is no active network. Unlisted types are returned as their numeric
            // type code.
            netType = "-1";
        }
        return netType;
    }

    private void stopPlayer(tv.danmaku.ijk.media.player.c_2 video2) {
        // When a state listener is set, it takes over entirely and the player is neither stopped
        // nor reset here.
        if (onStateChangeListener != null) onStateChangeListener.onStateChanged(video2);
        else {
            video2.stop();
            video2.reset();
        }

    }

    public void seekToDelayed(final long pos, int delay) throws IllegalStateException {
        if (mediaPlayer != null) {
            // The player pauses at once. The seek and restart happen together after the delay, on
            // the view's message queue.
            mediaPlayer.pause();
            Log.info(getLogcatTag(), "postDelaySeekTo(pause):" + pos);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.info(getLogcatTag(), "postDelaySeekTo:" + pos);
                    seekTo2(pos);
                    // Playback restarts even when seekTo2 returns early because the player is not
                    // prepared.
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
        this.frameWidth = width;
        this.frameHeight = height;
        // The result is whatever scheduleProgressUpdate returns. The size fields are set first.
        return scheduleProgressUpdate();
    }

    public void putM3u8Header(String key, String value) {
        headerMap.put(key, value);
        Log.info("MultiPlayer", " putM3u8ParserRequestHeader (" + key + ", " + value + "), \nheaderMap = " + headerMap);
    }

    private void setSubtitleHeight(float percent) {
        // Zero hides the subtitle view. Any other value sets its height as a fraction of this
        // view's height.
        if (percent == 0.0f) {
            subtitleView.setVisibility(View.GONE);
        } else {
            int tmpHeight = (int) (getMeasuredHeight() * percent);
            // The height is capped at half the view. For example, a 1080 px view with 0.6 gives
            // 648, which is cut to 540.
            if (tmpHeight > getMeasuredHeight() / 2) {
                tmpHeight = (int) (getMeasuredHeight() / 2);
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
        // Seeks before the player is prepared are dropped without queuing.
        if (!isPrepared()) {
            Log.info(getLogcatTag(), "seekTo, isSeekable = false");
            return;
        }
        lastSeekTime = System.currentTimeMillis();

        if (mediaPlayer != null) {
            Log.info(getLogcatTag(), "seekTo:" + msec);
            // -1 marks the last known position as invalid until the next position update.
            lastPosition = -1L;
            // Targets of 1 ms or less, including negative ones, are moved to 1000 ms.
            if (msec <= 1) {
                msec = 1000;
            }
            mediaPlayer.seekTo(msec);
        }
        postEvent(new PlayerEvents.TitleSubtitle("playerStatus", "seekTo:" + msec));
        notifyStatus("seekTo");

        // Removing before posting keeps at most one pending position update, so repeated seeks do
        // not stack updates.
        mainHandler.removeCallbacks(positionRunnable);

        mainHandler.post(positionRunnable);

    }

    private void postEvent(Object obj) {
        // EventBus failures are swallowed so that event posting never interrupts playback control.
        try {
            EventBus.getDefault().post(obj);
        } catch (Exception ex) {
        }
    }

    public void setAspectMode(int mode, boolean doFitToscreen) {
        // No layout is computed until a duration is known, so calls made earlier leave aspectMode
        // unchanged.
        if (!hasDuration) {
            return;
        }
        RelativeLayout.LayoutParams newLp;
        aspectMode = mode;

        // Modes 0 and 1 follow the video's own ratio, mode 3 follows the view's measured ratio,
        // and modes 4 and 5 force 16:9 and 4:3. Mode 2 and any other value take the default
        // branch.
        switch (mode) {
            case 0: {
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
                float localVideoRatio = 16.0f / 9;
                newLp = createFitLayoutParams(localVideoRatio, doFitToscreen);
                break;
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.setAspectRatio(aspectMode);
        }

        setAllPlayerLayoutParams(newLp);

        Log.info(getLogcatTag(), "onPlayerSizeChanged playerSize: " + newLp.width + ", " + newLp.height);
        Log.info(getLogcatTag(), "onPlayerSizeChanged videoSize: " + videoWidth + ", " + videoHeight);
        Log.info(getLogcatTag(), "onPlayerSizeChanged windowsSize: " + windowWidth + ", " + windowHeight);

        if (onMetadataListener != null) onMetadataListener.onMetadata(currentDecoderType, newLp.width,
                newLp.height, videoWidth, videoHeight, windowWidth, windowHeight, mode);
    }

    public void startSpeedTest(TextView position, TextView duration, String videoUrl, int videoDuration) {
        // A running controller is stopped before it is replaced, so only one controller updates
        // the two text views.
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
        Log.error(getLogcatTag(), " setVideoPath " + url);
        postEvent(new PlayerEvents.TitleSubtitle("videoPath", url));
        // A detached view never starts playback. The request instead stops any current playback.
        if (detached) {
            Log.info(getLogcatTag(), "setVideoPath isDetachedFromWindow = " + detached);
            Log.info(getLogcatTag(), "setVideoPath call  stopPlayback");
            stopPlayback();
            return;
        }
        // A null or empty URL is ignored and leaves all state untouched.
        if (url != null) {
            if (url.equalsIgnoreCase("")) {
                return;
            }

            // The stall flag is recorded before the branch, so it also reflects requests that go
            // to bitrate handling.
            isStalled = stalled;

            Pair<Integer, Integer> screenSize = ScreenSize.getScreenSize(getContext());
            windowWidth = screenSize.first;
            windowHeight = screenSize.second;

            // Only a stalled m3u8 request goes through bitrate handling. With abrMode it goes to
            // the ABR proxy, otherwise to the local playlist parser. Every other URL is handed
            // straight to the video view.
            if (stalled && url.contains(".m3u8")) {
                if (this.abrMode) {
                    try {
                        RealAbrProxy.getInstance().setProxyListener2(abrListener);
                        RealAbrProxy.getInstance().initSourceUrl2(url, this.getContext());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    parseM3u8(url, lastBitrateKey);
                }
            } else {
                this.mediaUrl = url;
                this.mediaTitle = url;
                // Stats and both timestamps are reset only on the direct path. Playback that goes
                // through the parser or proxy starts without this reset.
                resetStats();
                lastPositionTime = new Date().getTime();
                bufferStart = new Date().getTime();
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
        // abrMode must be set first because openVideo reads it to choose between the proxy and the
        // parser.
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
        InputStream bis = new BufferedInputStream(is);
        BufferedReader br = new BufferedReader(new InputStreamReader(bis));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = br.readLine()) != null) {
            // Line breaks are dropped, so a multi-line body comes back as one joined string.
            sb.append(line);
        }
        // Closing the reader also closes the wrapped stream passed in by the caller.
        br.close();
        return sb.toString();

    }

    private void setupTrafficMonitor() {
        try {
            // Any earlier decoder helper is released first, and a failure there is only logged so the
            // traffic monitor is still set up.
            releaseDecoderHelper();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            int interval = 1000;
            // The traffic listener is driven at the 1000 ms interval passed below, so each sample covers
            // about one second.
            trafficMonitor = new TrafficMonitor(new TrafficMonitor.TrafficListener() {
                @Override
                public void onTraffic(String downloadRate, String uploadRate, long downloadBytes, long uploadBytes) {
                    downloadRateText = downloadRate;
                    uploadRateText = uploadRate;

                    // Sampling stops once playback has completed, so the speed test count no longer moves.
                    if (!isCompleted) {
                        if (bandwidthSamples != null) {
                            // Byte counts become kilobits per interval: bytes * 8 / 1024. For example, 128000
                            // bytes gives 1000.0.
                            Double downloadKbps = downloadBytes * 8.0 / 1024.0;
                            // The average field only rises. A sample at or above it raises it to the sample plus
                            // 100, so 1000 kbps against an average of 900 sets it to 1100.
                            if (downloadKbps >= mAverageBandwidth) {
                                mAverageBandwidth = downloadKbps + 100;
                            }

                            // The last field only falls. A sample at or below it lowers it to the sample minus
                            // 50, clamped at 0. For example, 30 kbps would give -20, so it is stored as 0.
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

                            // Upload samples can also raise the shared average field, using a strict
                            // greater-than test, unlike the download check above.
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

                                    // The remaining rounds shown are the round count minus the download samples
                                    // taken, plus 1. With 5 rounds and 2 samples, it shows 4. This dereferences the
                                    // download sample list, so it must be non-null while speed test mode is on.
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
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                1);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = 0;

        progressView = new TextView(getContext());
        progressView.setBackgroundColor(Color.rgb(0, 0, 0));
        progressView.setLayoutParams(params);
        addView(progressView);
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
        debugView.setBackgroundColor(Color.argb(80, 0xF0, 0x0A, 0x0A));
        addView(debugView);

    }

    private void createPlayerViews() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        params.topMargin = 0;
        params.leftMargin = 0;

        // Every decoder view shares one full-size layout parameter object, and their stacking follows
        // this add order.
        ijkPlayer = new IjkVideoPlayer(getContext());
        ijkPlayer.setLayoutParams(params);
        addView(ijkPlayer);

        androidPlayer = new NativeVideoPlayer(getContext());
        androidPlayer.setLayoutParams(params);
        addView(androidPlayer);

        // The native player view helper is created only on API 26 and above. On older devices
        // androidHelper stays null.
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

        // The blank view is added last, so it sits on top of all the player views in z-order.
        View blackScreen = new View(getContext());
        blackScreen.setLayoutParams(params);
        addView(blackScreen);
    }

    private void setupBufferingListener() {
        VideoPlayer videoPlayer = mediaPlayer;
        if (videoPlayer != null) {
            videoPlayer.setOnBufferingUpdateListener(new VideoPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(int heartTime, int percentBuffer) {
                    // The buffer percent is saved before the event is reported, so the debug info
                    // shows the new value.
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

    /**
     * Completion is treated as real only if the duration is at least 100 ms and the playhead is
     * within 10 s of the end; for example, duration 600000 and position 595000 gives -5000, so it
     * passes.
     */
    private void setupCompletionListener() {
        VideoPlayer videoPlayer = mediaPlayer;
        if (videoPlayer != null) {
            videoPlayer.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MultiPlayer parentPlayer, int what) {
                    progressRate = 1.0f;

                    // Both progress tasks are removed so the bar stays at the 1.0 rate set above and is
                    // not overwritten by a late tick.
                    mainHandler.removeCallbacks(progressRunnable);

                    mainHandler.removeCallbacks(positionRunnable);

                    // An ABR worker instance only logs completion. It never reports events or forwards
                    // them to the client listeners.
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

                        // Once the view has been detached from the window, completion is only logged and
                        // no listener is called.
                        if (!detached) {


                            if ((duration >= 100) && ((playhead - duration) >= -10 * 1000)) {

                                Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE pos - dur >= -10 * 1000");

                                notifyStatus("completed");
                                updateDebugInfo();

                                VideoPlayer.OnCompletionListener listener = onCompletionListener;
                                if (listener != null) {
                                    // The pending pause is set before the client listener runs, so any
                                    // state it reads during the callback already shows the pause.
                                    isPendingPause = Boolean.TRUE;
                                    listener.onCompletion(otherPlayer, what);
                                }
                            } else {
                                Log.d(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE network");
                                // This repeats the opposite of the outer test and adds the network
                                // checks. A short or far-from-end completion, or a missing or offline
                                // network, is reported as error -1004 instead of completion.
                                if (duration < 100 || (playhead - duration) < -10 * 1000 || context == null
                                        || !NetworkChecker.getInstance(context).isConnected()
                                        || !NetworkChecker.getInstance(context).isAvailable()) {
                                    // With a duration of 100 ms or more and a playhead 10 s or more
                                    // before the end, the early stop is reported as extra code -100.
                                    // Every other failing case, including a duration under 100 ms or no
                                    // network, is reported as -500.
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
                                    // The network is connected and available here. Playback is still
                                    // treated as a normal completion, so the client listener fires and a
                                    // pending pause is set.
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
            videoPlayer.setOnErrorListener(new VideoPlayer.OnErrorListener() {
                @Override
                public boolean onError(int source, int errorType, int statusCode) {
                    Log.d(getLogcatTag(), "onError:" + errorType + ", " + statusCode);
                    Log.d(getLogcatTag(), "onError: onErrorSeekTo= " + errorSeekPosition);
                    // Progress updates stop on error so the bar freezes at the failure point.
                    mainHandler.removeCallbacks(positionRunnable);

                    // The source and codes are stored before the client listener runs. The listener then
                    // receives the stored values, not the raw arguments.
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

                    isStarted.booleanValue();

                    // The ABR worker instance consumes every info event by returning true. It skips
                    // the event reporting and the client listener.
                    if (isAbrWorker) {
                        Log.d(getLogcatTag(), "isAbrWorker OnInfoListener:" + isAbrWorker);
                        return true;
                    }

                    notifyStatus("info");

                    if (what == 701) { // MEDIA_INFO_BUFFERING_START
                        Log.d(getLogcatTag(), "onInfo: MEDIA_INFO_BUFFERING_START");
                        // Buffering start is always timestamped, but the bufferingStart event is
                        // suppressed while seeking so seek stalls are not reported as rebuffering.
                        bufferingStartTime = System.currentTimeMillis();
                        if (!isSeeking()) {
                            notifyStatus("bufferingStart");
                        }
                    } else if (what == 702) { // MEDIA_INFO_BUFFERING_END
                        Log.d(getLogcatTag(), "onInfo: MEDIA_INFO_BUFFERING_END");
                        bufferingEndTime = System.currentTimeMillis();
                        // The elapsed buffering time is added to the running total, then both
                        // timestamps are reset to 0. A 702 event without a preceding 701 adds the
                        // end time minus 0.
                        totalBufferingTime = totalBufferingTime + (bufferingEndTime - bufferingStartTime);
                        bufferingStartTime = 0L;
                        bufferingEndTime = 0L;
                        notifyStatus("bufferEnd");
                    } else if (what == 3) { // MEDIA_INFO_VIDEO_RENDERING_START
                        // On the first rendered frame, two delays are recorded: one from the open
                        // timestamp and one from the play start timestamp.
                        firstFrameDelay = new Date().getTime() - openTimestamp;
                        startupDelay = new Date().getTime() - startPlayTimestamp;
                    } else if (what == 703) { // MEDIA_INFO_NETWORK_BANDWIDTH
                        Log.debug(getLogcatTag(), "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    }
                    updateDebugInfo();

                    // The client listener's return value is passed back to the player. Without a
                    // listener, false is returned.
                    VideoPlayer.OnInfoListener listener = onInfoListener;
                    if (listener != null) {
                        return listener.onInfo(source, what, extra);
                    }

                    return false;
                }
            });
        }
    }
}
