/*
 * Turns an ad configuration into ad parts and runs each ad break as a small state machine.
 * LiAdsHandler keeps the AdConfig and its element map, builds AdPart objects from slot configs,
 * and picks a RollState for prerolls, jingle, midrolls, postrolls or content pool. Each slot
 * config except content pool first passes a random draw against its ratio. A roll polls slots from
 * its part and ad objects from the current slot, and hands each playable ad to the listener
 * through onAdTracking. The player reports back through the handler's onAdCompleted, onAdError or
 * addAdObject, which forward to the running roll. When a roll runs out or fails it stops and
 * reports through the listener, and a stopping preroll roll first chains into the jingle roll.
 */
package com.normedex.sdk.liad3

import com.google.gson.internal.LinkedTreeMap
import com.normedex.lib.liads.utils.macro.AdUrlMacroReplacer
import com.normedex.sdk.liad3.obj.AdConfig
import com.normedex.sdk.liad3.obj.AdObject2
import com.normedex.sdk.liad3.obj.AdPart
import com.normedex.sdk.liad3.obj.AdSlot
import com.normedex.sdk.liad3.obj.AdSlotConfig
import com.normedex.sdk.utils.Log
import java.util.Random

/**
 *  LiAdsHandler 依廣告設定建立各 roll 的廣告資料，並控制 roll 的播放流程
 */
class LiAdsHandler(private var liAdsListener: LiAdsListener? = null) {
    companion object {
        private val TAG: String? = LiAdsHandler::class.simpleName

        /**
         * Inclusive bounds for the draw in shouldShow, so a slot's partobjRatio acts as a count
         * out of ten.
         */
        const val RANDOM_MIN = 1
        const val RANDOM_MAX = 10
    }

    /**
     * Callbacks to the player: onAdTracking hands out each ad to play, the finish callbacks end a
     * break, and canPlay is asked before every ad of a content pool roll.
     */
    interface LiAdsListener {
        fun onAdTracking(flowSession: AdDataHolder, adObject: AdObject2)
        fun onLiAdsMidRollFinish()
        fun onLiAdsJingleFinish()
        fun onLiAdsPostRollFinish()
        fun canPlay(partObjType: String): Boolean
        fun onLiAdsContentPoolFinish(msg: String)
    }

    /**
     * Element map taken from the config in setLiAds3DTO; each AdPart is built over it, and
     * buildPartObj returns null while it is empty.
     */
    private var elements: LinkedTreeMap<String, AdObject2> = LinkedTreeMap()
    /**
     * Null until setLiAds3DTO gets a non-null config, and again after destroy. While null, load
     * calls only report finish, and the getters return null, an empty list or their no data text.
     */
    private var liAds3DTO: AdConfig? = null

    /**
     * Only stored here; setTimeCodes assigns both of the caller's list objects.
     */
    var timeCodes: ArrayList<Int> = ArrayList()
        private set
    var timeCodeDurations: ArrayList<Int> = ArrayList()
        private set

    val midrollsData: String
        get() = liAds3DTO?.midrolls?.toString() ?: "midrolls no data"
    /**
     * Returns the midroll slot config's minInterval, or 0 when there is no config or no midroll
     * slot.
     */
    val midrollCount: Int
        get() = liAds3DTO?.midrolls?.minInterval ?: 0
    val prerollData: String
        get() = liAds3DTO?.prerolls?.toString() ?: "preroll no data"
    val postrollsData: String
        get() = liAds3DTO?.postrolls?.toString() ?: "postrolls no data"
    val contentPoolData: String
        get() = liAds3DTO?.contentPool?.toString() ?: "contentPool no data"
    val jingleData: String
        get() = liAds3DTO?.jingle?.toString() ?: "jingle no data"
    private var urlsReplaceUtils: AdUrlMacroReplacer? = null

    /**
     * Roll now running; the handler's onAdError, onAdCompleted and addAdObject forward to it. The
     * instances come from RollType, so the same object is reused for every break of that kind.
     */
    private var currentRollState: RollState? = null
    /**
     * Shared record of a break. Prerolls, midrolls and postrolls each start a fresh one, while
     * jingle and content pool carry on with the current one.
     */
    private var flowSession: AdDataHolder = AdDataHolder()

    fun setLiAdsListener(liAdsListener: LiAdsListener?) {
        this.liAdsListener = liAdsListener
    }

