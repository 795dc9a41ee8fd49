/*
 * Stand-in for the Nielsen App SDK, which no registry serves. A plain replacement that lets the
 * project's code run: it keeps the metadata and play state it is given and reports nothing.
 * Members are only those the project's code calls.
 */
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

/** Keeps the metadata, the play state and the playhead it is given. No opt-out service exists here. */
public class AppSdk {

    private final JSONObject config;
    private final IAppNotifier notifier;
    private JSONObject metadata;
    private JSONObject playConfig;
    private long playhead;
    private boolean playing;
    private boolean foreground = true;

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        this.config = config;
        this.notifier = notifier;
    }

    /** Valid when it was given a configuration. */
    public boolean isValid() {
        return config != null;
    }

    public void play(JSONObject playConfig) {
        this.playConfig = playConfig;
        playing = true;
    }

    public void loadMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    public void setPlayheadPosition(long position) {
        playhead = position;
    }

    public void sendID3(String id3) {
    }

    public void stop() {
        playing = false;
    }

    public void end() {
        playing = false;
        metadata = null;
    }

    public void appInForeground(Context context) {
        foreground = true;
    }

    public void appInBackground(Context context) {
        foreground = false;
    }

    public boolean getOptOutStatus() {
        return false;
    }

    /** There is no opt-out service: the opt-out is never taken. */
    public boolean userOptOut(String optOutResult) {
        return false;
    }

    /** There is no opt-out page. */
    public String userOptOutURLString() {
        return "";
    }
}
