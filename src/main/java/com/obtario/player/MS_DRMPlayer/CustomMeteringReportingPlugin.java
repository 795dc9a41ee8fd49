/*
 * Sends PlayReady metering challenges over HTTP and logs the outcome of each report.
 * doMeteringReport picks the target URI, posts the challenge bytes through this plugin's own
 * HttpTransport with SOAP headers, and returns the raw response bytes. The completion callback
 * only logs.
 */
package com.obtario.player.MS_DRMPlayer;

import android.util.Log;

import com.microsoft.playready.DrmException;
import com.microsoft.playready.HttpException;
import com.microsoft.playready.IMeteringReporterListener;
import com.microsoft.playready.IMeteringReportingTask;
import com.microsoft.playready.SimpleMeteringReportingPlugin;

import java.io.IOException;

class CustomMeteringReportingPlugin extends SimpleMeteringReportingPlugin 
				implements IMeteringReporterListener  {
	
	private static String s_Tag = "CustomMeteringReportingPlugin";
	private HttpTransport m_HttpTransport = new HttpTransport();

	@Override
	public byte[] doMeteringReport(byte[] meteringChallenge, String embeddedMeteringServerUri)throws DrmException, HttpException, IOException {
		String uriToTry = embeddedMeteringServerUri;
		
		// The URI in the challenge can be overriden by the app if it is specified.
		if(getMeteringServerUriOverride() != null){
			uriToTry = getMeteringServerUriOverride();
		}

		// Both headers go in one CRLF-separated string. The method catches nothing, so any
		// exception from dispatch reaches the caller through the declared throws.
		byte[] meteringResponse = m_HttpTransport.dispatch(uriToTry,
				"Content-Type: text/xml; charset=utf-8\r\nSOAPAction: \"http://schemas.microsoft.com/DRM/2007/03/protocols/ProcessMeteringData\"\r\n",
				meteringChallenge);
		
		return meteringResponse;
    }	
    
	/////////////////////////////////////////////////////////////////////////
	// IMeteringReporterListener
	/////////////////////////////////////////////////////////////////////////
	@Override
    public void onReportMeteringCompleted(IMeteringReportingTask completedTask) {
		// A cancelled task is only logged, and the method still goes on to read the response
		// custom data.
		if(completedTask.isCancelled() ) {
			Log.d(s_Tag, "Cancellation requested");
		}
		
		// Any exception thrown while reading the custom data is printed and swallowed, so this
		// callback never throws.
		try{
			String responseCustomData = completedTask.getResponseCustomData();
			if(responseCustomData != null) {
				Log.d(s_Tag, "Response custom data: " + responseCustomData);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }
	
	
}
