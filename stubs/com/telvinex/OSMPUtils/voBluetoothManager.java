/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.content.Context;

/** Watches Bluetooth audio routes. No device is watched here: the listener is never called. */
public class voBluetoothManager {

    public interface onStatusChangeListener {
        int SetParam(long nID, Object pValue);
    }

    private final Context context;
    private onStatusChangeListener listener;

    public voBluetoothManager(Context context, onStatusChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void init() {
    }

    public void uninit() {
        listener = null;
    }
}
