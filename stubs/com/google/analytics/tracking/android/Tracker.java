// Stand-in for Google Analytics v2/v3 for Android (retired, no longer served; an analytics service):
// hits are dropped.
package com.google.analytics.tracking.android;

public class Tracker {
    public void trackView(String view) {
    }

    public void trackEvent(String category, String action, String label, Long value) {
    }

    public void trackTiming(String category, long time, String name, String label) {
    }

    public void trackException(String description, boolean fatal) {
    }

    public void setStartSession(boolean start) {
    }
}
