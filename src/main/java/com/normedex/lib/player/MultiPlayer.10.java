package com.normedex.lib.player;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.normedex.lib.utils.Log;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.normedex.lib.player.abr.fake.FakeAbrController;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

public class MultiPlayer extends RelativeLayout {
    private PlayerConfig playerConfig;
    private String mediaPath = "";
    private int decoderType = 1;
    private int defaultDecoder = 1;
    private float seekSpeed = 1.0F;
    private Boolean autoStart;
    private Players.BasePlayer2 mediaPlayer;
    private com.normedex.lib.player.android.NativePlayerView androidHelper;
    private com.normedex.lib.player.android.NativeVideoPlayer androidPlayer;
    private com.normedex.lib.player.ijk.IjkPlayerView3 ijkPlayer;
    private com.normedex.lib.player.ijk.IjkPlayerView ijkHelper;
    private com.normedex.lib.player.ijk.IjkPlayerView2 ijkAudioPlayer;
    private PlayerMonitor playerMonitor;
    private String sourceUrl;
    private String contentId;
    private String currentSpeedText;
    private int aspectMode;
    private float playbackSpeed2;
    private Long fakeCurrentPosition;
    private final int[] bufferCounts;
    private int retryCount;
    public int maxSpeed;
    public int speedStep;
    private MultiPlayer parentPlayer;
    private Boolean debugMode;
    private boolean trafficTracking;
    private TextView debugView;
    private TextView trafficView;
    private TextView infoView;
    private long lastPositionTime;
    private long bufferStart;
    private long playStartTime;
    private boolean positionReady;
    private int bufferCount;
    private Boolean bufferingStarted;
    private int errorCount;
    private long lastReportedPosition;
    private long totalDuration;
    private int videoWidth;
    private int videoHeight;
    private int windowWidth;
    private int windowHeight;
    private Boolean compactMode;
    private TextView subtitleView;
    private String audioCodec;
    private FakeAbrController fakeAbrController;
    private Boolean abrEnabled;
    private Boolean isPrepared;
    private String currentPath;
    private Boolean abrStarted;
    private Boolean abrMode;
    private final int retryLimit;
    private final Handler mainHandler;
    private final Runnable progressRunnable;
    private boolean pendingStart;
    private Boolean preparedFlag;
    private Boolean finished;
    private final Runnable fastForwardRunnable;
    private final Runnable backwardRunnable;
    private final Runnable fastForwardReleaseRunnable;
    private final Runnable backwardReleaseRunnable;
    private Boolean speedSeeking;
    private final Runnable showBarTask;
    private VideoPlayer.OnPreparedListener onPreparedListener;
    private VideoPlayer.OnCompletionListener onCompletionListener;
    private PositionListener positionListener;
    private SeekListener seekListener;
    private ChartListener chartListener;
    private VideoPlayer.OnInfoListener infoListener;
    private VideoPlayer.OnErrorListener errorListener;
    private long lastSeekTime;
    private long bufferPosition;
    private long bufferedPosition;
    private long cachedDuration;
    private boolean restartPending;
    private boolean isHidden;
    public boolean detached;

    public interface ChartListener {
        void onReady();

        void onDraw(org.achartengine.c_2 chart, int width, int height, int type);
    }

