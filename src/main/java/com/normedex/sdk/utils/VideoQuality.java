/*
 * Maps five playback qualities among three forms: a display label, an int value and the ordinal
 * index 0–4 in declaration order. Each static lookup compares against the constants one by one and
 * falls back to the 480P entry when nothing matches, so unknown input gets a default instead of an
 * error. The label lookups call equalsIgnoreCase on the argument, so they need a non-null label.
 */
package com.normedex.sdk.utils;

public enum VideoQuality {
    QUALITY_1080P("1080P", 1080),
    QUALITY_720P("720P", 720),
    QUALITY_480P("480P", 480),
    QUALITY_360P("360P", 360),
    /**
     * AUTO is the only entry whose label is not its number followed by P; it has ordinal 4.
     */
    QUALITY_AUTO("自動", 201001);

    public int getValue() {
        return value;
    }
    public String getLabel() {
        return label;
    }

    /**
     * The comparison ignores case, so "720p" gives 720, and an unmatched label such as "4K" gives
     * 480.
     */
    public static int getValueByLabel(String label) {
        if (label.equalsIgnoreCase(QUALITY_1080P.label)) {
            return QUALITY_1080P.value;
        }
        if (label.equalsIgnoreCase(QUALITY_720P.label)) {
            return QUALITY_720P.value;
        }
        if (label.equalsIgnoreCase(QUALITY_480P.label)) {
            return QUALITY_480P.value;
        }
        if (label.equalsIgnoreCase(QUALITY_360P.label)) {
            return QUALITY_360P.value;
        }
        if (label.equalsIgnoreCase(QUALITY_AUTO.label)) {
            return QUALITY_AUTO.value;
        }
        return QUALITY_480P.value;
    }


    public static String getLabelByValue(int value) {
        if (value == QUALITY_1080P.value) {
            return QUALITY_1080P.label;
        }
        if (value == QUALITY_720P.value) {
            return QUALITY_720P.label;
        }
        if (value == QUALITY_480P.value) {
            return QUALITY_480P.label;
        }
        if (value == QUALITY_360P.value) {
            return QUALITY_360P.label;
        }
        if (value == QUALITY_AUTO.value) {
            return QUALITY_AUTO.label;
        }
        return QUALITY_480P.label;
    }

    /**
     * For example, 360 gives ordinal 3, and a value held by no constant, such as 540, gives 2.
     */
    public static int getIndexByValue(int value) {
        if (value == QUALITY_1080P.value) {
            return QUALITY_1080P.ordinal();
        }
        if (value == QUALITY_720P.value) {
            return QUALITY_720P.ordinal();
        }
        if (value == QUALITY_480P.value) {
            return QUALITY_480P.ordinal();
        }
        if (value == QUALITY_360P.value) {
            return QUALITY_360P.ordinal();
        }
        if (value == QUALITY_AUTO.value) {
            return QUALITY_AUTO.ordinal();
        }
        return QUALITY_480P.ordinal();
    }

    public static int getIndexByLabel(String label) {
        if (label.equalsIgnoreCase(QUALITY_1080P.label)) {
            return QUALITY_1080P.ordinal();
        }
        if (label.equalsIgnoreCase(QUALITY_720P.label)) {
            return QUALITY_720P.ordinal();
        }
        if (label.equalsIgnoreCase(QUALITY_480P.label)) {
            return QUALITY_480P.ordinal();
        }
        if (label.equalsIgnoreCase(QUALITY_360P.label)) {
            return QUALITY_360P.ordinal();
        }
        if (label.equalsIgnoreCase(QUALITY_AUTO.label)) {
            // The literal 4 equals QUALITY_AUTO.ordinal() only while AUTO stays fifth in the
            // declaration.
            return 4;
        }
        return QUALITY_480P.ordinal();
    }

    /**
     * This reverses the index lookups: the cases follow declaration order, so 1 gives 720, and any
     * index outside 0–4 keeps the 480P default.
     */
    public static int getValueByIndex(int index) {
        VideoQuality videoQuality = QUALITY_480P;
        switch (index) {
            case 0:
                videoQuality = QUALITY_1080P;
                break;
            case 1:
                videoQuality = QUALITY_720P;
                break;
            case 2:
                videoQuality = QUALITY_480P;
                break;
            case 3:
                videoQuality = QUALITY_360P;
                break;
            case 4:
                videoQuality = QUALITY_AUTO;
                break;
            default:
                break;
        }
        return videoQuality.value;
    }
    /**
     * The constructor fixes both fields for each constant, and the static lookups read them
     * directly.
     */
    private final String label;
    private final int value;

    VideoQuality(String label, int value) {
        this.label = label;
        this.value = value;
    }
}
