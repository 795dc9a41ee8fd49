/*
 * Shows a caption style's font family as a category title and stores the style in the row's tag;
 * click and selection apply to the whole row view.
 */
package schedule

import android.view.View
import android.widget.TextView
import com.normedex.sdk.R
import media.playback.CaptionStyle

class EpgCategoryViewHolder(view: View) : BaseViewHolder(view) {

    private val container: View = view
    /**
     * Looked up once when the holder is created, so bind only has to set the text.
     */
    private var title: TextView = view.findViewById(R.id.litv_widget_category_item_text)

    fun bind(isMain: Boolean, epgCategoryDTO: CaptionStyle) {
        title.setText(epgCategoryDTO.fontFamily)
        container.tag = epgCategoryDTO // Store the data in tag
    }

    override fun setClickListener(onClickListener: View.OnClickListener) {
        container.setOnClickListener(onClickListener)
    }

    override fun setSelectedState(selected: Boolean) {
        container.isSelected = selected
    }
}
