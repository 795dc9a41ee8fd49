/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Upper and lower bitrate limits of adaptive switching. */
public class voOSSrcBAThreshold {

    private final int upper;
    private final int lower;

    public voOSSrcBAThreshold(int upper, int lower) {
        this.upper = upper;
        this.lower = lower;
    }

    public int getUpper() {
        return upper;
    }

    public int getLower() {
        return lower;
    }
}
