/*
 * A Volley string request that form-encodes an APIParams map as its body and adds a Content-Type
 * and a stored token as headers. The headers are built on first use and then reused.
 */
package net.drarevex.fetvod.service.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class APIStringRequest extends StringRequest {
    private HashMap<String, String> mHeaders = null;
    private APIParams apiParams;

    @Override
    public byte[] getBody() {
        // apiParams must be non-null, since it is dereferenced here; an empty or null map means no
        // body. Each pair ends with '&', as in "a=1&b=2&".
        HashMap<String, String> params = apiParams.getParam();
        if(params != null && params.size() > 0) {
            String enc = getParamsEncoding();
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), enc)).append('=')
                            .append(URLEncoder.encode(entry.getValue(), enc)).append('&');
                }
                return encodedParams.toString().getBytes(enc);
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + enc, uee);
            }
        }
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The token is read once, when headers are first requested; later token changes do not
        // reach this request.
        if(mHeaders == null) {
            mHeaders = new HashMap<String, String>();
            mHeaders.put("Content-Type", "application/x-www-form-urlencoded;");
            mHeaders.put("Authorization", SharedPreferencesGetter.getToken());
        }

        return mHeaders;
    }

    public APIStringRequest(int method, String url, APIParams apiParams, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.apiParams = apiParams;
    }

    /**
     * StringRequest's URL-only constructor issues a GET.
     */
    public APIStringRequest(String url, APIParams apiParams, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.apiParams = apiParams;
    }
}
