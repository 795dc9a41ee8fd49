/*
 * Inflates a schedule header row and binds its title text and divider. When XML attributes are
 * present, it applies a title text appearance and picks the divider's background from a
 * player-mode flag.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.normedex.sdk.R

class ScheduleHeaderItemView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) :
            super(context, attr, defStyleAttr) {
        inflate(context, R.layout.litv_widget_schedule_item_header, this)
        headerTitleView = findViewById(R.id.litv_widget_schedule_item_header_title)!!
        divideLine = findViewById(R.id.horizontal_divide_line)!!

        // Views created in code without attributes keep the layout's default text style and
        // divider background.
        if (attr == null) return

        val ta = context.obtainStyledAttributes(attr, R.styleable.ScheduleHeaderItemView)
        // Falls back to the platform TextAppearance style when the attribute is not set.
        val titleTextAppearanceResId = ta.getResourceId(R.styleable.ScheduleHeaderItemView_titleTextAppearance, android.R.style.TextAppearance)
        TextViewCompat.setTextAppearance(headerTitleView, titleTextAppearanceResId)
        val isPlayerMode = ta.getBoolean(R.styleable.ScheduleItemView_isPlayerMode, false)
        if (isPlayerMode) {
            divideLine.setBackgroundResource(R.drawable.divider_ebebeb)
        } else {
            divideLine.setBackgroundResource(R.drawable.white_19FFFFFF)
        }
        // The TypedArray is recycled only on the attribute path, which is the only path that
        // obtains one.
        ta.recycle()
    }

    private lateinit var headerTitleView: TextView
    private lateinit var divideLine: View

    fun setHeaderTitle(headerTitle: String) {
        headerTitleView.text = headerTitle
    }
}
