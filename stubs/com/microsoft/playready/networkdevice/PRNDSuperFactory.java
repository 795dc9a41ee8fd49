// Stand-in for the PlayReady client SDK's network-device part (not served, not rebuilt).
package com.microsoft.playready.networkdevice;

import android.content.Context;

public final class PRNDSuperFactory {
    private PRNDSuperFactory() {
    }

    public static Object createFactory(Context context) {
        return new Object();
    }
}
