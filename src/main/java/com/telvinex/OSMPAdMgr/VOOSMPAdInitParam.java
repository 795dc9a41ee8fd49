/*
 * Holds the settings handed to VOOSMPAdMgr.init: a library path, license bytes, a license file
 * path and a pre-agreed license string. Each setter stores its argument as given, null included,
 * and always returns VO_OSMP_AD_ERR_NONE. Each getter returns the stored value, which stays null
 * until set.
 */
package com.telvinex.OSMPAdMgr;

public class VOOSMPAdInitParam {

    private String mLibPath = null;
    /**
     * The array reference is kept without a copy, so later changes the caller makes to it show
     * through getLicenseContent.
     */
    private byte[] mLicContent = null;
    private String mLicPath = null;
    private String mLicText = null;

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setLibraryPath(String path) {
        mLibPath = path;
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setLicenseContent(byte[] content) {
        mLicContent = content;
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setLicenseFilePath(String path) {
        mLicPath = path;
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE setPreAgreedLicense(String license) {
        mLicText = license;
        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    public String getLibraryPath() {
        return mLibPath;
    }

    public byte[] getLicenseContent() {
        return mLicContent;
    }

    public String getLicenseLicenseFilePath() {
        return mLicPath;
    }

    public String getPreAgreedLicense() {
        return mLicText;
    }
};
