/*
 * Accumulates watched time from successive player positions, counting only small forward steps
 * made while not paused, and calls a listener once when that total passes a set threshold. Callers
 * feed positions through updatePosition, while the setters change the shared state it and
 * progressBucket read.
 */
package app.playback

/**
 * Counts only actual playback time using player position change.
 */
internal class WatchTimeTracker {

    private var watchedMillis = 0L
    private var lastPosition = 0L
    private var paused = false

    private var duration = 0L

    private var threshold: Long = -1L
    private var listener: Listener? = null
    private var thresholdReached = false

    interface Listener {
        fun onThresholdReached(watchedMillis: Long)
    }

    /**
     * Updates the tracker with the current playback position.
     */
    fun updatePosition(position: Long) {
        if (position > lastPosition) {
            // Only forward steps reach here, so backward seeks add nothing. Example: last 5000 and
            // new 5800 give a delta of 800, which is counted; new 8000 gives 3000, which is
            // skipped.
            val delta = position - lastPosition

            // Forward jumps of more than one second are not counted
            if (delta <= 1000) {
                if (!paused) {
                    watchedMillis += delta
                    lastPosition = position

                    if (threshold >= 1L && listener != null) {
                        if (watchedMillis < threshold) {
                            thresholdReached = false
                        }
                        // Fires only when the total strictly exceeds the threshold, and the flag
                        // stops it from firing again on later updates.
                        if (!thresholdReached && watchedMillis > threshold) {
                            thresholdReached = true
                            listener?.onThresholdReached(watchedMillis)
                        }
                    }
                }
            }
        }

        // Runs on every call, so after a skipped jump, a seek or a paused stretch, counting
        // resumes from the new position.
        lastPosition = position
    }

    fun getWatchedMillis(): Long {
        return watchedMillis
    }

    /**
     * Set total media duration
     */
    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setThresholdListener(threshold: Long, listener: Listener) {
        this.threshold = threshold
        this.listener = listener
    }

    /**
     * Pause / resume state
     */
    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /**
     * Maps the last position to a 25 / 50 / 75 / 100 progress bucket.
     */
    val progressBucket: Int
        get() {
            if (duration <= 0) {
                return 0
            }
            if (lastPosition <= 0) {
                return 0
            }
            // Example: duration 60000 and last position 20000 give 33 percent, which maps to
            // bucket 50; each bucket is the next quarter up, and anything over 100 percent stays
            // 100.
            val percent = (lastPosition.toFloat() / duration) * 100f
            val p = percent.toInt()
            return when {
                p in 0..24 -> 25
                p in 25..49 -> 50
                p in 50..74 -> 75
                p >= 75 -> 100
                else -> 0
            }
        }

    companion object {
        private val TAG = WatchTimeTracker::class.simpleName
    }
}
