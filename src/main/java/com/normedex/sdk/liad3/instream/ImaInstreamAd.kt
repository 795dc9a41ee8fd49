/*
 * Plays one IMA video ad inside a ConstraintLayout by giving the IMA SDK a custom VideoAdPlayer
 * that drives a MultiPlayer view. startAd builds the player, the ad display container and the ads
 * loader. It then registers the views around the container as friendly obstructions and sends the
 * ad tag request. The loader's callback yields an AdsManager, whose LOADED event either starts the
 * ad or, when the ad repeats the last recorded one, reports it completed at once. IMA then drives
 * loadAd, playAd, pauseAd and stopAd, and the MultiPlayer listeners report progress, completion
 * and errors back through the IMA callbacks kept in adCallbacks. The isDestroyed flag, set by
 * releaseViews, makes most later calls and events return early, and lastPosition lets a
 * re-prepared player resume where it was.
 */
package com.normedex.sdk.liad3.instream

import ad.checker.AdChecker
import android.content.Context
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.normedex.lib.player.MultiPlayer
import com.normedex.sdk.liad3.obj.AdObject2
import com.normedex.sdk.utils.DeviceStore
import com.normedex.sdk.utils.Log

/**
 * The constructor bitrate feeds the rendering settings, and companionAdSlotList is kept as
 * companionSlots and attached to the display container in startAd.
 */
