/*
 * Displays a message card whose text, optional action button and background image come from an
 * inflated layout. The background is set either from a resource or from a URL loaded with Glide,
 * and clearBgImage lets Glide clear what it manages for that view. Every setVisibility call is
 * forwarded to one optional listener after the view's own visibility has changed.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.normedex.sdk.R
import com.normedex.sdk.isViewVisible
import com.normedex.sdk.setViewVisible

class PlayerMessageCardView : ConstraintLayout {

    private lateinit var textView: TextView

    private lateinit var buttonView: TextView

    private lateinit var bgImageView: ImageView

    private var visibilityListener: ViewVisibilityListener? = null

    val isButtonVisible: Boolean
        get() = buttonView.isViewVisible()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.litv_widget_player_message_card_view, this)

        textView = findViewById(R.id.litv_widget_player_message_card_view_text)
        buttonView = findViewById(R.id.litv_widget_player_message_card_view_click_btn)
        bgImageView = findViewById(R.id.litv_widget_player_message_card_view_bg_image)
    }

    /**
     * Resets gravity to LEFT each time, so a gravity given to setTextWithGravity is lost on the
     * next setText call.
     */
    fun setText(text: String) {
        textView.gravity = Gravity.LEFT
        textView.text = text
    }

    fun setTextWithGravity(text: String, gravity: Int) {
        textView.text = text
        textView.gravity = gravity
    }

    fun setTextVisible(visible: Boolean) {
        textView.setViewVisible(visible)
    }

    fun setButtonText(text: String) {
        buttonView.text = text
    }

    fun setButtonVisible(visible: Boolean) {
        buttonView.setViewVisible(visible)
    }

    fun setButtonOnClickListener(listener: View.OnClickListener) {
        buttonView.isClickable = true
        buttonView.setOnClickListener(listener)
    }

    fun setImageResource(resId: Int) {
        bgImageView.setImageResource(resId)
    }

    /**
     * Glide's clear cancels any pending request for bgImageView and releases the resource Glide
     * loaded into it.
     */
    fun clearBgImage() {
        Glide.with(context).clear(bgImageView)
    }

    fun setImageScaleType(scaleType: ImageView.ScaleType) {
        bgImageView.scaleType = scaleType
    }

    fun setImageURL(url: String) {
        Glide.with(context)
            .load(url)
            .into(bgImageView)
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnViewVisibilityListener(listener: ViewVisibilityListener) {
        visibilityListener = listener
    }

    /**
     * The listener runs after super on every call, even when the value is unchanged, and is
     * skipped while none is set.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visibilityListener?.onVisibilityChanged(visibility)
    }

    interface ViewVisibilityListener {
        fun onVisibilityChanged(visibility: Int)
    }
}
