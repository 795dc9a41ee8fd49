package com.telvinex.OSMPAdMgr;

public class VOOSMPAdType {

    /**
     * Unused in the code shown.
     */
    private static final String TAG = "@@@VOOSMPAdType";

    /**
     * The ID for the VOOSMPSDK items to be used in enable/disable/setSDK
     * methods.SDK items not in the list will not be affected.
     */
    public enum VO_OSMP_SDK_ID {
        /**
         * (0x00000000) The Adobe SDK.
         */
        VO_OSMP_SDK_ADOBE_HEARTBEAT(0x00000000),
        /**
         * (0x00000001) The ComScore SDK.
         */
        VO_OSMP_SDK_COMSCORE(0x00000001),
        /**
         * (0x00000002) The Nielsen SDK.
         */
        VO_OSMP_SDK_NIELSEN(0x00000002),
        /**
         * (0x00000003) The DW SDK.
         */
        VO_OSMP_SDK_DW(0x00000003),

        /**
         * Value 4 sits between DW and MediaTailor; valueOf finds it by index like the others.
         */
        VO_OSMP_SDK_IMADAI(0x00000004),
        /**
         * (0x00000005) The MediaTailor SDK.
         */
        VO_OSMP_SDK_MEDIATAILOR(0x00000005),

        /**
         * (0x7fffffff) Indicates value is unknown.
         */
        VO_OSMP_SDK_NONE(0x7fffffff);

        private int mValue;

        VO_OSMP_SDK_ID(int value) {
            this.mValue = value;
        }

        /**
         * Returns the VO_OSMP_SDK_ID constant with the specified value.
         * 
         * @param value
         *            value of the VO_OSMP_SDK_ID constant to return.
         * @return the VO_OSMP_SDK_ID constant with the specified value
         */
        public static VO_OSMP_SDK_ID valueOf(int value) {
            // Fast path: the ids 0 to 5 equal their ordinals, so ln[value] is tried first. For
            // example, valueOf(2) returns NIELSEN without looping.
            final VO_OSMP_SDK_ID ln[] = VO_OSMP_SDK_ID.values();
            // Values at or above the array length, such as 0x7fffffff, skip the index and go to
            // the linear scan.
            if (value >= 0 && value < ln.length && ln[value].getValue() == value) {
                return ln[value];
            } else {
                // Fallback scan for values whose ordinal does not match, such as VO_OSMP_SDK_NONE.
                for (VO_OSMP_SDK_ID ii : ln) {

                    if (ii.getValue() == value) {
                        return ii;
                    }
                }
            }

            new StringBuilder().append("VO_OSMP_SDK_ID does not match. id = ")
                    .append(Integer.toHexString(value));
            // An unmatched value maps to VO_OSMP_SDK_NONE, never to null.
            return VO_OSMP_SDK_NONE;
        }

        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * The VAST Ad play call URL type
     */
    public enum VO_OSMP_AD_CALL_TYPE {
        /**
         * MANIFEST and NONE both carry 5. The scan in valueOf returns the first match, so
         * valueOf(5) gives MANIFEST.
         */
        VO_OSMP_AD_CALL_VAST(0), VO_OSMP_AD_CALL_VMAP(1), VO_OSMP_AD_CALL_ADSXML(
                2), VO_OSMP_AD_CALL_IMA(3), VO_OSMP_AD_CALL_IMADAI(4), VO_OSMP_AD_CALL_MANIFEST(
                5), VO_OSMP_AD_CALL_NONE(5), VO_OSMP_AD_CALL_MEDIATAILOR(6), VO_OSMP_AD_CALL_TYPE_MAX(
                0x7fffffff);
        private int mValue;

        VO_OSMP_AD_CALL_TYPE(int value) {
            this.mValue = value;
        }

        /**
         * Linear scan only, so values are not assumed to equal ordinals here.
         */
        public static VO_OSMP_AD_CALL_TYPE valueOf(int value) {
            final VO_OSMP_AD_CALL_TYPE ln[] = VO_OSMP_AD_CALL_TYPE.values();

            for (int i = 0; i < ln.length; ++i) {
                if (ln[i].getValue() == value) {
                    return ln[i];
                }
            }

            new StringBuilder().append("VO_OSMP_AD_CALL_TYPE does not match. id = ")
                    .append(Integer.toHexString(value));
            // An unmatched value maps to VO_OSMP_AD_CALL_TYPE_MAX.
            return VO_OSMP_AD_CALL_TYPE_MAX;
        }

