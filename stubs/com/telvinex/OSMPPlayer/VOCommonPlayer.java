/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

/** The player: playback control, configuration, status and track selection in one type. */
public interface VOCommonPlayer extends VOCommonPlayerControl, VOCommonPlayerConfiguration,
        VOCommonPlayerStatus, VOCommonPlayerAssetSelection {
}
