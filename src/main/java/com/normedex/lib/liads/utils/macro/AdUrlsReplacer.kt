/*
 * Fills ad-request macros in a URL from values stored by the setters. replaceUrl later reads those
 * fields and substitutes bracketed tokens in a fixed order through replaceMacro, which also logs
 * each hit. Setters must therefore run before replaceUrl, and the instance keeps the last values
 * across calls. Several token groups (user agent, app store URL, bundle, AAID, puid) are skipped
 * with an error log when their value is empty, which leaves the token text in the URL.
 */
package com.normedex.lib.liads.utils.macro

import android.os.Build
import com.normedex.lib.utils.Log
import java.net.URLEncoder

class AdUrlsReplacer : AdUrlMacroReplacer {

    companion object {
        /**
         * These match only the percent-encoded form of each macro, so replaceUrl does not replace
         * the bracketed literal for these fields.
         */
        private const val ENCODED_COUNTRIES_MACRO = "%5Bcountries%5D" // "[countries]"
        private const val ENCODED_GENRES_MACRO = "%5Bgenres%5D" // "[genres]"
        private const val ENCODED_ACTORS_MACRO = "%5Bactors%5D" // "[actors]"
        private const val ENCODED_DIRECTORS_MACRO = "%5Bdirectors%5D" // "[directors]"
        /**
         * setUserLimitAdTrack maps true to ONE2 and false to ZERO, and that value is what
         * replaceUrl writes for [CLICKTYPE].
         */
        private const val ONE2 = 1
        private const val ZERO = 0
        private const val ONE_STRING = "1"
        private const val TAG = "AdUrlsReplaceSubject"

        private val TIMESTAMP_MACROS =
            arrayListOf("[timestamp]", "[CACHE_BREAKER]", "[CACHEBUSTING]")
        private val OSVERSION_MACROS = arrayListOf("[osversion]")
        /**
         * Matching is case-insensitive, so the entries that differ only in case hit the same text.
         * Once the first one replaces it, the later ones find nothing.
         */
        private val USER_AGENT_MACROS =
            arrayListOf("[useragent]", "[ua]", "[useragent]", "[USERAGENT]")
        private val GOOGLE_PLAY_URL_PREFIX = "market://details?id="
        private val APP_STORE_URL_MACROS = arrayListOf("[appurl]", "[APP_STOREURL]")
        private val APP_BUNDLE_MACROS = arrayListOf("[APP_BUNDLE]")
        private val DO_NOT_TRACK_MACROS = arrayListOf("[do_not_track_flag]")
        private val LMT_MACROS = arrayListOf("[LMT]")
        private val AAID_MACROS = arrayListOf("[AID]", "[ifa]")
        private val PUID_MACROS = arrayListOf("[puid]")
        private val DOMAIN_MACROS = arrayListOf("[DOMAIN]")
        private val ADTYPE_MACROS = arrayListOf("[ADTYPE]")
        private val CLICKTYPE_MACROS = arrayListOf("[CLICKTYPE]")
        private val PLACEMENTTYPE_MACROS = arrayListOf("[PLACEMENTTYPE]")
        private val BREAKPOSITION_MACROS = arrayListOf("[BREAKPOSITION]")
    }

    private var countries = ""
    private var genres = ""
    private var directors = ""
    private var actors = ""
    private var puid = ""
    private var contentId = ""
    private var assetId = ""
    private var cdnCode = ""
    private var appPackageName = ""
    private var telephonyOperatorName = ""
    private var ipFromGetConfig = ""
    private var aaid = ""
    private var userLimitAdTrack = false
    private var networkConnectTypeName = ""
    private var deviceId = ""
    private var userAgent = ""
    private var dn = ""
    private var vast4ClickType = ZERO
    /**
     * The default is the macro text itself, so replacing [BREAKPOSITION] with it changes nothing,
     * except that "[breakposition]" becomes "[BREAKPOSITION]" because matching ignores case.
     */
    private var breakPosition = "[BREAKPOSITION]"

    /**
     * The contains check limits logging to real matches. replace then swaps every occurrence, and
     * with ignoreCase that includes every case variant. When nothing matches, the URL is returned
     * unchanged.
     */
    private fun replaceMacro(
        url: String,
        pattern: String,
        description: String,
        replacement: String,
        ignoreCase: Boolean = true
    ): String {
        var unWarp: String = url
        if (unWarp.contains(pattern, ignoreCase = ignoreCase)) {
            unWarp = unWarp.replace(pattern, replacement, ignoreCase = ignoreCase)
            Log.debug(
                TAG, "replace macro : $pattern to $description = [$replacement]\n" +
                        "replaced url = $unWarp"
            )
        }
        return unWarp
    }

