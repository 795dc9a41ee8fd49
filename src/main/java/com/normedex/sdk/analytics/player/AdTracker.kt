/*
 * Defines the contract for player analytics trackers: one callback for each content or ad playback
 * event. Every callback gets a ProgramInfo for the current program, and ad callbacks also get an
 * AdInfo2 for the ad in question. Subclasses must implement each abstract hook, while the two
 * pause-banner hooks default to doing nothing. AdInfo2 classifies an ad purely by string
 * comparisons of its schema and adFormat fields against the constants declared here and in
 * AdObject2.
 */
package com.normedex.sdk.analytics.player

import com.normedex.sdk.fillAdAnalyticsData
import com.normedex.sdk.liad3.obj.AdObject2

abstract class AdTracker {

    /**
     * Schema values are plain strings matched against AdInfo2.schema. SCHEMA_LITV is used by
     * isLitvSchema, and SCHEMA_YAHOO, SCHEMA_IMA and SCHEMA_ADSENSE are used by isMonetizedSchema.
     */
    companion object {
        const val SCHEMA_EMPTY = "empty"
        const val SCHEMA_ADSENSE = "adsense"
        const val SCHEMA_IMA = "ima"
        const val SCHEMA_INTERACTIVE = "interactive"
        const val SCHEMA_LITV = "litv"
        const val SCHEMA_YAHOO = "yahoo"
        const val SCHEMA_FB = "fb"
        const val SCHEMA_GAM = "gam"

        const val SCHEMA_VIDEO = "video"
        const val SCHEMA_IMAGE_APNG = "image_apng"
        const val SCHEMA_IMA_VIDEO = "ima_video"

        const val AD_TYPE_0 = 0
        const val AD_TYPE_1 = 1
        const val AD_TYPE_2 = 2
    }

    /**
     * Every field starts as an empty string and never as null, so trackers can read them without
     * null checks. toString reports only four of the fields.
     */
    open class ProgramInfo {
        var contentId = ""
        var title = ""
        var channelName = ""
        var channelLogo = ""
        var episode = ""
        var startTime = ""
        var endTime = ""
        var category = ""
        var imageUrl = ""
        var genre = ""
        var duration = ""
        var channelNumber = ""
        var description = ""

        override fun toString(): String {
            return "channelNumber = $channelNumber, title = $title, contentId = $contentId, episode = $episode"
        }

    }

    /**
     * The string fields start empty and adIndex starts at -1, so an instance that was never filled
     * has a non-null but blank value in each field.
     */
    open class AdInfo2 {
        var title = ""
        var adId = ""
        var adClip = ""
        var users = ""
        var adFormat = ""
        var schema = ""
        var adPosition = ""
        var adSlot = ""
        var adTag = ""
        var adSource = ""
        var adIndex = -1

        companion object {
            const val STATE_UNSET = -1
            const val STATE_IDLE = 0
            const val STATE_PLAYING = 1
            const val STATE_PAUSED = 2
            const val STATE_ENDED = 3
            const val STATE_ERROR = 4
        }

        /**
         * Hands the ad object to fillAdAnalyticsData, which fills this ad's analytics fields from
         * it.
         */
        fun bindAdObject(adObjectDTO: AdObject2) {
            fillAdAnalyticsData(adObjectDTO)
        }

        /**
         * This is an exact, case-sensitive match, unlike the case-insensitive checks in
         * isMonetizedSchema.
         */
        fun isLitvSchema(): Boolean {
            return schema == SCHEMA_LITV
        }

        /**
         * Yahoo and adsense match case-insensitively, but "ima" matches case-sensitively anywhere
         * in the schema. So "ima_video" counts as monetized, while "IMA" in upper case does not.
         */
        fun isMonetizedSchema(): Boolean {
            return schema.equals(SCHEMA_YAHOO, true) || schema.contains(SCHEMA_IMA)
                    || schema.startsWith(SCHEMA_IMA) || schema.equals(SCHEMA_ADSENSE, true)
        }

