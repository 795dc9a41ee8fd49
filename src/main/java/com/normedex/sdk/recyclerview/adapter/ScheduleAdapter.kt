/*
 * Turns one lineup's schedules into a flat list of typed rows for a RecyclerView. setEpgData
 * stores a copy of the schedules and picks the layout mode, then rebuildRows sorts them by start
 * time and builds the rows. Every sort or mode change rebuilds all rows and refreshes the whole
 * list. Take the layout manager from createLayoutManager after setEpgData, because only the
 * collapsed mode uses a five-column grid, with a sorting header that spans its full width. Clicks
 * and binds go to the listener together with the lineup and the now-playing schedule.
 */
package com.normedex.sdk.recyclerview.adapter

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normedex.sdk.utils.EpgUtils
import com.normedex.sdk.widget.ScheduleEpisodeItemView
import com.normedex.sdk.widget.ScheduleHeaderItemView
import com.normedex.sdk.widget.ScheduleItemView
import com.normedex.sdk.widget.ScheduleSortingHeader
import media.playback.AdSchedule
import media.playback.ContentItem
import schedule.BaseViewHolder
import schedule.EpNumberViewHolder
import schedule.ScheduleItemHolder
import schedule.ScheduleTitleViewHolder
import schedule.SortingHeaderViewHolder
import sorting.Expandable
import sorting.Sortable

/**
 * Schedule list of one lineup, used by EpgSchedulePanel.
 *
 * Expanded (lineups whose schedules are timed, channel type "channel" or "playout-channel"): a
 * vertical list of schedule rows under one title row per day. Collapsed (episodic lineups): a
 * sorting header and one tab per episode number in a grid. The sort order is by start time; a
 * click on the sorting header flips it and is reported through onAdapterToggle.
 */
