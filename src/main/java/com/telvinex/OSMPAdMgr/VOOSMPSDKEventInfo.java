/*
 * Ad event info that exposes a JSON object and an arbitrary extra object.
 */
package com.telvinex.OSMPAdMgr;

import org.json.JSONObject;

public interface VOOSMPSDKEventInfo extends VOOSMPAdEventInfo {
    public JSONObject getJSONObject();
    public Object getExtraObject();
}
