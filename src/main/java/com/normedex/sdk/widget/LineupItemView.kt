/*
 * Compound view for one lineup row: a logo, title, subtitle, a free badge, a focus image and a
 * clickable right icon. Text styles and the focus image come from LineupItemView XML attributes
 * when present. The subtitle doubles as the schedule text through ScheduleTextCallback. The view's
 * tag is mirrored to the right icon so its click listener can identify the row.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat

import com.bumptech.glide.Glide
import com.normedex.sdk.R
import com.normedex.sdk.setViewVisible
import com.normedex.sdk.utils.Log

class LineupItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ScheduleTextCallback {
    companion object {
        private val TAG = LineupItemView::class.java.simpleName
    }

    private val freeIcon: TextView
    private val titleView: TextView
    private val subtitleView: TextView
    private val logoView: ImageView
    private val focusImageView: ImageView
    private val rightIconView: ImageView

    init {
        inflate(context, R.layout.litv_widget_lineup_item, this)
        freeIcon = findViewById(R.id.litv_widget_lineup_item_free_icon)
        titleView = findViewById(R.id.litv_widget_lineup_item_title)
        subtitleView = findViewById(R.id.litv_widget_lineup_item_sub_title)
        logoView = findViewById(R.id.litv_widget_lineup_item_logo)
        rightIconView = findViewById(R.id.litv_widget_lineup_item_right_icon)
        focusImageView = findViewById(R.id.litv_widget_lineup_item_focus_img)

        Log.d(TAG, "  attr = $attrs")

        // Lets the row take clicks and the pressed state even without an OnClickListener.
        isClickable = true

        // A row created from code with no attributes gets none of the text appearances or the
        // focus image below.
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.LineupItemView).apply {
                // Falls back to the platform TextAppearance when the attribute is unset.
                TextViewCompat.setTextAppearance(
                    titleView,
                    getResourceId(
                        R.styleable.LineupItemView_titleTextAppearance,
                        android.R.style.TextAppearance
                    )
                )
                TextViewCompat.setTextAppearance(
                    subtitleView,
                    getResourceId(
                        R.styleable.LineupItemView_subtitleTextAppearance,
                        android.R.style.TextAppearance
                    )
                )
                focusImageView.setImageResource(
                    getResourceId(
                        R.styleable.LineupItemView_focusImage,
                        R.drawable.litv_bg_selector_lineup_item
                    )
                )
                // The TypedArray must be recycled once the values are read.
                recycle()
            }
        }
    }

    fun clearLogo() {
        // Cancels any Glide request targeting the logo and clears its image, e.g. before the row
        // is reused.
        Glide.with(context).clear(logoView)
    }

    fun setEpgSelectable(selectable: Boolean) {
        // true shows the collection icon and false the EPG icon.
        rightIconView.setImageResource(
            if (selectable)
                R.drawable.litv_btn_player_ch_collection_friday_2
            else
                R.drawable.litv_btn_player_ch_epg_friday_2
        )
    }

    fun setFreeIconVisible(isVisible: Boolean) {
        freeIcon.setViewVisible(isVisible)
    }

    fun setLogoImageResourceId(resourceId: Int) {
        logoView.setImageResource(resourceId)
    }

    fun setLogoImageURL(imageURL: String) {
    }

    fun setLogoVisible(isVisible: Boolean) {
        logoView.setViewVisible(isVisible)
    }

    fun setRightIconClickListener(onClickListener: OnClickListener) {
        rightIconView.setOnClickListener(onClickListener)
    }

    override fun setScheduleText(text: String) {
        subtitleView.text = text
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)
        // The right icon's click listener receives the icon view, so it can read the row's tag
        // from it.
        rightIconView.tag = tag
    }

    fun setTitleText(text: String) {
        titleView.text = text
    }
}
