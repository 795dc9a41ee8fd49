/*
 * Plays audio through native decoding code loaded at class init, writing PCM into an Android
 * AudioTrack. A decode thread calls playAudioTimer, and java_play_sound puts each decoded chunk
 * into a Queue and bumps writeCounter. A read thread takes chunks out, bumps readCounter and
 * writes them to the track. Public controls hold Lock2 and return early when it is taken;
 * setDownloader must precede open, and open must precede play, seek, pause and stop. Ends of
 * playback and errors go through stopPlayer, then destroy, then the WGplayerListener callbacks.
 */
package com.obtario.player.audioplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.obtario.player.audioplayer.download.BufferingHandle;
import com.obtario.player.audioplayer.download.Downloader;
import com.obtario.player.audioplayer.service.CurrentTime;
import com.obtario.player.audioplayer.service.ValueRecoder;
import com.obtario.player.audioplayer.state.State;
import com.obtario.player.audioplayer.state.StateManager;
import com.obtario.player.players.ExceptionPitcher;
import com.obtario.player.players.Lock2;
import com.obtario.player.players.Sleeper;
import com.obtario.player.status.WGplayerListener;

public class WGPlayer2 {
	public static final int AVFORMAT_FIND_STREAM_ERROR = 3;
	public static final int AVFORMAT_OPEN_INPUT_ERROR = 2;
	public static final String TAG = "WGPlayer2";
	/**
	 * seek splits a position with this value: second 37 becomes file index 3 and offset 7.
	 */
	public static final int EACH_FILE_LENGTH_WITH_SECOND = 10;
	
	private AudioPlayerListener mAudioPlayerListener = null;
	private WGplayerListener mWGplayerListener = null;
	private Queue queue = null;
	private int queueSize = 128;
	private int bufSize = 1024*4;
	/**
	 * Decoding pauses once the backlog (writeCounter minus readCounter) reaches this; with 128
	 * slots it is 64, and playback starts at a backlog of 60.
	 */
	private int THRESHOLD = queueSize/2;

	/**
	 * Counts chunks since the last stopPlayer; their difference is the number of queued chunks not
	 * yet played.
	 */
	private int readCounter = 0;
	private int writeCounter = 0;
	private boolean isDecodedAllFiles = false;
	private AudioTrack track = null;
	private int sampleRateInHz = -1;
	private int channelConfig = -1;
	private int audioFormat = -1;
	private int bufferSizeInBytes = -1;
	private Thread decodeThread = null;
	private Thread readThread = null;
	private Lock2 lock = null;

	private Downloader downloader = null;
	private TimeUpdater mTimeUpdater = null;
	/**
	 * False from a file-open failure until notifyTryNextOk; while false, playAfterDecoderReady
	 * keeps waiting.
	 */
	private boolean isTryNextReady = true;

	/**
	 * Set by breakAll; every worker loop and the startup wait check it, and destroy clears it.
	 */
	private boolean isBreak = false;
	
