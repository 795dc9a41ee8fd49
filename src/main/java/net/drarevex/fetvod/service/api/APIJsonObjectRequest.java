/*
 * A Volley request that sends form-encoded parameters and expects a JSON object back. The
 * constructor keeps its own copy of the URL, possibly rewritten, and getUrl returns that copy so
 * Volley requests the rewritten address. getBody and getHeaders supply the form body and a token
 * header, and parseNetworkResponse turns the raw bytes into a JSONObject. Retry count and serial
 * number are plain fields kept for callers; nothing in the class changes them on its own.
 */
package net.drarevex.fetvod.service.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

import org.json.JSONObject;

public class APIJsonObjectRequest extends JsonObjectRequest {
	public static final String TAG = APIJsonObjectRequest.class.getSimpleName();
	private String mUrl;
	private HashMap<String, String> mParams;
	private HashMap<String, String> mHeaders = null;
	private int miRetryCount = 0;
	private int miSerialNum = -1;
	
	public APIJsonObjectRequest(int method, String url, HashMap<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// No JSON body is passed to the parent; the request body comes from getBody instead.
		super(method, url, null, listener, errorListener);
		mUrl = url;
		mParams = params;
		// In API debug mode, requests to the service host go over plain HTTP
		if (AppConfiguration.isApiDebug()) {
			if (mUrl.contains("media.streamhost.example")) {
                mUrl = mUrl.replace("https://", "http://");
			}
		}
	}
	
	@Override
	public byte[] getBody() {
		StringBuilder builderUrl = new StringBuilder().append(this.mUrl);
		builderUrl.append(" ＞params = ").append(mParams);

		// Each pair becomes key=value followed by '&', so {a=1} is sent as "a=1&"; with no params
		// the request has no body.
		if(mParams != null && mParams.size() > 0) {
			String enc = getParamsEncoding();
			StringBuilder encodedParams = new StringBuilder();
			try {
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					encodedParams.append(URLEncoder.encode(entry.getKey(), enc));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(), enc));
					encodedParams.append('&');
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
		// Defaults are built once and cached, so the token is read on the first call only; a map
		// given through setHeader beforehand replaces the defaults entirely.
		if(mHeaders == null) {
			mHeaders = new HashMap<String, String>();
			mHeaders.put("Content-Type", "application/x-www-form-urlencoded;");
			mHeaders.put("Authorization", SharedPreferencesGetter.getToken());
		}
		
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("headers=").append(mHeaders);
		return mHeaders;
	}
	
	@Override
	public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded as UTF-8 whatever charset the response declares; any decode or
			// JSON error becomes a ParseError for the error listener.
			String jsonString = new String(response.data, "UTF-8");
			JSONObject json = new JSONObject(jsonString);
		    return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
	
	public void addRetryCount() {
		miRetryCount++;
	}
	
	public int getRetryCount() {
		return miRetryCount;
	}
	
	public int getSerialNum() {
		return miSerialNum;
	}
	
	@Override
	public String getUrl() {
		return mUrl;
	}
	
	public void setHeader(HashMap<String, String> headers) {
		mHeaders = headers;
	}
	
	public void setSerialNum(int serialNum) {
		miSerialNum = serialNum;
	}
}
