package com.normedex.sdk.liad3.obj

/**
 * Container of one or more candidate ad objects for one slot of a part.
 *
 * Every ad object gets [partObjType] as its sub type. [pollAdObject] takes the
 * next ad object out of the holder; [markExhausted] flags the slot as
 * exhausted and clears the remaining ad objects.
 *
 * @param partObjType  type of the owning part ( e.g, comm_ad, house_ad, jingle )
 * @param filling      sample size handed to the holder of the ad objects
 * @param adObjectDTOs ad objects of this slot
 */
class AdSlot(
    partObjType: String,
    filling: Int,
    adObjectDTOs  : ArrayList<AdObject2>
) {
    var partObjType: String ;
    private var exhausted = false;
    private val adObjects: AdUnitsHolder<AdObject2>;

    init {
        this.partObjType = partObjType;
        // The part type is written into every ad object, so a shared object takes the type of the
        // last slot built with it.
        for (adObj in adObjectDTOs) {
            adObj.setSubType(partObjType);
        }
        // filling becomes the sample size, so a positive filling randomly keeps that many ad
        // objects. A value of -1 makes polling random.
        this.adObjects = AdUnitsHolder<AdObject2>(filling, -1, adObjectDTOs);
    }

    fun isCommAd(): Boolean =  if (partObjType=="comm_ad") true else false
    fun isHouseAd(): Boolean =  if (partObjType=="house_ad") true else false
    fun isJingle(): Boolean    =  if (partObjType=="jingle") true else false
    fun isExhausted(): Boolean = exhausted
    fun isHolderEmpty():Boolean = adObjects.isEmpty()
    fun pollAdObject(): AdObject2? = adObjects.pollUnit()
    fun markExhausted() {
        exhausted = true
        // After this the slot reports empty and returns null from pollAdObject.
        adObjects.clearUnits()
    }

    fun adObjectCount():Int = adObjects.getUnits().size
}
