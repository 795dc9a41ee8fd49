/*
 * Singleton storing the track duration and bit rate. Both setters ignore negative values, so the
 * last valid value is kept.
 */
package com.obtario.player.audioplayer.service;

public class ValueRecoder {
	public static final String TAG = "ValueRecoder";

	private static ValueRecoder valueRecoder = new ValueRecoder();
	private float duration = 0;
	/**
	 * Because negative values are rejected, -1 can only remain until the first setBitRate call
	 * with a value of 0 or more.
	 */
	private int bitRate = -1;

	private ValueRecoder() {
	};

	public static ValueRecoder getInstance() {
		return valueRecoder;
	}

	public float getDuration() {
		return duration;
	}
	
	public int getBitRate(){
		return bitRate;
	}

	public void setDuration(float duration) {
		if (duration < 0)
			return;
		this.duration = duration;
	}
	
	public void setBitRate(int bitRate) {
		if (bitRate < 0)
			return;
		this.bitRate = bitRate;
	}
}
