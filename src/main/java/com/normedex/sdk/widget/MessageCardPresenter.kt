/*
 * Drives one PlayerMessageCardView through a set of full-screen cards by setting its image, text,
 * button and visibility, and records which card is up in the integer state. Each show method
 * configures the view, sets state and then makes the view visible. clear() returns to STATE_NONE,
 * hides everything and undoes the background and scale changes that showOobe() makes. Button taps
 * and performPrimaryAction() both report a state value to the single registered
 * OnMessageCardClickListener, so the host learns which card the user acted on.
 */
package com.normedex.sdk.widget

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.normedex.sdk.R
import com.normedex.sdk.isViewVisible
import com.normedex.sdk.setViewVisible

/**
 * Message Card Presenter
 * Manages the state of a PlayerMessageCardView and the cards it shows
 */
class MessageCardPresenter(private val playerV2MessageCardView: PlayerMessageCardView) {

    /**
     * State codes held in state and passed to onCardAction(); STATE_NONE means no card has been
     * chosen since construction or the last clear().
     */
    companion object {
        const val STATE_PURCHASE = 0
        const val STATE_LOGIN = 1
        const val STATE_RESERVED_2 = 2
        const val STATE_RESERVED_3 = 3
        const val STATE_PLATFORM_UNSUPPORTED = 4
        const val STATE_RESERVED_5 = 5
        const val STATE_BLACK_IMAGE = 6      // black screen
        const val STATE_HIDDEN = 7           // blank screen
        const val STATE_BLANK = 8            // black screen
        const val STATE_ERROR = 9
        const val STATE_OOBE = 10
        const val STATE_NONE = 999
    }

    interface OnMessageCardClickListener {
        /** 畫面中的卡片按鈕事件回呼 **/
        fun onCardAction(state: Int)
    }

    /**
     * Only one listener is kept, and setting a new one replaces the old. While it is null, button
     * taps and performPrimaryAction() report nothing.
     */
    private var clickListener: OnMessageCardClickListener? = null
    /**
     * Read by performPrimaryAction(). Only the show methods and clear() change it, and show()
     * leaves it as it is.
     */
    var state = STATE_NONE
        private set

    /**
     * Call this after showOobe(), because that card switches the background to transparent and the
     * image to CENTER_CROP, and no other show method restores either. Without clear() the next
     * card would inherit both. Image and text content are only hidden, not reset.
     */
    fun clear(){
        state = STATE_NONE
        playerV2MessageCardView.setTextVisible(false)
        playerV2MessageCardView.setButtonVisible(false)
        playerV2MessageCardView.setViewVisible(false)
        // Falls back to Color.BLACK only when resources is null.
        playerV2MessageCardView.setBackgroundColor(playerV2MessageCardView.resources?.getColor(R.color.sdk_error_bg_color) ?: Color.BLACK)

        /* 恢復圖片縮放設定為預設值 */
        playerV2MessageCardView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
    }

    /**
     * Shows a remote image with no text and no button, so the host can only act on it through
     * performPrimaryAction(), which reports STATE_PURCHASE.
     */
    fun showPurchaseCard(purchaseCardURL: String) {
        playerV2MessageCardView.setImageURL(purchaseCardURL)
        playerV2MessageCardView.setTextVisible(false)
        playerV2MessageCardView.setButtonVisible(false)
        state = STATE_PURCHASE
        playerV2MessageCardView.setViewVisible(true)
    }

    fun setClickListener(onMessageCardClickListener: OnMessageCardClickListener) {
        this.clickListener = onMessageCardClickListener
    }

    /** 購買卡片 **/
    fun showPurchaseCard(purchaseCardRes: Int) {
        // Same as the URL overload, except that the image comes from a drawable resource id.
        playerV2MessageCardView.setImageResource(purchaseCardRes)
        playerV2MessageCardView.setTextVisible(false)
        playerV2MessageCardView.setButtonVisible(false)
        state = STATE_PURCHASE
        playerV2MessageCardView.setViewVisible(true)
    }

