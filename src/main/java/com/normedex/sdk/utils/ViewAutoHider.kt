/*
 * Shows and hides a registered list of view handles through a main-looper Handler. scheduleHide
 * restarts the delayed hide, while hideAllNow and showAllDelayed cancel pending posts before
 * acting. As a result, the most recent call wins. The listener is notified after every hide pass,
 * whether delayed or immediate.
 */
package com.normedex.sdk.utils

import android.os.Handler
import android.os.Looper

class ViewAutoHider {

    private val handler = Handler(Looper.getMainLooper())
    private val views = ArrayList<ViewHandle>()
    private var delayMillis: Long = DEFAULT_DELAY_MILLIS
    /**
     * Each runnable is created once, so removeCallbacks can cancel exactly the posts made earlier.
     */
    private var hideRunnable = Runnable { runDelayedHide() }
    private val showRunnable = Runnable { runDelayedShow() }

    companion object {
        const val DEFAULT_DELAY_MILLIS = 5000L
        const val NO_DELAY = -1L

        private val TAG = ViewAutoHider::class.simpleName
    }

    interface HideListener {
        fun onHidden()
    }

    private var listener: HideListener? = null

    fun addView(view: ViewHandle) {
        val index = views.indexOf(view)
        // A view that is already registered is ignored, so it is hidden only once per pass.
        if (index == -1) {
            views.add(view)
        }
    }

    fun scheduleHide() {
        handler.removeCallbacks(hideRunnable)

        // NO_DELAY turns off auto-hide but still cancels any hide already pending.
        if (delayMillis == NO_DELAY) return

        handler.postDelayed(hideRunnable, delayMillis)
    }

    /**
     * Removing and then reinserting sets the view's place in the hide and show order. If the view
     * was not registered it is added anyway. The to index must lie within the list size after
     * removal, or add throws.
     */
    fun moveView(to: Int, view: ViewHandle) {
        views.remove(view)
        views.add(to, view)
    }

    fun removeView(view: ViewHandle): Boolean {
        return views.remove(view)
    }

    private fun runDelayedHide() {
        views.forEach {
            Log.d(TAG, " delay hide $it")
            it.hide()
        }
        listener?.onHidden()
    }

    private fun runDelayedShow() {
        views.forEach {
            Log.d(TAG, " show $it, ${Thread.currentThread().name}")
            it.show()
        }
    }

    fun clearViews() {
        // A pending show is not cancelled here, so it can still run on an empty list.
        handler.removeCallbacks(hideRunnable)
        views.clear()
    }

    fun setListener(listener: HideListener?) {
        this.listener = listener
    }

    fun setDelayMillis(delayMillis: Long) {
        // The new delay applies from the next scheduleHide, while an already posted hide keeps its
        // old timing.
        this.delayMillis = delayMillis
    }

    fun hideAllNow() {
        handler.removeCallbacks(hideRunnable)
        handler.removeCallbacks(showRunnable)

        views.forEach {
            Log.d(TAG, " hide $it")
            it.hide()
        }
        listener?.onHidden()
    }

    fun showAllDelayed() {
        handler.removeCallbacks(showRunnable)
        handler.removeCallbacks(hideRunnable)
        // The show is posted without delay and runs on the next main-loop turn.
        handler.post(showRunnable)
    }

}
