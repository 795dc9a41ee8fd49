/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** The ports audio and video leave the device by. */
public class voOSConnectPortInfoImpl {

    private final int audioPort;
    private final int videoPort;

    public voOSConnectPortInfoImpl(int audioPort, int videoPort) {
        this.audioPort = audioPort;
        this.videoPort = videoPort;
    }

    public int AudioConnectPort() {
        return audioPort;
    }

    public int VideoConnectPort() {
        return videoPort;
    }
}
