/*
 * Turns double taps on the left or right overlay into seek gestures. onTouchClick compares each
 * tap with the previous one. Two taps less than 500 ms apart, both horizontally inside the same
 * overlay, show that overlay at 10 seconds through its ViewAutoHider. Each later click on the
 * shown overlay adds 10 to seekSeconds and reports the running total through SeekListener.onSeek.
 * When the hider reports the overlay hidden, onHidden gets the final total and resetState sets the
 * count back to 10.
 */
package com.normedex.sdk.widget

import android.view.View
import com.normedex.sdk.utils.Log
import com.normedex.sdk.utils.ViewAutoHider
import com.normedex.sdk.utils.ViewWrapper

/**
 * 跳秒控制器 (向前/向後)
 */
class ClickSeekController(private val clickRewindView: ClickRewindView, private val clickForwardView: ClickForwardView) {
    private var seekListener: SeekListener? = null
    /**
     * Running total shared by both directions, not a per-click step. It starts at 10, and
     * resetState and each double tap set it back to 10.
     */
    private var seekSeconds: Long = 10
    private val forwardTimer = ViewAutoHider()
    private val rewindTimer = ViewAutoHider()
    /**
     * First tap of a possible double tap; null until onTouchClick first runs with a listener set.
     */
    private var pendingTouch: TouchPoint? = null

    /**
     * Hides the forward overlay, asks the rewind hider to schedule its hide again, and raises the
     * total. After a double tap shows "- 10 秒", one click gives "- 20 秒" and onSeek(false, 20).
     */
    private val rewindClickListener = View.OnClickListener {
        forwardTimer.hideAllNow()
        rewindTimer.scheduleHide()
        seekSeconds += 10
        Log.warn(TAG, " onRewind click, $seekSeconds second")
        clickRewindView.setText("- $seekSeconds 秒")
        // The rewind path passes false as the direction, the opposite of forward.
        seekListener?.onSeek(false, seekSeconds)
    }

    private val forwardClickListener = View.OnClickListener {
        rewindTimer.hideAllNow()
        forwardTimer.scheduleHide()
        seekSeconds += 10
        Log.warn(TAG, " onForward click, $seekSeconds second")
        clickForwardView.setText("+ $seekSeconds 秒")
        seekListener?.onSeek(true, seekSeconds)
    }

    /**
     * Reports the total reached in this gesture before resetState sets it back to 10; the forward
     * listener below does the same with true.
     */
    private val rewindHideListener = object : ViewAutoHider.HideListener {
        override fun onHidden() {
            Log.info(TAG, " onRewind onHide()")
            seekListener?.onHidden(false, seekSeconds)
            resetState()
        }
    }
    private val forwardHideListener = object : ViewAutoHider.HideListener {
        override fun onHidden() {
            Log.info(TAG, " onForward onHide()")
            seekListener?.onHidden(true, seekSeconds)
            resetState()
        }
    }

    init {
        forwardTimer.addView(ViewWrapper(clickForwardView))
        forwardTimer.setDelayMillis(HIDE_DELAY_MS)
        rewindTimer.addView(ViewWrapper(clickRewindView))
        rewindTimer.setDelayMillis(HIDE_DELAY_MS)
    }

    /**
     * Listeners are detached before hiding, so these hideAllNow calls cannot reach the hide
     * listeners and run resetState again.
     */
    private fun resetState() {
        forwardTimer.setListener(null)
        rewindTimer.setListener(null)
        forwardTimer.hideAllNow()
        rewindTimer.hideAllNow()
        clickRewindView.setText("")
        clickForwardView.setText("")
        seekSeconds = 10
    }

    /**
     * Hides both overlays without clearing text, listeners or seekSeconds.
     */
    fun resetTimers() {
        forwardTimer.hideAllNow()
        rewindTimer.hideAllNow()
    }

