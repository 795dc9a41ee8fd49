/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.enums;

/** When the views start playing. The code only passes the type on (VOOSMPMultiViewsInitOptions), so no constant is needed. */
public enum VO_OSMP_MULTIVIEWS_START_PLAYBACK_RULE {}
