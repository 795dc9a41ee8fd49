/*
 * Turns selected AdTracker callbacks into single integer codes for
 * LiTVSdkPlayer.OnStatusListener.onStatusChange and drops the callback arguments. Nine callbacks
 * map one-to-one onto the codes 0 through 8. Every other callback has an empty body, so it
 * produces no status.
 */
package com.normedex.sdk.analytics.player

import com.normedex.sdk.LiTVSdkPlayer

// Reports player state changes to the SDK status listener as numeric status codes.
class StatusListenerBridge : AdTracker() {
    /**
     * Null until assigned, and while null every callback is ignored through the safe call. It can
     * be replaced at any time, and the next event goes to the new listener.
     */
    var statusListener: LiTVSdkPlayer.OnStatusListener? = null

    override fun onStart(contentInfo: ProgramInfo) {
        statusListener?.onStatusChange(0)
    }

    override fun onPause(contentInfo: ProgramInfo) {
        statusListener?.onStatusChange(1)
    }

    override fun onSkip(contentInfo: ProgramInfo, position: Long) {
        statusListener?.onStatusChange(2)
    }

    /**
     * Only this positioned ad completion reports code 8; onAdComplete and content onComplete below
     * report nothing.
     */
    override fun onCompleteAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
        statusListener?.onStatusChange(8)
    }

    override fun onProgress(contentInfo: ProgramInfo, position: Long) {
        // Sent on every progress callback, so the status listener is called as often as progress
        // is reported, each time with the same code and no position.
        statusListener?.onStatusChange(4)
    }

    override fun onBuffer(contentInfo: ProgramInfo, time: Long) {
        statusListener?.onStatusChange(5)
    }

    override fun onResize(contentInfo: ProgramInfo, width: Int, height: Int) {
        statusListener?.onStatusChange(3)
    }

    override fun onQuality(contentInfo: ProgramInfo, fromBitrate: Int, toBitrate: Int) {
        statusListener?.onStatusChange(6)
    }

    override fun onResume(programInfo: ProgramInfo?) {
        statusListener?.onStatusChange(7)
    }

    /**
     * Ad progress and buffering send no code, unlike their content counterparts; each empty
     * override keeps its event from producing any status.
     */
    override fun onProgressAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {}
    override fun onBufferAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {}
    override fun onAdWarning(contentInfo: ProgramInfo, adInfo: AdInfo2, adErrorCode: String) {}
    override fun onAdError(contentInfo: ProgramInfo, adInfo: AdInfo2, adErrorCode: String) {}
    override fun onAdLoaded(contentInfo: ProgramInfo, adInfo: AdInfo2) {}
    override fun onAdFailed(contentInfo: ProgramInfo, adInfo: AdInfo2) {}
    override fun onAdImpression(contentInfo: ProgramInfo, adInfo: AdInfo2) {}
    override fun onAdPause(contentInfo: ProgramInfo, adInfo: AdInfo2) {}
    override fun onAdStart(contentInfo: ProgramInfo, adInfo: AdInfo2) {}
    override fun onAdComplete(contentInfo: ProgramInfo, adInfo: AdInfo2) {}
    override fun onAdSkip(contentInfo: ProgramInfo, adInfo: AdInfo2) {}
    override fun onSkipAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {}
    override fun onAdClick(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {}
    override fun stop() {}
    override fun reset() {}
    override fun onComplete(contentInfo: ProgramInfo, position: Long) {}
    override fun onSeek(contentInfo: ProgramInfo, fromSecond: Int, toSecond: Int) {}
    override fun onWarning(contentInfo: ProgramInfo, bsmPkgCategoryId: String) {}
    override fun onError(contentInfo: ProgramInfo, bsmPkgCategoryId: String) {}
}
