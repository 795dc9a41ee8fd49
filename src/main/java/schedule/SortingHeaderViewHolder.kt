/*
 * Wraps a sorting header so that only its sort control, not the whole row, gets click listeners,
 * and lets the caller set the ascending or descending order it shows; it has no selection state.
 */
package schedule

import android.view.View
import com.normedex.sdk.widget.ScheduleSortingHeader

/**
 * ViewHolder for sorting header item.
 */
class SortingHeaderViewHolder(private val sortingHeader: ScheduleSortingHeader) :
    BaseViewHolder(sortingHeader) {

    override fun setClickListener(onClickListener: View.OnClickListener) {
        sortingHeader.setOnSortClickListener(onClickListener)
    }

    override fun setSelectedState(selected: Boolean) {
        // Sorting header doesn't have selection state
    }

    fun applySortOrder(ascending: Boolean) {
        if (ascending) {
            sortingHeader.sortAscending()
        } else {
            sortingHeader.sortDescending()
        }
    }
}
