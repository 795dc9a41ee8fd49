/*
 * Plays a video ad inside the given container, using MultiPlayer. startAd asks AppConfig for the
 * ad's service URLs with the callback w; a successful answer goes to loadServiceUrls, which
 * replaces any earlier player, adds it to the container, opens the URL and starts playback, while
 * failures go to eventListener.onAdError. The prepared, position, completion and error listeners
 * share lastAdPosition, mDuration, isStarted and isCompleted with the rest of the class. The
 * player field stays null until loadServiceUrls creates it, so setPlaying, onTimeUpdate,
 * releaseViews, onAdFinished and onLayoutSizeChange each check it first.
 */
package com.normedex.sdk.liad3.instream

import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.normedex.lib.player.MultiPlayer
import com.normedex.lib.player.VideoPlayer
import com.normedex.sdk.AppConfig
import com.normedex.sdk.Errors
import com.normedex.sdk.MslService.LoadServiceUrlsDTO
import com.normedex.sdk.liad3.obj.AdObject2
import com.normedex.sdk.utils.DeviceStore
import com.normedex.sdk.utils.Log

/**
 * 以 MultiPlayer 播放 House Ad 影片廣告。
 *
 * @param adObjectDTO 播放廣告所需資料。
 * @param adContainer 放置廣告影片的容器。
 */