    fun setUrlsReplaceUtils(iAdUrlsReplaceUtils: AdUrlMacroReplacer) {
        urlsReplaceUtils = iAdUrlsReplaceUtils
    }

    fun setTimeCodes(timeCodes: ArrayList<Int>, timeCodeDurations: ArrayList<Int>) {
        this.timeCodes = timeCodes
        this.timeCodeDurations = timeCodeDurations
    }

    /**
     * Checks the config, then a content pool slot with element ids, then a non-empty element map,
     * and logs the first reason that fails. It does not look at the ratio draw or at slots.
     */
    fun hasContentPool(): Boolean {
        var errMessage = " hasContentPool = false, cause by liAds3DTO is null"
        liAds3DTO?.contentPool?.let {
            errMessage = " hasContentPool = false, cause by liAds3DTO.contentPool is null"
            if (!it.elementIds.isNullOrEmpty()) {
                if (elements.isNotEmpty()) {
                    Log.d(TAG, " hasContentPool return true" )
                    return true
                } else {
                    errMessage = " hasContentPool = false, cause by elements is null"
                }
            }
        }

        Log.d(TAG, errMessage)
        return false
    }

    /**
     * The listener is cleared before the roll stops. The finish callbacks that the roll's stop
     * routes through the handler then find no listener, and a stopping preroll's loadJingle
     * returns early.
     */
    fun destroy() {
        liAdsListener = null
        currentRollState?.stop()
        currentRollState = null
        liAds3DTO = null
    }

    /**
     * Without a listener nothing happens. Without a config the listener gets onLiAdsJingleFinish
     * at once, since that callback is what ends the preroll phase.
     */
    fun loadPrerolls(playAds : Boolean) {
        //build prerolls
        Log.d(TAG, " loadPreroll $playAds, liads3DTO = $liAds3DTO, liAdsListener = $liAdsListener")
        if (liAdsListener == null) {
            return
        }
        if (liAds3DTO == null) {
            liAdsListener?.onLiAdsJingleFinish()
            return
        }
        // Tells the macro replacer which break the following ad URLs belong to: 1 here, 2 for
        // midrolls and 3 for postrolls.
        urlsReplaceUtils?.setBreakPosition("1")

        currentRollState = RollState.RollType.fromPartObjType("prerolls")
        Log.d(TAG, " loadPreRoll ($playAds), create currentRollState = $currentRollState" )
        currentRollState?.let {
            flowSession = AdDataHolder()
            it.start(flowSession, playAds, this, liAdsListener!!)
        } ?: finishPrerolls(playAds)
    }

    /**
     * Same pattern as loadPrerolls, reporting onLiAdsPostRollFinish when no config is set and
     * doing nothing when no listener is set.
     */
    fun loadPostrolls(playAds : Boolean) {
        liAdsListener?.let {
            if (liAds3DTO == null) {
                it.onLiAdsPostRollFinish()
                return
            }
            urlsReplaceUtils?.setBreakPosition("3")

            currentRollState = RollState.RollType.fromPartObjType("postrolls")
            flowSession = AdDataHolder()
            currentRollState?.start(flowSession, playAds, this, it)
        }
    }

    fun loadMidrolls(playAds : Boolean){
        if(liAdsListener == null){
            return
        }
        Log.d(TAG, " loadMidroll, liads3DTO = $liAds3DTO")
        // With no config the midroll break does not play and is reported as finished at once.
        if (liAds3DTO == null) {
            liAdsListener!!.onLiAdsMidRollFinish()
            return
        }
        urlsReplaceUtils?.setBreakPosition("2")

        currentRollState = RollState.RollType.fromPartObjType("midrolls")
        flowSession = AdDataHolder()
        currentRollState?.start(flowSession, playAds, this, liAdsListener!!)
    }

    /**
     * Called only from PrerollRoll.stop. The jingle roll reuses the preroll flowSession, and its
     * stop reports onLiAdsJingleFinish.
     */
    private fun loadJingle(playAds: Boolean){
        if(liAdsListener == null){
            return
        }
        currentRollState = RollState.RollType.fromPartObjType("jingle")
        currentRollState?.start(flowSession, playAds, this, liAdsListener!!)
    }

