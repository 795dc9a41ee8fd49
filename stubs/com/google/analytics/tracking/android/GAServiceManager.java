// Stand-in for Google Analytics v2/v3 for Android (retired, no longer served; an analytics service).
package com.google.analytics.tracking.android;

public class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void setDispatchPeriod(int seconds) {
    }
}
