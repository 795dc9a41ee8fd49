/*
 * Shows an image banner in an ImageView that reports a click when tapped. load stretches the view
 * to fill its parent, then resolves and displays the image URL. onAdImageReady resizes the view
 * from the image size and reports loaded and impression together. While the image size is still
 * unknown, sizing waits for the next global layout pass through a listener that removes itself
 * after one call.
 */
package com.normedex.sdk.liad3.banner

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.sdk.liad3.obj.AdObject2
import com.normedex.sdk.utils.Log

internal class ImageBannerAd(
    adObjectDTO: AdObject2, adContainer: ConstraintLayout
) : BannerAd(adObjectDTO,adContainer) {

    companion object {
        private val tag = ImageBannerAd::class.simpleName
        private const val DEFAULT_SCALE = 0.5f
    }

    private lateinit var imageView: ImageView

    //用來測量容器大小
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Unregisters itself before retrying, so each registration fires once, and
        // onLayoutSizeChange adds it again if the size is still unknown.
        override fun onGlobalLayout() {
            //移除 selfListener
            imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            onLayoutSizeChange()
        }
    }

    private fun applyFullSize() {
        // If the view has no layout params yet, the access throws and the full-size step is
        // skipped silently.
        try {
            val params = imageView.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            imageView.layoutParams = params
            imageView.requestLayout()
        } catch (e: Exception) {
            return
        }
    }

    override fun createView(): View {
        //設定好 ImageView
        imageView = ImageView(getContext())
        imageView.isClickable = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setOnClickListener {
            notifyClicked()
        }
        return imageView
    }

    override fun load() {
        val adPlatformID = adObject.data
        if (adPlatformID == "") {
            reportError("ERR0x0001499", "LiAdsError, unknownAdError")
            return
        }

        applyFullSize()
        val imageURL = resolveImageUrl(adObject)
        Log.d(tag, " load pause ad imageURL : $imageURL")
        displayImage(imageURL, imageView)
    }

    override fun onAdImageReady(url: String? ,view: View?) {
        Log.d(tag, " image onLoadingComplete $url, $view")
        // Without a view, nothing is sized or reported.
        if (view == null) {
            return
        }
        onLayoutSizeChange()
        notifyLoaded()
        notifyImpression()
    }

    override fun onLayoutSizeChange() {
        val originWidth = imageWidth
        if (originWidth > 0 && imageHeight > 0) {
            val imageScale = aspectRatio
            val layoutParams = imageView.layoutParams
            val containerWidth = layoutWidth
            // The width is two thirds of the layout width and the height follows the ratio, so a
            // 900 px layout with a ratio of 0.5 gives 600 by 300.
            val targetAdWidth = (containerWidth / 3f * 2f).toInt()
            val targetAdHeight = (targetAdWidth * imageScale).toInt()
            layoutParams.width = targetAdWidth
            layoutParams.height = targetAdHeight
            Log.d(tag, " targetAdWidth = $targetAdWidth, targetAdHeight = $targetAdHeight, original image aspect ratio = $imageScale")
            imageView.layoutParams = layoutParams
        } else {
            //尚未取得圖片尺寸，等下次 layout 再量測
            imageView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            imageView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    override fun destroy() {
        // Drops any pending layout listener so it cannot fire after the image is cleared.
        imageView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        clearImage(imageView)
        imageView.setImageDrawable(null)
    }

}
