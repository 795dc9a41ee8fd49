/*
 * Reads system bar dimensions from the platform's own resources and switches the decor view's
 * system UI flags to show or hide the status and navigation bars. Height lookups return 0 when a
 * resource is missing. fitViewToSystemPadding combines the window's visible frame with a
 * navigation bar background view found among the decor view's children. Together they pad a layout
 * clear of both bars.
 */
package com.normedex.sdk.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window

object SystemBarUtils {

    private val tag = SystemBarUtils::class.simpleName

    /**
     * 取得狀態列高度 statusBar , 單位pixel
     * */
    fun getStatusBarHeight(context: Context): Int {
        return try {
            val resources = context.resources
            val statusBarHeightDimResourceId = resources.getIdentifier(
                "status_bar_height", "dimen", "android"
            )
            // getIdentifier returns 0 for a missing resource; both failure cases throw into the
            // catch, so the caller just sees 0.
            if (statusBarHeightDimResourceId <= 0) {
                throw Exception("")
            }
            val statusBarRealHeight = resources.getDimensionPixelSize(statusBarHeightDimResourceId)
            if (statusBarRealHeight <= 0) {
                throw Exception("getStatusBar exception, statusBarHeightDimResourceId = $statusBarHeightDimResourceId, but statusBarRealHeight is  $statusBarRealHeight")
            }
            statusBarRealHeight
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 估計螢幕是否配置有navigationBar
     *
     */
    @Deprecated("有些機器不適用，要拔掉")
    fun isNavigationBarConfigured(context: Context): Boolean {
        var navigationBarConfiguration = false
        val resources = context.resources
        val resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (resourceId > 0) {
            navigationBarConfiguration = resources.getBoolean(resourceId)
        }
        return navigationBarConfiguration
    }

    /**
     * 取得最小的螢幕邊
     * */
    fun getSmallerScreenSide(displayMetrics: DisplayMetrics): Int {
        val x = displayMetrics.widthPixels
        val y = displayMetrics.heightPixels
        // E.g. 1080x2340 gives 1080 in either orientation; equal sides return the height.
        return if (x < y) {
            x
        } else {
            y
        }
    }

    /**
     * 取得navigationBar高度
     *
     */
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // Reads the configured dimension only; it does not check whether a navigation bar is
        // currently shown.
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 設定 SYSTEM_UI_FLAG_LAYOUT_STABLE
     * */
    fun setLayoutStableFlag(activity: Activity?) {
        // Assigns rather than ORs, so any other system UI flags set before are cleared.
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity?.window?.decorView?.requestLayout()
    }

    /**
     * 顯示系統導覽列 ＆ 狀態列
     * */
    fun showSystemBar(activity: Activity?) {
        Log.d(tag, " showSystemBar")
        // Both flag sets share the three LAYOUT_ flags, so content stays laid out behind the bars
        // and does not shift when they are shown or hidden.
        activity?.window?.decorView?.systemUiVisibility = getSystemUiFlags(true)
    }

    /**
     * 隱藏系統導覽列 ＆ 狀態列
     * */
    fun hideSystemBar(activity: Activity?) {
        // Adds hiding of both bars in immersive mode, where they come back on a swipe from the
        // screen edge.
        activity?.window?.decorView?.systemUiVisibility = getSystemUiFlags(false)
    }

    /**
     * 使指定的 view 自動調整至適當的系統版面大小
     * */
    fun fitViewToSystemPadding(window: Window, ui: ViewGroup) {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val displayMetrics = ui.resources.displayMetrics
        val navigationBarView = findNavigationBarView(window)
        val navigationBarHeight = navigationBarView?.height ?: 0
        val navigationBarVisibility = navigationBarView?.visibility
        Log.d(
            tag,
            " checkViewFitsSystemPadding navigationBar $navigationBarView，visibility = $navigationBarVisibility"
        )
        // Only fills padding still at 0, so repeat calls keep the first value; e.g. a visible
        // frame with top 63 gives a top padding of 63 px.
        if (ui.paddingTop == 0) {
            ui.setPadding(ui.paddingLeft, rect.top, ui.paddingRight, ui.paddingBottom)
        }
        // Bottom padding needs the bar background view present, visible and measured; otherwise
        // the existing bottom padding is kept.
        if (navigationBarView?.visibility == View.VISIBLE && ui.paddingBottom == 0 && navigationBarHeight > 0) {
            ui.setPadding(ui.paddingLeft, ui.paddingTop, ui.paddingRight, navigationBarHeight)
        }
    }

    private fun findNavigationBarView(window: Window): View? {
        var result: View? = null
        (window.decorView as ViewGroup).let {
            for (i in 0 until it.childCount) {
                Log.d(tag, " id: ${it.getChildAt(i).id}")
                val childView = it.getChildAt(i)
                // Children without an id are skipped because getResourceEntryName throws for
                // NO_ID; the first child named navigationBarBackground wins.
                if (childView.id != View.NO_ID && "navigationBarBackground" == it.resources.getResourceEntryName(childView.id)) {
                    result = childView
                    break
                }
            }
        }
        return result
    }

    /**
     * 取得 SystemBar 的 UI flags
     * */
    private fun getSystemUiFlags(isShow: Boolean) = if (isShow) {
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    } else {
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }
}
