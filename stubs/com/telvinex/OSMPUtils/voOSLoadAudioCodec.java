/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Turns one audio codec on or off. */
public class voOSLoadAudioCodec {

    private final voOSType.VOOSMP_AUDIO_CODINGTYPE codec;
    private final boolean enable;

    public voOSLoadAudioCodec(voOSType.VOOSMP_AUDIO_CODINGTYPE codec, boolean enable) {
        this.codec = codec;
        this.enable = enable;
    }

    public voOSType.VOOSMP_AUDIO_CODINGTYPE getCodec() {
        return codec;
    }

    public boolean isEnable() {
        return enable;
    }
}
