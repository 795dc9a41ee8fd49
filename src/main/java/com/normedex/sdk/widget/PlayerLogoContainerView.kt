/*
 * Lays out up to four logo ads, one per named corner slot (tlImage, trImage, brImage, blImage),
 * each driven by its own LogoAd. showLogos keeps a copy of the incoming list, stores the caller's
 * listener and sends each AdObject2 to showLogo. showLogo picks the slot from the ad's position
 * string, resets any LogoAd already in that slot and replaces it with a new one. Impression and
 * click events from every LogoAd are forwarded to the stored listener. Layout changes of this
 * container are passed on to each slot's LogoAd, and PicsUrlResolver turns image file names into
 * URLs through the AppConfig singleton.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.normedex.lib.utils.Log
import com.normedex.sdk.R
import com.normedex.sdk.AppConfig
import com.normedex.sdk.liad3.StringResolver
import com.normedex.sdk.liad3.logo.LogoAd
import com.normedex.sdk.liad3.obj.AdObject2

class PlayerLogoContainerView : ConstraintLayout {
    private lateinit var tlImage: ImageView
    private lateinit var trImage: ImageView
    private lateinit var brImage: ImageView
    private lateinit var blImage: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context, attrs, defStyle
    ) {
        val root = inflate(context, R.layout.litv_widget_player_logo_container_view, this)
        blImage = root.findViewById(R.id.litv_widget_player_logo_bl)
        tlImage = root.findViewById(R.id.litv_widget_player_logo_tl)
        trImage = root.findViewById(R.id.litv_widget_player_logo_tr)
        brImage = root.findViewById(R.id.litv_widget_player_logo_br)
    }

    /**
     * A copy of the last list handed to showLogos, so later changes the caller makes to its own
     * list do not affect it. clearLogos empties it.
     */
    private var logos: ArrayList<AdObject2>? = null

    /**
     * Holds at most one LogoAd per slot. A newer logo with the same position replaces the one held
     * here.
     */
    private var tlAd: LogoAd? = null
    private var trAd: LogoAd? = null
    private var brAd: LogoAd? = null
    private var blAd: LogoAd? = null

    private var logoEventListener: LogoAd.OnLogoEventListener? = null

    /**
     * Position "TL" maps to tlImage, "TR" to trImage, "BR" to brImage and "BL" to blImage. Any
     * other value yields null, and the logo is then skipped by the safe calls below. For example,
     * if two logos both have position "TR", the second resets the first LogoAd and takes over
     * trImage.
     */
    private fun showLogo(logo: AdObject2) {
        val logoAD = when (logo.position) {
            "TL" -> {
                Log.d(TAG, " showLogo TL")
                if (tlAd != null) {
                    tlAd!!.resetLogoSize()
                }

                tlAd = LogoAd(logo, this, tlImage)

                tlAd
            }
            "TR" -> {
                Log.d(TAG, " showLogo TR")
                if (trAd != null) {
                    trAd!!.resetLogoSize()
                }

                trAd = LogoAd(logo, this, trImage)
                trAd
            }
            "BR" -> {
                Log.d(TAG, " showLogo BR")
                if (brAd != null) {
                    brAd!!.resetLogoSize()
                }

                brAd = LogoAd(logo, this, brImage)
                brAd
            }
            "BL" -> {
                Log.d(TAG, " showLogo BL")
                if (blAd != null) {
                    blAd!!.resetLogoSize()
                }

                blAd = LogoAd(logo, this, blImage)
                blAd
            }
            else -> {
                null
            }
        }

        // The order is: attach the resolver, show the logo, then register the listener.
        logoAD?.setPicsProvider(PicsUrlResolver())
        logoAD?.showLogo()
        logoAD?.setOnLogoEventListener(object : LogoAd.OnLogoEventListener {
            override fun onLogoImpression(adObjectDTO: AdObject2) {
                Log.d(TAG, " onLogoImpression $adObjectDTO")

                // logoEventListener is read when the event fires, so a later showLogos call also
                // redirects events from ads created earlier.
                logoEventListener?.onLogoImpression(adObjectDTO)
            }

            override fun onLogoClicked(adObjectDTO: AdObject2) {
                logoEventListener?.onLogoClicked(adObjectDTO)
            }
        })
    }

    fun showLogos(logos: ArrayList<AdObject2>, onLogoEventListener: LogoAd.OnLogoEventListener) {
        Log.debug(TAG, " showLogos = $logos")

        // A defensive copy of the caller's list.
        this@PlayerLogoContainerView.logos = ArrayList(logos)
        logoEventListener = onLogoEventListener

        for (logo in logos) showLogo(logo)
    }

    /**
     * Resets each slot's size but keeps the LogoAd references, so onLayout still forwards changes
     * to them until showLogo replaces them.
     */
    fun clearLogos() {
        blAd?.resetLogoSize()
        brAd?.resetLogoSize()
        tlAd?.resetLogoSize()
        trAd?.resetLogoSize()

        logos?.clear()
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Forwards only when the container's bounds actually changed, passing this container's new
        // bounds to each LogoAd.
        if (changed) {
            tlAd?.onLayoutChange(changed, left, top, right, bottom)
            trAd?.onLayoutChange(changed, left, top, right, bottom)
            blAd?.onLayoutChange(changed, left, top, right, bottom)
            brAd?.onLayoutChange(changed, left, top, right, bottom)
        }
    }

    class PicsUrlResolver : StringResolver {
        override fun resolve(fileName: String): String {
            // Delegates to the AppConfig singleton for the full address of each logo image file
            // name.
            return AppConfig.getInstance().resolveUrl(fileName)
        }
    }

    companion object {
        private val TAG: String? = PlayerLogoContainerView::class.simpleName
    }
}
