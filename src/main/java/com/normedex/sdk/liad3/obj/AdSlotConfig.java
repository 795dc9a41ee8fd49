/*
 * Holds the settings of one ad placement as parsed by Gson: groups of element ids, ratio and
 * sampling numbers, the minimum interval, filling and guarantee values, and a label naming the
 * placement. Field initialisers supply the defaults when a key is missing, for example
 * partobj_ratio 10, and filling and guarantee -1, the same value as NO_FILLING. The SLOT_
 * constants list the placement keys, and toString prints the settings for logs.
 */
package com.normedex.sdk.liad3.obj;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class AdSlotConfig implements Serializable {
    public static final int DEFAULT_PRIORITY = 0;
    public static final int NO_SAMPLING = -1;
    public static final int NO_FILLING = -1;

    // List of liads slot ids
    public static final String SLOT_PREROLLS = "prerolls";
    public static final String SLOT_MIDROLLS = "midrolls";
    public static final String SLOT_POSTROLLS = "postrolls";
    public static final String SLOT_JINGLE = "jingle";
    public static final String SLOT_COMM_AD = "comm_ad";
    public static final String SLOT_HOUSE_AD = "house_ad";
    public static final String SLOT_CONTENT_POOL = "content_pool";
    public static final String SLOT_PAUSE_AD = "pause_ad";
    public static final String SLOT_EXIT_AD = "exit_ad";
    public static final String SLOT_LOGO_TOP_LEFT = "logo_tl";
    public static final String SLOT_LOGO_TOP_RIGHT = "logo_tr";
    public static final String SLOT_LOGO_BOTTOM_LEFT = "logo_bl";
    public static final String SLOT_LOGO_BOTTOM_RIGHT = "logo_br";

    /**
     * A list of lists: each inner list is one group of element ids, so [["a","b"],["c"]] holds two
     * groups. It starts empty, but setElementIds can replace it with null.
     */
    @SerializedName("element_id")
    private ArrayList<ArrayList<String>> elementIds = new ArrayList<>();

    @SerializedName("partobj_ratio")
    private int partobjRatio = 10;

    @SerializedName("min_interval")
    private int minInterval = 0;

    @SerializedName("element_sampling")
    private int elementSampling = 0;

    @SerializedName("req_timeshift")
    private int reqTimeshift = 0;

    @SerializedName("rewind")
    private int rewind = 0;

    /**
     * The only field that defaults to null; Arrays.toString in toString prints that as "null".
     */
    @SerializedName("adobj_sampling")
    private int[] adobjSampling = null;

    @SerializedName("filling")
    private int filling = -1;

    @SerializedName("guarantee")
    private int guarantee = -1;

    /**
     * Has no SerializedName, so Gson reads it from a "label" key if one is present;
     * AdConfig.applyAdSettings then overwrites it with the slot's key.
     */
    private String label = "";

    public AdSlotConfig() {
    }

    public int[] getAdobjSampling() {
        return adobjSampling;
    }

    public ArrayList<ArrayList<String>> getElementIds() {
        return elementIds;
    }

    public int getElementSampling() {
        return elementSampling;
    }

    public int getFilling() {
        return filling;
    }

    public int getGuarantee() {
        return guarantee;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public String getLabel() {
        return label;
    }

    public void setAdobjSampling(int[] adobjSampling) {
        this.adobjSampling = adobjSampling;
    }

    public void setFilling(int filling) {
        this.filling = filling;
    }

    public void setGuarantee(int guarantee) {
        this.guarantee = guarantee;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public void setPartobjRatio(int partobjRatio) {
        this.partobjRatio = partobjRatio;
    }

    public void setReqTimeshift(int reqTimeshift) {
        this.reqTimeshift = reqTimeshift;
    }

    public void setRewind(int rewind) {
        this.rewind = rewind;
    }

    public void setElementIds(ArrayList<ArrayList<String>> elementIds) {
        this.elementIds = elementIds;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setElementSampling(int elementSampling) {
        this.elementSampling = elementSampling;
    }

    public int getPartobjRatio() {
        return partobjRatio;
    }

    public int getReqTimeshift() {
        return reqTimeshift;
    }

    public int getRewind() {
        return rewind;
    }


    /**
     * reqTimeshift and rewind are not included in this output.
     */
    @Override
    @NonNull
    public String toString() {
        // adobjSampling is an array, so it goes through Arrays.toString to print its
        // contents.
        return "[" + label + "] : elementsId = " + elementIds +
                ", partobj_ratio = " + partobjRatio +
                ", min_interval = " + minInterval +
                ", element_sampling = " + elementSampling +
                ", adobj_sampling = " + Arrays.toString(adobjSampling) +
                ", filling = " + filling +
                ", guarantee = " + guarantee;
    }

}
