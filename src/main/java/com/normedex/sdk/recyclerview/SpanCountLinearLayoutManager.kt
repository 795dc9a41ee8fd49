/*
 * Lays out a linear list in which each child's size along the scroll axis is the padded-out area
 * divided by spanCount, so about spanCount items fill the visible width or height. Both
 * layout-params factories pass their result through applySpanSize. checkLayoutParams returns false
 * when a child's width differs from the computed size, so RecyclerView asks generateLayoutParams
 * for new params.
 */
package com.normedex.sdk.recyclerview

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class SpanCountLinearLayoutManager(
    context: Context?,
    orientation: Int,
    private var spanCount: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private fun calculateSpanSize(): Int {
        // Usable length along the orientation, excluding padding; e.g. width 1000, paddings 20 and
        // 20 and spanCount 3 give 960 / 3 = 320 after rounding.
        val areaSize = if (orientation == HORIZONTAL) width - paddingStart - paddingEnd else height - paddingTop - paddingBottom
        val spanSize = (areaSize / spanCount.toFloat()).roundToInt()
        return spanSize
    }

    private fun applySpanSize(params: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        // A spanCount of zero or less leaves the params as they are, so calculateSpanSize is never
        // reached with that count from here.
        if (spanCount <= 0) return params
        val spanSize = calculateSpanSize()
        if (orientation == HORIZONTAL) {
            params.width = spanSize
        } else {
            params.height = spanSize
        }
        return params
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        return super.checkLayoutParams(lp) && (spanCount <= 0 || lp.width == calculateSpanSize())
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return applySpanSize(super.generateDefaultLayoutParams())
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        val params = super.generateLayoutParams(lp)
        return applySpanSize(params)
    }

}
