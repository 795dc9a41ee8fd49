/*
 * Sends a tracking JSON body through the app's shared request queue. The single-data form targets
 * E2ETrackingConstant.URL. Both forms wrap the body in an E2ETrackingRequest with success and
 * error listeners that read the event name back from the body.
 */
package net.drarevex.fetvod.service.e2etracking;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.drarevex.fetvod.service.api.object.APIRequestQueue;

import org.json.JSONObject;

public class E2ETrackingManager {
    public static final String TAG = "E2ETrackingManager";
    public static void send(Context context, JSONObject data) {
        send(context, E2ETrackingConstant.URL, data);
    }

    public static void send(Context context, String url, final JSONObject data) {
        APIRequestQueue.sendRequest(context, new E2ETrackingRequest(url, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String event = data.optString(E2ETrackingConstant.KEY_EVENT);
                StringBuilder sb = new StringBuilder();
                sb
                    .append("(")
                    .append(event)
                    .append(") ")
                    .append("Response success.");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path logs at error level with text such as (R_CLICK)Response error.,
                // with no space before Response.
                String event = data.optString(E2ETrackingConstant.KEY_EVENT);
                StringBuilder sb = new StringBuilder();
                sb
                        .append("(")
                        .append(event)
                        .append(")")
                        .append("Response error.");
                Log.e(TAG, sb.toString());
            }
        }));
    }
}
