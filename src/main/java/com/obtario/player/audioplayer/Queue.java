/*
 * A fixed-size ring of byte-array slots that the player fills and drains in turn. put stores into
 * the write slot and get returns the read slot, and each then advances its own index with
 * wraparound. Neither checks whether the ring is full or empty, so the caller must keep the two
 * indexes apart.
 */
package com.obtario.player.audioplayer;

import java.lang.reflect.Array;

class Queue {
	/**
	 * 自訂的資料結構，佇列
	 */
	private byte[][] data = null;
	private int write_index = 0;
	private int read_index = 0;

	/**
	 * 
	 * @param queueSize : 佇列的大小，建議預設值(128)
	 * @param bufSize : 佇列內，每個Element的Bytes數，建議預設值(1024*4)
	 */
	public Queue(int queueSize, int bufSize) {
		// Builds queueSize rows of bufSize bytes each; put later replaces a row with the caller's
		// array instead of copying into it.
		data = (byte[][]) Array.newInstance(byte.class, new int[] {queueSize, bufSize});
	}
	
	public void put(byte[] element) {
		data[getWriteIndex()] = element;
		nextWriteIndex();
	}
	
	public byte[] get() {
		int tempReadIndex = getReadIndex();
		nextReadIndex();
		return data[tempReadIndex];
	}
	
	private int getWriteIndex() {
		return write_index;
	}
	
	private int getReadIndex() {
		return read_index;
	}
	
	private void nextWriteIndex() {
		write_index = next(getWriteIndex());
	}
	
	private void nextReadIndex() {
		read_index = next(getReadIndex());
	}
	
	/**
	 * Wraps the index: with 128 slots, next(126) gives 127 and next(127) gives 0.
	 */
	private int next(int pIndex) {
		int returnValue = 0;
		if (pIndex < (data.length - 1)) {
			returnValue = pIndex + 1;
		}
		return returnValue;
	}
}
