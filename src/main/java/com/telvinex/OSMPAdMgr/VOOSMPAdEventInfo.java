/*
 * Empty marker type that break, cue-point and ad-info payloads extend, so onAdEvent can take any
 * of them.
 */
package com.telvinex.OSMPAdMgr;

public interface VOOSMPAdEventInfo {
}
