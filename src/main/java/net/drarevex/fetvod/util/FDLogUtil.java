/*
 * Thin wrappers over android.util.Log that tag every message with LOG_TAG. They write warning,
 * error and info output, and exception stack traces, only when FDEnviromentDefine.ENABLE_LOGGING
 * is true.
 */
package net.drarevex.fetvod.util;

import android.util.Log;

import net.drarevex.fetvod.define.FDEnviromentDefine;

public class FDLogUtil {
    private final static String LOG_TAG = "FDSM";

    /**
     * Prints to standard error rather than through Log, so the output does not carry LOG_TAG.
     */
    public static void logException(Exception e) {
        if (FDEnviromentDefine.ENABLE_LOGGING) {
            e.printStackTrace();
        }
    }

    public static void logW(String message) {
        if (FDEnviromentDefine.ENABLE_LOGGING) {
            Log.w(LOG_TAG, message);
        }
    }

    public static void logE(String message) {
        if (FDEnviromentDefine.ENABLE_LOGGING) {
            Log.e(LOG_TAG, message);
        }
    }

    public static void logI(String message) {
        if (FDEnviromentDefine.ENABLE_LOGGING) {
            Log.i(LOG_TAG, message);
        }
    }

    // Debug output is never written.
    public static void logD(String message) {
    }

    // Verbose output is never written.
    public static void logV(String message) {
    }
}
