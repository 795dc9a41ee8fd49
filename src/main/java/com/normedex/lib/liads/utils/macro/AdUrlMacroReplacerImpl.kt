/*
 * Fills ad-request URLs with device, app and content values by replacing bracketed macro tokens.
 * Each setter stores its value in a private field and also forwards it to an
 * AdUrlsReplaceComposite. replaceUrl runs five string passes, each made of replaceMacro calls over
 * fixed tokens, then hands the result to the composite for a final pass. The private constructor
 * means instances come only from Factory.create, which reads the package name, carrier, user
 * agent, device name and network type from the platform. Each lookup in create is in its own try
 * block, so a failed lookup leaves that field as "".
 */
package com.normedex.lib.liads.utils.macro

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.normedex.lib.utils.Log
import java.net.URLEncoder

class AdUrlMacroReplacerImpl private constructor() : AdUrlMacroReplacer {

    /**
     * Receives every value this class is given and gets the last pass over the URL inside
     * replaceUrl.
     */
    private var replacer:AdUrlsReplaceComposite = AdUrlsReplaceComposite().also{
        it.addListener(AdUrlsReplacer())
    }

    /**
     * Leaves the target unchanged when the token is absent. With a null or empty value it logs an
     * error and also leaves the token in place, so an unset field keeps, for example, "[DEVICEID]"
     * literally in the URL. String.replace swaps every occurrence: "a=[LMT]&b=[LMT]" with "0"
     * gives "a=0&b=0".
     */
    private fun replaceMacro(macroString: String, targetString: String, logTag: String, replacedString: String?): String {
        if (!targetString.contains(macroString)) return targetString

        return if (replacedString == null || replacedString.isEmpty()) {
            Log.error(TAG, " replace $macroString error, $logTag = <$replacedString>")
            targetString
        } else {
            Log.debug(TAG, " replace $macroString to ( $logTag = $replacedString )")
            targetString.replace(macroString, replacedString)
        }
    }

    /**
     * Changes only the flag; googleAaid is not cleared until the next replaceUrl call sees the
     * flag set.
     */
    override fun setUserLimitAdTrack(userLimitAdTrack: Boolean) {
        limitAdTrack = userLimitAdTrack
        replacer.setUserLimitAdTrack(userLimitAdTrack)
    }

    override fun setActors(actors: String) {
        this.actors = actors
        Log.info(TAG, "setActorsForContentBuy $actors")
        replacer.setActors(actors)
    }

    /**
     * Overwrites any flag set earlier by setUserLimitAdTrack.
     */
    override fun setAaid(aaid: String, isLimitAdTrack: Boolean) {
        googleAaid = aaid
        limitAdTrack = isLimitAdTrack
        replacer.setAaid(aaid, isLimitAdTrack)
    }

    /**
     * Once replaceUrl blanks this because limitAdTrack is set, it stays empty even if the flag is
     * later cleared, until setAaid supplies an id again.
     */
    private var googleAaid: String = ""

    private var limitAdTrack = false

    override fun setAssetId(assetId: String) {
        this.assetId = assetId
        replacer.setAssetId(assetId)
    }

