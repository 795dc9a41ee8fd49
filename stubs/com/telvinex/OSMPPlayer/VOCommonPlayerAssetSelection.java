/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

/** The tracks of the open source and their selection. */
public interface VOCommonPlayerAssetSelection {

    /** Key/value pairs that describe one track, such as "bitrate", "height" or "language". */
    interface VOOSMPAssetProperty {
        int getPropertyCount();

        String getKey(int index);

        Object getValue(int index);
    }

    int getVideoCount();

    int getAudioCount();

    VOOSMPAssetProperty getVideoProperty(int index);

    VOOSMPAssetProperty getAudioProperty(int index);

    /** Selects a video track; -1 selects automatic switching. Takes effect on commitSelection. */
    VOOSMPType.VO_OSMP_RETURN_CODE selectVideo(int index);

    VOOSMPType.VO_OSMP_RETURN_CODE selectAudio(int index);

    VOOSMPType.VO_OSMP_RETURN_CODE commitSelection();
}
