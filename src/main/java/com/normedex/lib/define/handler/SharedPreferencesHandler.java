package com.normedex.lib.define.handler;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Map;
import java.util.TreeMap;

/**
 * The library's own SharedPreferences group: the day each DAU event was last sent, and a dump of
 * the group for log reports.
 */
public class SharedPreferencesHandler {
    private static final String PREFS_NAME = "NormedexLibPrefs";
    private static final String DAU_PREFIX = "dau_event_time_";

    /** The last day (yyyyMMdd) the event was sent, or "" if never. */
    public static String getDauEventTime(String key, Context context) {
        return prefs(context).getString(DAU_PREFIX + key, "");
    }

    public static void setDauEventTime(Context context, String key, String day) {
        prefs(context).edit().putString(DAU_PREFIX + key, day).apply();
    }

    /** One "key=value" line per stored preference, in key order. */
    public static String getAllOfPrefsStatusForLog(Context context) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<>(prefs(context).getAll()).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