    /**
     * With no config the matching midroll or postroll finish is reported at once, and flowSession
     * is not renewed.
     */
    fun loadContentPool(playAds: Boolean, isMidroll : Boolean){
        if(liAdsListener == null){
            return
        }
        if (liAds3DTO == null) {
            if (isMidroll) {
                liAdsListener!!.onLiAdsMidRollFinish()
            } else {
                liAdsListener!!.onLiAdsPostRollFinish()
            }
            return
        }
        currentRollState = RollState.RollType.fromPartObjType("content_pool")
        // The shared ContentPoolRoll takes midrolls or postrolls as partObjType. That value
        // becomes the canPlay argument for each ad and the message passed to
        // onLiAdsContentPoolFinish when the roll stops.
        if (isMidroll) {
            currentRollState?.partObjType = "midrolls"
        } else {
            currentRollState?.partObjType = "postrolls"
        }
        currentRollState?.start(flowSession, playAds, this, liAdsListener!!)
    }

    /**
     * A null config is ignored and the previous one kept. applyAdSettings runs on the new config
     * before it and its elements become current.
     */
    fun setLiAds3DTO(liAds3DTO: AdConfig?) {
        if (liAds3DTO == null) {
            return
        }
        liAds3DTO.applyAdSettings()
        this.liAds3DTO = liAds3DTO
        elements = liAds3DTO.elements
    }

    /**
     * Builds the pause ad part, which the ratio draw can turn into null, and returns the first ad
     * object of its first slot.
     */
    fun getPauseAdObject(playAds: Boolean): AdObject2? {
        val liads3DTO = liAds3DTO ?: return null
        return buildPartObj(playAds,liads3DTO.pauseAd)?.pollSlot()?.pollAdObject()
    }

    /**
     * Maps the type name to a slot config through buildPartObjByType. Unknown names and parts that
     * fail the draw give null.
     */
    fun getAdObject(playAds: Boolean, partObjType: String) : AdObject2? {
        if(liAds3DTO == null){
            return null
        }
        return buildPartObjByType(playAds, partObjType)?.pollSlot()?.pollAdObject()
    }

    /**
     * Each of the four logo corners is drawn separately, so the list holds from zero to four ads,
     * at most one per corner.
     */
    fun getAllAdObjects(playAds: Boolean): ArrayList<AdObject2> {
        val liads3DTO = liAds3DTO ?: return ArrayList()

        val adObjList = ArrayList<AdObject2>()
        val partLogoTL = buildPartObj(playAds,liads3DTO.logoTopLeft)
        val partLogoTR = buildPartObj(playAds,liads3DTO.logoTopRight)
        val partLogoBL = buildPartObj(playAds,liads3DTO.logoBottomLeft)
        val partLogoBR = buildPartObj(playAds,liads3DTO.logoBottomRight)

        collectAdObject(partLogoTL, adObjList)
        collectAdObject(partLogoTR, adObjList)
        collectAdObject(partLogoBL, adObjList)
        collectAdObject(partLogoBR, adObjList)
        return adObjList
    }

    /**
     * Called at each roll start, so the comm and house fallback parts are drawn again for every
     * break.
     */
    fun getCommAdPart(playAds: Boolean): AdPart? {
        return buildPartObj(playAds, liAds3DTO?.commAd)
    }

    fun getHouseAdPart(playAds: Boolean): AdPart? {
        return buildPartObj(playAds, liAds3DTO?.houseAd)
    }

    /**
     * Called by JingleRoll.stop, and by loadPrerolls when no roll matches the type.
     */
    private fun finishPrerolls(playAds: Boolean) {
        liAdsListener?.onLiAdsJingleFinish()
    }

    private fun finishMidrolls(playAds: Boolean){
        liAdsListener?.onLiAdsMidRollFinish()
    }

    private fun finishPostrolls(playAds: Boolean) {
        liAdsListener?.onLiAdsPostRollFinish()
    }

    /**
     * The running roll stays on the same slot and tries its next ad object. With no roll running
     * the call is dropped.
     */
    fun onAdError(code: String, msg: String, adObjectDTO: AdObject2) {
        Log.d(TAG, " onAdError, code = $code, message = $msg, $adObjectDTO")
        currentRollState?.onAdError(code, msg, adObjectDTO)
    }

    /**
     * The running roll marks its slot exhausted and advances to the next slot.
     */
    fun onAdCompleted(adObjectDTO: AdObject2) {
        Log.d(TAG, " onAdCompleted, currentRollState = $currentRollState, instance = $this")
        currentRollState?.onAdCompleted(adObjectDTO)
    }

