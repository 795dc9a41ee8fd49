/*
 * Fetches a video's key-frame index over HTTP in byte ranges and serves thumbnail images from the
 * saved pieces. start_download_index records the URL, folder and start time. A background thread
 * then downloads head.idx, parses it through a Thumbnail, and fetches each numbered .idx piece. It
 * cycles from the piece nearest the start time until all pieces are present or stop() clears
 * download_flag. IndexReady remembers which pieces are saved until clear() resets it, and
 * getKeyFrame returns null until load_index has built the Thumbnail.
 */
package com.obtario.thumbnail;

import com.obtario.player.players.Sleeper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class IndexReader {
	public static final String TAG = "INDEX";
	/**
	 * Set only after every piece was counted in one run; while true, start_download_index starts
	 * no thread.
	 */
	public boolean index_is_ready = false;
	public boolean is_downloading_index = false;
	/**
	 * One flag per piece number; a run fetches pieces only when the piece count fits these 65535
	 * entries.
	 */
	public boolean IndexReady[] = null;

	private int frameAmountOfIdx = 60;   // number of key frames stored in each idx file
	private int miConnectIdxServerFailedCounter = 0;

	private Thumbnail thumbnail = null;

	//for downloading idx thread
	private String url = null;
	private String outputFolder = null;
	private int index_start_time = 0;
	/**
	 * Volatile so a stop() from another thread is seen by the download loop on its next pass.
	 */
	private volatile boolean download_flag = true;

	private static final int MAX_BUFFER_SIZE = 1024*8;
	
	private boolean m_isDebugMsgOn=false;


	public IndexReader() {
		IndexReady = new boolean [65535];
	}
	
	/**
	 * Must be positive, since piece counts and piece numbers are computed by dividing by it.
	 */
	public void setFrameAmountOfIdx( int amount) {
		frameAmountOfIdx = amount;
	}

	public byte[] getKeyFrame( int second ) {
		if ( thumbnail == null )
			return null;

		return thumbnail.getThumbnailImg(second);
	}	

	public void stop() {
		download_flag = false;
		is_downloading_index = false;	
	}

	/**
	 * Fields are assigned before the thread starts, so the thread reads this call's values; no
	 * thread starts if the index is already ready or the URL is null.
	 */
	public void start_download_index( String target_url, String folder, int start_time) {
		url = target_url;
		outputFolder = folder;
		index_start_time = start_time;
		download_flag = true;

		if ( !index_is_ready ) {
			debugMsg( "start download index = "+folder, 'v');

			if ( url != null ) {
				new Thread(new Runnable(){
					public void run() {
						do_downloading_index();	
					}
				}).start();			
			}
		}
	}

	/**
	 * Returns false on every path, so progress is seen through the flags instead. If the header
	 * cannot be parsed, NumKey stays 0, total_idxs becomes 0 and no piece is fetched.
	 */
	private boolean do_downloading_index() {

        int downloaded_counter = 0;

		if( download_index_header( url, outputFolder) ) {
			this.miConnectIdxServerFailedCounter = 0;
			load_index();

			// Ceiling division: 125 keys at 60 per piece gives (125+59)/60 = 3 pieces.
			int total_idxs = (this.thumbnail.getTotalKeyNumbers() + this.frameAmountOfIdx - 1) / this.frameAmountOfIdx;		
	
			debugMsg("try to download "+total_idxs+" / files from "+this.index_start_time,'v');
	
			if (total_idxs>0 && total_idxs <= this.IndexReady.length) {
				if (this.thumbnail.NumBlock == this.thumbnail.NumKey) {
					this.index_start_time /= 10;
				}

				// Example: start time 130 with 60 per piece begins at piece 2; an out-of-range
				// result falls back to piece 0.
				int index = this.index_start_time / this.frameAmountOfIdx;
				if (index < 0 || index >= total_idxs)
					index = 0;
			
				// Walks pieces in a ring from the start piece. A failed download leaves index
				// unchanged, so the same piece is retried every 100 ms until it succeeds or stop()
				// is called.
				while(true) {
					if (this.IndexReady[index]) {		
						downloaded_counter++;
						index = (index+1) % total_idxs;
					}
					else if ( download_index_file( url, index, outputFolder) ) {
						debugMsg("downloading index = "+index+"/"+total_idxs,'v');
						this.IndexReady[index] = true;				
						downloaded_counter++;
						index = (index+1) % total_idxs;
					}
	
					if (!this.download_flag)
	
						break;

					Sleeper.sleep(100);

					// Saved pieces are counted too, so a rerun after a partial download ends after
					// one lap.
					if(downloaded_counter>=total_idxs)
	
						break;
				}

			}

			if (this.thumbnail.getTotalKeyNumbers()>0) {
	
				// A run that stop() ends before every piece is counted leaves the index not ready.
				if (downloaded_counter == total_idxs){
	
					this.index_is_ready = true;	
	
					debugMsg(">>> All index is downloaded !!!",'v');
					
				}

			}
	
		}

		debugMsg("download index is closing ...",'v');

		this.is_downloading_index = false;
		return false;
	}

	private boolean download_index_header( String idxFileUrl, String outputFolder ) {
		boolean flag= false; 
		
		String filepath = outputFolder + "/" + "head.idx";
		debugMsg("download header = "+filepath, 'v');
		
		// Requests bytes 0 through 131072 of the index URL into head.idx; any saved length above
		// zero counts as success.
		long result = http_get_range(0, 131072, filepath);

		if (result > 0) {
			flag = true;
		} else {
			++this.miConnectIdxServerFailedCounter;
			debugMsg("failed !!!", 'v');
		}
		return flag;
	}
	
	public void clear() {
		this.index_is_ready = false;		
		this.is_downloading_index = false;
		
		// Resetting the flags makes the next start_download_index fetch the header and every piece
		// again.
		for(int i=0; i<65535;i++)
			this.IndexReady[i] = false;	
	}

	private boolean load_index() {
		this.thumbnail = new Thumbnail();
		this.thumbnail.init(frameAmountOfIdx,new File(outputFolder),"head");
		boolean result = this.thumbnail.open();
		return result;
	}

	private boolean download_index_file( String url, int idxFileIndex, String outputFolder) {
		String filepath = outputFolder + "/" + idxFileIndex + ".idx";
		
		// File n covers keys n*frameAmountOfIdx up to the next file's first key. For example, with
		// 60 per file, file 2 starts at key 120 and stops before key 180. The last file ends after
		// the last key's bytes.
		int first = frameAmountOfIdx * idxFileIndex;
		int next = frameAmountOfIdx * (idxFileIndex+1);
					
		int file_offset = this.thumbnail.getFrameIndex(first);
		int file_size = 0;
					
		if (next>=this.thumbnail.getTotalKeyNumbers()) {
			file_size = this.thumbnail.getFrameIndex(this.thumbnail.getTotalKeyNumbers()-1) 
					  + this.thumbnail.getFrameSize(this.thumbnail.getTotalKeyNumbers()-1)
					  - this.thumbnail.getFrameIndex(first);
		} else {
			file_size = this.thumbnail.getFrameIndex(next) 
					  - this.thumbnail.getFrameIndex(first);
		}
		// The Range end is inclusive, hence the minus one: offset 1000 and size 500 request
		// bytes=1000-1499. Success needs the saved file to hold at least file_size bytes.
		long result = http_get_range(file_offset,file_offset+file_size-1, filepath);
		boolean flag = false;
		if (result >= file_size)
			flag = true;
		
		return flag;
	}
	
	/**
	 * Reads the url field, not a parameter, so every request targets the URL given to
	 * start_download_index. Returns the saved file's length, or 0 when connecting or reading
	 * throws.
	 */
	private long http_get_range(int startPosition, int endPosition, String outputPath) {
		long total_downloaded_size = 0;
		String rangeCode = new StringBuffer("bytes=").append(startPosition).append("-").append(endPosition).toString();
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("RANGE", rangeCode);
			connection.connect();
		
			inputStream = connection.getInputStream();
			total_downloaded_size = save(inputStream, outputPath);
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return total_downloaded_size;
	}

	/**
	 * Copies in 8 KB chunks and returns the file's length after writing, not the count of bytes
	 * read; rw mode keeps any existing bytes past the written end.
	 */
	private long save(InputStream inputStream, String outputPath) {	 
		RandomAccessFile outputStream = null;
		long total_download_size = 0;
		byte[] buffer = new byte[MAX_BUFFER_SIZE];
		try {
			outputStream = new RandomAccessFile(outputPath, "rw");
			int read = -1;
			while ((read = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, read);
			}
			total_download_size = outputStream.length();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return total_download_size;
	}	
	
	private long saveWithBandwidthLimit(InputStream inputStream, String outputPath,int iBandwidthLimit) {	 
		RandomAccessFile outputStream = null;
		long total_download_size = 0;
		byte[] buffer = new byte[MAX_BUFFER_SIZE];
		try {
			outputStream = new RandomAccessFile(outputPath, "rw");
			int read = -1;
			while ((read = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, read);
			}
			total_download_size = outputStream.length();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return total_download_size;
	}	
	
	public int getConnectIdxServerCounter() {
		return this.miConnectIdxServerFailedCounter;
	}
	private void debugMsg(String strMsg,char mode) {
		if (this.m_isDebugMsgOn) {
			switch (mode) {
				case 'v':
					break;
				case 'd':
					break;
				case 'i':
					break;
				case 'w':
					break;
				case 'e':
					break;
				default:
					break;
			}
		}
	}	
}
