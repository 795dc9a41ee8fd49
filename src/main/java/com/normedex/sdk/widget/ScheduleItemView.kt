/*
 * Inflates one schedule list row and binds its time, title, description, playing badge, two play
 * buttons and divider. XML attributes, when given, set the text appearances and choose which play
 * button shows: the player button in player mode, the main one otherwise. Both buttons share one
 * click listener and carry the row's tag, so a handler can tell rows apart by the clicked view's
 * tag. Empty strings hide the playing badge, time and description instead of leaving blank views.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.normedex.sdk.R
import com.normedex.sdk.setViewVisible

class ScheduleItemView : ConstraintLayout, ScheduleDescriptionCallback {
    private lateinit var playerPlayButton: ImageView
    private lateinit var playingRow: LinearLayout
    private lateinit var playingText: TextView
    private lateinit var timeText: TextView
    private lateinit var titleText: TextView
    private lateinit var subTitleText: TextView
    private lateinit var mainPlayButton: ImageView
    private lateinit var divideLine: View

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) :
            super(context, attr, defStyleAttr) {
        inflate(context, R.layout.litv_widget_schedule_item, this)
        playerPlayButton = findViewById(R.id.litv_widget_schedule_item_player_play_btn)!!
        playingRow = findViewById(R.id.litv_widget_schedule_item_playing_row)!!
        playingText = findViewById(R.id.litv_widget_schedule_item_playing_text)!!
        timeText = findViewById(R.id.litv_widget_schedule_item_time)!!
        titleText = findViewById(R.id.litv_widget_schedule_item_title)!!
        subTitleText = findViewById(R.id.litv_widget_schedule_item_sub_title)!!
        mainPlayButton = findViewById(R.id.litv_widget_schedule_item_main_play_btn)!!
        divideLine = findViewById(R.id.horizontal_divide_line)!!

        // Without attributes, both play buttons keep the layout's default visibility and the text
        // views keep their default appearance.
        if (attr == null) return

        val ta = context.obtainStyledAttributes(attr, R.styleable.ScheduleItemView)
        // The title appearance also styles the time text; a missing attribute falls back to the
        // platform TextAppearance style.
        val titleTextAppearanceResId = ta.getResourceId(R.styleable.ScheduleItemView_titleTextAppearance, android.R.style.TextAppearance)
        TextViewCompat.setTextAppearance(titleText, titleTextAppearanceResId)
        TextViewCompat.setTextAppearance(timeText, titleTextAppearanceResId)
        val subtitleTextAppearanceResId = ta.getResourceId(R.styleable.ScheduleItemView_subtitleTextAppearance, android.R.style.TextAppearance)
        TextViewCompat.setTextAppearance(subTitleText, subtitleTextAppearanceResId)
        val isPlayerMode = ta.getBoolean(R.styleable.ScheduleItemView_isPlayerMode, false)
        if (isPlayerMode) {
            setPlayerPlayBtnVisible(true)
            setMainPlayBtnVisible(false)
        } else {
            setPlayerPlayBtnVisible(false)
            setMainPlayBtnVisible(true)
        }
        // Recycling releases the TypedArray; it runs only on the attribute path, the only path
        // that obtains one.
        ta.recycle()
    }

    fun getTitleText(): String {
        // Falls back to the literal string empty when the TextView reports null text.
        return titleText.text?.toString() ?: "empty"
    }

    fun setDivideLineVisible(visible: Boolean) {
        divideLine.setViewVisible(visible)
    }

    fun setMainPlayBtnIconResource(drawableRes: Int) {
        mainPlayButton.setImageResource(drawableRes)
    }

    fun setMainPlayBtnVisible(visible: Boolean) {
        mainPlayButton.setViewVisible(visible)
    }

    fun setOnClickPlayButtonListener(listener: OnClickListener) {
        // The same listener goes on both buttons, since which one is visible depends on player
        // mode.
        playerPlayButton.setOnClickListener(listener)
        mainPlayButton.setOnClickListener(listener)
    }

    fun setPlayerPlayBtnIconResource(drawableRes: Int) {
        playerPlayButton.setImageResource(drawableRes)
    }

    fun setPlayerPlayBtnVisible(visible: Boolean) {
        playerPlayButton.setViewVisible(visible)
    }

    fun setPlayingBackgroundResource(drawableRes: Int) {
        playingText.setBackgroundResource(drawableRes)
    }

    fun setPlayingText(playingText: String) {
        // Empty text hides the badge with View.GONE so it takes no space; any other text is set
        // and the badge is shown.
        if (playingText.isEmpty()) {
            this.playingText.text = playingText
            this.playingText.visibility = View.GONE
        } else {
            this.playingText.text = playingText
            this.playingText.visibility = View.VISIBLE
        }
    }

    fun setPlayingTextVisible(visible: Boolean) {
        playingText.setViewVisible(visible)
    }

    /**
     * Reached through ScheduleDescriptionCallback. An empty description hides and clears the
     * sub-title; otherwise the text is set first and then the view is shown.
     */
    override fun setScheduleDescription(description: String) {
        if (description.isEmpty()) {
            subTitleText.setViewVisible(false)
            subTitleText.text = ""
        } else {
            subTitleText.text = description
            subTitleText.setViewVisible(true)
        }
    }

    fun setScheduleTimeText(scheduleTimeText: String) {
        // An empty time only hides the view and leaves its previous text in place; a non-empty one
        // is written before the view is shown.
        val visible = if (scheduleTimeText.isEmpty()) {
            false
        } else {
            timeText.text = scheduleTimeText
            true
        }
        setScheduleTimeVisible(visible)
    }

    fun setScheduleTimeVisible(visible: Boolean) {
        timeText.setViewVisible(visible)
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)
        // Copying the tag to both buttons lets the shared play listener read the row's tag from
        // whichever button was clicked.
        playerPlayButton.tag = tag
        mainPlayButton.tag = tag
    }

    fun setTextAlpha(alpha: Float) {
        // Alpha is applied to the three text views only; the buttons, badge and divider keep their
        // own.
        timeText.alpha = alpha
        titleText.alpha = alpha
        subTitleText.alpha = alpha
    }

    fun setTitleText(titleText: String) {
        // The parameter shadows the field, hence this.titleText.
        this.titleText.text = titleText
    }
}
