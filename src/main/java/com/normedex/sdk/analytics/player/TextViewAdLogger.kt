/*
 * Renders ad lifecycle callbacks as timestamped, numbered text lines appended to up to two
 * attached TextViews, and writes content-playback callbacks straight to the debug log. Each ad
 * callback picks a fixed tag and passes it with the AdInfo2 to printAppendStr, which numbers the
 * line, logs it under "AdFlow" and returns it for appending. The two views and the line counter
 * are the shared state: the setters attach views and clearViews detaches both. Each append is a
 * safe call, so a null view skips building its line, and with no views attached ad events produce
 * neither text nor log output.
 */
package com.normedex.sdk.analytics.player

import android.widget.TextView
import com.normedex.sdk.utils.Log
import java.text.SimpleDateFormat
import java.util.Locale

class TextViewAdLogger : AdTracker() {

    /**
     * Targets for ad lines. Either may be null, and then that view's line is not built at all.
     */
    private var primaryView: TextView? = null
    private var secondaryView: TextView? = null
    private var requestTag : String = "request"
    private var serveTag : String = "serve"
    private var impressionTag : String = "impression"
    private var noAdTag : String = "noAd"
    private var errorTag : String = "error"
    private var duplicateAdTag : String = "duplicateAd"
    private var schemaErrorTag : String = "schemaError"
    private var clickTag : String = "click"
    private var completeTag : String = "complete"
    private var imgClickTag : String = "imgClick"

