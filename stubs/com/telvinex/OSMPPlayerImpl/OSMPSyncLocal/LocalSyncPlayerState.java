/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSyncLocal;

/** Playback state of a player taking part in local sync. */
public enum LocalSyncPlayerState {
    COMBO_STATE_IDLE,
    COMBO_STATE_BUFFERING,
    COMBO_STATE_PLAYING,
    COMBO_STATE_PAUSE,
    COMBO_STATE_ENDED
}