        /**
         * @return The value of the VO_OSMP_AD_CALL_TYPE.
         */
        public int getValue() {
            return mValue;
        }
    }

    /** Defines return code value for operation results. */
    public enum VO_OSMP_AD_RETURN_CODE {
        /** (0x00000000) Successful; no error. */
        VO_OSMP_AD_ERR_NONE(0x00000000),
        /**
         * (0x80000101) The item is NOT initialized and cannot be used for any
         * further operation; Initialize the item first for further
         * operation(s).
         */
        VO_OSMP_AD_ERR_UNINITIALIZE(0x80000101),
        /** (0x8000000E) Unknow error. */
        VO_OSMP_AD_ERR_UNKNOWN(0x8000000E),
        /** (0x8000000F) The JNI call error. */
        VO_OSMP_AD_ERR_JNI(0x8000000F),

        /** (0x80000011) The license check failed. */
        VO_OSMP_AD_ERR_LICENSE_FAIL(0x80000011),

        /** The Max value of the VO_OSMP_AD_RETURN_CODE */
        VO_OSMP_AD_RETURN_CODE_MAX(-1);

        private int value;

        private VO_OSMP_AD_RETURN_CODE(int value) {
            this.value = value;
        }

        /**
         * Values are not contiguous, so matching is done by scan rather than by index.
         */
        public static VO_OSMP_AD_RETURN_CODE valueOf(int value) {
            final VO_OSMP_AD_RETURN_CODE ln[] = VO_OSMP_AD_RETURN_CODE
                    .values();

            for (int i = 0; i < ln.length; ++i) {
                if (ln[i].getValue() == value) {
                    return ln[i];
                }
            }

            new StringBuilder().append("VO_OSMP_AD_RETURN_CODE does not match. id = ")
                    .append(Integer.toHexString(value));
            // An unknown code maps to VO_OSMP_AD_RETURN_CODE_MAX (-1), not to
            // VO_OSMP_AD_ERR_UNKNOWN.
            return VO_OSMP_AD_RETURN_CODE_MAX;
        }

        /**
         * @return The value of the VO_OSMP_AD_RETURN_CODE.
         */
        public int getValue() {
            return value;
        }

    }

    /**
     * The class VO_OSMP_AD_ENGINE_NOTIFY_ID represents a notify id for an ad
     * engine event.
     */
    public enum VO_OSMP_AD_ENGINE_NOTIFY_ID {
        /**
         * (0x00000000) The content URL notification.
         */
        VO_OSMP_AD_ENGINE_NT_CONTENTURL(0x00000000),

        /** The Max ID of the VO_OSMP_AD_ENGINE_NOTIFY_ID */
        VO_OSMP_AD_ENGINE_NT_ID_MAX(-1);

        private VO_OSMP_AD_ENGINE_NOTIFY_ID(int value) {
            this.mValue = value;
        }

        /**
         * @param value
         *            The value of selected VO_OSMP_AD_ENGINE_NOTIFY_ID
         */
        public static VO_OSMP_AD_ENGINE_NOTIFY_ID valueOf(int value) {
            VO_OSMP_AD_ENGINE_NOTIFY_ID[] ln = VO_OSMP_AD_ENGINE_NOTIFY_ID
                    .values();
            for (int ii = 0; ii < ln.length; ++ii) {
                if (ln[ii].getValue() == value) {
                    return ln[ii];
                }
            }
            new StringBuilder().append("VO_OSMP_AD_ENGINE_NOTIFY_ID does not match. id = ")
                    .append(Integer.toHexString(value));
            // An unmatched value returns the -1 sentinel.
            return VO_OSMP_AD_ENGINE_NT_ID_MAX;
        }

        /** @return The value of the VO_OSMP_AD_ENGINE_NOTIFY_ID. */
        public int getValue() {
            return this.mValue;
        }

        private int mValue;

    }

