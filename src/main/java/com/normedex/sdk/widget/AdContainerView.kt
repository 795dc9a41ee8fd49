/*
 * Hosts IMA companion ads: createCompanionSlot returns a CompanionAdSlot whose container is this
 * layout and whose size comes from sizeMode, and addView(child) receives the ad content. The
 * single-argument addView stores that child as contentView, shows the container, calls
 * AdContainerListener.onContentAdded and asks scheduleMeasure to size it. onLayout and window
 * focus changes also go through scheduleMeasure. With immediateMode set, scheduling copies an
 * ImageView child into this layout's background, waiting on a global layout listener if the image
 * has no drawable yet. Otherwise measureUi resizes the child to the parent width at the slot's
 * aspect ratio.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.normedex.lib.utils.Log
import com.normedex.sdk.getViewWidth
import com.normedex.sdk.setViewVisible
import com.normedex.sdk.utils.ViewBitmapHelper

/**
 * 廣告容器
 */
class AdContainerView : ConstraintLayout {
    /**
     * Callbacks to the host. onContentAdded fires from addView(child) after a non-null child is
     * attached, and onAdClicked fires on every ACTION_DOWN that reaches onInterceptTouchEvent.
     */
    interface AdContainerListener {
        fun onContentAdded()

        fun onAdClicked()
    }

    /**
     * Has no members; its simple name is used as TAG in the companion object.
     */
    class AdContainerMarker

    /**
     * Last non-null child passed to addView(child); applyBackground and measureUi read it, and the
     * other addView overloads do not set it.
     */
    private var contentView: View? = null

    /**
     * Posted by scheduleMeasure with a 300 ms delay when immediateMode is false.
     */
    private val measureRunnable = Runnable {
        measureUi()
    }

    /**
     * Set to true by the three-argument constructor, which the other two constructors delegate to.
     */
    private var immediateMode = false

    /**
     * Selects adSizeWidth, adSizeHeight and aspectRatio; only createCompanionSlot changes it.
     */
    private var sizeMode = MODE_STANDARD

    private var adListener: AdContainerListener? = null

    fun setListener(listener: AdContainerListener) {
        adListener = listener
    }

    /**
     * A copy of the list given to setCompanionAdSlots, so later changes to the caller's list do
     * not affect hasFilledCompanionAd.
     */
    private var companionAdSlots = ArrayList<CompanionAdSlot>()

