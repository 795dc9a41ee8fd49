/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** A sample inside a chunk: mask, size, track index, start and stop time, direction. */
public class voOSChunkSampleImpl {

    private final int mask;
    private final long size;
    private final int typeIndex;
    private final long relativeStartTime;
    private final long relativeStopTime;
    private final int direction;

    public voOSChunkSampleImpl(int mask, long size, int typeIndex, long relativeStartTime, long relativeStopTime, int direction) {
        this.mask = mask;
        this.size = size;
        this.typeIndex = typeIndex;
        this.relativeStartTime = relativeStartTime;
        this.relativeStopTime = relativeStopTime;
        this.direction = direction;
    }
}
