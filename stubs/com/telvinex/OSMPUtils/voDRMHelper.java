/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Turns a DRM licence manager's preferences into the JSON the player takes. */
public class voDRMHelper {

    /**
     * The preferences as one JSON object, with the vendor id under "VENDER_ID"; null when there
     * are no preferences or the named key is missing.
     */
    public static JSONObject getDRMData(String venderID, String requiredKey, HashMap<String, Object> preference) {
        if (preference == null || (requiredKey != null && !preference.containsKey(requiredKey))) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("VENDER_ID", venderID == null ? JSONObject.NULL : venderID);
            for (Map.Entry<String, Object> e : preference.entrySet()) {
                json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
