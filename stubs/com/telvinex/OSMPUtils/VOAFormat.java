/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

/** An audio format to check: codec string, sample rate, channel count. */
public class VOAFormat {

    public final String codec;
    public final int sampleRate;
    public final int channelCount;

    public VOAFormat(String codec, int sampleRate, int channelCount) {
        this.codec = codec;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    /** Reads codec, sample rate and channel count; null for a null parcel. */
    public static VOAFormat parse(Parcel parcel) {
        if (parcel == null) {
            return null;
        }
        parcel.setDataPosition(0);
        return new VOAFormat(parcel.readString(), parcel.readInt(), parcel.readInt());
    }
}
