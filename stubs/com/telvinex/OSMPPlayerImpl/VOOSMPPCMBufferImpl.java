/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl;

/** A block of decoded PCM, as handed to the app with VO_OSMP_CB_PCM_OUTPUT. */
public class VOOSMPPCMBufferImpl {

    private final int timestamp;
    private final int size;
    private final byte[] buffer;

    public VOOSMPPCMBufferImpl(int timestamp, int size, byte[] buffer) {
        this.timestamp = timestamp;
        this.size = size;
        this.buffer = buffer;
    }
}
