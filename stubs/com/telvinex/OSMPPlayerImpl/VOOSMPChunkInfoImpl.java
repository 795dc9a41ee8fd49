/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl;

/** A chunk of an adaptive stream, as handed to the app with VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO. */
public class VOOSMPChunkInfoImpl {

    private final int type;
    private final String rootUrl;
    private final String url;
    private final long startTime;
    private final long duration;
    private final long timeScale;
    private final int errorType;
    private final int errorCode;
    private final long chunkId;
    private final long downloadTime;
    private final long downloadSize;
    private final long bitrate;

    public VOOSMPChunkInfoImpl(int type, String rootUrl, String url, long startTime, long duration, long timeScale,
            int errorType, int errorCode, long chunkId, long downloadTime, long downloadSize, long bitrate) {
        this.type = type;
        this.rootUrl = rootUrl;
        this.url = url;
        this.startTime = startTime;
        this.duration = duration;
        this.timeScale = timeScale;
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.chunkId = chunkId;
        this.downloadTime = downloadTime;
        this.downloadSize = downloadSize;
        this.bitrate = bitrate;
    }
}
