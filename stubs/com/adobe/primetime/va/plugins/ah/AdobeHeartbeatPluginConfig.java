/*
 * Stand-in for the Adobe video heartbeat SDK, which no registry serves. A plain replacement that
 * lets the project's code run: it keeps the configuration and metadata it is given and sends
 * nothing anywhere. Members are only those the project's code calls.
 */
package com.adobe.primetime.va.plugins.ah;

public class AdobeHeartbeatPluginConfig {

    public final String trackingServer;
    public final String publisher;
    public String ovp;
    public String sdk;
    public boolean debugLogging;

    public AdobeHeartbeatPluginConfig(String trackingServer, String publisher) {
        this.trackingServer = trackingServer;
        this.publisher = publisher;
    }
}
