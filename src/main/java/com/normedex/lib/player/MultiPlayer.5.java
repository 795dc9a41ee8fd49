package com.normedex.lib.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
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
import com.normedex.lib.player.util.SubtitleController;
import com.normedex.lib.utils.Log;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A layout that hosts one of several player views. It also drives key-held seeking, position
 * polling, a start countdown and proxy-based bitrate switching through Runnables posted on the
 * main looper.
 */
public class MultiPlayer extends RelativeLayout {

    private VolumePlayer volumePlayer;
    private Boolean isPlayWhenReady;
    private PlayerConfig.Item configItem;
    private NativeVideoPlayer nativeVideoPlayer;
    private NativePlayerView nativePlayerView;
    private IjkPlayerView3 ijkPlayerView3;
    private IjkPlayerView ijkPlayerView;
    private IjkPlayerView2 ijkPlayerView2;
    private TrafficMonitor trafficMonitor;
    private String videoCodec;
    private String audioCodec;
    private String playState;
    private int seekMode;
    private float playbackSpeed;
    private final float maxPlaybackSpeed;
    private long updateInterval;
    private Long seekPosition;
    private final int[] fastForwardSteps;
    private final int firstPressDelay;
    private final int repeatPressDelay;
    private final int slowDeviceRepeatDelay;
    private final int[] backwardSteps;
    private final int[] seekSteps;
    private int retryLimit;
    public int slowSeekStep;
    public int fastSeekStep;
    private int playerMode;
    private MultiPlayer otherPlayer;
    private boolean released;
    private SubtitleController subtitleController;
    private Boolean isBuffering;
    private Boolean isSeeking;
    private ArrayList<Double> bandwidthHistory;
    private ArrayList<Double> bufferHistory;
    private double minBandwidth;
    private double maxBandwidth;
    private boolean showDebugInfo;
    private TextView debugView;
    private TextView durationView;
    private TextView subtitleView;
    private long startTime;
    private long lastUpdateTime;
    private long pauseTime;
    private boolean bufferingState;
    private int bufferCount;
    private Boolean isStalled;
    private int frameCount;
    private int droppedFrames;
    private int errorType;
    private long requestCount;
    private long bufferTimeout;
    private int lastBitrate;
    private int bitrateIndex;
    private int windowWidth;
    private int windowHeight;
    private Boolean isFullScreen;
    private float aspectRatio;
    private TextView infoView;
    private String mediaUrl;
    private String mediaTitle;
    private String lastBitrateKey;
    private FakeAbrController fakeAbrController;
    private final HashMap<String, String> requestHeaders;
    private final RealAbrProxy.ProxyListener proxyListener;
    private int abrLevel;
    private Boolean isAbrEnabled;
    private Boolean isAbrStarted;
    private String currentHost;
    private String deviceModel;
    private Boolean isProxyEnabled;
    private Boolean isProxyReady;
    private final int levelMin;
    private final int levelDefault;
    private final int levelStep;
    private final Runnable resumeRunnable;
    private final Handler mainHandler;
    private final Runnable positionUpdateRunnable;
    private boolean crazySeekEnabled;
    private final Runnable crazySeekRunnable;
    private Boolean isFastForwardPressed;
    private Boolean isBackwardPressed;
    private final Runnable pressDownFastForwardRunnable;
    private final Runnable pressUpFastForwardRunnable;
    private final Runnable pressDownBackwardRunnable;
    private final Runnable pressUpBackwardRunnable;
    private Boolean isFastSeeking;
    private Boolean isForwardSeeking;
    private Boolean seekLimitReached;
    private final Runnable fastSeekRunnable;
    private VideoPlayer.OnErrorListener onErrorListener;
    private VideoPlayer.OnCompletionListener onCompletionListener;
    private VideoPlayer.OnPreparedListener onPreparedListener;
    private VideoPlayer.OnMetadataListener onMetadataListener;
    private PositionListener positionListener;
    private SeekListener seekListener;
    private ChartListener chartListener;
    private VideoPlayer.OnTimedTextListener onTimedTextListener;
    private VideoPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private VideoPlayer.OnInfoListener onInfoListener;
    private VideoPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private VideoPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private UrlListener urlListener;
    private ClientListener clientListener;
    private long prepareStartTime;
    private long prepareEndTime;
    private long firstFrameTime;
    private long seekStartTime;
    private long seekEndTime;
    private long bufferingStartTime;
    private long bufferingEndTime;
    private long totalBufferingTime;
    private long playStartTime;
    private long playEndTime;
    private long lastReportTime;
    public int videoWidth;
    public int videoHeight;
    private Long startPosition;
    private Long endPosition;
    private boolean countdownStarted;
    private boolean countdownEnabled;
    private int countdownSeconds;
    private int countdownTicks;
    private org.achartengine.c_2 chart;
    private final Runnable countdownRunnable;
    private boolean chartEnabled;
    private boolean chartVisible;
    private ArrayList<String> urlList;
    private String currentUrl;
    private int currentUrlIndex;
    public boolean detached;
    private M3U8Parser m3u8Parser;

