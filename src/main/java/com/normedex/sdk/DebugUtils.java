/*
 * Enables logging after a run of calls. Each appendAndCheck adds one 'a' to a shared buffer. Once
 * the buffer is as long as the unlock code, it either matches and turns Log on, or it is cleared.
 */
package com.normedex.sdk;

import com.normedex.sdk.utils.Log;

public class DebugUtils {

    public static final String TAG = "DebugUtils";
    public static final String UNLOCK_CODE = "aaaaaaaaaaaaaaaaaaaa";
    public static final String VALUE_0 = "0";
    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";
    public static final String VALUE_A = "a";

    public static String buffer = "";

    private static boolean checkUnlockCode() {
        // Example: twenty calls match the code and enable logging; a twenty-first call exceeds the
        // code and clears the buffer.
        if (buffer.length() < UNLOCK_CODE.length()) return false;
        if (buffer.equalsIgnoreCase(UNLOCK_CODE)) {
            Log.enabled = true;
            return true;
        } else {
            buffer = "";
        }
        return false;
    }

    public static void resetBuffer() {
        buffer = "";
    }

    public static boolean appendAndCheck() {
        buffer += VALUE_A;
        return checkUnlockCode();
    }
}
