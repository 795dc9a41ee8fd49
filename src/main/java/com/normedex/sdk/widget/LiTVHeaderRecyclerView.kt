/*
 * Compound ConstraintLayout that inflates a list screen with a main RecyclerView, a category
 * RecyclerView and two header containers. setHeaderTemplate picks a header layout by type
 * constant, sets the root background and inflates the layout into the fixed container. After that
 * the title and icon setters reach the new views. setFloatingScheduleItemViewByType likewise fills
 * the floating container with a ScheduleHeaderItemView. The header setters use safe calls, so
 * before a template is set they do nothing. reset drops the adapters, the floating header and the
 * touch listener so the view can be reused.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.normedex.sdk.R
import com.normedex.sdk.setViewVisible
import com.normedex.sdk.utils.TouchInterceptListener

class LiTVHeaderRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Header types (512, 513) go to setHeaderTemplate and schedule types (514, 515) to
     * setFloatingScheduleItemViewByType; passing one kind to the other method falls into its else
     * branch.
     */
    companion object {
        const val HEADER_TYPE_PLAYER = 512
        const val HEADER_TYPE_BOTTOM_SHEET = 513
        const val SCHEDULE_TYPE_PLAYER = 514
        const val SCHEDULE_TYPE_MAIN = 515
        private const val TAG = "LiTVHeaderRecyclerView"
    }

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var loadingProgress: ProgressBar
    lateinit var recyclerView: RecyclerView
        private set
    lateinit var categoryRecyclerView: RecyclerView
        private set
    private lateinit var fixHeaderContainer: LinearLayout
    private lateinit var floatingHeaderContainer: LinearLayout
    /**
     * Null until a header template is inflated; after that they point into the current fixed
     * header.
     */
    private var titleView: TextView? = null
    private var closeIcon: ImageView? = null
    private var navBackIcon: ImageView? = null
    private var navRightIcon: ImageView? = null
    private var navLeftIcon: ImageView? = null
    private var interceptTouchListener: TouchInterceptListener? = null
    /**
     * Last view passed to setFloatingScheduleItemView; clearFloatingHeader removes it from the
     * container without clearing this reference.
     */
    var floatingHeaderView: ScheduleHeaderItemView? = null
        private set

    init {
        inflate(context, R.layout.litv_layout_header_recycler_view, this)
        rootLayout = findViewById(R.id.litv_layout_header_recycler_view_root)
        loadingProgress = findViewById(R.id.progress_loading)
        recyclerView = findViewById(R.id.litv_layout_header_recycler_view_recycler)
        // A fixed size lets adapter updates skip a full relayout of the list itself.
        recyclerView.setHasFixedSize(true)
        categoryRecyclerView = findViewById(R.id.litv_layout_header_recycler_view_category_recycler)
        categoryRecyclerView.setHasFixedSize(true)
        fixHeaderContainer = findViewById(R.id.litv_layout_header_recycler_view_fix_header_container)
        floatingHeaderContainer =
            findViewById(R.id.litv_layout_header_recycler_view_floating_header_container)
    }

    fun reset() {
        // Clears content and listeners only; the fixed header, its views and the floating
        // container's visibility are left as they are.
        clearFloatingHeader()
        recyclerView.adapter = null
        categoryRecyclerView.adapter = null
        categoryRecyclerView.setViewVisible(false)
        interceptTouchListener = null
    }

    fun clearFloatingHeader() {
        floatingHeaderContainer.removeAllViews()
    }

    fun release() {
    }

    private fun inflateHeaderLayout(layout: Int): Boolean {
        // Hidden first, so an unsupported layout or an unusable context leaves the header hidden
        // while its earlier children and view references stay.
        fixHeaderContainer.setViewVisible(false)
        if (context == null || context.isRestricted) return false
        val adapted = when (layout) {
            R.layout.litv_widget_header_template_bottom_sheet_style,
            R.layout.litv_widget_header_template_player -> {
                // Earlier children are cleared before inflating into the container, so calling
                // this again replaces the previous header.
                fixHeaderContainer.removeAllViews()
                val view = LayoutInflater.from(context).inflate(layout, fixHeaderContainer)
                // Ids missing from a template yield null here, which the setters below treat as a
                // no-op.
                titleView = view.findViewById(R.id.litv_widget_header_template_title)
                closeIcon = view.findViewById(R.id.litv_widget_header_template_close_icon)
                navBackIcon = view.findViewById(R.id.litv_widget_header_template_nav_back_icon)
                navRightIcon = view.findViewById(R.id.litv_widget_header_template_nav_right)
                navLeftIcon = view.findViewById(R.id.litv_widget_header_template_nav_left)
                fixHeaderContainer.setViewVisible(true)
                true
            }
            else -> {
                false
            }
        }
        return adapted
    }

    /**
     * true if set template successfully, otherwise false
     */
    fun setHeaderTemplate(headerTemplate: Int): Boolean {
        // Both supported types use the same background; the result is inflateHeaderLayout's, and
        // an unknown type changes nothing and returns false.
        val supported = when (headerTemplate) {
            HEADER_TYPE_PLAYER -> {
                val bg = resources.getColor(R.color.friday_color_bg_141414)
                rootLayout.setBackgroundColor(bg)
                inflateHeaderLayout(R.layout.litv_widget_header_template_player)
            }
            HEADER_TYPE_BOTTOM_SHEET -> {
                val bg = resources.getColor(R.color.friday_color_bg_141414)
                rootLayout.setBackgroundColor(bg)
                inflateHeaderLayout(R.layout.litv_widget_header_template_bottom_sheet_style)
            }
            else -> {
                false
            }
        }
        return supported
    }

    /**
     * Replaces any previous floating header, shows the container and records the view in
     * floatingHeaderView.
     */
    private fun setFloatingScheduleItemView(view: ScheduleHeaderItemView) {
        floatingHeaderContainer.removeAllViews()
        floatingHeaderContainer.addView(view)
        floatingHeaderContainer.setViewVisible(true)
        floatingHeaderView = view
    }

    /**
     * The listener sees each event first; interception is still decided by the superclass.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        interceptTouchListener?.onTouchIntercept(ev)
        return super.onInterceptTouchEvent(ev)
    }

    fun setCloseIconOnClickListener(onClickListener: OnClickListener) {
        // Applies to the close icon of the current template only; a later setHeaderTemplate
        // inflates new icons without this listener.
        closeIcon?.setOnClickListener(onClickListener)
    }

    fun setCloseIconVisible(isVisible: Boolean) {
        closeIcon?.let { it.setViewVisible(isVisible) }
    }


    fun setFloatingScheduleItemViewByType(type: Int) {
        // Hidden first, so an unknown type leaves the container hidden, with its old child and
        // floatingHeaderView unchanged.
        floatingHeaderContainer.setViewVisible(false)
        val layout = when (type) {
            SCHEDULE_TYPE_PLAYER -> {
                // Inflated without attaching so the root can be cast and added by
                // setFloatingScheduleItemView; the layout's root must be a ScheduleHeaderItemView
                // or the cast below throws.
                LayoutInflater.from(context)
                    .inflate(R.layout.litv_cv_player_schedule_header_view, floatingHeaderContainer, false)
            }
            SCHEDULE_TYPE_MAIN -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.litv_cv_main_schedule_header_view, floatingHeaderContainer, false)
            }
            else -> {
                null
            }
        }
        if (layout != null) {
            setFloatingScheduleItemView(layout as ScheduleHeaderItemView)
        }
    }

    fun setHeaderNavLeftVisible(isVisible: Boolean) {
        navLeftIcon?.let { it.setViewVisible(isVisible) }
    }

    fun setHeaderNavRightVisible(isVisible: Boolean) {
        navRightIcon?.let { it.setViewVisible(isVisible) }
    }

    fun setHeaderTitle(title: String) {
        titleView?.text = title
    }

    fun setNavBackIconVisible(isVisible: Boolean) {
        navBackIcon?.let { it.setViewVisible(isVisible) }
    }

    fun setOnHeaderNavLeftClickListener(onClickListener: OnClickListener) {
        navLeftIcon?.setOnClickListener(onClickListener)
    }

    fun setOnHeaderNavRightClickListener(onClickListener: OnClickListener) {
        navRightIcon?.setOnClickListener(onClickListener)
    }

    fun setOnNavBackIconClickListener(onClickListener: OnClickListener) {
        navBackIcon?.setOnClickListener(onClickListener)
    }

    fun setOnViewInterceptTouchListener(interceptTouchListener: TouchInterceptListener) {
        this.interceptTouchListener = interceptTouchListener
    }
}
