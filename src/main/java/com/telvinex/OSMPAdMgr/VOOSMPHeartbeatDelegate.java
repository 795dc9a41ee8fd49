/*
 * Adobe heartbeat delegate whose error callback builds a message from the reported error's message
 * and details text.
 */
package com.telvinex.OSMPAdMgr;

import com.adobe.primetime.va.ErrorInfo;
import com.adobe.primetime.va.HeartbeatDelegate;

public class VOOSMPHeartbeatDelegate extends HeartbeatDelegate {
    private final static String LOG_TAG = "[HeartbeatSample]::" + VOOSMPHeartbeatDelegate.class.getSimpleName();

    @Override
    public void onError(final ErrorInfo error) {
	new StringBuilder("ERROR: ").append(error.getMessage()).append(" | ").append(error.getDetails());
    };
}
