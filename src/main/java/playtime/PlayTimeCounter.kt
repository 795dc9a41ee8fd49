package playtime

/**
 * Adds up how long the content has actually played, from the content positions the player
 * reports (MidrollScheduler). Forward steps between two reports count; a step back or a jump
 * forward of more than SEEK_THRESHOLD_MS is a seek and only moves the baseline.
 */
class PlayTimeCounter {

    companion object {
        private const val SEEK_THRESHOLD_MS = 3000L
    }

    private var lastPosition = -1L
    private var total = 0L

    fun update(positionMillis: Long) {
        if (lastPosition >= 0) {
            val step = positionMillis - lastPosition
            if (step in 1..SEEK_THRESHOLD_MS) {
                total += step
            }
        }
        lastPosition = positionMillis
    }

    fun totalPlayTime(): Long = total
}
