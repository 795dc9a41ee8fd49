/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSyncLocal;

/** Told when a local-sync player's playback state changes. */
public interface LocalSyncPlayerEventListener {
    void onPlaybackStateChanged(LocalSyncPlayerState state);
}
