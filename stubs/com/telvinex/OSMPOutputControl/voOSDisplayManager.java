/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPOutputControl;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;

/** Facts about the displays, read from the platform's DisplayManager. */
public class voOSDisplayManager {

    private final Context context;

    public voOSDisplayManager(Context context) {
        this.context = context;
    }

    /** The real size in pixels of the default display; 0x0 when it cannot be read. */
    public static Point getPhysicalDisplaySize(Context context) {
        Point size = new Point();
        DisplayManager dm = context == null ? null : (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            display.getRealSize(size);
        }
        return size;
    }

    /** True when every presentation display is secure (HDCP on HDMI). */
    public boolean isHDCPForHDMI() {
        return allPresentationDisplaysSecure();
    }

    /** True when every presentation display is secure (no unprotected mirroring). */
    public boolean isHDCPForMiracast() {
        return allPresentationDisplaysSecure();
    }

    private boolean allPresentationDisplaysSecure() {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (dm == null) {
            return true;
        }
        for (Display display : dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)) {
            if ((display.getFlags() & Display.FLAG_SECURE) == 0) {
                return false;
            }
        }
        return true;
    }
}
