/*
 * Stand-in for the Adobe video heartbeat SDK, which no registry serves. A plain replacement that
 * lets the project's code run: it keeps the configuration and metadata it is given and sends
 * nothing anywhere. Members are only those the project's code calls.
 */
package com.adobe.primetime.va.plugins.aa;

import com.adobe.primetime.va.ErrorInfo;

public abstract class AdobeAnalyticsPluginDelegate {
    public void onError(ErrorInfo errorInfo) {
    }
}
