/*
 * Extends the ad event info type with one count, read through getNumAd.
 */
package com.telvinex.OSMPAdMgr;

public interface VOOSMPAdPodInfo extends VOOSMPAdEventInfo {

    public int getNumAd();

}
