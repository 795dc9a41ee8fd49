/*
 * Hosts an in-stream video ad inside a ConstraintLayout and relays the ad's events and the
 * player's gestures to the caller. showInStreamAd reads the saved bitrate from the M3U8 parser and
 * asks InstreamAd.AdFactory for an ad. It then attaches the flow session, pushes the stored
 * decoder value and starts the ad, translating each ad event into a LiAdsEventListener call.
 * onViewAdded reacts to children as they arrive: a MultiPlayer gets the gesture handler attached
 * to this container, while a WebView is stretched to fill the container, brought to front and gets
 * the handler attached to itself. Layout, window focus, visibility and decoder changes are
 * forwarded to whichever ad is currently held.
 */
package com.normedex.sdk

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.normedex.lib.player.MultiPlayer
import com.normedex.lib.player.util.M3U8Parser
import com.normedex.sdk.liad3.AdDataHolder
import com.normedex.sdk.liad3.LiAdsEventListener
import com.normedex.sdk.liad3.StringResolver
import com.normedex.sdk.liad3.instream.InstreamAd
import com.normedex.sdk.liad3.obj.AdObject2
import com.normedex.sdk.utils.Log
import java.util.ArrayList

class PlayerAdContainerView : ConstraintLayout {
    companion object {
        private val TAG = PlayerAdContainerView::class.simpleName
    }

    /**
     * The most recent WebView child seen by onViewAdded; it is cleared only when that same view is
     * removed.
     */
    private var webView: WebView? = null
    private var gestureHandler: SeekGestureController? = null ///< Handler for seek gestures
    private var gestureListener: SeekGestureController.SeekListener? = null ///< Main gesture listener reference
    private var inStreamAd: InstreamAd? = null ///< Current in-stream ad instance
    /**
     * Replaced on every showInStreamAd call that gets past the started-ad check, even when the
     * factory then returns no ad; release sets it to null, after which ad callbacks reach no one.
     */
    private var videoAdEventListener: LiAdsEventListener? = null

