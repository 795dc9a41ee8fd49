/*
 * Stand-in for the Adobe video heartbeat SDK, which no registry serves. A plain replacement that
 * lets the project's code run: it keeps the configuration and metadata it is given and sends
 * nothing anywhere. Members are only those the project's code calls.
 */
package com.adobe.primetime.va.plugins.videoplayer;

import com.adobe.primetime.core.ICallback;

/** Keeps the last tracked event and the video info the delegate gave for it. */
public class VideoPlayerPlugin {

    private final VideoPlayerPluginDelegate delegate;
    private VideoPlayerPluginConfig config;
    private String lastEvent;
    private VideoInfo lastVideoInfo;

    public VideoPlayerPlugin(VideoPlayerPluginDelegate delegate) {
        this.delegate = delegate;
    }

    public void configure(VideoPlayerPluginConfig config) {
        this.config = config;
    }

    private void track(String event) {
        lastEvent = event;
        lastVideoInfo = delegate == null ? null : delegate.getVideoInfo();
    }

    public void trackVideoLoad() {
        track("videoLoad");
    }

    public void trackVideoUnload() {
        track("videoUnload");
    }

    public void trackPlay() {
        track("play");
    }

    public void trackPause() {
        track("pause");
    }

    public void trackBufferStart() {
        track("bufferStart");
    }

    public void trackBufferComplete() {
        track("bufferComplete");
    }

    public void trackSeekStart() {
        track("seekStart");
    }

    public void trackSeekComplete() {
        track("seekComplete");
    }

    public void trackAdStart() {
        track("adStart");
    }

    public void trackAdComplete() {
        track("adComplete");
    }

    public void trackChapterStart() {
        track("chapterStart");
    }

    public void trackChapterComplete() {
        track("chapterComplete");
    }

    public void trackComplete(ICallback callback) {
        track("complete");
        if (callback != null) {
            callback.call(null);
        }
    }
}