class ScheduleAdapter(private var ascending: Boolean, private val listener: OnAdapterEventListener) :
    RecyclerView.Adapter<BaseViewHolder>(), Sortable, Expandable {

    /**
     * One list row. schedule is null for day-title and sorting-header rows, and title is filled
     * only for day-title rows.
     */
    private class Row(val type: Int, val schedule: AdSchedule?, val title: String)

    private val utils = EpgUtils()
    private var lineup: ContentItem? = null
    private var schedules = ArrayList<AdSchedule>()
    private var nowPlaying: AdSchedule? = null
    private var expanded = true
    private var rows = ArrayList<Row>()

    /** One instance, so EpgSchedulePanel's remove-then-add never stacks decorations. */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Episode tabs get a small gap on every side; list rows sit flush.
            if (parent.getChildViewHolder(view) is EpNumberViewHolder) {
                // Example: at a display density of 1.5, 4 dp becomes 6 px, truncated to an int,
                // and that gap is set on each side of an episode tab.
                val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, view.resources.displayMetrics).toInt()
                outRect.set(gap, gap, gap, gap)
            }
        }
    }

    fun setEpgData(lineup: ContentItem, scheduleList: ArrayList<AdSchedule>) {
        this.lineup = lineup
        // Copies the list so later changes by the caller don't reach the rows.
        this.schedules = ArrayList(scheduleList)
        // The mode comes from the first schedule only. An empty list has no channel type, so it
        // becomes collapsed and shows just the sorting header.
        val channelType = scheduleList.firstOrNull()?.channelType
        expanded = channelType == "channel" || channelType == "playout-channel"
        rebuildRows()
    }

    fun setNowPlayingEpgSchedule(schedule: AdSchedule) {
        nowPlaying = schedule
        // Rows are not rebuilt here, because their order does not depend on the playing schedule.
        // A rebind is enough to pass the new nowPlaying to each holder.
        notifyDataSetChanged()
    }

    /** Row index of the now-playing schedule, or 0 when it is not in the list. */
    fun getNowPlayingIndex(): Int {
        val playing = nowPlaying ?: return 0
        // Title and header rows have no schedule and are skipped. A match needs the same content
        // type and start time, as isSame checks.
        val index = rows.indexOfFirst { it.schedule != null && isSame(it.schedule, playing) }
        return if (index < 0) 0 else index
    }

    fun createLayoutManager(context: Context): LinearLayoutManager {
        if (expanded) {
            return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        // Example: the header plus 12 episode tabs gives one full-width header row, then rows of
        // 5, 5 and 2 tabs.
        val manager = GridLayoutManager(context, EPISODE_COLUMNS)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (getItemViewType(position) == TYPE_SORTING_HEADER) EPISODE_COLUMNS else 1
            }
        }
        return manager
    }

    fun createItemDecoration(): RecyclerView.ItemDecoration = itemDecoration

    override fun isAscending(): Boolean = ascending

    override fun sortAscending() {
        ascending = true
        rebuildRows()
    }

    override fun sortDescending() {
        ascending = false
        rebuildRows()
    }

    override fun isExpanded(): Boolean = expanded

    override fun expand() {
        expanded = true
        rebuildRows()
    }

    override fun collapse() {
        expanded = false
        rebuildRows()
    }

    private fun isSame(a: AdSchedule, b: AdSchedule): Boolean {
        return a.contentType == b.contentType && a.startTime == b.startTime
    }

    private fun rebuildRows() {
        // Sorts a copy, so schedules keeps the order it was given in. Kotlin's sort is stable, so
        // schedules with equal start times also keep that order.
        val sorted = if (ascending) schedules.sortedBy { it.startTime } else schedules.sortedByDescending { it.startTime }
        val newRows = ArrayList<Row>()
        if (expanded) {
            var day = ""
            for (schedule in sorted) {
                val scheduleDay = utils.formatMonthDayWeekday(schedule.startTime)
                // A title is added only when the day differs from the previous row's day. Since
                // rows are sorted by time, each day gets one title in either order. Example: three
                // schedules with the first two on one day give title, row, row, title, row.
                if (scheduleDay != day) {
                    day = scheduleDay
                    newRows.add(Row(TYPE_TITLE, null, scheduleDay))
                }
                newRows.add(Row(TYPE_SCHEDULE, schedule, ""))
            }
        } else {
            newRows.add(Row(TYPE_SORTING_HEADER, null, ""))
            for (schedule in sorted) {
                newRows.add(Row(TYPE_EPISODE, schedule, ""))
            }
        }
        rows = newRows
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val context = parent.context
        val holder: BaseViewHolder = when (viewType) {
            TYPE_TITLE -> ScheduleTitleViewHolder(ScheduleHeaderItemView(context))
            TYPE_SORTING_HEADER -> SortingHeaderViewHolder(ScheduleSortingHeader(context))
            TYPE_EPISODE -> EpNumberViewHolder(ScheduleEpisodeItemView(context))
            else -> ScheduleItemHolder(ScheduleItemView(context))
        }
        // Every row except the episode tab stretches to the list's width. Episode tabs are left
        // without these layout params.
        if (viewType != TYPE_EPISODE) {
            holder.itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val row = rows[position]
        val schedule = row.schedule
        when (holder) {
            is ScheduleTitleViewHolder -> holder.setHeaderTitle(row.title)
            is SortingHeaderViewHolder -> {
                holder.applySortOrder(ascending)
                holder.setClickListener(View.OnClickListener {
                    // The flip rebuilds the rows before the listener is told, so the listener
                    // receives the new order.
                    if (ascending) sortDescending() else sortAscending()
                    listener.onAdapterToggle(lineup, ascending)
                })
            }
            is EpNumberViewHolder -> if (schedule != null) {
                holder.bind(schedule, nowPlaying)
                holder.setClickListener(View.OnClickListener {
                    // lineup and nowPlaying are read when the click happens, while schedule is the
                    // one bound at this position.
                    listener.onAdapterClickEpgSchedule(lineup, schedule, nowPlaying)
                })
            }
            is ScheduleItemHolder -> if (schedule != null) {
                holder.bind(schedule, nowPlaying)
                holder.setClickListener(View.OnClickListener {
                    listener.onAdapterClickEpgSchedule(lineup, schedule, nowPlaying)
                })
                holder.setOnClickPlayButtonListener(View.OnClickListener {
                    listener.onAdapterClickEpgSchedulePlayIcon(lineup, schedule, nowPlaying)
                })
                // Called on each bind of a schedule row, including rebinds after a scroll or a
                // full refresh.
                listener.onAdapterBind(schedule, holder.get())
            }
        }
    }

    companion object {
        /**
         * View type codes stored in Row.type and returned by getItemViewType.
         */
        private const val TYPE_TITLE = 0
        private const val TYPE_SCHEDULE = 1
        private const val TYPE_SORTING_HEADER = 2
        private const val TYPE_EPISODE = 3
        private const val EPISODE_COLUMNS = 5
    }
}