    /**
     * Checks x only, against the view's left and right edges with strict comparisons, so a tap
     * exactly on an edge counts as outside; y is never checked.
     */
    private fun isInRewindArea(c: TouchPoint): Boolean {
        return c.touchX > clickRewindView.left && c.touchX < clickRewindView.right
    }

    private fun isInForwardArea(c: TouchPoint): Boolean {
        return c.touchX > clickForwardView.left && c.touchX < clickForwardView.right
    }

    /**
     * Returns true only when this tap completes a double tap that opens an overlay. Without a seek
     * listener it returns false and records nothing.
     */
    fun onTouchClick(x: Float, y: Float): Boolean {
        if (seekListener == null) {
            return false
        }
        Log.warn(TAG, "onTouchClick ($x, $y) rewind[left = ${clickRewindView.left}, right = ${clickRewindView.right}], " +
                "forward[left = ${clickForwardView.left}, right = ${clickForwardView.right}]")

        // The click listeners are attached again to both overlays on every call.
        clickForwardView.setOnClickListener(forwardClickListener)
        clickRewindView.setOnClickListener(rewindClickListener)

        val last = pendingTouch
        if (last == null) {
            pendingTouch = TouchPoint(x, y)
            return false
        }
        val current = TouchPoint(x, y)

        // Example: a forward tap at 0 ms and another at 300 ms give a delta of 300 < 500 and show
        // the forward overlay. A second tap at 600 ms is not a double tap and becomes the new
        // pendingTouch.
        val delta = current.timeMillis - last.timeMillis
        if (delta < DOUBLE_CLICK_MS) {
            forwardTimer.setListener(null)
            rewindTimer.setListener(null)
            // Both taps must fall in the same overlay's span; one tap on each side opens nothing.
            if (isInForwardArea(current) && isInForwardArea(last)) {
                seekSeconds = 10
                rewindTimer.setListener(null)
                rewindTimer.hideAllNow()
                clickForwardView.setText("+ $seekSeconds 秒")
                clickForwardView.setOnClickListener(forwardClickListener)
                // forwardHideListener is attached before showing and scheduling the hide, so the
                // eventual hide reports the total and ends the gesture.
                forwardTimer.setListener(forwardHideListener)
                forwardTimer.showAllDelayed()
                forwardTimer.scheduleHide()
                Log.debug(TAG, " onStart forward button")
                return true
            } else if (isInRewindArea(current) && isInRewindArea(last)) {
                seekSeconds = 10
                forwardTimer.setListener(null)
                forwardTimer.hideAllNow()
                clickRewindView.setText("- $seekSeconds 秒")
                clickRewindView.setOnClickListener(rewindClickListener)
                rewindTimer.setListener(rewindHideListener)
                rewindTimer.showAllDelayed()
                rewindTimer.scheduleHide()
                Log.debug(TAG, " onStart rewind button")
                return true
            }
        }
        // A tap that did not open an overlay becomes the first tap of the next pair.
        pendingTouch = current
        return false
    }

    fun setSeekListener(listener: SeekListener?) {
        seekListener = listener
    }

    class TouchPoint(val touchX: Float, val touchY: Float) {
        /**
         * Taken when onTouchClick creates the TouchPoint, not from the motion event, so the 500 ms
         * window measures the time between calls.
         */
        val timeMillis = System.currentTimeMillis()
    }

    /**
     * isPositiveDirection is true for forward; seekSeconds is the running total, not the
     * increment.
     */
    interface SeekListener {
        fun onSeek(isPositiveDirection: Boolean, seekSeconds: Long)
        fun onHidden(isPositiveDirection: Boolean, seekSeconds: Long)
    }

    companion object {
        private val TAG = ClickSeekController::class.simpleName
        /**
         * Passed to both hiders through setDelayMillis.
         */
        private const val HIDE_DELAY_MS = 1000L
        private const val DOUBLE_CLICK_MS = 500L
    }
}
