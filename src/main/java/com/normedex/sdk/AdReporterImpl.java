/*
 * Implements the ad reporter by turning each report call into one upload through a new
 * YahooAdLogger, tagged with an event name. Request and no-ad reports first pass a random sampling
 * check against their ratio. Error reports fold the error code into the identifier that becomes
 * ad_clip. Every send reads shared instance state: the platform string, asset id, puid and a
 * disabled flag. The puid is filled from DeviceStore on the first send that finds it empty, and
 * upload results go to one listener that only logs HTTP errors.
 */
package com.normedex.sdk;

import android.os.Build;

import com.normedex.sdk.utils.DeviceStore;
import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

class AdReporterImpl implements AdReporter {
    private static final int MAX_RATIO = 10;
    private static final int MIN_RATIO = 1;
    /**
     * This is sent as asset_id and stays empty until setAssetId is called. YahooAdLogger drops any
     * event whose asset id is null, empty or starts with Empty, so no report is uploaded before
     * this is set.
     */
    private String assetId = "";
    /**
     * Every upload shares this listener. HTTP errors are logged under the report tag and
     * successful responses are ignored, so callers never learn the outcome of a report.
     */
    private final ApiClient.RawRequestTask.RawCallback adListener = new ApiClient.RawRequestTask.RawCallback() {

        @Override // com.normedex.sdk.ApiClient.RawRequestTask.RawCallback
        public void onHttpError(int statusCode, String result) {
            Log.error("AdReport", " litvReportListener onInternetError ");
        }

        @Override // com.normedex.sdk.ApiClient.RawRequestTask.RawCallback
        public void onSuccess5(String response) {
        }
    };
    private boolean disabled = false;
    private String extraInfo = "";
    private boolean flurryEnabled = false;
    /**
     * Both ratios start at 10, so every request and no-ad report is sent until a setter lowers
     * them.
     */
    private int noAdRatio = 10;
    /**
     * The default is the mobile device type joined by pipes with the device brand, model, device
     * and hardware names, as in mobile|BRAND|MODEL|DEVICE|HARDWARE. setPlatform replaces only the
     * first part.
     */
    private String platform = (DEVICE_MOBILE + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.HARDWARE);
    private String puid = "";
    private int requestRatio = 10;

    public AdReporterImpl() {
    }

