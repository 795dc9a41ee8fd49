/*
 * Holds one audio format as four plain int values (format, channels, sample bits and sample rate),
 * each read by a getter; the setters return the same object so calls can be chained.
 */
package com.telvinex.OSMPPlayer;

/**
 * This defines a structure of audio format
 */
public class VOOSMPAudioFormat {

    private int audioFormat;
    private int channels;
    private int sampleBits;
    private int sampleRate;
	
    public int getAudioFormat() {
		return audioFormat;
	}

	public int getChannels() {
		return channels;
	}

	public int getSampleBits() {
		return sampleBits;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * Returns this rather than void, so a caller can write new
	 * VOOSMPAudioFormat().setChannels(2).setSampleRate(44100) in one expression.
	 */
	public VOOSMPAudioFormat setAudioFormat(int audioFormat) {
		this.audioFormat = audioFormat;
		return this;
	}

	public VOOSMPAudioFormat setChannels(int channels) {
		this.channels = channels;
		return this;
	}

	public VOOSMPAudioFormat setSampleBits(int sampleBits) {
		this.sampleBits = sampleBits;
		return this;
	}

	public VOOSMPAudioFormat setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
		return this;
	}
    
}
