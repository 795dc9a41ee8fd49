/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** DRM start-up data: a native handle and its bytes. */
public class voOSDRMInit {

    private final long handle;
    private final byte[] data;

    public voOSDRMInit(long handle, byte[] data) {
        this.handle = handle;
        this.data = data;
    }
}
