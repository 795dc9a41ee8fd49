/*
 * Binds a horizontal row of CaptionStyle categories and tracks which one is selected.
 * selectedCategory remembers the chosen item by value, while SelectableAdapter stores its index.
 * Clicks, selectCategory and every bind reconcile the two through indexOf, and clicks then report
 * the category and its index to the presenter. setCategories copies the given list and refreshes
 * all rows.
 */
package com.normedex.sdk.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normedex.sdk.R
import com.normedex.sdk.utils.Log
import media.playback.CaptionStyle
import schedule.BaseViewHolder
import schedule.EpgCategoryViewHolder

class EpgCategoryAdapter constructor(private val compact: Boolean, private val presenter: OnItemClickListener) :
    SelectableAdapter() {

    /**
     * Kept by value so the highlight can be reapplied after the list changes; indexOf gives -1
     * when the category is absent, which clears the selection.
     */
    private var selectedCategory: CaptionStyle? = null
    private var categories = arrayListOf<CaptionStyle>()

    /**
     * Set only by createLayoutManager and null until it is called.
     */
    private var layoutManager: LinearLayoutManager? = null

    fun getLayoutManager(): LinearLayoutManager? {
        return layoutManager
    }

    override fun onBindItem(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is EpgCategoryViewHolder -> {
                holder.bind(compact, categories[position])
                // Reads the category from the clicked view's tag; a null tag or a tag of another
                // type is ignored.
                holder.setClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (view == null) return
                        val category = view.tag ?: return
                        if (category is CaptionStyle) {
                            selectedCategory = category
                            setSelectedPosition(categories.indexOf(category))
                            presenter.onItemClick(category, categories.indexOf(category))
                        }
                    }
                })

                // Reapplies the remembered category's index on each bind, so a selection stored by
                // selectCategory before the list arrived takes effect once rows are bound; any
                // exception here is discarded.
                try {
                    selectedCategory?.let {
                        setSelectedPosition(categories.indexOf(it))
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Each call builds a new horizontal manager and replaces the one returned by getLayoutManager.
     */
    fun createLayoutManager(context: Context): LinearLayoutManager {
        layoutManager = LinearLayoutManager(context)
        layoutManager!!.orientation = RecyclerView.HORIZONTAL
        return layoutManager!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        Log.d(TAG, " onCreateViewHolder")
        val inflater = LayoutInflater.from(parent.context)
        val rootView = inflater.inflate(R.layout.litv_widget_category_item, parent, false)

        return EpgCategoryViewHolder(rootView)
    }

    override fun getItemCount() = categories.size

    fun selectCategory(category: CaptionStyle) {
        selectedCategory = category
        // With no categories indexOf would give -1 and clear the selection, so only the category
        // is stored here and the bind path applies its index later.
        if (categories.isNotEmpty()) {
            setSelectedPosition(categories.indexOf(category))
        }
    }

    fun setCategories(categories: ArrayList<CaptionStyle>) {
        // The copy keeps later changes to the caller's list out of the adapter; the selected index
        // is left unchanged.
        this.categories = ArrayList(categories)
        notifyDataSetChanged()
    }

    fun clearCategories() {
        // Clears in place; selectedCategory and the selected index are kept.
        this.categories.clear()
        notifyDataSetChanged()
    }

    companion object {
        const val TAG = "RVEpgCategoryAdapter"
    }
}
