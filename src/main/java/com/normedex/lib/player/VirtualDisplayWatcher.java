/*
 * Watches the display manager for a display with one fixed name. It runs a callback when such a
 * display exists at construction, is added, or changes. The constructor registers for events
 * before scanning existing displays, so the callback can run before the constructor returns and
 * can fire repeatedly for the same display. unregister needs the manager, so call it before clear.
 */
package com.normedex.lib.player;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class VirtualDisplayWatcher implements DisplayManager.DisplayListener {

    private static final String VIRTUAL_DISPLAY_NAME = "GamecastCaptureVirtualDisplay";

    private Runnable callback;

    private DisplayManager displayManager = null;

    public VirtualDisplayWatcher(Context context, Runnable callback) {
        this.callback = callback;

        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // A null handler means display events arrive on the calling thread's looper.
        this.displayManager.registerDisplayListener(this, null);

        checkDisplays();
    }

    private void checkDisplays() {
        // scan all displays
        Display[] displays = this.displayManager.getDisplays();
        for (int i = 0; i < displays.length; ++i) {
            Display display = displays[i];
            String displayName = display.getName();
            // The name match ignores case, and every matching display triggers the callback once
            // per scan.
            if (displayName.equalsIgnoreCase(VIRTUAL_DISPLAY_NAME)) {
                notifyCallback();
            }
        }
    }

    private void checkDisplay(int displayId) {
        Display display = this.displayManager.getDisplay(displayId);
        // The display can already be gone by the time its event is handled.
        if (display == null) {
            return;
        }

        String displayName = display.getName();
        if (displayName.equalsIgnoreCase(VIRTUAL_DISPLAY_NAME)) {
            notifyCallback();
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        checkDisplay(displayId);
    }

    @Override
    public void onDisplayRemoved(int displayId) {

    }

    @Override
    public void onDisplayChanged(int displayId) {
        checkDisplay(displayId);
    }

    private void notifyCallback() {
        if (this.callback != null) {
            this.callback.run();
        }
    }

    public void clear() {
        this.callback = null;
        this.displayManager = null;
    }

    public void unregister() {
        this.displayManager.unregisterDisplayListener(this);
    }
}