    private HashMap<String, String> buildParams(String eventName, String unitId, String spaceId, String unitIdForAdId, String spaceIdForAdClip, String adSet) {
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isNullLike(eventName)) {
            params.put("cdata", eventName);
        }
        if (!StringUtils.isNullLike(unitId)) {
            params.put("platform", unitId);
        }
        if (!StringUtils.isNullLike(spaceId)) {
            params.put("ad_id", spaceId);
        }
        if (!StringUtils.isNullLike(unitIdForAdId)) {
            params.put("asset_id", unitIdForAdId);
        }
        if (StringUtils.isNullLike(spaceIdForAdClip) || StringUtils.isNullLike(adSet)) {
            if (!StringUtils.isNullLike(spaceIdForAdClip)) {
                params.put("ad_clip", spaceIdForAdClip);
            }
            if (!StringUtils.isNullLike(this.puid)) {
                params.put("puid", this.puid);
            }
            return params;
        }
        params.put("ad_clip", spaceIdForAdClip + "|" + adSet);
        return params;
    }

    /**
     * Sends one event unless disabled. The argument order matters: in YahooAdLogger's request,
     * spaceIdForAdClip becomes ad_id, the stored asset id becomes asset_id and unitIdForAdId
     * becomes ad_clip.
     */
    private void sendEvent(String eventName, String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        if (!this.disabled) {
            // fall back to the stored puid when none was set
            if (this.puid == null || this.puid.isEmpty()) {
                // The fetched puid is cached in the field, so DeviceStore is read again only while
                // the field stays empty or after setPuid clears it.
                this.puid = DeviceStore.getInstance().getPuid();
            }
            // Each event gets a fresh logger, and a logger only cancels its own task, so this send
            // never cancels an earlier upload that is still running.
            new YahooAdLogger().requestVideoInfo(eventName, this.platform, spaceIdForAdClip, this.assetId, unitIdForAdId, adSet, this.puid, this.adListener);
        }
    }

    /**
     * Works like sendEvent but appends the detail to unitIdForAdId with a pipe. For example, unit
     * 9404 with code E12 gives ad_clip 9404|E12, and a null unitIdForAdId gives null|E12.
     */
    private void sendEventWithDetail(String eventName, String adSet, String spaceIdForAdClip, String unitIdForAdId, String detail) {
        if (!this.disabled) {
            // fall back to the stored puid when none was set
            if (this.puid == null || this.puid.isEmpty()) {
                this.puid = DeviceStore.getInstance().getPuid();
            }
            new YahooAdLogger().requestVideoInfo(eventName, this.platform, spaceIdForAdClip, this.assetId, unitIdForAdId + "|" + detail, adSet, this.puid, this.adListener);
        }
    }

    /**
     * Draws a uniform integer from min to max inclusive and passes when the draw is at most index.
     * With min 1, max 10 and index 3, draws 1 to 3 pass, so about 30% of calls send. An index of 0
     * never passes and an index of 10 always does.
     */
    private boolean isInRatio(int index, int min, int max) {
        return new Random().nextInt((max - min) + 1) + min <= index;
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportRequest(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        // Sampling happens before sendEvent checks the disabled flag, so a blocked request is
        // still logged while reporting is disabled.
        if (!isInRatio(this.requestRatio, 1, 10)) {
            Log.error("AdReport", " report request blocked by ratio = " + this.requestRatio + ", title = " + adSet + ", unitId = " + spaceIdForAdClip + ", spaceId = " + unitIdForAdId);
            return;
        }
        sendEvent(EVENT_REQUEST, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportServe(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_SERVE, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportNoAd(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        // Uses the same sampling as reportRequest, driven by noAdRatio.
        if (!isInRatio(this.noAdRatio, 1, 10)) {
            Log.error("AdReport", " report noAd blocked by ratio = " + this.noAdRatio + ", title = " + adSet + ", unitId = " + spaceIdForAdClip + ", spaceId = " + unitIdForAdId);
            return;
        }
        sendEvent(EVENT_NO_AD, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportDuplicateAd(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_DUPLICATE_AD, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportError(String adSet, String spaceIdForAdClip, String unitIdForAdId, String errorCode) {
        // Error reports are never sampled, and the error code travels inside ad_clip.
        sendEventWithDetail(EVENT_ERROR, adSet, spaceIdForAdClip, unitIdForAdId, errorCode);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportSchemaError(String adSet, String spaceIdForAdClip, String unitIdForAdId, String errorCode) {
        sendEventWithDetail(EVENT_SCHEMA_ERROR, adSet, spaceIdForAdClip, unitIdForAdId, errorCode);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportImpression(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_IMPRESSION, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportFirstQuartile(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_FIRST_QUARTILE, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportMidpoint(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_MIDPOINT, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportThirdQuartile(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_THIRD_QUARTILE, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportComplete(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_COMPLETE, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportClick(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_CLICK, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void setPlatform(String platform) {
        // Only the three known device types are accepted, ignoring case, and the caller's casing
        // is kept, so TV yields TV|brand|model|.... Any other value, including null or empty,
        // leaves the previous platform in place.
        if (platform != null && !platform.equals("") && (platform.equalsIgnoreCase(DEVICE_MOBILE) || platform.equalsIgnoreCase(DEVICE_PAD) || platform.equalsIgnoreCase(DEVICE_TV))) {
            this.platform = platform + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.HARDWARE;
        }
    }

    @Override // com.normedex.sdk.AdReporter
    public void setNoAdRatio(int ratio) {
        // Clamps to the 0 to 10 range that isInRatio draws from; for example, 15 is stored as 10
        // and -2 as 0.
        if (ratio < 0) {
            ratio = 0;
        }
        if (ratio > 10) {
            ratio = 10;
        }
        Log.config("AdReport", " set no ad ratio = " + ratio);
        this.noAdRatio = ratio;
    }

    @Override // com.normedex.sdk.AdReporter
    public void setDisabled(boolean disable) {
        // Each send checks this flag when it runs, so a change affects only reports made
        // afterwards; an upload that has already started is not stopped.
        this.disabled = disable;
    }

    @Override // com.normedex.sdk.AdReporter
    public void setRequestRatio(int ratio) {
        if (ratio < 0) {
            ratio = 0;
        }
        if (ratio > 10) {
            ratio = 10;
        }
        Log.config("AdReport", " set request ratio = " + ratio);
        this.requestRatio = ratio;
    }

    @Override // com.normedex.sdk.AdReporter
    public void setFlurryEnabled(boolean enable) {
        this.flurryEnabled = enable;
    }

    @Override // com.normedex.sdk.AdReporter
    public void setPuid(String puid) {
        // A null or empty value makes the next send reload the puid from DeviceStore.
        this.puid = puid;
    }

    @Override // com.normedex.sdk.AdReporter
    public void setExtraInfo(String extra) {
        this.extraInfo = extra;
    }

    @Override // com.normedex.sdk.AdReporter
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportFlurry(String eventName, JSONObject params) {
        // Only a debug log is written for these events; no upload happens.
        if (this.flurryEnabled) {
            Log.debug("AdReport", " reportFlurry, eventName = " + eventName + ", params : " + params);
        }
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportVideoImpression(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_VIDEO_IMPRESSION, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportVideoClick(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_VIDEO_CLICK, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportImgClick(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_IMG_CLICK, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportImgImpression(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_IMG_IMPRESSION, adSet, spaceIdForAdClip, unitIdForAdId);
    }

    @Override // com.normedex.sdk.AdReporter
    public void reportVipSkip(String adSet, String spaceIdForAdClip, String unitIdForAdId) {
        sendEvent(EVENT_VIP_SKIP, adSet, spaceIdForAdClip, unitIdForAdId);
    }
}
