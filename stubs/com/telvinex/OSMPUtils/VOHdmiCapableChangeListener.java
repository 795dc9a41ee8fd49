/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.content.Context;

/** Watches HDMI plugging. No HDMI sink is watched here: the listener is never called. */
public class VOHdmiCapableChangeListener {

    public interface Listener {
        void onHdmiConnectChanged(VOSupportEncoding encoding);

        void onHdmiDisconnect();
    }

    private final Context context;
    private final Listener listener;
    private boolean registered;

    public VOHdmiCapableChangeListener(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }
}