    /**
     * Records an ad in the break's flowSession and marks the current slot exhausted without
     * advancing. A later loadNextAd that finds the slot empty then moves to the next slot instead
     * of filling a fallback.
     */
    fun addAdObject(adObjectDTO: AdObject2){
        currentRollState?.addAdObject(adObjectDTO)
    }

    private fun isCommAd(slotConfig: AdSlotConfig): Boolean {
        return slotConfig.label == "comm_ad"
    }

    private fun isHouseAd(slotConfig: AdSlotConfig): Boolean {
        return slotConfig.label == "house_ad"
    }

    private fun isContentPool(slotConfig: AdSlotConfig): Boolean {
        return slotConfig.label == "content_pool"
    }

    private fun isContentPoolPart(slotConfig: AdSlotConfig): Boolean {
        return isContentPool(slotConfig)
    }

    private fun isPlayableType(slotConfig: AdSlotConfig): Boolean {
        return (isCommAd(slotConfig) || isHouseAd(slotConfig) || isCommAd(slotConfig))
    }

    /**
     * Draws an integer from min to max inclusive and passes when it is at most ratio. With 1 and
     * 10, ratio 3 passes on draws 1 to 3, about 30 percent of calls; ratio 0 never passes, and 10
     * or more always does.
     */
    private fun shouldShow(name: String, ratio: Int, min: Int, max: Int): Boolean {
        val r = Random()
        val rand = r.nextInt((max - min) + 1) + min
        return (rand <= ratio)
    }

    /**
     * Returns null for a missing slot config or an empty element map. Content pool slots get a
     * part without the draw, and the others only when shouldShow passes.
     */
    private fun buildPartObj(playAds: Boolean, slotConfig: AdSlotConfig?): AdPart? {
        if (slotConfig == null) {
            return null
        }
        if(elements!!.isEmpty()){
            return null
        }

        return if (isContentPoolPart(slotConfig))
        // 若是 content pool slot，不做什麼多加檢查，直接回傳這個 part
            AdPart(slotConfig.label, playAds, slotConfig, elements!!)
        else {
            // 這邊就是隨機判斷是否要播給一定比例的使用者
            val ratio = slotConfig.partobjRatio
            val name = slotConfig.label
            if (shouldShow(name, ratio, RANDOM_MIN, RANDOM_MAX)) // 如果沒有選中就不會 build
                AdPart(slotConfig.label, playAds, slotConfig, elements!!)
            else
                null
        }
    }

    /**
     * Maps a type name to the matching AdConfig slot and builds it, so the result goes through the
     * same ratio draw. Unknown names give null.
     */
    private fun buildPartObjByType(playAds: Boolean, partObjType : String): AdPart? {
        val liads3DTO = liAds3DTO ?: return null
        val slotConfig: AdSlotConfig = when (partObjType) {
            "prerolls" -> liads3DTO.prerolls
            "jingle" -> liads3DTO.jingle
            "midrolls" -> liads3DTO.midrolls
            "postrolls" -> liads3DTO.postrolls
            "content_pool" -> liads3DTO.contentPool
            "house_ad" -> liads3DTO.houseAd
            "comm_ad" -> liads3DTO.commAd
            "pause_ad" -> liads3DTO.pauseAd
            "logo_tl" -> liads3DTO.logoTopLeft
            "logo_tr" -> liads3DTO.logoTopRight
            "logo_bl" -> liads3DTO.logoBottomLeft
            "logo_br" -> liads3DTO.logoBottomRight
            "exit_ad" -> liads3DTO.exitAd
            else -> return null
        }
        return buildPartObj(playAds,slotConfig)
    }

    /**
     *  RollState 負責執行 roll 的 ad slot 清單
     */
    abstract class RollState {
        var liAdsListener: LiAdsListener? = null
        var liAdsHandler: LiAdsHandler? = null
        lateinit var liAds3DTO : AdConfig
        /**
         * Fallback parts drawn at start. Each is set to null once it yields no slot, so later
         * failures skip that fallback.
         */
        var commAdPart: AdPart? = null
        var houseAdPart: AdPart? = null
        private val rollName = "LiAdsInStreamAdRoll"
        private var pendingFlag = false
        /**
         * Part whose slots the roll plays in order. While it is null, any further advance stops
         * the roll.
         */
        var rollAdPart: AdPart? = null
        lateinit var flowSession: AdDataHolder
        /**
         * Slot whose ad objects are being tried; loadNextAd takes them one at a time.
         */
        var currentAdSlot: AdSlot? = null
        var playAds: Boolean = true
        /**
         * Set only by loadContentPool; ContentPoolRoll uses it for canPlay and for its finish
         * message.
         */
        var partObjType: String = ""