    /** 登入卡片 **/
    fun showLoginCard(loginCardURL: String) {
        // Like the purchase card but records STATE_LOGIN. Because the button stays hidden,
        // performPrimaryAction() forwards STATE_LOGIN for this card.
        playerV2MessageCardView.setImageURL(loginCardURL)
        playerV2MessageCardView.setTextVisible(false)
        playerV2MessageCardView.setButtonVisible(false)
        state = STATE_LOGIN
        playerV2MessageCardView.setViewVisible(true)
    }

    /** 登入卡片 **/
    fun showLoginCard(loginCardRes: Int) {
        playerV2MessageCardView.setImageResource(loginCardRes)
        playerV2MessageCardView.setTextVisible(false)
        playerV2MessageCardView.setButtonVisible(false)
        state = STATE_LOGIN
        playerV2MessageCardView.setViewVisible(true)
    }

    /** 錯誤卡片 **/
    fun showError(code: String, msg: String) {
        // Black background image with the error text drawn centered over it.
        playerV2MessageCardView.setImageResource(R.drawable.black_000)
        val resources = playerV2MessageCardView.resources
        // Builds three lines: the title, then code inserted into the code pattern, then msg,
        // joined with newlines.
        try {
            // 試取 error code 字串欄位
            val prefix = resources.getString(R.string.sdk_error_title)
            val codePre = resources.getString(R.string.sdk_error_code_pattern)
            val codeStr = String.format(codePre, code)
            val combined = "$prefix\n$codeStr\n$msg"
            playerV2MessageCardView.setTextWithGravity(combined, Gravity.CENTER)
        } catch (e: Exception) {
            // If the first attempt throws, for example a format exception from the pattern, it
            // retries with a fixed Integer code. If that also fails, the text keeps whatever an
            // earlier card set, and it is still made visible below.
            try {
                // 試取預設 error code 字串欄位
                val prefix = resources.getString(R.string.sdk_error_title)
                val codePre = resources.getString(R.string.sdk_error_code_pattern)
                val codeStr = String.format(codePre, Integer.valueOf(5000))
                val combined = "$prefix\n$codeStr\n$msg"
                playerV2MessageCardView.setTextWithGravity(combined, Gravity.CENTER)

            } catch (e2: Exception) {
                // do nothing
            }
        }

        playerV2MessageCardView.setTextVisible(true)
        playerV2MessageCardView.setButtonVisible(false)
        state = STATE_ERROR
        playerV2MessageCardView.setViewVisible(true)
    }

    /** 顯示任意訊息的購買卡片（背景使用預設圖片） **/
    fun showMessage(text: String, purchaseButtonVisible: Boolean) {
        // Text is shown only together with the button. With purchaseButtonVisible false, the text
        // is set but stays hidden, leaving just the default background.
        playerV2MessageCardView.setImageResource(R.drawable.litv_bg_purchase_default_bg)
        playerV2MessageCardView.setText(text)
        playerV2MessageCardView.setTextVisible(purchaseButtonVisible)
        if (purchaseButtonVisible) {
            playerV2MessageCardView.setButtonText(playerV2MessageCardView.resources.getString(R.string.litv_str_player_goto_purchase))
            // Taps go through onButtonClick(), which always reports STATE_PURCHASE.
            playerV2MessageCardView.setButtonOnClickListener { view -> onButtonClick(view) }
        }
        playerV2MessageCardView.setButtonVisible(purchaseButtonVisible)
        state = STATE_PURCHASE
        playerV2MessageCardView.setViewVisible(true)
    }

    /**
     * Ignores the tapped view. The reported state is fixed and is not read from state.
     */
    private fun onButtonClick(view: View?) {
        if (clickListener != null) {
            clickListener!!.onCardAction(STATE_PURCHASE)
        }
    }

