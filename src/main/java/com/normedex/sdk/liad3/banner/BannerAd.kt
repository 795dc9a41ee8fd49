/*
 * Base for the banner ads. Factory picks a concrete subclass from the ad object, and start drives
 * it in a fixed order: store the listener and context, build the view, hand the view to the
 * listener, then load. Subclasses report results through reportError and the notify methods, which
 * forward to the listener given to start.
 */
package com.normedex.sdk.liad3.banner

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.sdk.liad3.AdBanner
import com.normedex.sdk.liad3.StringResolver
import com.normedex.sdk.liad3.obj.AdObject2

internal abstract class BannerAd(adObjectDTO: AdObject2, bannerAdContainer: ConstraintLayout) : AdBanner(adObjectDTO, bannerAdContainer) {

    open class Factory {
        companion object {
            fun create(adObjectDTO: AdObject2, adContainer: ConstraintLayout, picProvider: StringResolver): BannerAd? {
                // isLitvAd is checked first, so it wins even when the schema is also SOURCE_GAM.
                // Any other object yields null, and then no provider is set.
                val bannerAd =  when {
                    adObjectDTO.isLitvAd() -> ImageBannerAd(adObjectDTO, adContainer)
                    adObjectDTO.schema == AdObject2.SOURCE_GAM -> AdManagerBannerAd(adObjectDTO, adContainer)
                    else -> null
                }

                return bannerAd?.apply {
                    setPicsProvider(picProvider)
                }
            }
        }
    }

    interface BannerAdListener {
        fun onAdViewCreated(view: View)
        fun onAdLoaded(adObject : AdObject2?)
        fun onAdClicked(adObject : AdObject2?)
        fun onAdImpression(adObject : AdObject2)
        fun onAdError(code: String, msg: String)
    }

    private var context: Context? = null
    private var listener: BannerAdListener? = null

    abstract fun createView(): View
    abstract fun load()
    abstract fun destroy()

    private var visible = true

    fun start(context: Context, onBannerAdListener: BannerAdListener) {
        listener = onBannerAdListener
        this.context = context
        // The view reaches the listener before load runs, so the view can be attached before any
        // loaded or impression callback.
        onBannerAdListener.onAdViewCreated(createView())
        load()
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun release() {
        destroy()
    }

    fun setContext(context: Context?){
        this.context = context
    }

    fun getContext() = context

    fun isVisible() = visible

    /**
     * Before start, while no listener is stored, these reports are silently dropped.
     */
    fun reportError(code: String, msg : String){
        listener?.onAdError(code,msg)
    }

    fun notifyLoaded(){
        listener?.onAdLoaded(adObject)
    }

    fun notifyImpression(){
        listener?.onAdImpression(adObject)
    }
    fun notifyClicked(){
        listener?.onAdClicked(adObject)
    }
}
