/*
 * Read-only description of one ad: identity, title, click-through URL, duration, pod position,
 * skip rules and VPAID flag.
 */
package com.telvinex.OSMPAdMgr;

public interface VOOSMPAdInfo extends VOOSMPAdEventInfo {
    long getAdDuration();

    String getAdId();

    int getAdPodPos();

    String getAdTitle();

    String getClickThroughUrl();

    String getCreativeId();

    long getSkipoffset();

    boolean isSkippable();

    boolean isVPAID();
}
