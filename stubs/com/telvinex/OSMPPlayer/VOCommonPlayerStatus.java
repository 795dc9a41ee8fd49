/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

/** State, position and timing of a player. Positions and durations are in milliseconds. */
public interface VOCommonPlayerStatus {

    VOOSMPType.VO_OSMP_STATE getPlayerState();

    VOOSMPType.VO_OSMP_STATUS getPlayerStatus();

    long getPosition();

    long getPTSPosition();

    long getDuration();

    long getMinPosition();

    long getMaxPosition();

    boolean isLiveStreaming();

    int getValidBufferDuration();

    String getAnalyticsExportPacket();
}
