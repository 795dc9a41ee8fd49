/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.util.Log;

/** The SDK's log: writes to android.util.Log. */
public class voLog {

    private static final String TAG = "voLog";

    public static boolean enablePrintLog() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /** The native log library is not shipped; nothing to set up. */
    public static void initLogLib(String libraryPath, String logFolder) {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs a formatted message under the SDK's tag. */
    public static void i2(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }
}
