package com.jalderio.android.utils;

/**
 * Small helpers the SDKs share: log tags and empty-string checks.
 */
public class jaldeRioUtils {

    private static final String LOG_TAG_PREFIX = "jaldeRio.";
    // android.util.Log refuses tags longer than 23 characters on older systems
    private static final int MAX_TAG_LENGTH = 23;

    public static String getLogTag(String name) {
        String tag = LOG_TAG_PREFIX + name;
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static boolean isEmptyString(String s) {
        return s == null || s.length() == 0;
    }
}
