/*
 * Wraps one SDK event string from the ad manager: the text is parsed into a JSONObject, and when
 * its eventSource is "IMADAI" the object named by its extraObjParName is fetched from the ad
 * manager's SDK parameters. Both results stay null when the event is null or fails to parse.
 */
package com.telvinex.OSMPAdMgr;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class VOOSMPSDKEventInfoImpl implements VOOSMPSDKEventInfo {
    private JSONObject mJSONObject = null;
    private Object mExtraObject = null;

    @Override
    public Object getExtraObject() {
        return mExtraObject;
    }

    @Override
    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    private static final String TAG = "@@@VOOSMPSDKEventInfoImpl";

    public VOOSMPSDKEventInfoImpl(VOOSMPAdMgrImpl adMgr, String sdkEvent) {
        // A null event leaves both getters returning null.
        if (sdkEvent == null) {
            return;
        }
        // Attempt to parse the sdkEvent
        try {
            mJSONObject = new JSONObject(sdkEvent);
        } catch (JSONException e) {
            Log.e(TAG, new StringBuilder().append( "JSONException caught when parsing sdkEvent: ").append(e.getMessage())
                    .append(". SDKEvent string: ").append(sdkEvent).toString());
        }
        // Attempt to get extra object from SDK if required
        mExtraObject = null;
        // Only a successfully parsed event can request an extra object; a malformed string is just
        // logged.
        if (mJSONObject != null) {
            if ("IMADAI".equals(mJSONObject.optString("eventSource"))) {
                String extraObjParName = mJSONObject.optString("extraObjParName");
                if (extraObjParName != null) {
                    mExtraObject = adMgr.getSDKParam(VOOSMPAdType.VO_OSMP_SDK_ID.VO_OSMP_SDK_IMADAI, extraObjParName);
                }
            }
        }
    }
}
