package com.normedex.sdk.liad3.obj

import com.google.gson.internal.LinkedTreeMap
import com.normedex.sdk.utils.Log
import java.util.Random

/**
 * Fills and holds AdSlots resolved from one AdSlotConfig.
 *
 * [prepareParts] filters the supplied elements by target user type (Free or Pay),
 * sub-samples up to [AdSlotConfig.getElementSampling] element groups, and
 * pushes the resulting [AdSlot] instances into [slotHolder] for
 * consumption via [pollSlot].
 */
open class AdPart(
    partType: String,
    isPlayAds: Boolean,
    partObjDTO: AdSlotConfig,
    elements: LinkedTreeMap<String, AdObject2>
) {

    companion object {
        private const val TAG = "AdPart"
        const val MODE_SINGLE = 1;
        const val MAX_SLOTS = 10;
    }

    private var playAds  = true
    private var partType = ""

    /** Holds the AdSlots that have been prepared for this part. */
    private var slotHolder: AdUnitsHolder<AdSlot>? = null

    init {
        // An empty element pool or an empty partType aborts construction with an exception.
        if (elements.isEmpty()) throw Exception("elements is empty");
        if (partType == "") throw Exception(" partType can not be empty string !!");

        this.playAds = isPlayAds
        this.partType = partType
        // Runs inside init, so slotHolder is already built, or left null, when the constructor
        // returns.
        prepareParts(partObjDTO, isPlayAds, elements)
    }

    /**
     * Clears all AdSlots.
     */
    fun clearSlots() {
        slotHolder?.clearUnits()
        slotHolder = null
    }

    /**
     * Decrements the filling counter so that another slot may be filled.
     */
    fun releaseSlot() {
        slotHolder?.releaseUnit()
    }

    /**
     * Applies sub-sampling to [filteredElements] and creates the [slotHolder].
     *
     * When `elementSampling > 0`, randomly selects that many element groups (and their
     * matching sampling values). Otherwise, uses all element groups as individual entries.
     */
    private fun applySampling(
        partObj              : AdSlotConfig,
        filteredElements     : ArrayList<ArrayList<AdObject2>>,
        filteredElementSampling: ArrayList<Int>) {

        val slotList  = ArrayList<AdSlot>()
        val elementSampling  = partObj.getElementSampling()

        Log.d(TAG, " doElementSampling ${partObj.getLabel()}, elementSampling = $elementSampling, $filteredElementSampling")

        // With no element group for this user type the holder stays null. isSlotsEmpty and
        // isFillingLimitReached then report true, and slotCount reports 0.
        if (filteredElements.isEmpty()){
            this.slotHolder = null
            return
        }

        if(elementSampling<=0) {
            for (i in filteredElements.indices) {
                val slot = filteredElements[i]
                val elementType  = i
                // A group without a matching sampling entry gets filling 0.
                slotList.add(AdSlot(partType, if (elementType < filteredElementSampling.size) filteredElementSampling[elementType] else 0, slot))
            }

            // These three labels get sampleSize -1, so the holder keeps all slots and pollSlot
            // picks one at random. Other labels pass elementSampling, which is 0 or negative on
            // this path, so slots are polled in order.
            if (partObj.getLabel()=="comm_ad" || partObj.getLabel()=="house_ad" ||partObj.getLabel()=="content_pool"){
                this.slotHolder = AdUnitsHolder(-1, partObj.getFilling(), slotList)
            } else {
                this.slotHolder = AdUnitsHolder(elementSampling, partObj.getFilling(), slotList)
            }
            return
        }

        val random = java.util.Random()
        // filteredElements and filteredElementSampling always grow together, so removing the same
        // index from both keeps each group paired with its value. If elementSampling exceeds the
        // group count, the draw is capped at the group count.
        for (i in 0 until minOf(elementSampling, filteredElements.size)) {
            val index = random.nextInt(filteredElements.size)
            val adObjects = filteredElements.removeAt(index)
            val fillingCount  = filteredElementSampling.removeAt(index)
            slotList.add(AdSlot(partType, fillingCount, adObjects))
        }
        // Passing the picked count samples the already picked list. It holds exactly that
        // many entries, so all are kept and only the order is reshuffled.
        this.slotHolder = AdUnitsHolder(slotList.size, partObj.getFilling(), slotList)
    }

    /**
     * Filters elements by target user type and delegates sub-sampling to [applySampling].
     */
    private fun filterElements(
        partObj              : AdSlotConfig,
        isPlayAds         : Boolean,
        elements             : LinkedTreeMap<String, AdObject2>) {
        val targetUser: String
        if (isPlayAds) targetUser = "Free" else targetUser = "Pay"
        Log.d(TAG, " " + partObj.getLabel() + ", targetUser = " + targetUser + ", isPlayAds = " + isPlayAds)
        val elementsList = ArrayList<ArrayList<String>>(partObj.getElementIds())
        val adobjSamplings = partObj.getAdobjSampling()
        // Without sampling values, no holder is created and the part behaves as empty.
        if (adobjSamplings == null) return

        Log.d(TAG, " ${partObj.getLabel()}, adObjSamplings = $adobjSamplings ")

        val filteredElements = ArrayList<ArrayList<AdObject2>>()
        val filteredElementSampling  = ArrayList<Int>()

        for (i in elementsList.indices){
            val rowList = elementsList[i]
            val slotAdObjects =  ArrayList<AdObject2>()
            for (j in rowList.indices) {
                val elementId = rowList[j]
                val adobj = elements[elementId] //find the adobject by the id
                // One unknown id abandons the whole part, not just that group.
                if (adobj == null){
                    Log.d(TAG, " ${partObj.getLabel()} scan elementId = $elementId, elements[$elementId] is null, elements = $elements")
                    return
                }

                val elementUser = adobj.getUsers()
                // Elements marked "All" go to both Free and Pay users. An element is added twice
                // only if its user equals the target and also "All", which cannot happen.
                if (elementUser.equals(targetUser, true)) {
                    slotAdObjects.add(adobj)
                    Log.d(TAG, " ${partObj.getLabel()}, elementId = $elementId, user = $elementUser, add adobject")
                }
                if (elementUser.equals("All", true)){
                    slotAdObjects.add(adobj)
                    Log.d(TAG, " detect USERS_CASE_All ")
                }
                Log.d(TAG, " ${partObj.getLabel()}, elementId = $elementId, user = $elementUser")
            }

            Log.d(TAG, " partType ${partObj.getLabel()} final slotAdObjectDTOs = $slotAdObjects")
            if (slotAdObjects.isNotEmpty()) {
                filteredElements.add(slotAdObjects)

                if(i < adobjSamplings.size){
                    filteredElementSampling .add(adobjSamplings[i])
                } else filteredElementSampling .add(0)
            }
        }

        applySampling(partObj, filteredElements, filteredElementSampling )
    }

    fun fillSlot(adSlot: AdSlot) {
        slotHolder?.addUnit(adSlot)
    }

    /**
     * Prepares slots from the pre-fetched [elements] pool.
     */
    private fun prepareParts(
        partObj              : AdSlotConfig,
        isPlayAds         : Boolean,
        elements             : LinkedTreeMap<String, AdObject2>) {
        filterElements(partObj, isPlayAds, elements)
    }

    /**
     * Returns true with probability about (rand - rangeStart + 1) / (rangeEnd - rangeStart + 1),
     * capped to the range.
     */
    private fun rollChance(rand: Int, rangeStart: Int, rangeEnd: Int): Boolean = ((Random().nextInt(rangeEnd - rangeStart + 1)) + rangeStart <= rand)

    fun isSlotsEmpty() = slotHolder?.isEmpty() ?: true
    fun isFillingLimitReached() = slotHolder?.isFillingLimitReached()?:true
    fun slotCount() = slotHolder?.getUnits()?.size?:0
    fun pollSlot() = slotHolder?.pollUnit()
}
