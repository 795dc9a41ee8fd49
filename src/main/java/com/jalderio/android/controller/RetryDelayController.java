package com.jalderio.android.controller;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a {@link Retriable} again after a delay, at most a set number of times, with the delay
 * fixed or doubling each time.
 */
public class RetryDelayController {

    private final Retriable retriable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retriable.retry();
        }
    };

    private int maxCount = 3;
    private boolean exponentialBackoff = false;
    private long baseRetryInterval = 1000L;
    private int count = 0;

    public RetryDelayController(Retriable retriable) {
        this.retriable = retriable;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void enableExponentialBackoff(boolean enable) {
        this.exponentialBackoff = enable;
    }

    public void setBaseRetryInterval(long interval) {
        this.baseRetryInterval = interval;
    }

    /**
     * Schedules the next try; false when all tries are used up.
     */
    public boolean retry() {
        if (count >= maxCount) {
            return false;
        }
        long delay = exponentialBackoff ? baseRetryInterval << count : baseRetryInterval;
        count++;
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, delay);
        return true;
    }

    /**
     * Cancels a scheduled try and starts counting from zero again.
     */
    public void stop() {
        handler.removeCallbacks(retryRunnable);
        count = 0;
    }
}
