/*
 * Holds one process-wide Otto bus that every caller shares, plus a small wrapper that carries a
 * File.
 */
package app.events;

import com.squareup.otto.Bus;

import java.io.File;

/**
 * A singleton to expose the bus object.
 */
public class BusProvider {

	private BusProvider() {
	}

	public static Bus getBus() {
		return bus;
	}

	private static final Bus bus = new Bus();

	public static class FileWrapper{
		public File file;
        /**
         * Builds the File from the path string, then delegates to the File constructor.
         */
        public FileWrapper(String filepath){
			this(new File(filepath));
		}
        public FileWrapper(File file){
			this.file = file;
		}
		
	}
}
