package com.normedex.sdk.utils

import android.util.DisplayMetrics

/** Screen-size helpers for the player's layout. */
object ScreenUtils {
    /** The shorter of the screen's two sides in pixels, the same in either orientation. */
    fun getSmallerScreenSide(displayMetrics: DisplayMetrics): Int {
        return minOf(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }
}
