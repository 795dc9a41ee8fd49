/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

/** Settings a player takes before or during playback. */
public interface VOCommonPlayerConfiguration {

    VOOSMPType.VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String filePath);

    VOOSMPType.VO_OSMP_RETURN_CODE setLicenseContent(byte[] content);

    VOOSMPType.VO_OSMP_RETURN_CODE setLicenseContent(String content);

    VOOSMPType.VO_OSMP_RETURN_CODE setLicenseFilePath(String path);

    VOOSMPType.VO_OSMP_RETURN_CODE setInitialBufferingTime(int time);

    VOOSMPType.VO_OSMP_RETURN_CODE setPlaybackBufferingTime(int time);

    VOOSMPType.VO_OSMP_RETURN_CODE setMaxBufferingTime(int time);

    VOOSMPType.VO_OSMP_RETURN_CODE setInitialBitrate(int bitrate);

    VOOSMPType.VO_OSMP_RETURN_CODE setBitrateThreshold(int upper, int lower);

    VOOSMPType.VO_OSMP_RETURN_CODE setHTTPHeader(String headerName, String headerValue);

    VOOSMPType.VO_OSMP_RETURN_CODE setHWDecoderMaxResolution(int maxWidth, int maxHeight);

    VOOSMPType.VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean enable);

    VOOSMPType.VO_OSMP_RETURN_CODE enableLowLatencyMode(boolean enable);

    VOOSMPType.VO_OSMP_RETURN_CODE addConfiguration(String json);

    VOOSMPType.VO_OSMP_RETURN_CODE setPreference(VOOSMPType.VO_OSMP_PREFERENCE preference);

    VOOSMPType.VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String apiName);

    VOOSMPType.VO_OSMP_RETURN_CODE setDRMFilePath(String path);

    VOOSMPType.VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo info);

    VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsAgent(boolean enable);

    VOOSMPType.VO_OSMP_RETURN_CODE enableAnalyticsExport(boolean enable);

    VOOSMPType.VO_OSMP_RETURN_CODE setAnalyticsExportListener(VOOSMPAnalyticsExportListener listener);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitlePath(String path);

    VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitle(boolean enable);

    VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitleAutoAdjustment(boolean enable);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int scale);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontColor(int color);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontOpacity(int opacity);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontBackgroundColor(int color);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontBackgroundOpacity(int opacity);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontEdgeType(int type);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontEdgeColor(int color);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontEdgeOpacity(int opacity);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleBoundingBox(int top, int left, int bottom, int right);
}
