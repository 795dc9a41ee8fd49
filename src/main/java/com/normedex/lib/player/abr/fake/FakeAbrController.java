/*
 * Decides when to tell a listener to raise or lower playback bitrate, either from its own
 * buffering timers in MODE_SIMPLE or by forwarding player info to an AbrTrafficTracker in
 * MODE_TRAFFIC_TRACKER. In simple mode, buffering start arms a 7 s deadline that reports a
 * speed-down, while buffering end cancels it and starts keepWalkTask, which after eleven 1 s ticks
 * calls onSpeedUp and hands over to keepSpeedUpTask. forceLowBitrate, set when long stalls follow
 * a speed-up too closely, suppresses timer-driven speed-ups and deadline speed-downs. In tracker
 * mode, enableTrafficTracker must run before startTrafficMonitor, and tracker speed changes reach
 * the listener through onSpeedStatus.
 */
package com.normedex.lib.player.abr.fake;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.player.abr.util.AbrGarbageTraffic;
import com.normedex.lib.player.VideoPlayer;
import com.normedex.lib.utils.Log;

import java.util.Date;
import java.util.HashMap;

public class FakeAbrController {
    public static final String TAG = "MultiPlayer AbrListener";
    public static final int MODE_SIMPLE = 1;
    public static final int MODE_TRAFFIC_TRACKER = 2;
    public static final String ERR_TRAFFIC_TRACKER_NOT_ENABLED = "please call enableAbrModeTrafficTracker before startTrafficMonitor.";
    public static final int ERROR_CODE_90001 = 90001;
    public static final int ERROR_CODE_90002 = 90002;

    /**
     * Set by the constructor; it picks the onInfo branch and gates enableTrafficTracker, while
     * ratioCheckMode is a separate setting passed to the tracker.
     */
    private int mode = MODE_TRAFFIC_TRACKER;
    private String url = null;
    private Context context;
    private SpeedListener listener = null;
    /**
     * All three Runnables are posted to and removed from this main-looper handler, so they run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbrTrafficTracker trafficMonitor = null;
    private AbrGarbageTraffic switcher = null;
    private long lowThreshold = 0;
    private long highThreshold = 4000;
    private int ratioCheckMode = MODE_SIMPLE;
    private long lastSpeedUpTime = 0;
    private long lastSpeedDownTime = 0;
    private boolean forceLowBitrate = false;
    /**
     * Marks a first long stall that ended 10–15 s after the speed-up handoff; a second such stall
     * forces low bitrate.
     */
    private boolean lowSpeedSeen = false;
    private long pauseStartTime = 0L;
    private long bufferEndTime = 0L;
    private long bufferDuration = 0L;
    private final long deadlineMs = 7000L;
    private boolean deadlineReached = false;

    /**
     * Runs only if buffering lasts deadlineMs without a buffering-end; deadlineReached then stops
     * buffering-end from sending a second speed-down.
     */
    private final Runnable deadlineTask = new Runnable() {
        public void run() {
            Log.debug(TAG, "Abr deadline");
            if (!forceLowBitrate) {
                deadlineReached = true;
                finishDeadline();
            }
        }
    };
    private long keepWalkTime = 0;
    private boolean speedUpPending = false;

    private final Runnable keepWalkTask = new Runnable() {
        public void run() {
            Log.debug(TAG, "Abr KeepWalk:" + keepWalkTime);
            // Ticks add 1000 each, so the counter goes 1000, 2000, … and first exceeds 10000 at
            // 11000, about 11 s after buffering ended.
            long timeWait = keepWalkTime + 1000;
            keepWalkTime = timeWait;
            if (timeWait > 10000) {
                if (!forceLowBitrate) {
                    markSpeedUp();
                    // Lets finishDeadline judge a later stall against this particular speed-up.
                    speedUpPending = true;
                }
                // Restarts the stopwatch that onInfo reads to judge how soon after a speed-up the
                // next stall came.
                speedUpElapsed = 0L;
                handler.post(keepSpeedUpTask);
            } else  {
                handler.postDelayed(keepWalkTask, 1000L);
            }
        }
    };

    /**
     * Counts seconds of keepSpeedUpTask ticks in steps of 1000; reset leaves 9999, which is below
     * 10000, so a long first stall before any speed-up also forces low bitrate.
     */
    private long speedUpElapsed = 9999L;
    private final Runnable keepSpeedUpTask = new Runnable() {
        public void run() {
            Log.debug(TAG, "Abr keepSpeedUp:" + speedUpElapsed);
            speedUpElapsed += 1000L;
            // Repeated speed-ups need updateSustained to have seen high bitrate samples for more
            // than 10 s.
            if (!forceLowBitrate && sustained) {
                markSpeedUp();
            }
            handler.postDelayed(keepSpeedUpTask, 1000L);
        }
    };

