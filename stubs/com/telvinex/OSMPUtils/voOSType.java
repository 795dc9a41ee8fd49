/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Value types of the SDK's internal layer. */
public class voOSType {

    public enum VOOSMP_AUDIO_CODINGTYPE {
        VOOSMP_AUDIO_CodingPCM(0),
        VOOSMP_AUDIO_CodingAC3(1),
        VOOSMP_AUDIO_CodingEAC3(2),
        VOOSMP_AUDIO_CodingDOLBY(3);

        private final int value;

        VOOSMP_AUDIO_CODINGTYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum VOOSMP_OUTPUT_CONTROL_TYPE {
        VOOSMP_OUTPUT_CONTROL_TYPE_ALL_DISPLAY(0),
        VOOSMP_OUTPUT_CONTROL_TYPE_HDCP(1),
        VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING(2),
        VOOSMP_OUTPUT_CONTROL_TYPE_MAX(0x7FFFFFFF);

        private final int value;

        VOOSMP_OUTPUT_CONTROL_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VOOSMP_OUTPUT_CONTROL_TYPE_MAX for an unknown one. */
        public static VOOSMP_OUTPUT_CONTROL_TYPE valueOf(int value) {
            for (VOOSMP_OUTPUT_CONTROL_TYPE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VOOSMP_OUTPUT_CONTROL_TYPE_MAX;
        }
    }

    public enum VOOSMP_SEI_EVENT_FLAG {
        VOOSMP_FLAG_SEI_EVENT_PIC_TIMING(0x00000001),
        VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED(0x00000002);

        private final int value;

        VOOSMP_SEI_EVENT_FLAG(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum VOOSMP_SRC_DOWNLOAD_ERROR_TYPE {
        VOOSMP_SRC_DOWNLOAD_ERROR_NONE(0),
        VOOSMP_SRC_DOWNLOAD_ERROR_NETWORK(1),
        VOOSMP_SRC_DOWNLOAD_ERROR_SERVER(2),
        VOOSMP_SRC_DOWNLOAD_ERROR_PARSE(3);

        private final int value;

        VOOSMP_SRC_DOWNLOAD_ERROR_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VOOSMP_SRC_DOWNLOAD_ERROR_NONE for an unknown one. */
        public static VOOSMP_SRC_DOWNLOAD_ERROR_TYPE valueOf(int value) {
            for (VOOSMP_SRC_DOWNLOAD_ERROR_TYPE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VOOSMP_SRC_DOWNLOAD_ERROR_NONE;
        }
    }

    public enum VOOSMP_SRC_PLAYLIST_TYPE {
        VOOSMP_SRC_PLAYLIST_MASTER(0),
        VOOSMP_SRC_PLAYLIST_MEDIA(1);

        private final int value;

        VOOSMP_SRC_PLAYLIST_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VOOSMP_SRC_PLAYLIST_MEDIA for an unknown one. */
        public static VOOSMP_SRC_PLAYLIST_TYPE valueOf(int value) {
            for (VOOSMP_SRC_PLAYLIST_TYPE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VOOSMP_SRC_PLAYLIST_MEDIA;
        }
    }
}
