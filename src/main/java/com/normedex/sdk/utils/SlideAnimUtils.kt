/*
 * Slides a view vertically by animating its translationY between zero and its own height over 300
 * ms. slideOut moves the view down from 0 to its height and sets it GONE when the last value
 * arrives. slideIn places the view at its height and moves it up to 0. When slideIn finds no
 * height yet, it hands off to ShowOnLayoutListener, which calls slideIn again after layout.
 */
package com.normedex.sdk.utils

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator

object SlideAnimUtils {
    const val animDuration = 300L

    fun slideOut(view: View) {
        // Already hidden views are left alone; a VISIBLE or INVISIBLE view is made VISIBLE and
        // animated.
        if (view.visibility == View.GONE) return
        val height = view.height
        view.visibility = View.VISIBLE
        val animator = ValueAnimator.ofInt(0, height)
        animator.duration = animDuration
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener {
            onSlideOutUpdate(view, height, it)
        }
        animator.start()
    }

    fun slideIn(view: View) {
        if (view.visibility == View.VISIBLE) return
        val height = view.height
        if (height == 0) {   //還沒拿到高度，等版面配置完成後再顯示
            // Kept transparent while made VISIBLE so it can be laid out and measured unseen; being
            // VISIBLE also makes a repeat slideIn return early, so only one listener is added.
            view.alpha = 0f
            android.util.Log.i("AnimUtils", " height == 0, view tree listener")
            view.viewTreeObserver.addOnGlobalLayoutListener(ShowOnLayoutListener(view))
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.VISIBLE
            // Starts fully below, e.g. a height of 200 puts translationY at 200 before the
            // animator brings it to 0.
            view.translationY = height.toFloat()
            val animator = ValueAnimator.ofInt(height, 0)
            animator.duration = animDuration
            animator.interpolator = DecelerateInterpolator()
            animator.addUpdateListener {
                onSlideInUpdate(view, height, it)
            }
            animator.start()
        }
    }

    private fun onSlideInUpdate(view: View, target: Int, valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Int
        view.translationY = animatedValue.toFloat()
        android.util.Log.e(
            "AnimUtils",
            " setSlideBottomToTopVisible animatedValue = $animatedValue, target = $target"
        )
    }

    private fun onSlideOutUpdate(
        view: View,
        target: Int,
        valueAnimator: ValueAnimator
    ) {
        val animatedValue = valueAnimator.animatedValue as Int
        view.translationY = animatedValue.toFloat()
        android.util.Log.e(
            "AnimUtils",
            " setSlideTopToBottomGone animatedValue = $animatedValue, target = $target"
        )
        // Matches only when the animator reaches its end value, the captured height; a cancelled
        // animation leaves the view visible.
        if (animatedValue == target) {
            view.visibility = View.GONE
        }
    }
}
