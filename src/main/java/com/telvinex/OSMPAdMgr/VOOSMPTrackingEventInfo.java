/*
 * Read-only view of one tracking event. It exposes the event type, positions in the ad and content
 * timelines, ad and creative IDs, and multi-part progress. It also carries a VAST error code, a
 * tracking URL, and flags placing the event relative to ad breaks, periods and content boundaries.
 */
package com.telvinex.OSMPAdMgr;

public interface VOOSMPTrackingEventInfo {
	String getAdId();

	long getAdPos();

    String getAssetUrl();

    long getContentPos();

	String getCreativeId();

    long getCurrPos();

	long getDuration();

    int getOpenCompleteStatus();

    int getPartNumber();

	long getSeekTarget();

	int getTotalParts();

    long getTriggerReachedPosition();

    double getTriggerViewedPercentage();

	VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID getType();

	int getVASTErrorCode();

	String getVASTTrackingUrl();

	boolean isAd();

	boolean isAdBreakEnd();

	boolean isAdBreakStart();

    boolean isAdSkipped();

    boolean isContentEnd();

	boolean isContentStart();

	boolean isContentToContent();

	boolean isLive();

	boolean isMidroll();

	boolean isMidrollEnd();

	boolean isMidrollStart();

	boolean isPeriodEnd();

	boolean isPeriodStart();

	boolean isPostroll();

	boolean isPostrollEnd();

	boolean isPostrollStart();

	boolean isPreroll();

	boolean isPrerollEnd();

	boolean isPrerollStart();

	boolean isVideoEnd();

	boolean isVideoStart();
}
