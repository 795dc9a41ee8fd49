/*
 * Defines an ad-URL macro replacer: callers pass request, device and content values through the
 * setters, then call replaceUrl to get a URL with those values substituted. The companion supplies
 * a user-agent string, either a fixed default or the one reported by a newly built WebView.
 */
package com.normedex.lib.liads.utils.macro

import android.content.Context
import android.webkit.WebView

interface AdUrlMacroReplacer {

    companion object UserAgentProvider {

        const val DEFAULT_USER_AGENT =
            "Mozilla/5.0 (Android TV; Android BOX; STB) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36"

        const val ONE = "1"

        const val TWO = "2"

        const val THREE = "3"

        /**
         * Returns the constant without using the context when useDefaultUserAgent is true;
         * otherwise it constructs a WebView just to read its settings' user-agent string.
         */
        fun getUserAgent(context: Context, useDefaultUserAgent: Boolean): String =
            if (useDefaultUserAgent)
                DEFAULT_USER_AGENT
            else
                WebView(context).settings.userAgentString

    }

    fun setUserLimitAdTrack(userLimitAdTrack: Boolean)

    fun setActors(actors: String)

    /**
     * The limit-ad-tracking flag travels with the id, so a single call updates both.
     */
    fun setAaid(aaid: String, isLimitAdTrack: Boolean)

    fun setAssetId(assetId: String)

    fun setDeviceId(deviceId: String)

    fun setAppPackageName(packageName: String)

    fun setUserAgent(userAgent: String)

    fun setIpAddress(ipAddress: String)

    fun setGenre(genre: String)

    fun setBreakPosition(breakPosition: String)

    /**
     * @param dnValue : manufactor,brand,Model
     */
    fun setDn(dnValue: String)

    fun setPuid(puid: String)

    fun setContentId(contentId: String)

    /**
     * Returns the URL with every macro it knows replaced by the values set so far.
     */
    fun replaceUrl(originalURL: String): String

    fun setCountriesGroup(countryGroup: String)

    fun setCdnCode(cdnCode: String)

    fun setNetworkConnectTypeName(networkConnectTypeName: String)

    fun setCarrierName(carrierName: String)

    fun setDirectors(directors: String)

}
