/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Format the audio renderer plays: PCM layout and buffer size. */
public class voOSAudioRenderFormat {

    private final int format;
    private final int sampleRate;
    private final int channels;
    private final int sampleBits;
    private final int bufferSize;

    public voOSAudioRenderFormat(int format, int sampleRate, int channels, int sampleBits, int bufferSize) {
        this.format = format;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.sampleBits = sampleBits;
        this.bufferSize = bufferSize;
    }

    public int getFormat() {
        return format;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleBits() {
        return sampleBits;
    }

    public int getBufferSize() {
        return bufferSize;
    }
}