    override fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
        replacer.setDeviceId(deviceId)
    }

    override fun setAppPackageName(packageName: String) {
        this.packageName = packageName
        replacer.setAppPackageName(packageName)
    }

    override fun setUserAgent(userAgent: String) {
        this.userAgent = userAgent
        replacer.setUserAgent(userAgent)
    }

    override fun setIpAddress(ipAddress: String) {
        this.ipAddress = ipAddress
        replacer.setIpAddress(ipAddress)
    }

    override fun setGenre(genre: String) {
        this.genre = genre
        Log.info(TAG, "setGenreForContentBuy $genre")
        replacer.setGenre(genre)
    }

    /**
     * Kept in no local field; no pass in this class reads it, so only the composite uses it.
     */
    override fun setBreakPosition(breakPosition: String) {
        replacer.setBreakPosition(breakPosition)
    }

    override fun setDn(dn: String) {
        this.dn = dn
        replacer.setDn(dn)
    }

    override fun setPuid(puid: String) {
        this.puid = puid
        replacer.setPuid(puid)
    }

    override fun setContentId(contentId: String) {
        this.contentId = contentId
        replacer.setContentId(contentId)
    }

    /**
     * An empty input returns "" at once, without logging and without consulting the composite.
     */
    override fun replaceUrl(originalURL: String): String {
        if (originalURL.isEmpty()) return ""

        // Blanking the id makes the [AID] and [unhashedGoogleAdID] passes fall back to puid.
        if (limitAdTrack) {
            googleAaid = ""
        }
        Log.info(TAG, "originalURL = $originalURL")

        // All passes work on the same string, so a value inserted by an earlier pass is also
        // scanned by the later ones. Tokens are matched case-sensitively, which is why [IPADDRESS]
        // and [ipaddress] are handled in different passes.
        val replacedURL = originalURL
            .replaceRequestMacros()
            .replaceDnMacros()
            .encodeContentBuyParams()
            .replaceContentMacros()
            .replaceDeviceMacros()

        // The composite sees the URL only after every local token has been substituted.
        val finalULR = replacer.replaceUrl(replacedURL)
        Log.warn(TAG, "replaced url = $finalULR")

        return finalULR
    }

    private fun String.replaceRequestMacros(): String {
        var ret = this
        // Written as "1"/"0", unlike [do_not_track_flag], which gets "true"/"false".
        ret = replaceMacro(LMT_MACRO, ret, "limit_track", if (limitAdTrack) "1" else "0")
        // Falls back to the puid when no Google AAID is available
        ret = replaceMacro(AID_MACRO, ret, if (googleAaid.isEmpty()) "puid" else "google_aaid", if (googleAaid.isEmpty()) puid else googleAaid)
        ret = replaceMacro(DEVICE_ID_MACRO, ret, "device_id", deviceId)
        // The clock is read again in replaceDeviceMacros, so [CACHE_BREAKER] and [CACHEBUSTING]
        // can differ by a few milliseconds.
        ret = replaceMacro(CACHE_BREAKER_MACRO, ret, "current_time", System.currentTimeMillis().toString())
        // Form encoding turns spaces into "+" and "/" into "%2F", so "Mozilla/5.0 (Linux" becomes
        // "Mozilla%2F5.0+%28Linux".
        ret = replaceMacro(USER_AGENT_MACRO, ret, "user_agent", URLEncoder.encode(userAgent, "UTF-8"))
        ret = replaceMacro(APP_STORE_URL_MACRO, ret, "google_play_store_link", "$googlePlayStoreBase$packageName")
        ret = replaceMacro(APP_NAME_MACRO, ret, "package_name", packageName)
        // [APPNAME] and [APP_BUNDLE] both receive the raw package name.
        ret = replaceMacro(APP_BUNDLE_UPPER_MACRO, ret, "package_name", packageName)
        ret = replaceMacro(IP_ADDRESS_MACRO, ret, "ip_address", ipAddress)
        return ret
    }

    private fun String.replaceDnMacros(): String {
        var ret = this
        // Both case variants get the same comma-separated device name, inserted without URL
        // encoding.
        ret = replaceMacro(DN_MACRO_LOWER, ret, "uc_funnel_dn_replacement", dn)
        ret = replaceMacro(DN_MACRO, ret, "uc_funnel_dn_replacement", dn)
        return ret
    }

    /**
     * These tokens are the percent-encoded forms of bracketed names, so they match only URLs whose
     * brackets are already encoded. Each value is encoded before insertion. Each encode call has
     * its own try block, so one failure leaves only that token unreplaced.
     */
    private fun String.encodeContentBuyParams(): String {
        var ret = this
        try {
            ret = replaceMacro(GENRES_PARAM, ret, "encoded_genre_for_content_buy", URLEncoder.encode(genre, "UTF-8"))
        } catch (e: Exception) {
        }
        try {
            ret = replaceMacro(COUNTRIES_PARAM, ret, "encoded_country_for_content_buy", URLEncoder.encode(countriesGroup, "UTF-8"))
        } catch (e: Exception) {
        }
        try {
            ret = replaceMacro(AGE_PARAM, ret, "encoded_age_for_content_buy", URLEncoder.encode(age, "UTF-8"))
        } catch (e: Exception) {
        }
        try {
            ret = replaceMacro(GENDER_PARAM, ret, "encoded_gender_for_content_buy", URLEncoder.encode(gender, "UTF-8"))
        } catch (e: Exception) {
        }
        return ret
    }

    private fun String.replaceContentMacros(): String {
        var ret = this
        // Content values are inserted as given, with no URL encoding.
        ret = replaceMacro(CONTENT_ID_MACRO, ret, "content_id", contentId)
        ret = replaceMacro(ASSET_ID_MACRO, ret, "asset_id", assetId)
        ret = replaceMacro(CDN_CODE_MACRO, ret, "cdn_code", cdnCode)
        return ret
    }


    private fun String.replaceDeviceMacros(): String {
        var ret = this
        // A single reading shared by [CACHEBUSTING] and [timestamp], so those two always match
        // each other.
        val currentTime = System.currentTimeMillis().toString()
        ret = replaceMacro(CACHEBUSTING_MACRO, ret, "current_time", currentTime)
        ret = replaceMacro(TIMESTAMP_MACRO, ret, "current_time", currentTime)
        ret = replaceMacro(IP_ADDRESS_LOWER_MACRO, ret, "ip_address", ipAddress)
        ret = replaceMacro(CELL_CARRIER_MACRO, ret, "carrier_name", carrierName)
        // The OS and SDK tokens both receive the release string, for example "9".
        ret = replaceMacro(OS_VERSION_MACRO, ret, "Build.VERSION.RELEASE", Build.VERSION.RELEASE)
        ret = replaceMacro(SDK_VERSION_MACRO, ret, "Build.VERSION.RELEASE", Build.VERSION.RELEASE)
        ret = replaceMacro(USER_AGENT_LOWER_MACRO, ret, "user_agent", URLEncoder.encode(userAgent, "UTF-8"))
        // Holds "MOBILE", "WIFI" or "ETHERNET" on API 23 and above, or the NetworkInfo type name
        // on older releases, as set by create.
        ret = replaceMacro(NETWORK_CONNECTION_TYPE_MACRO, ret, "network_connect_type_name", networkConnectTypeName)
        ret = replaceMacro(APP_URL_MACRO, ret, "googlePlayStoreURL", "$googlePlayStoreBase$packageName")
        ret = replaceMacro(
            UNHASHED_GOOGLE_AD_ID_MACRO,
            ret,
            if (googleAaid.isEmpty()) "puid" else "google_aaid",
            if (googleAaid.isEmpty()) puid else googleAaid
        )
        // Boolean.toString gives "true" or "false".
        ret = replaceMacro(DO_NOT_TRACK_MACRO, ret, "isUserLimitAdTrack", limitAdTrack.toString())
        ret = replaceMacro(APP_BUNDLE_MACRO, ret, "app_package_name", packageName)
        return ret
    }

    override fun setCountriesGroup(countriesGroup: String) {
        this.countriesGroup = countriesGroup
        Log.info(TAG, "setCountriesGroupForContentBuy $countriesGroup")
        replacer.setCountriesGroup(countriesGroup)
    }

    override fun setCdnCode(cdnCode: String) {
        this.cdnCode = cdnCode
        replacer.setCdnCode(cdnCode)
    }

    override fun setNetworkConnectTypeName(networkConnectTypeName: String) {
        this.networkConnectTypeName = networkConnectTypeName
        replacer.setNetworkConnectTypeName(networkConnectTypeName)
    }

    override fun setCarrierName(carrierName: String) {
        this.carrierName = carrierName
        replacer.setCarrierName(carrierName)
    }

    override fun setDirectors(directors: String) {
        this.directors = directors
        Log.info(TAG, "setDirectorsForContentBuy $directors")
        replacer.setDirectors(directors)
    }

    companion object Factory {

        private const val TAG = "AdUrlsReplaceUtils"

        /**
         * Values from the arguments are applied as given. setDeviceId is the only step with no try
         * block, so an exception there propagates out of create.
         */
        fun create(
            context: Context,
            googleAaid: String,
            limitAdTrack: Boolean,
            puid: String,
            deviceId: String,
            detectIp: String = ""
        ): AdUrlMacroReplacer {
            return AdUrlMacroReplacerImpl().apply {

                try {
                    // Package name and IP share a block, so a failure while reading the package
                    // name also skips setting the IP.
                    val packageName = context.packageName
                    Log.info(TAG, " create instance, packageName = $packageName")
                    setAppPackageName(packageName)
                    Log.info(TAG, " create instance, detectIp = $detectIp")
                    setIpAddress(detectIp)
                } catch (e: Exception) {
                }

                try {
                    // The operator name can be empty, for example with no registered network;
                    // replaceMacro then leaves [cellcarrier] in the URL.
                    val telMgr = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    val carrierName = telMgr.networkOperatorName
                    Log.info(TAG, " create instance, carrierName(networkOperatorName) = $carrierName")
                    setCarrierName(carrierName)
                } catch (e: Exception) {
                }

                try {
                    // puid is set before the AAID; if setPuid throws, the AAID and its flag are
                    // skipped too.
                    setPuid(puid)
                    setAaid(googleAaid, limitAdTrack)
                } catch (e: Exception) {
                }

                setDeviceId(deviceId)

                try {
                    // Prefers the static default user agent, then a WebView's string, then "".
                    val defaultUserAgent =
                        WebSettings.getDefaultUserAgent(context) ?: WebView(context).settings.userAgentString ?: ""
                    Log.info(TAG, " user agent = $defaultUserAgent")
                    setUserAgent(defaultUserAgent)
                } catch (e: Exception) {
                }

                try {
                    // Builds "manufacturer,brand,model", using "acme" when the manufacturer is
                    // null or empty, for example "acme,generic,Box1".
                    setDn(
                        (Build.MANUFACTURER.let {
                            if (it == null || it == "") {
                                "acme"
                            } else {
                                it
                            }
                        }) + "," + Build.BRAND + "," + Build.MODEL
                    )
                } catch (e: Exception) {
                }
                try {
                    val connManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // On API 23 and above, cellular gives "MOBILE" and everything else gives
                    // "WIFI", then Ethernet overrides either. With no active network the
                    // capabilities are null, all three checks are false, and the result is "WIFI".
                    // A network reporting both Ethernet and cellular ends up as "ETHERNET".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val activeNetwork = connManager.activeNetwork
                        val activeNetworkCap = connManager.getNetworkCapabilities(activeNetwork)
                        val isWifi = activeNetworkCap?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                        val isEth = activeNetworkCap?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                        val isCellular = activeNetworkCap?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true

                        this.setNetworkConnectTypeName(if (isCellular) "MOBILE" else "WIFI")
                        if (isEth) {
                            this.setNetworkConnectTypeName("ETHERNET")
                        }
                        Log.info(TAG, " networkConnectTypeName = ${this.networkConnectTypeName}")
                    } else {
                        // Older releases use the active NetworkInfo's type name, or "" when there
                        // is no active network.
                        this.setNetworkConnectTypeName(connManager.activeNetworkInfo?.typeName ?: "")
                    }
                } catch (e: Exception) {
                    Log.error(TAG, " connectivityManager Exception : ${e.message}")
                }
            }
        }

        /**
         * These are the literal tokens matched by replaceMacro; upper-case and lower-case
         * spellings are distinct tokens.
         */
        private const val CACHE_BREAKER_MACRO = "[CACHE_BREAKER]"
        private const val DEVICE_ID_MACRO = "[DEVICEID]"
        private const val AID_MACRO = "[AID]"
        private const val LMT_MACRO = "[LMT]"
        private const val USER_AGENT_MACRO = "[USERAGENT]"
        private const val APP_STORE_URL_MACRO = "[APP_STOREURL]"
        private const val APP_NAME_MACRO = "[APPNAME]"
        private const val IP_ADDRESS_MACRO = "[IPADDRESS]"
        private const val CACHEBUSTING_MACRO = "[CACHEBUSTING]"
        private const val TIMESTAMP_MACRO = "[timestamp]"
        private const val IP_ADDRESS_LOWER_MACRO = "[ipaddress]"
        private val IP_PARAM_PATTERNS = arrayOf(
            "&br_ip=[ipaddress]",
            "br_ip=[ipaddress]&"
        )
        private const val OS_VERSION_MACRO = "[osversion]"
        private const val SDK_VERSION_MACRO = "[sdk_version_string]"
        private const val CELL_CARRIER_MACRO = "[cellcarrier]"
        private const val USER_AGENT_LOWER_MACRO = "[useragent]"
        private const val NETWORK_CONNECTION_TYPE_MACRO = "[networkconnectiontype]"
        private const val APP_URL_MACRO = "[appurl]"
        private const val UNHASHED_GOOGLE_AD_ID_MACRO = "[unhashedGoogleAdID]"
        private const val DO_NOT_TRACK_MACRO = "[do_not_track_flag]"
        private const val APP_BUNDLE_MACRO = "[appbundle]"

        private const val DN_MACRO_LOWER = "[dn]"
        private const val DN_MACRO = "[DN]"

        /**
         * "%5B" and "%5D" are the URL-encoded square brackets.
         */
        private const val COUNTRIES_PARAM = "%5Bcountries%5D"
        private const val GENRES_PARAM = "%5Bgenres%5D"
        private const val AGE_PARAM = "%5Bage%5D"
        private const val GENDER_PARAM = "%5Bgender%5D"
        private const val CONTENT_ID_MACRO = "[CONTENT_ID]"
        private const val ASSET_ID_MACRO = "[ASSET_ID]"
        private const val CDN_CODE_MACRO = "[CDN_CODE]"
        private const val APP_BUNDLE_UPPER_MACRO = "[APP_BUNDLE]"
    }

    /**
     * Prefix joined with the package name for [APP_STOREURL] and [appurl].
     */
    private val googlePlayStoreBase = "market://details?id="
    /**
     * Every field starts as "", which replaceMacro treats as unset and leaves the matching token
     * in place.
     */
    private var deviceId = ""
    private var puid = ""

    private var carrierName = ""
    private var userAgent = ""
    private var ipAddress = ""
    private var packageName = ""
    private var networkConnectTypeName = ""
    private var countriesGroup = ""
    private var actors = ""
    private var directors = ""
    private var age = ""
    private var gender = ""
    private var dn = ""
    private var contentId = ""
    private var assetId = ""
    private var cdnCode = ""
    private var genre = ""

}
