/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPUtils.voOSSEIPicTiming;

/** SEI picture timing, as handed to the app with VO_OSMP_CB_SEI_INFO. */
public class VOOSMPSEIPicTimingImpl {

    private final voOSSEIPicTiming timing;

    public VOOSMPSEIPicTimingImpl(voOSSEIPicTiming timing) {
        this.timing = timing;
    }
}
