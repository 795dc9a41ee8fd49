/*
 * Describes a whole ad setup parsed by Gson: a map of ad elements keyed by id, plus one
 * AdSlotConfig per named placement, such as prerolls, midrolls, pause, exit and the four logo
 * corners. fromMap builds it from an already parsed LinkedTreeMap, and fromAssets builds it from a
 * JSON file in the app's assets; both return null instead of throwing when anything fails. After
 * parsing, applyAdSettings overwrites each slot's label with that slot's JSON key, so a slot can
 * report which placement it belongs to.
 */
package com.normedex.sdk.liad3.obj;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class AdConfig implements Serializable {
    private static final String TAG = "LiAds3DTO";

    /**
     * A generic LinkedTreeMap cannot be cast to AdConfig, so the map is written back to JSON and
     * parsed again, which lets Gson apply the SerializedName keys and nested types. Any failure is
     * printed and yields null, so callers must check the result.
     */
    public static AdConfig fromMap(LinkedTreeMap<String, Object> map) {
        AdConfig config = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            config = gson.fromJson(json, AdConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    private final AdConfig parent = null;

    /**
     * Keyed by element id as given in the JSON; LinkedTreeMap keeps the entries in the order they
     * were read.
     */
    @SerializedName("elements")
    private LinkedTreeMap<String, AdObject2> elements = new LinkedTreeMap<>();

    /**
     * Each slot starts as an empty AdSlotConfig, so a JSON without that key still gives a non-null
     * slot holding the class defaults.
     */
    @SerializedName("logo_tr")
    private AdSlotConfig logoTopRight = new AdSlotConfig();

    @SerializedName("logo_tl")
    private AdSlotConfig logoTopLeft = new AdSlotConfig();

    @SerializedName("logo_br")
    private AdSlotConfig logoBottomRight = new AdSlotConfig();

    @SerializedName("logo_bl")
    private AdSlotConfig logoBottomLeft = new AdSlotConfig();

    @SerializedName("prerolls")
    private AdSlotConfig prerolls = new AdSlotConfig();

    @SerializedName("jingle")
    private AdSlotConfig jingle = new AdSlotConfig();

    @SerializedName("midrolls")
    private AdSlotConfig midrolls = new AdSlotConfig();

    @SerializedName("postrolls")
    private AdSlotConfig postrolls = new AdSlotConfig();

    @SerializedName("exit_ad")
    private AdSlotConfig exitAd = new AdSlotConfig();

    @SerializedName("comm_ad")
    private AdSlotConfig commAd = new AdSlotConfig();

    @SerializedName("house_ad")
    private AdSlotConfig houseAd = new AdSlotConfig(); // House ad

    @SerializedName("pause_ad")
    private AdSlotConfig pauseAd = new AdSlotConfig();

    @SerializedName("block_ad")
    private AdSlotConfig blockAd = new AdSlotConfig();

    @SerializedName("content_pool")
    private AdSlotConfig contentPool = new AdSlotConfig();

    public AdConfig() {

    }

    public AdSlotConfig getCommAd() {
        return commAd;
    }

    public AdSlotConfig getContentPool() {
        return contentPool;
    }

    public AdConfig getParent() {
        return parent;
    }

    public LinkedTreeMap<String, AdObject2> getElements() {
        return elements;
    }

    public AdSlotConfig getExitAd() {
        return exitAd;
    }

    public AdSlotConfig getHouseAd() {
        return houseAd;
    }

    public AdSlotConfig getJingle() {
        return jingle;
    }

    public AdSlotConfig getLogoBottomLeft() {
        return logoBottomLeft;
    }

    public AdSlotConfig getLogoBottomRight() {
        return logoBottomRight;
    }

    public AdSlotConfig getLogoTopLeft() {
        return logoTopLeft;
    }

    public AdSlotConfig getLogoTopRight() {
        return logoTopRight;
    }

    public AdSlotConfig getMidrolls() {
        return midrolls;
    }

    public AdSlotConfig getPauseAd() {
        return pauseAd;
    }

    public AdSlotConfig getPostrolls() {
        return postrolls;
    }

    public AdSlotConfig getPrerolls() {
        return prerolls;
    }

    public void setCommAd(AdSlotConfig commAd) {
        this.commAd = commAd;
    }

    public void setContentPool(AdSlotConfig contentPool) {
        this.contentPool = contentPool;
    }

    public void setExitAd(AdSlotConfig exitAd) {
        this.exitAd = exitAd;
    }

    public void setHouseAd(AdSlotConfig houseAd) {
        this.houseAd = houseAd;
    }

    public void setJingle(AdSlotConfig jingle) {
        this.jingle = jingle;
    }

    public void setLogoBottomLeft(AdSlotConfig logoBottomLeft) {
        this.logoBottomLeft = logoBottomLeft;
    }

    public void setLogoBottomRight(AdSlotConfig logoBottomRight) {
        this.logoBottomRight = logoBottomRight;
    }

    public void setLogoTopLeft(AdSlotConfig logoTopLeft) {
        this.logoTopLeft = logoTopLeft;
    }

    public void setLogoTopRight(AdSlotConfig logoTopRight) {
        this.logoTopRight = logoTopRight;
    }

    public void setMidrolls(AdSlotConfig midrolls) {
        this.midrolls = midrolls;
    }

    public void setPauseAd(AdSlotConfig pauseAd) {
        this.pauseAd = pauseAd;
    }

    public void setPostrolls(AdSlotConfig postrolls) {
        this.postrolls = postrolls;
    }

    public void setPrerolls(AdSlotConfig prerolls) {
        this.prerolls = prerolls;
    }

    /**
     * Reads the asset into a buffer sized from available() and decodes it as UTF-8 before parsing.
     * A missing asset, a read error or malformed JSON is swallowed and returns null, so a null
     * result does not tell which step failed.
     */
    public static AdConfig fromAssets(Context context, String path) {
        AdConfig config = null;
        try {
            InputStream is = context.getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            config = new Gson().fromJson(json, AdConfig.class);
        } catch (Exception ignored) {
        }
        return config;
    }

    public void setElements(LinkedTreeMap<String, AdObject2> elements) {
        this.elements = elements;
    }

    public void setBlockAd(AdSlotConfig blockAd) {
        this.blockAd = blockAd;
    }

    /**
     * Skips a null slot, which a setter can leave behind, and ignores a null or empty label so an
     * existing label is not blanked. Example: ("jingle", slot) sets the label to "jingle", while
     * ("", slot) leaves it as it was.
     */
    private void setDefaultSlot(String defaultLabel, AdSlotConfig slotConfig) {
        if (slotConfig == null)
            return;

        if (defaultLabel != null && !defaultLabel.equalsIgnoreCase("")) {
            slotConfig.setLabel(defaultLabel);
        }
    }

    public AdSlotConfig getBlockAd() {
        return blockAd;
    }

    /**
     * Labels all fourteen slots with their own JSON keys, which match the SLOT_ constants in
     * AdSlotConfig except block_ad, which has no constant there. Call it again after replacing a
     * slot through a setter, because a fresh AdSlotConfig carries an empty label.
     */
    public void applyAdSettings() {

        //noinspection SpellCheckingInspection
        String prerollsName = "prerolls";
        setDefaultSlot(prerollsName, getPrerolls());

        //noinspection SpellCheckingInspection
        String midrollsName = "midrolls";
        setDefaultSlot(midrollsName, getMidrolls());

        //noinspection SpellCheckingInspection
        String postrollsName = "postrolls";
        setDefaultSlot(postrollsName, getPostrolls());

        //noinspection SpellCheckingInspection
        String commName = "comm_ad";
        setDefaultSlot(commName, getCommAd());

        //noinspection SpellCheckingInspection
        String houseName = "house_ad";
        setDefaultSlot(houseName, getHouseAd());

        //noinspection SpellCheckingInspection
        String jingleName = "jingle";
        setDefaultSlot(jingleName, getJingle());

        //noinspection SpellCheckingInspection
        String contentPoolName = "content_pool";
        setDefaultSlot(contentPoolName, getContentPool());

        //noinspection SpellCheckingInspection
        String pauseName = "pause_ad";
        setDefaultSlot(pauseName, getPauseAd());

        //noinspection SpellCheckingInspection
        String exitName = "exit_ad";
        setDefaultSlot(exitName, getExitAd());

        //noinspection SpellCheckingInspection
        String logoTLName = "logo_tl";
        setDefaultSlot(logoTLName, getLogoTopLeft());

        //noinspection SpellCheckingInspection
        String logoTRName = "logo_tr";
        setDefaultSlot(logoTRName, getLogoTopRight());

        //noinspection SpellCheckingInspection
        String logoBLName = "logo_bl";
        setDefaultSlot(logoBLName, getLogoBottomLeft());

        //noinspection SpellCheckingInspection
        String logoBRName = "logo_br";
        setDefaultSlot(logoBRName, getLogoBottomRight());

        //noinspection SpellCheckingInspection
        String blockName = "block_ad";
        setDefaultSlot(blockName, getBlockAd());


    }
}
