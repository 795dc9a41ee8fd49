/*
 * Builds and drives a schedule list inside a header-and-list widget, with a floating section
 * header that follows scrolling. The constructor wires a ScheduleAdapter, its layout manager, item
 * decoration and a scroll listener onto the widget's RecyclerView. Adapter events pass through a
 * forwarding callback to whatever presenter is set, so events that arrive before setPresenter or
 * after release are dropped. setEpgData loads data and rebuilds the layout manager, padding and
 * header visibility, and the scroll and position helpers then act on that current state.
 */
package com.normedex.sdk.widget

import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normedex.lib.utils.Log
import com.normedex.sdk.recyclerview.adapter.OnAdapterEventListener
import com.normedex.sdk.recyclerview.adapter.ScheduleAdapter
import com.normedex.sdk.setViewVisible
import media.playback.AdSchedule
import media.playback.ContentItem
import schedule.ScheduleItemHolder
import schedule.ScheduleTitleViewHolder

class EpgSchedulePanel(
    private val mHeaderRecyclerView: LiTVHeaderRecyclerView,
    isAscendingOrder: Boolean
) {

    private var presenter: OnAdapterEventListener? = null

    /**
     * Reads the linearLayoutManager field on every scroll, so it follows the manager that
     * setEpgData replaces rather than the first one. The header title comes from the first visible
     * row, and the row after it decides whether the header is pushed upward.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisiblePosition)
            val nextViewHolder =
                recyclerView.findViewHolderForAdapterPosition(firstVisiblePosition + 1)
            // No holder is bound for the first visible position, for example while the list is
            // empty, so the header is left as it is.
            viewHolder ?: return
            Log.debug(
                TAG,
                " dy = $dy, firstVisible position = $firstVisiblePosition viewHolder = $viewHolder"
            )
            if (viewHolder is ScheduleTitleViewHolder) {
                val itemView = viewHolder.itemView
                Log.info(
                    TAG,
                    " firstVisible position $firstVisiblePosition = " +
                            "itemView y = ${itemView.y}, hei = ${itemView.height}" +
                            ", $itemView"
                )
                // A section title is at the top, so any earlier push-up offset is cleared before
                // its title is shown.
                floatingHeaderView?.translationY = 0f
                floatingHeaderView?.setHeaderTitle(viewHolder.getHeaderTitle())
            }


            if (viewHolder is ScheduleItemHolder) {
                Log.info(TAG, " detect EpgScheduleItemViewHolder, nextViewHolder = $nextViewHolder")
                floatingHeaderView?.setHeaderTitle(viewHolder.headerTitle)
                nextViewHolder?.let {
                    if (it is ScheduleTitleViewHolder) {
                        val viewHeight = it.itemView.height
                        val itemView = it.itemView
                        val floatingHeaderViewLayoutParams = floatingHeaderView?.layoutParams
                        // The push-up only runs when the header's layout params are LinearLayout
                        // params, and with any other params the header keeps its current offset.
                        if (floatingHeaderViewLayoutParams is LinearLayout.LayoutParams) {
                            // Push the floating header up as the next section title reaches it
                            val transY = (itemView.y - viewHeight).toInt()
                            if (transY >= 0) {
                                Log.info(TAG, " transY = 0f")
                                floatingHeaderView?.translationY = 0f
                            } else {
                                Log.info(TAG, " transY = $transY")
                                floatingHeaderView?.translationY = transY.toFloat()
                            }
                        }
                    }
                    // Two item rows in a row mean no section boundary is near, so the header sits
                    // flat.
                    if (it is ScheduleItemHolder) {
                        floatingHeaderView?.translationY = 0f
                    }
                }
            }
        }
    }

    /**
     * Each method forwards to the presenter unchanged. Because the presenter is nullable, events
     * are ignored until setPresenter is called and again after release.
     */
    private val adapterCallback = object : OnAdapterEventListener {
        override fun onAdapterBind(scheduleDTO: AdSchedule, scheduleItemViewVu: ScheduleDescriptionCallback) {
            Log.info(TAG, " onAdapterBindSchedule ${scheduleDTO.adTitle}, ${scheduleDTO.contentId}")
            presenter?.onAdapterBind(scheduleDTO, scheduleItemViewVu)
        }

        override fun onAdapterClickEpgSchedulePlayIcon(
            epgLineupDTO: ContentItem?,
            epgScheduleDTO: AdSchedule,
            nowPlayingDTO: AdSchedule?
        ) {
            presenter?.onAdapterClickEpgSchedulePlayIcon(epgLineupDTO, epgScheduleDTO, nowPlayingDTO)
        }

        override fun onAdapterToggle(epgLineupDTO: ContentItem?, isExpanded: Boolean) {
            presenter?.onAdapterToggle(epgLineupDTO, isExpanded)
        }

        override fun onAdapterClickEpgSchedule(
            epgLineupDTO: ContentItem?,
            epgScheduleDTO: AdSchedule,
            nowPlayingDTO: AdSchedule?
        ) {
            presenter?.onAdapterClickEpgSchedule(epgLineupDTO, epgScheduleDTO, nowPlayingDTO)
        }
    }
    /**
     * Must stay declared after adapterCallback, because Kotlin runs property initializers in
     * declaration order and the callback would otherwise still be null here.
     */
    private val adapter = ScheduleAdapter(isAscendingOrder, adapterCallback)
    private val recyclerView: RecyclerView = mHeaderRecyclerView.recyclerView
    private var floatingHeaderView = mHeaderRecyclerView.floatingHeaderView
    private lateinit var linearLayoutManager: LinearLayoutManager

    init {
        // The header starts hidden, and only setEpgData, resetAdapter or setFloatingHeaderVisible
        // show it.
        floatingHeaderView?.setViewVisible(false)

        linearLayoutManager = adapter.createLayoutManager(recyclerView.context)
        val itemDecoration = adapter.createItemDecoration()
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        // Removing the listener before adding it keeps it registered once, since RecyclerView
        // would otherwise call a listener that was added twice on every scroll.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)

        floatingHeaderView?.let {
            val floatingHeaderLayoutParams = it.layoutParams
            if (floatingHeaderLayoutParams != null && floatingHeaderLayoutParams is ConstraintLayout.LayoutParams) {
                // Ties the header's top to the list's top, so a translationY of 0 lines it up with
                // the first row.
                floatingHeaderLayoutParams.topToTop = recyclerView.id
            }
        }
    }

    fun setPresenter(presenter: OnAdapterEventListener) {
        this.presenter = presenter
    }

    fun setNowPlayingEpgSchedule(nowPlayingEpgSchedule: AdSchedule?) {
        // A null schedule is ignored, and the adapter keeps whatever now-playing entry it already
        // had.
        nowPlayingEpgSchedule ?: return
        Log.debug(TAG, "setNowPlayingEpgSchedule ${nowPlayingEpgSchedule.adTitle}")
        adapter.setNowPlayingEpgSchedule(nowPlayingEpgSchedule)
    }

    fun resetAdapter() {
        // Clears the left, top and right padding that setEpgData may have applied, and keeps the
        // bottom padding.
        recyclerView.setPadding(0, 0, 0, recyclerView.paddingBottom)
        recyclerView.adapter = adapter
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
        floatingHeaderView?.setViewVisible(true)
    }

    fun setCloseIconClickListener(listener: View.OnClickListener) {
        mHeaderRecyclerView.setCloseIconOnClickListener(listener)
    }

    fun setHeaderNavRightClickListener(listener: View.OnClickListener) {
        mHeaderRecyclerView.setOnHeaderNavRightClickListener(listener)
    }

    fun setHeaderNavLeftClickListener(listener: View.OnClickListener) {
        mHeaderRecyclerView.setOnHeaderNavLeftClickListener(listener)
    }

    fun scrollToNowSchedule() {
        Log.info(TAG, " scrollToNowSchedule ${adapter.getNowPlayingIndex()}")
        // In the expanded state the target moves one row earlier. For example, a now-playing index
        // of 5 scrolls position 4 to the top with offset 0.
        val index = if (adapter.isExpanded()) {
            adapter.getNowPlayingIndex() - 1
        } else {
            adapter.getNowPlayingIndex()
        }
        linearLayoutManager.scrollToPositionWithOffset(index, 0)
    }

    fun scrollToPositionWithOffset(position: Int, offset: Int) {
        // Uses the same one-row shift in the expanded state as scrollToNowSchedule.
        // scrollToPosition below does not apply it.
        val index = if (adapter.isExpanded()) {
            position - 1
        } else {
            position
        }
        linearLayoutManager.scrollToPositionWithOffset(index, offset)
    }

    fun setEpgData(epgLineupDTO: ContentItem, epgScheduleList: ArrayList<AdSchedule>) {
        adapter.setEpgData(epgLineupDTO, epgScheduleList)

        // The adapter may have switched mode after setEpgData, so a new layout manager is built
        // from it and then installed.
        linearLayoutManager = adapter.createLayoutManager(recyclerView.context)
        val itemDecoration = adapter.createItemDecoration()
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = linearLayoutManager
        adapter.notifyDataSetChanged()

        // 8 dp converted to pixels. For example, a density of 2.0 gives 16 px.
        val defaultEpgPadding = TypedValue
            .applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                recyclerView.resources.displayMetrics
            )
            .toInt()
        // Only ascending order gets the side padding, and the other order gets zero side padding.
        // Both keep the existing bottom padding.
        if (adapter.isAscending()) {
            recyclerView.setPadding(
                defaultEpgPadding,
                0,
                defaultEpgPadding,
                recyclerView.paddingBottom
            )
        } else {
            recyclerView.setPadding(0, 0, 0, recyclerView.paddingBottom)
        }

        // The floating header is shown only in the expanded state.
        if (adapter.isExpanded()) {
            floatingHeaderView?.setViewVisible(true)
        } else {
            floatingHeaderView?.setViewVisible(false)
        }
    }

    fun hideFloatingHeader() {
        floatingHeaderView?.setViewVisible(false)
    }

    fun setFloatingHeaderVisible(visible: Boolean) {
        floatingHeaderView?.setViewVisible(visible)
    }

    fun setHeaderTitle(headerTitle: String) {
        mHeaderRecyclerView.setHeaderTitle(headerTitle)
    }

    fun release() {
        // After this the adapter callback forwards nothing and scrolling no longer moves the
        // header. The adapter stays attached to the RecyclerView.
        presenter = null
        recyclerView.removeOnScrollListener(scrollListener)
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    companion object {
        private val TAG = EpgSchedulePanel::class.simpleName
    }
}
