/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

/** The SDK's shared value types. Values are the stand-in's own, except where the code names one. */
public class VOOSMPType {

    public enum VO_OSMP_RETURN_CODE {
        VO_OSMP_ERR_NONE(0x00000000),
        VO_OSMP_ERR_UNKNOWN(0x80000001),
        VO_OSMP_ERR_ARGUMENT(0x80000002),
        VO_OSMP_ERR_UNINITIALIZE(0x80000003),
        VO_OSMP_ERR_STATUS(0x80000004),
        VO_OSMP_ERR_PARAMID(0x80000005),
        VO_OSMP_ERR_IMPLEMENT(0x80000006),
        VO_OSMP_ERR_LICENSE_FAIL(0x80000007),
        VO_OSMP_ERR_OUT_OF_TIME(0x80000008),
        VO_OSMP_ERR_JNI(0x8000000F);

        private final int value;

        VO_OSMP_RETURN_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_ERR_UNKNOWN for an unknown one. */
        public static VO_OSMP_RETURN_CODE valueOf(int value) {
            for (VO_OSMP_RETURN_CODE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_ERR_UNKNOWN;
        }
    }

    public enum VO_OSMP_STATE {
        VO_OSMP_STATE_UNINITIALIZED(0),
        VO_OSMP_STATE_INITIALIZED(1),
        VO_OSMP_STATE_OPENING(2),
        VO_OSMP_STATE_OPENED(3),
        VO_OSMP_STATE_PLAYING(4),
        VO_OSMP_STATE_PAUSED(5),
        VO_OSMP_STATE_STOPPED(6),
        VO_OSMP_STATE_SUSPENDED(7),
        VO_OSMP_STATE_DESTROYED(8),
        VO_OSMP_STATE_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_STATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_STATE_MAX for an unknown one. */
        public static VO_OSMP_STATE valueOf(int value) {
            for (VO_OSMP_STATE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_STATE_MAX;
        }
    }

    public enum VO_OSMP_PLAYER_ENGINE {
        VO_OSMP_VOME2_PLAYER(0);

        private final int value;

        VO_OSMP_PLAYER_ENGINE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_VOME2_PLAYER for an unknown one. */
        public static VO_OSMP_PLAYER_ENGINE valueOf(int value) {
            for (VO_OSMP_PLAYER_ENGINE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_VOME2_PLAYER;
        }
    }

    public enum VO_OSMP_SRC_FLAG {
        VO_OSMP_FLAG_SRC_OPEN_SYNC(0x00000000),
        VO_OSMP_FLAG_SRC_OPEN_ASYNC(0x00000001);

        private final int value;

