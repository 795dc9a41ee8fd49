/*
 * Overrides four notification hooks of WgGCMIntentService with fixed values: the running app's own
 * package name, the system download icon, and constant ticker and title strings.
 */
package com.obtario.wgcode.lib;

/**
 * GCM接收讯息的Service
 */
public class GCMIntentService extends WgGCMIntentService {

    private static final String TAG = "GCMIntentService";
    
    public GCMIntentService() {
    	super();
    }

	@Override
	protected String getNotificationPackageName() {
		
		return this.getPackageName();
	}

	@Override
	protected int getNotificationIconId() {
		
		return android.R.drawable.stat_sys_download;
	}

	@Override
	protected CharSequence getNotificationTickerText() {
		
		return "You got message";
	}

	@Override
	protected CharSequence getNotificationContentTitle() {
		
		return "come from server";
	}

    
}