	static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("aacplayer-jni");
	}

	public WGPlayer2() {
		StateManager.getInstance().set(State.STOPPED, TAG+"WGPlayer2()");
		lock = new Lock2();
		mTimeUpdater = new TimeUpdater();
	}

	public WGPlayer2(int queueSize, int bufSize) {
		this.queueSize = queueSize;
		this.bufSize = bufSize;
		// Recomputed because the field initializer already ran with the default queueSize of 128.
		THRESHOLD = queueSize/2;

		lock = new Lock2();
		mTimeUpdater = new TimeUpdater();
		StateManager.getInstance().set(State.STOPPED, TAG+"WGPlayer2()");
	}
	
	/**
	 * Returns the sample rate in Hz stored by setConfig, or -1 before that.
	 */
	public int getBitRate() {
		return sampleRateInHz;
	}
	
	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}

	/**
	 * Keeps a single listener; a second call replaces the first.
	 */
	public void addListener(WGplayerListener observers) {
		mWGplayerListener = observers;
	}
	
	public void removeWGplayerListener() {
		mWGplayerListener = null;
	}
	
	public void addListener(AudioPlayerListener mAudioPlayerListener) {
		this.mAudioPlayerListener = mAudioPlayerListener;
	}
	
	public void removeAudioPlayerListener() {
		mAudioPlayerListener = null;
	}
	
	public boolean isBusy() {
		return lock.isLocked();
	}
	
	public String getKey() {
		return lock.getKey();
	}
	
	/**
	 * Returns false without acting when another control holds the lock. Otherwise it pauses and
	 * flushes the track, waits for both workers to exit, and releases the track. It then builds a
	 * new track and queue, points the native decoder at the file and offset for second, and
	 * restarts decoding.
	 */
	public boolean seek(int second) throws Exception {
		boolean isSeeked = false;

		if (isBusy()) {
			String errorMsg = "seek("+second+") isBusy() = " + isBusy() + "; return";
			Exception exception = new Exception(errorMsg);
			exception.printStackTrace();
		} else {
			lock.lock(TAG+"seek");
			System.gc();
			try {
				checkAudioTrack();
				track.pause();
				track.flush();
			} catch (Exception event) {
				if (isBreak) {
					return isSeeked;
				} else {
					throw event;
				}
			}
			// Both worker loops require PLAYSTATE_PLAYING, so the pause above makes them exit.
			waitUntilThreadDead(decodeThread);
			waitUntilThreadDead(readThread);
			stopPlayer(second, "seek()");
			queue = new Queue(queueSize, bufSize);

			initTrack(second);
			setStopReadAudio(1);
			setPlayFromSpecifiedFile(second/EACH_FILE_LENGTH_WITH_SECOND, second%EACH_FILE_LENGTH_WITH_SECOND);
			
			// CurrentTime shows the target second only if playback resumed, otherwise 0.
			if (playAfterDecoderReady()) {
				CurrentTime.getInstance().update(second, TAG+".seek() "+System.currentTimeMillis());
			} else {
				CurrentTime.getInstance().update(0, TAG+".seek() "+System.currentTimeMillis());
			}

			lock.unlock(TAG+"seek() end");
			isSeeked = true;
		}
		return isSeeked;
	}

	private void initTrack(int pStartSecond) {
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, AudioTrack.MODE_STREAM);
		track.setPlaybackPositionUpdateListener(new AudioTrackListener());
		// Frames count from the new track's start, so with 200 s total, start 30 and 44100 Hz the
		// marker is (200-1-30)*44100, one second before the end.
		int markerInFrames = ((int) downloader.getTotalDuration()-1-pStartSecond)* sampleRateInHz;
	    track.setNotificationMarkerPosition(markerInFrames);
	    
	    // destroy nulls the updater, so a track opened after a stop needs a new one.
	    if (mTimeUpdater == null) {
	    	mTimeUpdater = new TimeUpdater();
	    }
	    
	    mTimeUpdater.setAudioTrack(track, pStartSecond);
	}

	/**
	 * Returns true only when the native open returns 1. The old track, if any, is paused first and
	 * released only on success, after its workers have exited. The new track uses the format
	 * values stored by setConfig.
	 */
	public boolean open(String selectedFileOffline, int fileAmount, int startFileIndex) {
		boolean isOpened = false;

		if (track != null) {
			Exception exception = new Exception("open(): track != null; return"); 
			exception.printStackTrace();
			track.pause();
		}
				
		if (isBusy()) {
			new Exception("open(): isBusy").printStackTrace();
		} else {
			lock.lock(TAG+"open");
			System.gc();
			long isFinish = playAudioOpen(selectedFileOffline, fileAmount, startFileIndex, downloader.getLastDownloadedIndex());
			// Replaced whether or not the open succeeded.
			queue = new Queue(queueSize, bufSize);
			
			if (isFinish == 1) {
				if (track != null) {
					waitUntilThreadDead(decodeThread);
					waitUntilThreadDead(readThread);
					track.release();
				}
				initTrack(0);
				lock.unlock(TAG+"open() isFinish == 1");
				isOpened = true;
			} else {
				lock.unlock(TAG+"open() end");
			}
		}
		return isOpened;
	}

	/**
	 * Returns true also when the track was already playing; it throws if there is no ready track,
	 * unless a break is pending.
	 */
	public boolean play() throws Exception {
		boolean isStarted = false;

		if (isBusy()) {
			String errorMsg = "play() is busy return; locker = " + lock.getKey();
			new Exception(errorMsg).printStackTrace();
		} else {
			lock.lock(TAG+".play()");
			try {
				checkAudioTrack();
			} catch (Exception event) {
				if (isBreak) {
					return isStarted;
				} else {
					throw event;
				}
			}

			if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
				playAfterDecoderReady();
			}
	
			lock.unlock(TAG+"play() end");
			isStarted = true;
		}
		
		return isStarted;
	}
	
	/**
	 * The track must be playing before the decoder starts, because Decodable's loop only runs
	 * while the play state is PLAYING.
	 */
	private boolean playAfterDecoderReady() {
		boolean isPlayed = false;
	    track.play();
	    
		decodeThread = new Thread(new Decodable(), Decodable.TAG);
		decodeThread.start();

		// 等待解碼器先緩衝足夠的資料
		while (decodeThread.isAlive() && !isBreak && (!(getWriteCounter() - getReadCounter() >= THRESHOLD-4) || !isTryNextReady) ) {
			Sleeper.sleep(10);
		}
		
		// A dead decoder with everything decoded and read means the content ended during startup.
		if (!decodeThread.isAlive() && isReadedAllPackages()) {
			if (isDecodedAllFiles) {
				stopPlayer(0, "playAfterDecoderReady(): decodeThread is dead!");
				destroy("playAfterDecoderReady");
				if (mWGplayerListener != null) {
					lock.unlock(TAG+"playAfterDecoderReady() end");
					mWGplayerListener.onEndOfContent();
				}
			} else {
				isPlayed = true;
			}
	    } else {
		    // Publishing PLAYING is what TimeUpdater reacts to.
		    readThread = new Thread(new Readable(), Readable.TAG);
		    readThread.start();
			StateManager.getInstance().set(State.PLAYING, TAG +" playAfterDecoderReady()");
			isPlayed = true;
	    }

	    return isPlayed;
	}

	/**
	 * Acts only while playing; once the pause stops the workers, both are awaited before the state
	 * becomes PAUSED.
	 */
	public void pause(String trackId) throws Exception {
		if (isBusy()) {
			new Exception("pause(): isBusy; locker = " + getKey()).printStackTrace();
		} else {
			lock.lock(TAG+"pause");
			checkAudioTrack();

			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				track.pause();
				waitUntilThreadDead(decodeThread);
				waitUntilThreadDead(readThread);
				StateManager.getInstance().set(State.PAUSED, TAG+" pause()");
			}

			lock.unlock(TAG+"pause() end");
		}
	}
	
	/**
	 * Asks every loop to stop; the reset happens only in destroy.
	 */
	public void breakAll() {
		isBreak = true;
	}

	/**
	 * Acts only when given the fixed key string. It unlocks first, so it proceeds even while
	 * another control holds the lock, and it tears down without checking the track's state.
	 */
	public void stopForcibly(String trackId) {
		boolean isForcibly = trackId.equals("kkbox_stop_1943");
		if (!isForcibly) {
			new Exception("stopForcibly(): !isForcibly").printStackTrace();
		} else {
			lock.unlock(TAG+"stopForcibly()");
			lock.lock(TAG+"stop");
			breakAll();
			
			if (track != null && track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				track.pause();
			}
			waitUntilThreadDead(decodeThread);
			waitUntilThreadDead(readThread);
			lock.unlock(TAG+"stopForcibly() end");
			stopPlayer(0, "stopForcibly()");
			destroy("stop()");
		}
	}
	
	public void stop(String trackId) throws Exception {
		// The same key bypasses the busy check. If the track is already stopped, it only releases
		// the lock; otherwise destroy releases it.
		if (isBusy() && !trackId.equals("kkbox_stop_1943")) {
			new Exception("stop() busy: locker = " + lock.getKey()).printStackTrace();
		} else {
			lock.lock(TAG+"stop");
			checkAudioTrack();
			
			if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				track.pause();
				waitUntilThreadDead(decodeThread);
				waitUntilThreadDead(readThread);
				stopPlayer(0, "stop()");
				destroy("stop()");
			} else {
				lock.unlock(TAG+"stop() end");
			}
		}
	}
	
	/**
	 * Stops and releases the track but leaves the field set; destroy nulls it. The counters, queue
	 * and flags reset so the next decode starts from zero.
	 */
	private void stopPlayer(int second, String caller) {
		if (track != null) {
			track.stop();
			track.release();
		}
		CurrentTime.getInstance().update(second, TAG+".stopPlayer() "+System.currentTimeMillis());
    	decodeThread = null;
    	readThread = null;
		readCounter = 0;
		writeCounter = 0;
    	isDecodedAllFiles = false;
   		queue = null;
   		isTryNextReady = true;
   		System.gc();
    }
	
    /**
     * Closes the native decoder, frees the lock, detaches the time updater and publishes STOPPED
     * at time 0. Clearing isBreak last lets the next session's loops run.
     */
    private void destroy(String caller) {
    	playAudioClose();
    	lock.unlock(TAG+"destroy()");
    	// A second destroy (a forced stop after the end, or the end watcher after a stop) finds
    	// the updater already gone.
    	if (mTimeUpdater != null) {
    		mTimeUpdater.destroy();
    		mTimeUpdater = null;
    	}
		track = null;
		isTryNextReady = true;
		StateManager.getInstance().set(State.STOPPED, TAG+".destroy()");
		CurrentTime.getInstance().update(0, TAG+".destroy() "+System.currentTimeMillis());
		isBreak = false;
	}
    
	/**
	 * A null thread counts as dead; otherwise this polls every 250 Sleeper units.
	 */
	private void waitUntilThreadDead(Thread tarThread) {
		while ((tarThread != null) && (tarThread.isAlive())){
    		Sleeper.sleep(250);
    	}
	}

	/**
	 * Releases the lock before throwing, so callers that locked need no unlock on this failure.
	 */
	private void checkAudioTrack() throws Exception {
		if (track == null){
			lock.unlock(TAG+"checkAudioTrack() 0");
			throw new Exception("Did not creat AudioTrack!");
		} else if (track.getState() != AudioTrack.STATE_INITIALIZED) {
			lock.unlock(TAG+"checkAudioTrack() 1");
			throw new Exception("State of an AudioTrack that is not ready to be used.");
		}
	}
		
	/**
	 * Stores the chunk reference in the next slot and counts it. A null chunk, or a null queue
	 * after stopPlayer, is reported through ExceptionPitcher.
	 */
	private void java_play_sound(byte[] data) {
		if (data != null) {
	    	try {
		        queue.put(data);
		        addWriteCounter();
			} catch (NullPointerException event) {
				ExceptionPitcher.throwException(event.getMessage());
			}
		} else {
			StringBuffer message = new StringBuffer();
			message.append("Decoder Result Null! WriteCounter = ").append(getWriteCounter());
			ExceptionPitcher.throwException(message.toString());
		}
	}
	
	private class Decodable implements Runnable {
		public static final String TAG = "Decodable";
        
		@Override
		public void run () {
			// Decodes only while the backlog is below THRESHOLD, one playAudioTimer step per pass.
			while ((!isBreak) && (track != null)&& (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) && (!isDecodedAllFiles)) {
	    		if(getWriteCounter() - getReadCounter() < THRESHOLD) {
					int isSuccessful = playAudioTimer(downloader.getLastDownloadedIndex());
					//0:Failure; 1:Success; 2:AVFORMAT_OPEN_INPUT_ERROR; 3:AVFORMAT_FIND_STREAM_ERROR
					
		    		switch (isSuccessful) {
		    		case AVFORMAT_OPEN_INPUT_ERROR:
		    			breakAll();
		    			// This case waits for the reader before teardown; the stream-info case
		    			// below does not.
		    			waitUntilThreadDead(readThread);
		    			stopPlayer(0, TAG+".playAudioTimer() return AVFORMAT_OPEN_INPUT_ERROR!");
		    			destroy(Decodable.TAG);
		    			String errMsg = "avformat_open_input File Open Error! Please check the audio file.";
						if (mWGplayerListener != null) {
							mWGplayerListener.onError(errMsg);
						}
		    			break;
		    		case AVFORMAT_FIND_STREAM_ERROR:
		    			breakAll();
		    			stopPlayer(0, TAG+".playAudioTimer() return AVFORMAT_FIND_STREAM_ERROR!");
		    			destroy(Decodable.TAG);
		    			errMsg = "avformat_find_stream_info Find Stream Error! Please check the audio file.";
						if (mWGplayerListener != null) {
							mWGplayerListener.onError(errMsg);
						}
		    			break;
		    		default:
		    		}
		    		
		    		try {
		    			// A result of 0 after notifyNoNextFile has set isDecodedAllFiles is
		    			// treated as end of content.
		    			if (isSuccessful == 0 && isDecodedAllFiles) {
		    				stopPlayer(0, TAG+".playAudioTimer() return false!");
		    				destroy(Decodable.TAG);
							if (mWGplayerListener != null) {
								mWGplayerListener.onEndOfContent();
							}
				    	}
		    		} catch (Exception event) {
		    			if (mWGplayerListener != null) {
		    				mWGplayerListener.onError(event.getMessage());
		    			}
		    		}
	    		} else if ((getWriteCounter() - getReadCounter()) > THRESHOLD) {
					StringBuffer message = new StringBuffer();
					message.append("Decoder Overwrite the usefull data! writeCounter = ").append(getWriteCounter()).append("; ReadCounter = ")
							.append(getReadCounter()).append("; THRESHOLD = ").append(THRESHOLD);
			        ExceptionPitcher.throwException(message.toString());
	    		}
	    		
				Sleeper.sleep(1);
	    	}
		}
    }
	
	private class Readable implements Runnable {
		public static final String TAG = "Readerable";
		
        @Override
        public void run() {
        	while (!isBreak && (track != null) && (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)) {
        		// continue skips the sleep, so the reader drains back to back; a stream-mode write
        		// blocks until the track has room, which paces it.
        		if (getWriteCounter() > getReadCounter()) {//解碼後的資料超過被播放的資料
        			// Counted before the get, so the backlog drops as soon as a chunk is taken.
        			addReadCounter();
        			byte[] tempData = queue.get();
    				if (tempData != null) {
    					track.write(tempData, 0, tempData.length);
    		    	} else {
						if (mWGplayerListener != null) {
							StringBuffer message = new StringBuffer("ReaderThread got Null package! readingPackageIndex = ").append(getReadCounter());
		    				mWGplayerListener.onError(new Exception(message.toString()).getMessage());
						}
    		    	}
    				continue;
        		} else if (isReadedAllPackages()) {
        			ExceptionPitcher.throwException("Readable: Readed All Packages!");
        			break;
    		    } else {
					StringBuffer message = new StringBuffer();
					message.append("Reader is faster than Writer! writeCounter = ").append(getWriteCounter())
							.append("; ReadCounter = ").append(getReadCounter());
    		        ExceptionPitcher.throwException(message.toString());
    		    }
        		
        		Sleeper.sleep(1);
        	} //while: Readable
        }
	}
	
	private class AudioTrackListener implements AudioTrack.OnPlaybackPositionUpdateListener {
		/**
		 * One listener exists per track, so each track runs musicEnd at most once.
		 */
		private boolean isCalledMusicEnd = false;

		@Override
		public void onPeriodicNotification(AudioTrack track) {
		}
		
		@Override
		public void onMarkerReached(AudioTrack track) {
			if (isReadedAllPackages()) {
				musicEnd();
			} else {
				// If the marker fires before the reader has drained, a watcher thread waits for
				// the drain, a null track or STOPPED.
				waitUntilReadAllPackage();
			}
		}
		
		private void musicEnd() {
			if (!isCalledMusicEnd) {
				isCalledMusicEnd = true;
				Sleeper.sleep(1000);
				stopPlayer(0, "musicEnd()");
				destroy("AudioTrackListener.onPeriodicNotification()");
				if (mWGplayerListener != null) {
					mWGplayerListener.onEndOfContent();
				}
			}
		}
		
		private void waitUntilReadAllPackage() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (!isBreak) {
						if (isReadedAllPackages()) {
							musicEnd();
							break;
						} else if (track == null |  StateManager.getInstance().get() == State.STOPPED) {
							musicEnd();
							break;
						}
								
						Sleeper.sleep(1);
					}
				}
			}).start();
		}
	}
	
	/**
	 * True only after decoding has finished and the reader has caught up with the writer.
	 */
	private boolean isReadedAllPackages() {
		return isDecodedAllFiles &&
				 getReadCounter() >= getWriteCounter();
	}
	
	private void notifyTryNextOk(String currentFileName) {
		isTryNextReady = true;
	}
	
	/**
	 * Records the decoded file index in the downloader before forwarding the timing.
	 */
	private void notifyOpenFileCostTime(double costTime, String currentFileName, int itemFileIndex) {
		downloader.updateDecodedFileIdx(itemFileIndex);
		if (mAudioPlayerListener != null) {
			mAudioPlayerListener.notifyOpenFileCostTime(costTime, currentFileName);
		}
	}
	
	private void notifyNoNextFile(String lastFileName) {
		isDecodedAllFiles = true;
		
		StringBuffer message = new StringBuffer();
		message.append("No next file for Decoder! lastFileName = ").append(lastFileName);
        ExceptionPitcher.throwException(message.toString());
	}
	
	/**
	 * Pauses a playing track, publishes BUFFERING and holds the startup wait through
	 * isTryNextReady until BufferingHandle resumes things.
	 */
	private void notifyFileOpenFailure(String currentFileName, int itemFileIndex) {
		try {
			checkAudioTrack();
		} catch (Exception event) {
			ExceptionPitcher.throwException(event.getMessage());
		}
		if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			track.pause();
			StateManager.getInstance().set(State.BUFFERING, TAG+" notifyFileOpenFailure()");
		}
		isTryNextReady = false;
		BufferingHandle.getInstance().begin(this, mWGplayerListener, itemFileIndex, downloader);
	}
	
	/**
	 * Maps the native values: channels 1 gives mono, anything else stereo; format 8 gives 8-bit
	 * PCM, anything else 16-bit. For example 44100, 2, 16 becomes stereo 16-bit with the platform
	 * minimum buffer.
	 */
	private void setConfig(int _sampleRateInHz, int _channelConfig, int _audioFormat, int _bufferSizeInBytes) {
		this.sampleRateInHz = _sampleRateInHz;
		ValueRecoder.getInstance().setBitRate(_sampleRateInHz);
		if (_channelConfig == 1) {
			this.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		} else {
			this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
		}
		if (_audioFormat == 8) {
			this.audioFormat = AudioFormat.ENCODING_PCM_8BIT;
		} else {
			this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		}
		this.bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, this.channelConfig, this.audioFormat);
	}
	
	private int getReadCounter() {
		return readCounter;
	}
	
	private int getWriteCounter() {
		return writeCounter;
	}
	
	private void addWriteCounter() {
		writeCounter++; //這行可能有多執行緒問題
	}
	
	private void addReadCounter() {
		readCounter++; //這行可能有多執行緒問題
	}
	
	/**
	 * open treats a return of 1 as success.
	 */
	private native int playAudioOpen(String audioInputFile, int openedFileIndex, int playingFileIndex, int lastDownloadedIndex);
    private native int playAudioTimer(int lastDownloadedIndex);
    private native int playAudioClose();
    
    private native void setPlayFromSpecifiedFile(int fileIndex, int pointer);
    private native void setStopReadAudio(int stopReadAudio);
}
