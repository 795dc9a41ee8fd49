/*
 * Callback for ad events: each call carries an event id from VO_OSMP_AD_EVENT_ID and a
 * VOOSMPAdEventInfo payload. It returns a VO_OSMP_AD_RETURN_CODE to the caller.
 */
package com.telvinex.OSMPAdMgr;

public interface VOOSMPAdEventListener {

    public enum VO_OSMP_AD_EVENT_ID {
        VO_OSMP_AD_EVENT_AD_BREAK_START(0),
        VO_OSMP_AD_EVENT_AD_BREAK_END(1),
        VO_OSMP_AD_EVENT_AD_POD_START(2),
        VO_OSMP_AD_EVENT_AD_POD_END(3),
        VO_OSMP_AD_EVENT_AD_START(4),
        VO_OSMP_AD_EVENT_AD_END(5),
        VO_OSMP_AD_EVENT_AD_CUE_POINTS(6),
        VO_OSMP_AD_EVENT_SDK_EVENT(7),
        VO_OSMP_AD_EVENT_NO_AD_VAST(8),
        VO_OSMP_AD_EVENT_ID_MAX(-1);
        
        private int mValue;

        VO_OSMP_AD_EVENT_ID(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Linear scan by numeric value; an unmatched code such as 9 returns
         * VO_OSMP_AD_EVENT_ID_MAX, whose value is -1.
         */
        public static VO_OSMP_AD_EVENT_ID valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            new StringBuilder("VO_OSMP_AD_EVENT_ID does not match. id = ").append(Integer.toHexString(value));
            return VO_OSMP_AD_EVENT_ID_MAX;
        }
    }

    VOOSMPAdType.VO_OSMP_AD_RETURN_CODE onAdEvent(VO_OSMP_AD_EVENT_ID eventId, VOOSMPAdEventInfo eventInfo);
}
