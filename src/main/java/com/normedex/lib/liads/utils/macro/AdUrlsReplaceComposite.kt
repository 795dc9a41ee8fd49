/*
 * Acts as a composite AdUrlMacroReplacer: every setter forwards its value to each registered
 * replacer in registration order, and replaceUrl chains them so each one receives the previous
 * one's output. No values are stored here, so a replacer added after setters were called gets none
 * of the earlier values and must be set again.
 */
package com.normedex.lib.liads.utils.macro

/**
 * 好幾個 url 的轉換器
 */
class AdUrlsReplaceComposite : AdUrlMacroReplacer {

    /**
     * Registration order is also the order in which replaceUrl applies the replacers.
     */
    private val listeners = ArrayList<AdUrlMacroReplacer>()

    fun addListener(iAdUrlsReplaceUtils: AdUrlMacroReplacer) {
        // Removing before adding keeps at most one equal entry and moves a re-added replacer to
        // the end. Example: [A,B] plus A gives [B,A].
        listeners.remove(iAdUrlsReplaceUtils)
        listeners.add(iAdUrlsReplaceUtils)
    }

    fun removeListener(iAdUrlsReplaceUtils: AdUrlMacroReplacer) {
        listeners.remove(iAdUrlsReplaceUtils)
    }

    /**
     * After clear, setters reach no one and replaceUrl returns its input unchanged until replacers
     * are added again.
     */
    fun clear() {
        listeners.clear()
    }

    override fun setAssetId(assetId: String) {
        listeners.forEach { it.setAssetId(assetId) }
    }

    override fun setActors(actors: String) {
        listeners.forEach { it.setActors(actors) }
    }

    override fun setAaid(aaid: String, userLimitAdTrack: Boolean) {
        listeners.forEach { it.setAaid(aaid, userLimitAdTrack) }
    }

    override fun setUserLimitAdTrack(userLimitAdTrack: Boolean) {
        listeners.forEach { it.setUserLimitAdTrack(userLimitAdTrack) }
    }

    override fun setDeviceId(deviceId: String) {
        listeners.forEach { it.setDeviceId(deviceId) }
    }

    override fun setAppPackageName(appPackageName: String) {
        listeners.forEach { it.setAppPackageName(appPackageName) }
    }

    override fun setUserAgent(userAgent: String) {
        listeners.forEach { it.setUserAgent(userAgent) }
    }

    override fun setIpAddress(ipFromGetConfig: String) {
        listeners.forEach { it.setIpAddress(ipFromGetConfig) }
    }

    override fun setGenre(genre: String) {
        listeners.forEach { it.setGenre(genre) }
    }

    override fun setBreakPosition(breakPositionDefine: String) {
        listeners.forEach { it.setBreakPosition(breakPositionDefine) }
    }

    override fun setDn(dn: String) {
        listeners.forEach { it.setDn(dn) }
    }

    override fun setPuid(puid: String) {
        listeners.forEach { it.setPuid(puid) }
    }

    override fun setContentId(contentId: String) {
        listeners.forEach { it.setContentId(contentId) }
    }

    /**
     * Result is B.replaceUrl(A.replaceUrl(url)) for [A,B], so order matters when one replacer
     * leaves a macro that another one handles. With no listeners the original URL is returned as
     * is.
     */
    override fun replaceUrl(originalURL: String): String {
        var originalUrlResult = originalURL
        listeners.forEach {
            originalUrlResult = it.replaceUrl(originalUrlResult)
        }
        return originalUrlResult
    }

    override fun setCountriesGroup(countriesGroup: String) {
        listeners.forEach { it.setCountriesGroup(countriesGroup) }
    }

    override fun setCdnCode(cdnCode: String) {
        listeners.forEach { it.setCdnCode(cdnCode) }
    }

    override fun setNetworkConnectTypeName(networkConnectTypeName: String) {
        listeners.forEach { it.setNetworkConnectTypeName(networkConnectTypeName) }
    }

    override fun setCarrierName(telephonyManager_getNetworkOperatorName: String) {
        listeners.forEach { it.setCarrierName(telephonyManager_getNetworkOperatorName) }
    }

    override fun setDirectors(directors: String) {
        listeners.forEach { it.setDirectors(directors) }
    }
}
