/*
 * Global layout callback that retries a slide-in once the view has a nonzero measured height.
 */
package com.normedex.sdk.utils

import android.view.View
import android.view.ViewTreeObserver

class ShowOnLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (view.height > 0) {
            android.util.Log.w("AnimUtils", " height > 0, re show view")
            // Removed before retrying so later layouts don't restart the animation.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Back to INVISIBLE so the VISIBLE guard in slideIn does not return early.
            view.visibility = View.INVISIBLE
            view.alpha = 1f
            //重新呼叫
            SlideAnimUtils.slideIn(view)
        }
    }

}