class ImaInstreamAd(
        adObjectDTO: AdObject2,
        adContainer: ConstraintLayout,
        companionAdSlotList: ArrayList<CompanionAdSlot>,
        private val bitrate: Int
) : InstreamAd(adObjectDTO, adContainer) {

    companion object {

        /**
         * Falls back to "ISK" when the class has no simple name.
         */
        private val TAG: String = ImaInstreamAd::class.simpleName ?: "ISK"

        /**
         * Private event codes that dispatchAdEventWithProgress maps to IMA player callbacks; STOP
         * and RELEASE are only logged there.
         */
        private const val EVENT_LOADED = 0
        private const val EVENT_PLAY = 1
        private const val EVENT_PAUSE = 2
        private const val EVENT_STOP = 3
        private const val EVENT_RELEASE = 4
        private const val EVENT_END = 5
        private const val EVENT_PROGRESS = 6
        private const val EVENT_VOLUME_CHANGE = 7
        private const val EVENT_ERROR = 8

        /**
         * Left and right channel volume given to the player in loadAd.
         */
        private const val DEFAULT_SCALE = 0.5F

    }


    /**
     * Created in startAd; registerFriendlyObstructions adds views to it and releaseViews destroys
     * it.
     */
    private lateinit var adDisplayContainer: AdDisplayContainer
    /**
     * Set in startAd and cleared in releaseViews.
     */
    private var adsLoader: AdsLoader? = null
    /**
     * Null until the AdsLoadedListener receives the manager, and null again after releaseViews.
     */
    private var adsManager: AdsManager? = null

    /**
     * Built on first access from the constructor bitrate; startAd touches it before the request,
     * and onPositionChanged may overwrite its bitrate.
     */
    private val renderingSettingsLazy: AdsRenderingSettings by lazy {

        buildRenderingSettings(bitrate)
    }

    /**
     * Last position recorded by the position listener; onPrepared seeks back to it, and loadAd
     * resets it to 0 for each new ad.
     */
    private var lastPosition = 0L

    /**
     * Set only in releaseViews and never cleared, so one instance serves a single ad lifecycle.
     */
    private var isDestroyed = false

    /**
     * Created by initPlayer; several methods check isInitialized and return or defer while it does
     * not exist yet.
     */
    private lateinit var multiPlayer: MultiPlayer
    private lateinit var videoAdPlayer: VideoAdPlayer
    /**
     * Set in loadAd; getAdProgress and the player listeners read it, and dispatching is skipped
     * while it is null.
     */
    private var adMediaInfo:AdMediaInfo? = null
    private var adPodInfo:AdPodInfo? = null


    private var companionSlots =companionAdSlotList

    /**
     * A bitrate of zero or less leaves IMA's own choice in place, and the MIME list restricts the
     * media files IMA may pick to HLS playlists and MP4.
     */
    private fun buildRenderingSettings(bitrateKbps: Int): AdsRenderingSettings {

        val adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings()
        if (bitrateKbps > 0) {
            Log.d(TAG, " set bitrate $bitrateKbps")
            adsRenderingSettings.bitrateKbps = bitrateKbps
        }

        adsRenderingSettings.mimeTypes = ArrayList<String>().also {
            it.add("application/x-mpegURL")
            it.add("video/mp4")
        }

        return adsRenderingSettings
    }

    /**
     * Reading the lazy property builds the settings if needed, so this value replaces the
     * constructor bitrate as given.
     */
    override fun onPositionChanged(i: Int) {

        renderingSettingsLazy?.bitrateKbps = i
    }

    override fun onTimeUpdate(i:Int) {

        // Stored before the guards so that a value received before the player exists still takes
        // effect: initPlayer applies adIndex through setDecoder when it is not -1.
        adIndex = i

        if (isDestroyed) {

            return
        }



        if (!(::multiPlayer.isInitialized)) {

            return
        }

        Log.verbose(TAG," setDecoder = $i, player = $multiPlayer")

        multiPlayer?.setDecoder(i)



    }

    /**
     * Sets the flag first so that late IMA events return early. It then tears down the manager
     * with its listeners, the loader listener, the display container, the container's views and
     * finally the player.
     */
    override fun releaseViews() {

        isDestroyed = true

        adsManager?.removeAdErrorListener(adErrorListener)
        adsManager?.removeAdEventListener(adEventListener)
        adsManager?.destroy()
        adsManager = null

        Log.d(TAG," destroyAdsManager() mAdsManager destroy ")

        adsLoader?.removeAdsLoadedListener(adsLoadedListener)
        adsLoader = null

        adDisplayContainer.destroy()


        adContainer.removeAllViews()
        // If no player was ever created, there is nothing to stop and teardown ends here.
        if (!(::multiPlayer.isInitialized)) {

            return
        }

        adContainer.removeView(multiPlayer)
        // The listeners are cleared before stopPlayback and release, so nothing the player reports
        // during teardown reaches this object.
        multiPlayer.apply {

            setOnPositionChangeListener(null)
            setOnPreparedListener(null)
            setOnErrorListener(null)
            setOnCompletionListener(null)
            stopPlayback()
            release()
        }



    }



    /**
     * Receives the AdsManager created for the request sent in requestAds.
     */
    private val adsLoadedListener = AdsLoader.AdsLoadedListener {
        adsManagerLoadedEvent ->

        adsManager = adsManagerLoadedEvent.adsManager
        Log.trace(TAG," onAdsManagerLoaded mAdsManager = $adsManager")

        // Removing before adding keeps each listener registered at most once on the manager.
        adsManager?.removeAdErrorListener(adErrorListener)
        adsManager?.removeAdEventListener(adEventListener)
        adsManager?.addAdErrorListener(adErrorListener)
        adsManager?.addAdEventListener(adEventListener)



        // init applies the rendering settings; the manager is started only later, on its LOADED
        // event.
        adsManager?.init(renderingSettingsLazy)

    }

    /**
     * Registered on both the loader and the manager, so request failures and playback failures
     * both land here.
     */
    private val adErrorListener = AdErrorEvent.AdErrorListener {
        adErrorEvent ->

        val error = adErrorEvent.error
        Log.d(TAG," onAdError : code = ${error.errorCode}, errorType = ${error.errorType}")
        isStarted = false

        // The ad is torn down before the listener is notified, so the instance cannot play again
        // after an error.
        releaseViews()

        // Example: VAST_EMPTY_RESPONSE goes to onAdError with its numeric code as a string and the
        // enum name; every other code goes to onAdLoadError in the same form.
        when (error.errorCode) {

            AdError.AdErrorCode.VAST_ASSET_NOT_FOUND,
            AdError.AdErrorCode.VAST_EMPTY_RESPONSE,
            AdError.AdErrorCode.UNKNOWN_AD_RESPONSE -> {

                eventListener?.onAdError(error.errorCode.errorNumber.toString(),
                        error.errorCode.name,
                        adObjectDTO)
            }

            else -> {

                eventListener?.onAdLoadError(error.errorCode.errorNumber.toString(),
                        error.errorCode.name,
                        adObjectDTO)
            }
        }





    }

    /**
     * After releaseViews the event is dropped; the manager is destroyed if one is still held.
     */
    private val adEventListener = AdEvent.AdEventListener {
        adEvent ->

        if (isDestroyed) {

            adsManager?.destroy()
            return@AdEventListener
        }

        when(adEvent.type) {

            AdEvent.AdEventType.LOADED -> {

                // for duplicate

                val ad = adEvent.ad
                // Example: adId "123" and creativeId "456" give the key "123##456", the form
                // compared with the session tags.
                val adIdMergeCreativeId = "${ad.adId}##${ad.creativeId}"



                // An exception in the duplicate check is swallowed, and the ad is then started as
                // usual.
                try {


                    // A null or empty tag list skips the comparison and the ad starts.
                    val adIdsList = flowSession?.tags
                    val checkDuplicateAdReturnMessage =
                        AdChecker.checkDuplicateAd(adIdMergeCreativeId, adIdsList)
                    com.normedex.lib.utils.Log.info(TAG, checkDuplicateAdReturnMessage)


                    // the same ad as the last impression is treated as completed
                    if (adIdsList != null && adIdsList.isNotEmpty()) {
                        // Only the last tag is compared, ignoring case. With tags ["a##1",
                        // "123##456"], the ad "123##456" is reported completed and never started;
                        // with ["123##456", "b##2"], it plays.
                        if (adIdsList[adIdsList.size - 1].equals(
                                adIdMergeCreativeId,
                                true
                            )
                        ) {

                            com.normedex.lib.utils.Log.info(TAG, " LOADED but duplicated $adIdMergeCreativeId")
                            isStarted = false
                            eventListener?.onAdCompleted(adObjectDTO)

                            // Clearing the IMA callbacks makes any later player event stop in
                            // dispatchAdEventWithProgress.
                            adCallbacks.clear()

                            return@AdEventListener
                        }
                    }


                } catch (e: Exception) {

                }






                Log.info(TAG, " LOADED, adIdMergeCreativeId = $adIdMergeCreativeId")

                // Starting the manager leads IMA to call loadAd and playAd on the VideoAdPlayer
                // below.
                adsManager?.start()



                eventListener?.onAdRequested(adObjectDTO)
            }




            AdEvent.AdEventType.STARTED -> {

                Log.info(TAG, " STARTED")

                // Reports the player's duration to the listener when IMA says the ad started.
                eventListener?.onAdProgress(adObjectDTO,multiPlayer.getDuration())
            }



            // Ends the flow: the listener hears completion and the IMA callbacks are dropped.
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {

                Log.info(TAG, " ALL_ADS_COMPLETED")

                isStarted = false

                eventListener?.onAdCompleted(adObjectDTO)

                adCallbacks.clear()
            }





            AdEvent.AdEventType.AD_BREAK_READY -> {

                Log.info(TAG, " AD_BREAK_READY")
            }


            AdEvent.AdEventType.CLICKED -> {

                Log.info(TAG, " CLICKED ")

                // A click is forwarded through onAdLoaded.
                eventListener?.onAdLoaded(adObjectDTO)
            }



            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> {

                Log.info(TAG, " AD_BREAK_FETCH_ERROR")
            }

            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {

                // IMA's request to pause the content is what reports the ad as started to the
                // listener.
                eventListener?.onAdStarted()

                Log.info(TAG, " CONTENT_PAUSE_REQUESTED ")
            }

            AdEvent.AdEventType.RESUMED -> {

                Log.info(TAG, " RESUMED")
            }

            AdEvent.AdEventType.PAUSED -> {

                Log.info(TAG, " PAUSED")
            }



            AdEvent.AdEventType.SKIPPED -> {

                Log.info(TAG, " SKIPPED")
            }




            AdEvent.AdEventType.AD_BREAK_ENDED -> {

                Log.info(TAG, " AD_BREAK_ENDED")
            }



            AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED -> {

                Log.info(TAG, " SKIPPABLE_STATE_CHANGED")
            }


            AdEvent.AdEventType.COMPLETED -> {

                Log.info(TAG, " COMPLETED")
            }

            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {

                Log.info(TAG, " CONTENT_RESUME_REQUESTED ")
            }


            AdEvent.AdEventType.FIRST_QUARTILE -> {

                Log.info(TAG, " FIRST_QUARTILE")
            }
            AdEvent.AdEventType.MIDPOINT -> {

                Log.info(TAG, " MIDPOINT")
            }


            AdEvent.AdEventType.THIRD_QUARTILE -> {

            Log.info(TAG, " THIRD_QUARTILE")
            }


            AdEvent.AdEventType.CUEPOINTS_CHANGED -> {

                Log.info(TAG, " CUEPOINTS_CHANGED")
            }
            // Progress events arrive often and are not logged.
            AdEvent.AdEventType.AD_PROGRESS -> {

            }


            AdEvent.AdEventType.TAPPED -> {

                Log.info(TAG, " TAPPED")
            }

            AdEvent.AdEventType.AD_PERIOD_ENDED -> {

                Log.info(TAG, " AD_PERIOD_ENDED")
            }

            AdEvent.AdEventType.ICON_TAPPED -> {

                Log.info(TAG, " ICON_TAPPED")
            }


            AdEvent.AdEventType.AD_PERIOD_STARTED -> {

                Log.info(TAG, " AD_PERIOD_STARTED")
            }

            AdEvent.AdEventType.AD_BREAK_STARTED -> {

                Log.info(TAG, " AD_BREAK_STARTED")
            }


            AdEvent.AdEventType.AD_BUFFERING -> {

                Log.trace(TAG, "AD_BUFFERING")

            }


            else -> {
                Log.info(TAG, " adEvent.type is else case")

            }




        }
    }

    /**
     * IMA's player callbacks, added and removed through the VideoAdPlayer; each dispatched event
     * goes to all of them in order.
     */
    private val adCallbacks = ArrayList<VideoAdPlayer.VideoAdPlayerCallback>()

    override fun onLayoutSizeChange() {

    }


    override fun onAdImageReady(url1: String?, view: View?) {

    }

    override fun onShown() {

        if (isDestroyed) {

            return
        }
        // Pushes the current media volume to IMA once the ad is shown; nothing is sent before
        // loadAd sets adMediaInfo.
        dispatchAdEvent(EVENT_VOLUME_CHANGE, adMediaInfo)
    }

    private fun dispatchAdEvent(eventIndex: Int, info: AdMediaInfo?) {

        dispatchAdEventWithProgress(eventIndex, info, null)
    }

    /**
     * Returns early without media info or callbacks. Because forEach is inline, the return in
     * EVENT_PROGRESS leaves this whole method, not just one callback.
     */
    private fun dispatchAdEventWithProgress(eventIndex: Int, info: AdMediaInfo?, progress: VideoProgressUpdate?) {

        if (info == null) {

            return
        }

        if (adCallbacks.isEmpty()) {

            return
        }

        adCallbacks.forEach { callback ->

            when(eventIndex) {

                // A loaded ad is followed at once by the current volume, so IMA has a starting
                // level.
                EVENT_LOADED -> {

                    callback.onLoaded(info)
                    val volumeReceived = getPlayerVolume()
                    Log.trace(TAG," onAdEventReceive AD_EVENT_LOADED ，get player volume = $volumeReceived")
                    callback.onVolumeChanged(info, volumeReceived)
                }


                EVENT_PLAY -> {

                    callback.onPlay(info)
                    Log.trace(TAG," onAdEventReceive AD_EVENT_PLAY ")
                }


                EVENT_PAUSE -> {

                    callback.onPause(info)
                    Log.trace(TAG," onAdEventReceive AD_EVENT_PAUSE ")
                }


                // Stop and release have no IMA callback here and are only logged.
                EVENT_STOP -> {
                    Log.trace(TAG," onAdEventReceive AD_EVENT_STOP ")
                }


                EVENT_RELEASE -> {

                    Log.trace(TAG," onAdEventReceive AD_EVENT_RELEASE ")
                }

                EVENT_END -> {

                    Log.trace(TAG," onAdEventReceive AD_EVENT_END ")
                    callback.onEnded(info)
                }




                EVENT_PROGRESS -> {
                    if (progress == null) {
                        return
                    }
                    callback.onAdProgress(info, progress)
                }

                // Volume is the 0 to 100 percentage from getPlayerVolume.
                EVENT_VOLUME_CHANGE -> {

                    val volumeReceived = getPlayerVolume()
                    Log.trace(TAG," onAdEventReceive AD_EVENT_VOLUME_PROGRESS_CHANGE ，get player volume = $volumeReceived")
                    callback.onVolumeChanged(info, volumeReceived)

                }


                EVENT_ERROR -> {
                    callback.onError(info)
                    Log.trace(TAG," onAdEventReceive AD_EVENT_ERROR ，adMediaInfo = ${info.url}")
                }
            }
        }




    }

    /**
     * Resuming restarts both the manager and the player; pausing goes only to the manager, and the
     * player is paused through pauseAd.
     */
    override fun setPlaying(playing: Boolean) {

        if (!(::multiPlayer.isInitialized)) {

            return
        }

        if (isDestroyed) {

            return
        }

        if (playing) {

            adsManager?.resume()
            multiPlayer.start2()
        }else{

            adsManager?.pause()
        }
    }




    /**
     * Restores the player layout after the ad. Without a player it only sets isCompleted, and the
     * prepared listener in initPlayer later calls this method again.
     */
    override fun onAdFinished() {

        if (!(::multiPlayer.isInitialized)) {

            isCompleted = true
            return
        }


        // Sets the device aspect ratio now. After the next layout pass, it reapplies the player's
        // own current ratio 200 ms later; the layout listener removes itself, so this runs once.
        multiPlayer.setAspectRatio(DeviceStore.getInstance().getAspectRatio())

        multiPlayer.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {

                Log.info(TAG," resetAspectRatio onGlobalLayout ")
                multiPlayer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                adContainer.postDelayed({

                    multiPlayer.setAspectRatio(multiPlayer.getCurrentAspectRatio())
                }, 200)

            }

        })


        // Every player layer is sized to fill the container.
        multiPlayer.setAllPlayerLayoutParams(
                RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Registers the views around the ad container as video-controls friendly obstructions, so IMA
     * does not count them as covering the ad. If the container's parent is not a ViewGroup, the
     * cast throws and nothing is registered.
     */
    private fun registerFriendlyObstructions(adView: ViewGroup) {


        try {

            val parentOfAdContainer = adView.parent as ViewGroup

            collectChildViews(parentOfAdContainer).forEach {

                // Only the container itself is excluded; its own descendants are in the list and
                // get registered too.
                if (it != adView) {

                    adDisplayContainer.registerFriendlyObstruction(
                            ImaSdkFactory.getInstance().createFriendlyObstruction(it, FriendlyObstructionPurpose.VIDEO_CONTROLS, "player ui")
                    )
                }
            }

        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    /**
     * The result of the request arrives through adsLoadedListener or adErrorListener.
     */
    private fun requestAds(url: String) {

        // A destroyed instance reports a load error with an empty code instead of sending the
        // request.
        if (isDestroyed) {

            eventListener?.onAdLoadError("","requestAdError, destroyed", adObject)
            return
        }

        Log.info(TAG," requestAd : $url")



        val adsRequest = ImaSdkFactory.getInstance().createAdsRequest()
        adsRequest.adTagUrl = url



        // The content progress provider reports content time as not ready on every poll.
        val noVideoProgressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY
        adsRequest.contentProgressProvider = ContentProgressProvider { noVideoProgressUpdate }

        try {
            if (isDestroyed) {

                Log.d(TAG," requestAds blocked : $url, isDestroy = $isDestroyed")
                return
            }
            // The listener's onAdDismissed is called right before the request is sent.
            eventListener?.onAdDismissed(adObject)
            // A null loader throws here, and the exception is only logged, with no listener call.
            adsLoader!!.requestAds(adsRequest)
        } catch (e: Exception) {
            e.printStackTrace()

            Log.d(TAG," requestAdException : ${e.message}")
        }



    }


    /**
     * Returns every descendant of a ViewGroup, ViewGroups included and each once, but not the view
     * itself; a view that is not a ViewGroup yields a list holding only itself. Example: a parent
     * holding the ad container with a MultiPlayer child, a button, and a FrameLayout with a
     * TextView yields [ad container, button, FrameLayout, TextView].
     */
    private fun collectChildViews(view: View): ArrayList<View> {

        if (view !is ViewGroup) {

            val viewList = ArrayList<View>()

            viewList.add(view)

            return viewList
        }

        val viewList = ArrayList<View>()

        val childCount = view.childCount
        for (i in 0 until childCount) {

            val child = view.getChildAt(i)

            try {

                // Names are matched as substrings of the full class name, so a subclass such as
                // GLSurfaceView also matches "SurfaceView"; a skipped ViewGroup drops its whole
                // subtree.
                if (child.javaClass.toString().contains("MultiPlayer")) {

                    continue
                }

                if (child.javaClass.toString().contains("SurfaceRenderView")) {

                    continue
                }

                if (child.javaClass.toString().contains("SurfaceView")) {

                    continue
                }

            }catch (e:Exception) {}

            // A ViewGroup child is added before its descendants; a leaf child comes back from the
            // recursive call as a one-item list.
            val list = ArrayList<View>().also {
                if (child is ViewGroup) it.add(child)
                it.addAll(collectChildViews(child))
            }

            viewList.addAll(list)
        }

        return viewList
    }


    /**
     * IMA drives playback through these methods; they act on multiPlayer and report back through
     * adCallbacks. The object is stored in videoAdPlayer as well as returned.
     */
    private fun createVideoAdPlayer(): VideoAdPlayer {



        videoAdPlayer = object :VideoAdPlayer {


            // IMA polls this; before loadAd, or with an empty URL, it gets VIDEO_TIME_NOT_READY.
            override fun getAdProgress(): VideoProgressUpdate {

                val mAdMediaInfo = adMediaInfo
                if (mAdMediaInfo == null) {

                    Log.d(TAG,"  VideoAdPlayer getAdProgress(), adMediaInfo is null, return VIDEO_TIME_NOT_READY")

                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY
                }

                val receiveUrl = mAdMediaInfo.url
                if (receiveUrl.isEmpty()) {

                    Log.d(TAG,"  VideoAdPlayer getAdProgress(), receiveAdURL : $receiveUrl, return VIDEO_TIME_NOT_READY : ${VideoProgressUpdate.VIDEO_TIME_NOT_READY}")

                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY
                }

                val duration = multiPlayer.getDuration()
                val adPosition = multiPlayer.getCurrentPosition()

                val result = VideoProgressUpdate(adPosition, duration)

                val total = duration
                val adPositionTmp = adPosition

                // Example: a duration of 15000 and a position of 15200 give an update of 15000 of
                // 15000; a duration of 0 skips the clamp and reports the raw position.
                if (1 <= total && total < adPositionTmp) {


                    Log.d(TAG," VideoAdPlayer getAdProgress() adPosition = $adPosition, duration = $duration")
                    // The player position may exceed the duration; report the duration instead.

                    val adProgressUpdate = VideoProgressUpdate(duration, duration)
                    return adProgressUpdate
                }

                Log.verbose(TAG,"  VideoAdPlayer getAdProgress(), currentPosition = $adPosition duration = $duration")
                return result

            }

            // Callbacks are appended without a duplicate check.
            override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {

                Log.info(TAG," VideoAdPlayer addCallback() $callback")
                adCallbacks.add(callback)
            }

            // The same 0 to 100 percentage used in the volume events.
            override fun getVolume(): Int {

               return getPlayerVolume()
            }

            // Stores the media and pod info, tells IMA the ad is loaded, then points the player at
            // the URL; the prepared listener starts playback once the media is ready.
            override fun loadAd(mAdMediaInfo: AdMediaInfo, mAdPodInfo: AdPodInfo) {


                if (isDestroyed) {


                    return
                }
                adMediaInfo = mAdMediaInfo
                adPodInfo = mAdPodInfo

                dispatchAdEvent(EVENT_LOADED, adMediaInfo)
                val mUrl = mAdMediaInfo.url
                Log.info(TAG," VideoAdPlayer loadAd url = $mUrl")
                // Reset so that onPrepared does not seek into the new ad at the previous ad's
                // position.
                lastPosition = 0

                multiPlayer.setVolume(DEFAULT_SCALE, DEFAULT_SCALE)
                multiPlayer.setVideoPath(mUrl)
                multiPlayer.setKeepScreenOn(true)

            }


            // Set by stopAd and cleared by playAd; while it is set, pauseAd does nothing.
            private var isStopped = false
            override fun pauseAd(mAdMediaInfo: AdMediaInfo) {

                if (isDestroyed) {

                    return
                }

                if (isStopped) {


                    return
                }

                Log.info(TAG," VideoAdPlayer pauseAd()")

                dispatchAdEvent(EVENT_PAUSE, mAdMediaInfo)

                multiPlayer.pause()

            }

            // Clears the stop flag, tells IMA playback began, then starts the player.
            override fun playAd(mAdMediaInfo: AdMediaInfo) {

                if (isDestroyed) {

                    return
                }

                if (!(::multiPlayer.isInitialized)) {

                    return
                }

                isStopped = false


                Log.verbose(TAG,"  VideoAdPlayer playAd()")
                dispatchAdEvent(EVENT_PLAY, mAdMediaInfo)
                multiPlayer.start2()
            }

            // Only logged through the dispatcher; the player itself is released in releaseViews.
            override fun release() {

                dispatchAdEvent(EVENT_RELEASE, adMediaInfo)
            }

            override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {

                Log.info(TAG," VideoAdPlayer removeCallback() $callback")

                adCallbacks.remove(callback)


            }

            // Stops the player before reporting, and marks the ad stopped so a later pauseAd is
            // ignored.
            override fun stopAd(mAdMediaInfo: AdMediaInfo) {

                if (isDestroyed) {

                    return
                }

                if (!(::multiPlayer.isInitialized)) {

                    return
                }

                Log.info(TAG," VideoAdPlayer stopAd() ")
                isStopped = true
                multiPlayer.stopPlayback()

                dispatchAdEvent(EVENT_STOP, mAdMediaInfo)
            }

        }

        return videoAdPlayer
    }

    /**
     * Returns the music stream volume as a whole percentage. Example: level 7 of 15 gives 46.66,
     * truncated to 46; a maximum of 0, or any exception, gives 0.
     */
    private fun getPlayerVolume():Int {


        return try {

            val target = adContainer.context.applicationContext

            val audioManager = target.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

            if (maxVolume <= 0) {

                0
            } else {

                (currentVolume.toDouble() / maxVolume.toDouble() * 100f).toInt()
            }

        } catch (e: Exception) {

            Log.d(TAG," ImaSdk getVolume exception : ${e.message}")

            0
        }

    }


    /**
     * Builds a new MultiPlayer on the application context, wires its listeners to the IMA
     * callbacks and adds it to the ad container at full size.
     */
    private fun initPlayer() {

        // A previous player is detached, stopped and released before it is replaced.
        if (::multiPlayer.isInitialized) {

            adContainer.removeView(multiPlayer)
            multiPlayer.stopPlayback()
            multiPlayer.release()
        }

        multiPlayer = MultiPlayer(adContainer.context.applicationContext)
        multiPlayer.setLogcatTag("ImaSdk")

        // -1 means no decoder was chosen through onTimeUpdate, so the player keeps its default.
        if (adIndex != -1) {

            Log.verbose(TAG," init player setDecoder = $adIndex, player = $multiPlayer")
            multiPlayer.setDecoder(adIndex)
        }else{

            Log.d(TAG," init player decoder = $adIndex, not set decoder, $multiPlayer")

        }

        // Every position update goes to IMA as progress, but only positions from 1000 up to the
        // duration are kept in lastPosition. Example: 500 is reported but not stored; 6000 of a
        // 15000 duration is stored.
        multiPlayer.setOnPositionChangeListener { playerI, l ->


            val position = l as Long
            val duration = playerI.getDuration().toLong()
            val progress = VideoProgressUpdate(position, duration)

            dispatchAdEventWithProgress(EVENT_PROGRESS, adMediaInfo, progress)

            if (l < 1000L) {

                return@setOnPositionChangeListener
            }

            if (l > multiPlayer.getDuration().toLong()) {

                return@setOnPositionChangeListener
            }



            lastPosition = l
        }


        multiPlayer.setAspectRatio(DeviceStore.getInstance().getAspectRatio())
        // On each prepare, a stored position over 1000 is sought to before starting, so a
        // re-prepared player resumes; a pending request from onAdFinished also runs here.
        multiPlayer.setOnPreparedListener { mp, what ->

            Log.verbose(TAG," MediaPlayer onPrepared()")

            if (lastPosition > 1000L) {

                mp.seekTo2(lastPosition)
            }

            if (isCompleted) {

                isCompleted = false
                onAdFinished()
            }

            mp.start2()
        }

        // Every error is marked handled by returning true; apart from the one decoder-4 case, IMA
        // gets onError.
        multiPlayer.setOnErrorListener { decoder, what, extra ->

            // exo error (-1004, -100) is treated as the end of the ad
            if (decoder == 4 && what == -1004 && extra == -100) {

                dispatchAdEvent(EVENT_END, adMediaInfo)
                Log.verbose(TAG," MediaPlayer onComplete() for exo error (-1004 -100)")
                return@setOnErrorListener true
            }

            dispatchAdEvent(EVENT_ERROR, adMediaInfo)

            Log.d(TAG," MediaPlayer onError ($what, $extra), decoder = $decoder, mMultiPlayer.decoder = ${multiPlayer.getDecoder()}")
            true
        }



        // Natural completion tells IMA the ad ended, through onEnded.
        multiPlayer.setOnCompletionListener { mp, decoder ->

            dispatchAdEvent(EVENT_END, adMediaInfo)
            Log.verbose(TAG," MediaPlayer onComplete() decoder = $decoder")
        }







        adContainer.addView(multiPlayer)

        // The layout parameters come from addView; the try covers the case where none are set.
        try {
            val p = multiPlayer.layoutParams
            p.width = ViewGroup.LayoutParams.MATCH_PARENT
            p.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        catch (e:Exception){}

     }

    /**
     * Order matters: the player must exist before the VideoAdPlayer uses it, the display container
     * before the loader and the obstructions, and the listeners before the request.
     */
    override fun startAd() {



        val imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()

        // Language IMA uses for its own ad interface text.
        imaSdkSettings.language = "zh_tw"

        initPlayer()



        adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(adContainer, createVideoAdPlayer())

        adsLoader = ImaSdkFactory.getInstance().createAdsLoader(adContainer.context.applicationContext, imaSdkSettings, adDisplayContainer)





        try {
            // Companion slots are attached only when the list has entries; an exception here is
            // ignored.
            if (!companionSlots.isNullOrEmpty()) {

                adDisplayContainer.companionSlots = companionSlots
            }

        } catch (e:Exception)  {


        }




        adsLoader?.removeAdsLoadedListener(adsLoadedListener)
        adsLoader?.addAdsLoadedListener(adsLoadedListener)

        adsLoader?.removeAdErrorListener(adErrorListener)
        adsLoader?.addAdErrorListener(adErrorListener)

        // create the rendering settings before the ad request
        renderingSettingsLazy

        registerFriendlyObstructions(adContainer)


        // The tag URL comes from the ad object's imaReplacedURL.
        val adUrl = adObject.imaReplacedURL

        requestAds(adUrl)
    }

}
