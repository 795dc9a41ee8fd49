/*
 * Inflates a single-text episode item and shows the episode number as plain decimal text, so
 * setText(5) displays "5".
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.sdk.R

class ScheduleEpisodeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mEpNumberTextView: TextView

    init {
        View.inflate(context, R.layout.litv_widget_schedule_episode_item, this)
        mEpNumberTextView = findViewById(R.id.litv_widget_schedule_episode_item_text)
    }

    fun setText(episode: Int){
        mEpNumberTextView.text = episode.toString()
    }
}
