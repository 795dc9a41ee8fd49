package com.normedex.lib.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.normedex.lib.player.abr.fake.FakeAbrController;
import com.normedex.lib.player.abr.real.AbrProxy;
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

public class MultiPlayer extends RelativeLayout {

    private PlayerConfig playerConfig;
    private Boolean autoStart = true;
    private PlayerHelper.BasePlayer basePlayer = null;
    private NativeVideoPlayer nativeVideoPlayer = null;
    private NativePlayerView nativePlayerView = null;
    private IjkPlayerView3 ijkPlayerView3 = null;
    private IjkPlayerView ijkPlayerView = null;
    private IjkPlayerView2 ijkPlayerView2 = null;
    private AbrHandler abrHandler = null;
    private String videoCodec = "UNSUPPORTED";
    private String audioCodec = "UNSUPPORTED";
    private String playState = "stop";
    private int seekMode = 3;
    private float seekSpeed = 1.0f;
    private final float maxSeekSpeed = 128.0f;
    private long seekStepMs = 1000L;
    private Long lastPosition = -1L;
    /**
     * Press counts at which mode 0 raises the seek speed one level.
     */
    private final int[] fastForwardSteps = {1, 10, 18, 24, 30, 36};
    private final int defaultWidth = 700;
    private final int bufferTimeout2 = 480;
    private final int fastForwardDelayHigh = 1100;
    /**
     * Press-count thresholds that shorten the seek-mode-2 tick when seekLevel is 0.
     */
    private final int[] backwardSteps = {1, 13, 25, 35, 45, 55, 65, 75};
    /**
     * Press-count thresholds that shorten the seek-mode-2 tick when seekLevel is 1.
     */
    private final int[] seekSteps = {1, 5, 7, 9, 11, 14, 17, 19};
    private int maxSpeedLevel = 3;
    public int frameWidth = 10;
    public int fastSeekStep = 30;
    private int seekLevel = 1;
    private MultiPlayer mOnePlayer = null;
    private boolean detached = false;
    private SubtitleController subtitleController = null;
    private Boolean mIsBuffering = false;
    private Boolean isLooped = false;
    private ArrayList<Double> bitrateHistory = new ArrayList<>();
    private ArrayList<Double> bandwidthSamples = new ArrayList<>();
    private double mAverageBandwidth = 10.0d;
    private double mLastBandwidth = 99999999.0d;
    private boolean isCompleted = false;
    private TextView debugView = null;
    private TextView durationView = null;
    private TextView infoView = null;
    private long lastPositionTime = 0;
    private long bufferStart = 0;
    private long bufferDuration = 0;
    private boolean isBuffering = false;
    private int bufferCount = 0;
    private Boolean bufferingStarted = false;
    private int retryCount = 0;
    private int errorExtra = 0;
    private int errorType = -1;
    private long bufferStep = 1L;
    private long bufferTimeoutMs = 20000L;
    private int lastBitrate = -1;
    private int windowWidth = -1;
    private int windowHeight = -1;
    private int pendingBitrate = -1;
    private Boolean compactMode = false;
    /**
     * 0.5625 is 9/16, the height-to-width ratio of a 16:9 frame.
     */
    private float aspectRatio = 0.5625f;
    private TextView subtitleView = null;
    private String deviceModel = "";
    private String audioTrackLabel = "";
    /**
     * Key under which the last bitrate chosen by the user is stored for this player.
     */
    private String mAbrCacheKey = "user_set_last_bitrate_for_multiplayer";
    private FakeAbrController fakeAbrController = null;
    private final HashMap<String, String> headerMap = new HashMap<>();
    private final AbrProxy.ProxyListener mAbrCallback = new AbrProxy.ProxyListener() {
        @Override
        public void startInit() {

        }

        @Override
        public void onError(int code, String message) {

        }

        @Override
        public void initResult(String mediaUrl, Boolean isInitSuccess) {
            // The ABR proxy reports the URL to play. It is handed to the current player, and the
            // call is skipped when no player exists.
            Log.d(getLogcatTag(), "ProxyListener OnPrepared, mediaUrl:" + mediaUrl + ", isInitSuccess: " + isInitSuccess);
            try {
                VideoPlayer player = getOnePlayer();
                if (player != null) {
                    player.setVideoPath(mediaUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onRelease() {

        }
    };
    private int abrLevel = 1;
    private Boolean abrEnabled = false;
    private Boolean isBuffering2 = false;
    private String mediaUrl = "";
    private String mediaTitle = "";
    private Boolean isStalled = false;
    private Boolean abrAutoMode = false;
    private final int stateIdle = 0;
    private final int mBufferHighMs = 1;
    private final int mBufferMinMs = 1;
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // Retry and error counters are reset before starting, so a fresh start does not
            // inherit an earlier failure count. getOnePlayer must not be null here.
            retryCount = 0;
            errorExtra = 0;
            mIsBuffering = false;
            getOnePlayer().start();
        }
    };
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable positionRunnable = new Runnable() {
        public void run() {
            if (getCurrentPosition() > 0) {
                showDebug("positionChange");
                updateProgress();
            }
            // This reschedules every 250 ms whether or not the position is positive. It only ends
            // when removed from mainHandler.
            mainHandler.postDelayed(positionRunnable, 250);
        }
    };
    private boolean danVideoBufferingFlag = false;
    private final Runnable carzySeek = new Runnable() {
        @Override
        public void run() {
            if (getOnePlayer() != null) {
                Log.d(getLogcatTag(), "Runnable_carzySeek");
                // Each tick jumps 5000 ms ahead and repeats every 1400 ms. It stops rescheduling
                // once the target would pass the duration, or when no player is present.
                long position = getOnePlayer().getCurrentPosition() + 5000L;
                if (position <= getOnePlayer().getDuration()) {
                    try {
                        Log.d(getLogcatTag(), "Runnable_carzySeek seekTo");
                        getOnePlayer().seekTo(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is scheduled through the view's own postDelayed, not mainHandler, so
                    // cancelling must go through the view as well.
                    postDelayed(carzySeek, 1400L);
                }
            }
        }
    };
    private Boolean hasDuration = false;
    private Boolean isPendingPause = false;
    private final Runnable fastForwardRunnable = new Runnable() {
        @Override
        public void run() {
            pressCount++;
            // pressCount rises by one on every key repeat. Each seek mode turns that count into
            // speed-ups or frame steps.
            switch (seekMode) {
                case 0:
                    // Mode 0 speeds up only when pressCount lands exactly on one of the listed
                    // counts. Between them, repeats change nothing.
                    for (int i = 0; i < fastForwardSteps.length; i++) {
                        if (pressCount == fastForwardSteps[i]) {
                            speedUpForward();
                            break;
                        }
                    }
                    break;
                case 1:
                    if (pressCount == 1) {
                        speedUpForward();
                    } else if (getSpeedForSeek() == 2 ) {
                        // In mode 1, once the speed for seeking is 2, every further repeat applies
                        // four speed-ups.
                        for (int i = 0; i < 4; i++) {
                            speedUpForward();
                        }
                    }
                    break;
                case 2:
                    if (pressCount == 1) {
                        speedUpForward();
                    } else if (getSpeedForSeek() == 2 && pressCount > 4) {
                        //改speed
                        for (int i = 0; i < 3; i++) {
                            speedUpForward();
                        }
                    }
                    break;
                case 3:
                    // Mode 3 steps by frameWidth until pressCount reaches the threshold, then by
                    // fastSeekStep. The threshold is 50, or 100 on the one named model.
                    int xx = 50;
                    if (Build.MODEL.equalsIgnoreCase("BRAVIA 2015")) {
                        xx = 100;
                    }
                    if (pressCount < xx) {
                        seekForwardFrames(frameWidth);
                    } else {
                        seekForwardFrames(fastSeekStep);
                    }
                    break;
            }
            // Each repeat cancels the pending release before posting a new one. The release
            // therefore fires only once repeats have stopped for the whole delay.
            mainHandler.removeCallbacks(fastForwardReleaseRunnable);

            if (pressCount>0) {
                // After the first press the release waits 700 ms. Later repeats wait
                // bufferTimeout2 (480 ms), or 1100 ms on the two named models.
                if (pressCount==1) {
                    showDebug("pressFastForward");
                    mainHandler.postDelayed(fastForwardReleaseRunnable, 700);
                } else {
                    if (Build.MODEL.equalsIgnoreCase("BRAVIA 2015") || Build.MODEL.equalsIgnoreCase("INFOCUS")) {
                        mainHandler.postDelayed(fastForwardReleaseRunnable, fastForwardDelayHigh);
                    } else {
                        mainHandler.postDelayed(fastForwardReleaseRunnable, bufferTimeout2);
                    }
                }
            }
            Log.d(getLogcatTag(), "runnable_pressDownFastForward");
        }
    };
    private final Runnable fastForwardReleaseRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(getLogcatTag(),"runnable_pressUpUpUpUpUp");
            // Release cancels any queued press tick and resets pressCount to 0. The next key press
            // then starts counting from 1 again.
            mainHandler.removeCallbacks(fastForwardRunnable);
            pressCount = 0;
            mIsFastForwarding = false;
            mIsBackwarding = false;
            finishSeek();
        }
    };
    private final Runnable backwardRunnable = new Runnable() {
        @Override
        public void run() {
            pressCount++;
            switch (seekMode) {
                case 0:
                    for (int i = 0; i < fastForwardSteps.length; i++) {
                        if (pressCount == fastForwardSteps[i]) {
                            speedUpBackward();
                            break;
                        }
                    }
                    break;
                case 1:
                    if (pressCount == 1) {
                        speedUpBackward();
                    } else if (getSpeedForSeek() == 2 ) {
                        for (int i = 0; i < 4; i++) {
                            speedUpBackward();
                        }
                    }
                    break;
                case 2:
                    if (pressCount == 1) {
                        speedUpBackward();
                    } else if (getSpeedForSeek() == 2 && pressCount > 4) {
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
                    if (pressCount < xx) {
                        seekBackwardFrames(frameWidth);
                    } else {
                        seekBackwardFrames(fastSeekStep);
                    }
                    break;
            }
            // This mirrors the forward debounce. Removing the pending release first keeps a single
            // release outstanding.
            mainHandler.removeCallbacks(backwardReleaseRunnable);

            if ( pressCount>0) {
                if (pressCount==1) {
                    showDebug("pressBackward");
                    mainHandler.postDelayed(backwardReleaseRunnable, 700);
                } else {
                    if (Build.MODEL.equalsIgnoreCase("BRAVIA 2015") || Build.MODEL.equalsIgnoreCase("INFOCUS"))  {
                        mainHandler.postDelayed(backwardReleaseRunnable, fastForwardDelayHigh);
                    } else {
                        mainHandler.postDelayed(backwardReleaseRunnable, bufferTimeout2);
                    }
                }
            }
            Log.d(getLogcatTag(),"runnable_pressDownBackward");
        }
    };
    private final Runnable backwardReleaseRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(getLogcatTag(),"runnable_pressUpUpUpUpUp");
            // Both seek flags are cleared here, whichever direction was active, before finishSeek
            // runs.
            mainHandler.removeCallbacks(backwardRunnable);
            pressCount = 0;
            mIsFastForwarding = false;
            mIsBackwarding = false;
            finishSeek();
        }
    };
    private Boolean mIsFastForwarding = false;
    private Boolean mIsBackwarding = false;
    private Boolean isLooping = true;
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // isLooping starts true, so this runnable does nothing until that flag is cleared.
            if (isLooping) {
                return;
            }
            if (mIsFastForwarding) {
                int step;
                if (seekMode == 3) {
                    // In seek mode 3 each tick moves seekSpeed seconds, e.g. seekSpeed 2.0 gives a
                    // 2000 ms step. Other modes scale seekStepMs instead, e.g. 1000 ms at speed
                    // 4.0 gives 4000 ms.
                    step = (int) (seekSpeed * 1000);
                } else {
                    step = (int) (seekStepMs * seekSpeed);
                }
                // The new position is kept only if it grew, so a step that would overflow the Long
                // cannot wrap lastPosition to a negative value.
                Long pos = lastPosition + step;
                if (pos > lastPosition) {
                    lastPosition = pos;
                }
                showDebug("fastForward");
            } else {
                int step;
                if (seekMode == 3) {
                    step = (int) (seekSpeed * 1000);
                } else {
                    step = (int) (seekStepMs * seekSpeed);
                }
                Long pos = lastPosition - step;
                if (pos > lastPosition) {
                    lastPosition = pos;
                }
                lastPosition = pos;
                showDebug("backward");
            }
            // Overshooting the end parks the position 10 s before it, e.g. a 60000 ms duration
            // gives 50000 ms. Then seeking stops, unless playback is stalled, in which case the
            // listener gets the clamped position.
            if (lastPosition > getDuration()) {
                lastPosition = getDuration() - 10000L;
                if (!isStalled) {
                    stopSeeking();
                } else {
                    if (mListener != null) mListener.onPositionChanged(lastPosition);
                    mIsFastForwarding = true;
                }
            } else if (lastPosition < 0) {
                lastPosition = (long) 1;
                if (!isStalled) {
                    stopSeeking();
                } else {
                    if (mListener != null) mListener.onPositionChanged(lastPosition);
                    mIsFastForwarding = true;
                }
            } else {
                if (mListener != null) mListener.onPositionChanged(lastPosition);
                // The default tick is 250 ms. Seek mode 2 shortens it as the key is held; other
                // modes keep 250 ms.
                int time = 250;
                if (seekMode == 2) {
                    // the delay shrinks as the key is held longer
                    switch (seekLevel) {
                        case 0 :
                            // The scan runs from the last index down and stops at the first step
                            // that pressCount exceeds. Index 0 is never used, so a short hold
                            // keeps 250 ms.
                            for (int i=backwardSteps.length - 1; i>0; i--) {
                                if (pressCount> backwardSteps[i]) {
                                    time = time - (i*28);
                                    Log.d(getLogcatTag(), "postDelayed:" + time);
                                    break;
                                }
                            }
                            break;
                        case 1 :
                            // With seekSteps, a pressCount of 12 first exceeds 11 at index 4,
                            // giving 250 - 4*28 = 138 ms. Above 19 (index 7) it bottoms out at 54
                            // ms.
                            for (int i=seekSteps.length - 1; i>0; i--) {
                                if (pressCount>seekSteps[i]) {
                                    time = time - (i*28);
                                    Log.d(getLogcatTag(), "postDelayed:"+time);
                                    break;
                                }
                            }
                    }
                    // The first press waits 701 ms, which is just past the 700 ms release timer,
                    // so a single tap ends before a second tick.
                    if (pressCount==1) {
                        time = 701;
                    }
                    mainHandler.postDelayed(progressRunnable, time);
                } else if (seekMode != 3 || !isStalled) {
                    mainHandler.postDelayed(progressRunnable, time);
                }
            }
            updateProgress();
        }
    };
    private VideoPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = null;
    private VideoPlayer.OnPreparedListener mPreparedListener = null;
    private VideoPlayer.OnBufferingUpdateListener mBufferingUpdateListener = null;
    private VideoPlayer.OnStateChangedListener mStateChangedListener = null;
    private PositionListener mListener = null;
    private SeekListener mSeekListener2 = null;
    private ChartListener chartListener = null;
    private VideoPlayer.OnSeekCompleteListener mSeekListener = null;
    private VideoPlayer.OnCompletionListener mCompletionListener = null;
    private VideoPlayer.OnInfoListener mInfoListener = null;
    private VideoPlayer.OnErrorListener mErrorListener = null;
    private VideoPlayer.OnMetadataListener metadataListener = null;
    private UrlListener mUrlListener = null;
    private AbrTracker abrTracker = null;
    private long lastSeekTime = 0;
    private long bufferPosition = 0;
    private long bufferedPosition = 0;
    private long lastFrameTime = 0;
    private long lastUpdateTime = 0;
    private long endPosition = 0;
    private long bytesRead = 0;
    private long cachedDuration = 0;
    private long lastBufferTime = 0;
    private long audioBytes = 0;
    private long lastPlayedTime = 0;
    public int fastForwardFrameCount = 0;
    public int backwardFrameCount = 0;
    private Long cachedPosition = 0L;
    private Long lastPlayTime = 0L;
    private boolean detachedFromWindow = false;
    private boolean isHidden = false;
    private int countdownSeconds = 60;
    private int elapsedSeconds = 0;
    private org.achartengine.c_2 chartView = null;
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCountingDown) {
                if (durationView != null) {
                    durationView.setText("" + countdownSeconds);
                }
                // The player is started on the first tick only, while elapsedSeconds is still 0.
                if (elapsedSeconds == 0) {
                    getOnePlayer().start();
                }
                elapsedSeconds = elapsedSeconds + 1;
                countdownSeconds = countdownSeconds - 1;
                // With decoder 2, media info is read from the native player once per tick.
                // Failures are only logged so the countdown keeps going.
                if (getDecoder() == 2) {
                    try {
                        nativeVideoPlayer.getMediaInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Starting from 60, ticks show 60 down to 0, 61 in all. The timer stops once the
                // count reaches -1 or counting is switched off.
                if (countdownSeconds >= 0) {
                    mainHandler.postDelayed(countdownRunnable, 1000);
                    return;
                }
            }

            stopFrameTimer();
        }
    };
    private boolean isCountingDown = false;
    private boolean isDebugOn = false;
    private ArrayList<String> urlList = new ArrayList<>();
    private String currentHost = "";
    private int retryLimit = 0;
    public boolean debugEnabled = false;
    private M3U8Parser logHelper;

    public MultiPlayer(Context context) {
        super(context);
        // init runs before logHelper is assigned, so init must not rely on logHelper.
        init(context);
        logHelper = null;
    }

    public interface PositionListener {
        void onPositionChanged(Long position);
    }

    public interface SeekListener {
        void onSeek(MultiPlayer player, Long position);
    }

    public interface ChartListener {
        void onReady();
        void onDraw(org.achartengine.c_2 chart, int width, int height, int count);
    }

    public interface UrlListener {
        void onInfo(String info);
    }

}
