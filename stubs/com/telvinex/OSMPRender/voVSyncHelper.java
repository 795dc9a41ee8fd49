/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPRender;

import android.content.Context;

/** Paces rendering to the display's vsync. Nothing is rendered here: it keeps its scheme and state. */
public class voVSyncHelper {

    private final Context context;
    private boolean enabled;
    private int scheme;

    private voVSyncHelper(Context context) {
        this.context = context;
    }

    public static voVSyncHelper newVSyncHelper(Context context) {
        return context == null ? null : new voVSyncHelper(context);
    }

    public void init() {
    }

    public void uninit() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public Object getContext() {
        return context;
    }

    public void setVSyncScheme(int scheme) {
        this.scheme = scheme;
    }
}
