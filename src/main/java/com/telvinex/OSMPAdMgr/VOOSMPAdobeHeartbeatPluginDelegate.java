/*
 * Receives error reports from the Adobe heartbeat plugin; onError reads the message and details of
 * each ErrorInfo it is given.
 */
package com.telvinex.OSMPAdMgr;

import com.adobe.primetime.va.ErrorInfo;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginDelegate;

public class VOOSMPAdobeHeartbeatPluginDelegate extends AdobeHeartbeatPluginDelegate {

    private static final String LOG_TAG = "[HeartbeatSample]::" + VOOSMPAdobeHeartbeatPluginDelegate.class.getSimpleName();
    @Override
    public void onError(ErrorInfo errorInfo) {
        new StringBuilder().append("ERROR: ").append(errorInfo.getMessage()).append(" | ").append(errorInfo.getDetails());
    }

}
