/*
 * A circular feedback overlay with one image and three stacked text lines (top, middle, bottom).
 * The constructor inflates the layout, sets the circle background and binds the four children,
 * which are final vals from then on. Each setter writes straight to one child. The only layout
 * change is a shared margin that pushes the top and bottom texts away from the middle.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.normedex.sdk.R

class PlayerFeedbackView : ConstraintLayout {
    private val feedbackImg: ImageView
    private val topText: TextView
    private val bottomText: TextView
    private val middleText: TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        val root =
            inflate(context, R.layout.litv_widget_player_feedback_view, this)
        setBackgroundResource(R.drawable.litv_bg_player_feedback_circle)
        feedbackImg = root.findViewById(R.id.litv_widget_player_feedback_img)
        topText = root.findViewById(R.id.litv_widget_player_feedback_top_text)
        bottomText = root.findViewById(R.id.litv_widget_player_feedback_bottom_text)
        middleText = root.findViewById(R.id.litv_widget_player_feedback_middle_text)
    }

    fun setBottomText(bottomText: String) {
        this.bottomText.text = bottomText
    }

    fun setBottomTextSize(size: Float) {
        // TextView.textSize interprets the value as scaled pixels (sp), not raw pixels.
        bottomText.textSize = size
    }

    fun setFeedbackImgResource(resId: Int) {
        feedbackImg.setImageResource(resId)
    }

    fun setMiddleText(middleText: String) {
        this.middleText.text = middleText
    }

    fun setMiddleTextSize(size: Float) {
        middleText.textSize = size
    }

    /**
     * Applies the margin in pixels: as the bottom margin of topText and as the top margin of
     * bottomText. Reassigning layoutParams requests a new layout. Params that are not
     * ConstraintLayout.LayoutParams are skipped. If topText has no params, the method returns
     * before bottomText is touched.
     */
    fun setTopAndBottomTextMargin(topOrBottomMargin: Int) {
        val params =
            topText.layoutParams ?: return
        if (params is LayoutParams) {
            params.bottomMargin = topOrBottomMargin
            topText.layoutParams = params
        }
        val paramsBottom = bottomText.layoutParams ?: return
        if (paramsBottom is LayoutParams) {
            paramsBottom.topMargin = topOrBottomMargin
            bottomText.layoutParams = paramsBottom
        }
    }

    fun setTopText(topText: String) {
        this.topText.text = topText
    }

    fun setTopTextSize(size: Float) {
        topText.textSize = size
    }
}
