/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

/** A video format to check: codec string, width, height, frame rate. */
public class VOVFormat {

    public final String codec;
    public final int width;
    public final int height;
    public final double frameRate;

    public VOVFormat(String codec, int width, int height, double frameRate) {
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    /** Reads codec, width, height and frame rate; null for a null parcel. */
    public static VOVFormat parse(Parcel parcel) {
        if (parcel == null) {
            return null;
        }
        parcel.setDataPosition(0);
        return new VOVFormat(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readDouble());
    }
}
