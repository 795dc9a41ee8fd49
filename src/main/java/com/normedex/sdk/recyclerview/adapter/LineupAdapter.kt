/*
 * Binds a vertical list of ContentItem lineups into LineupViewHolder rows and routes row events to
 * an OnItemEventListener. A row click moves the SelectableAdapter highlight to that item and
 * reports onItemClick. A right-icon click reports onItemLongClick without changing the selection.
 * Every bind also hands the item and its view to onItemChanged. setLineups copies the list and
 * resets the selection.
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
import com.normedex.sdk.widget.LineupItemView
import media.playback.ContentItem
import schedule.BaseViewHolder
import schedule.LineupViewHolder

/**
 * Lineup adapter class
 *
 * @property compact is working in compact mode or not.
 * @param presenter which use to handle user actions
 */
open class LineupAdapter constructor(private val compact: Boolean, private val presenter: OnItemEventListener) :
    SelectableAdapter() {

    /**
     * Replaced by a copy in setLineups and cleared in place by clearLineups.
     */
    private var lineups = arrayListOf<ContentItem>()
    private var layoutManager: LinearLayoutManager? = null

    fun getLayoutManager(): LinearLayoutManager? {
        return layoutManager
    }

    /**
     * Each call builds a new vertical manager and replaces the stored one.
     */
    fun createLayoutManager(context: Context): LinearLayoutManager {
        layoutManager = LinearLayoutManager(context)
        layoutManager!!.orientation = RecyclerView.VERTICAL
        return layoutManager!!
    }

    override fun onBindItem(holder: BaseViewHolder, position: Int) {
        Log.d(TAG, " onBindViewHolder2, pos = $position, holder = ($holder)")

        when (holder) {
            is LineupViewHolder -> {
                holder.bind(compact, lineups[position])
                holder.setClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (view == null) return
                        val lineup = view.tag ?: return
                        if (lineup is ContentItem) {
                            // The index comes from indexOf on the tag, not from the bound
                            // position. With equal duplicates the first match wins, and an item
                            // not in the list gives -1, which clears the highlight and is still
                            // passed to the presenter.
                            setSelectedPosition(lineups.indexOf(lineup))
                            presenter.onItemClick(lineup, lineups.indexOf(lineup))
                        }
                    }
                })

                // The right icon is reported as a long click and leaves the selection untouched.
                holder.setRightIconClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (view == null) return
                        val lineup = view.tag ?: return
                        if (lineup is ContentItem) {
                            presenter.onItemLongClick(lineup, lineups.indexOf(lineup))
                        }
                    }
                })

                // Runs after both listeners are attached and again on every rebind, including
                // rebinds caused by selection changes.
                presenter.onItemChanged(lineups[position], holder.getLineupView())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        Log.d(TAG, " onCreateViewHolder")
        val inflater = LayoutInflater.from(parent.context)
        // The cast needs the layout's root to be a LineupItemView; any other root throws
        // ClassCastException.
        val rootView = inflater.inflate(R.layout.litv_cv_main_lineup_view, parent, false) as LineupItemView

        return LineupViewHolder(rootView)
    }

    override fun getItemCount() = lineups.size

    fun setLineups(lineups: ArrayList<ContentItem>) {
        this.lineups = ArrayList(lineups)
        // -1 means no selection; resetting it keeps an old index from highlighting an unrelated
        // item in the new list.
        setSelectedPosition(-1)
        notifyDataSetChanged()
    }

    fun clearLineups() {
        // Clears in place; the selected index is kept.
        this.lineups.clear()
        notifyDataSetChanged()
    }

    companion object {
        private val TAG = LineupAdapter::class.simpleName
    }
}
