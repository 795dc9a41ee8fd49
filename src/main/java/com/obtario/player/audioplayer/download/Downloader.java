package com.obtario.player.audioplayer.download;

import com.obtario.player.Download.HLS;
import com.obtario.player.StorageIO.StorageIO;
import com.obtario.player.audioplayer.service.ValueRecoder;
import com.obtario.player.players.Sleeper;
import com.obtario.player.status.WGplayerListener;

import java.io.File;

public class Downloader{
	/**
	 *  TAG for printing message or log
	 */
	public final static String TAG 					= "Downloader";
	/**
	 * Number of files found by prepare(); zero or less makes the constructor throw.
	 */
	private int	   			   		possibleDownloadIndexAmount = 0;
	private int				   		currentDownloadingIdx  		= 0;
	/**
	 * -1 means nothing has been downloaded since the last start().
	 */
	private int 			   		lastDownloadedFileIdx 		= -1;
	private int 			   		alreadyDownloadAmount       = 0;
	private boolean			   		isDownloaderReady      		= false;
	private boolean			   		isAllTagSuccessfullyDownload= false;
	/**
	 * Example: with file 2 opened, downloading pauses once file 5 is done, since 5 - 2 = 3.
	 */
	private static final int		FORWARD_AMOUNT 				= 3;//max files downloaded ahead of the opened file
	private volatile boolean		isInterruptDownloader		= false;
	private String	   			   		storagePathForHLS	   		= "";
	private HLS 					mHLS          		   		= null;
	private Thread 					downloadthread   	   		= null;
	private ProgressNotifier        mNotifier					= null;
	private WGplayerListener	    mWGplayerListener		    = null;
	private String					errMsg						= "";
	private DownloadListener        mDownloadListener			= null;
	/**
	 * -1 after stop(); isTooFast then compares against -1, so at most files 0 to 2 are fetched
	 * before a file is opened.
	 */
	private volatile int			 openedFileIdx				= -1;
	
	public Downloader(File sourceWGUrlOrFileObj, String completeHLSPath, DownloadListener downloadListener, WGplayerListener trackListener) throws Exception {
		addListener(trackListener);
		addListener(downloadListener);
		storagePathForHLS = StorageIO.checkStorageCapacityAndPath(sourceWGUrlOrFileObj,trackListener);
		mHLS = new HLS(".aac");
		boolean ret =prepare(sourceWGUrlOrFileObj, completeHLSPath);
		
		// errMsg holds the reason set by prepare(), so the thrown exception carries it.
		if( !ret ){//possibleDownloadIndexAmount == 0
				throw new Exception(errMsg);
		}
		
	}
	
	public void updateDecodedFileIdx(int openedFileIdx){
		this.openedFileIdx = openedFileIdx;
	}
	
	/**
	 * Use for getting the error message 
	 * @return
	 */
	public String getErrMsg(){
		// Reading the message clears it, so a second call returns an empty string.
		String _errMsg = errMsg;
		this.errMsg = "";
		return _errMsg;
	}
	
	public String getPath(){
		return mHLS.getMusicPath();
	}
	

	public void addListener(WGplayerListener mWGplayerListener) {
		this.mWGplayerListener = mWGplayerListener;
	}
	
	public void removeWGplayerListener(){
		this.mWGplayerListener = null;
	}
	
	
	/**
	 *  Set a new listener
	 */
	public void addListener(DownloadListener mDownloadListener){
		this.mDownloadListener = mDownloadListener;
	}
	
	
	/**
	 *  Remove the listener
	 */
	public void removeListener(){
		this.mDownloadListener = null;
	}
		
	public boolean isAllTagSuccessfullyDownload(){
		
		return this.isAllTagSuccessfullyDownload;
	}
	
	/**
	 *  Use for determining the download progress is ready or not.
	 */
	public boolean isDownloadReady(){	
		return this.isDownloaderReady;
	}
	
	/**
	 *  use for determining download progress is stop or not
	 */
	public boolean isDownloadStop(){		
		return this.isInterruptDownloader;
	}
	
	/**
	 * Get last index of downloaded file.
	 * @return
	 */
	public int  getLastDownloadedIndex(){
			
		return lastDownloadedFileIdx;
	}
	
	private void setLastDownloadedIdx(int plastDownloadedFileIdx){
		lastDownloadedFileIdx = plastDownloadedFileIdx;
	}
	
	/**
	 * Use for getting the downloaded file number
	 */
	public int getAlreadyDownloadAmount(){
		
		return this.alreadyDownloadAmount;
	}
	
	/**
	 * Use for getting the total file number
	 */
	public int getTotalFileAmount(){
			
		return this.possibleDownloadIndexAmount;
	}
	
	/**
	 * Get the total playback time
	 */
	public float getTotalDuration(){
		
		return mHLS.getTotalDuration();
	}
		
		/**
		 * Stop current thread
		 * Parameter caller: use for identify the caller
		 * Return void
		 */
		public void stop(String caller){
			// The flag is read by the download loop, which exits on its next pass; the thread is
			// not joined here.
			isInterruptDownloader = true;
			if(mNotifier != null) mNotifier.stop();
			mNotifier = null;// set null, make it invalid for next using.
			mHLS.stop();
			openedFileIdx = -1;
		}
		/**
		 * Get and set the basic value at first
		 * Parameter sourceWGUrlOrFileObj is the source file
		 */
		
