/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

public class voOSTimedTagImpl implements voOSTimedTag {

    private final long timeStamp;
    private final int size;
    private final byte[] data;
    private final int duration;
    private final Object extra;

    public voOSTimedTagImpl(long timeStamp, int size, byte[] data, int duration, Object extra) {
        this.timeStamp = timeStamp;
        this.size = size;
        this.data = data;
        this.duration = duration;
        this.extra = extra;
    }

    @Override
    public long TimeStamp() {
        return timeStamp;
    }

    @Override
    public byte[] Data() {
        return data;
    }
}
