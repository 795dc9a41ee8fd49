/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Performance figures of the video decoder. */
public class voOSPerformanceData {

    private final int codecType;
    private final int bitRate;
    private final int videoWidth;
    private final int videoHeight;
    private final int profileLevel;
    private final int fps;

    public voOSPerformanceData(int codecType, int bitRate, int videoWidth, int videoHeight, int profileLevel, int fps) {
        this.codecType = codecType;
        this.bitRate = bitRate;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.profileLevel = profileLevel;
        this.fps = fps;
    }

    public int CodecType() {
        return codecType;
    }

    public int BitRate() {
        return bitRate;
    }

    public int VideoWidth() {
        return videoWidth;
    }

    public int VideoHeight() {
        return videoHeight;
    }

    public int ProfileLevel() {
        return profileLevel;
    }

    public int FPS() {
        return fps;
    }
}
