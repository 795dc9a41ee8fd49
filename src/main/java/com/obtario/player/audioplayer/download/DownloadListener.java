package com.obtario.player.audioplayer.download;

/**
 * Information interface of download status
  */
public interface DownloadListener {
	
	/**
	 *  TAG for processing message or log
	 */
	String TAG = "DownloadListener";
		
	/**
	 *  All information is ready to download
	 */
	void readyToDownload(int fileAmount, float duration);
	
	/**
	 * Called once when the download thread starts, with its first index.
	 */
	void startDownload(int fileIndex);
	
	void downloading(int fileIndex, int progress);
	
	void alreadyDownload(int fileIndex);

	void stopDownload(int fileIndex);
	
	void downloadSuccessfully(int fileIndex);
	
	/**
	 * Receives the last downloaded index, or -1 if none.
	 */
	void downloadFailure(int failuresTime);
	
	void connectedFailure(String failuresMsg);
	
}