        /**
         * Copies the handler's config, the listener and playAds into this shared instance, and
         * draws the comm and house parts before load. With no config it calls stop before any of
         * these fields is set.
         */
        fun start(flowSession: AdDataHolder, playAds: Boolean, liAdsHandler: LiAdsHandler, liAdsListener: LiAdsListener) {
            liAds3DTO = liAdsHandler.liAds3DTO ?: run {
                Log.d(TAG, " init fail, liAds3DTO is null -> destroy()")
                stop()
                return
            }
            this.liAdsListener = liAdsListener ?: return
            this.playAds = playAds
            this.liAdsHandler = liAdsHandler
            commAdPart = liAdsHandler.getCommAdPart(playAds)
            houseAdPart = liAdsHandler.getHouseAdPart(playAds)
            this.flowSession = flowSession

            load(playAds)
        }

        abstract fun load(playAds: Boolean)

        /**
         * An error keeps the roll on the same slot and tries its next ad object.
         */
        fun onAdError(code: String, msg: String, adObjectDTO: AdObject2) {
            loadNextAd()
        }

        fun onAdCompleted(adObjectDTO: AdObject2) {
            currentAdSlot?.markExhausted()
            loadNextAdSlot2()
        }

        fun addAdObject(adObjectDTO: AdObject2) {
            flowSession.ads.add(adObjectDTO)
            currentAdSlot?.markExhausted()
        }

        abstract fun stop()

        /**
         * Used when a non-comm slot ran out without success. It takes one slot from the comm part
         * and passes it to rollAdPart.fillSlot, then polls rollAdPart again through
         * loadNextAdSlot2. Once the comm part gives no slot it is dropped.
         */
        private fun fillCommAd2() {
            if (rollAdPart == null) {
                stop()
                return
            }
            if (commAdPart == null) {
                loadNextAdSlot2()
                return
            }
            val commSlot = commAdPart?.pollSlot()
            if (commSlot == null) {
                commAdPart = null
            } else {
                // fillCommAd
                rollAdPart?.fillSlot(commSlot)
            }
            // reload
            loadNextAdSlot2()
        }

        /**
         * Fallback for a failed comm slot. The roll part's slot is released before a house slot is
         * filled in, and if the house part is gone or empty the roll just advances.
         */
        private fun fillHouseAd2() {
            if (rollAdPart == null) {
                stop()
                return
            }
            if (houseAdPart == null) {
                Log.d(TAG, " fillHouseAd() fail, houseAdPart = null , loadNextSlot()")
            } else {
                val houseSlot = houseAdPart!!.pollSlot()
                if (houseSlot == null) {
                    Log.d(TAG, " fillHouseAd() fail, houseAdPart.pop adSlot is null , loadNextSlot()")
                    houseAdPart = null
                } else {
                    // fillHouseAd
                    rollAdPart?.releaseSlot()
                    Log.d(TAG, " fillHouseAd ${houseSlot.partObjType}, size =  ${houseSlot.adObjectCount()} ,rollAdPart = $rollAdPart")
                    rollAdPart?.fillSlot(houseSlot)
                }
            }
            // reload
            loadNextAdSlot2()
        }