    public enum VO_OSMP_AD_CREATIVE_TYPE {
        /**
         * Values 0 to 2 equal their ordinals, which valueOf relies on for its index fast path.
         */
        VO_OSMP_AD_CREATIVE_LINEAR(0x00000000), VO_OSMP_AD_CREATIVE_NONLINEAR(
                0x00000001), VO_OSMP_AD_CREATIVE_COMPANION(0x00000002), VO_OSMP_AD_CREATIVE_NONE(
                0x7fffffff);
        private VO_OSMP_AD_CREATIVE_TYPE(int value) {
            this.mValue = value;
        }

        /** Returns the value of the VO_OSMP_AD_CREATIVE_TYPE. */
        public int getValue() {
            return this.mValue;
        }

        /**
         * Returns the VO_OSMP_AD_CREATIVE_TYPE constant with the specified
         * value.
         * 
         * @param value
         *            value of the VO_OSMP_AD_CREATIVE_TYPE constant to return.
         * @return the VO_OSMP_AD_CREATIVE_TYPE constant with the specified value
         */
        public static VO_OSMP_AD_CREATIVE_TYPE valueOf(int value) {
            final VO_OSMP_AD_CREATIVE_TYPE ln[] = VO_OSMP_AD_CREATIVE_TYPE
                    .values();
            // NONE (0x7fffffff) always fails the length test and is found by the scan below.
            if (value >= 0 && value < ln.length && ln[value].getValue() == value) {
                return ln[value];
            } else {
                for (VO_OSMP_AD_CREATIVE_TYPE ii : ln) {

                    if (ii.getValue() == value) {
                        return ii;
                    }
                }
            }

            new StringBuilder().append("VO_OSMP_AD_CREATIVE_TYPE does not match. id = ")
                    .append(Integer.toHexString(value));
            // An unmatched value maps to VO_OSMP_AD_CREATIVE_NONE.
            return VO_OSMP_AD_CREATIVE_NONE;
        }

        private int mValue;
    }

    public enum VO_OSMP_APP_NOTIFICATION_ID {
        /**
         * Ids 0 to 5 equal their ordinals, which lets valueOf index the array directly.
         */
        VO_OSMP_APP_NOTIFICATION_MUTE(0x00000000), VO_OSMP_APP_NOTIFICATION_UNMUTE(
                0x00000001), VO_OSMP_APP_NOTIFICATION_FULLSCREEN(0x00000002), VO_OSMP_APP_NOTIFICATION_EXIT_FULLSCREEN(
                0x00000003), VO_OSMP_APP_NOTIFICATION_CLICK_THROUGH(0x00000004), VO_OSMP_APP_NOTIFICATION_VIEW_SIZE_CHANGE(
                0x00000005), VO_OSMP_APP_NOTIFICATION_ID_MAX(0x7fffffff);

        private VO_OSMP_APP_NOTIFICATION_ID(int value) {
            this.mValue = value;
        }

        /** Returns the value of the VO_OSMP_APP_NOTIFICATION_ID. */
        public int getValue() {
            return this.mValue;
        }

        /**
         * Returns VO_OSMP_APP_NOTIFICATION_ID.
         * 
         * @param value
         *            value of the VO_OSMP_APP_NOTIFICATION_ID constant to
         *            return.
         * @return the VO_OSMP_APP_NOTIFICATION_ID constant with the specified
         *         value
         */
        public static VO_OSMP_APP_NOTIFICATION_ID valueOf(int value) {
            final VO_OSMP_APP_NOTIFICATION_ID ln[] = VO_OSMP_APP_NOTIFICATION_ID
                    .values();
            // Index lookup first, then a scan for ids that don't match their position, such as the
            // MAX sentinel.
            if (value >= 0 && value < ln.length && ln[value].getValue() == value) {
                return ln[value];
            } else {
                for (VO_OSMP_APP_NOTIFICATION_ID ii : ln) {
                    if (ii.getValue() == value) {
                        return ii;
                    }
                }
            }

            new StringBuilder().append("VO_OSMP_APP_NOTIFICATION_ID does not match. id = ")
                    .append(Integer.toHexString(value));
            // An unmatched id maps to VO_OSMP_APP_NOTIFICATION_ID_MAX, never to null.
            return VO_OSMP_APP_NOTIFICATION_ID_MAX;
        }

        private int mValue;

    }

}
