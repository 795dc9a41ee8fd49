package net.drarevex.fetvod.service.e2etracking;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A tracking payload POSTed as a JSON body to the tracking endpoint; the answer is read as JSON.
 */
public class E2ETrackingRequest extends JsonObjectRequest {

    public E2ETrackingRequest(String url, JSONObject data, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, data, listener, errorListener);
    }
}
