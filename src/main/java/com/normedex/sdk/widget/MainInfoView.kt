/*
 * A compound info card that shows a title, a subtitle, a now-playing label, a score, a display
 * count, a rating icon, an update time and three images: a channel logo, a provider icon and a
 * right-side action icon. The three-argument constructor inflates a fixed layout and binds every
 * child view, so each setter afterwards writes straight to its view. Callers are expected to call
 * setEpgLineupDTO before setEpgScheduleDTO, because the first clears the whole card and would wipe
 * a subtitle set earlier. Remote images load through Glide, and the channel logo falls back to a
 * bundled placeholder when its URL is not usable.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.normedex.sdk.R
import com.normedex.sdk.setViewVisible
import com.normedex.sdk.utils.Log
import media.playback.AdSchedule
import media.playback.ContentItem

class MainInfoView : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The other constructors chain into this one. Inflating with this view as the root attaches
     * the layout's children under this LinearLayout, so the findViewById lookups below must run
     * after inflate or they return null.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.litv_widget_main_info_view, this)
        rightIcon = findViewById(R.id.litv_widget_main_info_view_right_icon)
        chLogo = findViewById(R.id.litv_widget_main_info_view_ch_logo)
        root = findViewById(R.id.litv_widget_main_info_view_root)
        titleView = findViewById(R.id.litv_widget_main_info_view_title)
        titleRow = findViewById(R.id.litv_widget_main_info_view_title_row)
        nowPlayingWording = findViewById(R.id.litv_widget_main_info_view_now_playing_wording)
        subTitleView = findViewById(R.id.litv_widget_main_info_view_subtitle)
        providerIcon = findViewById(R.id.litv_widget_main_info_view_provider_icon)
        subTitleRow = findViewById(R.id.litv_widget_main_info_view_subtitle_row)
        scoreView = findViewById(R.id.litv_widget_main_info_view_score)
        displayCountRow = findViewById(R.id.litv_widget_main_info_view_display_count_row)
        displayCountView = findViewById(R.id.litv_widget_main_info_view_display_count)
        ratingIcon = findViewById(R.id.litv_widget_main_info_view_rating)
        updateTimeRow = findViewById(R.id.litv_widget_main_info_view_update_time_row)
        updateTimeClockIcon = findViewById(R.id.litv_widget_main_info_view_update_time_clock_icon)
        updateTimeView = findViewById(R.id.litv_widget_main_info_view_update_time_text)
    }

    companion object {
        private val TAG: String? = MainInfoView::class.simpleName
    }

    /**
     * Every lateinit field is assigned in the constructor. Touching one before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var root: ConstraintLayout
    private lateinit var rightIcon: ImageView
    private lateinit var chLogo: ImageView
    private lateinit var titleRow: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var nowPlayingWording: TextView
    private lateinit var subTitleRow: LinearLayout
    private lateinit var subTitleView: TextView
    private lateinit var providerIcon: ImageView
    private lateinit var scoreView: TextView
    private lateinit var displayCountRow: LinearLayout
    private lateinit var displayCountView: TextView
    private lateinit var ratingIcon: ImageView
    private lateinit var updateTimeRow: LinearLayout
    private lateinit var updateTimeClockIcon: ImageView
    private lateinit var updateTimeView: TextView

    /**
     * Empties the title, subtitle and display count texts. Hides the score, the now-playing label,
     * the rating icon and the update-time row. Drops the drawables from the right, channel and
     * provider image views. The visibility of the title, subtitle and display count rows is left
     * as it was.
     */
    fun clearContent() {
        setTitle("")
        setSubTitle("")
        setScoreVisible(false)
        setNowPlayWordingVisible(false)
        setDisplayCountText("")
        setScoreVisible(false)
        rightIcon.setImageDrawable(null)
        chLogo.setImageDrawable(null)
        providerIcon.setImageDrawable(null)
        ratingIcon.setViewVisible(false)
        setUpdateTimeVisible(false)
    }

    fun setRootPadding(left: Int, top: Int, right: Int, bottom: Int) {
        root.setPadding(left, top, right, bottom)
    }

    fun applyCompactLayout() {
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.litv_text_size_level_text_normal))
        setDisplayCountRowVisible(false)
        setUpdateTimeVisible(false)
        try {
            // LayoutParams here resolves to LinearLayout.LayoutParams, and the margin value is in
            // pixels. If the row's parent supplies a different params type, the cast throws and
            // the catch leaves the margin unchanged.
            val subTitleRowLayoutParams = subTitleRow.layoutParams
            (subTitleRowLayoutParams as LayoutParams).topMargin = 2
        } catch (e: Exception) {
        }
    }

    fun setBgColor(color: Int) {
        root.setBackgroundColor(color)
    }

    fun setDisplayCountRowVisible(visible: Boolean) {
        displayCountRow.setViewVisible(visible)
    }

    fun setDisplayCountText(displayCount: String) {
        displayCountView.text = displayCount
    }

    fun setEpgIconClickListener(onClickListener: OnClickListener) {
        rightIcon.setOnClickListener(onClickListener)
    }

    /**
     * Clears everything first and then sets only the title, so any schedule details have to be
     * applied afterwards.
     */
    fun setEpgLineupDTO(selectEpgLineupDTO: ContentItem) {
        clearContent()
        setTitle(selectEpgLineupDTO.displayName)
    }

    fun setEpgScheduleDTO(epgScheduleDTO: AdSchedule) {
        // Joins the two values with a single space. For example, adTitle "News" and contentId "42"
        // give "News 42".
        setSubTitle(epgScheduleDTO.adTitle + " " + epgScheduleDTO.contentId)
        setNowPlayWordingVisible(true)
    }

    /**
     * When selectable is true the collection drawable is shown, otherwise the EPG drawable. In
     * both cases the icon is made visible.
     */
    fun setEpgSelectable(selectable: Boolean) {
        rightIcon.setImageResource(
            when {
                selectable -> R.drawable.litv_btn_player_ch_collection_friday_2
                else -> R.drawable.litv_btn_player_ch_epg_friday_2
            }
        )
        rightIcon.setViewVisible(true)
    }

    fun setLogoURL(imageURL: String) {
        if (context == null) {
            return
        }
        // A restricted context cannot load resources or start requests normally, so the logo is
        // left untouched.
        if (context.isRestricted) {
            return
        }
        try {
            // Cancels any pending Glide load on chLogo first, so a slower earlier request cannot
            // overwrite the new image or placeholder.
            Glide.with(context).clear(chLogo)
            if (imageURL.equals("", ignoreCase = true)) {
                Log.d(TAG, "setLogoImageURL fail, imageURL = $imageURL")
                chLogo.setImageResource(R.drawable.friday_ch_info_place_holder)
            } else if (!imageURL.startsWith("http")) {
                chLogo.setImageResource(R.drawable.friday_ch_info_place_holder)
            } else {
                Log.d(TAG, "setLogoImageURL imageURL = $imageURL")
                Glide.with(context)
                    .load(imageURL)
                    .fallback(R.drawable.friday_ch_info_place_holder)
                    .into(chLogo)
            }
        } catch (e: Exception) {
        }
    }

    fun setNowPlayWordingVisible(visible: Boolean) {
        nowPlayingWording.setViewVisible(visible)
    }

    fun setProviderLogoURL(logoURL: String) {
        // Unlike setLogoURL, this neither clears an earlier request nor checks the URL before
        // loading.
        Glide.with(context).load(logoURL).into(providerIcon)
    }

    fun setRatingByAge(level: Int) {
        // The level is passed to the current drawable, which decides what to draw from it.
        ratingIcon.setImageLevel(level)
        ratingIcon.setViewVisible(true)
    }

    fun setScore(score: Float) {
        // Always prints at least one decimal place. For example, 8.5f shows "8.5" and 9f shows
        // "9.0".
        scoreView.text = java.lang.Float.toString(score)
    }

    fun setScoreVisible(visible: Boolean) {
        scoreView.setViewVisible(visible)
    }

    fun setSubTitle(subTitle: String) {
        subTitleView.text = subTitle
    }

    fun setSubTitleVisible(visible: Boolean) {
        subTitleRow.setViewVisible(visible)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setTitleVisible(visible: Boolean) {
        titleRow.setViewVisible(visible)
    }

    fun setUpdateTimeText(updateTimeText: String) {
        updateTimeView.text = updateTimeText
    }

    fun setUpdateTimeVisible(visible: Boolean) {
        updateTimeRow.setViewVisible(visible)
        // Hiding the row also erases its text, so showing it again needs a fresh call to
        // setUpdateTimeText.
        if (!visible) {
            updateTimeView.text = ""
        }
    }
}
