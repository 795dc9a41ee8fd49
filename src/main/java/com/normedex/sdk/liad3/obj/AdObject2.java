/*
 * Describes one ad element as parsed from JSON: its schema, what it shows (media type, data URL,
 * title, click-through), where it is placed and for how long. The predicates classify the element
 * by comparing schema and media type against the SOURCE_ and MEDIA_ constants, mostly ignoring
 * case, and a null schema or media type never matches. Fields without SerializedName, such as
 * source, subType, extraInfo and sortOrder, are still mapped by Gson under their field names.
 * imaReplacedURL is transient, so neither Gson nor Java serialization carries it.
 */
package com.normedex.sdk.liad3.obj;

import com.google.gson.annotations.SerializedName;
import com.normedex.sdk.utils.Log;

import java.io.Serializable;

public class AdObject2 implements Serializable {

    // Ad Types
    public static String SOURCE_LITV = "litv";
    public static String SOURCE_YAHOO = "yahoo";
    public static String SOURCE_EMPTY = "empty";
    public static String SOURCE_FB = "fb";
    public static String SOURCE_ADSENSE = "adsense";
    public static String SOURCE_IMA = "ima";
    public static String SOURCE_INTERACTIVE = "interactive";
    public static String SOURCE_GAM = "gam";

    public static String MEDIA_IMAGE = "image";
    public static String MEDIA_IMAGE_APNG = "image_apng";
    public static String MEDIA_VIDEO = "video";
    public static String MEDIA_IMA_VIDEO = "ima_video";

    public static final String FILTER_PAY = "Pay";
    public static final String FILTER_FREE = "Free";
    public static final String FILTER_ALL = "All";

    public static final int NO_POSITION = -1;
    public static final int POSITION_0 = 0;
    public static final int POSITION_1 = POSITION_0 + 1;
    public static final int POSITION_2 = POSITION_0 + 2;
    public static final int POSITION_3 = POSITION_0 + 3;
    public static final int POSITION_4 = POSITION_0 + 4;

    @SerializedName("data")
    private String data;

    @SerializedName("duration")
    private int duration = 0;

    @SerializedName("id")
    private String adId;

    @SerializedName("purchase_url")
    private String purchaseUrl;

    @SerializedName("force_play_ad")
    @Deprecated
    private boolean forcePlayAd = false;

    @SerializedName("skipable")
    @Deprecated
    private boolean skipable = false;

    @SerializedName("schema")
    private String schema;

    @SerializedName("click_through")
    private String clickThrough;

    @SerializedName("media_type")
    private String mediaType;

    @SerializedName("skip_count")
    @Deprecated
    private Integer skipCount;

    @SerializedName("space_id")
    private String spaceId;

    @SerializedName("users")
    private String users;

    @SerializedName("position")
    private String position;

    @SerializedName("unit_id")
    private String unitId;

    @SerializedName("title")
    private String title;

    private String source = "";
    private String subType = "";
    private String extraInfo = "";

    /**
     * Stays at NO_POSITION, -1, unless a "sortOrder" key or code sets it; POSITION_0 to POSITION_4
     * are the values 0 to 4.
     */
    public int sortOrder = NO_POSITION;

    /**
     * The IMA ad tag URL with its macros filled in by the presenter; never read from JSON.
     */
    private transient String imaReplacedURL;

    /**
     * Only IMA ads request an ad tag URL, so only they get their macros replaced.
     */
    public boolean needsMacroReplace() {
        // Uses contains, which is case-sensitive: a schema of "ima" or "x_ima" needs replacement,
        // while "IMA" does not.
        return schema != null && schema.contains(SOURCE_IMA);
    }

    /**
     * The ad tag URL as served (the element's data).
     */
    public String getUrl() {
        return data;
    }

    public void setUrl(String url) {
        // Writes imaReplacedURL, not data, so getUrl and getData keep returning the served URL
        // while getImaReplacedURL returns this one.
        this.imaReplacedURL = url;
    }

