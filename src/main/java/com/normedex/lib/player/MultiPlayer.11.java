package com.normedex.lib.player;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import com.normedex.lib.player.abr.fake.FakeAbrController;
import com.normedex.lib.player.abr.real.RealAbrProxy;
import com.normedex.lib.player.android.NativePlayerView;
import com.normedex.lib.player.android.NativeVideoPlayer;
import com.normedex.lib.player.ijk.IjkPlayerView;
import com.normedex.lib.player.ijk.IjkPlayerView2;
import com.normedex.lib.player.ijk.IjkPlayerView3;
import com.normedex.lib.player.util.SubtitleController;
import com.normedex.lib.utils.Log;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.achartengine.GraphicalView;

public class MultiPlayer extends RelativeLayout {
    private String sourceUrl = "";
    private int decoderType = 1;
    private int currentDecoderType = 1;
    private float playbackSpeed = 1.0F;
    private Boolean isAbrWorker;
    private PlayerBase.BasePlayer2 mediaPlayer;
    private NativeVideoPlayer androidPlayer;
    private NativePlayerView androidHelper;
    private IjkPlayerView ijkPlayer;
    private IjkPlayerView3 ijkSubtitleView;
    private IjkPlayerView2 ijkAudioPlayer;
    private String statusMessage;
    private String playState;
    private int seekCounter;
    private float playbackSpeed2;
    private Long lastPosition;
    private final int baseInterval;
    private final int maxInterval;
    private final int[] seekSteps;
    private final int[] speedSteps;
    private int mCurrentIndex;
    private int seekLevel;
    private boolean isSeeking;
    private SubtitleController mPlaybackState;
    private Boolean downloadThreshold;
    private Boolean isLooping;
    private ArrayList<Double> speedSamples;
    private boolean trafficViewShown;
    private TextView durationView;
    private TextView infoView;
    private long bufferCountText;
    private long bufferStart;
    private Boolean isMuted;
    private int retryCount;
    private int errorExtra;
    private int errorType;
    private long bufferedDuration;
    private String deviceModel;
    private String audioTrackLabel;
    private String lastBitrateKey;
    private FakeAbrController fakeAbrController;
    private int abrLevel;
    private String mediaTitle;
    private Boolean isStalled;
    private Boolean abrMode;
    private final int updateInterval;
    private final int retryDelay;
    private final Handler mainHandler;
    private final Runnable hideBarTask;
    private boolean crazySeekEnabled;
    private final Runnable seekRunnable;
    private Boolean hasDuration;
    private final Runnable trafficTask;
    private final Runnable statusTask;
    private Boolean isPaused;
    private Boolean isLooped;
    private final Runnable progressRunnable;
    private PlayerView.OnStateListener onPreparedListener;
    private PlayerView.CompletionListener onErrorListener;
    private PlayerView.BufferingUpdateListener errorListener;
    private PlayerView.OnSeekListener bufferListener;
    private PositionListener positionListener;
    private SeekListener seekListener;
    private ChartListener chartListener;
    private PlayerView.OnBufferListener mSeekListener;
    private PlayerView.OnInfoListener completionListener;
    private PlayerView.OnVideoSizeListener onVideoSizeListener;
    private PlayerView.ErrorListener errorListener2;
    private PlayerView.InfoListener onSubtitleListener;
    private UrlListener urlListener;
    private EventFilter abrTracker;
    private long lastSeekTime;
    private long bufferPosition;
    private long bufferedPosition;
    private long lastFrameTime;
    private long lastUpdateTime;
    private long endPosition;
    private long bytesRead;
    private long cachedDuration;
    private long lastBufferTime;
    private long audioBytes;
    private int displayWidth;
    private int displayHeight;
    private GraphicalView statsChart;
    private boolean isCountingDown;
    private boolean reportShown;
    public boolean detached;

    public String getDefaultM3u8ParserPrefKeyUserSetResolution() {
        return lastBitrateKey;
    }

    public void setDefaultM3u8ParserPrefKeyUserSetResolution(String cur_QualityIndex) {
        lastBitrateKey = cur_QualityIndex;
    }

    @Override
    public void onDetachedFromWindow() {
        Log.d(getLogcatTag(), "onDetachedFromWindow");
        // Helpers are released before the detached flag is set and before the superclass detaches.
        releaseDecoderHelper();
        releaseFakeAbr();
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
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
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }


    public long getLastPosition() {
        return bufferedDuration;
    }