    /** Show 登入畫面並有送出登入按鈕 **/
    fun showLoginPrompt() {
        // The button is visible here, so performPrimaryAction() declines while this card is up,
        // and only a real tap on the button reports STATE_LOGIN.
        playerV2MessageCardView.setImageResource(R.drawable.litv_bg_purchase_default_bg)
        playerV2MessageCardView.setTextVisible(true)
        playerV2MessageCardView.setButtonText(playerV2MessageCardView.resources.getString(R.string.litv_str_account_login))
        playerV2MessageCardView.setButtonVisible(true)
        playerV2MessageCardView.setText(playerV2MessageCardView.resources.getString(R.string.litv_str_login_message))
        playerV2MessageCardView.setButtonOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (clickListener != null) {
                    clickListener!!.onCardAction(STATE_LOGIN)
                }
            }
        })
        state = STATE_LOGIN
        playerV2MessageCardView.setViewVisible(true)
    }

    /** 支援裝置被限制時卡片 **/
    fun showUnsupportedPlatform() {
        // The button is hidden and given empty text, while its listener reports
        // STATE_PLATFORM_UNSUPPORTED. performPrimaryAction() reports the same state for this card.
        playerV2MessageCardView.setImageResource(R.drawable.litv_bg_purchase_default_bg)
        playerV2MessageCardView.setTextVisible(true)
        playerV2MessageCardView.setButtonText("")
        playerV2MessageCardView.setButtonVisible(false)
        playerV2MessageCardView.setText(playerV2MessageCardView.resources.getString(R.string.litv_str_copyright_platform_not_support))
        playerV2MessageCardView.setButtonOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (clickListener != null) {
                    clickListener!!.onCardAction(STATE_PLATFORM_UNSUPPORTED)
                }
            }
        })
        state = STATE_PLATFORM_UNSUPPORTED
        playerV2MessageCardView.setViewVisible(true)
    }

    /**
     * Makes the view visible with its current content and leaves state unchanged. After clear(),
     * for example, it shows the reset card with state still STATE_NONE.
     */
    fun show() {
        playerV2MessageCardView.setViewVisible(true)
    }

    /**
     * Lets the host trigger the current card's action without a tap. It returns false when there
     * is no listener, when no card is set, or on a login card whose button is visible, leaving
     * that case to the button. Otherwise it calls onCardAction(state) and returns true. Example:
     * after showError() it reports STATE_ERROR (9) and returns true.
     */
    fun performPrimaryAction(): Boolean {
        val listener = clickListener ?: return false
        if (state == STATE_NONE) {
            return false
        }
        if (state == STATE_LOGIN && playerV2MessageCardView.isButtonVisible) {
            return false
        }
        listener.onCardAction(state)
        return true
    }

    fun isVisible(): Boolean {
        return playerV2MessageCardView.isViewVisible()
    }

    /** 空白卡片 **/
    fun showBlankCard() {
        // Sets no image, so the image left by the previous card stays behind while text and button
        // are hidden. The recorded state is STATE_HIDDEN.
        playerV2MessageCardView.setTextVisible(false)
        playerV2MessageCardView.setButtonVisible(false)
        state = STATE_HIDDEN
        playerV2MessageCardView.setViewVisible(true)
    }

    /** 黑屏 **/
    fun showBlackScreen() {
        playerV2MessageCardView.setImageResource(R.drawable.black_000)
        playerV2MessageCardView.setTextVisible(false)
        playerV2MessageCardView.setButtonVisible(false)
        state = STATE_BLANK
        playerV2MessageCardView.setViewVisible(true)
    }

    fun showOobe() {
        // The transparent background and CENTER_CROP let the image fill the screen. Both persist
        // until clear().
        playerV2MessageCardView.setBackgroundColor(playerV2MessageCardView.resources.getColor(R.color.transparent))

        /* 修改圖片縮放設定以置中裁切填滿畫面 */
        playerV2MessageCardView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

        playerV2MessageCardView.setImageResource(R.drawable.litv_img_oobe)
        playerV2MessageCardView.setTextVisible(false)
        playerV2MessageCardView.setButtonText("")
        playerV2MessageCardView.setButtonVisible(false)
        state = STATE_OOBE
        playerV2MessageCardView.setViewVisible(true)
    }

    /**
     * Same view setup as showBlackScreen(). Only the recorded state differs, STATE_BLACK_IMAGE
     * instead of STATE_BLANK, so performPrimaryAction() reports a different value.
     */
    fun showBlackImage() {
        playerV2MessageCardView.setImageResource(R.drawable.black_000)
        playerV2MessageCardView.setTextVisible(false)
        playerV2MessageCardView.setButtonVisible(false)
        state = STATE_BLACK_IMAGE
        playerV2MessageCardView.setViewVisible(true)
    }
}
