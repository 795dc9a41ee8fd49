package com.telvinex.OSMPAdMgr;

/**
 * This is a callback for ad tracking events. The return value of onTrackingEvent decides whether
 * the event is also forwarded to VAST.
 */
public interface VOOSMPTrackingEventListener {

    /**
     * To check if VAST handle the tracking event or not
     *
     * @return If user wants to handle the tracking event internally
     */
    boolean handleVASTEvents();

    /**
     * \if English Notify a new tracking event.
     * \else Notify a new tracking event.
     * \endif
     *
     * @param eventID   See VO_OSMP_TRACKING_EVENT_ID.
     * @param eventInfo See VOOSMPTrackingEventInfo
     * @return \if English 0: Send the event to VAST.
     * 1: Don't send the event to VAST.
     * \else 返回0: 事件会发送给VAST.
     * 返回1: 事件不会发送给VAST.
     * \endif
     */
    VOOSMPAdType.VO_OSMP_AD_RETURN_CODE onTrackingEvent(final VO_OSMP_TRACKING_EVENT_ID eventID,
                                                        final VOOSMPTrackingEventInfo eventInfo);

    /**
     * Type IDs of tracking events
     */
    enum VO_OSMP_TRACKING_EVENT_ID {
        /**
         * Each constant carries a fixed numeric id that valueOf(int) matches against. Keep the
         * values unique, because lookup returns the first match.
         */
        VO_OSMP_TRACKING_EVENT_OPEN_COMPLETE(0x00000000),
        VO_OSMP_TRACKING_EVENT_RUN(0x00000001),
        VO_OSMP_TRACKING_EVENT_START(0x00000002),
        VO_OSMP_TRACKING_EVENT_END(0x00000003),
        VO_OSMP_TRACKING_EVENT_STOP(0x00000004),
        VO_OSMP_TRACKING_EVENT_PAUSE(0x00000005),
        VO_OSMP_TRACKING_EVENT_UNPAUSE(0x00000006),
        VO_OSMP_TRACKING_EVENT_MUTE(0x00000007),
        VO_OSMP_TRACKING_EVENT_UNMUTE(0x00000008),
        VO_OSMP_TRACKING_EVENT_SEEK(0x00000009),
        VO_OSMP_TRACKING_EVENT_SEEK_END(0x0000000A),
        VO_OSMP_TRACKING_EVENT_SKIP_AD(0x0000000B),
        VO_OSMP_TRACKING_EVENT_FULLSCREEN(0x0000000C),
        VO_OSMP_TRACKING_EVENT_EXIT_FULLSCREEN(0x0000000D),
        VO_OSMP_TRACKING_EVENT_ERROR(0x0000000E),
        VO_OSMP_TRACKING_EVENT_REACHED_AD_POSITION_MS(0x0000000F),
        VO_OSMP_TRACKING_EVENT_VIEWED_AD_DURATION_PCT(0x00000010),
        VO_OSMP_TRACKING_EVENT_SUSPEND(0x00000011),
        VO_OSMP_TRACKING_EVENT_RESUME(0x00000012),
        VO_OSMP_TRACKING_EVENT_BUF_START(0x00000013),
        VO_OSMP_TRACKING_EVENT_BUF_END(0x00000014),
        VO_OSMP_TRACKING_EVENT_CLICK_THROUGH(0x00000015),
        VO_OSMP_TRACKING_EVENT_CLOSE(0x00000016),
        VO_OSMP_TRACKING_EVENT_HEARTBEAT(0x00000017),
        VO_OSMP_TRACKING_EVENT_CAPTION_ON(0x00000018),
        VO_OSMP_TRACKING_EVENT_CAPTION_OFF(0x00000019),
        /**
         * 0XFFFFFFFF is the int -1. It serves both as the "unknown" result of valueOf and as the
         * default type in VOOSMPTrackingEventInfoImpl.
         */
        VO_OSMP_TRACKING_EVENT_ID_MAX(0XFFFFFFFF);

        private int mValue;

        VO_OSMP_TRACKING_EVENT_ID(int value) {
            mValue = value;
        }

        /**
         * This overload takes an int, so it sits beside the compiler-generated valueOf(String)
         * rather than replacing it.
         */
        public static VO_OSMP_TRACKING_EVENT_ID valueOf(int id) {
            // Each call to values() returns a fresh array copy, so this loop copies the array on
            // every iteration. The scan is linear over all constants.
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == id) {
                    return values()[i];
                }
            }

            new StringBuilder("VO_OSMP_TRACKING_EVENT_ID does not match. id = ").append(Integer.toHexString
                    (id));
            // An unknown id never throws and never returns null. Instead it returns the MAX
            // sentinel, so callers must check for it explicitly. Passing -1 also lands here,
            // through a real match.
            return VO_OSMP_TRACKING_EVENT_ID_MAX;
        }

        public int getValue() {
            return mValue;
        }
    }
}