    /**
     * Global layout listener waiting for the ImageView drawable, kept with the view it was
     * registered on so a new request can unregister the old one.
     */
    private var pendingBackgroundListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var pendingBackgroundView: View? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        immediateMode = true
    }

    /**
     * Sets sizeMode first because adSizeWidth and adSizeHeight read it: MODE_WIDE gives a 640 x
     * 100 slot, and any unknown mode falls back to 300 x 250.
     */
    fun createCompanionSlot(sizeMode: Int): CompanionAdSlot {
        this.sizeMode = sizeMode
        val companionAdSlot = ImaSdkFactory.getInstance().createCompanionAdSlot()
        companionAdSlot.setContainer(this)
        companionAdSlot.setSize(adSizeWidth, adSizeHeight)
        return companionAdSlot
    }

    private val adSizeWidth
        get() = when (sizeMode) {
            MODE_STANDARD -> 300
            MODE_WIDE -> 640
            else -> 300
        }

    private val adSizeHeight
        get() = when (sizeMode) {
            MODE_STANDARD -> 250
            MODE_WIDE -> 100
            else -> 250
        }

    /**
     * Height over width of the slot size, used by measureUi: 250/300 ≈ 0.833 for MODE_STANDARD and
     * 100/640 = 0.15625 for MODE_WIDE.
     */
    private val aspectRatio
        get() = when (sizeMode) {
            MODE_STANDARD -> 250f / 300f
            MODE_WIDE -> 100f / 640f
            else -> 250f / 300f
        }

    fun setCompanionAdSlots(companionAdSlots: ArrayList<CompanionAdSlot>) {
        this.companionAdSlots = ArrayList(companionAdSlots)
    }

    /**
     * Returns true at the first slot whose isFilled is true, so later slots are not logged; an
     * empty list returns false.
     */
    fun hasFilledCompanionAd(): Boolean {
        companionAdSlots.forEach {
            Log.info(TAG, " companionAd : ${it.width} x ${it.height} isFilled = ${it.isFilled}")
            if (it.isFilled) {
                Log.error(TAG, " ${it.width} x ${it.height} isFilled = true")
                return true
            }
        }
        return false
    }

    fun clear() {
    }

    override fun addView(child: View?) {
        super.addView(child)
        Log.info(TAG, " addView1 ($child)")
        if (child == null) {
            return
        }
        // Each new child replaces contentView, so only the latest one is sized or captured.
        contentView = child
        if (child is ImageView) {
            Log.error(TAG, " addView1 ($child) detect ImageView")
            // In immediate mode the image is drawn through its image matrix and constrained to
            // both parent edges, which centers it horizontally at the default bias.
            if (immediateMode) {
                child.scaleType = ImageView.ScaleType.MATRIX
                // The cast relies on super.addView having given the child this layout's
                // ConstraintLayout.LayoutParams.
                val lp = child.layoutParams as LayoutParams
                lp.leftToLeft = LayoutParams.PARENT_ID
                lp.rightToRight = LayoutParams.PARENT_ID
            } else {
                child.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
        this.setViewVisible(true)
        val w = child.width
        val h = child.height
        Log.debug(TAG, " addView1 ($child) original width = $w, height = $h")
        // The listener hears of new content before sizing, which may only happen later through
        // postDelayed or a layout listener.
        adListener?.onContentAdded()

        scheduleMeasure()
    }

    /**
     * All sizing requests pass through here. Immediate mode captures the background at once.
     * Otherwise the pending measureRunnable is removed and reposted, so several calls within 300
     * ms lead to a single measureUi.
     */
    private fun scheduleMeasure() {
        if (immediateMode) {
            applyBackground()
        } else {
            removeCallbacks(measureRunnable)
            postDelayed(measureRunnable, 300)
        }
    }

    override fun addView(child: View?, index: Int) {
        super.addView(child, index)
        Log.info(TAG, " addView2 ($child, $index)")
    }

    override fun addView(child: View?, width: Int, height: Int) {
        super.addView(child, width, height)
        Log.info(TAG, " addView3 ($child, $width x $height)")
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        Log.info(TAG, " addView4 ($child, params = $params)")
    }

    /**
     * Every ACTION_DOWN on the container or its children is reported as a click before the
     * children see it. The superclass result is returned, so this check itself does not take the
     * event from the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            adListener?.onAdClicked()
            Log.debug(TAG, " onClick()")
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Sizing is requested again only when the bounds changed, not on every layout pass.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            scheduleMeasure()
        }
    }

    /**
     * Returns at once if a background already exists, so the image is captured at most once while
     * that background stays. A missing contentView or non-ImageView content is ignored.
     */
    private fun applyBackground() {
        if (background != null) {
            return
        }
        val child = contentView ?: return
        if (child !is ImageView) {
            return
        }
        if (child.drawable == null) {
            // An earlier pending listener is unregistered before a new one is added, so repeated
            // calls while the drawable is still null leave only one listener.
            pendingBackgroundListener?.let { pendingBackgroundView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
            val listener = BackgroundLayoutListener(child, this)
            pendingBackgroundListener = listener
            pendingBackgroundView = child
            child.viewTreeObserver.addOnGlobalLayoutListener(listener)
            Log.debug(TAG, " drawable is null ")
        } else {
            val bgBitmap = ViewBitmapHelper.captureBitmap(child)
            background = BitmapDrawable(child.resources, bgBitmap)
        }
    }

    /**
     * Keeps listening on every layout pass until the ImageView has a drawable, then unregisters
     * itself and sets the captured bitmap as the container background.
     */
    private class BackgroundLayoutListener(private val imageView: View, private val container: AdContainerView) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if ((imageView as ImageView).drawable == null) {
                Log.error(TAG, " onGlobalLayout child.drawable = ${imageView.drawable}")
                return
            }
            imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val bgBitmap = ViewBitmapHelper.captureBitmap(imageView)
            Log.debug(TAG, " onGlobalLayout bgBitmap = $bgBitmap")
            container.background = BitmapDrawable(imageView.resources, bgBitmap)
        }
    }

    /**
     * Schedules sizing on both gaining and losing window focus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        scheduleMeasure()
    }

    /**
     * Sets the child to the full parent width, with a height of width times aspectRatio,
     * truncated. A 1080 px wide container gives 1080 x 168 (from 168.75) in MODE_WIDE and 1080 x
     * 900 in MODE_STANDARD. A missing child, missing layout params or a non-positive width skips
     * the pass.
     */
    private fun measureUi() {
        val child = contentView ?: return
        val lp = child.layoutParams ?: return
        val parentWidth = this.getViewWidth()
        if (parentWidth <= 0) {
            return
        }
        val calculatedHeight = parentWidth * aspectRatio
        val targetWidth = parentWidth
        val targetHeight = calculatedHeight.toInt()
        Log.info(TAG, " measureUI() result $targetWidth x $targetHeight, aspect ratio = $aspectRatio")
        lp.width = targetWidth
        lp.height = targetHeight
        // Reassigning layoutParams makes the new size take effect, since setLayoutParams requests
        // a layout and changing lp alone would not.
        child.layoutParams = lp
        child.invalidate()
    }

    companion object {
        private val TAG = AdContainerMarker::class.simpleName
        /**
         * Values for createCompanionSlot's sizeMode; any other value behaves as MODE_STANDARD.
         */
        const val MODE_STANDARD = 0
        const val MODE_WIDE = 1
    }
}
