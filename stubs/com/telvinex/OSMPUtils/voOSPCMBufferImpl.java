/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

/** A block of decoded PCM with its timestamp. */
public class voOSPCMBufferImpl {

    private long timestamp;
    private byte[] buffer = new byte[0];

    /** Reads the timestamp (long) and the bytes. */
    public void parse(Parcel parcel) {
        timestamp = parcel.readLong();
        byte[] data = parcel.createByteArray();
        buffer = data == null ? new byte[0] : data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getBufferSize() {
        return buffer.length;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
