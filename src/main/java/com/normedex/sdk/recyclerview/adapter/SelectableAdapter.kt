/*
 * Keeps one selected index for a RecyclerView adapter and applies it on bind. Subclasses implement
 * onBindItem, while the final onBindViewHolder sets each holder's selected state first. Changing
 * the selection rebinds the old row and the new row.
 */
package com.normedex.sdk.recyclerview.adapter

import androidx.recyclerview.widget.RecyclerView
import schedule.BaseViewHolder

abstract class SelectableAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    private var selectedPosition = -1

    final override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Reset first because recycled holders may still carry another row's selected state.
        holder.setSelectedState(false)
        if (selectedPosition >= 0 && selectedPosition == position) {
            holder.setSelectedState(true)
        }
        onBindItem(holder, position)
    }

    /**
     * A negative position means none; e.g. moving from 2 to -1 rebinds only row 2.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
        }

        selectedPosition = position
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Stores the index without notifying, so visible rows keep their old highlight until they are
     * rebound.
     */
    fun setSelectedPositionQuietly(position: Int) {
        selectedPosition = position
    }

    fun getSelectedPosition() = selectedPosition

    fun getCurrentSelection() = selectedPosition

    abstract fun onBindItem(holder: BaseViewHolder, position: Int)
}
