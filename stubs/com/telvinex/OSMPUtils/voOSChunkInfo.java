/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** One downloaded (or dropped) chunk of an adaptive stream. Times are in TimeScale units. */
public interface voOSChunkInfo {

    int Type();

    String RootUrl();

    String Url();

    long StartTime();

    long Duration();

    long TimeScale();

    voOSType.VOOSMP_SRC_DOWNLOAD_ERROR_TYPE ErrorType();

    int ErrorCode();

    long ChunkID();

    long DownloadTime();

    long DownloadSize();

    long Bitrate();
}
