/*
 * Builds a player control bar from an inflated layout: a live badge, start and end time texts with
 * a divider, a seek bar, and scale, volume and next-episode icons. The constructor looks up every
 * child once into lateinit fields, and each public method then acts on one or more of them. A
 * liveMode flag, changed only through setLiveMode, switches visibility between the live badge and
 * the time and seek controls. While that flag is true, setStartTimeVisible and setEndTimeVisible
 * keep the time texts off, so those calls should come after setLiveMode.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.sdk.R
import com.normedex.sdk.setViewVisible

class PlayerMediaControllerView : ConstraintLayout {

    private lateinit var rootLayout: ConstraintLayout

    private lateinit var liveSignText: TextView

    private lateinit var liveSignDot: TextView

    private lateinit var scaleImage: ImageView

    private lateinit var volumeImage: ImageView

    private lateinit var endTimeText: TextView

    private lateinit var timeDivider: TextView

    private lateinit var seekBar: SeekBar

    private lateinit var startTimeText: TextView

    private lateinit var nextEpisodeImage: ImageView

    /**
     * Backing flag for live mode; the private setter and the read-only isLiveMode keep every write
     * inside setLiveMode.
     */
    private var liveMode: Boolean = false
        private set

    val isLiveMode: Boolean
        get() = liveMode

    /**
     * Read straight from the seek bar, so it reflects the last setSeekBarMax call or the layout's
     * default.
     */
    val seekBarMax: Int
        get() = seekBar.max

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain here, so the layout is inflated and every lateinit field is
     * assigned once per instance. Each lookup assumes its id exists in the inflated layout, so a
     * missing id fails here rather than in a later setter.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.litv_widget_player_media_controller_view, this)
        rootLayout = findViewById(R.id.litv_widget_player_media_controller_root)
        liveSignText = findViewById(R.id.litv_widget_player_media_controller_live_sign)
        liveSignDot = findViewById(R.id.litv_widget_player_media_controller_live_sign_dot)
        scaleImage = findViewById(R.id.litv_widget_player_media_controller_scale)
        volumeImage = findViewById(R.id.litv_widget_player_media_controller_volume)
        endTimeText = findViewById(R.id.litv_widget_player_media_controller_end_time)
        timeDivider = findViewById(R.id.litv_widget_player_media_controller_time_divider)
        seekBar = findViewById(R.id.litv_widget_player_media_controller_seekbar)
        startTimeText = findViewById(R.id.litv_widget_player_media_controller_start_time)
        nextEpisodeImage = findViewById(R.id.litv_widget_player_media_controller_next_episode)
    }

    fun setScaleImageDrawable(drawable: Drawable) {
        // The drawable is accepted but the scale icon is left unchanged.
    }

    fun setScaleImageResource(resId: Int) {
        scaleImage.setImageResource(resId)
    }

    fun setStartTime(time: String) {
        startTimeText.text = time
    }

    fun setEndTime(time: String) {
        endTimeText.text = time
    }

    fun setSeekBarProgress(progress: Int) {
        seekBar.progress = progress
    }

    fun setSeekBarMax(max: Int) {
        seekBar.max = max
    }

    /**
     * Swaps between the muted and normal volume drawables; the icon's visibility is left as it is.
     */
    fun setVolumeMute(mute: Boolean) {
        volumeImage.setImageResource(if (mute) R.drawable.litv_btn_player_volume_mute else R.drawable.litv_btn_player_volume)
    }

    fun setNextEpisodeVisible(visible: Boolean) {
        nextEpisodeImage.setViewVisible(visible)
    }

    fun setScaleVisible(visible: Boolean) {
        scaleImage.setViewVisible(visible)
    }

    /**
     * In live mode the argument is ignored and false is used, e.g. setStartTimeVisible(true) while
     * live still passes false to setViewVisible.
     */
    fun setStartTimeVisible(visible: Boolean) {
        if (liveMode) {
            startTimeText.setViewVisible(false)
        } else {
            startTimeText.setViewVisible(visible)
        }
    }

    /**
     * Same live-mode override as setStartTimeVisible; the time divider is not touched here and
     * changes only in setLiveMode.
     */
    fun setEndTimeVisible(visible: Boolean) {
        if (liveMode) {
            endTimeText.setViewVisible(false)
        } else {
            endTimeText.setViewVisible(visible)
        }
    }

    fun setVolumeIconVisible(visible: Boolean) {
        volumeImage.setViewVisible(visible)
    }

    fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(listener)
    }

    fun setNextEpisodeOnClickListener(listener: View.OnClickListener) {
        nextEpisodeImage.setOnClickListener(listener)
    }

    fun setOnScaleClickListener(listener: View.OnClickListener) {
        scaleImage.isClickable = true
        scaleImage.setOnClickListener(listener)
    }

    fun setOnVolumeClickListener(listener: View.OnClickListener) {
        volumeImage.setOnClickListener(listener)
    }

    /**
     * Toggles two groups at once: the live badge and dot get liveMode, while start time, end time,
     * divider, seek bar and next-episode icon get its inverse. Leaving live mode therefore turns
     * the next-episode icon and both times back on even if they were hidden earlier, so
     * per-control visibility calls must follow this one.
     */
    fun setLiveMode(liveMode: Boolean) {
        this.liveMode = liveMode
        liveSignText.setViewVisible(liveMode)
        liveSignDot.setViewVisible(liveMode)
        startTimeText.setViewVisible(!liveMode)
        endTimeText.setViewVisible(!liveMode)
        timeDivider.setViewVisible(!liveMode)
        seekBar.setViewVisible(!liveMode)
        nextEpisodeImage.setViewVisible(!liveMode)
    }

    fun setStartTimeTextSize(size: Float) {
        startTimeText.textSize = size
    }

    fun setEndTimeTextSize(size: Float) {
        endTimeText.textSize = size
    }

    fun setLiveSignTextSize(size: Float) {
        liveSignText.textSize = size
    }

    /**
     * Sets icons and the root height to the same size, e.g. 48 gives three 48x48 icons in a
     * 48-tall bar. A layout is requested so the new size shows at once; a view with no params yet
     * is skipped.
     */
    fun setSvgIconDimension(size: Int) {
        scaleImage.layoutParams?.width = size
        scaleImage.layoutParams?.height = size
        nextEpisodeImage.layoutParams?.width = size
        nextEpisodeImage.layoutParams?.height = size
        volumeImage.layoutParams?.width = size
        volumeImage.layoutParams?.height = size
        rootLayout.layoutParams?.height = size
        requestLayout()
    }

    /**
     * Applies the same padding on all four sides of each of the three icons; the root layout and
     * the texts keep their own padding.
     */
    fun setSvgIconPadding(padding: Int) {
        scaleImage.setPadding(padding, padding, padding, padding)
        nextEpisodeImage.setPadding(padding, padding, padding, padding)
        volumeImage.setPadding(padding, padding, padding, padding)
    }

}