    /**
     * The URL the IMA request uses: the replaced one when set, else the URL as served.
     */
    public String getImaReplacedURL() {
        // Example: with data "u" and nothing set it gives "u", and after setUrl("u2") it gives
        // "u2". Because the field is transient, the replacement is null again after Java
        // deserialization, and the getter falls back to data.
        return imaReplacedURL != null ? imaReplacedURL : data;
    }

    public String getSource() {
        return source;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public String getData() {
        return data;
    }

    public int getDuration() {
        return duration;
    }

    public String getAdId() {
        return adId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getSubType() {
        return subType;
    }

    public String getPosition() {
        return position;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public String getSchema() {
        return schema;
    }

    @Deprecated
    public Integer getSkipCount() {
        return skipCount;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getTitle() {
        return title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Deprecated
    public void setSkipable(boolean skipable) {
        this.skipable = skipable;
    }

    @Deprecated
    public void setForcePlayAd(boolean forcePlayAd) {
        this.forcePlayAd = forcePlayAd;
    }

    @Deprecated
    public void setSkipCount(Integer skipCount) {
        this.skipCount = skipCount;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUsers() {
        return users;
    }

    public boolean isFacebookVideo() {
        // Both fields must be non-null and match ignoring case: schema "FB" with media type
        // "Video" qualifies, while "fb" with "image" does not.
        return schema != null && mediaType != null && schema.equalsIgnoreCase(SOURCE_FB) && mediaType.equalsIgnoreCase(MEDIA_VIDEO);

    }

    @Deprecated
    public boolean isForcePlayAd() {
        return forcePlayAd;
    }

    public boolean isThirdPartyAd() {
        // The yahoo, adsense and interactive schemas must match whole, ignoring case, while the
        // IMA test matches "ima" anywhere in the schema and is case-sensitive. Schemas equal to
        // SOURCE_LITV, SOURCE_GAM, SOURCE_FB or SOURCE_EMPTY are not counted.
        return schema != null && (schema.equalsIgnoreCase(SOURCE_YAHOO) ||
                schema.contains(SOURCE_IMA) ||
                schema.startsWith(SOURCE_IMA) ||
                (schema.equalsIgnoreCase(SOURCE_ADSENSE) || schema.equalsIgnoreCase(SOURCE_INTERACTIVE)));
    }

    public boolean isLitvAd() {
        return schema != null && (schema.equalsIgnoreCase(SOURCE_LITV));
    }

    @Override
    public String toString() {
        // A multi-line dump for logs. Null fields print as the word null, and source, subType,
        // extraInfo and sortOrder are left out.
        return "\n============= AdObjectDTO ============= \n" +
                "【 " + title + " 】" + ", " + schema + "-" + mediaType + ", " +
                "\nunitId = " + unitId +
                ", \nid = " + adId +
                ", \nspaceId = " + spaceId +
                "\nuser = " + users +
                "\nposition = " + position +
                ", \nduration = " + duration +
                ", \ndata = " + data +
                ", \nclickThrough = " + clickThrough +
                ", \npurchaseUrl = " + purchaseUrl +
                "\n=======================================\n";
    }

    public boolean isImageAd() {
        // Both still and animated image types count; video and ima_video do not.
        return mediaType != null && (mediaType.equalsIgnoreCase(MEDIA_IMAGE) || mediaType.equalsIgnoreCase(MEDIA_IMAGE_APNG));
    }

    public boolean isVideoAd() {
        // Matches only MEDIA_VIDEO, ignoring case, so an ima_video element is not a video ad by
        // this test.
        return mediaType != null && (mediaType.equalsIgnoreCase(MEDIA_VIDEO));
    }

    public boolean isEmpty() {
        // A null schema counts as empty too, so an element parsed without a schema key is treated
        // as having no ad.
        return schema == null
                || schema.equalsIgnoreCase(SOURCE_EMPTY);
    }

    @Deprecated
    public boolean isSkipable() {
        return skipable;
    }

    @SuppressWarnings("unused")
    public boolean isViewBaseAd() {
        // True for isFacebookVideo and image elements; it also writes a debug log line on every
        // call.
        boolean isViewBase = isFacebookVideo() || isImageAd();
        Log.d("PlayerActivity", " isViewBaseAd " + isViewBase);
        return isViewBase;
    }
}
