/*
 * Binds a schedule entry to an episode item view, showing its state text and storing the entry in
 * the view's tag; click and selection calls go straight to that view.
 */
package schedule

import android.view.View
import com.normedex.sdk.widget.ScheduleEpisodeItemView
import media.playback.AdSchedule

/**
 * ViewHolder for episode number tab items.
 */
class EpNumberViewHolder(private val epNumberItemView: ScheduleEpisodeItemView) :
    BaseViewHolder(epNumberItemView) {

    override fun setClickListener(onClickListener: View.OnClickListener) {
        epNumberItemView.setOnClickListener(onClickListener)
    }

    override fun setSelectedState(selected: Boolean) {
        epNumberItemView.setSelected(selected)
    }

    fun bind(scheduleDTO: AdSchedule, selectedSchedule: AdSchedule?) {
        epNumberItemView.setText(scheduleDTO.state)
        epNumberItemView.setTag(scheduleDTO)

        // Check if this is the selected schedule
        val isSelected = selectedSchedule != null &&
                selectedSchedule.contentType == scheduleDTO.contentType &&
                selectedSchedule.startTime == scheduleDTO.startTime
        // Matches on content type and start time rather than on object identity; a null selected
        // schedule leaves the item unselected.
        epNumberItemView.setSelected(isSelected)
    }
}
