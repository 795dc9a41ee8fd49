package schedule

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base ViewHolder with common setup methods.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** Set click listener on the item view */
    abstract fun setClickListener(onClickListener: View.OnClickListener)

    /** Set selected state of the item view */
    abstract fun setSelectedState(selected: Boolean)
}
