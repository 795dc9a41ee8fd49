/*
 * Defines the contract for reporting ad lifecycle events such as request, serve, impression,
 * click, completion and errors. It also holds the string constants for event names, device types
 * and the log tag. Each report method takes the same three identifiers, and the error variants add
 * a code. The setters configure shared state that later reports read: the platform, puid, asset
 * id, sampling ratios and a global off switch.
 */
package com.normedex.sdk;

import org.json.JSONObject;

public interface AdReporter {
    /**
     * These three values are the only ones setPlatform accepts in AdReporterImpl, compared without
     * case; any other value is ignored.
     */
    public static final String DEVICE_MOBILE = "mobile";
    public static final String DEVICE_PAD = "pad";
    public static final String DEVICE_TV = "tv";
    /**
     * Event names are sent verbatim as the cdata parameter of each upload. YahooAdLogger also
     * compares error, schemaError and noAd literally to pick a log level, so renaming one changes
     * both what the server receives and how it is logged.
     */
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_COMPLETE = "complete";
    public static final String EVENT_DUPLICATE_AD = "duplicateAd";
    public static final String EVENT_ERROR = "error";
    @Deprecated
    public static final String EVENT_FIRST_QUARTILE = "firstQuartile";
    public static final String EVENT_IMG_CLICK = "imgClick";
    public static final String EVENT_IMG_IMPRESSION = "imgImpression";
    public static final String EVENT_IMPRESSION = "impression";
    @Deprecated
    public static final String EVENT_MIDPOINT = "midpoint";
    public static final String EVENT_NO_AD = "noAd";
    public static final String EVENT_REQUEST = "request";
    public static final String EVENT_SCHEMA_ERROR = "schemaError";
    public static final String EVENT_SERVE = "serve";
    @Deprecated
    public static final String EVENT_THIRD_QUARTILE = "thirdQuartile";
    public static final String EVENT_VIDEO_CLICK = "videoClick";
    public static final String EVENT_VIDEO_IMPRESSION = "videoImpression";
    public static final String EVENT_VIP_SKIP = "vipSkip";
    public static final String PROVIDER_LI_ADS = "LiAds";
    public static final String TAG = "AdReport";
    public static final String UNIT_9404 = "9404";
    public static final String UNIT_9406 = "9406";

    void reportClick(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void reportComplete(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void reportDuplicateAd(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    /**
     * In AdReporterImpl the error code is not sent as its own field; it is appended to
     * unitIdForAdId as unitIdForAdId|errorCode.
     */
    void reportError(String adSet, String spaceIdForAdClip, String unitIdForAdId, String errorCode);

    @Deprecated
    void reportFirstQuartile(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    /**
     * In AdReporterImpl this only writes a debug log when enabled through setFlurryEnabled;
     * nothing goes over the network.
     */
    void reportFlurry(String eventName, JSONObject params);

    void reportImgClick(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void reportImgImpression(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void reportImpression(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    @Deprecated
    void reportMidpoint(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void reportNoAd(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void reportRequest(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void reportSchemaError(String adSet, String spaceIdForAdClip, String unitIdForAdId, String errorCode);

    void reportServe(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    @Deprecated
    void reportThirdQuartile(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void reportVideoClick(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void reportVideoImpression(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void reportVipSkip(String adSet, String spaceIdForAdClip, String unitIdForAdId);

    void setAssetId(String assetId);

    /**
     * When true, every report call returns without uploading anything.
     */
    void setDisabled(boolean disable);

    void setExtraInfo(String extra);

    void setFlurryEnabled(boolean enable);

    /**
     * Ratios run from 0 to 10 in tenths, and a report of that kind is sent with probability
     * ratio/10. A ratio of 0 drops all such reports, 10 keeps all of them, and values outside the
     * range are clamped.
     */
    void setNoAdRatio(int ratio);

    void setPlatform(String platform);

    void setPuid(String puid);

    void setRequestRatio(int ratio);
}