    /**
     * Sequence number shared by both views. It rises once per built line, so one event with both
     * views set yields 000001 on the primary view and 000002 on the secondary.
     */
    private var count = 0
    /**
     * Formats only the time of day, so lines carry no date.
     */
    private var simpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.TAIWAN)

    // Builds a timestamped, sequence-numbered line for an ad event and logs it
    private fun printAppendStr(tag: String,
                                   adInfo: AdInfo2,
                               adErrorCode: String) : String {

        // Incremented before formatting, so the first line is numbered 000001. %06d pads to at
        // least six digits, e.g. 42 becomes 000042, and wider numbers keep all their digits.
        count++
        val builder = String.format("%06d", count)
        val now = simpleDateFormat.format(System.currentTimeMillis())
        // The error segment appears only for a non-empty code, and the two trailing newlines leave
        // a blank line between entries in the view, e.g. "14:03:05 <000007>, cdata = error ,
        // adInfo = ... , adErrorCode = X". adInfo is rendered through its toString.
        val log = "" + now + " <" + builder +">, cdata = "+ tag + " , adInfo = " + adInfo +
                (if (adErrorCode.isNotEmpty()) " , adErrorCode = " + adErrorCode else "") + "\n\n"
        // Logged once per built line, so the same event is logged twice when both views are set.
        Log.d("AdFlow", log)
        return log
    }

    /**
     * The tag written is fixed per callback, here completeTag. The position argument is not
     * written to the line.
     */
    override fun onBufferAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
        primaryView?.append(printAppendStr(adInfo = adInfo
            , tag = completeTag, adErrorCode = ""))
        secondaryView?.append(printAppendStr(adInfo = adInfo
            , tag = completeTag, adErrorCode = ""))
    }

    /**
     * After this, ad events neither append, log nor advance count until a setter attaches a view
     * again. Content callbacks still log.
     */
    fun clearViews() {
        primaryView = null
        secondaryView = null
    }

    fun getSecondaryView(): TextView? {
        return secondaryView
    }

    fun getPrimaryView(): TextView? {
        return primaryView
    }

    override fun onProgressAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
        primaryView?.append(printAppendStr(adInfo = adInfo
            , tag = clickTag, adErrorCode = ""))
        secondaryView?.append(printAppendStr(adInfo = adInfo
            , tag = clickTag, adErrorCode = ""))
    }

    /**
     * The incoming adErrorCode is not passed on, so warning lines carry no error segment.
     */
    override fun onAdWarning(contentInfo: ProgramInfo, adInfo: AdInfo2, adErrorCode: String) {
        primaryView?.append(printAppendStr(adInfo = adInfo
            , tag = noAdTag, adErrorCode = ""))
        secondaryView?.append(printAppendStr(adInfo = adInfo
            , tag = noAdTag, adErrorCode = ""))
    }

    override fun onCompleteAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
        primaryView?.append(printAppendStr(adInfo = adInfo
            , tag = impressionTag, adErrorCode = ""))
        secondaryView?.append(printAppendStr(adInfo = adInfo
            , tag = impressionTag, adErrorCode = ""))
    }

    /**
     * Ad skip, click, impression, load and failure callbacks are ignored and produce no line.
     */
    override fun onSkipAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {

    }

    override fun onAdClick(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {

    }

    override fun onAdStart(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        primaryView?.append(printAppendStr(adInfo = adInfo
            , tag = duplicateAdTag, adErrorCode = ""))
        secondaryView?.append(printAppendStr(adInfo = adInfo
            , tag = duplicateAdTag, adErrorCode = ""))
    }

    override fun onAdPause(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        primaryView?.append(printAppendStr(adInfo = adInfo
            , tag = requestTag, adErrorCode = ""))
        secondaryView?.append(printAppendStr(adInfo = adInfo
            , tag = requestTag, adErrorCode = ""))
    }

    override fun onAdComplete(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        primaryView?.append(printAppendStr(adInfo = adInfo
            , tag = serveTag, adErrorCode = ""))
        secondaryView?.append(printAppendStr(adInfo = adInfo
            , tag = serveTag, adErrorCode = ""))
    }

    /**
     * Content callbacks bypass the views and count. Each logs one message with ProgramInfo's text,
     * at error level for onQuality and onResume.
     */
    override fun onSkip(contentInfo: ProgramInfo, position: Long) {
        Log.d("AdFlow", "onContentPrepared $contentInfo")
    }

    override fun onAdImpression(contentInfo: ProgramInfo, adInfo: AdInfo2) {

    }

    /**
     * The only ad callback that passes its error code through to the line.
     */
    override fun onAdError(contentInfo: ProgramInfo, adInfo: AdInfo2, adErrorCode: String) {
        primaryView?.append(printAppendStr(adInfo = adInfo
            , tag = errorTag, adErrorCode = adErrorCode))
        secondaryView?.append(printAppendStr(adInfo = adInfo
            , tag = errorTag, adErrorCode = adErrorCode))
    }

    override fun onBuffer(contentInfo: ProgramInfo, position: Long) {
        Log.d("AdFlow", "onContentBufferingStop $contentInfo")
    }

    override fun onComplete(contentInfo: ProgramInfo, position: Long) {
        Log.d("AdFlow", "onContentPause $contentInfo")
    }

    override fun onAdSkip(contentInfo: ProgramInfo, adInfo: AdInfo2) {
        primaryView?.append(printAppendStr(adInfo = adInfo
            , tag = imgClickTag, adErrorCode = ""))
        secondaryView?.append(printAppendStr(adInfo = adInfo
            , tag = imgClickTag, adErrorCode = ""))
    }

    override fun onProgress(contentInfo: ProgramInfo, position: Long) {
        Log.d("AdFlow", "onContentBufferingStart $contentInfo")
    }

    override fun onSeek(contentInfo: ProgramInfo, value1: Int, value2: Int) {
        Log.d("AdFlow", "onContentInterrupt $contentInfo")
    }

    override fun onQuality(contentInfo: ProgramInfo, what:Int, extra:Int) {
        Log.e("AdFlow", "onContentError $contentInfo, what = $what, extra = $extra")
    }

    override fun onResize(contentInfo: ProgramInfo, value1: Int, value2: Int) {
        Log.d("AdFlow", "onContentCompleted $contentInfo")
    }

    override fun onPause(contentInfo: ProgramInfo) {
        Log.d("AdFlow", "onContentLoading $contentInfo")
    }

    /**
     * contentInfo is nullable here, and the string template prints null rather than failing.
     */
    override fun onResume(contentInfo: ProgramInfo?) {
        Log.e("AdFlow", "onFlowError $contentInfo")
    }

    override fun onStart(contentInfo: ProgramInfo) {
        Log.d("AdFlow", "onContentFlowLoading $contentInfo")
    }

    /**
     * reset and stop leave the views and count untouched.
     */
    override fun reset() {

    }

    override fun stop() {

    }

    override fun onWarning(contentInfo: ProgramInfo, bsmPkgCategoryId: String) {

    }

    override fun onError(contentInfo: ProgramInfo, bsmPkgCategoryId: String) {

    }

    /**
     * Replaces the primary target. Passing null detaches it, as clearViews does for both views.
     */
    fun setPrimaryView(primaryView: TextView?) {
        this.primaryView = primaryView
    }

    fun setSecondaryView(secondaryView: TextView?) {
        this.secondaryView = secondaryView
    }

    override fun onAdLoaded(contentInfo: ProgramInfo, adInfo: AdInfo2) {

    }

    override fun onAdFailed(contentInfo: ProgramInfo, adInfo: AdInfo2) {

    }

}
