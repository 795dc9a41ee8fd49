/*
 * Event info that returns the URL given at construction, unchanged, from getNoAdVASTUrl.
 */
package com.telvinex.OSMPAdMgr;

class VOOSMPNoAdVASTInfoImpl implements VOOSMPNoAdVASTInfo{
	private static final String TAG = "@@@VOOSMPNoAdVASTInfoImpl";
	
	private String mNoAdVASTUrl;

	public VOOSMPNoAdVASTInfoImpl(String url) {
		mNoAdVASTUrl = url;
	}
	
	@Override
	public String getNoAdVASTUrl()
	{
		return mNoAdVASTUrl;
	}
}
