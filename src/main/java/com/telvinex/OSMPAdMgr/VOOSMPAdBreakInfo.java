/*
 * Read-only view of an ad break's position, pod flag and standalone ad count.
 */
package com.telvinex.OSMPAdMgr;

public interface VOOSMPAdBreakInfo extends VOOSMPAdEventInfo {
    int getNumStandaloneAd();

    boolean hasAdPod();

    boolean isMidroll();

    boolean isPostroll();

    boolean isPreroll();
}
