/*
 * Runs the shared lifecycle of an instream ad shown inside a ConstraintLayout. start() stores the
 * listener and calls the subclass's startAd once, and two visibility flags are merged into a
 * single setPlaying call. setupSkipViews adds a skip text view and a more text view to the
 * container, pins them to its right edge and hides them. updateCountdownText later fills in the
 * seconds and shows them. dispose() removes those views before the subclass releases its own, and
 * AdFactory picks the concrete subclass from the ad object's flags or returns null.
 */
package com.normedex.sdk.liad3.instream

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.normedex.sdk.R
import com.normedex.sdk.liad3.AdBanner
import com.normedex.sdk.liad3.AdDataHolder
import com.normedex.sdk.liad3.StringResolver
import com.normedex.sdk.liad3.obj.AdObject2
import com.normedex.sdk.setViewVisible

/**
 * Base class for instream ads shown inside an ad container, with skip and more text views.
 */
abstract class InstreamAd(
    adObjectDTO: AdObject2,
    adContainer: ConstraintLayout
) : AdBanner(adObjectDTO, adContainer) {

    var flowSession: AdDataHolder? = null
    var isStarted = false
    var eventListener: AdEventListener? = null
    var isCompleted = false
    var adIndex = -1
    /**
     * Format string that receives the countdown seconds, chosen in setupSkipViews by whether the
     * ad has a purchase URL.
     */
    private var skipFormat = ""
    /**
     * Both flags start true, and playback needs both, so the ad plays until either is turned off.
     */
    private var foregroundState = true
    private var layoutVisible = true
    private var skipTextView: TextView? = null
    private var moreTextView: TextView? = null

    fun start(onAdEventListener: AdEventListener) {
        // Later calls do nothing until dispose resets isStarted, so startAd runs once per start
        // cycle.
        if (isStarted) {
            return
        }
        eventListener = onAdEventListener
        isStarted = true
        startAd()
    }

    abstract fun startAd()

    abstract fun onAdFinished()

    override fun onAdImageReady(imageUrl: String?, view: View?) {
    }

    abstract fun onTimeUpdate(time: Int)

    open fun onShown() {}

    open fun onPositionChanged(position: Int) {}

    /**
     * For example, setForegroundState(true) while layoutVisible is false still calls
     * setPlaying(false).
     */
    fun setForegroundState(isForeground: Boolean) {
        foregroundState = isForeground
        setPlaying(isForeground && layoutVisible)
    }

    fun setLayoutVisible(isVisible: Boolean) {
        layoutVisible = isVisible
        setPlaying(isVisible && foregroundState)
    }

    abstract fun setPlaying(isPlaying: Boolean)

    fun attachFlowSession(flowSession: AdDataHolder) {
        this.flowSession = flowSession
    }

    fun clearEventListener() {
        eventListener = null
    }

    fun updateCountdownText(secs: Long) {
        // Jingle ads show no countdown, and setupSkipViews also returns early for them, so their
        // views are never created.
        if (adObject.subType == "jingle") {
            return
        }
        if (skipTextView != null) {
            // The text is rebuilt on every call, so a caller ticking each second sees the value it
            // passes.
            val text = String.format(skipFormat, secs)
            skipTextView!!.text = text
        }
        // The inner null check means this only reveals a view that exists and is not yet visible.
        if (skipTextView == null || skipTextView!!.visibility != View.VISIBLE) {
            if (skipTextView != null) {
                skipTextView!!.setViewVisible(true)
            }
        }
        if (moreTextView == null || moreTextView!!.visibility != View.VISIBLE) {
            if (moreTextView != null) {
                moreTextView!!.setViewVisible(true)
            }
        }
    }

    fun setupSkipViews() {
        try {
            if (adObject.subType == "jingle") {
                return
            }
            // With no purchase URL the time-only format is used, otherwise the format for time
            // plus the no-ad option.
            if (TextUtils.isEmpty(adObject.purchaseUrl)) {
                skipFormat = adContainer.context.getString(
                    R.string.player_ad_container_skip_only_time
                )
            } else {
                // On the first call skipTextView is still null, so no listener is attached here;
                // the listener set further down covers the view either way.
                skipTextView?.setOnClickListener { event ->
                    eventListener?.onSkipped(adObject)
                }
                skipFormat = adContainer.context.getString(
                    R.string.player_ad_container_skip_time_and_no_ad
                )
            }
            // Views are inflated only while their field is null, so repeated calls reuse them and
            // only reapply constraints and listeners.
            if (skipTextView == null) {
                skipTextView = View.inflate(
                    adContainer.context,
                    R.layout.litv_widget_ad_container_view_skip_ad_text_view,
                    null
                ) as TextView
                adContainer.addView(skipTextView)
            }
            // The cast depends on addView having given the view ConstraintLayout params. Top and
            // bottom constraints together center the skip view vertically on the right edge.
            val skipParams = skipTextView!!.layoutParams as ConstraintLayout.LayoutParams
            skipParams.rightToRight = adContainer.id
            skipParams.topToTop = adContainer.id
            skipParams.bottomToBottom = adContainer.id
            skipTextView!!.layoutParams = skipParams
            if (moreTextView == null) {
                moreTextView = View.inflate(
                    adContainer.context,
                    R.layout.litv_widget_ad_container_view_more_text_view,
                    null
                ) as TextView
                adContainer.addView(moreTextView)
            }
            val moreParams = moreTextView!!.layoutParams as ConstraintLayout.LayoutParams
            moreParams.rightToRight = adContainer.id
            // The more view is anchored to the bottom-right corner of the container.
            moreParams.bottomToBottom = adContainer.id
            moreTextView!!.layoutParams = moreParams
            skipTextView!!.setOnClickListener { event ->
                eventListener?.onSkipped(adObject)
            }
            // A tap on the more view reports onAdLoaded with this ad.
            moreTextView!!.setOnClickListener { event ->
                eventListener?.onAdLoaded(adObject)
            }
            // Both views stay hidden until the first countdown update shows them.
            if (skipTextView != null) {
                skipTextView!!.setViewVisible(false)
            }
            if (moreTextView != null) {
                moreTextView!!.setViewVisible(false)
            }
        } catch (ex: Exception) {
        }
    }

    fun dispose() {
        isStarted = false
        clearEventListener()
        // The listener is cleared first, so no callbacks reach it while the views are removed and
        // the subclass releases its views.
        if (moreTextView != null) {
            adContainer.removeView(moreTextView)
        }
        if (skipTextView != null) {
            adContainer.removeView(skipTextView)
        }
        releaseViews()
    }

    abstract fun releaseViews()

    interface AdEventListener {
        fun onAdLoaded(adDTO: AdObject2)
        fun onAdProgress(adDTO: AdObject2, duration: Long)
        fun onAdError(errorCode: String, errorMessage: String, adObject: AdObject2)
        fun onAdClicked(adDTO: AdObject2)
        fun onAdLoadError(errorCode: String, errorMessage: String, adObject: AdObject2)
        fun onAdStarted()
        fun onSkipped(adDTO: AdObject2)
        fun onAdCompleted(adObject: AdObject2)
        fun onAdDismissed(adObject: AdObject2)
        fun onAdRequested(adObject: AdObject2)
    }

    object ErrorCodes {
        const val ERROR_CODE_DEFAULT = "ERR_AD_000000"
        const val ERROR_CODE_LOAD_FAILED = "ERR_AD_000001"
    }

    object AdFactory {
        fun createAd(
            adObjectDTO: AdObject2,
            adContainer: ConstraintLayout,
            companionAdSlotList: ArrayList<CompanionAdSlot>,
            index: Int = 0,
            picsProvider: StringResolver
        ): InstreamAd? {
            // Image ads are built only when isLitvAd is set. Video ads use HouseAdPlayer when
            // isLitvAd is set, otherwise ImaInstreamAd when isThirdPartyAd is set. isImageAd is
            // checked first, so an object flagged as both image and video is treated as an image.
            // Any other case returns null.
            var ad: InstreamAd? = null
            //Image ad
            if (adObjectDTO.isImageAd) {
                if (adObjectDTO.isLitvAd) {
                    ad = ImageInstreamAd(adObjectDTO, adContainer)
                }
            } else if (adObjectDTO.isVideoAd) {
                //Video ad
                if (adObjectDTO.isLitvAd) {
                    ad = HouseAdPlayer(adObjectDTO, adContainer)
                } else if (adObjectDTO.isThirdPartyAd) {
                    ad = ImaInstreamAd(adObjectDTO, adContainer, companionAdSlotList, index)
                }
            }
            return ad
        }
    }
}
