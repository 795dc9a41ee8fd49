/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

/** Options of VOCommonPlayer.open: the decoder mask (VO_OSMP_DECODER_TYPE bits) and a DRM manager. */
public class VOOSMPOpenParam {

    private int decoderType;
    private VOOSMPDrmLicenseManager drmLicenseManager;

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public void setDrmLicenseManager(VOOSMPDrmLicenseManager drmLicenseManager) {
        this.drmLicenseManager = drmLicenseManager;
    }

    public VOOSMPDrmLicenseManager getDrmLicenseManager() {
        return drmLicenseManager;
    }
}
