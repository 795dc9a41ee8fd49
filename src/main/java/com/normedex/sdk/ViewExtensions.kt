/*
 * Small helpers for views: showing and hiding, detaching from the parent, and reading sizes that
 * fall back to measured values. It also copies ad fields into analytics info and splits a list
 * into fixed-size chunks.
 */
package com.normedex.sdk

import android.view.View
import android.view.ViewGroup
import com.normedex.sdk.analytics.player.AdTracker
import com.normedex.sdk.liad3.obj.AdObject2
import kotlin.math.ceil

fun View.setViewVisible(visible: Boolean) {
    // Hiding uses GONE, so the view also gives up its layout space.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.removeFromParent() {
    // A view without a parent is left alone, and so is a parent that is not a ViewGroup.
    val removeParent = this.parent ?: return

    if (removeParent is ViewGroup) {
        removeParent.removeView(this)
    }
}

fun View.isViewVisible(): Boolean {
    // Both INVISIBLE and GONE count as not visible.
    return this.visibility == View.VISIBLE
}

fun View.getAspectRatio(): Float {
    // Float division, so a height of 1080 over a width of 1920 gives 0.5625; with a width of 0,
    // the result is Infinity or NaN.
    return this.getViewHeight().toFloat() / this.getViewWidth()
}

fun View.getViewWidth(): Int {
    // Values of 0 and 1 both count as not laid out: a width of 1 with a measured width of 300
    // returns 300, and if both are 1 or less the result is 0.
    if (width > 1) {
        return width
    }
    if (measuredWidth > 1) {
        return measuredWidth
    }
    return 0
}

fun View.getViewHeight(): Int {
    if (height > 1) {
        return height
    }
    if (measuredHeight > 1) {
        return measuredHeight
    }
    return 0
}

fun AdTracker.AdInfo2.fillAdAnalyticsData(adObjectDTO: AdObject2) {
    // Null string fields become empty strings; the index and id are copied without conversion.
    adClip = adObjectDTO.spaceId ?: ""
    schema = adObjectDTO.schema ?: ""
    title = adObjectDTO.title ?: ""
    adTag = adObjectDTO.clickThrough ?: ""
    adPosition = adObjectDTO.data ?: ""
    adFormat = adObjectDTO.mediaType ?: ""
    adSlot = adObjectDTO.position ?: ""
    adSource = adObjectDTO.purchaseUrl ?: ""
    users = adObjectDTO.users ?: ""
    adIndex = adObjectDTO.sortOrder
    adId = adObjectDTO.unitId
}

inline fun <T : Any> ArrayList<T>.chunkList(length: Int): ArrayList<List<T>> {
    // Chunk count is size divided by length, rounded up: size 7 with length 3 gives ceil(2.33) = 3
    // chunks, and an empty list gives none.
    val range = ceil(size.toFloat().div(length)).toInt()
    val newlist = arrayListOf<List<T>>()

    repeat(range) { index ->
        val filter = when (index) {
            // The first chunk covers 0..length-1, cut to lastIndex when the list is shorter than
            // one chunk.
            0 -> IntRange(start = 0, endInclusive = length.minus(1)).let { intRange ->
                when (intRange.last >= size) {
                    true -> IntRange(start = 0, endInclusive = this.lastIndex)
                    false -> intRange
                }
            }
            else -> {
                val start = index.times(length)
                // For size 7 and length 3, index 2 starts at 6 and asks for 6..8, which is cut to
                // 6..6, so the last chunk holds one element.
                IntRange(start = start, endInclusive = start + (length - 1)).let { intRange ->
                    when (intRange.last >= size) {
                        true -> IntRange(start = start, endInclusive = this.lastIndex)
                        false -> intRange
                    }
                }
            }
        }

        // Each chunk is a separate list built by slice, so later changes to the source list do not
        // alter it.
        newlist.add(this.slice(filter))
    }

    return newlist
}
