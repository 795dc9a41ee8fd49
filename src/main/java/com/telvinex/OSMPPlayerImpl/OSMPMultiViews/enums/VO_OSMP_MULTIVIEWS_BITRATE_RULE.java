/*
 * Gives each bitrate rule an int code, and getEnum maps a code back to its constant.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.enums;

public enum VO_OSMP_MULTIVIEWS_BITRATE_RULE {
    VO_OSMP_MULTIVIEWS_SWITCH_AUTO(0),
    VO_OSMP_MULTIVIEWS_SWITCH_HIGHEST(1),
    VO_OSMP_MULTIVIEWS_SWITCH_LOWEST(2),
    VO_OSMP_MULTIVIEWS_SWITCH_FIXED_BITRATE(3),
    VO_OSMP_MULTIVIEWS_SWITCH_VIEW_SIZE(4),
    VO_OSMP_MULTIVIEWS_BITRATE_RULE_MAX(-1);

    private int mValue;

    VO_OSMP_MULTIVIEWS_BITRATE_RULE(int value) {
        this.mValue = value;
    }

    /**
     * Scans values() in order and returns the first match: 3 gives SWITCH_FIXED_BITRATE and -1
     * gives BITRATE_RULE_MAX. Any unmatched code, such as 7, falls back to SWITCH_AUTO rather than
     * null.
     */
    public static VO_OSMP_MULTIVIEWS_BITRATE_RULE getEnum(int value) {
        for (VO_OSMP_MULTIVIEWS_BITRATE_RULE item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }

        return VO_OSMP_MULTIVIEWS_SWITCH_AUTO;
    }

    public int getValue() {
        return this.mValue;
    }
}
