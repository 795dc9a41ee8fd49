/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPSensor;

import android.content.Context;

/**
 * Head tracking for 360-degree video. There is no sensor fusion here: the head view stays the
 * identity (looking straight ahead) and the heading stays 0, whatever the device does.
 */
public class voSphericalVideoViewImpl {

    private boolean tracking;

    public static voSphericalVideoViewImpl createFromContext(Context context) {
        return context == null ? null : new voSphericalVideoViewImpl();
    }

    /** The 4x4 head view matrix, column-major. */
    public float[] getLastHeadView() {
        return new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    public float getHeadingDegrees() {
        return 0f;
    }

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }

    public void pauseTracking() {
        tracking = false;
    }

    public void resumeTracking() {
        tracking = true;
    }
}
