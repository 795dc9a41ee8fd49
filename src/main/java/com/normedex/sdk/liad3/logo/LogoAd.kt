package com.normedex.sdk.liad3.logo

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.sdk.liad3.AdBanner
import com.normedex.sdk.liad3.obj.AdObject2
import com.normedex.sdk.setViewVisible
import com.normedex.sdk.utils.Log

/**
 * Displays a logo ad image with click and impression callbacks.
 *
 * LogoAd loads the logo image of the ad object and scales it to the player's
 * size based on a 1920×1080 design base. A click on the logo view is reported
 * to the registered [OnLogoEventListener].
 */
open class LogoAd(
    adObjectDTO: AdObject2,
    logoAdContainer: ConstraintLayout,
    private val logoImageView: ImageView
) : AdBanner(adObjectDTO, logoAdContainer) {

    /**
     * Scaling uses only DESIGN_WIDTH; DESIGN_HEIGHT appears only in logs and UNSET_SIZE is not
     * read in this class.
     */
    companion object {
        private      val TAG            : String? = LogoAd::class.simpleName
        const val DESIGN_WIDTH : Float   = 1920f
        const val DESIGN_HEIGHT: Float   = 1080f
        const val UNSET_SIZE   : Int     = 9999
    }

    private var onLogoEventListener: OnLogoEventListener? = null

    private var pendingImpressionView: View? = null

    init {
        // The click handler passes the view itself, so onLogoClick never sees null from this path.
        logoImageView.setOnClickListener { onLogoClick(logoImageView) }
        // A fully transparent background, so only the logo bitmap is visible over the player.
        logoImageView.setBackgroundColor(Color.parseColor("#00000000"))
    }

    /**
     * Registers a listener for impression and click events on the logo.
     */
    fun setOnLogoEventListener(onLogoEventListener: OnLogoEventListener) {
        this.onLogoEventListener = onLogoEventListener
    }

    override fun onAdImageReady(imageUri: String?, imageView: View?) {
        Log.d(TAG, " image onLoadingComplete " + imageUri + ", " + imageView + ", visibility = " + imageView?.visibility)
        if (imageView == null) {
            return
        }
        // The view is sized first and the impression is reported after that, so listeners see the
        // final on-screen size.
        tryToFixLogoSize(imageView, imageWidth, imageHeight, layoutWidth, layoutHeight)
        if (layoutWidth > 0 && layoutHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            tryToCallbackImpressionEvent(imageView)
        } else {
            pendingImpressionView = imageView
        }
    }

    /**
     * Clicks before any listener is registered are logged and dropped.
     */
    private fun onLogoClick(view: View?) {
        if (view == null) {
            return
        }
        Log.d(TAG, " onLogoClick : " + adObject)

        if (onLogoEventListener != null) {
            onLogoEventListener!!.onLogoClicked(adObject)
        }
    }

    override fun onLayoutSizeChange() {
        // Values of 0 or 1 are treated as a layout not yet measured, so no resize is attempted.
        if (layoutWidth > 1 && layoutHeight > 1) {
            tryToFixLogoSize(logoImageView, imageWidth, imageHeight, layoutWidth, layoutHeight)
            val pendingView = pendingImpressionView
            if (pendingView != null && imageWidth > 0 && imageHeight > 0) {
                pendingImpressionView = null
                tryToCallbackImpressionEvent(pendingView)
            }
        }
    }

    /**
     * Clears the loaded image and resets the logo view to wrap-content dimensions, removing any previously applied scaling.
     */
    fun resetLogoSize() {
        pendingImpressionView = null
        clearImage(logoImageView)
        // clearImage is followed by an explicit null drawable, so the old bitmap is gone even if
        // the loader leaves it set.
        logoImageView.setImageDrawable(null)
        // If the view has no layout params yet, both writes are skipped.
        logoImageView.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        logoImageView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Initiates loading of the logo image into the logo ImageView.
     *
     * On completion [onAdImageReady] fires and scaling is applied.
     */
    fun showLogo() {
        // Any failure while building the URL or starting the load is swallowed, so the logo simply
        // stays unshown.
        try {
            displayImage(resolveImageUrl(adObject), logoImageView)
        } catch (e : Exception){

        }
    }


    /**
     * Scales the logo view proportionally to the player size using the design-base ratio.
     *
     * @param imageWidth  decoded image pixel width
     * @param imageHeight decoded image pixel height
     * @param viewWidth   current player view width in pixels
     * @param viewHeight  current player view height in pixels
     */
    private fun tryToFixLogoSize(view: View, imageWidth: Int, imageHeight: Int, viewWidth: Int, viewHeight: Int) {
        try {
            val currentViewWidth = view.width
            val currentViewHeight = view.width
            // Returns before touching layout params, so the view keeps its previous size and
            // visibility.
            if (viewWidth <= 0 || viewHeight <= 0) {
                Log.d(TAG, " can not calculate logo size, because player width(" + viewWidth + ") x height(" + viewHeight + ") can not calculate")
                return
            }
            if (imageWidth <= 0 || imageHeight <= 0) {
                Log.d(TAG, " can not calculate logo size, image size can not calculate")
                return
            }
            val totalWidth = viewWidth
            val totalHeight = viewHeight

            Log.d(TAG, " tryToFixLogoSize bitmap width = " + imageWidth + ", height = " + imageHeight)
            Log.d(TAG, " tryToFixLogoSize design base size " + DESIGN_WIDTH + " x " + DESIGN_HEIGHT)
            Log.d(TAG, " tryToFixLogoSize player size " + totalWidth + " x " + totalHeight)

            // Both sides use the width ratio, so the image keeps its aspect ratio. For example, a
            // 1280 px wide player gives 1280 / 1920 ≈ 0.667, and a 300×120 image becomes 200×80.
            val ratioWidth = totalWidth / DESIGN_WIDTH
            // toInt truncates toward zero, so a very small ratio can give a 0 px size.
            val displayWidth = (imageWidth * ratioWidth).toInt()
            val displayHeight = (imageHeight * ratioWidth).toInt()

            val layoutParams = view.layoutParams
            layoutParams.width = displayWidth
            layoutParams.height = displayHeight
            Log.d(TAG, " tryToFixLogoSize complete = " + displayWidth + " x " + displayHeight)
            // The params are reassigned so the view is asked to lay out again with the new size.
            view.layoutParams = layoutParams
            // The view is only made visible after a successful resize, so it never shows at an
            // unscaled size.
            view.setViewVisible(true)
        } catch (e : Exception) {
            Log.d(TAG, "tryToFixLogoSize " + e.message)
        }
    }



    /**
     * The primary value wins when positive. Otherwise the fallback is used only if it is above 1,
     * else the result is 0.
     */
    private fun pickPositiveSize(primary: Int, fallback: Int): Int {
        var resultSize = primary
        if (resultSize <= 0) {
            if (fallback > 1) {
                resultSize = fallback
            } else {
                resultSize = 0
            }
        }
        return resultSize
    }

    private fun tryToCallbackImpressionEvent(view: View) {
        try {
            if (onLogoEventListener != null) {
                // A listener exception is caught here so it cannot break image-load completion.
                onLogoEventListener!!.onLogoImpression(adObject)
            }
        } catch (e: Exception) {
            Log.d(TAG, " tryToCallbackImpressionEvent exception : " + e.message)
        }
    }

    /**
     * Receives impression and click events from the logo ad banner.
     */
    interface OnLogoEventListener {
        /**
         * Called when the logo image has finished loading and has been sized.
         */
        fun onLogoImpression(adObjectDTO: AdObject2)

        /**
         * Called when the user taps the logo image.
         */
        fun onLogoClicked(adObjectDTO: AdObject2)
    }
}
