/*
 * Runs one GET on a background thread and hands the result to a callback found by reflection.
 * execute takes four arguments in this order: the URL string, a header map or null, the receiver
 * object and the Method. doInBackground keeps the body only for status 200. onPostExecute then
 * turns it into a JSONObject and invokes the method with an int and that object.
 */
package net.drarevex.fetvod.service;

import android.os.AsyncTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiBaseTaskHelper extends AsyncTask<Object, Void, String> {
	
	/**
	 * These fields are written in doInBackground and read in onPostExecute, which AsyncTask runs
	 * afterwards on the UI thread.
	 */
	Object mReceiver;
	Method mCallbackMethod;
	String mTag;
	
	int miStatusCode;
	
	@Override
	protected String doInBackground(Object... params) {
		String strResp = null;
		String strURL = (String)params[0];
		Map<String,String> httpHeaders = null;
		if(params[1] != null)
		{
			httpHeaders = (Map<String,String>) params[1];
			mTag = httpHeaders.get("tag");			
		}
		mReceiver = params[2];
		mCallbackMethod = (Method)params[3];
		
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet request = new HttpGet();
		
        try {
        	// set uri
			request.setURI(new URI(strURL));
			// set Headers
			if(httpHeaders != null && !httpHeaders.isEmpty())
			{
				Set<String> keys = httpHeaders.keySet();
				// Every map entry is sent as a header, including the "tag" entry.
				for(Iterator i = keys.iterator(); i.hasNext();)
				{
					String key = (String)i.next();
					request.setHeader( key, httpHeaders.get(key) );
				}
			}
			// send request
			HttpResponse resp = client.execute(request);
			// Stays 0 if execute throws, and that 0 reaches the callback when no tag is set.
			miStatusCode = resp.getStatusLine().getStatusCode();
			// get data
			if(miStatusCode == 200)
			{
				// Getting response data
				strResp = EntityUtils.toString( resp.getEntity(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			request.abort();
			client.getConnectionManager().shutdown();
		}
		
		return strResp;
	}

	@Override
	protected void onPostExecute(String result) {
		
		JSONObject jsonResp = null;
		if(result != null){
			try {
				jsonResp = new JSONObject(result);
			} catch (JSONException e1) {
				e1.printStackTrace();
				
				// wrap a non-JSON response as {"response": result}
				try {
					jsonResp = new JSONObject();
					jsonResp.put("response", result);
				} catch (JSONException e) {
					e.printStackTrace();		
				}
			}	
		}

		// A tag, which must parse as a decimal int, replaces the status code. Tag "3" gives 3; no
		// tag with a 404 response gives 404.
		Object[] arrParameters = new Object[2];
		if(mTag != null)
		{
			arrParameters[0] = Integer.valueOf(mTag);
		}
		else
		{
			arrParameters[0] = miStatusCode;			
		}

		// Null when the request failed or returned a non-200 status.
		arrParameters[1] = jsonResp;

		try {
			// The method must accept (int, JSONObject); invoke unboxes the Integer.
			if( mCallbackMethod != null &&  mReceiver != null)
				mCallbackMethod.invoke(mReceiver, arrParameters);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
