package com.normedex.sdk.liad3.obj

import com.normedex.sdk.utils.Log
import java.util.Random

/**
 * Holds ad units for playback and counts how many units have been filled in.
 *
 * @param AdUnit unit such as [com.normedex.sdk.liad3.obj.AdObject2]
 *               ,[com.normedex.sdk.liad3.obj.AdSlot]
 */
open class AdUnitsHolder<AdUnit>(
    private val sampleSize: Int,
    private val fillLimit: Int,
    private var initialFill: Int,
    adUnits: ArrayList<AdUnit>
) {

    companion object {
        const val TAG = "AdUnitsHolder"
        const val UNLIMITED = -1;
        const val NONE = 0;
        const val UNSET  = UNLIMITED;
        const val INVALID = -1;
    }

    private var units  = ArrayList<AdUnit>();
    private var fillCounter = 0

    /**
     * The three-argument form leaves fillLimit UNSET (-1), so addUnit never refuses a unit.
     */
    constructor(
        sampleSize: Int,
        initialFill: Int,
        adUnits: ArrayList<AdUnit>
    ) : this(sampleSize, UNSET, initialFill, adUnits)

    init {
        // This removes the picked units from the caller's list. When sampleSize exceeds the list
        // size, nextInt(0) throws and is swallowed, so fewer units are kept.
        if (sampleSize > 0) {
            val chosenSlots = ArrayList<AdUnit>()

            val rand = java.util.Random()
            for (i in 0 until sampleSize) {
                try {
                    val index = rand.nextInt(adUnits.size)
                    chosenSlots.add(adUnits.removeAt(index))
                } catch (e: java.lang.Exception) { }
            }

            units = chosenSlots
        } else {
            // The caller's list is kept without copying, so later changes are shared.
            units = adUnits
        }
    }

    fun getUnits() = units;
    fun isEmpty() = units.isEmpty();
    fun reset(){

    }

    /** Drops every unit, so the holder reports empty and pollUnit returns null. */
    fun clearUnits() {
        units.clear()
    }

    /**
     * add ad object, return false if exceed filling
     */
    fun addUnit(adObject: AdUnit) : Boolean {

        // A negative limit still counts fills, so releaseUnit stays balanced.
        if (fillLimit < 0) {
            units.add(adObject)
            fillCounter ++
            return true // unlimited
        }

        if (fillCounter >= fillLimit) {
            Log.d(TAG, "filling limit , filling = ${fillLimit}, fillingCounter = ${fillCounter}" )
            return false
        }
        else {
            units.add(adObject);
            fillCounter++
            Log.d(TAG, "fill ${adObject} , filling = ${fillLimit}, fillingCounter = ${fillCounter}" )
            return true
        }
    }


    /**
     * allow to add unit again
     */
    fun releaseUnit(){
        // There is no lower bound, so calls not matched by addUnit can drive the counter negative.
        fillCounter--
    }

    /**
     * get one element via either
     * a) a random index when sampleSize is -1
     * b) or the first index
     */
    fun pollUnit():AdUnit? {
        if(units.isEmpty()) return null;

        val index : Int
        var pick : AdUnit? = null

        val rand = Random()

        // Only -1 means random order. Any other value, including 0 or a positive sample size,
        // polls in list order.
        if (sampleSize == -1) {
            index = rand.nextInt(units.size)
            pick = units.removeAt(index)
        } else { // lowest first
            pick = units.removeAt(0);
        }

        if (pick != null) {
            return pick as AdUnit;
        }

        return null
    }

    /**
     * true if the filling limit is reached
     */
    fun isFillingLimitReached():Boolean {

        // A negative limit means unlimited filling, so the limit is never reached.
        if (fillLimit < 0 || fillCounter < fillLimit) {
            return false
        } else {
            Log.d(TAG, "filling limit = true")
            return true;
        }
    }
}
