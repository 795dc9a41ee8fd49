/*
 * Stand-in for the YouTube Android Player API, which no registry serves (it came as a jar with the
 * YouTube app as its player service). A plain replacement that lets the project's code run: there
 * is no YouTube service here, so initialising a player always fails with SERVICE_MISSING and no
 * video plays. Members are only those the project's code calls.
 */
package com.google.android.youtube.player;

/** Why a player could not be had. */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
