package com.normedex.sdk.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** Draws a view into a bitmap (used to keep an ad image as its container's background). */
object ViewBitmapHelper {
    @JvmStatic
    fun captureBitmap(view: View): Bitmap {
        val width = if (view.width > 0) view.width else 1
        val height = if (view.height > 0) view.height else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
