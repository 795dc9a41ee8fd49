/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl;

/** A downloaded playlist, as handed to the app with VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO. */
public class VOOSMPPlaylistDataImpl {

    private final String rootUrl;
    private final String url;
    private final String newUrl;
    private final byte[] data;
    private final int dataSize;
    private final int playlistType;
    private final int errorType;
    private final int errorCode;

    public VOOSMPPlaylistDataImpl(String rootUrl, String url, String newUrl, byte[] data, int dataSize,
            int playlistType, int errorType, int errorCode) {
        this.rootUrl = rootUrl;
        this.url = url;
        this.newUrl = newUrl;
        this.data = data;
        this.dataSize = dataSize;
        this.playlistType = playlistType;
        this.errorType = errorType;
        this.errorCode = errorCode;
    }
}
