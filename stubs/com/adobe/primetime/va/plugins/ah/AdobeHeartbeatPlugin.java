/*
 * Stand-in for the Adobe video heartbeat SDK, which no registry serves. A plain replacement that
 * lets the project's code run: it keeps the configuration and metadata it is given and sends
 * nothing anywhere. Members are only those the project's code calls.
 */
package com.adobe.primetime.va.plugins.ah;

public class AdobeHeartbeatPlugin {

    private final AdobeHeartbeatPluginDelegate delegate;
    private AdobeHeartbeatPluginConfig config;

    public AdobeHeartbeatPlugin(AdobeHeartbeatPluginDelegate delegate) {
        this.delegate = delegate;
    }

    public void configure(AdobeHeartbeatPluginConfig config) {
        this.config = config;
    }
}
