/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

import java.util.LinkedHashMap;
import java.util.Map;

/** Session data of a playlist (HLS EXT-X-SESSION-DATA): id to value. */
public class voOSSessionDataImpl {

    private final Map<String, String> items = new LinkedHashMap<>();

    /** Reads the item count, then id and value of each item. */
    public static voOSSessionDataImpl parse(Parcel parcel) {
        parcel.setDataPosition(0);
        voOSSessionDataImpl data = new voOSSessionDataImpl();
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            data.items.put(parcel.readString(), parcel.readString());
        }
        return data;
    }

    public Map<String, String> getItems() {
        return new LinkedHashMap<>(items);
    }
}
