/*
 * Shows and hides one bottom-sheet view by setting its visibility, not through a
 * BottomSheetBehavior. setBottomSheetView must be called first; until then the other methods do
 * nothing, and isHidden reports hidden. resetView slides the view in through SlideAnimUtils.
 * BottomSheetListener only logs each BottomSheetBehavior state change under this class's tag.
 */
package com.normedex.sdk.utils

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetHelper {
    private var bottomSheetView: View? = null
    private val bottomSheetCallback = BottomSheetListener()

    // No-op: the given callback is not stored.
    fun registerCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
    }

    fun setBottomSheetView(view: View) {
        bottomSheetView = view
    }

    fun clearBottomSheetView() {
        bottomSheetView = null
    }

    /**
     * Sets GONE directly, without animation.
     */
    fun hide() {
        bottomSheetView?.let {
            it.visibility = View.GONE
        }
    }

    fun isHidden(): Boolean {
        // Any value other than VISIBLE counts as hidden, so INVISIBLE, GONE and no view at all
        // each return true.
        return bottomSheetView?.let { it.visibility != View.VISIBLE } ?: true
    }

    fun resetView() {
        // Starts SlideAnimUtils.slideIn on the view; with no view set nothing happens.
        bottomSheetView?.let { SlideAnimUtils.slideIn(it) }
    }

    /**
     * Only logs: it changes no state and ignores slide offsets.
     */
    class BottomSheetListener : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // States not listed here produce no log line.
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    Log.d(TAG, " onStateChanged STATE_HIDDEN ( $newState )")
                }

                BottomSheetBehavior.STATE_EXPANDED -> {
                    Log.d(TAG, " onStateChanged STATE_EXPANDED ( $newState ), bottomSheet = $bottomSheet")
                }

                BottomSheetBehavior.STATE_SETTLING -> {
                    Log.d(TAG, " onStateChanged STATE_SETTLING ( $newState )")
                }

                BottomSheetBehavior.STATE_DRAGGING -> {
                    Log.d(TAG, " onStateChanged STATE_DRAGGING ( $newState )")
                }

                BottomSheetBehavior.STATE_COLLAPSED -> {
                    Log.d(TAG, " onStateChanged STATE_COLLAPSED ( $newState )")
                }

                BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    Log.d(TAG, " onStateChanged STATE_HALF_EXPANDED ( $newState )")
                }
            }
        }

    }

    /**
     * TAG is the simple class name and is also used by the nested listener's logs.
     */
    companion object ClassName {
        private val TAG = BottomSheetHelper::class.simpleName
    }
}
