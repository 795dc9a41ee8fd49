/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

/** Where a thumbnail of the source is: its URI and time (ms). */
public class VOOSMPThumbnailURIImpl {

    private final String uri;
    private final long timestamp;

    /** Reads the URI, then the time. */
    public VOOSMPThumbnailURIImpl(Parcel parcel) {
        parcel.setDataPosition(0);
        uri = parcel.readString();
        timestamp = parcel.readLong();
    }
}
