/*
 * Ad event info that exposes one string, the no-ad VAST URL.
 */
package com.telvinex.OSMPAdMgr;

public interface VOOSMPNoAdVASTInfo extends VOOSMPAdEventInfo{
	public String getNoAdVASTUrl();
}