        /**
         * Core step of every roll. A content pool roll first asks canPlay. An ad object from the
         * current slot is then sent out with a sort order by roll type (jingle 0, preroll 1,
         * midroll 2, postroll 3, content pool 4), or, when the slot has none left, the roll
         * advances or falls back.
         */
        fun loadNextAd() {
            Log.d(TAG, " loadNextAd = $this")
            if (this is ContentPoolRoll) {
                if (liAdsListener?.canPlay(partObjType) != true) {
                    stop()
                    return
                }
            }
            if (currentAdSlot == null) {
                Log.d(TAG, " loadNextAd fail, currentAdSlot null, --> loadNextSlot()")
                loadNextAdSlot2()
                return
            }
            val ad = currentAdSlot?.pollAdObject()

            // No ad left. An exhausted slot means an ad completed or was added, so the roll moves
            // on; otherwise the slot failed. A failed jingle ends the roll, a failed comm slot
            // falls back to house ads, and any other slot falls back to comm ads.
            if (ad == null) {
                if (currentAdSlot!!.isExhausted()) {
                    // 若當前 slot success, 則顯示下一個 slot 內容
                    Log.d(TAG, " currentSlot is empty and success play ad, loadNextAdSlot()")
                    loadNextAdSlot2()
                } else {
                    if (currentAdSlot!!.isJingle()) {
                        stop()
                        return
                    }
                    // 若當前 slot fail,
                    if (currentAdSlot!!.isCommAd()) {
                        // 若當前 slot 為 commAd,  走到最後沒有廣告可以播放, 則 fillHouseAd
                        Log.d(TAG, " currentSlot is empty but slot not success play ad, fillHouseAd()")
                        fillHouseAd2()
                    } else {
                        // 若當前 slot 不是 commAd, 則 fillCommAd
                        Log.d(TAG, " currentSlot is empty but slot not success play ad, fillCommAd()")
                        fillCommAd2()
                    }
                }
            } else {
                // Empty ad objects are skipped by recursing into the same slot.
                if (ad.isEmpty()) {
                    loadNextAd()
                    return
                }
                if (this is JingleRoll) {
                    ad.sortOrder = 0
                } else if (this is PrerollRoll) {
                    ad.sortOrder = 1
                } else if (this is MidrollRoll) {
                    Log.d(TAG, " onLiAdsInStreamAdStart MidRoll $ad, $liAdsListener")
                    ad.sortOrder = 2
                } else if (this is PostrollRoll) {
                    ad.sortOrder = 3
                } else if (this is ContentPoolRoll) {
                    ad.sortOrder = 4
                }
                // The roll advances again only when the handler's onAdCompleted or onAdError is
                // called.
                liAdsListener?.onAdTracking(flowSession, ad)
            }
        }

        /**
         * Takes the next slot from rollAdPart and tries its ads. A missing part or no slot left
         * ends the roll through stop.
         */
        private fun loadNextAdSlot2() {
            if (rollAdPart == null) {
                stop()
                return
            }
            val slot = rollAdPart!!.pollSlot() ?: run {
                Log.d(TAG, "loadNextAdSlot $rollAdPart pop adSlot is null")
                stop()
                return
            }
            currentAdSlot = slot
            Log.d(TAG, " loadNextAdSlot -> ${slot.partObjType} ")
            loadNextAd()
        }

        /**
         * Each entry holds one RollState built when the enum is initialized. Every lookup of a
         * type therefore returns the same object, and its fields carry over between breaks and
         * handler instances until start sets them again.
         */
        enum class RollType(private var partObjType: String, private var rollState: RollState) {
            PREROLLS("prerolls", PrerollRoll()),
            JINGLE("jingle", JingleRoll()),
            MIDROLL("midrolls", MidrollRoll()),
            POSTROLL("postrolls", PostrollRoll()),
            CONTENT_POOL("content_pool", ContentPoolRoll());

            companion object Lookup {
                /**
                 * Matches the name ignoring case and returns null for an unknown name; in that
                 * case loadPrerolls reports the jingle finish directly.
                 */
                fun fromPartObjType(partObjType: String): RollState? {
                    for (status in RollType.values()) {
                        if (status.partObjType.equals(partObjType, ignoreCase = true))
                            return status.rollState
                    }
                    return null
                }
            }
        }

        /**
         * Plays the content pool slot, which skips the ratio draw. On stop it reports
         * onLiAdsContentPoolFinish with partObjType instead of a midroll or postroll finish.
         */
        open class ContentPoolRoll : RollState() {
            override fun load(playAds : Boolean) {
                val contentPartRoll = liAdsHandler?.buildPartObj(playAds, liAds3DTO.contentPool) ?: run {
                    stop()
                    return
                }
                this.playAds = playAds
                this.rollAdPart = contentPartRoll

                val slot = contentPartRoll.pollSlot()
                Log.d(TAG, " contentPool isPlayAds = $playAds, rollAdPart.pop = $slot")
                if (slot == null) {
                    stop()
                    return
                }
                currentAdSlot = slot
                loadNextAd()
            }

