/*
 * Opens a file read-only and copies size bytes from an absolute offset into the start of a buffer;
 * getThumbnailImg opens it, reads once and closes it.
 */
package com.obtario.thumbnail;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SeekReader {
	private RandomAccessFile raf;
	private static final String ACCESS_MODE = "r";

	public void readFrom(byte[] buf, int offset, int size) throws IOException {
		raf.seek(offset);
		raf.read(buf, 0, size);
	}
	
	public void close() throws IOException {
		raf.close();
	}
	
	public SeekReader(String inputFileName) throws IOException {
		this.raf = new RandomAccessFile(inputFileName, ACCESS_MODE);
	}
}
