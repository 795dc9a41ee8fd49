/*
 * Maps ad-view event codes 0 to 9 to constants, with AD_VIEW_EVENT_MAX as the fallback.
 * valueOf(int) scans every constant and returns the first whose value matches; an unknown code
 * such as 42 yields AD_VIEW_EVENT_MAX.
 */
package com.telvinex.OSMPAdMgr;

enum AD_VIEW_EVENT_ID {
    AD_VIEW_EVENT_AD_LOADED(0),
    AD_VIEW_EVENT_AD_START(1),
    AD_VIEW_EVENT_AD_STOP(2),
    AD_VIEW_EVENT_AD_END(3),
    AD_VIEW_EVENT_AD_ERROR(4),
    AD_VIEW_EVENT_AD_DURATION(5),
    AD_VIEW_EVENT_AD_SKIP(6),
    AD_VIEW_EVENT_AD_POSITION(7),
    AD_VIEW_EVENT_AD_PAUSE(8),
    AD_VIEW_EVENT_AD_MUTE(9),
    AD_VIEW_EVENT_MAX(Integer.MAX_VALUE);
    
    private int value;

    AD_VIEW_EVENT_ID(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static AD_VIEW_EVENT_ID valueOf(int value) {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].getValue() == value) {
                return values()[i];
            }
        }
        return AD_VIEW_EVENT_MAX;
    }
}
