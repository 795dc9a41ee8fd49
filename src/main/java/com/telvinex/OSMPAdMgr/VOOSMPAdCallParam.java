/*
 * Collects the inputs for one ad request: call type, request URL, and optional IMA and UI
 * settings. getContext and getView prefer the IMA settings only for VO_OSMP_AD_CALL_IMA and
 * otherwise fall back to the UI settings. Every setter stores its argument without checks and
 * returns VO_OSMP_AD_ERR_NONE.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.view.View;

public class VOOSMPAdCallParam {
    private VOOSMPAdType.VO_OSMP_AD_CALL_TYPE mAdCallType;
    private String mAdCallUrl;
    private VOOSMPAdIMASettings mIMASettings = null;
    private VOOSMPAdUISettings mUISettings = null;

    /**
     * With type IMA and IMA settings present, the IMA context wins. With type IMA but no IMA
     * settings, or with any other type, the UI settings' context is used; with neither set the
     * result is null.
     */
    public Context getContext() {
        if (this.mAdCallType == VOOSMPAdType.VO_OSMP_AD_CALL_TYPE.VO_OSMP_AD_CALL_IMA) {
            VOOSMPAdIMASettings imaSettings = this.mIMASettings;
            if (imaSettings != null) {
                return imaSettings.getContext();
            }
        }
        VOOSMPAdUISettings uiSettings = this.mUISettings;
        if (uiSettings != null) {
            return uiSettings.getContext();
        }
        return null;
    }

    /**
     * Follows the same order as getContext, but the UI fallback supplies its video view.
     */
    public View getView() {
        if (this.mAdCallType == VOOSMPAdType.VO_OSMP_AD_CALL_TYPE.VO_OSMP_AD_CALL_IMA) {
            VOOSMPAdIMASettings imaSettings = this.mIMASettings;
            if (imaSettings != null) {
                return imaSettings.getView();
            }
        }
        VOOSMPAdUISettings uiSettings = this.mUISettings;
        if (uiSettings != null) {
            return uiSettings.getVideoView();
        }
        return null;
    }

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setAdCallType(VOOSMPAdType.VO_OSMP_AD_CALL_TYPE type) {
        this.mAdCallType = type;
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setAdCallUrl(String adCallUrl) {
        this.mAdCallUrl = adCallUrl;
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setIMASettings(VOOSMPAdIMASettings adIMASetting) {
        this.mIMASettings = adIMASetting;
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setUISettings(VOOSMPAdUISettings adUISetting) {
        this.mUISettings = adUISetting;
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    public VOOSMPAdType.VO_OSMP_AD_CALL_TYPE getAdCallType() {
        return this.mAdCallType;
    }

    public String getAdCallUrl() {
        return this.mAdCallUrl;
    }

    /**
     * Without UI settings this returns an empty string rather than null.
     */
    public String getVPAIDUIConfiguration() {
        VOOSMPAdUISettings uiSettings = this.mUISettings;
        return uiSettings != null ? uiSettings.getVPAIDUIConfiguration() : "";
    }
}
