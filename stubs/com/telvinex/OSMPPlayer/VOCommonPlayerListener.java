/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

/** Receives the player's events. Event values are the stand-in's own; MAX is 0x7fffffff as the code logs it. */
public interface VOCommonPlayerListener {

    VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj);

    VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object obj);

    public enum VO_OSMP_CB_EVENT_ID {
        VO_OSMP_CB_ERROR(0x00000001),
        VO_OSMP_CB_PLAYSTATE_CHANGED(0x00000002),
        VO_OSMP_CB_PLAY_COMPLETE(0x00000003),
        VO_OSMP_CB_VIDEO_RENDER_START(0x00000004),
        VO_OSMP_CB_VIDEO_START_BUFFER(0x00000005),
        VO_OSMP_CB_VIDEO_STOP_BUFFER(0x00000006),
        VO_OSMP_CB_AUDIO_START_BUFFER(0x00000007),
        VO_OSMP_CB_AUDIO_STOP_BUFFER(0x00000008),
        VO_OSMP_CB_LICENSE_FAIL(0x00000009),
        VO_OSMP_CB_MEDIACODEC_CRYPTOEXCEPTION(0x0000000A),
        VO_OSMP_CB_MEDIACODEC_ILLEGAL_STATE_EXCEPTION(0x0000000B),
        VO_OSMP_CB_PCM_OUTPUT(0x0000000C),
        VO_OSMP_CB_RECOVER_NORMALPLAYBACK(0x0000000D),
        VO_OSMP_CB_SEI_INFO(0x0000000E),
        VO_OSMP_CB_STREAMING_DOWNLOADER_LISENCE_CHECK_FAIL(0x0000000F),
        VO_OSMP_SRC_CB_OPEN_FINISHED(0x02000001),
        VO_OSMP_SRC_CB_CONNECTION_FAIL(0x02000002),
        VO_OSMP_SRC_CB_CONNECTION_REJECTED(0x02000003),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL(0x02000004),
        VO_OSMP_SRC_CB_DRM_FAIL(0x02000005),
        VO_OSMP_SRC_CB_DRM_NOT_SECURE(0x02000006),
        VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL(0x02000007),
        VO_OSMP_SRC_CB_DRM_PROVISION_FINISH(0x02000008),
        VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR(0x02000009),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR(0x0200000A),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO(0x0200000B),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING(0x0200000C),
        VO_OSMP_SRC_CB_CUSTOMER_TAG(0x0200000D),
        VO_OSMP_SRC_CB_DASH_EVENT_DATA(0x0200000E),
        VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL(0x0200000F),
        VO_OSMP_SRC_CB_IO_HTTP_SSL_VERIFY(0x02000010),
        VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD(0x02000011),
        VO_OSMP_SRC_CB_SERVER_TIMEOFFSET(0x02000012),
        VO_OSMP_AD_CB_AD_LOAD_ERROR(0x03000001),
        VO_OSMP_AD_CB_DATA_LOAD_ERROR(0x03000002),
        VO_OSMP_CB_EVENT_ID_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_CB_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_CB_EVENT_ID_MAX for an unknown one. */
        public static VO_OSMP_CB_EVENT_ID valueOf(int value) {
            for (VO_OSMP_CB_EVENT_ID v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_CB_EVENT_ID_MAX;
        }
    }

    public enum VO_OSMP_CB_SYNC_EVENT_ID {
        VO_OSMP_CB_SYNC_EVENT_ID_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_CB_SYNC_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_CB_SYNC_EVENT_ID_MAX for an unknown one. */
        public static VO_OSMP_CB_SYNC_EVENT_ID valueOf(int value) {
            for (VO_OSMP_CB_SYNC_EVENT_ID v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_CB_SYNC_EVENT_ID_MAX;
        }
    }

    public enum VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT {
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE(1),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK(2),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED(3),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_SESSION_DATA(4),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK(5),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MAX for an unknown one. */
        public static VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT valueOf(int value) {
            for (VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MAX;
        }
    }

    public enum VO_OSMP_SRC_CUSTOMERTAGID {
        VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG(1),
        VO_OSMP_SRC_CUSTOMERTAG_DASH_EMSG_BOX(2),
        VO_OSMP_SRC_CUSTOMERTAGID_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_SRC_CUSTOMERTAGID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_SRC_CUSTOMERTAGID_MAX for an unknown one. */
        public static VO_OSMP_SRC_CUSTOMERTAGID valueOf(int value) {
            for (VO_OSMP_SRC_CUSTOMERTAGID v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_SRC_CUSTOMERTAGID_MAX;
        }
    }
}
