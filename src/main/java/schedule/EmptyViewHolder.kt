package schedule

import android.view.View

/**
 * ViewHolder without click or selection handling.
 */
class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Listeners passed here are dropped, so the item never reacts to taps.
     */
    override fun setClickListener(onClickListener: View.OnClickListener) {
        // No listener for empty view
    }

    override fun setSelectedState(selected: Boolean) {
        // No selection state for empty view
    }
}
