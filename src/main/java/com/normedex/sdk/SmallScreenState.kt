/*
 * Switches the player view into its inline small-screen layout. It turns off floating back
 * navigation and the auto-hide listener, dismisses popups, resets the UI and hides the toolbar
 * items. It then applies the small dimension resources, shows the loading state and unlocks the
 * nav UI. Last, it sets a fixed 16:9 height at full parent width. Unlike the full-screen state,
 * this state also pushes every later toolbar list icon change straight to the view.
 */
package com.normedex.sdk

import android.view.ViewGroup
import com.normedex.sdk.utils.Log
import com.normedex.sdk.widget.screen.ScreenState

internal class SmallScreenState(private val playerView: PlayerV2View) : ScreenState() {

    companion object {
        private val TAG = SmallScreenState::class.simpleName
    }

    /**
     * The parent's stored flag is updated first, then mirrored to the item list at once, so the
     * list follows the icon while this state is active.
     */
    override fun setToolbarListIcon(visible: Boolean) {
        super.setToolbarListIcon(visible)
        playerView.setItemListVisible(visible)
    }

    override fun onStateChanged() {
        Log.d(TAG, " onStateChanged")
        val resources = playerView.resources
        playerView.setFloatingNavBackEnabled(false)
        // The auto-hide listener is removed and unlockNavUi() runs later, so a lock set in full
        // screen never carries into this state.
        playerView.removeAutoHideListener()
        playerView.setNavBarFitSystemWindow(false)
        // Popups are dismissed before resetUi() so none stay sized for full screen.
        playerView.hideAllUi()
        playerView.resetUi()
        playerView.setNavUiVisible(false)
        playerView.setAllToolbarItemsVisible(false)

        // As in full screen, the floating back button is touched only during an ad, and here it is
        // hidden.
        if (playerView.isPlayingAd()) {
            playerView.setFloatingNavBackVisible(false)
        }

        playerView.setFeedbackViewSize(resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_mobile_small_screen_dimension))
        playerView.setChannelUpDownButtonSize(resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_small_screen_width),
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_small_screen_height))

        playerView.setSvgIconDimension(resources.getDimensionPixelOffset(R.dimen.litv_svg_icon_toolbar_small_dimension))
        playerView.setSvgIconPadding(resources.getDimensionPixelOffset(R.dimen.litv_svg_icon_toolbar_small_padding))
        playerView.setPauseIconDimension(resources.getDimensionPixelOffset(R.dimen.litv_player_pause_small_dimension))
        playerView.setFeedbackTextMargin(resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_text_margin_small_screen))
        playerView.setFeedbackTextSize(resources.getDimension(R.dimen.litv_text_size_level_text_sub_title))

        // Shows the full-screen drawable, so the scale button displays the other mode.
        playerView.setScaleImageResource(R.drawable.litv_btn_player_full_screen)
        playerView.setLoadingState(true)
        playerView.unlockNavUi()

        // The list visibility comes from the flag kept by the parent state, the same flag the
        // override above updates.
        playerView.setItemListVisible(isToolbarListIconVisible())
        playerView.setNavBarFitSystemWindow(false)

        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        // 16:9 height across the shorter side of the screen
        val smallWidth = if (width > height) height else width
        // For example, a 1920x1080 landscape screen gives smallWidth 1080 and expectHeight 1080 *
        // 9 / 16 = 607.5. A 1080x2340 portrait screen gives the same result.
        val expectHeight = smallWidth * 9f / 16
        Log.d(TAG, " screenSize = $width x $height, " +
                "smallWidth = $smallWidth, " +
                "expectHeight = $expectHeight")

        playerView.layoutParams = playerView.layoutParams.apply {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            // toInt() truncates, so 607.5 becomes 607 px, while the width still fills the parent.
            this.height = expectHeight.toInt()
        }

        playerView.resetAspectRatio()
        // The false flag selects the small-screen sizing of message and ad views, after the new
        // height is applied.
        playerView.resizeMessageAndAdViews(false)
    }

}
