package com.normedex.lib.define.handler;

/**
 * The build's configuration flags, read from the same optional config class that
 * com.normedex.lib.utils.Log reads (com.normedex.config.AppConfig); a missing class or field
 * reads as false or "".
 */
public class AppConfigHandler {
    private static final String CONFIG_CLASS = "com.normedex.config.AppConfig";

    public static boolean isCable() {
        return Boolean.TRUE.equals(read("IS_CABLE"));
    }

    public static boolean isFreeTv() {
        return Boolean.TRUE.equals(read("IS_FREE_TV"));
    }

    public static String getSwverFullName() {
        Object value = read("SWVER_FULL_NAME");
        return value == null ? "" : value.toString();
    }

    /** One "name=value" line per flag, for log reports. */
    public static String getAllOfPrefsStatusForLog() {
        return "isCable=" + isCable() + "\nisFreeTv=" + isFreeTv() + "\nswver=" + getSwverFullName();
    }

    private static Object read(String name) {
        try {
            Class<?> cls = Class.forName(CONFIG_CLASS);
            return cls.getField(name).get(cls.newInstance());
        } catch (Exception e) {
            return null;
        }
    }
}
