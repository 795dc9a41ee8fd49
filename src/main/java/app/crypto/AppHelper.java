/*
 * Reads and writes string values in a named SharedPreferences group, opening the group in private
 * mode on each call. A missing key gives the caller's default, and a write is applied
 * asynchronously.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in a named SharedPreferences group.
 */
public class AppHelper {

    public static String getStringPref(String key, String defaultValue, Context context, String group) {
        return prefs(context, group).getString(key, defaultValue);
    }

    public static void putStringPref(String key, String value, Context context, String group) {
        prefs(context, group).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context, String group) {
        return context.getSharedPreferences(group, Context.MODE_PRIVATE);
    }
}
