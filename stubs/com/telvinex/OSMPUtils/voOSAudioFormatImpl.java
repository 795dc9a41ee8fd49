/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

public class voOSAudioFormatImpl implements voOSAudioFormat {

    private int sampleRate;
    private int channels;
    private int sampleBits;

    public voOSAudioFormatImpl(int sampleRate, int channels, int sampleBits) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.sampleBits = sampleBits;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    @Override
    public int getSampleBits() {
        return sampleBits;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setSampleBits(int sampleBits) {
        this.sampleBits = sampleBits;
    }
}
