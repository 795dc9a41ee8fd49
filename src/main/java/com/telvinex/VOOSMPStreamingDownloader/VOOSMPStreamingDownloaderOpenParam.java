/*
 * Holds the settings for opening a streaming download: a download directory, a DRM license manager
 * and an external subtitle URL. Each setter stores its argument unchecked, null included, and
 * returns VO_OSMP_ERR_NONE; each getter returns the value last set, or null.
 */
package com.telvinex.VOOSMPStreamingDownloader;

import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPType;

public class VOOSMPStreamingDownloaderOpenParam {
    private String mDownloadDir = null;
    private VOOSMPDrmLicenseManager mDrmLicMgr;
    private String mSubtitleURL = null;

    public VOOSMPType.VO_OSMP_RETURN_CODE setDownloadDir(String downdir) {
        this.mDownloadDir = downdir;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setDrmLicenseManager(VOOSMPDrmLicenseManager licenseManager) {
        this.mDrmLicMgr = licenseManager;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setExternalSubtitleURL(String subtitleURL) {
        this.mSubtitleURL = subtitleURL;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public String getDownloadDir() {
        return this.mDownloadDir;
    }

    public VOOSMPDrmLicenseManager getDrmLicenseManager() {
        return this.mDrmLicMgr;
    }

    public String getSubtitleURL() {
        return this.mSubtitleURL;
    }
}
