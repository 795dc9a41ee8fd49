/*
 * A header control implementing Sortable that shows the current sort direction as text plus an
 * icon. sortAscending() and sortDescending() update the flag, the label, the image and both views'
 * tags together. Clicks on either view go to one listener supplied by the caller.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.sdk.R
import sorting.Sortable

class ScheduleSortingHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), Sortable {

    /**
     * Starts as true, but the text and icon keep the layout's defaults until sortAscending() or
     * sortDescending() is called.
     */
    private var ascending = true
    private lateinit var mSortText: TextView
    private lateinit var mSortImage: ImageView

    init {
        View.inflate(context, R.layout.litv_widget_schedule_episode_sorting_header, this)
        mSortText = findViewById(R.id.litv_widget_schedule_episode_sorting_header_sort_text)
        mSortImage = findViewById(R.id.litv_widget_schedule_episode_sorting_header_sort_icon)
    }

    /**
     * 目前此排序是否是升冪
     *
     * @return 升冪為`true`，否則為`false`
     */
    override fun isAscending(): Boolean {
        return ascending
    }

    /** 將目前的排序改為降冪 */
    override fun sortDescending() {
        ascending = false
        mSortText.text = resources.getString(R.string.litv_sort_desc)
        mSortImage.setImageResource(R.drawable.litv_btn_sort_desc)
        // Both views carry the direction as a Boolean tag, so a click listener can read the view's
        // tag to learn the order at tap time.
        mSortText.tag = ascending
        mSortImage.tag = ascending
    }

    /** 將目前的排序改為升冪順序 */
    override fun sortAscending() {
        ascending = true
        mSortText.text = resources.getString(R.string.litv_sort_asc)
        mSortImage.setImageResource(R.drawable.litv_btn_sort_asc)
        mSortText.tag = ascending
        mSortImage.tag = ascending
    }

    /**
     * Clicking does not change the order; the listener must call sortAscending() or sortDescending()
     * itself.
     */
    fun setOnSortClickListener(onClickListener : View.OnClickListener){
        // The same listener goes on both the icon and the text, so a tap on either counts as one
        // sort tap.
        mSortImage.setOnClickListener(onClickListener)
        mSortText.setOnClickListener(onClickListener)
    }
}
