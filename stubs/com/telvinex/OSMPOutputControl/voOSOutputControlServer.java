/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPOutputControl;

import android.content.Context;
import android.os.Handler;

/** Watches external displays (HDMI, Miracast) for output control. No display is watched here. */
public class voOSOutputControlServer {

    public interface onOutputControlListener {
    }

    private final Context context;
    private final Handler handler;
    private onOutputControlListener listener;
    private boolean listening;

    public voOSOutputControlServer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setOutputControlListener(onOutputControlListener listener) {
        this.listener = listener;
    }

    public void startDisplayListener() {
        listening = true;
    }

    public void stopDisplayListener() {
        listening = false;
    }

    public void closeMiracast() {
    }
}
