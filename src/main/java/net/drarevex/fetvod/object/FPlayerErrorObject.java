/*
 * Holds the device, app, DRM and identity fields that describe one player error report. The
 * constructor fills the device model, OS release and app version at creation time and sets mode to
 * "normal"; the other fields are filled afterwards through setters. Three getters report "-1" for
 * missing identifiers. Setting a non-empty member ID also saves it through
 * SharedPreferencesSetter.
 */
package net.drarevex.fetvod.object;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;

public class FPlayerErrorObject {
    public static final String TAG = "FPlayerErrorObject";
    private boolean isPlayerEventCallback;
    private String modelName;
    private String osVersion;
    private String appVersion;
    private String mode;
    private String errorCode1;
    private String errorCode2;
    private String drmLevel;
    private String memberId;
    private String streamingId;
    private String drmType;

    public FPlayerErrorObject() {
        modelName = android.os.Build.MODEL;
        mode = "normal";
        // The version number and name are read from SharedPreferencesGetter, so they are whatever
        // was last stored there.
        int version = SharedPreferencesGetter.getVersion();
        String versionName = SharedPreferencesGetter.getVersionName();

        // If building either string throws, the error is logged and osVersion and appVersion stay
        // null, while modelName and mode are already set.
        try {
            osVersion = "Android " + android.os.Build.VERSION.RELEASE;
            // Joins the name and the number with a dot, e.g. name "3.1" and number 120 give
            // "3.1.120".
            appVersion = versionName + "." + String.valueOf(version);
        } catch (Exception e) {
            Log.e(TAG, "Firebase event occur an error. exception = " + e.toString());
        }
    }

    /**
     * Both null and empty report "-1". Unlike getMemberId, this leaves the stored field unchanged.
     */
    public String getDrmLevel() {
        if (drmLevel == null) {
            return "-1";
        }

        if (drmLevel.isEmpty()) {
            return "-1";
        }

        return drmLevel;
    }

    /**
     * Replaces a null or empty ID with "-1" in the field itself, so the substitution persists for
     * later reads.
     */
    public String getMemberId() {
        if (TextUtils.isEmpty(memberId)) {
            memberId = "-1";
        }
        return memberId;
    }

    /**
     * Only the exact string "0" becomes "-1", and that replacement is written back to the field;
     * null is returned as null and other values pass through unchanged.
     */
    public String getStreamingId() {
        if ("0".equals(streamingId)) {
            streamingId = "-1";
        }
        return streamingId;
    }

    /**
     * The field always takes the new value, but only a non-null, non-empty ID is written to shared
     * preferences; getMemberId then reports "-1" for a null or empty one.
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
        if (memberId != null && !memberId.isEmpty()) {
            SharedPreferencesSetter.setMemberID(memberId);
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDrmType() {
        return drmType;
    }

    public String getErrorCode1() {
        return errorCode1;
    }

    public String getErrorCode2() {
        return errorCode2;
    }

    public String getMode() {
        return mode;
    }

    public String getModelName() {
        return modelName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public boolean isPlayerEventCallback() {
        return isPlayerEventCallback;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDrmLevel(String drmLevel) {
        this.drmLevel = drmLevel;
    }

    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }

    public void setErrorCode1(String errorCode1) {
        this.errorCode1 = errorCode1;
    }

    public void setErrorCode2(String errorCode2) {
        this.errorCode2 = errorCode2;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlayerEventCallbackFlag(boolean isPlayerEventCallback) {
        this.isPlayerEventCallback = isPlayerEventCallback;
    }

    public void setStreamingId(String streamingId) {
        this.streamingId = streamingId;
    }
}