        VO_OSMP_SRC_FLAG(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_FLAG_SRC_OPEN_ASYNC for an unknown one. */
        public static VO_OSMP_SRC_FLAG valueOf(int value) {
            for (VO_OSMP_SRC_FLAG v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_FLAG_SRC_OPEN_ASYNC;
        }
    }

    public enum VO_OSMP_SRC_FORMAT {
        VO_OSMP_SRC_AUTO_DETECT(0);

        private final int value;

        VO_OSMP_SRC_FORMAT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_SRC_AUTO_DETECT for an unknown one. */
        public static VO_OSMP_SRC_FORMAT valueOf(int value) {
            for (VO_OSMP_SRC_FORMAT v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_SRC_AUTO_DETECT;
        }
    }

    public enum VO_OSMP_DECODER_TYPE {
        VO_OSMP_DEC_VIDEO_SW(0x00000001),
        VO_OSMP_DEC_VIDEO_IOMX(0x00000002),
        VO_OSMP_DEC_VIDEO_MEDIACODEC(0x00000004),
        VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED(0x00000008),
        VO_OSMP_DEC_AUDIO_SW(0x00010000),
        VO_OSMP_DEC_AUDIO_IOMX(0x00020000),
        VO_OSMP_DEC_AUDIO_MEDIACODEC(0x00040000);

        private final int value;

        VO_OSMP_DECODER_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_DEC_AUDIO_MEDIACODEC for an unknown one. */
        public static VO_OSMP_DECODER_TYPE valueOf(int value) {
            for (VO_OSMP_DECODER_TYPE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_DEC_AUDIO_MEDIACODEC;
        }
    }

    public enum VO_OSMP_ZOOM_MODE {
        VO_OSMP_ZOOM_LETTERBOX(0),
        VO_OSMP_ZOOM_PANSCAN(1);

        private final int value;

        VO_OSMP_ZOOM_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_ZOOM_PANSCAN for an unknown one. */
        public static VO_OSMP_ZOOM_MODE valueOf(int value) {
            for (VO_OSMP_ZOOM_MODE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_ZOOM_PANSCAN;
        }
    }

    public enum VO_OSMP_ASPECT_RATIO {
        VO_OSMP_RATIO_AUTO(0);

        private final int value;

        VO_OSMP_ASPECT_RATIO(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_RATIO_AUTO for an unknown one. */
        public static VO_OSMP_ASPECT_RATIO valueOf(int value) {
            for (VO_OSMP_ASPECT_RATIO v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_RATIO_AUTO;
        }
    }

    public enum VO_OSMP_RENDER_TYPE {
        VO_OSMP_RENDER_TYPE_NATIVE_WINDOW(0);

        private final int value;

        VO_OSMP_RENDER_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_RENDER_TYPE_NATIVE_WINDOW for an unknown one. */
        public static VO_OSMP_RENDER_TYPE valueOf(int value) {
            for (VO_OSMP_RENDER_TYPE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_RENDER_TYPE_NATIVE_WINDOW;
        }
    }

    public enum VO_OSMP_SCREEN_BRIGHTNESS_MODE {
        VO_OSMP_SCREEN_BRIGHTNESS_MODE_MANUAL(0),
        VO_OSMP_SCREEN_BRIGHTNESS_MODE_AUTOMATIC(1),
        VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX(0x7FFFFFFF);

        private final int value;

        VO_OSMP_SCREEN_BRIGHTNESS_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX for an unknown one. */
        public static VO_OSMP_SCREEN_BRIGHTNESS_MODE valueOf(int value) {
            for (VO_OSMP_SCREEN_BRIGHTNESS_MODE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX;
        }
    }

    public enum VO_OSMP_AD_RESUME_MODE {
        VO_OSMP_AD_RESUME_MODE_DEFAULT(0);

        private final int value;

        VO_OSMP_AD_RESUME_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_AD_RESUME_MODE_DEFAULT for an unknown one. */
        public static VO_OSMP_AD_RESUME_MODE valueOf(int value) {
            for (VO_OSMP_AD_RESUME_MODE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_AD_RESUME_MODE_DEFAULT;
        }
    }

    public enum VO_OSMP_PREFERENCE {
        VO_OSMP_PREF_BA_LIMIT_BY_VIEW_SIZE(0);

        private final int value;

        VO_OSMP_PREFERENCE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_PREF_BA_LIMIT_BY_VIEW_SIZE for an unknown one. */
        public static VO_OSMP_PREFERENCE valueOf(int value) {
            for (VO_OSMP_PREFERENCE v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_PREF_BA_LIMIT_BY_VIEW_SIZE;
        }
    }

    public enum VO_OSMP_STATUS {
        VO_OSMP_STATUS_INITIALIZING(0),
        VO_OSMP_STATUS_LOADING(1),
        VO_OSMP_STATUS_PLAYING(2),
        VO_OSMP_STATUS_PAUSED(3),
        VO_OSMP_STATUS_STOPPED(4);

        private final int value;

        VO_OSMP_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or VO_OSMP_STATUS_STOPPED for an unknown one. */
        public static VO_OSMP_STATUS valueOf(int value) {
            for (VO_OSMP_STATUS v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return VO_OSMP_STATUS_STOPPED;
        }
    }
}
