/*
 * Binds a content item to a lineup item view, setting the title, selectable flag, free icon and
 * resolved logo URL, and storing the item as the view's tag. For non-main lists it then sets the
 * view width to the shorter screen side. Click, right-icon click and selection calls go straight
 * to the view.
 */
package schedule

import android.util.Log
import android.view.View
import com.normedex.sdk.AppConfig
import com.normedex.sdk.widget.LineupItemView
import com.normedex.sdk.widget.ScheduleTextCallback
import media.playback.ContentItem

class LineupViewHolder(private val lineupItemView: LineupItemView) :
    BaseViewHolder(lineupItemView) {

    fun getLineupView(): ScheduleTextCallback {
        return lineupItemView
    }

    fun bind(isMain: Boolean, epgLineupDTO: ContentItem) {
        lineupItemView.setTitleText(epgLineupDTO.displayName)
        // Only quality 1 makes the item selectable, and any type other than "P" shows the free
        // icon.
        lineupItemView.setEpgSelectable(epgLineupDTO.quality == 1)
        lineupItemView.setFreeIconVisible(epgLineupDTO.type != "P")
        val logoUrl = AppConfig.getInstance().resolveUrl(epgLineupDTO.logoMobile)
        lineupItemView.setLogoImageURL(logoUrl)
        lineupItemView.setLogoVisible(false)
        lineupItemView.tag = epgLineupDTO


        if (isMain) {
            return
        }
        // Any exception in the resize is swallowed, so bind still finishes with the data set
        // above.
        try {
            val layoutParams = lineupItemView.layoutParams
            if (layoutParams != null) {
                val screenWidth = lineupItemView.resources.displayMetrics.widthPixels
                val screenHeight = lineupItemView.resources.displayMetrics.heightPixels
                // The shorter screen side gives the same width in portrait and landscape; for
                // example, 1080 by 2340 gives 1080.
                val smallWidth = if (screenWidth < screenHeight) screenWidth else screenHeight

                val viewWidth = layoutParams.width
                // Rewrites and reapplies the width only when it differs, which avoids a layout
                // request on every bind.
                if (viewWidth != smallWidth) {
                    Log.e(
                        "LineupItemView",
                        " screenWidth = " + smallWidth + ", screenHeight = " + screenHeight + ", smallWidth = " + smallWidth + ", view width = " + viewWidth
                    )
                    layoutParams.width = smallWidth
                    lineupItemView.setLayoutParams(layoutParams)
                } else {
                    " screenWidth = " + smallWidth + ", screenHeight = " + screenHeight + ", smallWidth = " + smallWidth + ", view width = " + viewWidth
                }
            }
        } catch (e: Exception) {
            // Layout adjustment failures are ignored
        }

    }

    override fun setClickListener(onClickListener: View.OnClickListener) {
        lineupItemView.setOnClickListener(onClickListener)
    }

    override fun setSelectedState(selected: Boolean) {
        lineupItemView.setSelected(selected)
    }


    fun setRightIconClickListener(onClickListener: View.OnClickListener){

        lineupItemView.setRightIconClickListener(onClickListener)
    }


}