    public interface SpeedListener {
        void onSpeedStatus(String resolution, Long bitrate);

        void onSpeedUp();

        void onSpeedDown();
    }
    /**
     * Does nothing unless the controller was built in MODE_TRAFFIC_TRACKER; it also recreates the
     * switcher that reset drops.
     */
    public void enableTrafficTracker(int ratioCheckMode) {
        if (mode == MODE_TRAFFIC_TRACKER) {
            if (switcher == null) {
                switcher = new AbrGarbageTraffic(context);
            }
            this.ratioCheckMode = ratioCheckMode;
            Log.info(TAG, "enableAbrModeTrafficTracker ABR_MODE_TRAFFIC_TRACKER");
            Log.info(TAG, "enableAbrModeTrafficTracker ratioCheckMode:" + ratioCheckMode);
            try {
                trafficMonitor = new AbrTrafficTracker(context, new AbrTrafficTracker.TrafficListener() {
                    @Override
                    public void onTrafficSample(String sampleType, String level, long taskSize, long totalMs) {
                    }

                    @Override
                    public void onSpeedChange(String statusChange, String changeTo, Long recommendedSpeed) {
                        Log.info(TAG, "speedStatus:" + statusChange + ", UiFakeResolution:" + changeTo + ", recommendBitrate:" + recommendedSpeed);
                        AbrGarbageTraffic switcher = getSwitcher();
                        if (switcher != null) {
                            switcher.resetStartTime();
                        }

                        notifySpeed(statusChange, changeTo, recommendedSpeed);
                    }
                }, 500, android.os.Process.myUid());
                // This is reached only if construction succeeded, because a throw skips it and
                // clears trafficMonitor.
                trafficMonitor.setAbrMode(ratioCheckMode);
            } catch (Exception e) {
                e.printStackTrace();
                // With no tracker, startTrafficMonitor throws and onInfo forwards nothing.
                trafficMonitor = null;
                if (e.getMessage() != null && !e.getMessage().equalsIgnoreCase(" target uid not found") && !e.getMessage().equalsIgnoreCase(" device not support traffic stats") && e.getMessage().equalsIgnoreCase("please call enableAbrModeTrafficTracker before startTrafficMonitor.")) {
                }
            }
        }
    }

    private long lastHighTime = 0, lastLowTime = 0;
    private boolean sustained = false;
    /**
     * Samples above 78 update lastHighTime and others update lastLowTime; for example, a low
     * sample at 0 s and high ones at 5 s and 12 s give 12000 > 10000, so sustained is true.
     */
    public boolean updateSustained(int videoBitrate) {
        if (videoBitrate > 78) {
            lastHighTime = (new Date()).getTime();
        } else {
            lastLowTime = (new Date()).getTime();
        }
        sustained = lastHighTime-lastLowTime>10000;
        return sustained;
    }
    public Boolean getForceLowBitrate() {
        return forceLowBitrate;
    }
    public void setSpeedListener(SpeedListener listener) {
        this.listener = listener;
    }
    /**
     * The status string only selects which timestamp to record, matched case-insensitively; the
     * listener receives just the resolution and bitrate, and nothing happens when no listener is
     * set.
     */
    private void dispatchSpeed(String dispatchSpeedStatus, String dispatchUiFakeResolution, Long dispatchUiRecommendedSpeed) {
        if (listener != null) {
            if (dispatchSpeedStatus.equalsIgnoreCase("speedUp")) {
                lastSpeedUpTime = (new Date()).getTime();
            } else if (dispatchSpeedStatus.equalsIgnoreCase("speedDown")) {
                lastSpeedDownTime = (new Date()).getTime();
            }
            this.listener.onSpeedStatus(dispatchUiFakeResolution, dispatchUiRecommendedSpeed);
        }
    }
    /**
     * The thresholds are stored and then passed on to the tracker, whose sampling is restarted.
     */
    public void startTrafficMonitor(HashMap<String, Long> bitrateLevel, long lowBitrate, long maxBitrate) throws Exception {
        if (trafficMonitor == null) {
            throw new Exception("please call enableAbrModeTrafficTracker before startTrafficMonitor.");
        }
        lowThreshold = lowBitrate;
        highThreshold = maxBitrate;
        if (ratioCheckMode == MODE_TRAFFIC_TRACKER) {
            if (switcher != null) {
                switcher.loadPlaylist(url, 7000L);
            }
        } else if (ratioCheckMode == MODE_SIMPLE) {
            if (switcher != null) {
                switcher.loadPlaylist(url, 6000L);
            }
        }
        // Stopping first lets a repeated call restart sampling with the new levels instead of
        // adding a second run.
        trafficMonitor.stopSampling();
        trafficMonitor.startSampling(bitrateLevel, lowBitrate, maxBitrate);
    }

