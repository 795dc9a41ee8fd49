/*
 * Inflates the player toolbar layout into itself and exposes setters that pass text, click
 * listeners, visibility, icon images and sizes to child views bound once in the constructor. The
 * title and sub-title strings are kept in private fields as well as in their TextViews. That lets
 * setSingleLineTitleMode rebuild either a merged one-line title or a two-line layout later. Every
 * public method touches the bound child views, so none may run before the constructor's inflate
 * and bindViews have finished. Visibility changes go through the package's setViewVisible
 * extension.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.sdk.R
import com.normedex.sdk.setViewVisible

class PlayerToolbarView : ConstraintLayout {

    /**
     * Root of the inflated layout; setSvgIconDimension sets its height to match the icon size.
     */
    private lateinit var toolbarRoot: ConstraintLayout

    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView

    private lateinit var favoriteIcon: ImageView
    private lateinit var listIcon: ImageView
    private lateinit var infoIcon: ImageView
    private lateinit var shareIcon: ImageView
    private lateinit var settingIcon: ImageView

    private lateinit var qualityText: TextView
    private lateinit var qualityLayout: ConstraintLayout
    private lateinit var remoteIcon: ImageView
    private lateinit var navBackIcon: ImageView

    private lateinit var channelReturnLayout: ConstraintLayout
    private lateinit var channelReturnText: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) :
            super(context, attr, defStyleAttr) {

        // Inflating with this as the root attaches the layout's children here, which must happen
        // before bindViews looks them up.
        inflate(context, R.layout.litv_widget_player_toolbar_view, this)
        bindViews()
    }

    /**
     * 清除標題跟後標題字串
     */
    fun clearTexts() {
        // Resetting the cached fields as well as the views makes hasSubTitle return false
        // afterwards, so a later setSingleLineTitleMode takes its no-sub-title branch.
        title = ""
        subTitle = ""
        titleView.text = ""
        subTitleView.text = ""
    }

    /**
     * Each lookup uses !!, so a layout missing any of these ids fails here with a
     * NullPointerException during construction rather than later on first use.
     */
    private fun bindViews() {
        toolbarRoot = findViewById(R.id.player_v2_widget_toolbar_root)!!
        titleView = findViewById(R.id.litv_widget_player_toolbar_content_title)!!
        subTitleView = findViewById(R.id.litv_widget_player_toolbar_content_sub_title)!!
        settingIcon = findViewById(R.id.player_v2_widget_toolbar_item_setting)!!
        favoriteIcon = findViewById(R.id.litv_widget_player_toolbar_item_favorite)!!
        shareIcon = findViewById(R.id.litv_widget_player_toolbar_item_share)!!
        qualityLayout = findViewById(R.id.litv_widget_player_toolbar_item_quality)!!
        qualityText = findViewById(R.id.litv_widget_player_toolbar_item_quality_text)!!
        infoIcon = findViewById(R.id.litv_widget_player_toolbar_item_info)!!
        listIcon = findViewById(R.id.litv_widget_player_toolbar_item_list_icon)!!
        remoteIcon = findViewById(R.id.litv_widget_player_toolbar_item_remote)!!

        channelReturnLayout = findViewById(R.id.litv_widget_player_toolbar_item_channel_return)!!
        channelReturnText = findViewById(R.id.litv_widget_player_toolbar_item_channel_return_text)!!

        navBackIcon = findViewById(R.id.litv_widget_player_toolbar_nav_back)!!
    }

    /**
     * Cached copy of the last title passed to setTitle; setSingleLineTitleMode reads it because
     * titleView may hold the merged title and sub-title text instead.
     */
    private var title: String = ""

    /**
     * Cached copy of the last sub-title; its emptiness alone decides hasSubTitle and so which
     * branch setSingleLineTitleMode takes.
     */
    private var subTitle: String = ""

    /**
     * - @text: 標題
     */
    fun setTitle(text: String) {
        this.title = text
        titleView.text = text
    }

    /**
     * - @text: 說明文字
     */
    fun setSubTitle(text: String) {
        this.subTitle = text
        subTitleView.text = text
    }

    fun setTitleTextSize(sp: Float) {
        // TextView.setTextSize(Float) reads the value in sp, and both lines get the same size.
        titleView.setTextSize(sp)
        subTitleView.setTextSize(sp)
    }

    /**
     * let titleView single line mode.
     * without a sub-title, only the title is shown, vertically centered.
     */
    fun setSingleLineTitleMode(singleLineMode: Boolean) {
        // Without a sub-title the mode flag is ignored: the title keeps whatever text it has, is
        // centered vertically, and the sub-title view is hidden.
        if (hasSubTitle().not()) {
            titleView.gravity = Gravity.CENTER_VERTICAL
            subTitleView.setViewVisible(false)
            return
        }

        // Example: with title News and sub-title Ep 3, single-line mode shows News Ep 3 in
        // titleView alone, while two-line mode puts News at the bottom of its view and Ep 3 at the
        // top of the sub-title view.
        if (singleLineMode) {
            val bothTitleInTitle = title + " " + subTitle
            titleView.text = bothTitleInTitle
            titleView.gravity = Gravity.CENTER_VERTICAL

            subTitleView.setViewVisible(false)
        } else {
            // Text is restored from the cached fields, which undoes any merged text left by an
            // earlier single-line call.
            titleView.text = title
            titleView.gravity = Gravity.BOTTOM

            subTitleView.text = subTitle
            subTitleView.gravity = Gravity.TOP

            subTitleView.setViewVisible(true)
        }
    }

    /**
     * Reads the cached field, not subTitleView's text, so it reflects the last setSubTitle or
     * clearTexts call.
     */
    fun hasSubTitle() = subTitle.isNotEmpty()

    fun setItemNavBackClickListener(onClickListener: OnClickListener) {
        navBackIcon.setOnClickListener(onClickListener)
    }


    fun setItemNavBackVisible(visible: Boolean) {
        navBackIcon.setViewVisible(visible)
    }

    // region [收藏按鈕]-------------------------
    fun setItemFavoriteOnClickListener(onClickListener: OnClickListener) {
        favoriteIcon.setOnClickListener(onClickListener)
    }

    fun setItemFavoriteVisible(visible: Boolean) {
        favoriteIcon.setViewVisible(visible)
    }

    fun setItemFavoriteIconEnabled(enable: Boolean) {
        // Only the drawable changes; the view's enabled state and click listener stay as they are.
        val iconRes = if (enable) R.drawable.litv_btn_favorite_enabled else R.drawable.litv_btn_favorite
        favoriteIcon.setImageResource(iconRes)
    }
    // endregion -------------------------

    // region [節目選單按鈕]-------------------------
    fun setItemListOnClickListener(onClickListener: OnClickListener) {
        listIcon.setOnClickListener(onClickListener)
    }

    fun setItemListVisible(visible: Boolean) {
        listIcon.setViewVisible(visible)
    }
    // endregion -------------------------

    // region [分享按鈕]-------------------------
    fun setItemShareOnClickListener(onClickListener: OnClickListener) {
        shareIcon.setOnClickListener(onClickListener)
    }

    fun setItemShareVisible(visible: Boolean) {
        shareIcon.setViewVisible(visible)
    }
    // endregion -------------------------

    // region [收藏多點節目按鈕]-------------------------
    fun setItemContentChoiceOnClickListener(onClickListener: OnClickListener) {
        listIcon.setOnClickListener(onClickListener)
    }
    // endregion -------------------------

    // region [節目資訊按鈕]-------------------------
    fun setItemInfoOnClickListener(onClickListener: OnClickListener) {
        infoIcon.setOnClickListener(onClickListener)
    }

    fun setItemInfoVisible(visible: Boolean) {
        infoIcon.setViewVisible(visible)
    }
    // endregion -------------------------

    // region [頻道返回按鈕]-------------------------
    fun setItemChannelReturnOnClickListener(onClickListener: OnClickListener) {
        channelReturnLayout.setOnClickListener(onClickListener)
    }

    fun setItemChannelReturnVisible(visible: Boolean) {
        channelReturnLayout.setViewVisible(visible)
    }
    // endregion -------------------------


    // region [設定按鈕]-------------------------

    /**
     * - \[設定] 按鈕點擊事件
     */
    fun setItemSettingOnClickListener(onClickListener: OnClickListener) {
        settingIcon.setOnClickListener(onClickListener)
    }

    /**
     * 設定是否顯示 [設定] 按鈕
     */
    fun setItemSettingVisible(visible: Boolean) {
        settingIcon.setViewVisible(visible)
    }

    // endregion -------------------------

    // region [畫質按鈕]-------------------------
    fun setItemQualityOnClickListener(onClickListener: OnClickListener) {
        // Both the container and its text view get the listener, so a tap on either one reaches
        // the same handler.
        qualityLayout.setOnClickListener(onClickListener)
        qualityText.setOnClickListener(onClickListener)
    }

    /**
     * 設定 [畫質] 按鈕文字
     */
    fun setItemQualityText(qualityText: String) {
        // The parameter shadows the field, hence this.qualityText.
        this.qualityText.text = qualityText
    }

    fun setItemQualityVisible(visible: Boolean) {
        qualityLayout.setViewVisible(visible)
    }

    fun setItemRemoteOnClickListener(onClickListener: OnClickListener) {
        remoteIcon.setOnClickListener(onClickListener)
    }

    /**
     * 設定是否顯示 [遙控器] 按鈕
     */
    fun setItemRemoteVisible(visible: Boolean) {
        remoteIcon.setViewVisible(visible)
    }
    // endregion -------------------------

    // region [設定點陣圖尺寸]-------------------------

    fun setSvgIconPadding(padding: Int) {
        // Padding is equal on all four sides of the six icons; the quality and remote items are
        // not padded here.
        navBackIcon.setPadding(padding, padding, padding, padding)
        favoriteIcon.setPadding(padding, padding, padding, padding)
        listIcon.setPadding(padding, padding, padding, padding)
        infoIcon.setPadding(padding, padding, padding, padding)
        shareIcon.setPadding(padding, padding, padding, padding)
        settingIcon.setPadding(padding, padding, padding, padding)
    }

    /**
     * 設定工具列圖示的寬高及工具列高度，單位 PX
     */
    fun setSvgIconDimension(height: Int) {
        // Each of the six icons becomes a square of the given pixel size, and the toolbar root
        // takes the same height. For example, 48 makes every icon 48 by 48 px and the toolbar 48
        // px tall. The ?. skips any view that has no layout params yet.
        navBackIcon.layoutParams?.width = height
        navBackIcon.layoutParams?.height = height

        favoriteIcon.layoutParams?.width = height
        favoriteIcon.layoutParams?.height = height

        listIcon.layoutParams?.width = height
        listIcon.layoutParams?.height = height

        infoIcon.layoutParams?.width = height
        infoIcon.layoutParams?.height = height

        shareIcon.layoutParams?.width = height
        shareIcon.layoutParams?.height = height

        settingIcon.layoutParams?.width = height
        settingIcon.layoutParams?.height = height

        toolbarRoot.layoutParams?.height = height

        // Changing layoutParams fields in place does not trigger a new layout pass, so each
        // changed view requests one.
        navBackIcon.requestLayout()
        favoriteIcon.requestLayout()
        listIcon.requestLayout()
        infoIcon.requestLayout()
        shareIcon.requestLayout()
        settingIcon.requestLayout()
        toolbarRoot.requestLayout()
    }
    // endregion -------------------------
}