class HouseAdPlayer(adObjectDTO: AdObject2, adContainer: ConstraintLayout) :
    InstreamAd(adObjectDTO, adContainer) {

    companion object {
        private val TAG = HouseAdPlayer::class.simpleName
    }

    /** 播放廣告的播放器。 */
    private var mMultiPlayer: MultiPlayer? = null

    /**
     * Last playback position in milliseconds, kept so a newly prepared player can resume from it;
     * only the position listener writes it.
     */
    private var lastAdPosition: Long = 0
    /**
     * Length of the video in milliseconds, read when the player is prepared; zero until then.
     */
    private var mDuration: Long = 0

    /**
     * 依 isPlay 開始或暫停播放器。
     * @param isPlay 是否是播放或繼續播放。
     */
    override fun setPlaying(isPlay: Boolean) {
        // Before loadServiceUrls has made a player there is nothing to start or pause, so the call
        // is dropped.
        if (mMultiPlayer == null) {
            Log.d(TAG, " old fatal mMultiPlayer initialize bug, fixed")
            return
        }
        if (isPlay) {
            mMultiPlayer!!.start2()
        } else {
            mMultiPlayer!!.pause()
        }
    }

    init {
        Log.d(TAG, " create instance $this, $adObjectDTO")
    }

    /**
     * 取得廣告影片網址的回呼。
     */
    private val w = object : AppConfig.ResultCallback {
        override fun onFailure(error: Errors.ErrorResponse?) {
            Log.d(TAG, " getAdURLs onFail $error")
            // Clearing isStarted on a failed request marks the ad as no longer running.
            isStarted = false
            this@HouseAdPlayer.eventListener?.onAdError(
                "ERR_AD_000001",
                "[${error?.getCode()}] ${error?.getMessage()}",
                adObjectDTO
            )
        }

        override fun onSuccess(urls: LoadServiceUrlsDTO?) {
            // A success with no DTO is reported with the same error code as a failed request.
            if (urls == null) {
                isStarted = false
                Log.d(TAG, " getAdURLs onSuccess but  LoadServiceURLsDTO is null ")
                eventListener?.onAdError(
                    "ERR_AD_000001",
                    "[unknown] load service object is null",
                    adObjectDTO
                )
                return
            }
            loadServiceUrls(urls)
        }
    }

    /**
     * Builds and starts a fresh player for the returned URL. A failure while creating the player
     * reports ERR_AD_000000, and a null or empty URL reports ERR_AD_000001; in both cases it
     * returns before anything is added to the container.
     */
    private fun loadServiceUrls(urls: LoadServiceUrlsDTO) {
        try {
            // An earlier player is taken out of the container and released first, so only one
            // player is in the layout at a time.
            if (mMultiPlayer != null) {
                adContainer.removeView(mMultiPlayer)
                mMultiPlayer!!.stopPlayback()
                mMultiPlayer!!.release()
            }
            mMultiPlayer = MultiPlayer(adContainer.context.applicationContext)
            // An adIndex of -1 means no decoder was chosen through onTimeUpdate, so the player
            // keeps its own default.
            if (adIndex != -1) {
                mMultiPlayer!!.setDecoder(adIndex)
                Log.d(TAG, " ")
            }
            Log.d(TAG, " createMultiPlayer success $mMultiPlayer")
        } catch (err: Exception) {
            err.printStackTrace()
            eventListener?.onAdError(
                "ERR_AD_000000",
                " Exception : ${err.message}",
                adObject
            )
            Log.d(TAG, "create MultiPlayer error")
            return
        }

        val uri = urls.getUrl()
        if (uri == null || uri.isEmpty()) {
            eventListener?.onAdError(
                "ERR_AD_000001",
                "[unknown] load service asset is null",
                adObject
            )
            return
        }

        // onAdRequested is sent only once a player exists and the URL is non-empty.
        eventListener?.onAdRequested(adObject)
        adContainer.addView(mMultiPlayer)

        // The player is already in the container here, so this makes it fill the container (-1 is
        // MATCH_PARENT).
        onLayoutSizeChange()

        Log.d(TAG, " setVideoPath $uri")
        mMultiPlayer!!.setLogcatTag("HouseAd")
        mMultiPlayer!!.setKeepScreenOn(true)
        mMultiPlayer!!.openVideo(uri, false)
        // Runs once the video is prepared: it reports the start and the duration, shows the skip
        // views, resumes an earlier position and replays a deferred onAdFinished.
        mMultiPlayer!!.setOnPreparedListener { mediaPlayer, _ ->
            eventListener?.onAdStarted()
            mMultiPlayer?.setAllPlayerLayoutParams(RelativeLayout.LayoutParams(-1, -1))
            mDuration = mediaPlayer.duration
            Log.d(TAG, " onPrepared lastedAdPosition = $lastAdPosition, duration = $mDuration, adPartType = ${adObject.subType ?: "null"}")
            eventListener?.onAdProgress(adObject, mMultiPlayer!!.duration)

            setupSkipViews()

            // 從上次播放位置接續播放
            if (lastAdPosition > 2000L
                && lastAdPosition < mDuration - 2000L
            ) {
                // Resumes only away from both ends: with a 30000 ms video, a saved 15000 ms is
                // sought to, but 1500 ms or 29000 ms is not.
                mMultiPlayer!!.seekTo2(lastAdPosition)
            }
            // onAdFinished ran before the player existed and set this flag, so it is handled now
            // that the player is ready.
            if (isCompleted) {
                isCompleted = false
                onAdFinished()
            }
        }

        mMultiPlayer!!.setOnPositionChangeListener(object : MultiPlayer.OnPositionChangeListener {
            override fun onPositionChange(mediaPlayer: MultiPlayer?, position: Long?) {
                if (position != null) {
                    // Positions in the first second or the last two seconds are not saved, so a
                    // resume never lands right at the start or the end.
                    if (position > 1000L &&
                        position < mDuration - 2000L
                    ) {
                        lastAdPosition = position
                        Log.d(TAG, " onPositionChange $lastAdPosition")
                    }
                    // The countdown updates only after playback has begun and for videos longer
                    // than one second.
                    if (position > 0L && mDuration > 1000L) {
                        try {
                            // Whole seconds left, rounded down: 30000 − 12500 = 17500 ms gives 17.
                            val remaining = mDuration - position
                            updateCountdownText(remaining / 1000)
                        } catch (ignored: Exception) {}
                    }
                }
            }
        })
        // Completion clears isStarted and reports the finished ad; the player is not released
        // here.
        mMultiPlayer!!.setOnCompletionListener { _, _ ->
            Log.d(TAG, " onCompletion ")
            isStarted = false
            eventListener?.onAdCompleted(adObject)
        }
        mMultiPlayer!!.setOnErrorListener(object : VideoPlayer.OnErrorListener {
            override fun onError(decoder: Int, what: Int, extra: Int): Boolean {
                Log.d(TAG, " mediaPlayer onError $what, $extra, decoder = $decoder")
                isStarted = false
                eventListener?.onAdError(
                    "MedaPlayerError ($what, $extra)",
                    "播放器錯誤 ($what, $extra)",
                    adObject
                )
                return true
            }
        })
        Log.d(TAG, " mMultiPlayer start")
        // Playback is started right after opening, not from the prepared listener.
        mMultiPlayer!!.start2()
    }

    override fun onAdImageReady(imageSrc: String?, imageView: View?) {
        // Ignored
    }

    /** 切換播放器使用的解碼器。 */
    override fun onTimeUpdate(currDec: Int) {
        // The decoder is stored even with no player, so loadServiceUrls applies it to the next
        // player it creates.
        adIndex = currDec
        Log.d(TAG, " decoder = $currDec")
        if (mMultiPlayer == null) return
        mMultiPlayer!!.setDecoder(currDec)
    }

    /** 覆寫 AD 會呼叫到的方法。  */
    override fun releaseViews() {
        Log.d(TAG, " destroyChildImplementation")
        // There is nothing to release if no player was made.
        val player = mMultiPlayer ?: return
        adContainer.removeView(player)
        player.stopPlayback()
        player.release()
    }

    /** 覆寫 AD 會呼叫到的方法。  */
    override fun startAd() {
        val data = adObject.data
        eventListener?.onAdDismissed(adObject)
        val service = AppConfig.getInstance()
        // The answer arrives through w, which passes it on to loadServiceUrls on success.
        service.fetchData(data, w)
    }

    /** 覆寫 AD 會呼叫到的方法。  */
    override fun onAdFinished() {
        // With no player yet, the flag makes the prepared listener call this method again later.
        if (mMultiPlayer == null) {
            isCompleted = true
            return
        }
        mMultiPlayer!!.setAspectRatio(DeviceStore.getInstance().getAspectRatio())
        mMultiPlayer!!.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    Log.d(TAG, " resetAspectRatio onGlobalLayout ")
                    // The listener removes itself, so it runs only once per onAdFinished call.
                    mMultiPlayer!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // After a 200 ms delay, the player's current aspect ratio is applied again.
                    adContainer.postDelayed({
                        mMultiPlayer?.setAspectRatio(mMultiPlayer!!.currentAspectRatio)
                    }, 200)
                }
            })
        mMultiPlayer?.setAllPlayerLayoutParams(RelativeLayout.LayoutParams(-1, -1))
    }

    /** 覆寫 AD 會呼叫到的方法。  */
    override fun onLayoutSizeChange() {
        // There is nothing to resize before a player exists.
        mMultiPlayer ?: return
        mMultiPlayer!!.setAllPlayerLayoutParams(RelativeLayout.LayoutParams(-1, -1))
    }
}
