package schedule

import android.view.View
import com.normedex.sdk.widget.ScheduleHeaderItemView

/**
 * ViewHolder for a schedule header item.
 * Uses ScheduleHeaderItemView as the widget.
 */
class ScheduleTitleViewHolder(private val scheduleHeaderItemView: ScheduleHeaderItemView) :
    BaseViewHolder(scheduleHeaderItemView) {

    /**
     * Starts empty until setHeaderTitle is called. getHeaderTitle returns this copy, not the
     * view's text.
     */
    private var headerTitle: String = ""

    fun setHeaderTitle(headerTitle: String) {
        this.headerTitle = headerTitle
        scheduleHeaderItemView.setHeaderTitle(headerTitle)
    }

    fun getHeaderTitle(): String {
        return headerTitle
    }

    /**
     * Listeners are dropped, so taps on the header do nothing.
     */
    override fun setClickListener(onClickListener: View.OnClickListener) {
        // Header is not clickable
    }

    override fun setSelectedState(selected: Boolean) {
        // Header doesn't have selection state
    }
}