    /**
     * The tag gets a "-" suffix only when a non-empty value was set through setLogcatTag.
     */
    public String getLogcatTag() {
        String tag = "MultiPlayer";
        String url = sourceUrl;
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
        // Playing time is wall time minus several recorded offsets. If audioBytes or
        // cachedDuration holds a start time above zero, the span elapsed since then is subtracted
        // too. lastUpdateTime is then added back.
        long endTime = System.currentTimeMillis() - endPosition - lastBufferTime;
        long currentTime = System.currentTimeMillis();
        endTime -= bytesRead;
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
        return mCurrentIndex;
    }

    public float getSpeedForPlayback() {
        return mediaPlayer != null ? mediaPlayer.getSpeed() : 0;
    }

    public float getSpeedForSeek() {
        return playbackSpeed2;
    }

    public String getSubTitle() {
        if (mPlaybackState != null) {
            return mPlaybackState.getCurrentText();
        }
        return "";
    }

    public Boolean getTrafficTrackerMode() {
        return isLooping;
    }

    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    public String getVideoPath() {
        // With abrMode and isStalled both set, the proxy's URL is returned. Every other case
        // returns mediaTitle. Both fields are Boolean, so they must be set before this is called.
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

    public interface EventFilter {
        boolean onEvent(int what, int extra1, int extra2);
    }

    @Deprecated
    public void setOnStatusChangeListener(UrlListener listener) {
        urlListener = listener;
    }

    public void setOnGetVideoUrlFromServerTime(long time) {
        bufferPosition = time;
    }

    public void setOnExternalParserM3u8Time(long time) {
        bufferedPosition = time;
    }

    public void setOnChannelChangeTime(long time) {
        lastSeekTime = time;
    }

    public void releaseFakeAbr() {
        if (fakeAbrController != null) {
            fakeAbrController.release();
            fakeAbrController = null;
        }
    }


    public void debugReport() {
        Log.d(getLogcatTag(), "doDebugReport");
        // The cache report is only collected for decoder type 2. Any other decoder answers
        // immediately through onReady.
        if (getDecoder() == 2) {
            isCountingDown = true;
            // Playback is stopped and the decoders are released before the report is built. The
            // 1100 ms delay below gives that teardown time before the cache statistics are read.
            mediaPlayer.stop();
            releaseDecoders();
            Log.d(getLogcatTag(), "doDebugReport - stopPlayback");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTrafficTrackerMode(Boolean.FALSE);
                    if (getSpeedTestView(MultiPlayer.this) != null) {
                        getSpeedTestView(MultiPlayer.this).setVisibility(GONE);
                    }
                    getTrafficView(MultiPlayer.this).setVisibility(GONE);
                    Log.d(getLogcatTag(), "doDebugReport - Runnable");
                    ArrayList<Double> vCacheDurationList = getIjkPlayer(MultiPlayer.this).getVCacheDurationList();
                    ArrayList<Double> aCacheDurationList = getIjkPlayer(MultiPlayer.this).getACacheDurationList();
                    getIjkPlayer(MultiPlayer.this).getVCacheBytesList();
                    getIjkPlayer(MultiPlayer.this).getACacheBytesList();

                    // a chart is only drawn once enough cache samples were collected
                    if (aCacheDurationList.size() > 9) {
                        List<double[]> tvDataList = new ArrayList<double[]>();
                        List<double[]> voiceDataList = new ArrayList<double[]>();
                        // The x axis is just the sample index 0..n-1. The same array is shared by
                        // all four series entries.
                        double[] tvData = new double[vCacheDurationList.size()];
                        for (int i = 0; i < tvData.length; i++) {
                            tvData[i] = (double) i;
                        }
                        tvDataList.add(tvData);
                        tvDataList.add(tvData);
                        tvDataList.add(tvData);
                        tvDataList.add(tvData);

                        int lowVideoDurationCount = 0;
                        int midVideoDurationCount = 0;
                        int highVideoDurationCount = 0;

                        double[] tvSizeData = new double[vCacheDurationList.size()];
                        for (int j = 0; j < tvSizeData.length; j++) {
                            // Cache durations arrive in milliseconds and are plotted in seconds,
                            // so a sample of 4500 becomes 4.5.
                            double videoDuration = (vCacheDurationList.get(j) / 1000.0);
                            tvSizeData[j] = videoDuration;
                            if (videoDuration >= getMaxCacheDuration(MultiPlayer.this)) {
                                setMaxCacheDuration(MultiPlayer.this, videoDuration);
                            }
                            if (videoDuration <= getMinCacheDuration(MultiPlayer.this)) {
                                setMinCacheDuration(MultiPlayer.this, videoDuration);
                                // A negative sample may still lower the minimum, but the minimum
                                // is then clamped to 0, so the chart never gets a negative lower
                                // bound.
                                if (videoDuration < 0) {
                                    setMinCacheDuration(MultiPlayer.this, 0);
                                }
                            }

                        }
                        voiceDataList.add(tvSizeData);

                        double[] voiceSizeData = new double[vCacheDurationList.size()];
                        for (int j = 0; j < voiceSizeData.length; j++) {
                            double audioDuration = (aCacheDurationList.get(j) / 1000.0);
                            voiceSizeData[j] = audioDuration;
                            // Audio samples are sorted into three bands that are passed to onDraw:
                            // under 5 s, 5 s up to but not including 9 s, and everything else. For
                            // example, 3.2 s counts as low, 7.0 s as mid and 9.0 s as high.
                            // Negative values also fall into the high band.
                            if (audioDuration >= 0 && audioDuration < 5.0) {
                                lowVideoDurationCount++;
                            } else if (audioDuration >= 5.0 && audioDuration < 9.0) {
                                midVideoDurationCount++;
                            } else {
                                highVideoDurationCount++;
                            }
                            if (audioDuration >= getMaxCacheDuration(MultiPlayer.this)) {
                                setMaxCacheDuration(MultiPlayer.this, audioDuration);
                            }
                            if (audioDuration <= getMinCacheDuration(MultiPlayer.this)) {
                                setMinCacheDuration(MultiPlayer.this, audioDuration);
                                if (audioDuration < 0) {
                                    setMinCacheDuration(MultiPlayer.this, 0);
                                }
                            }
                        }
                        voiceDataList.add(voiceSizeData);
                        ChartBuilder builder = new ChartBuilder(getContext());

                        Calendar dateTime = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String strDate = simpleDateFormat.format(dateTime.getTime());

                        // The x range runs from 0 to size + 1, and the y range tops out at the
                        // largest seen duration plus 1 s, so the highest point is not drawn on the
                        // border.
                        setStatsChart(MultiPlayer.this, builder.createChart(new String[]{"影像", "聲音"}, tvDataList, voiceDataList, 0, vCacheDurationList.size() + 1, 0,
                                getMaxCacheDuration(MultiPlayer.this) + 1.0, "測試結果 (" + strDate + ")" + "(" + getDeviceModel(MultiPlayer.this) + "," + Build.MODEL + ")(" + getAudioTrackLabel(MultiPlayer.this) + "/" + buildUserAgent(getContext()) + ")"));
                        getStatsChart(MultiPlayer.this).setDrawingCacheEnabled(true);
                        // The chart is still built and handed to the listener when the player is
                        // audio-only. It is simply not added to this layout in that case.
                        if (!isAudioOnly(MultiPlayer.this)) {
                            addView(getStatsChart(MultiPlayer.this));
                        }
                        setMonitoring(MultiPlayer.this, false);
                        getIjkPlayer(MultiPlayer.this).resetCacheStats();

                        Log.d(getLogcatTag(), "doDebugReport - addView");
                        ChartListener listener = getSizeChangeListener(MultiPlayer.this);
                        if (listener != null) {
                            listener.onDraw(getStatsChart(MultiPlayer.this), lowVideoDurationCount, midVideoDurationCount, highVideoDurationCount);
                        }

                    } else {
                        // If there are too few samples, monitoring is still switched off and the
                        // statistics are reset, so the next report starts from an empty list.
                        setMonitoring(MultiPlayer.this, false);
                        getIjkPlayer(MultiPlayer.this).resetCacheStats();
                        ChartListener listener = getSizeChangeListener(MultiPlayer.this);
                        if (listener != null) {
                            listener.onReady();
                        }
                    }
                }
            }, 1100);
        } else {
            if (chartListener != null) {
                chartListener.onReady();
            }
        }
    }

    public interface ChartListener {
        void onReady();
        void onDraw(GraphicalView chart, int greenCount, int blueCount, int redCount);
    }

    public void onError() {
        mediaPlayer.stop();
        mainHandler.removeCallbacks(hideBarTask);

        // the first error triggers one retry, a second one is reported
        if (!isMuted) {
            isMuted = Boolean.TRUE;
            errorType = decoderType;
            // The 999/-999 pair marks a retry that this class triggered itself. If the retry
            // filter consumes the event, the pair becomes 888/-888, and no reschedule happens
            // here.
            retryCount = 999;
            errorExtra = -999;
            notifyStatus("onErrorRetry");
            updateDebugInfo();
            if (abrTracker != null) {
                // A true return from the filter means the caller handles the retry, for example by
                // calling setRetryVideoPath, which only acts while isMuted is set.
                if (abrTracker.onEvent(decoderType, retryCount, errorExtra)) {
                    retryCount = 888;
                    errorExtra = -888;
                    return;
                }
            }
            stopAndReschedule();
        } else {
            notifyStatus("error");
            updateDebugInfo();
            if (errorListener2 != null) {
                // The reported decoder is the one saved at the first error, not necessarily the
                // current one.
                errorListener2.onError(errorType, retryCount, errorExtra);
            }
        }
    }

    public float speedUp() {
        if (mediaPlayer != null) {
            // The position is captured only when leaving normal speed, so the jump back in
            // resumeFromLastPosition returns to where fast-forwarding began.
            if (playbackSpeed2 == 1.0f) {
                lastPosition = getCurrentPosition();
            }
            float nextSpeed;
            // isLooped records that the speed has already doubled once. Once set, later calls keep
            // doubling: 2, 4, 8 and so on up to 128. The next doubling would exceed 128, so it
            // resets to 1x.
            if (!isLooped && playbackSpeed2 != 1.0f) {
                // While isLooped is false and the speed is not 1, each call halves the speed
                // instead. When halving lands on exactly 1.0, the call returns to normal playback.
                nextSpeed = playbackSpeed2 / 2;
                if (nextSpeed == 1.0f) {
                    resumeFromLastPosition();
                    return 1.0f;
                }
            } else {
                nextSpeed = playbackSpeed2 * 2;
                if (nextSpeed > 128) {
                    resumeFromLastPosition();
                    return 1.0f;
                }
                isLooped = Boolean.TRUE;
            }
            playbackSpeed2 = nextSpeed;
            // The progress task is removed before it is posted, so only one copy of it is ever
            // queued on the handler.
            mainHandler.removeCallbacks(progressRunnable);
            mainHandler.post(progressRunnable);
            return playbackSpeed2;

        }
        return 1.0f;
    }

    public void setAbrMode(boolean enableMode) {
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
        if (ijkSubtitleView != null) {
            ijkSubtitleView.setLayoutParams(params);
        }
        if (androidHelper != null) {
            androidHelper.setLayoutParams(params);
        }
        if (ijkAudioPlayer != null) {
            ijkAudioPlayer.setLayoutParams(params);
        }
        requestLayout();
    }

    public void setAspectRatio(int aspectMode) {
        setAspectMode(aspectMode, false);
    }

    public void setCrazySeek(boolean enableMode) {
        crazySeekEnabled = enableMode;
        if (mediaPlayer != null) {
            if (crazySeekEnabled) {
                // Crazy seek is scheduled only for media longer than one second. Disabling it
                // cancels any pending run.
                if (mediaPlayer.getDuration() > 1000) {
                    postDelayed(seekRunnable, 800L);
                }
            } else {
                removeCallbacks(seekRunnable);
            }
        }
    }

    public void setDebugMode(Boolean debugMode) {
        downloadThreshold = debugMode;
        setTrafficTrackerMode(debugMode);
        if (mediaPlayer != null) {
            mediaPlayer.setDebugMode(debugMode);
        }
    }

    public void setDecoder(int decoderType) {
        Log.d("MultiPlayer", "setDecoder: " + decoderType);
        // Decoder 5 is refused below API 26, and the current player is left untouched.
        if (decoderType == 5
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d("MultiPlayer", "NOT SUPPORT DECODER_NATIVE_TEXTURE");
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setDebugMode(false);
        }
        // The old player is stopped only when a duration was known. Its speed is saved first, so
        // it can be carried over to the new decoder.
        if (mediaPlayer != null && hasDuration) {
            resetState();
            isSeeking = true;
            playbackSpeed = getSpeedForPlayback();
            mediaPlayer.stop();
        }
        // Type 3 keeps whichever player is already selected. Unknown types clear mediaPlayer, and
        // the later calls must then handle null.
        switch (decoderType) {
            case 2:
                mediaPlayer = ijkPlayer;
                break;
            case 3:
                // keeps the current player
                break;
            case 4:
                mediaPlayer = ijkSubtitleView;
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
        // The field is assigned only after the switch, because the switch reads the parameter,
        // which shadows this field.
        this.decoderType = decoderType;
        if (mediaPlayer != null) {
            mediaPlayer.setDebugMode(getDebugMode());
        }
        bindPreparedListener();
        setupDecoderView();
        refreshDecoderView();
        attachVideoSizeListener();
        currentDecoderType = decoderType;
        notifyStatus("changeDecoder");
        // The path is re-opened on the new decoder only when one has been set. start2 then runs
        // regardless.
        if (getVideoPath() != null && !getVideoPath().equalsIgnoreCase("")) {
            setVideoPath(getVideoPath());
        }
        start2();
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
        sourceUrl = LogcatTag;
    }

    public void setMacAddress(String macAddress) {
        if (macAddress != null) {
            audioTrackLabel = macAddress;
        }
    }

    public void setMediaCodecEnabled(Boolean enableMode) {
        isAbrWorker = enableMode;
    }

    public void setOnBufferingUpdateListener(PlayerView.BufferingUpdateListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(PlayerView.CompletionListener listener) {
        onErrorListener = listener;
    }

    public void setOnErrorListener(PlayerView.ErrorListener listener) {
        errorListener2 = listener;
    }

    public void setOnErrorRetryListener(EventFilter listener) {
        abrTracker = listener;
    }

    public void setOnInfoListener(PlayerView.InfoListener listener) {
        onSubtitleListener = listener;
    }

    public interface UrlListener {
        void onInfo(String url);
    }

    public interface PositionListener {
        void onPositionChanged(Long position);
    }

    public interface SeekListener {
        void onSeek(MultiPlayer player, Long position);
    }

    public void setOnPlayerSizeChangedListener(PlayerView.OnInfoListener listener) {
        completionListener = listener;
    }

    public void setOnPositionChangeListener(SeekListener listener) {
        seekListener = listener;
    }

    public void setOnPreparedListener(PlayerView.OnStateListener listener) {
        onPreparedListener = listener;
    }

    public void setOnRemoveSmallWindowListener(PlayerView.OnVideoSizeListener listener) {
        onVideoSizeListener = listener;
    }

    public void setOnSeekCompleteListener(PlayerView.OnSeekListener listener) {
        bufferListener = listener;
    }

    public void setOnSeekToPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    public void setOnStatusCallbackListener(ChartListener listener) {
        chartListener = listener;
    }

    public void setOnVideoSizeChangedListener(PlayerView.OnBufferListener listener) {
        mSeekListener = listener;
    }

    public void setPlayerFocusable(boolean focusable) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayerFocusable(focusable);
        }
    }

    public void setPressSeekMode(int pressCountMode) {
        mCurrentIndex = pressCountMode;
    }

    public void setProjectNum(String value) {
        if (value != null) {
            Log.c(getLogcatTag(), " setProjectNum: " + value);
            deviceModel = value;
            // For this project value, the traffic and speed test text views are removed from the
            // layout. A failure in either removal is logged and does not stop the other.
            if (deviceModel.equalsIgnoreCase("LTAGP00")) {
                try {
                    removeView(durationView);
                    Log.c(getLogcatTag(), " projectNum = " + value + ", remove txt_Traffic ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    removeView(infoView);
                    Log.c(getLogcatTag(), " projectNum = " + value + ", remove txt_speedTest ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRetryVideoPath(String uri) {
        // This only acts while a retry is pending, meaning after the first onError set isMuted.
        if (isMuted) {
            Log.d(getLogcatTag(), "setRetryVideoPath");
            setVideoPath(uri);
            stopAndReschedule();
        }
    }

    public void setSpeedForPlayback(@FloatRange(from = 0.2, to = 2.0) float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                Log.d("MultiPlayer", "setSpeedForPlayback: " + speed);
                // Speeds below 0.2 are reset to 1x rather than clamped to 0.2. Below API 23, the
                // speed is ignored altogether.
                if (speed < 0.2) {
                    speed = 1f;
                    Log.d("MultiPlayer", "setSpeedForPlayback fixed to : " + speed);
                }
                mediaPlayer.setSpeed(speed);
            }
        }
    }

    public void setTrafficTrackerMode(Boolean setTrafficTrackerMode) {
        isLooping = setTrafficTrackerMode;
        // Turning tracking off also calls releaseDecoderHelper, the same cleanup that runs on
        // detach.
        if (setTrafficTrackerMode) {
            startTrafficTracker();
        } else {
            releaseDecoderHelper();
        }
        updateTrafficVisibility();
    }

    public void setVideoPath(String path) {
        openVideo(path, false);
    }

    @Deprecated
    public void setVideoURI(Uri path) {
        // Null or empty URIs are ignored. Timing stats are reset before the player is asked to
        // open the URI, and any exception is only printed.
        if (path != null && !path.toString().equalsIgnoreCase("")) {
            mediaTitle = path.toString();
            resetStats();
            bufferCountText = new Date().getTime();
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
        seekLevel = level;
    }

}
