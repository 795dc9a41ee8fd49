/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOOSMPHTTPDownloadFailure;

/** A failed HTTP download, as handed to the app with VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL. */
public class VOOSMPHTTPDownloadFailureImpl implements VOOSMPHTTPDownloadFailure {

    private final VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON reason;
    private final String response;
    private final String url;
    private final byte[] responsePayload;

    public VOOSMPHTTPDownloadFailureImpl(VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON reason, String response, String url,
            byte[] responsePayload) {
        this.reason = reason;
        this.response = response;
        this.url = url;
        this.responsePayload = responsePayload;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON getReason() {
        return reason;
    }

    @Override
    public String getResponse() {
        return response;
    }

    /** The status code from the response's status line ("HTTP/1.1 404 Not Found" gives 404); -1 when there is none. */
    @Override
    public int getResponseStatusCode() {
        if (response == null) {
            return -1;
        }
        String[] parts = response.trim().split("\\s+");
        if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
