/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

public class voOSRectImpl implements voOSRect {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public voOSRectImpl(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Reads left, top, right and bottom. */
    public static voOSRect parse(Parcel parcel) {
        parcel.setDataPosition(0);
        return new voOSRectImpl(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
    }

    @Override
    public int Left() {
        return left;
    }

    @Override
    public int Top() {
        return top;
    }

    @Override
    public int Right() {
        return right;
    }

    @Override
    public int Bottom() {
        return bottom;
    }
}
