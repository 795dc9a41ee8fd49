/*
 * Process-wide flag that the UBT classes copy into their debug switches.
 */
package com.jalderio.android.ubt;

public class UbtLogger {

    public static boolean debugEnabled = false;

    public static void enableDebugLog(boolean enable) {
        debugEnabled = enable;
    }
}
