/*
 * Runs on its own thread and relays the shared download progress of one file to a
 * DownloadListener. run first polls every 50 ms until a download is active, then polls every 1 ms
 * and forwards each value. It ends with a final 100 once progress reaches 100 or down() has been
 * called. Calling stop(), clearing the listener, or a finished or failed download ends either
 * loop.
 */
package com.obtario.player.audioplayer.download;

import com.obtario.player.Download.DownloadMessageObserver;
import com.obtario.player.players.Sleeper;

class ProgressNotifier implements Runnable {

	private String TAG = "ProgressNotifier: ";
	private DownloadListener mDownloadListener = null;
	private int fileIndex = -1;
	private boolean isKeepRunning = true;
	private boolean isTagFileDown = false;

	public ProgressNotifier(DownloadListener pDownloadListener, int fileIndex) {
		this.TAG += fileIndex;
		this.mDownloadListener = pDownloadListener;
		this.fileIndex = fileIndex;
	}

	public void updateListener(DownloadListener downloadListener) {
		this.mDownloadListener = downloadListener;
	}

	private void notifyProgress() {
		int progressData = 0;
		while (this.isKeepRunning && mDownloadListener != null && !DownloadMessageObserver.hasDownloadFinishedAndFailure()) {
			if(!DownloadMessageObserver.isDownloading()) break;
			progressData = DownloadMessageObserver.getProgressdata();				
			this.mDownloadListener.downloading(this.fileIndex, progressData);
			if (progressData >= 100 || isTagFileDown) {
				this.mDownloadListener.downloading(this.fileIndex, 100);
				break;
			}

			Sleeper.sleep(1);
		}
		// Sends 100 again after the loop, so completion is still reported when the loop was left
		// for another reason; if the loop already sent 100, the listener gets it twice.
		if ((DownloadMessageObserver.getProgressdata() >= 100 || isTagFileDown) && this.mDownloadListener != null) this.mDownloadListener.downloading(this.fileIndex, 100);

	}

	@Override
	public void run() {
		waitingForDownloading();
		notifyProgress();
	}

	// Waits until a download has started.
	private void waitingForDownloading(){
			while ( this.isKeepRunning && this.mDownloadListener != null && !DownloadMessageObserver.hasDownloadFinishedAndFailure()) {
				if(DownloadMessageObserver.isDownloading()) break;
				
				Sleeper.sleep(50);
			}
	}
	// Marks the file as fully downloaded so progress is reported as 100.
	public void down() {
		this.isTagFileDown = true;
	}

	public void stop() {
		this.isKeepRunning = false;
	}

}
