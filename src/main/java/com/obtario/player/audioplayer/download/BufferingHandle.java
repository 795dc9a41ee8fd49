/*
 * Makes a singleton that, when playback must wait for a file still being downloaded, tells the
 * listener that buffering began and starts one background thread to wait for it. That thread
 * checks the Downloader every 30 ms. Once the last downloaded index reaches the target and the
 * player is not busy, it ends buffering, sets the state to PAUSED and calls play(). Until then it
 * forwards the shared download progress through onBuffering. The wait also ends when the global
 * state becomes STOPPED, and a null downloader or an out-of-range index ends buffering with the
 * state set to STOPPED.
 */
package com.obtario.player.audioplayer.download;

import com.obtario.player.Download.DownloadMessageObserver;
import com.obtario.player.audioplayer.WGPlayer2;
import com.obtario.player.audioplayer.state.State;
import com.obtario.player.audioplayer.state.StateManager;
import com.obtario.player.players.ExceptionPitcher;
import com.obtario.player.players.Sleeper;
import com.obtario.player.status.WGplayerListener;

public class BufferingHandle {

	 private String				TAG				= "BufferingHandle";
	 private Thread bufThread=null;
	 private static BufferingHandle mInstance = new BufferingHandle();
	 private BufferingHandle(){
		 
	 }
	 
	 public static BufferingHandle getInstance(){
		 return mInstance;
	 }
	 public void begin(WGPlayer2 pWGPlayer2,WGplayerListener pWGplayerListener, int fileIndex, Downloader pDownloader){
		 // TAG is overwritten on every call, even while a thread is already running, and that
		 // thread reads it through BufferingHandle.this, so its later messages carry the newest
		 // index.
		 TAG = "BufferingHandle.file"+fileIndex;
		 // A call made while the thread is alive does nothing, so only one wait runs at a time and
		 // it keeps the target index it was given first.
		 if (bufThread == null || !bufThread.isAlive()){
			    if (pWGplayerListener == null) {
					// With no listener, the error is reported and no thread starts.
					ExceptionPitcher.throwException(TAG + " notifyOnBufferingBegin(): wgplayerListenerObs == null return");				
					return;
				}
			    pWGplayerListener.onBufferingBegin();
				startHandler(pWGPlayer2,pWGplayerListener, fileIndex, pDownloader);
		}
	};
	 
	 private void startHandler(final WGPlayer2 pWGPlayer2,final WGplayerListener wgplayerListenerObs, int fileIndex, Downloader downloader) {
	    // The thread is kept in bufThread so that begin can check isAlive before starting another
	    // one.
	    bufThread = new Thread(new Handler(pWGPlayer2,wgplayerListenerObs, fileIndex, downloader));
	    bufThread.start();
	 
	}//<--startHandler
	 
	 private class Handler implements Runnable{
		 private int fileIndex = -1;
		 private Downloader	mDownloader	             = null;
		 private WGplayerListener mWGplayerListener    = null;
		 private WGPlayer2        mWGPlayer            = null;;
		 
		 public Handler(WGPlayer2 pWGPlayer2, WGplayerListener pWGplayerListener, int pFileIndex, Downloader pDownloader){
			 this.fileIndex = pFileIndex;
			 this.mWGPlayer = pWGPlayer2;
			 this.mWGplayerListener = pWGplayerListener;
			 this.mDownloader = pDownloader;
		 }
		@Override
		public void run() {
			// Only an index below the total amount enters the loop and waits.
			if (isDownloaderNull(this.mWGplayerListener,this.mDownloader)) { return; }
			// For example, with 5 files the indexes 0 to 4 wait, while index 5 ends buffering at
			// once with the state set to STOPPED.
			if (fileIndex < this.mDownloader.getTotalFileAmount()) {
				// Report buffering progress until the target file is downloaded or playback stops.
				while (StateManager.getInstance().get() != State.STOPPED) {
					if (isDownloaderNull(this.mWGplayerListener,this.mDownloader)) { return; }
					// A true result means playback was already resumed, or failed, inside the
					// check, so the loop only has to exit.
					if (isSuccessfullyDownloadTarget(this.mWGPlayer,this.mWGplayerListener, fileIndex,this.mDownloader)) {
						break;
					} else {
						int progressdata = DownloadMessageObserver.getProgressdata();
						if (this.mWGplayerListener != null) {
							this.mWGplayerListener.onBuffering(progressdata);
						}
					}
					Sleeper.sleep(30);
				}
			} else {
				bufferingFailure(this.mWGplayerListener, "The Target File is Out Of Scope");
			}
		}
				
		private boolean isSuccessfullyDownloadTarget(WGPlayer2 pWGPlayer2, WGplayerListener wgplayerListenerObs, int fileIndex, Downloader downloader) {
		    boolean isSuccessfullyDownloadTarget = false;
		    // For a target of 3, this passes once getLastDownloadedIndex() is 3 or more; after a
		    // downloader restart the index is -1, so the wait continues.
		    if (downloader.getLastDownloadedIndex() >= fileIndex && !pWGPlayer2.isBusy()) {
		        wgplayerListenerObs.onBufferingEnd();
		        // PAUSED is set before play(); if play() throws, the state is changed to STOPPED
		        // and the error goes to the listener.
		        StateManager.getInstance().set(State.PAUSED,
		                BufferingHandle.this.TAG + " startBufferingThread(): The Target File was successfully downloaded");
		        try {
		            pWGPlayer2.play();
		        } catch (Exception e) {
		            e.printStackTrace();
		            StateManager.getInstance().set(State.STOPPED,
		            		BufferingHandle.this.TAG+" startBufferingThread: "+ "Resume the sound failure!");
		            if (pWGPlayer2 != null) pWGPlayer2.breakAll();		            
		            wgplayerListenerObs.onError("Try auto resume is failure!"+e.getMessage());
		        }
		        // This is true even when play() failed, so the polling loop stops in both cases.
		        isSuccessfullyDownloadTarget = true;
		    }
		    
		    return isSuccessfullyDownloadTarget;
		}//<--isSuccessfullyDownloadTarget()

		private boolean isDownloaderNull(WGplayerListener wgplayerListenerObs, Downloader downloader) {
		    boolean isNull = false;
		    if (downloader == null) {
		        bufferingFailure(wgplayerListenerObs, "downloader == null");
		        isNull = true;
		    }
		    return isNull;
		}

		private void bufferingFailure(WGplayerListener wgplayerListenerObs, String msg) {
		    wgplayerListenerObs.onBufferingEnd();
		    StateManager.getInstance().set(State.STOPPED, BufferingHandle.this.TAG+" startBufferingThread: "+ msg);
		}	
	 }
}