    override fun setActors(actors: String) {
        this.actors = actors
    }

    /**
     * The userLimitAdTrack field that drives [do_not_track_flag] and [LMT] is written only here.
     * setUserLimitAdTrack writes vast4ClickType instead.
     */
    override fun setAaid(aaid: String, userLimitAdTrack: Boolean) {
        this.userLimitAdTrack = userLimitAdTrack
        this.aaid = aaid
    }

    override fun setUserLimitAdTrack(userLimitAdTrack: Boolean) {
        this.vast4ClickType =
            if (userLimitAdTrack) ONE2 else ZERO
    }

    override fun setAssetId(assetId: String) {
        this.assetId = assetId
    }

    override fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    override fun setAppPackageName(appPackageName: String) {
        this.appPackageName = appPackageName
    }

    override fun setUserAgent(userAgent: String) {
        this.userAgent = userAgent
    }

    override fun setIpAddress(ipFromGetConfig: String) {
        this.ipFromGetConfig = ipFromGetConfig
    }

    override fun setGenre(genre: String) {
        this.genres = genre
    }

    /**
     * Matching is exact. Example: "2" is stored as is, while "4" or " 2" falls back to the macro
     * text.
     */
    override fun setBreakPosition(breakPositionDefine: String) {
        // 只接受 "1"、"2"、"3"，其他值保留 [BREAKPOSITION] macro
        this.breakPosition = when (breakPositionDefine) {
            "1",
            "2",
            "3",
            -> breakPositionDefine
            else -> "[BREAKPOSITION]"
        }
        Log.info(TAG, "setVast4BreakPosition ($breakPosition)")
    }

    override fun setDn(dn: String) {
        this.dn = dn
    }

    override fun setPuid(puid: String) {
        this.puid = puid
    }

    override fun setContentId(contentId: String) {
        this.contentId = contentId
    }

