/*
 * Fills one reusable ScheduleItemView from an AdSchedule and records that item's date as
 * headerTitle. bind picks the title, then follows one of three branches keyed on channelType. The
 * branches decide the start-time text, the "playing" badge, the text alpha and the play-button
 * icon and visibility. Click listeners and the selected state go straight to the wrapped view, and
 * get() hands that view back as its ScheduleDescriptionCallback.
 */
package schedule

import android.view.View
import com.normedex.sdk.R
import com.normedex.sdk.utils.EpgUtils
import com.normedex.sdk.widget.ScheduleDescriptionCallback
import com.normedex.sdk.widget.ScheduleItemView
import media.playback.AdSchedule
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Binds one schedule row; rendering branches on channelType: "channel", "playout-channel",
 * or anything else.
 */
class ScheduleItemHolder(scheduleItemView: ScheduleItemView) : BaseViewHolder(scheduleItemView) {
    /**
     * The row view that every setter in this holder writes to; get() returns this same object.
     */
    private val scheduleItemView: ScheduleItemView

    /**
     * The formatted month/day/weekday of the bound item's start time, refreshed on every bind;
     * the schedule panel shows it as the floating header's title.
     */
    var headerTitle: String = ""
        private set
    /**
     * Overwritten with the bound item's channelType on every bind.
     */
    private var channelType: String = ""
    private var utils: EpgUtils

    init {
        this.utils = EpgUtils()
        this.scheduleItemView = scheduleItemView
    }

    fun get(): ScheduleDescriptionCallback {
        return scheduleItemView
    }

    override fun setClickListener(onClickListener: View.OnClickListener) {
        scheduleItemView.setOnClickListener(onClickListener)
    }

    fun setOnClickPlayButtonListener(onClickListener: View.OnClickListener) {
        scheduleItemView.setOnClickPlayButtonListener(onClickListener)
    }

    fun bind(scheduleDTO: AdSchedule, previous: AdSchedule?) {
        // An adTitle that is null or empty falls back to contentId, so the row never shows a blank
        // title just because no title was set.
        var titleString = scheduleDTO.adTitle
        if (titleString == null || titleString.isEmpty()) {
            titleString = scheduleDTO.contentId
        }
        scheduleItemView.setTitleText(titleString)
        // The tag is replaced on every bind, so a recycled view always carries the item it
        // currently shows.
        scheduleItemView.setTag(scheduleDTO)
        channelType = scheduleDTO.channelType
        // The clock is read once, so both "airing now" checks below compare against the same
        // instant.
        val now = System.currentTimeMillis()
        headerTitle = utils.formatMonthDayWeekday(scheduleDTO.startTime)
        if (scheduleDTO.channelType == "channel") {
            // The start time is formatted as a 24-hour clock in the default time zone; an item
            // starting at 2:05 PM shows "14:05".
            val outFormat = SimpleDateFormat("HH:mm", Locale.TAIWAN)
            val time = outFormat.format(scheduleDTO.startTime)
            scheduleItemView.setScheduleTimeText(time)
            // The badge and divider are reset first because the view is reused; the airing case
            // below then sets them again.
            scheduleItemView.setPlayingText("")
            scheduleItemView.setPlayingBackgroundResource(0)
            scheduleItemView.setDivideLineVisible(false)
            // Both bounds are strict. With start 1000 and end 2000, now 1500 counts as airing, but
            // now 1000 or 2000 does not.
            if (now > scheduleDTO.startTime && now < scheduleDTO.endTime) {
                scheduleItemView.setPlayingText(scheduleItemView.resources.getString(R.string.litv_str_playing))
                scheduleItemView.setPlayingBackgroundResource(R.drawable.litv_bg_channel_playing_not_live)
                // An airing row swaps the time for the badge at full opacity; every other row
                // keeps its time and is dimmed to half alpha.
                scheduleItemView.setScheduleTimeVisible(false)
                scheduleItemView.setTextAlpha(1f)
            } else {
                scheduleItemView.setScheduleTimeVisible(true)
                scheduleItemView.setTextAlpha(.5f)
            }
            // Neither play button is shown for this type.
            scheduleItemView.setPlayerPlayBtnVisible(false)
            scheduleItemView.setMainPlayBtnVisible(false)
        } else if (scheduleDTO.channelType == "playout-channel") {
            val outFormat = SimpleDateFormat("HH:mm", Locale.TAIWAN)
            val time = outFormat.format(scheduleDTO.startTime)
            scheduleItemView.setScheduleTimeText(time)
            scheduleItemView.setPlayingText("")
            scheduleItemView.setPlayingBackgroundResource(0)
            scheduleItemView.setDivideLineVisible(true)
            // Here the time and the divider stay visible at full alpha; only the badge and the
            // icon depend on whether the item is airing.
            scheduleItemView.setTextAlpha(1f)

            if (now > scheduleDTO.startTime && now < scheduleDTO.endTime) {
                scheduleItemView.setPlayingText(scheduleItemView.resources.getString(R.string.litv_str_playing))
                scheduleItemView.setPlayingBackgroundResource(R.drawable.litv_bg_channel_playing_not_live)
                scheduleItemView.setMainPlayBtnIconResource(R.drawable.litv_btn_ch_replay)
            } else {
                scheduleItemView.setMainPlayBtnIconResource(R.drawable.litv_btn_ch_play)
            }

            scheduleItemView.setPlayerPlayBtnVisible(false)
            scheduleItemView.setMainPlayBtnVisible(true)
        } else {
            // This branch shows no start time and does not use the clock; the playing state comes
            // only from the previous row.
            scheduleItemView.setScheduleTimeText("")
            scheduleItemView.setPlayingText("")
            scheduleItemView.setPlayingBackgroundResource(0)
            scheduleItemView.setDivideLineVisible(true)
            scheduleItemView.setTextAlpha(1f)

            // A row counts as playing only when previous has the same contentType and startTime. A
            // null previous, such as for the first row, always gets the plain play icon.
            if (previous == null
                || previous.contentType != scheduleDTO.contentType
                || previous.startTime != scheduleDTO.startTime
            ) {
                scheduleItemView.setMainPlayBtnIconResource(R.drawable.litv_btn_ch_play)
            } else {
                scheduleItemView.setPlayingTextVisible(true)
                scheduleItemView.setPlayingText(scheduleItemView.resources.getString(R.string.litv_str_playing))
                scheduleItemView.setPlayingBackgroundResource(R.drawable.litv_bg_channel_playing_not_live)
                scheduleItemView.setMainPlayBtnVisible(true)
                scheduleItemView.setPlayerPlayBtnVisible(false)
                scheduleItemView.setMainPlayBtnIconResource(R.drawable.litv_btn_ch_replay)
            }
            scheduleItemView.setPlayerPlayBtnVisible(false)
            scheduleItemView.setMainPlayBtnVisible(true)
        }
    }

    /**
     * The selection flag is passed straight to the view's own selected state.
     */
    override fun setSelectedState(selected: Boolean) {
        scheduleItemView.setSelected(selected)
    }
}
