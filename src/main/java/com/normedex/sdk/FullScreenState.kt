/*
 * Switches the player view into its full-screen layout whenever the screen state changes to this
 * one. The method enables floating back navigation and resets the UI, then turns on the lock icon,
 * item navigation, gestures and every toolbar item. It then applies the full-screen dimension
 * resources to the feedback view, the channel buttons and the icons. Last, it stretches the view
 * to fill its parent and recomputes the aspect ratio and overlay sizes for full screen. All work
 * goes through the PlayerV2View passed in, so this state holds no layout values of its own.
 */
package com.normedex.sdk

import android.view.ViewGroup
import com.normedex.sdk.utils.Log
import com.normedex.sdk.widget.screen.ScreenState

internal class FullScreenState(private val playerView: PlayerV2View) : ScreenState() {

    companion object {
        private val TAG = FullScreenState::class.simpleName
    }

    override fun onStateChanged() {
        Log.d(TAG, " onStateChanged hasToolbarListIcon = ${hasToolbarListIcon()}")
        val resources = playerView.resources
        // The mode flag is set before resetUi() so the refresh reads full-screen mode.
        playerView.setFloatingNavBackEnabled(true)
        playerView.resetUi()
        playerView.setNavUiVisible(false)
        playerView.setLockIconEnabled(true)
        playerView.setItemNavBackVisible(true)
        playerView.setItemListVisible(true)
        playerView.setGestureControlEnabled(true)
        playerView.setAllToolbarItemsVisible(true)

        // The floating back button is forced visible only while an ad plays; outside an ad its
        // visibility is left as earlier steps set it.
        if (playerView.isPlayingAd()) {
            playerView.setFloatingNavBackVisible(true)
        }

        playerView.setFeedbackViewSize(resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_mobile_full_screen_dimension))
        playerView.setChannelUpDownButtonSize(resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_full_screen_width),
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_full_screen_height))

        playerView.setFeedbackTextMargin(resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_text_margin))
        playerView.setFeedbackTextSize(resources.getDimension(R.dimen.litv_text_size_level_text_header_0))
        playerView.setSvgIconDimension(resources.getDimensionPixelOffset(R.dimen.litv_svg_icon_dimension))
        playerView.setSvgIconPadding(resources.getDimensionPixelOffset(R.dimen.litv_svg_icon_padding))
        playerView.setPauseIconDimension(resources.getDimensionPixelOffset(R.dimen.litv_player_pause_dimension))

        // The scale button shows the small-screen drawable while in full screen, the opposite of
        // the mode now in force.
        playerView.setScaleImageResource(R.drawable.litv_btn_player_small_screen)

        playerView.setLoadingState(false)

        playerView.setNavBarFitSystemWindow(true)

        // Runs after the unconditional setItemListVisible(true) above, so the state's own
        // hasToolbarListIcon() value is the one left in force.
        playerView.setItemListVisible(isToolbarListIconVisible())
        playerView.setItemListVisible(hasToolbarListIcon())

        // The layout params are assigned back to the property rather than only mutated, so the
        // setter runs and the view is laid out again at the new size.
        playerView.layoutParams = playerView.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // These run after the size change, and the true flag passed here selects the full-screen
        // sizing of message and ad views.
        playerView.resetAspectRatio()
        playerView.resizeMessageAndAdViews(true)

    }

}