    /**
     * Wires the prepared callback into the current engine only; with no engine nothing is bound.
     * The refresh interval is chosen by duration: over 3600000 ms gives 2500, under 600000 ms
     * gives 250, anything between gives 1000.
     */
    private void bindPreparedListener() {
        VideoPlayer player = this.mediaPlayer;
        if (player != null) {
            player.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MultiPlayer mediaPlayer, int runTime) {
                    Log.d(MultiPlayer.this.getLogcatTag(), "onPrepared");
                    MultiPlayer.setFinished(MultiPlayer.this, Boolean.FALSE);
                    MultiPlayer.setStartPosition(MultiPlayer.this, 0L);
                    // A view already detached from its window is stopped right here, before any
                    // stats, ABR or outer listener work, so a late prepare never starts playback
                    // off-screen.
                    if (MultiPlayer.this.detached) {
                        Log.d(MultiPlayer.this.getLogcatTag(), "onPrepared isDetachedFromWindow = " + MultiPlayer.this.detached);
                        Log.d(MultiPlayer.this.getLogcatTag(), "onPrepared call  stopPlayback");
                        MultiPlayer.this.stopPlayback();
                        return;
                    }
                    MultiPlayer.updateDebugText(MultiPlayer.this);
                    MultiPlayer.syncVideoSize(MultiPlayer.this);
                    MultiPlayer.attachVideoSizeOf(MultiPlayer.this);
                    MultiPlayer.refreshStats(MultiPlayer.this);

                    // longer content gets a longer interval
                    MultiPlayer.setLastPlayTime(MultiPlayer.this, MultiPlayer.this.getDuration() > 3600000L ? 2500L : MultiPlayer.this.getDuration() < 600000L ? 250L : 1000L);
                    // The flag is cleared now and only set again by the delayed task below, so
                    // anything reading it in the first 1500 ms sees it as false.
                    MultiPlayer.setPrepared(MultiPlayer.this, false);
                    MultiPlayer.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MultiPlayer.setPrepared(MultiPlayer.this, true);
                            // Positions of 3 ms or less count as not started, and the bookmark is
                            // used instead.
                            long position = MultiPlayer.this.getCurrentPosition() > 3L && MultiPlayer.isPrepared(MultiPlayer.this)
                                    ? MultiPlayer.this.getCurrentPosition()
                                    : MultiPlayer.getBookmarkPosition(MultiPlayer.this);
                            // The horizon is always 13 s past the chosen position, e.g. a position
                            // of 60000 gives 73000.
                            MultiPlayer.setTotalDuration(MultiPlayer.this, position + 13000L);
                        }
                    }, 1500L);

                    MultiPlayer.reportEvent(MultiPlayer.this, "prepared");
                    // Taken after the delayed task is posted but before it runs, so it records the
                    // position right at prepare time.
                    MultiPlayer.setStartPosition(MultiPlayer.this, MultiPlayer.this.getCurrentPosition());
                    MultiPlayer.setPrepareCost(MultiPlayer.this, new Date().getTime() - MultiPlayer.getPrepareStartTime(MultiPlayer.this));
                    MultiPlayer.this.updateDebugInfo();
                    // after an error retry, seek back to where playback failed
                    if (MultiPlayer.getMuted(MultiPlayer.this)) {
                        Log.d(MultiPlayer.this.getLogcatTag(), "isOnErrorRetry");
                        MultiPlayer.setMuted(MultiPlayer.this, Boolean.FALSE);
                        long bookmarkPosition = MultiPlayer.getBookmarkPosition(MultiPlayer.this);
                        // The seek needs both a playing engine and a known duration above 1 ms;
                        // otherwise it falls through to normal prepare handling with the bookmark
                        // untouched.
                        if (MultiPlayer.getMediaPlayer(MultiPlayer.this).isPlaying() && MultiPlayer.this.getDuration() > 1L) {
                            MultiPlayer.this.seekTo2(bookmarkPosition);
                            MultiPlayer.setPreparedFlag(MultiPlayer.this, Boolean.TRUE);
                            MultiPlayer.setAbrWorkerFlag(MultiPlayer.this, Boolean.FALSE);
                            return;
                        }
                    } else if (MultiPlayer.isSeeking(MultiPlayer.this) && MultiPlayer.this.getDuration() > 1L && MultiPlayer.getBufferedDuration(MultiPlayer.this) > 1L) {
                        Log.d(MultiPlayer.this.getLogcatTag(), "isKeepBookmarkToPlayback");
                        MultiPlayer.setSeeking(MultiPlayer.this, false);
                        long bufferedDuration = MultiPlayer.getBufferedDuration(MultiPlayer.this);
                        if (MultiPlayer.this.getDuration() > 1L) {
                            Log.d(MultiPlayer.this.getLogcatTag(), "isKeepBookmarkToPlayback:" + bufferedDuration);
                            MultiPlayer.this.seekTo2(bufferedDuration);
                            // The saved speed is applied first and then the stored value goes back
                            // to 1.0, so it is used once.
                            MultiPlayer.this.setSpeedForPlayback(MultiPlayer.getPlaybackSpeed(MultiPlayer.this));
                            MultiPlayer.setPlaybackSpeed(MultiPlayer.this, 1.0F);
                            MultiPlayer.setPreparedFlag(MultiPlayer.this, Boolean.TRUE);
                            MultiPlayer.setAbrWorkerFlag(MultiPlayer.this, Boolean.FALSE);
                            return;
                        }
                    } else {
                        Log.d(MultiPlayer.this.getLogcatTag(), "onErrorSeekTo 0");
                        MultiPlayer.setBufferedDuration(MultiPlayer.this, 0L);
                        MultiPlayer.setSeeking(MultiPlayer.this, false);
                    }

                    MultiPlayer.setPreparedFlag(MultiPlayer.this, Boolean.TRUE);
                    MultiPlayer.getIsPlaying(MultiPlayer.this).booleanValue();
                    // A prepare caused by the ABR worker is consumed here. The flag is cleared and
                    // the outer listener is not told, so callers see one prepare per user-visible
                    // start.
                    if (MultiPlayer.getAbrWorkerFlag(MultiPlayer.this)) {
                        Log.d(MultiPlayer.this.getLogcatTag(), "isAbrWorker OnPreparedListener:" + MultiPlayer.getAbrWorkerFlag(MultiPlayer.this));
                        MultiPlayer.setAbrWorkerFlag(MultiPlayer.this, Boolean.FALSE);
                        return;
                    }
                    VideoPlayer.OnPreparedListener listener = MultiPlayer.getOnPreparedListener(MultiPlayer.this);
                    if (listener != null) {
                        // The parent player is passed instead of this view, so callers see the
                        // outer player as the source.
                        listener.onPrepared(MultiPlayer.getParentPlayer(MultiPlayer.this), MultiPlayer.this.getDecoder());
                    }
                }
            });
        }
    }

    public static TextView getTrafficView(MultiPlayer player) {
        return player.trafficView;
    }

    public static void attachVideoSizeOf(MultiPlayer player) {
        player.attachVideoSizeListener();
    }

    public static String getSourceUrl(MultiPlayer player) {
        return player.sourceUrl;
    }

    private void bindSeekCompleteListener() {
        VideoPlayer player = this.mediaPlayer;
        if (player != null) {
            player.setOnSeekCompleteListener(new VideoPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(int position) {
                    Log.d(MultiPlayer.this.getLogcatTag(), "OnSeekComplete");
                    // Seeks issued by the ABR worker are not timed, reported or forwarded.
                    if (MultiPlayer.getAbrWorkerFlag(MultiPlayer.this)) {
                        Log.d(MultiPlayer.this.getLogcatTag(), "isAbrWorker OnSeekCompleteListener:" + MultiPlayer.getAbrWorkerFlag(MultiPlayer.this));
                        return;
                    }
                    // The stored resume timestamp is replaced by the time elapsed since it, so it
                    // only means a duration after this line.
                    MultiPlayer.setResumeTimestamp(MultiPlayer.this, System.currentTimeMillis() - MultiPlayer.getResumeTimestamp(MultiPlayer.this));
                    MultiPlayer.reportEvent(MultiPlayer.this, "seekCompleted");
                    MultiPlayer.this.updateDebugInfo();

                    VideoPlayer.OnSeekCompleteListener listener = MultiPlayer.getSeekCompleteListener(MultiPlayer.this);
                    if (listener != null) {
                        listener.onSeekComplete(position);
                    }
                }
            });
        }
    }

    public static VideoPlayer.OnPreparedListener getOnPreparedListener(MultiPlayer player) {
        return player.onPreparedListener;
    }

    public static void resetStatsOf(MultiPlayer player) {
        player.resetStats();
    }

    public boolean isPendingStart() {
        return this.pendingStart;
    }

    public Boolean isHighResolution() {
        // Only widths of exactly 640 or 800 count; every other width, including -1 after a stop,
        // is false.
        return this.videoWidth == 640 || this.videoWidth == 800;
    }

    public boolean isPaused() {
        // currentSpeedText must be non-null here, or this call throws.
        return this.currentSpeedText.equalsIgnoreCase("pause");
    }

    public Boolean isPlaying2() {
        if (this.mediaPlayer != null) {
            return Boolean.valueOf(this.mediaPlayer.isPlaying());
        }
        return false;
    }

    public Boolean isPrepared() {
        if (this.mediaPlayer != null) {
            // This returns the engine's buffering state, and false when there is no engine.
            return Boolean.valueOf(this.mediaPlayer.isBuffering());
        }
        return false;
    }

    public void pause() {
        Log.d(getLogcatTag(), "pause");
        if (this.mediaPlayer != null) {
            // While playing at a speed other than 1.0, pause resumes normal play instead of
            // pausing, and returns before the progress task is removed or a "pause" status is
            // sent.
            if (this.mediaPlayer.isPlaying() && this.playbackSpeed2 != 1.0f) {
                resumeFromLastPosition();
                return;
            }
            if (this.mediaPlayer.isPlaying()) {
                // The time of the pause is recorded only when the engine was actually playing.
                this.cachedDuration = System.currentTimeMillis();
            }
            this.mediaPlayer.pause();
        }
        this.mainHandler.removeCallbacks(this.progressRunnable);
        notifyStatus("pause");
        updateDebugInfo();
    }

    public float getSpeedWithDefaults() {
        // These defaults overwrite any caller-set maxSpeed and speedStep on every call.
        this.maxSpeed = 10;
        this.speedStep = 30;
        return scheduleProgressUpdate();
    }

    public float getSeekSpeedWithDefaults() {
        this.maxSpeed = 10;
        this.speedStep = 30;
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

    public Boolean getAbrModeStatus() {
        // abrMode is unboxed and then ignored; the result is always FALSE, and a null abrMode
        // throws.
        abrMode.booleanValue();
        return Boolean.FALSE;
    }

    public Boolean getAbrModeStatusValue() {
        abrMode.booleanValue();
        return Boolean.FALSE;
    }

    public void showMediaInfo() {
        getDecoder();
        Log.d(getLogcatTag(), "showMediaInfo      ");
        // Each decoder type shows info only when its matching engine exists; other types do
        // nothing.
        if (getDecoder() == 2 && ijkPlayer != null) {
            ijkPlayer.showMediaInfo(true);
        }

        if (getDecoder() == 4 && ijkHelper != null) {
            ijkHelper.showMediaInfo();
        }

        getDecoder();
        if (getDecoder() == 6 && ijkAudioPlayer != null) {
            ijkAudioPlayer.showMediaInfo();
        }
    }

    public void start2() {
        Log.d(getLogcatTag(), "start");
        if (this.detached) {
            Log.d(getLogcatTag(), "start isDetachedFromWindow = " + this.detached);
            Log.d(getLogcatTag(), "start call  stopPlayback");
            stopPlayback();
            return;
        }
        // The task is removed before it is posted so that repeated starts never leave two progress
        // loops running.
        this.mainHandler.removeCallbacks(this.progressRunnable);
        this.mainHandler.post(this.progressRunnable);
        // In ABR mode start only resets state. It skips the speed, already-playing and unmute
        // steps and sends no "start" status.
        if (this.abrEnabled) {
            Log.d(getLogcatTag(), "isAbrWorker start:" + this.abrEnabled);
            resetState();
            Log.d(getLogcatTag(), "isAbrWorker call start");
            return;
        }
        // A start during speed play goes back to normal playback and does not restart the engine.
        if (this.playbackSpeed2 != 1.0f) {
            resumeFromLastPosition();
            return;
        }
        // This runs before any null check on the engine, so mediaPlayer must be set by now.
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
        // Both timestamps are taken before the decoders are released, so the measured time
        // includes that release.
        this.lastPositionTime = new Date().getTime();
        this.bufferStart = new Date().getTime();
        releaseDecoders();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.unmute();
            this.isPrepared = Boolean.FALSE;
            resetState();
        }
        notifyStatus("start");
        updateDebugInfo();
    }

    public void forceStopPlayback() {
        this.restartPending = false;
        stopPlayback();
    }

    public void stopPlayback() {
        Log.d(getLogcatTag(), "stopPlayback");
        // Every repeat and release runnable is cancelled before the engine stops, so none of them
        // can act on a stopped engine.
        this.mainHandler.removeCallbacks(this.fastForwardReleaseRunnable);
        this.mainHandler.removeCallbacks(this.fastForwardRunnable);
        this.mainHandler.removeCallbacks(this.backwardReleaseRunnable);
        this.mainHandler.removeCallbacks(this.backwardRunnable);
        this.playbackSpeed2 = 1.0F;
        this.speedSeeking = Boolean.FALSE;
        this.mainHandler.removeCallbacks(this.showBarTask);
        this.preparedFlag = Boolean.FALSE;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
        }
        releaseAbrController();
        this.mainHandler.removeCallbacks(this.progressRunnable);
        // -1 marks the video size as unknown until the next size callback.
        this.videoWidth = -1;
        this.videoHeight = -1;
        // In ABR mode the fake ABR controller is kept and no "stop" status is sent. The engine is
        // still stopped and the ABR controller is still released above.
        if (this.abrEnabled) {
            Log.d(getLogcatTag(), "isAbrWorker stopPlayback:" + this.abrEnabled);
            return;
        }
        releaseFakeAbr();
        notifyStatus("stop");
        updateDebugInfo();
    }

    public void releaseRenderer() {
        IjkVideoView ijkVideoView = null;
        // This compares object identity against the three ijk engines; any other engine logs and
        // returns.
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

        ijkVideoView.o();
    }

    public void updateDebugInfo() {
        // Position bookkeeping runs only while playing at a position above 0.
        if (getCurrentPosition() > 0L && isPlaying2()) {
            // The seek listener fires only when the position has changed since the last report and
            // playback is not finished.
            if (this.seekListener != null && getCurrentPosition() != this.lastReportedPosition) {
                if (this.mediaPlayer != null && this.mediaPlayer.isPlaying() && !this.finished) {
                    this.seekListener.onSeek(this.parentPlayer, getCurrentPosition());
                }
            }

            long currentPosition = getCurrentPosition();
            this.lastReportedPosition = currentPosition;
            // The horizon moves only after the delayed prepare task has set positionReady, and it
            // is 13000 ms past the position.
            if (currentPosition > 3L && this.positionReady) {
                this.totalDuration = currentPosition + 13000L;
            }
        }

        // The subtitle view is shown only in compact mode at one of the two high-resolution
        // widths.
        subtitleView.setVisibility((compactMode && isHighResolution()) ? View.VISIBLE : View.GONE);

        subtitleView.post(new Runnable() {
            @Override
            public void run() {
                MultiPlayer.getDurationView(MultiPlayer.this).setText("");
            }
        });

        if (updateDebugView() && this.debugView != null) {
            SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
            String b = f.format(new Date());
            StringBuilder sb = new StringBuilder();
            sb.append(getDecoderName());
            sb.append("\ntime: ").append(b);
            sb.append("\nseek speed:").append(getSpeedForSeek());
            sb.append(", playback speed:").append(getSpeedForPlayback());
            // Minutes and seconds are not zero-padded, e.g. 125000 ms shows as "2:5".
            sb.append("\ngetDuration:").append(getDuration() / 60000L + ":" + getDuration() % 60000L / 1000L);
            sb.append("\ncurrentPosition(time) :").append(getCurrentPosition() / 60000L + ":" + getCurrentPosition() % 60000L / 1000L);
            sb.append("\ncurrentPosition(sec.) :").append(getCurrentPosition() / 1000L);
            sb.append("\nplayer on playing total time :").append(getPlayerOnPlayingTime() / 1000L).append(" sec. | ").append(getPlayerOnPlayingTime() / 60000L).append(":").append(getPlayerOnPlayingTime() % 60000L / 1000L);
            sb.append("\nfakeCurrentPosition:").append(this.fakeCurrentPosition);
            sb.append("\nonErrorSeekTo:").append(this.lastReportedPosition);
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

            String debugText = sb.append("\n").append(this.currentSpeedText).toString();

            // The text is built on the calling thread and set through post, so it is applied on
            // the view's thread.
            this.debugView.post(new Runnable() {
                @Override
                public void run() {
                    MultiPlayer.getDebugView(MultiPlayer.this).setText(debugText);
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
        if (this.trafficView != null) {
            this.trafficView.setVisibility(getTrafficTrackerMode() ? View.VISIBLE : View.GONE);
        }
        return getTrafficTrackerMode();
    }

    public void clearCurrentPath() {
        this.currentPath = "";
    }

    public void releaseRenderView() {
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
        // Only decoder types 2, 4 and 6 have a render view to release; any other type, or a
        // missing engine, returns with no effect.
        org.dync.ijkplayerlib.widget.util.b_2.a(getContext(), ijk.getMediaPlayer());
        ijk.setRenderView(null);
        org.dync.ijkplayerlib.widget.util.b_2.a(new org.dync.ijkplayerlib.widget.util.a_2.j_2() {
            @Override
            public void a(tv.danmaku.ijk.media.player.c_2 imp) {
                org.dync.ijkplayerlib.widget.util.b_2.c(MultiPlayer.this.getContext());
                MultiPlayer.attachPlayer(MultiPlayer.this, imp);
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
        // Errors from the engine are logged and reported as position 0, the same as having no
        // engine.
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
        return debugMode;
    }

    public int getDecoder() {
        // -1 means no engine exists, whatever decoderType holds.
        return mediaPlayer != null ? decoderType : -1;
    }

    public String getDecoderName() {
        int decoder = getDecoder();
        switch (decoder) {
            // Type 5 and any unknown type get an empty name.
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
            default:
                return "";
        }
    }
}