    /**
     * reset runs before the switcher is created; on a new object it only resets the timestamps and
     * removes callbacks that were never posted.
     */
    public FakeAbrController(Context context, String url, int mode) {
        this.context = context;
        this.url = url;
        this.mode = mode;
        reset();
        switcher = new AbrGarbageTraffic(context);
        this.initialize();
    }

    private void initialize() {
    }
    private AbrGarbageTraffic getSwitcher() {
        return switcher;
    }


    /**
     * For example, if a speed-up fired at 11 s and this speed-down comes at 20 s, then 9000 <
     * 10000 and bitrate is forced low.
     */
    private void finishDeadline() {
        if (listener != null) {
            lastSpeedDownTime = (new Date()).getTime();
            if (speedUpPending) {
                long elapsed = lastSpeedDownTime - lastSpeedUpTime;
                if (elapsed < 10000L) {
                    forceLowBitrate = true;
                }
            }

            listener.onSpeedDown();
            speedUpPending = false;
        }
    }
    private void markSpeedUp() {
        if (listener != null) {
            lastSpeedUpTime = (new Date()).getTime();
            listener.onSpeedUp();
        }
    }

    private void notifySpeed(String speedStatus, String uiFakeResolution, Long recommendedSpeed) {
        dispatchSpeed(speedStatus, uiFakeResolution, recommendedSpeed);
    }

    private void runFinishDeadline() {
        finishDeadline();
    }


    /**
     * After release the listener is gone, so markSpeedUp and finishDeadline become no-ops.
     */
    public void release() {
        reset();
        listener = null;
        context = null;
    }
    /**
     * Clears the state, cancels all timers and destroys the tracker and switcher; both references
     * are dropped, so enableTrafficTracker must be called again before startTrafficMonitor.
     */
    public void reset() {
        forceLowBitrate = false;
        lowSpeedSeen = false;
        deadlineReached = false;
        // Equal timestamps make sustained false until high samples have run for more than 10 s.
        lastHighTime = (new Date()).getTime();
        lastLowTime = (new Date()).getTime();
        speedUpElapsed = 9999L;

        handler.removeCallbacks(keepWalkTask);
        handler.removeCallbacks(keepSpeedUpTask);
        handler.removeCallbacks(deadlineTask);

        if (trafficMonitor != null) {
            trafficMonitor.destroy();
            trafficMonitor = null;
        }

        // Dropping the switcher means enableTrafficTracker must be called again to rebuild it.
        if (switcher != null) {
            switcher.destroy2();
            switcher = null;
        }

    }

    /**
     * Simple mode tests extra, not what, against the buffering constants.
     */
    public void onInfo(int what, int extra, int extraExt) {
        if (this.mode == MODE_SIMPLE) {
            if (extra == VideoPlayer.MEDIA_INFO_BUFFERING_START) {
                pauseStartTime = (new Date()).getTime();

                handler.removeCallbacks(keepWalkTask);
                handler.removeCallbacks(keepSpeedUpTask);
                // Stops keepSpeedUpTask, which freezes speedUpElapsed at its value when this stall
                // began.
                handler.postDelayed(deadlineTask, deadlineMs);
                // More than a minute of speed-up ticks clears the earlier penalty.
                if (speedUpElapsed > 60000L) {
                    lowSpeedSeen = false;
                    forceLowBitrate = false;
                }

            } else if (extra == VideoPlayer.MEDIA_INFO_BUFFERING_END) {
                handler.removeCallbacks(deadlineTask);
                handler.removeCallbacks(keepSpeedUpTask);

                bufferEndTime = (new Date()).getTime();
                bufferDuration = bufferEndTime - pauseStartTime;
                // Short stalls of 5 s or less change no state and only restart keepWalkTask.
                if (bufferDuration > 5000L) {
                    // A stall between 5 s and the 7 s deadline still gets its speed-down here.
                    if (!deadlineReached) {
                        runFinishDeadline();
                    }
                    deadlineReached = false;
                    // For example, a stall that starts 8 s after the handoff (speedUpElapsed 8000)
                    // forces low bitrate, and a stall at 12 s does so only on its second
                    // occurrence.
                    if (speedUpElapsed < 10000L) {
                        forceLowBitrate = true;
                    } else if (speedUpElapsed < 15000L) {
                        if (lowSpeedSeen) {
                            forceLowBitrate = true;
                        }
                        lowSpeedSeen = true;
                    }
                }

                // Each buffering end restarts the 11 s walk toward the next speed-up.
                keepWalkTime = 0L;
                handler.postDelayed(keepWalkTask, 1000L);
            }

        } else if (this.mode == MODE_TRAFFIC_TRACKER) {
            // Ignored if enableTrafficTracker was never called or the tracker failed to build.
            if (this.trafficMonitor != null) {
                this.trafficMonitor.onPlayerInfo(what, extra, extraExt);
            }
        } else {
            Log.info(TAG, "callbackOnInfoListener return");
        }

    }
}
