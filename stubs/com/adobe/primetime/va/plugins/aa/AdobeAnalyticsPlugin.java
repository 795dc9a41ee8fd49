/*
 * Stand-in for the Adobe video heartbeat SDK, which no registry serves. A plain replacement that
 * lets the project's code run: it keeps the configuration and metadata it is given and sends
 * nothing anywhere. Members are only those the project's code calls.
 */
package com.adobe.primetime.va.plugins.aa;

import java.util.HashMap;
import java.util.Map;

public class AdobeAnalyticsPlugin {

    private final AdobeAnalyticsPluginDelegate delegate;
    private AdobeAnalyticsPluginConfig config;
    private final Map<String, String> videoMetadata = new HashMap<>();
    private final Map<String, String> adMetadata = new HashMap<>();
    private final Map<String, String> chapterMetadata = new HashMap<>();

    public AdobeAnalyticsPlugin(AdobeAnalyticsPluginDelegate delegate) {
        this.delegate = delegate;
    }

    public void configure(AdobeAnalyticsPluginConfig config) {
        this.config = config;
    }

    public void setVideoMetadata(Map<String, String> metadata) {
        replace(videoMetadata, metadata);
    }

    public void setAdMetadata(Map<String, String> metadata) {
        replace(adMetadata, metadata);
    }

    public void setChapterMetadata(Map<String, String> metadata) {
        replace(chapterMetadata, metadata);
    }

    private static void replace(Map<String, String> target, Map<String, String> metadata) {
        target.clear();
        if (metadata != null) {
            target.putAll(metadata);
        }
    }
}
