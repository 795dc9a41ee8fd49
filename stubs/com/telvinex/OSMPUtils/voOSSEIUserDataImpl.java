/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/** Unregistered user data of an SEI message: a list of byte fields. */
public class voOSSEIUserDataImpl {

    private final List<byte[]> fields = new ArrayList<>();

    /** Reads the field count, then each field's bytes. */
    public void parse(Parcel parcel) {
        parcel.setDataPosition(0);
        fields.clear();
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            byte[] field = parcel.createByteArray();
            fields.add(field == null ? new byte[0] : field);
        }
    }

    public int getFieldCount() {
        return fields.size();
    }

    public byte[] getField(int index) {
        return fields.get(index);
    }
}
