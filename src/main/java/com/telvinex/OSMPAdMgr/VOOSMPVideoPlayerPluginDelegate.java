/*
 * Each getter forwards to the tracking controller on every call and caches nothing. The plugin
 * therefore sees whatever the controller returns at that moment, including null if the controller
 * returns null.
 */
package com.telvinex.OSMPAdMgr;

import com.adobe.primetime.va.plugins.videoplayer.AdBreakInfo;
import com.adobe.primetime.va.plugins.videoplayer.AdInfo;
import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginDelegate;

/**
 * Answers the heartbeat video player plugin's questions from the tracking controller, which reads
 * them from the ads manager.
 */
public class VOOSMPVideoPlayerPluginDelegate extends VideoPlayerPluginDelegate {

    /**
     * Fixed at construction; every answer comes from this one controller.
     */
    private final VOOSMPAdobeHBTrackingController controller;

    public VOOSMPVideoPlayerPluginDelegate(VOOSMPAdobeHBTrackingController controller) {
        this.controller = controller;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return controller.getVideoInfo();
    }

    @Override
    public AdBreakInfo getAdBreakInfo() {
        return controller.getAdBreakInfo();
    }

    @Override
    public AdInfo getAdInfo() {
        return controller.getAdInfo();
    }

    @Override
    public ChapterInfo getChapterInfo() {
        return controller.getChapterInfo();
    }

    /**
     * The plugin's getQoSInfo maps to the controller's getQosInfo.
     */
    @Override
    public QoSInfo getQoSInfo() {
        return controller.getQosInfo();
    }
}
