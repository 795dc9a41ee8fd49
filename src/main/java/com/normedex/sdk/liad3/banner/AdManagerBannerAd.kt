/*
 * Shows a fixed medium-rectangle Google Ad Manager banner inside the shared BannerAd lifecycle.
 * createView builds the AdManagerAdView, then load sets adObject.data as the ad unit id, attaches
 * a listener and sends one request. The listener's callbacks go to the base class's notifyLoaded,
 * notifyImpression, notifyClicked and reportError, which pass them on to the BannerAdListener
 * given to start.
 */
package com.normedex.sdk.liad3.banner

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.normedex.sdk.liad3.obj.AdObject2
import com.normedex.sdk.utils.Log
import android.view.View

internal class AdManagerBannerAd (
    adObjectDTO: AdObject2, adContainer:ConstraintLayout
) : BannerAd(adObjectDTO,adContainer){

    companion object{
        private val tag = AdManagerBannerAd::class.simpleName
    }

    /**
     * Assigned only in createView, but load and destroy both use it, so createView has to run
     * first, as start arranges.
     */
    private lateinit var adView : AdManagerAdView


    override fun onLayoutSizeChange() {
        //Not Implemented
    }

    override fun createView(): View {
        // The !! throws if no context is set, which is why start stores the context before it
        // calls createView.
        adView = AdManagerAdView(getContext()!!)
        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE)
        return adView
    }

    override fun load() {
        val adObj = adObject
        val adPlatformID = adObj.data
        Log.d(tag," load ad $adPlatformID")
        // A null or empty id reports the error and returns before the listener or request is set
        // up, so no loaded callback follows.
        if(adPlatformID == null || adPlatformID == ""){
            reportError("ERR0x0001499", "LiAdsError, unknownAdError")
            return
        }
        adView.adUnitId = adPlatformID

        // Set before loadAd so that no callback from this request is missed.
        adView.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                notifyClicked()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                Log.d(tag, " onAdClosed")
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                val errorCode = error.code
                Log.d(tag, " onAdFailedToLoad, errorCode = $errorCode")
                // The numeric SDK error code is passed on as its string form.
                reportError(errorCode.toString(), "gam load fail")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                Log.d(tag, " onAdImpression")
                notifyImpression()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                Log.d(tag, " onAdLoaded")
                notifyLoaded()
            }

            override fun onAdOpened() {
                super.onAdOpened()
                Log.d(tag, " onAdOpened")
            }
        }

        val adRequest = AdManagerAdRequest.Builder().build()

        Log.d(tag, " load ad $adPlatformID by adRequest")
        adView.loadAd(adRequest)
    }

    override fun onAdImageReady(url: String? , view: View?) {
        //Not Implemented
    }

    override fun destroy() {
        adView.destroy()
    }
}