    /**
     * Starts with an empty source until setM3U8Parser replaces it; only its saved bitrate is read,
     * once per showInStreamAd.
     */
    private var m3u8Parser = M3U8Parser("")
    /**
     * Stays -1 until setPlayerDecoder runs, so an ad created before that receives -1 through
     * onTimeUpdate.
     */
    private var playerDecoder = -1

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Children inflated here pass through onViewAdded, but no gesture handler is set yet, so
        // the attach calls there are skipped.
        inflate(context, R.layout.litv_widget_ad_container_view, this)
    }

    override fun addView(child: View?) {
        super.addView(child)
        // A null child throws at the `!!`; the exact class check is false for WebView subclasses
        // and only feeds the log line.
        val isWebViewType = child!!.javaClass == WebView::class.java
        Log.d(TAG, " addView $child, $isWebViewType")
    }

    override fun addView(child: View?, index: Int) {
        super.addView(child, index)
        Log.d(TAG, " addView $child, index = $index")
    }

    /**
     * With no ad held this returns false; otherwise it reflects the held ad's started flag.
     */
    fun isPlayingAd(): Boolean {
        inStreamAd?.let {
            return it.isStarted
        }
        return false
    }

    /**
     * Both are only read in onViewAdded, so they must be set before the player or WebView is
     * added, or no gesture attachment happens for that child.
     */
    fun setAdGestureHandlers(adGestureHandler: SeekGestureController, adGestureListener: SeekGestureController.SeekListener) {
        gestureHandler = adGestureHandler
        gestureListener = adGestureListener
    }

    fun showInStreamAd(flowSession: AdDataHolder, adObjectDTO: AdObject2, companionAdSlotList: ArrayList<CompanionAdSlot>, onVideoAdEventListener: LiAdsEventListener) {
        Log.d(TAG, " showInStreamAd = $adObjectDTO, $inStreamAd?.isPlayingAd")
        inStreamAd?.let {
            if (it.isStarted) {
                // A started ad is left untouched: the new request is reported as ignored, and the
                // stored listener is not replaced.
                onVideoAdEventListener.onInStreamAdPlayingIgnoreRequest(adObjectDTO)
                return
            }
        }
        // This runs only after the started case has returned above, so any ad still held here
        // has not started and is disposed before it is replaced.
        if (inStreamAd != null) {
            inStreamAd?.dispose()
        }

        // The same bitrate goes both to the factory and to onPositionChanged on the new ad.
        val currentBitrate = m3u8Parser.getSavedBitrate(context)
        videoAdEventListener = onVideoAdEventListener

        inStreamAd = InstreamAd.AdFactory.createAd(adObjectDTO, this, companionAdSlotList, currentBitrate, PicsUrlResolver())
        val instreamAd = inStreamAd
        // When the factory yields no ad, the method only logs and returns; inStreamAd stays null.
        if (instreamAd == null) {
            Log.d(TAG, " createLiAdsInStreamAd is null ")
            return
        }
        // Session, decoder value and bitrate are handed to the ad before start is called.
        instreamAd.attachFlowSession(flowSession)
        instreamAd.onTimeUpdate(playerDecoder)
        instreamAd.onPositionChanged(currentBitrate)
        // The callbacks capture the local non-null instreamAd, so dispose below targets this ad
        // even after the field has been cleared or replaced.
        instreamAd.start(object : InstreamAd.AdEventListener {
            override fun onAdLoaded(adObjectDTO: AdObject2) {
                videoAdEventListener?.onAdCompleted(adObjectDTO)
            }

            // removeAllViews runs first, so onViewRemoved clears webView. Nulling the field makes
            // isPlayingAd false and stops a later showInStreamAd from disposing this ad a second
            // time.
            override fun onAdCompleted(adObjectDTO: AdObject2) {
                Log.d(TAG, " instreamAd onCompleted")
                removeAllViews()
                inStreamAd = null
                instreamAd.dispose()
                videoAdEventListener?.onInStreamAdCompleted(adObjectDTO)
                gestureHandler?.clearTouchListener()
                gestureHandler?.consumeTouch = false
            }

            override fun onAdError(s: String, msg: String, adObjectDTO: AdObject2) {
                Log.d(TAG, " instreamAd onNoAd")
                videoAdEventListener?.onInStreamNoAd(s, msg, adObjectDTO)
            }

            // Same teardown as completion, but it is reported to the listener as a skip.
            override fun onAdClicked(adObjectDTO: AdObject2) {
                removeAllViews()
                inStreamAd = null
                instreamAd.dispose()
                videoAdEventListener?.onInStreamAdSkip(adObjectDTO)
                gestureHandler?.clearTouchListener()
                gestureHandler?.consumeTouch = false
            }

            override fun onAdProgress(adObjectDTO: AdObject2, duration: Long) {
                Log.d(TAG, " instreamAd onImpression")
                videoAdEventListener?.onInStreamAdStart(adObjectDTO, duration)
            }

            override fun onAdStarted() {
                Log.d(TAG, " instreamAd onPauseContentVideo")
                videoAdEventListener?.onPauseContentVideo()
            }

            override fun onAdDismissed(adObjectDTO: AdObject2) {
                videoAdEventListener?.onAdFailed(adObjectDTO)
            }

            override fun onAdLoadError(s: String, msg: String, adObjectDTO: AdObject2) {
                Log.d(TAG, " instreamAd onError")
                videoAdEventListener?.onInStreamAdError(s, msg, adObjectDTO)
            }

            override fun onAdRequested(adObjectDTO: AdObject2) {
                Log.d(TAG, " instreamAd onRequest")
                videoAdEventListener?.addAdObject(adObjectDTO)
            }

            override fun onSkipped(adObjectDTO: AdObject2) {
                Log.d(TAG, " instreamAd onServe")
                videoAdEventListener?.onInStreamAdDuplicate(adObjectDTO)
            }
        })
    }

    fun setAdVisible(visible: Boolean) {

    }

    /**
     * Gesture state is reset through resetAdState before the handler reference is dropped, since
     * the handler is no longer reachable once it is null.
     */
    fun release() {
        resetAdState()
        gestureHandler = null
        gestureListener = null
        videoAdEventListener = null
        inStreamAd?.dispose()
    }

    fun resumeAd() {
        inStreamAd?.onShown()
    }

    /**
     * Calls startAd on the held ad, then sets the WebView to zero size, constrained to the parent
     * on all four sides. The params are not reassigned here, unlike in onViewAdded.
     */
    fun releaseAdView() {
        inStreamAd?.startAd()
        webView?.let {
            if (it.layoutParams != null) {
                // Within this subclass, LayoutParams is ConstraintLayout.LayoutParams, the only
                // type with these constraint fields; a WebView with any other params type is left
                // as is.
                if (it.layoutParams is LayoutParams) {
                    try {
                        it.layoutParams.width = 0
                        it.layoutParams.height = 0
                        (it.layoutParams as LayoutParams).leftToLeft = 0
                        (it.layoutParams as LayoutParams).topToTop = 0
                        (it.layoutParams as LayoutParams).rightToRight = 0
                        (it.layoutParams as LayoutParams).bottomToBottom = 0
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Leaves the ad reference in place; it only clears the background, disposes the ad and resets
     * the gesture handler.
     */
    fun resetAdState() {
        this.setBackgroundColor(Color.TRANSPARENT)
        inStreamAd?.dispose()

        gestureHandler?.clearTouchListener()
        gestureHandler?.detach()
        gestureHandler?.consumeTouch = false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The ad is notified only when the bounds actually changed, so it always sees changed =
        // true.
        if (changed) {
            Log.d(TAG, " onLayout ")
            inStreamAd?.onLayoutChange(changed, left, top, right, bottom)
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)

        Log.d(TAG, " onViewAdded $child")

        if (child is MultiPlayer) {
            // Over the player, the handler consumes touches; a WebView child sets this back to
            // false below.
            gestureHandler?.consumeTouch = true
            // For the player, the gesture handler is attached to this container
            Log.d(TAG, " finded multiPlayer !!, adGestureHandler = $gestureHandler")
            Log.d(TAG, " finded multiPlayer !!, adGestureListener = $gestureListener")
            // Attachment needs both the listener and the handler; if either is missing, nothing is
            // attached.
            gestureListener?.let { listener ->
                gestureHandler?.attach(this, MultiPlayerGestureForwarder(listener))
            }
        }
        if (child is WebView) {
            webView = child
            Log.d(TAG, " detect IMA SDK web view mWebView = $webView")
            webView?.let {
                Log.d(TAG, " detect IMA SDK web view mWebView.layoutParams = ${it.layoutParams}")
                if (it.layoutParams != null) {
                    if (it.layoutParams is LayoutParams) {
                        try {
                            // A size of 0 is MATCH_CONSTRAINT; with all four sides tied to parent
                            // id 0, the WebView fills the container.
                            it.layoutParams.width = 0
                            it.layoutParams.height = 0
                            (it.layoutParams as LayoutParams).leftToLeft = 0
                            (it.layoutParams as LayoutParams).topToTop = 0
                            (it.layoutParams as LayoutParams).rightToRight = 0
                            (it.layoutParams as LayoutParams).bottomToBottom = 0
                            // Reassigning the same params object requests a new layout so the
                            // edited constraints take effect.
                            it.layoutParams = it.layoutParams
                            Log.d(TAG, " detect IMA SDK web view mWebView setLayoutParams finish")
                            it.invalidate()
                            Log.d(TAG, " detect IMA SDK web view mWebView.invalidate")
                            // Moving the WebView last in the child order draws it above the player
                            // and lets it receive touches first.
                            this.bringChildToFront(it)
                            Log.d(TAG, " detect IMA SDK web view bringChildToFront")
                            this.invalidate()
                            Log.d(TAG, " detect IMA SDK web view invalidate")
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            gestureHandler?.consumeTouch = false
            Log.d(TAG, " finded webview !!, ${gestureHandler}")
            // For the IMA web view, the gesture handler is attached to the added view
            gestureListener?.let { listener ->
                Log.d(TAG, " adGestureHandler, set view = $child, adGestureHandler = $gestureHandler")
                gestureHandler?.attach(child, WebViewGestureForwarder(listener))
            }
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // Only the tracked WebView clears the reference; removing any other child leaves it
        // intact.
        if (child == webView) {
            webView = null
        }
        Log.d(TAG, " onViewRemoved $child")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.d(TAG, " onWindowFocusChanged ($hasFocus), $inStreamAd")
        // Window focus is passed to the ad as its foreground state.
        inStreamAd?.setForegroundState(hasFocus)
    }

    fun setIsVisibleToUser(isVisibleToUser: Boolean) {
        inStreamAd?.setLayoutVisible(isVisibleToUser)
    }

    fun setM3U8Parser(m3U8Parser: M3U8Parser) {
        this.m3u8Parser = m3U8Parser
    }

    fun setPlayerDecoder(decoder: Int) {
        playerDecoder = decoder
        // Stored for ads created later and pushed at once to the current ad, if there is one.
        inStreamAd?.onTimeUpdate(decoder)
    }

    /**
     * Turns a file name into a full URL through the AppConfig singleton; it is handed to every ad
     * the factory creates.
     */
    private class PicsUrlResolver : StringResolver {
        override fun resolve(fileName: String): String {
            return AppConfig.getInstance().resolveUrl(fileName)
        }
    }

    /**
     * Forwards only volume, brightness and slide-finished events to the wrapped listener and drops
     * the rest.
     */
    private class MultiPlayerGestureForwarder(
        private val listener: SeekGestureController.SeekListener
    ) : SeekGestureController.SeekListener {
        override fun onVolumeChange(volume: Int) = listener.onVolumeChange(volume)

        override fun onBrightnessChange(brightness: Int) = listener.onBrightnessChange(brightness)

        override fun onSlideFinished(direction: Boolean, rightSide: Boolean) = listener.onSlideFinished(direction, rightSide)

        // Progress, drag and seek events are not forwarded
        override fun onProgressChanged(forward: Boolean, percent: Long) {}
        override fun onTouchClick(deltaX: Float, deltaY: Float) {}
        override fun onSeekTo(percent: Long) {}
    }

    /**
     * Forwards the same three events as MultiPlayerGestureForwarder; it is kept as a separate type
     * for the WebView attachment.
     */
    private class WebViewGestureForwarder(
        private val listener: SeekGestureController.SeekListener
    ) : SeekGestureController.SeekListener {
        override fun onVolumeChange(volume: Int) = listener.onVolumeChange(volume)

        override fun onBrightnessChange(brightness: Int) = listener.onBrightnessChange(brightness)

        override fun onSlideFinished(direction: Boolean, rightSide: Boolean) = listener.onSlideFinished(direction, rightSide)

        override fun onProgressChanged(forward: Boolean, percent: Long) {}
        override fun onTouchClick(deltaX: Float, deltaY: Float) {}
        override fun onSeekTo(percent: Long) {}
    }
}