		private boolean prepare(File sourceWGUrlOrFileObj, String completeHLSPath) throws Exception {
			boolean isReady = false;
			this.possibleDownloadIndexAmount= mHLS.Open(sourceWGUrlOrFileObj, completeHLSPath, false, this.storagePathForHLS);
				if( this.possibleDownloadIndexAmount <= 0){
					this.isDownloaderReady  = false;
					errMsg = "There is no file on Server: numBlock = 0";
				}else{
					this.isDownloaderReady = true;
					// At construction this is already the downloadListener passed in, because
					// addListener runs before prepare.
					if(this.mDownloadListener != null)mDownloadListener.readyToDownload(possibleDownloadIndexAmount, getTotalDuration());
					ValueRecoder.getInstance().setDuration(getTotalDuration());
					isReady = true;
				}
			
	        return isReady;
		}//<--prepare()
		
		
		/**
		 * Starting download from a target music file
		 * Parameter prepareDownloadFileIndex: the index of file which is need to download 
		 * Return void
		 */
		public void start(Integer prepareDownloadFileIndex){ 
		   // Stops any running download before state is reset; the wait below keeps two download
		   // threads from sharing the counters.
		   this.stop("Downloader start()");
		    //To protect, make sure that downloadthread is not alive while starting download.
		    while(downloadthread != null && downloadthread.isAlive()){Sleeper.sleep(10);}
		    this.isAllTagSuccessfullyDownload = false;
		    this.isInterruptDownloader        = false;
		    alreadyDownloadAmount             = 0;
		    setLastDownloadedIdx (-1);//Set default
		    //Start download from prepareDownloadFileIndex.
		    if( prepareDownloadFileIndex != null && prepareDownloadFileIndex > 0) {
		    	this.currentDownloadingIdx = prepareDownloadFileIndex;
		    }else{
		    	this.currentDownloadingIdx = 0;
		    }
		
		    downloadthread = new Thread(new Downloadable());
		    downloadthread.start();   
		}//<--start
		
		private class Downloadable implements Runnable{
			
			private int retryAmount = 0;
			
			@Override
			public void run() {
				if(mDownloadListener != null)mDownloadListener.startDownload(currentDownloadingIdx);
			
				while(true){
		    		if(isInterruptDownloader) {
		    			break;
		    		}
		    		//***If download too fast while just begin to play, it will cause flush twice.					
					if(isTooFast()) continue;
					//*** Retry the section when error occur. 
		    	    if(currentDownloadingIdx < mHLS.nblock){
		    	    	
		    	    	try {	
		    	    			    	    			
		    	    			// Downloads exactly one block, using the same start and end index.
		    	    			boolean isDownloaded = mHLS.Download(storagePathForHLS
		    	    					, currentDownloadingIdx
		    	    					, currentDownloadingIdx );
		    	    			
		    	    			if(isDownloaded){
		    	    				successfullyHandle();
		    	    			}else{
		    	    				isRetry("");
		    	    			}
		    	    			
		    	    		}catch (Exception e) {
		    	    			//***error on http 403, 404...
		    	    			if(e.getMessage()!= null){
		    	    				errMsg = e.getMessage();
		    	    			}else{
		    	    				errMsg = e.toString();
		    	    			}
		    	    			
		    	    			isRetry(errMsg);
		    					
		    				}
		    	    		Sleeper.sleep(10);
		    	    }else{//download successfully 		    	    	
		    	    	// Reached once the index passes the block count; it reports success and
		    	    	// stops the downloader itself.
		    	    	isAllTagSuccessfullyDownload = true;
		    	    	if(mDownloadListener != null) mDownloadListener.downloadSuccessfully(getLastDownloadedIndex());
		    	    	stop("Downloaderrun().successfully");
		    	    	break;
		    	    }//<--else
		    	    
		    	    
				}//<--while
		    	
		    	if(mNotifier != null) mNotifier.stop();
			}

			private void successfullyHandle() {
				// Index and counters move only after a successful download; a failed block keeps
				// the same index and is tried again.
				setLastDownloadedIdx(currentDownloadingIdx);
				alreadyDownloadAmount++;
    	    	currentDownloadingIdx++;
    	    	retryAmount = 0;//reset retry flag.
    	    	// Tells HLS the next block starts a new file.
    	    	mHLS.bNewFile = true;
    	    	
    	    	if(mDownloadListener != null) mDownloadListener.alreadyDownload(getLastDownloadedIndex());
    	    					    	    		
			}
			
			/**
			 * Retries have no limit; only the listed HTTP messages end the download.
			 */
			private boolean isRetry(String errMsg){
				boolean isRetry = true;
				//***Server errors stop the download directly; anything else is retried.
				if( errMsg.equals("HTTP 403") |
					errMsg.equals("HTTP 404") |
					errMsg.equals("HTTP 405") |
					errMsg.equals("HTTP 501") |
					errMsg.equals("HTTP 502") ){
	    	    			isRetry = false;
	    	    			// Passes the last downloaded index, not a count of failures.
	    	    			if(mDownloadListener != null) mDownloadListener.downloadFailure(getLastDownloadedIndex());
	    	    			if(mWGplayerListener != null) mWGplayerListener.onError(errMsg);
	    	    			Downloader.this.stop("Downloaderrun().catch()");
	    	    		}else{
	    	    			if(mWGplayerListener != null) mWGplayerListener.statusReport( "Download file"+currentDownloadingIdx+".aac Retry: "+this.retryAmount+"; "+errMsg );
	    	    			this.retryAmount++;
	    	    			Sleeper.sleep(1);								
	    	    		}
				return isRetry;
			}//<--isRetry()

			private boolean isTooFast() {
			    boolean ret = false;
			    
			    if( getLastDownloadedIndex() - Downloader.this.openedFileIdx >= Downloader.FORWARD_AMOUNT ){
			        ret = true; 
			    }
			    
			    return ret;
			}
			
		}//<--Class: Downloadable
				
}
