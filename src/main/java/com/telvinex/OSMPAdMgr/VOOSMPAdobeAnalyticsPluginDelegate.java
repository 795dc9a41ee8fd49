/*
 * Subclasses the Adobe Analytics plugin delegate, overriding only its error callback, which reads
 * the message and details from the ErrorInfo it receives.
 */
package com.telvinex.OSMPAdMgr;

import com.adobe.primetime.va.ErrorInfo;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginDelegate;

public class VOOSMPAdobeAnalyticsPluginDelegate extends AdobeAnalyticsPluginDelegate{

    /**
     * Joins a bracketed sample prefix with this class's simple name.
     */
    private static final String LOG_TAG = "[HeartbeatSample]" + "::"
            + VOOSMPAdobeAnalyticsPluginDelegate.class.getSimpleName();

    @Override
    public void onError(ErrorInfo errorInfo) {
        new StringBuilder().append("ERROR: ").append(errorInfo.getMessage()).append(" | ").append(errorInfo.getDetails());
    }
}
