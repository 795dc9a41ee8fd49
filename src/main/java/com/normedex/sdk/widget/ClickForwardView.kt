/*
 * Inflates the forward-seek overlay and holds its animation image, seek text and seek button. A
 * click listener set on this view is also put on the button. Showing the view starts the image's
 * frame animation, and hiding it stops the animation.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.sdk.R

class ClickForwardView : ConstraintLayout {
    private lateinit var mImageView: ImageView
    private lateinit var mTextView: TextView
    private lateinit var mSeekBtn: TextView
    /**
     * Does nothing unless the image currently holds an AnimationDrawable; a null drawable or any
     * other drawable type is ignored.
     */
    private fun setDrawableAnimationRun(run: Boolean) {
        val currentDrawable = mImageView.drawable ?: return
        if (currentDrawable is AnimationDrawable) {
            if (run) {
                currentDrawable.start()
            } else {
                currentDrawable.stop()
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The other two constructors delegate here, so the three lateinit views are assigned on every
     * construction path.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.litv_widget_player_click_forward_view, this)
        mImageView = findViewById(R.id.litv_widget_player_click_forward_animation)
        mTextView = findViewById(R.id.litv_widget_player_click_forward_seek_text)
        mSeekBtn = findViewById(R.id.litv_widget_player_click_forward_seek_button)
    }

    /**
     * The same listener goes on both this layout and the inner button, so a tap on either one
     * calls it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        mSeekBtn.setOnClickListener(listener)
    }

    fun setText(text: String) {
        mTextView.text = text
    }

    /**
     * Only VISIBLE starts the animation; INVISIBLE and GONE both stop it.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        setDrawableAnimationRun(visibility == View.VISIBLE)
    }
}
