/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Why an HTTP download of the source failed. */
public interface voOSIOFailedDesc {

    String getURL();

    VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON getReason();

    String getResponse();

    byte[] getResponsePayload();

    public enum VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON {
        VOOSMP_SRC_IO_DOWNLOAD_FAIL_CONNECT(0),
        VOOSMP_SRC_IO_DOWNLOAD_FAIL_INVALID_RESPONSE(1),
        VOOSMP_SRC_IO_DOWNLOAD_FAIL_CLIENT_ERROR(2),
        VOOSMP_SRC_IO_DOWNLOAD_FAIL_SERVER_ERROR(3),
        VOOSMP_SRC_IO_DOWNLOAD_FAIL_MAX(0x7FFFFFFF);

        private final int value;

        VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VOOSMP_SRC_IO_DOWNLOAD_FAIL_MAX for an unknown one. */
        public static VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON valueOf(int value) {
            for (VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VOOSMP_SRC_IO_DOWNLOAD_FAIL_MAX;
        }
    }
}
