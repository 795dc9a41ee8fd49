/*
 * Stores the ad count given to the constructor; no method changes it afterward.
 */
package com.telvinex.OSMPAdMgr;

class VOOSMPAdPodInfoImpl implements VOOSMPAdPodInfo {

    private int mNumAd;

    public VOOSMPAdPodInfoImpl(int numAd) {
        mNumAd = numAd;
    }

    public int getNumAd() {
        return mNumAd;
    }

}
