/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

/** Viewing direction of a 360-degree video (see OSMPPlayerImpl.VOOSMPSphericalVideoViewImpl). */
public interface VOOSMPSphericalVideoView {

    void enableViewAngleRestriction(boolean enable);

    float[] getRotation();

    void setAspectRatio(float ratio);

    float getFOV();
}
