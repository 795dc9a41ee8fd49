/*
 * Fans out player and ad analytics callbacks to any number of AdTracker instances held in one
 * list. Because it is itself an AdTracker, it can go wherever a single tracker is expected. Every
 * override loops over the list in insertion order and passes its arguments through unchanged. The
 * list is the only state: addListener, removeListener and clearListeners change it, and none of
 * them is guarded against calls from another thread or from inside a callback while a dispatch is
 * iterating.
 */
package com.normedex.sdk.analytics.player

// Forwards every event to all registered listeners.
class CompositeAnalyticsListener : AdTracker() {
    /**
     * Insertion order is dispatch order, and duplicates are kept, so a tracker added twice
     * receives each event twice. Kotlin's forEach walks this ArrayList with its fail-fast
     * iterator, so adding or removing a listener from inside a forwarded callback throws
     * ConcurrentModificationException.
     */
    private var listeners = ArrayList<AdTracker>()

    override fun onAdComplete(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        // If one listener throws, the exception propagates out of forEach and listeners later in
        // the list miss this event; the same holds for every forwarding method below.
        listeners.forEach { it.onAdComplete(contentInfo, adInfo) }
    }

    override fun onAdSkip(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        listeners.forEach { it.onAdSkip(contentInfo, adInfo) }
    }

    override fun onAdImpression(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        listeners.forEach { it.onAdImpression(contentInfo, adInfo) }
    }

    override fun onAdStart(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        listeners.forEach { it.onAdStart(contentInfo, adInfo) }
    }

    override fun onAdWarning(
        contentInfo: ProgramInfo,
        adInfo: AdInfo2,
        adErrorCode: String
    ) {
        listeners.forEach { it.onAdWarning(contentInfo, adInfo, adErrorCode) }
    }

    override fun onAdError(
        contentInfo: ProgramInfo,
        adInfo: AdInfo2,
        adErrorCode: String
    ) {
        listeners.forEach { it.onAdError(contentInfo, adInfo, adErrorCode) }
    }

    override fun onAdLoaded(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        listeners.forEach { it.onAdLoaded(contentInfo, adInfo) }
    }

    override fun onPauseBannerClick(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        listeners.forEach { it.onPauseBannerClick(contentInfo, adInfo) }
    }

    override fun onPauseBannerImpression(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        listeners.forEach { it.onPauseBannerImpression(contentInfo, adInfo) }
    }

    override fun onAdFailed(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        listeners.forEach { it.onAdFailed(contentInfo, adInfo) }
    }

    /**
     * Ad events that carry a position arrive on methods separate from the position-less ones
     * (onCompleteAd versus onAdComplete, onSkipAd versus onAdSkip), and each is forwarded only
     * under its own name, with no translation between them.
     */
    override fun onProgressAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
        listeners.forEach { it.onProgressAd(contentInfo, position, adInfo) }
    }

    override fun onBufferAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
        listeners.forEach { it.onBufferAd(contentInfo, position, adInfo) }
    }

    override fun onCompleteAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
        listeners.forEach { it.onCompleteAd(contentInfo, position, adInfo) }
    }

    override fun onSkipAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
        listeners.forEach { it.onSkipAd(contentInfo, position, adInfo) }
    }

    override fun onAdClick(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
        listeners.forEach {
            it.onAdClick(contentInfo, position, adInfo)
        }
    }

    override fun stop() {
        listeners.forEach { it.stop() }
    }

    /**
     * The nullable ProgramInfo is passed along as is, so each listener must handle null itself.
     */
    override fun onResume(programInfo: ProgramInfo?) {
        listeners.forEach { it.onResume(programInfo) }
    }

    override fun reset() {
        listeners.forEach { it.reset() }
    }

    override fun onQuality(contentInfo: ProgramInfo, fromBitrate: Int, toBitrate: Int) {
        listeners.forEach { it.onQuality(contentInfo, fromBitrate, toBitrate) }
    }

    override fun onSeek(contentInfo: ProgramInfo, fromSecond: Int, toSecond: Int) {
        listeners.forEach { it.onSeek(contentInfo, fromSecond, toSecond) }
    }

    override fun onResize(contentInfo: ProgramInfo, width: Int, height: Int) {
        listeners.forEach { it.onResize(contentInfo, width, height) }
    }

    override fun onBuffer(contentInfo: ProgramInfo, time: Long) {
        listeners.forEach { it.onBuffer(contentInfo, time) }
    }

    override fun onProgress(contentInfo: ProgramInfo, position: Long) {
        listeners.forEach { it.onProgress(contentInfo, position) }
    }

    override fun onComplete(contentInfo: ProgramInfo, position: Long) {
        listeners.forEach { it.onComplete(contentInfo, position) }
    }

    override fun onSkip(contentInfo: ProgramInfo, position: Long) {
        listeners.forEach { it.onSkip(contentInfo, position) }
    }

    override fun onAdPause(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        listeners.forEach { it.onAdPause(contentInfo, adInfo) }
    }

    override fun onStart(contentInfo: ProgramInfo) {
        listeners.forEach { it.onStart(contentInfo) }
    }

    override fun onPause(contentInfo: ProgramInfo) {
        listeners.forEach { it.onPause(contentInfo) }
    }

    override fun onWarning(contentInfo: ProgramInfo, bsmPkgCategoryId: String) {
        listeners.forEach { it.onWarning(contentInfo, bsmPkgCategoryId) }
    }

    override fun onError(contentInfo: ProgramInfo, bsmPkgCategoryId: String) {
        listeners.forEach { it.onError(contentInfo, bsmPkgCategoryId) }
    }

    /**
     * After clearing, every event method does nothing until a listener is added again.
     */
    fun clearListeners() {
        listeners.clear()
    }

    fun addListener(logEventListener: AdTracker) {
        listeners.add(logEventListener)
    }

    /**
     * ArrayList.remove drops only the first entry that matches by equals, so a tracker added twice
     * still receives events after one removal; removing a tracker that is not in the list does
     * nothing.
     */
    fun removeListener(logEventListener: AdTracker) {
        listeners.remove(logEventListener)
    }

    companion object {
        private const val logTag = "yo"
    }
}
