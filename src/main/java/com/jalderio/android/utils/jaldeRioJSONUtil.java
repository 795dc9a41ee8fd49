package com.jalderio.android.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads of JSON values: a missing key, a null object or a value of another type gives
 * the default instead of an exception.
 */
public class jaldeRioJSONUtil {

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getJSONObjectFromJSONArray(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static Object getObjectFromJSONArray(JSONArray array, int index) {
        return array == null ? null : array.opt(index);
    }

    public static int getJSONInt(JSONObject json, String key) {
        return getJSONInt(json, key, 0);
    }

    public static int getJSONInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static String getJSONString(JSONObject json, String key) {
        return getJSONString(json, key, "", false);
    }

    public static String getJSONString(JSONObject json, String key, String defaultValue) {
        return getJSONString(json, key, defaultValue, false);
    }

    /**
     * The string at the key; a JSON null gives the default, or the text "null" when
     * nullAsString is set.
     */
    public static String getJSONString(JSONObject json, String key, String defaultValue, boolean nullAsString) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }
        if (json.isNull(key)) {
            return nullAsString ? "null" : defaultValue;
        }
        return json.optString(key, defaultValue);
    }
}
