/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Loads a DRM library by name. No DRM library is shipped, so creation fails. */
public class voOSMPDRM {

    private static final int ERR_UNKNOWN = 0x80000001;

    private long drmHandle;

    public int creatDRM(String libraryPath, String apiName) {
        drmHandle = 0;
        return ERR_UNKNOWN;
    }

    public void destoryDRM() {
        drmHandle = 0;
    }

    public long getmDrmHandle() {
        return drmHandle;
    }
}
