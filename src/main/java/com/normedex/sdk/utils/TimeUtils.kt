package com.normedex.sdk.utils

import java.util.Locale

/**
 * Player time texts: a position is shown as "mm:ss", or as "HH:mm:ss" when the item it belongs
 * to lasts an hour or more, so the start and end texts of one item have the same form.
 */
object TimeUtils {
    private const val ONE_HOUR_MS = 60 * 60 * 1000L

    fun formatTime(timeMs: Long, durationMs: Long): String {
        val totalSeconds = (if (timeMs < 0) 0 else timeMs) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (durationMs >= ONE_HOUR_MS || hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
