/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.media.AudioFormat;

import java.util.Arrays;
import java.util.HashMap;

/** The audio encodings an HDMI sink takes, and whether one is plugged in. */
public class VOSupportEncoding {

    private final int[] encodings;
    private final int isPlugged;

    public VOSupportEncoding(int[] encodings, int isPlugged) {
        this.encodings = encodings == null ? new int[0] : encodings.clone();
        this.isPlugged = isPlugged;
    }

    public int getIsPlugged() {
        return isPlugged;
    }

    /** Each compressed encoding the sink takes, with the decoder that passes it through. */
    public HashMap<Integer, String> getCapableEncodings() {
        HashMap<Integer, String> map = new HashMap<>();
        for (int encoding : encodings) {
            if (encoding == AudioFormat.ENCODING_AC3 || encoding == AudioFormat.ENCODING_E_AC3) {
                map.put(encoding, "passthrough");
            }
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VOSupportEncoding)) {
            return false;
        }
        VOSupportEncoding other = (VOSupportEncoding) o;
        return isPlugged == other.isPlugged && Arrays.equals(encodings, other.encodings);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(encodings) + isPlugged;
    }
}