    /**
     * System.currentTimeMillis is evaluated once per pattern, so different timestamp macros in one
     * URL can receive different values.
     */
    override fun replaceUrl(originalURL: String): String {
        var url: String = originalURL
        Log.warn(TAG, "start replace, \noriginal url = $url")

        for (pattern in TIMESTAMP_MACROS) {
            url = replaceMacro(
                url, pattern, "currentTimeMillis",
                System.currentTimeMillis().toString()
            )
        }

        // When RELEASE is null, the pattern is replaced with itself and the URL is left as it was.
        for (pattern in OSVERSION_MACROS) {
            url = replaceMacro(
                url, pattern, "Build.VERSION.RELEASE",
                Build.VERSION.RELEASE ?: pattern
            )
        }

        if (userAgent.isNotEmpty()) {
            for (pattern in USER_AGENT_MACROS) {
                // The user agent is URL-encoded. Example: "Mozilla/5.0 (Linux)" becomes
                // "Mozilla%2F5.0+%28Linux%29".
                url = replaceMacro(url, pattern, "userAgent", URLEncoder.encode(userAgent, "UTF-8"))
            }
        } else {
            Log.error(
                TAG,
                "scan USER_AGENT_PATTERNS($USER_AGENT_MACROS) pattern fail, userAgent not setting, userAgent = [$userAgent]"
            )
        }

        if (appPackageName.isNotEmpty()) {
            val googlePlayUrl = GOOGLE_PLAY_URL_PREFIX + appPackageName
            for (pattern in APP_STORE_URL_MACROS) {
                url = replaceMacro(url, pattern, "googlePlayURL", googlePlayUrl)
            }
        } else {
            Log.error(
                TAG,
                "replace pattern ($APP_STORE_URL_MACROS)  fail, appPackageName not set, appPackageName = [$appPackageName]"
            )
        }

        if (appPackageName.isNotEmpty()) {
            for (pattern in APP_BUNDLE_MACROS) {
                url = replaceMacro(url, pattern, "packageName", appPackageName)
            }
        } else {
            Log.error(
                TAG,
                "replace pattern ($APP_BUNDLE_MACROS)  fail, appPackageName not set, appPackageName = [$appPackageName]"
            )
        }

        // Both macros come from the same flag: [do_not_track_flag] gets "true" or "false", and
        // [LMT] gets "1" or "0".
        for (pattern in DO_NOT_TRACK_MACROS) {
            url = replaceMacro(
                url, pattern, "isUserLimitAdTrack to true or false",
                userLimitAdTrack.toString()
            )
        }

        for (pattern in LMT_MACROS) {
            url = replaceMacro(
                url, pattern, "isUserLimitAdTrack to 0 or 1",
                if (userLimitAdTrack) "1" else "0"
            )
        }

        // AAID macros fall back to puid only when aaid is empty. When both are set, [AID] and
        // [ifa] get aaid, while [puid] still gets puid.
        if (aaid.isNotEmpty()) {
            for (pattern in AAID_MACROS) {
                url = replaceMacro(url, pattern, "googleAAID", aaid)
            }
        } else if (puid.isNotEmpty()) {
            for (pattern in AAID_MACROS) {
                url = replaceMacro(url, pattern, "googleAAID not found use puid", puid)
            }
        } else {
            Log.error(
                TAG,
                "replace pattern ($AAID_MACROS)  " +
                        "fail, puid and googleAAID not set, puid = [$puid], googleAAID = [$aaid]"
            )
        }

        if (puid.isNotEmpty()) {
            for (pattern in PUID_MACROS) {
                url = replaceMacro(url, pattern, "puid", puid)
            }
        } else {
            Log.error(TAG, "replace pattern ($PUID_MACROS)  fail, puid not set, puid = [$puid]")
        }

        // [DOMAIN] is always removed outright.
        for (pattern in DOMAIN_MACROS) {
            url = replaceMacro(url, pattern, "empty string", "")
        }

        for (pattern in ADTYPE_MACROS) {
            url = replaceMacro(url, pattern, "hard code \"video\" keyword", "video")
        }

        for (pattern in CLICKTYPE_MACROS) {
            url = replaceMacro(url, pattern, "vast4ClickTypeInt", vast4ClickType.toString())
        }

        // [PLACEMENTTYPE] is always written as "1".
        for (pattern in PLACEMENTTYPE_MACROS) {
            url = replaceMacro(
                url, pattern, "vast 4 macro hard code IN_STREAM",
                ONE_STRING
            )
        }

        for (pattern in BREAKPOSITION_MACROS) {
            url = replaceMacro(url, pattern, "vast4BreakPositionDefine", breakPosition)
        }

        // Each encoded macro has its own try, so a failure skips only that macro. An empty value
        // encodes to an empty string and removes the macro. Example: countries "TW,HK" becomes
        // "TW%2CHK".
        try {
            val encodedCountries = URLEncoder.encode(this.countries, "UTF-8")
            url =
                replaceMacro(url, ENCODED_COUNTRIES_MACRO, "encoded countries", encodedCountries)
        } catch (e: Exception) {
        }
        try {
            val encodedGenres = URLEncoder.encode(this.genres, "UTF-8")
            url = replaceMacro(url, ENCODED_GENRES_MACRO, "encoded genres", encodedGenres)
        } catch (e: Exception) {
        }
        try {
            val encodedActors = URLEncoder.encode(this.actors, "UTF-8")
            url = replaceMacro(url, ENCODED_ACTORS_MACRO, "encoded actors", encodedActors)
        } catch (e: Exception) {
        }
        try {
            val encodedDirectors = URLEncoder.encode(this.directors, "UTF-8")
            url = replaceMacro(
                url, ENCODED_DIRECTORS_MACRO, "encoded directors", encodedDirectors
            )
        } catch (e: Exception) {
        }

        return url
    }

    /**
     * The stored group is read only by the encoded countries replacement in replaceUrl.
     */
    override fun setCountriesGroup(countriesGroup: String) {
        this.countries = countriesGroup
    }

    override fun setCdnCode(cdnCode: String) {
        this.cdnCode = cdnCode
    }

    override fun setNetworkConnectTypeName(networkConnectTypeName: String) {
        this.networkConnectTypeName = networkConnectTypeName
    }

    override fun setCarrierName(telephonyManager_getNetworkOperatorName: String) {
        telephonyOperatorName = telephonyManager_getNetworkOperatorName
    }

    override fun setDirectors(directors: String) {
        this.directors = directors
    }

}
