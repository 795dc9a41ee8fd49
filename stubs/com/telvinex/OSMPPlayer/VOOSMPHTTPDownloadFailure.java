/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

/** An HTTP download of the source that failed. */
public interface VOOSMPHTTPDownloadFailure {

    String getURL();

    VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON getReason();

    String getResponse();

    int getResponseStatusCode();

    public enum VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON {
        VO_OSMP_HTTP_CONNECT_FAILED(0),
        VO_OSMP_HTTP_INVALID_RESPONSE(1),
        VO_OSMP_HTTP_CLIENT_ERROR(2),
        VO_OSMP_HTTP_SERVER_ERROR(3),
        VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX for an unknown one. */
        public static VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON valueOf(int value) {
            for (VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX;
        }
    }
}