            override fun stop() {
                liAdsListener = null
                commAdPart = null
                houseAdPart = null
                rollAdPart?.clearSlots()
                // Called before liAdsHandler is cleared, because the message goes out through the
                // handler's listener.
                liAdsHandler?.reportMessage(playAds, partObjType)
                liAdsHandler = null
            }
        }

        /**
         * Plays the jingle slot after prerolls; its stop ends the preroll phase with
         * onLiAdsJingleFinish.
         */
        open class JingleRoll : RollState() {
            override fun load(playAds: Boolean) {
                rollAdPart = liAdsHandler?.buildPartObj(playAds, liAds3DTO.jingle) ?: run {
                    stop()
                    return
                }

                val slot = rollAdPart!!.pollSlot() ?: run {
                    stop()
                    return
                }
                currentAdSlot = slot
                loadNextAd()
            }

            override fun stop() {
                liAdsListener = null
                commAdPart = null
                houseAdPart = null
                rollAdPart?.clearSlots()
                liAdsHandler?.finishPrerolls(playAds)
                liAdsHandler = null
            }
        }

        open class PrerollRoll : RollState() {
            override fun load(playAds: Boolean) {
                // A preroll part that fails its draw stops the roll at once, and the jingle still
                // runs.
                rollAdPart = liAdsHandler?.buildPartObj(playAds, liAds3DTO.prerolls) ?: run {
                    stop()
                    return
                }

                val slot = rollAdPart!!.pollSlot() ?: run {
                    stop()
                    return
                }
                currentAdSlot = slot
                loadNextAd()
            }

            /**
             * Stopping the preroll roll chains straight into the jingle roll, and the jingle
             * roll's stop is what reports onLiAdsJingleFinish, so prerolls finish only after the
             * jingle has run or failed.
             */
            override fun stop() {
                liAdsListener = null
                commAdPart = null
                houseAdPart = null
                rollAdPart?.clearSlots()
                liAdsHandler?.loadJingle(playAds)
                liAdsHandler = null
            }
        }

        open class MidrollRoll : RollState() {
            override fun load(playAds: Boolean) {
                // As in the other rolls, a null part or first slot stops the roll at once, so the
                // break finishes with no ad.
                rollAdPart = liAdsHandler?.buildPartObj(playAds, liAds3DTO.midrolls) ?: run {
                    stop()
                    return
                }

                val slot = rollAdPart!!.pollSlot() ?: run {
                    stop()
                    return
                }
                currentAdSlot = slot
                loadNextAd()
            }

            /**
             * A finished midroll break is reported through onLiAdsMidRollFinish.
             */
            override fun stop() {
                liAdsListener = null
                commAdPart = null
                houseAdPart = null
                rollAdPart?.clearSlots()
                liAdsHandler?.finishMidrolls(playAds)
                liAdsHandler = null
            }
        }

        /**
         * Postroll counterpart; its stop reports onLiAdsPostRollFinish through the handler.
         */
        open class PostrollRoll : RollState() {
            override fun load(playAds: Boolean) {
                rollAdPart = liAdsHandler?.buildPartObj(playAds, liAds3DTO.postrolls) ?: run {
                    stop()
                    return
                }

                val slot = rollAdPart!!.pollSlot() ?: run {
                    stop()
                    return
                }
                currentAdSlot = slot
                loadNextAd()
            }

            override fun stop() {
                liAdsListener = null
                commAdPart = null
                houseAdPart = null
                rollAdPart?.clearSlots()
                liAdsHandler?.finishPostrolls(playAds)
                liAdsHandler = null
            }
        }
        
    }

    /**
     * Uses the handler's listener, not the roll's, which is already cleared when
     * ContentPoolRoll.stop calls this.
     */
    private fun reportMessage(playAds: Boolean, msg: String) {
        liAdsListener?.onLiAdsContentPoolFinish(msg)
    }

    /**
     * Takes only the first ad object of the part's first slot, and skips it when its data is null
     * or empty.
     */
    private fun collectAdObject(adPart: AdPart?, adObjList: ArrayList<AdObject2>) {
        val regularSlot = adPart?.pollSlot() ?: return
        val observedAd = regularSlot.pollAdObject() ?: return
        if (observedAd.data.isNullOrEmpty()) {
            return
        }
        adObjList.add(observedAd)
    }

}