        /**
         * Static image and animated PNG formats both count here, compared without regard to case
         * against the AdObject2 media constants.
         */
        fun isPassiveFormat(): Boolean {
            return adFormat.equals(AdObject2.MEDIA_IMAGE, true) || adFormat.equals(AdObject2.MEDIA_IMAGE_APNG, true)
        }

        /**
         * Only the video media format counts here, compared without regard to case.
         */
        fun isSingleFormat(): Boolean {
            return adFormat.equals(AdObject2.MEDIA_VIDEO, true)
        }

        /**
         * Leaves out format, position, slot, tag, source and index, so logs built from this string
         * cannot tell ads apart by those fields.
         */
        override fun toString(): String {
            return "title = [$title], ad_id = [$adId], ad_clip = [$adClip], schema = [$schema], users = [$users]"
        }

    }

    abstract fun reset()

    abstract fun stop()

    abstract fun onStart(programInfo: ProgramInfo)

    /**
     * Seek positions are Int, unlike the Long positions passed to the buffer, progress and
     * complete hooks.
     */
    abstract fun onSeek(programInfo: ProgramInfo, fromTime: Int, toTime: Int)

    abstract fun onPause(programInfo: ProgramInfo)

    /**
     * This is the only hook whose ProgramInfo may be null, so implementations must handle a resume
     * that has no program.
     */
    abstract fun onResume(programInfo: ProgramInfo?)

    abstract fun onQuality(programInfo: ProgramInfo, fromQuality: Int, toQuality: Int)

    abstract fun onBuffer(programInfo: ProgramInfo, position: Long)

    abstract fun onProgress(programInfo: ProgramInfo, position: Long)

    abstract fun onProgressAd(programInfo: ProgramInfo, position: Long, adInfo2: AdInfo2)

    abstract fun onResize(programInfo: ProgramInfo, adType: Int, orientation: Int)

    abstract fun onComplete(programInfo: ProgramInfo, position: Long)

    /**
     * onCompleteAd carries the playback position, while onAdComplete below takes no position.
     * Implementations receive each one separately.
     */
    abstract fun onCompleteAd(programInfo: ProgramInfo, position: Long, adInfo: AdInfo2)

    abstract fun onAdComplete(programInfo: ProgramInfo, adInfo2: AdInfo2)

    abstract fun onSkip(programInfo: ProgramInfo, position: Long)

    abstract fun onSkipAd(programInfo: ProgramInfo, position: Long, adInfo: AdInfo2)

    abstract fun onAdSkip(programInfo: ProgramInfo, adInfo2: AdInfo2)

    abstract fun onAdStart(programInfo: ProgramInfo, adInfo: AdInfo2)

    abstract fun onBufferAd(programInfo: ProgramInfo, position: Long, adInfo: AdInfo2)

    abstract fun onAdPause(programInfo: ProgramInfo, adInfo: AdInfo2)

    abstract fun onAdClick(programInfo: ProgramInfo, position: Long, adInfo: AdInfo2)

    abstract fun onAdImpression(programInfo: ProgramInfo, adInfo: AdInfo2)

    abstract fun onAdLoaded(programInfo: ProgramInfo, adInfo: AdInfo2)

    abstract fun onAdWarning(programInfo: ProgramInfo, adInfo: AdInfo2, warningMsg: String)

    abstract fun onAdFailed(programInfo: ProgramInfo, adInfo: AdInfo2)

    abstract fun onWarning(programInfo: ProgramInfo, message: String)

    abstract fun onError(programInfo: ProgramInfo, errorMsg: String)

    abstract fun onAdError(programInfo: ProgramInfo, adInfo: AdInfo2, error: String)

    /**
     * Pause-banner click and impression; only trackers that report them override these.
     */
    open fun onPauseBannerClick(programInfo: ProgramInfo, adInfo: AdInfo2) {}

    open fun onPauseBannerImpression(programInfo: ProgramInfo, adInfo: AdInfo2) {}

}