    public interface PositionListener {
        void onPositionChanged(Long position);
    }

    public interface SeekListener {
        void onSeek(MultiPlayer player, Long position);
    }

    public interface ChartListener {
        void onChartReset();

        void onChartUpdated(org.achartengine.c_2 chart, int seriesIndex, int value, int total);
    }

    public interface UrlListener {
        void onUrl(String url);
    }

    public MultiPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isPlayWhenReady = Boolean.TRUE;
        configItem = null;
        nativeVideoPlayer = null;
        nativePlayerView = null;
        ijkPlayerView3 = null;
        ijkPlayerView = null;
        ijkPlayerView2 = null;
        trafficMonitor = null;
        videoCodec = "UNSUPPORTED";
        audioCodec = "UNSUPPORTED";
        playState = "stop";
        seekMode = 3;
        playbackSpeed = 1.0f;
        maxPlaybackSpeed = 128.0f;
        updateInterval = 1000L;
        seekPosition = -1L;
        fastForwardSteps = new int[]{1, 10, 18, 24, 30, 36};
        firstPressDelay = 700;
        repeatPressDelay = 480;
        slowDeviceRepeatDelay = 1100;
        backwardSteps = new int[]{1, 13, 25, 35, 45, 55, 65, 75};
        seekSteps = new int[]{1, 5, 7, 9, 11, 14, 17, 19};
        retryLimit = 3;
        slowSeekStep = 10;
        fastSeekStep = 30;
        playerMode = 1;
        otherPlayer = null;
        released = false;
        subtitleController = null;
        isBuffering = Boolean.FALSE;
        isSeeking = Boolean.FALSE;
        bandwidthHistory = new ArrayList<>();
        bufferHistory = new ArrayList<>();
        minBandwidth = 10.0;
        maxBandwidth = 9.9999999E07;
        showDebugInfo = false;
        debugView = null;
        durationView = null;
        subtitleView = null;
        startTime = 0L;
        lastUpdateTime = 0L;
        pauseTime = 0L;
        bufferingState = false;
        bufferCount = 0;
        isStalled = Boolean.FALSE;
        frameCount = 0;
        droppedFrames = 0;
        errorType = -1;
        requestCount = 1L;
        bufferTimeout = 20000L;
        lastBitrate = -1;
        bitrateIndex = -1;
        windowWidth = -1;
        windowHeight = -1;
        isFullScreen = Boolean.FALSE;
        // The default ratio is 9/16, which is 0.5625.
        aspectRatio = 0.5625f;
        infoView = null;
        mediaUrl = "";
        mediaTitle = "";
        lastBitrateKey = "user_set_last_bitrate_for_multiplayer";
        fakeAbrController = null;
        requestHeaders = new HashMap<>();
        proxyListener = new RealAbrProxy.ProxyListener() {
            @Override
            public void onStarted() {}

            @Override
            public void onError(int code, String message) {}

            @Override
            public void onPrepared(String url, Boolean isInitSuccess) {
                Log.d(MultiPlayer.this.getLogcatTag(),
                        "ProxyListener OnPrepared, mediaUrl:" + url + ", isInitSuccess: " + isInitSuccess);
                try {
                    // Once the proxy is prepared, the current player is pointed at the URL the
                    // proxy hands back. Any failure is only printed, and the current source stays
                    // in place.
                    VideoPlayer player = MultiPlayer.getCurrentPlayer(MultiPlayer.this);
                    if (player != null) {
                        player.setVideoPath(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStopped() {}

            @Override
            public void onReleased() {}
        };
        abrLevel = 1;
        isAbrEnabled = Boolean.FALSE;
        isAbrStarted = Boolean.FALSE;
        currentHost = "";
        deviceModel = "";
        isProxyEnabled = Boolean.FALSE;
        isProxyReady = Boolean.FALSE;
        levelMin = 0;
        levelDefault = 1;
        levelStep = 1;
        resumeRunnable = new Runnable() {
            @Override
            public void run() {
                MultiPlayer player = MultiPlayer.this;
                // The stall counters and the stalled flag are cleared before playback restarts, so
                // the restart is not counted as a further stall.
                MultiPlayer.setStallCount(player, 0);
                MultiPlayer.setStallTicks(player, 0);
                MultiPlayer.setStalled(player, Boolean.FALSE);
                MultiPlayer.getCurrentPlayer(player).start();
            }
        };
        mainHandler = new Handler(Looper.getMainLooper());
        positionUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (MultiPlayer.this.getCurrentPosition() > 0L) {
                    MultiPlayer.notifyEvent(MultiPlayer.this, "positionChange");
                    MultiPlayer.this.updateProgress();
                }
                MultiPlayer player = MultiPlayer.this;
                // This task re-posts itself every 250 ms without condition. It stops only when its
                // callbacks are removed from the handler. Progress is reported only after playback
                // has a position above zero.
                MultiPlayer.getHandler(player).postDelayed(MultiPlayer.getPositionUpdateTask(player), 250L);
            }
        };
        crazySeekEnabled = false;
        crazySeekRunnable = new Runnable() {
            @Override
            public void run() {
                MultiPlayer player = MultiPlayer.this;
                if (MultiPlayer.getCurrentPlayer(player) != null) {
                    Log.d(player.getLogcatTag(), "Runnable_carzySeek");
                    // jump 5 seconds ahead and repeat while still inside the media
                    long target = MultiPlayer.getCurrentPlayer(player).getCurrentPosition() + 5000L;
                    // The jump repeats every 1400 ms until the next target would pass the
                    // duration. It is posted on the view itself, not on mainHandler, so cancelling
                    // it needs the view's removeCallbacks.
                    if (target <= MultiPlayer.getCurrentPlayer(player).getDuration()) {
                        try {
                            Log.d(player.getLogcatTag(), "Runnable_carzySeek seekTo");
                            MultiPlayer.getCurrentPlayer(player).seekTo(target);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        player.postDelayed(MultiPlayer.getCrazySeekTask(player), 1400L);
                    }
                }
            }
        };
        isFastForwardPressed = Boolean.FALSE;
        isBackwardPressed = Boolean.FALSE;
        pressDownFastForwardRunnable = new Runnable() {
            @Override
            public void run() {
                // The press count is read and written without an instance. The forward and
                // backward tasks share the same counter, and each run of a press task adds one to
                // it.
                int pressCount = MultiPlayer.getPressCount() + 1;
                MultiPlayer.setPressCount(pressCount);
                MultiPlayer player = MultiPlayer.this;
                int mode = MultiPlayer.getSeekMode(player);
                // Mode 0 steps only on press counts that appear in the step table. Every other
                // repeat does nothing.
                if (mode == 0) {
                    // step only on the press counts listed in the step table
                    for (int index = 0; index < MultiPlayer.getPressSteps(player).length; index++) {
                        if (MultiPlayer.getPressCount() == MultiPlayer.getPressSteps(player)[index]) {
                            player.stepForward();
                            break;
                        }
                    }
                } else if (mode == 1) {
                    // Mode 1 steps once on the first press. Later repeats step four times, but
                    // only when the seek speed is exactly 2.0.
                    if (pressCount == 1) {
                        player.stepForward();
                    } else if (player.getSpeedForSeek() == 2.0) {
                        player.stepForward();
                        player.stepForward();
                        player.stepForward();
                        player.stepForward();
                    }
                } else if (mode == 2) {
                    // Mode 2 steps once on the first press. After the fourth press it steps three
                    // times per repeat at speed 2.0.
                    if (pressCount == 1) {
                        player.stepForward();
                    } else if (player.getSpeedForSeek() == 2.0 && MultiPlayer.getPressCount() > 4) {
                        player.stepForward();
                        player.stepForward();
                        player.stepForward();
                    }
                } else if (mode == 3) {
                    // Mode 3 uses slowSeekStep (10 by default) until the press count reaches the
                    // threshold, then fastSeekStep (30 by default). The threshold is 100 on one
                    // listed model and 50 elsewhere.
                    int threshold = Build.MODEL.equalsIgnoreCase("BRAVIA 2015") ? 100 : 50;
                    int step = MultiPlayer.getPressCount() < threshold ? player.slowSeekStep : player.fastSeekStep;
                    player.stepForward(step);
                }
                // Any pending repeat is removed before a new one is posted, so at most one repeat
                // is waiting at a time.
                MultiPlayer.getHandler(player).removeCallbacks(MultiPlayer.getForwardRepeatTask(player));
                int count = MultiPlayer.getPressCount();
                if (count > 0) {
                    long delay;
                    // The first press announces the event and waits 700 ms. Later repeats wait 480
                    // ms, or 1100 ms on the two listed models. These delays match firstPressDelay,
                    // repeatPressDelay and slowDeviceRepeatDelay.
                    if (count == 1) {
                        MultiPlayer.notifyEvent(player, "pressFastForward");
                        delay = 700L;
                    } else {
                        String model = Build.MODEL;
                        if (!model.equalsIgnoreCase("BRAVIA 2015") && !model.equalsIgnoreCase("INFOCUS")) {
                            delay = 480L;
                        } else {
                            delay = 1100L;
                        }
                    }
                    MultiPlayer.getHandler(player).postDelayed(MultiPlayer.getForwardRepeatTask(player), delay);
                }
                Log.d(player.getLogcatTag(), "runnable_pressDownFastForward");
            }
        };
        pressUpFastForwardRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(MultiPlayer.this.getLogcatTag(), "runnable_pressUpUpUpUpUp");
                MultiPlayer player = MultiPlayer.this;
                // Releasing the key cancels the pending press task and resets the count to 0. The
                // next press then takes the first-press path again. It also clears the limit and
                // fast-seek flags before the seek is finished.
                MultiPlayer.getHandler(player).removeCallbacks(MultiPlayer.getForwardPressTask(player));
                MultiPlayer.setPressCount(0);
                MultiPlayer.setSeekLimitReached(player, Boolean.FALSE);
                MultiPlayer.setFastSeeking(player, Boolean.FALSE);
                player.finishSeek();
            }
        };
        pressDownBackwardRunnable = new Runnable() {
            @Override
            public void run() {
                int pressCount = MultiPlayer.getPressCount() + 1;
                MultiPlayer.setPressCount(pressCount);
                MultiPlayer player = MultiPlayer.this;
                int mode = MultiPlayer.getSeekMode(player);
                if (mode == 0) {
                    // step only on the press counts listed in the step table
                    for (int index = 0; index < MultiPlayer.getPressSteps(player).length; index++) {
                        if (MultiPlayer.getPressCount() == MultiPlayer.getPressSteps(player)[index]) {
                            player.stepBackward();
                            break;
                        }
                    }
                } else if (mode == 1) {
                    if (pressCount == 1) {
                        player.stepBackward();
                    } else if (player.getSpeedForSeek() == 2.0) {
                        player.stepBackward();
                        player.stepBackward();
                        player.stepBackward();
                        player.stepBackward();
                    }
                } else if (mode == 2) {
                    if (pressCount == 1) {
                        player.stepBackward();
                    } else if (player.getSpeedForSeek() == 2.0 && MultiPlayer.getPressCount() > 4) {
                        player.stepBackward();
                        player.stepBackward();
                        player.stepBackward();
                    }
                } else if (mode == 3) {
                    // Mode 3 uses the same threshold rule as fast forward, but steps backward.
                    int threshold = Build.MODEL.equalsIgnoreCase("BRAVIA 2015") ? 100 : 50;
                    int step = MultiPlayer.getPressCount() < threshold ? player.slowSeekStep : player.fastSeekStep;
                    player.stepBackward(step);
                }
                // Cancelling first keeps a single backward repeat pending.
                MultiPlayer.getHandler(player).removeCallbacks(MultiPlayer.getBackwardRepeatTask(player));
                int count = MultiPlayer.getPressCount();
                if (count > 0) {
                    long delay;
                    if (count == 1) {
                        MultiPlayer.notifyEvent(player, "pressBackward");
                        delay = 700L;
                    } else {
                        String model = Build.MODEL;
                        if (!model.equalsIgnoreCase("BRAVIA 2015") && !model.equalsIgnoreCase("INFOCUS")) {
                            delay = 480L;
                        } else {
                            delay = 1100L;
                        }
                    }
                    MultiPlayer.getHandler(player).postDelayed(MultiPlayer.getBackwardRepeatTask(player), delay);
                }
                Log.d(player.getLogcatTag(), "runnable_pressDownBackward");
            }
        };
        pressUpBackwardRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(MultiPlayer.this.getLogcatTag(), "runnable_pressUpUpUpUpUp");
                MultiPlayer player = MultiPlayer.this;
                // Releasing the key cancels the pending backward press task and resets the shared
                // count.
                MultiPlayer.getHandler(player).removeCallbacks(MultiPlayer.getBackwardPressTask(player));
                MultiPlayer.setPressCount(0);
                MultiPlayer.setSeekLimitReached(player, Boolean.FALSE);
                MultiPlayer.setFastSeeking(player, Boolean.FALSE);
                player.finishSeek();
            }
        };
        isFastSeeking = Boolean.FALSE;
        isForwardSeeking = Boolean.FALSE;
        // The limit flag starts out set. The release tasks clear it.
        seekLimitReached = Boolean.TRUE;
        fastSeekRunnable = new Runnable() {
            @Override
            public void run() {
                MultiPlayer player = MultiPlayer.this;
                // Once the seek is stopped the chain ends here, and nothing is posted again.
                if (MultiPlayer.isSeekStopped(player)) {
                    return;
                }
                if (MultiPlayer.isForwardSeek(player)) {
                    // Mode 3 moves by the seek speed in whole seconds, so a speed of 2.0 gives
                    // 2000 ms per tick. The other modes multiply the seek unit by the speed, so a
                    // unit of 1000 at speed 2.0 also gives 2000.
                    int offset = MultiPlayer.getSeekMode(player) == 3
                            ? (int) (MultiPlayer.getSeekSpeed(player) * 1000.0f)
                            : (int) (MultiPlayer.getSeekUnit(player) * MultiPlayer.getSeekSpeed(player));
                    Long position = MultiPlayer.getSeekPosition(player) + offset;
                    if (position > MultiPlayer.getSeekPosition(player)) {
                        MultiPlayer.setSeekPosition(player, position);
                    }
                    MultiPlayer.notifyEvent(player, "fastForward");
                } else {
                    int offset = MultiPlayer.getSeekMode(player) == 3
                            ? (int) (MultiPlayer.getSeekSpeed(player) * 1000.0f)
                            : (int) (MultiPlayer.getSeekUnit(player) * MultiPlayer.getSeekSpeed(player));
                    Long position = MultiPlayer.getSeekPosition(player) - offset;
                    if (position > MultiPlayer.getSeekPosition(player)) {
                        MultiPlayer.setSeekPosition(player, position);
                    }
                    MultiPlayer.setSeekPosition(player, position);
                    MultiPlayer.notifyEvent(player, "backward");
                }
                long position = MultiPlayer.getSeekPosition(player);
                long duration = player.getDuration();
                // Running past the end clamps the target to ten seconds before the end. For a
                // duration of 600000 ms the target becomes 590000 ms.
                if (position > duration) {
                    MultiPlayer.setSeekPosition(player, player.getDuration() - 10000L);
                    // With the key released the clamped target is committed at once. While the key
                    // is held it is only reported, and the limit flag is set so the repeat is not
                    // posted again from this branch.
                    if (!MultiPlayer.isHoldingSeek(player)) {
                        MultiPlayer.commitSeek(player);
                    } else {
                        PositionListener listener = MultiPlayer.getPositionListener(player);
                        if (listener != null) {
                            listener.onPositionChanged(MultiPlayer.getSeekPosition(player));
                        }
                        MultiPlayer.setSeekLimitReached(player, Boolean.TRUE);
                    }
                } else if (MultiPlayer.getSeekPosition(player) >= 0L) {
                    PositionListener listener = MultiPlayer.getPositionListener(player);
                    if (listener != null) {
                        listener.onPositionChanged(MultiPlayer.getSeekPosition(player));
                    }
                    int delay = 250;
                    int mode = MultiPlayer.getSeekMode(player);
                    // In mode 2 the repeat delay shrinks as the press count passes higher table
                    // entries.
                    if (mode == 2) {
                        // the longer the key is held, the shorter the repeat delay
                        int stepMode = MultiPlayer.getStepMode(player);
                        if (stepMode == 0) {
                            // The loop scans from the top entry down and stops at index 1, so
                            // index 0 never sets the delay. If no entry is passed, the delay stays
                            // at 250 ms.
                            for (int index = MultiPlayer.getPrimarySteps(player).length - 1; index > 0; index--) {
                                if (MultiPlayer.getPressCount() > MultiPlayer.getPrimarySteps(player)[index]) {
                                    // Each table index cuts the delay by 28 ms. Index 3 gives 250
                                    // - 84 = 166 ms, and index 7 gives 250 - 196 = 54 ms.
                                    delay = 250 - index * 28;
                                    Log.d(player.getLogcatTag(), "postDelayed:" + delay);
                                    break;
                                }
                            }
                        } else if (stepMode == 1) {
                            for (int index = MultiPlayer.getSecondarySteps(player).length - 1; index > 0; index--) {
                                if (MultiPlayer.getPressCount() > MultiPlayer.getSecondarySteps(player)[index]) {
                                    delay = 250 - index * 28;
                                    Log.d(player.getLogcatTag(), "postDelayed:" + delay);
                                    break;
                                }
                            }
                        }
                        // The first press always waits 701 ms, whatever the tables gave.
                        if (MultiPlayer.getPressCount() == 1) {
                            delay = 701;
                        }
                        MultiPlayer.getHandler(player).postDelayed(MultiPlayer.getFastSeekTask(player), delay);
                    } else if (mode != 3 || !MultiPlayer.isHoldingSeek(player)) {
                        MultiPlayer.getHandler(player).postDelayed(MultiPlayer.getFastSeekTask(player), delay);
                    }
                } else {
                    // A negative target clamps to 1 ms rather than 0.
                    MultiPlayer.setSeekPosition(player, 1L);
                    if (!MultiPlayer.isHoldingSeek(player)) {
                        MultiPlayer.commitSeek(player);
                    } else {
                        PositionListener listener = MultiPlayer.getPositionListener(player);
                        if (listener != null) {
                            listener.onPositionChanged(MultiPlayer.getSeekPosition(player));
                        }
                        MultiPlayer.setSeekLimitReached(player, Boolean.TRUE);
                    }
                }
                player.updateProgress();
            }
        };
        onErrorListener = null;
        onCompletionListener = null;
        onPreparedListener = null;
        onMetadataListener = null;
        positionListener = null;
        seekListener = null;
        chartListener = null;
        onTimedTextListener = null;
        onVideoSizeChangedListener = null;
        onInfoListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        urlListener = null;
        clientListener = null;
        prepareStartTime = 0L;
        prepareEndTime = 0L;
        firstFrameTime = 0L;
        seekStartTime = 0L;
        seekEndTime = 0L;
        bufferingStartTime = 0L;
        bufferingEndTime = 0L;
        totalBufferingTime = 0L;
        playStartTime = 0L;
        playEndTime = 0L;
        lastReportTime = 0L;
        videoWidth = 0;
        videoHeight = 0;
        startPosition = 0L;
        endPosition = 0L;
        countdownStarted = false;
        countdownEnabled = false;
        countdownSeconds = 60;
        countdownTicks = 0;
        chart = null;
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                MultiPlayer player = MultiPlayer.this;
                // The countdown shows the remaining seconds and ticks once per second while the
                // seconds are at or above 0. Starting from 60, it shows 60 down to 0 over 61 ticks
                // and then finishes. If the countdown is inactive, it finishes at once.
                if (MultiPlayer.isCountdownActive(player)) {
                    TextView view = MultiPlayer.getCountdownView(player);
                    if (view != null) {
                        view.setText("" + MultiPlayer.getCountdownSeconds(player));
                    }
                    // Playback is started only on the very first tick.
                    if (MultiPlayer.getCountdownTicks(player) == 0) {
                        MultiPlayer.getCurrentPlayer(player).start();
                    }
                    MultiPlayer.setCountdownTicks(player, MultiPlayer.getCountdownTicks(player) + 1);
                    MultiPlayer.setCountdownSeconds(player, MultiPlayer.getCountdownSeconds(player) - 1);
                    // With decoder 2, media info is refreshed on every tick. Failures are printed
                    // and do not stop the countdown.
                    if (player.getDecoder() == 2) {
                        try {
                            MultiPlayer.getIjkPlayer(player).getMediaInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (MultiPlayer.getCountdownSeconds(player) >= 0) {
                        MultiPlayer.getHandler(player).postDelayed(MultiPlayer.getCountdownTask(player), 1000L);
                        return;
                    }
                }
                player.onCountdownFinished();
            }
        };
        chartEnabled = false;
        chartVisible = false;
        urlList = new ArrayList<>();
        currentUrl = "";
        currentUrlIndex = 0;
        detached = false;
        // init runs before m3u8Parser is assigned, so anything init stores in m3u8Parser is reset
        // to null right after.
        init(context);
        m3u8Parser = null;
    }
}
