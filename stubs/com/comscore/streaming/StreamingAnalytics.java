/*
 * Stand-in for the comScore streaming analytics SDK 5.x, which no registry serves (6.x has another
 * API). A plain replacement that lets the project's code run: it keeps the labels and the last
 * event it is given and measures nothing. Members are only those the project's code calls.
 */
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

/** Keeps the labels, the playback session and the last notified event (name and position). */
public class StreamingAnalytics {

    /** One playback: its labels and its asset. */
    public static class PlaybackSession {

        private final Map<String, String> labels = new HashMap<>();
        private final Asset asset = new Asset();

        public Asset getAsset() {
            return asset;
        }

        public void setLabels(Map<String, String> labels) {
            putAll(this.labels, labels);
        }

        public void setAsset(Map<String, String> labels) {
            setAsset(labels, false);
        }

        public void setAsset(Map<String, String> labels, boolean keepPrevious) {
            if (!keepPrevious) {
                asset.labels.clear();
            }
            putAll(asset.labels, labels);
        }
    }

    /** The content being played. */
    public static class Asset {

        private final Map<String, String> labels = new HashMap<>();

        public void setLabels(Map<String, String> labels) {
            putAll(this.labels, labels);
        }
    }

    private final Map<String, String> labels = new HashMap<>();
    private PlaybackSession playbackSession;
    private String lastEvent;
    private long lastPosition;

    public void setLabels(Map<String, String> labels) {
        putAll(this.labels, labels);
    }

    public void createPlaybackSession(Map<String, String> labels) {
        playbackSession = new PlaybackSession();
        playbackSession.setLabels(labels);
    }

    public PlaybackSession getPlaybackSession() {
        return playbackSession;
    }

    private static void putAll(Map<String, String> target, Map<String, String> labels) {
        if (labels != null) {
            target.putAll(labels);
        }
    }

    /**
     * The event labels and, for the change methods, the new value (bitrate, rate, volume, track,
     * CDN or window state) are dropped in this stub, unlike the comScore SDK, which sends them
     * with the event; only the event name and position are kept.
     */
    private void notify(String event, long position, Map<String, String> eventLabels) {
        lastEvent = event;
        lastPosition = position;
    }

    public void notifyChangeBitrate(int bitrate, long position, Map<String, String> labels) {
        notify("changeBitrate", position, labels);
    }

    public void notifyChangePlaybackRate(int rate, long position, Map<String, String> labels) {
        notify("changePlaybackRate", position, labels);
    }

    public void notifyChangeVolume(int volume, long position, Map<String, String> labels) {
        notify("changeVolume", position, labels);
    }

    public void notifyChangeAudioTrack(String track, long position, Map<String, String> labels) {
        notify("changeAudioTrack", position, labels);
    }

    public void notifyChangeSubtitleTrack(String track, long position, Map<String, String> labels) {
        notify("changeSubtitleTrack", position, labels);
    }

    public void notifyChangeVideoTrack(String track, long position, Map<String, String> labels) {
        notify("changeVideoTrack", position, labels);
    }

    public void notifyChangeCDN(String cdn, long position, Map<String, String> labels) {
        notify("changeCDN", position, labels);
    }

    public void notifyChangeWindowState(String state, long position, Map<String, String> labels) {
        notify("changeWindowState", position, labels);
    }

    public void notifyBufferStart(long position, Map<String, String> labels) {
        notify("bufferStart", position, labels);
    }

    public void notifyBufferStop(long position, Map<String, String> labels) {
        notify("bufferStop", position, labels);
    }

    public void notifyCallToAction(long position, Map<String, String> labels) {
        notify("callToAction", position, labels);
    }

    public void notifyCustomEvent(long position, Map<String, String> labels) {
        notify("customEvent", position, labels);
    }

    public void notifyDRMApprove(long position, Map<String, String> labels) {
        notify("drmApprove", position, labels);
    }

    public void notifyDRMDeny(long position, Map<String, String> labels) {
        notify("drmDeny", position, labels);
    }

    public void notifyDRMFail(long position, Map<String, String> labels) {
        notify("drmFail", position, labels);
    }

    public void notifyEnd(long position, Map<String, String> labels) {
        notify("end", position, labels);
    }

    public void notifyEngage(long position, Map<String, String> labels) {
        notify("engage", position, labels);
    }

    public void notifyError(long position, Map<String, String> labels) {
        notify("error", position, labels);
    }

    public void notifyLoad(long position, Map<String, String> labels) {
        notify("load", position, labels);
    }

    public void notifyPlay(long position, Map<String, String> labels) {
        notify("play", position, labels);
    }

    public void notifyPause(long position, Map<String, String> labels) {
        notify("pause", position, labels);
    }

    public void notifySeekStart(long position, Map<String, String> labels) {
        notify("seekStart", position, labels);
    }

    public void notifySkipAd(long position, Map<String, String> labels) {
        notify("skipAd", position, labels);
    }

    public void notifyTransferPlayback(long position, Map<String, String> labels) {
        notify("transferPlayback", position, labels);
    }
}
