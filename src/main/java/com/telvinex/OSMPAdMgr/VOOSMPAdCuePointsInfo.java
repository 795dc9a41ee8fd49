/*
 * Ad event payload carrying the ad cue points as a float array.
 */
package com.telvinex.OSMPAdMgr;

public interface VOOSMPAdCuePointsInfo extends VOOSMPAdEventInfo {
    float[] getAdCuePoints();
}
