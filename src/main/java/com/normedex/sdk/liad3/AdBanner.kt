/*
 * Base for ad banners that show one ad image in an ImageView and track both the image's pixel size
 * and the container's size. resolveImageUrl turns the ad object's data into a URL and sends paths
 * not starting with "http" through the StringResolver given to setPicsProvider, so that must be
 * set first or such paths become empty. displayImage loads the image as a bitmap to record its
 * size, calls onAdImageReady, then loads the URL into the view. Container resizes come through
 * onLayoutChange and reach subclasses via onLayoutSizeChange.
 */
package com.normedex.sdk.liad3

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.normedex.sdk.getViewHeight
import com.normedex.sdk.getViewWidth
import com.normedex.sdk.liad3.obj.AdObject2
import com.normedex.sdk.utils.Log

abstract class AdBanner(
    val adObject: AdObject2,
    val adContainer: ConstraintLayout
) {
    companion object {
        private val LOG_TAG =
            AdBanner::class.simpleName
    }

    private var picsProvider: StringResolver? = null


    var imageWidth = 0
    var imageHeight = 0
    /**
     * Read once at construction; later values only come through onLayoutChange.
     */
    var layoutWidth = adContainer.getViewWidth()
    var layoutHeight = adContainer.getViewHeight()

    /**
     * Height over width, e.g. a 300x250 image gives about 0.83; before any image has loaded both
     * sizes are 0 and the result is NaN.
     */
    val aspectRatio: Float
        get() = imageHeight.toFloat() / imageWidth.toFloat()

    fun resolveImageUrl(adObjectDTO: AdObject2): String {
        // A null data field yields an empty string; URLs starting with "http", https included, are
        // returned as they are.
        var imageUrl = adObjectDTO.data ?: return ""

        // relative paths are resolved through the pics provider
        if (!imageUrl.startsWith("http")) {
            // With no provider, or when it resolves to null, the URL becomes empty.
            picsProvider?.let {
                imageUrl = it.resolve(imageUrl) ?: ""
            } ?: run {
                imageUrl = ""
            }
        }


        Log.info(LOG_TAG, " getAdImageURL = $imageUrl, \nAdObject = $adObjectDTO")

        return imageUrl
    }

    fun onLayoutChange(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        val newWidth = adContainer.getViewWidth()
        val newHeight = adContainer.getViewHeight()

        updateLayoutSize(newWidth, newHeight)
    }

    private fun updateLayoutSize(newWidth: Int, newHeight: Int) {
        // Sizes of 0 or 1 are ignored, so a container not yet measured keeps its last known size.
        if (newWidth > 1 && layoutWidth != newWidth) {
            layoutWidth = newWidth
        }
        if (newHeight > 1 && layoutHeight != newHeight) {
            layoutHeight = newHeight
        }

        // Subclasses are told only once both sizes exceed 1, and then on every call, even if
        // nothing changed.
        if (layoutWidth > 1 && layoutHeight > 1) {
            Log.debug(
                LOG_TAG,
                " onLayoutSizeChange ${layoutWidth} x ${layoutHeight}"
            )
            onLayoutSizeChange()
        }
    }

    abstract fun onLayoutSizeChange()

    abstract fun onAdImageReady(adImagUrl: String?, view: View?)

    fun displayImage(imageURL: String, imageView: ImageView) {

        Log.warn(LOG_TAG, " displayImage $imageURL")
        Glide.with(imageView).asBitmap()
            .load(imageURL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    loadedImage: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Sizes are stored before onAdImageReady so the subclass can already use
                    // aspectRatio there.
                    imageWidth = loadedImage.width
                    imageHeight = loadedImage.height
                    Log.warn(LOG_TAG,
                        " onLoadingComplete $imageURL, image size  = $imageWidth x $imageHeight"
                    )
                    onAdImageReady(imageURL, imageView)

                    // the bitmap load only measures the image; the view is then loaded normally
                    Glide.with(imageView).clear(imageView)
                    Glide.with(imageView)
                        .load(imageURL)
                        .into(imageView)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    fun setPicsProvider(picsProvider: StringResolver) {
        this.picsProvider = picsProvider
    }

    fun clearImage(imageView: ImageView) {
        try {
            // Uses the application context and swallows any exception from clearing.
            Glide.with(imageView.context.applicationContext).clear(imageView)
        } catch (e: Exception) {
        }
    }
}
