/*
 * Drives streamed audio playback by pairing a Downloader, which fetches a URL's audio into
 * numbered files under the service's files directory, with a WGPlayer2 that plays those files.
 * Each command (open, seek, pause, resume, stop) checks a shared Lock and the StateManager state,
 * then takes the lock under an id and password built from static counters. Pause, resume and stop
 * release the lock before returning, while open and seek hand it to an OpenPerformer or
 * SeekPerformer thread that releases it when done. The isBreakAll flag is the cancel path: stop or
 * destroy set it, and worker loops poll isBreakAll(), which tears the downloader down and
 * force-unlocks. setService and the listeners should be set before open, since new downloaders
 * take the listeners current at creation and stop deletes files from the service's directory.
 */
package com.obtario.player.audioplayer;

import com.obtario.player.StorageIO.StorageIO;
import com.obtario.player.audioplayer.download.DownloadListener;
import com.obtario.player.audioplayer.download.Downloader;
import com.obtario.player.audioplayer.service.AudioService;
import com.obtario.player.audioplayer.service.CurrentTime;
import com.obtario.player.audioplayer.state.State;
import com.obtario.player.audioplayer.state.StateManager;
import com.obtario.player.players.ExceptionPitcher;
import com.obtario.player.players.Lock;
import com.obtario.player.players.Sleeper;
import com.obtario.player.status.WGplayerListener;

public class MainAudioPlayer {
/**
 * Token passed to mWGPlayer2.stopForcibly by stop().
 */
public final static String STOP_ID = "kkbox_stop_1943";
public final static String TAG = "MainAudioPlayer";
/**
 * Static counters shared by all instances; every call bumps its counter twice, once for the id and
 * once for the password, so a first seek gets id suffix -1 and password seek$0 and leaves the
 * counter at 1.
 */
private static int seekCounter=-1, pauseCounter=-1, stopCounter=-3, resumeCounter=-4, openCounter=-5;
private DownloadListener mDownloadListener=null;
private WGplayerListener mWGPlayerListener=null;
private AudioService service=null;
private WGPlayer2 mWGPlayer2=null;
private Downloader downloader=null;
private Lock lock=null;
/**
 * Cancel request polled by the worker threads through isBreakAll(); set by destroy and by stop
 * when another owner holds the lock, cleared by open, stop and isBreakAll().
 */
private boolean isBreakAll=false;
/**
 * URL of the last successful basicOpen, reused by SeekPerformer to reopen from the start when a
 * seek lands in file 0.
 */
private String urlForDealWithServiceProblem=null;
private Thread openThread=null;
private Thread seekThread=null;



public MainAudioPlayer(){
	mWGPlayer2 = new WGPlayer2();
	lock = new Lock(service);
}

public void setService(AudioService service){
	this.service=service;
}

/**
 * Also attaches both listeners to a downloader that already exists; later downloaders receive them
 * through their constructor in creatDownloader.
 */
public void setDownloadListener(DownloadListener l){
	mDownloadListener = l;
	if(downloader!=null){
		downloader.addListener(mDownloadListener);
		downloader.addListener(mWGPlayerListener);
	}
}

/**
 * One listener is registered with the player, the CurrentTime singleton and the StateManager, so
 * it receives errors, position updates and state changes.
 */
public void setWGplayerListener(WGplayerListener l){
	mWGPlayerListener = l;
	mWGPlayer2.addListener(mWGPlayerListener);
	CurrentTime.getInstance().addListener(mWGPlayerListener);
	StateManager.getInstance().registerListener(mWGPlayerListener);
}

public void setAudioPlayerListener(AudioPlayerListener l){
	mWGPlayer2.addListener(l);
}

public void seek(int targetPositionWithSec, String caller){
	seek(targetPositionWithSec, null,null, caller);
}

/**
 * A non-null superOwnerId lets a caller that already runs an operation, such as OpenPerformer,
 * start a seek under its own id, and pPassword replaces the generated password.
 */
private void seek(int targetPositionWithSec, String superOwnerId, String pPassword, String caller){
String seekId="MainAudioPlayer.seek@"+targetPositionWithSec+": "+seekCounter++;
String password="seek$"+seekCounter++;
if(pPassword!=null){
	password=pPassword;
}
State currentState = StateManager.getInstance().get();
	// Refused while another owner holds the lock, the player is busy, playback is stopped, or no
	// downloader is ready with at least one file; listeners are refreshed with the current time
	// before the message is passed on.
	if( lock.isLocked(superOwnerId, seekId) ||
		mWGPlayer2.isBusy()||
		currentState.equals(State.STOPPED) ||
		downloader==null ||
		(!downloader.isDownloadReady()) ||
		downloader.getTotalFileAmount()<=0 ){
		CurrentTime.notifyAll(service);
		String msg="MainAudioPlayer.seek("+targetPositionWithSec+"): locker = "+lock.getOwner()+"return;";
		ExceptionPitcher.throwException(msg);
	}else{
		// The lock stays taken after this method returns; SeekPerformer releases it once the seek
		// completes or fails.
		lock.lock(superOwnerId, seekId, password, "seek("+targetPositionWithSec+")");
		// Halts the running download so SeekPerformer can restart it from the file that holds the
		// target.
		downloader.stop("MainAudioPlayer.seek() 1");
		seekThread=new Thread(new SeekPerformer(targetPositionWithSec, superOwnerId, seekId, password));
		seekThread.start();
	}
}

public void pause(){
	pause(null,null);
}

private void pause(String superOwnerId, String pPassword){
String pauseId="MainAudioPlayer.pause()"+pauseCounter++;
String password="pause$"+pauseCounter++;
if(pPassword!=null){
	password=pPassword;
}
State currentState = StateManager.getInstance().get();
	// Only PLAYING or BUFFERING can be paused; the lock is held just around the player call and
	// released in finally even if pause throws.
	if( lock.isLocked(superOwnerId, pauseId) || mWGPlayer2.isBusy()||
		(!( currentState.equals(State.PLAYING) || currentState.equals(State.BUFFERING) ) )
		){
		String msg="MainAudioPlayer.pause(): return; isLock = "+lock.isLocked(superOwnerId, pauseId)+"; Locker = "+lock.getOwner()
			+"; audioPlayer.isBusy = "+mWGPlayer2.isBusy()+"; Locker = "+mWGPlayer2.getKey()+
			"; currentState = "+currentState.getDescription();
		ExceptionPitcher.throwException(msg);
	}else{
		lock.lock(superOwnerId, pauseId, password, "pause");
		try{
			mWGPlayer2.pause("MainAudioPlayer: pause()");
		}catch(Exception e){
			if(mWGPlayerListener==null){
				e.printStackTrace();
			}else{
				mWGPlayerListener.onError(e.getMessage());
			}
		}finally{
			lock.unlock(superOwnerId, pauseId, "pause().finally");
		}
	}
}

/**
 * Leaves isBreakAll set, so a worker still running gives up at its next poll; the next open clears
 * it.
 */
public void destroy(String key){
	isBreakAll=true;
	if(downloader!=null) downloader.stop("MainAudioPlayer.breakAll()");
	try{
		if(mWGPlayer2!=null && StateManager.getInstance().get()!=State.STOPPED) mWGPlayer2.stop(key);
	}catch(Exception e){
		ExceptionPitcher.throwException( e.getMessage() );
	}
	if(downloader!=null){
		downloader.removeListener();
		mDownloadListener=null;
		downloader=null;
		mWGPlayer2.setDownloader(null);
	}

}

public void stop(){
	stop(null,null);
}

private void stop(String superOwnerId, String pPassword){
String stopId="MainAudioPlayer.stop()"+stopCounter++;
String password="stop$"+stopCounter++;
if(pPassword!=null){
	password=pPassword;
}

	// When some other owner holds the lock, a worker may be running; flagging a break makes it
	// give up at its next isBreakAll() poll.
	if(lock.isLocked(superOwnerId, stopId)) isBreakAll=true;
	// Waits for any open or seek thread to finish before the lock is forced, so neither can release or
	// retake the lock stop is about to hold.
	waitUntilThreadDead(openThread);
	waitUntilThreadDead(seekThread);
	// The force unlock clears whatever owner a worker left behind before stop takes the lock
	// itself.
	lock.unlockForcibly("stop() start");
	lock.lock(superOwnerId, stopId, password, "stop");
	State currentState = StateManager.getInstance().get();
	// On a player failure the downloader is still stopped and the state set to STOPPED by hand, so
	// a failed stop still ends in STOPPED.
	if( !( currentState.equals(State.STOPPED) ) ){
		try{
			mWGPlayer2.stopForcibly(STOP_ID);
			if(downloader!=null) downloader.stop("MainAudioPlayer.stop()");
		}catch(Exception e){
			if(downloader!=null) downloader.stop("MainAudioPlayer.stop()");
			StateManager.getInstance().set(State.STOPPED, "MainAudioPlayer.stop()");
			e.printStackTrace();
		}
	}
	// Cached .aac files are removed after every stop, so the next open or seek downloads fresh
	// ones.
	StorageIO.DeleteFileType(service.getFilesDir(), service.getFilesDir().getPath(), ".aac");
	isBreakAll=false;
	lock.unlock(superOwnerId, stopId, "stop() end");
}

public void resume(){
	resume(null,null);
}

private void resume(String superOwnerId, String pPassword){
String resumeId="MainAudioPlayer.resume()"+resumeCounter++;
String password="resume$"+resumeCounter++;
if(pPassword!=null){
	password=pPassword;
}

State currentState = StateManager.getInstance().get();
	// The mirror of pause: refused when already PLAYING or BUFFERING. The unlock follows a catch
	// of every Exception, so it runs on both paths.
	if( lock.isLocked(superOwnerId, resumeId) || mWGPlayer2.isBusy()||
		( currentState.equals(State.PLAYING) || currentState.equals(State.BUFFERING) )
		){
		String msg="MainAudioPlayer.resume(): return; isLock = "+lock.isLocked(superOwnerId, resumeId)+"; Locker = "+lock.getOwner()
			+"; audioPlayer.isBusy = "+mWGPlayer2.isBusy()+"; Locker = "+mWGPlayer2.getKey()+"; currentState = "+currentState.getDescription();
		ExceptionPitcher.throwException(msg);
	}else{
		lock.lock(superOwnerId, resumeId, password, "resume");
		try{
			mWGPlayer2.play();
		}catch(Exception e){
			if(downloader!=null) downloader.stop("MainAudioPlayer.resume()");
			if(mWGPlayerListener==null){
				e.printStackTrace();
			}else{
				mWGPlayerListener.onError(e.getMessage());
			}
		}
		lock.unlock(superOwnerId, resumeId, "resume() end");
	}
}

public void open(String downloadUrl){
	open(false, downloadUrl, 0, null, null);
}

/**
 * A start time of zero is treated as a plain open, without the follow-up pause and seek.
 */
public void open(String downloadUrl, int seekTimeWithSec){
	if(seekTimeWithSec==0){
		open(downloadUrl);
	}else{
		open(true, downloadUrl, seekTimeWithSec, null, null);
	}
}

/**
 * The check against the current thread keeps stop, when called from inside SeekPerformer, from
 * waiting on itself forever.
 */
private void waitUntilThreadDead(Thread tarThread){
	while ( (tarThread!=null) && tarThread!=Thread.currentThread() && tarThread.isAlive() ){
		Sleeper.sleep(1);
	}
}

private void open(boolean isSeek, String downloadUrl, int seekTimeWithSec, String superOwnerId, String pPassword){
String openId="MainAudioPlayer.open()"+openCounter++;
String password="open$"+openCounter++;
	if(pPassword!=null){
		password=pPassword;
	}

	// Unlike seek, pause and resume, open checks only the lock, not the state, so it can replace
	// any current playback.
	if( lock.isLocked(superOwnerId, openId) ){
		String msg="MainAudioPlayer.open(str, int): isLocked = true; locker = "+lock.getOwner()+"return";
		ExceptionPitcher.throwException(msg);
	}else{
		lock.lock(superOwnerId, openId, password, "open(Str, int)");
		isBreakAll=false;
		// TRYPLAY is set before the worker starts, and any previous downloader is stopped before a
		// new one is created for this URL.
		StateManager.getInstance().set(State.TRYPLAY, "MainAudioPlayer.open(Str, int)");
		if(downloader!=null) downloader.stop("MainAudioPlayer.open() 0");
		openThread=new Thread( new OpenPerformer(isSeek, downloadUrl, seekTimeWithSec, superOwnerId, openId, password) );
		openThread.start();
	}
}

/**
 * Runs an open on its own thread: creates a downloader, checks the start time against the
 * duration, preloads the first files, opens and plays, and for a timed open then pauses and seeks.
 */
private class OpenPerformer implements Runnable{
	private final static int PRELOAD_AMOUNT=2;
	private String superOwnerId=null, openId=null, password=null;
	private boolean isSeek=false;
	private String downloadUrl=null;
	private int seekTimeWithSec=0;

	public OpenPerformer(boolean isSeek, String downloadUrl, int seekTimeWithSec,
			String superOwnerId, String openId, String password){
		this.superOwnerId=superOwnerId;
		this.openId=openId;
		this.password=password;
		this.isSeek=isSeek;
		this.downloadUrl=downloadUrl;
		this.seekTimeWithSec=seekTimeWithSec;
	}

	@Override
	public void run() {
		try{
			if(!waitUntilDownloadReady(downloadUrl) ) {
				lock.unlock(superOwnerId, openId, "OpenPerformer.run().waitUntilDownloadReady() false"); return;
			}else if( isOutOfDuration() ){
				return;
			}else{
				startDownload(0);
				if(!isTagDownloadSuccessfully()) return;
				// For a timed open the first-file download is halted because the seek restarts the
				// downloader at the target file.
				if(isSeek) downloader.stop("MainAudioPlayer.open() 2");
				// Released here because basicOpen retakes the lock under the same id and releases
				// it again before resume runs.
				lock.unlock(superOwnerId, openId, "OpenPerformer.run()");
				basicOpen(downloadUrl, 0);
				// openId is passed as the super owner of the nested resume, and for a timed open
				// the pause and seek run under this open's id and password, leaving the final
				// unlock to the seek's SeekPerformer.
				resume(openId, null);
				if(isSeek){
					String tmpId=null;
					if(superOwnerId!=null){
						tmpId=superOwnerId;
					}else{
						tmpId=openId;
					}

					pause(tmpId, null);
					seek(seekTimeWithSec, tmpId, password, "openNseek(): ");
				}
			}
		}catch (NullPointerException e){
			// A NullPointerException anywhere in the open ends it in STOPPED with the lock
			// released.
			e.printStackTrace();
			StateManager.getInstance().set(State.STOPPED, "MainAudioPlayer.open()");
			lock.unlock(superOwnerId, openId, "OpenPerformer.run().catch");
			return;
		}
		// A timed open leaves the unlock to the seek it started.
		if(!isSeek) lock.unlock(superOwnerId, openId, "OpenPerformer.run() End");
	}

	/**
	 * Negative start times are clamped to 0 and turn the open into a plain one; a start at or past
	 * the duration truncated to an int ends the open, so with a duration of 180 a start of 180 is
	 * refused and 179 passes.
	 */
	private boolean isOutOfDuration(){
		boolean ret=false;
		final int DURATION=(int)(downloader.getTotalDuration());
		if(seekTimeWithSec<0){
			seekTimeWithSec=0;
			isSeek=false;
		}else if(seekTimeWithSec>=DURATION){
			StateManager.getInstance().set(State.STOPPED, "MainAudioPlayer.Open&Seek().isSeekTimeOutOfDuration()");
			lock.unlock(superOwnerId, openId, "OpenPerformer.isOutOfDuration()" );
			if(mWGPlayerListener!=null){
				String msg="You want to open and seek to "+seekTimeWithSec+"! But duration is "+DURATION;
				ExceptionPitcher.throwException(msg);
				mWGPlayerListener.onEndOfContent();
			}
			ret=true;
		}
		return ret;
	}

	/**
	 * Retakes the lock for the player open and releases it on every exit; the URL is recorded only
	 * when the player reports success.
	 */
	private void basicOpen(String downloadUrl, int startFileIndex){
		if(lock.isLocked(superOwnerId, openId)) return;
		lock.lock(superOwnerId, openId, password, "basicOpen");
		try{
			if (!mWGPlayer2.open(downloader.getPath(), downloader.getTotalFileAmount(), startFileIndex)){
				lock.unlock(superOwnerId, openId, "OpenPerformer.basicOpen()");
				return;
			}
		} catch(Exception e){
			if(downloader!=null) downloader.stop("MainAudioPlayer.basicOpen()");
			if(mWGPlayerListener==null){
				e.printStackTrace();
			}else{
				mWGPlayerListener.onError(e.getMessage());
			}
			lock.unlock(superOwnerId, openId, "OpenPerformer.basicOpen().catch");
			return;
		}
		urlForDealWithServiceProblem=downloadUrl;
		lock.unlock(superOwnerId, openId, "OpenPerformer.basicOpen() end");
	}

	/**
	 * Returns false for a recoverable failure, which the retry loop answers with another attempt;
	 * the HTTP 403, 404, 405, 501 and 502 messages are treated as final, reported to both
	 * listeners and rethrown so the loop stops.
	 */
	private boolean creatDownloader(String downloadUrl) throws Exception{
		boolean ret=true;
		try{
			downloader = new Downloader(service.getFilesDir(), downloadUrl, mDownloadListener, mWGPlayerListener);
			mWGPlayer2.setDownloader(downloader);
		}catch(Exception e){
			e.printStackTrace();
			ret=false;
			String msg;
			if(e.getMessage()!=null){
				msg=e.getMessage();
			}else{
				msg=e.toString();
			}
			if( msg.equals("HTTP 403")|msg.equals("HTTP 404")|msg.equals("HTTP 405")|
					msg.equals("HTTP 501")|msg.equals("HTTP 502") ){
				mDownloadListener.connectedFailure(msg);
				mWGPlayerListener.onError(msg);
				Exception tmpException = new Exception(msg+"; Close Downloader Now!"); throw tmpException;
			}else{
				mWGPlayerListener.statusReport(msg);
			}
		}
		return ret;
	}

	private void startDownload(int START_FILE_INDEX){
		// No files means nothing to play: the open ends in STOPPED with an error report instead of
		// starting the download.
		final int FILE_AMOUNT = downloader.getTotalFileAmount();
			if (FILE_AMOUNT <= 0) {
				StateManager.getInstance().set(State.STOPPED, "MainAudioPlayer.Open&Seek().isSeekTimeOutOfDuration()");
				lock.unlock(superOwnerId, openId, "OpenPerformer.startDownload()");
				if(mWGPlayerListener!=null){
					mWGPlayerListener.onError("There is no any sound file on the Server!");
				}
			}else{
				downloader.start(START_FILE_INDEX);
			}
	}

	/**
	 * Retries until a downloader becomes ready, a fatal error arrives, or isBreakAll() consumes a
	 * cancel; each attempt builds a new downloader and waits up to 5000 ms, and the first attempt
	 * sends no retry report.
	 */
	private boolean waitUntilDownloadReady(String downloadUrl){
		for(int tryAmount=0; !isBreakAll(); tryAmount++ ){
			if( mWGPlayerListener!=null && tryAmount>=1 ) mWGPlayerListener.statusReport("Creat Downloader, retry: "+tryAmount);
			try{
				if(creatDownloader(downloadUrl)){
					if( waitUntilDownloadReady(5000) ) return true;
				}
			}catch (Exception e) {
				// A rethrown fatal HTTP error ends the open as end of content instead of retrying.
				StateManager.getInstance().set(State.STOPPED, "MainAudioPlayer.waitUntilDownloadReady()");
				mWGPlayerListener.onEndOfContent(); break;
			}
		}
		return false;
	}

	private boolean waitUntilDownloadReady(int maxWaitingTime){
		final long startTime = System.currentTimeMillis();
		while (!downloader.isDownloadReady()) {
			// A non-empty error message from the downloader fails the wait at once, without using
			// up the timeout.
			if(!(downloader.getErrMsg().equals(""))) return false;
			if ( (System.currentTimeMillis() - startTime) >= maxWaitingTime ) {
				// The exception is thrown and caught only to route its message to statusReport, or
				// to the stack trace when no listener is set.
				try {
					Exception e = new Exception("Downloader is still not ready! Cost time: "+maxWaitingTime+"ms");
					throw e;
				} catch (Exception except) {
					if(mWGPlayerListener==null){
						except.printStackTrace();
					}else{
						mWGPlayerListener.statusReport( except.getMessage() );
					}
				}
				return false;
			}
			// Reads the field, not isBreakAll(), so the cleanup is left to the retry loop's next
			// isBreakAll() call.
			if(isBreakAll) return false;
			Sleeper.sleep(1);
		}
		return true;
	}

	/**
	 * Waits until PRELOAD_AMOUNT files are downloaded, the downloader stops, or a cancel is
	 * consumed; with fewer than two files the open ends in STOPPED and releases its lock.
	 */
	private boolean isTagDownloadSuccessfully(){
		boolean ret=true;
		while(!downloader.isDownloadStop()&&!isBreakAll()){
			if(downloader.getAlreadyDownloadAmount()>=PRELOAD_AMOUNT) break;
			Sleeper.sleep(1);
		}
		if(downloader.getAlreadyDownloadAmount()<PRELOAD_AMOUNT){
			ret=false;
			StateManager.getInstance().set(State.STOPPED, "MainAudioPlayer.Open&Seek().waitUntilDownloadSuccessfully()");
			lock.unlock(superOwnerId, openId, "OpenPerformer.isTagDownloadSuccessfully()"); return ret;
		}
		return ret;
	}
}

/**
 * Runs a seek on its own thread while holding the lock taken in seek(): pauses the player, clears
 * cached files, restarts the download at the file holding the target, waits for one file and moves
 * the player.
 */
private class SeekPerformer implements Runnable{
private final static int PRELOAD_AMOUNT=1;
private String superOwnerId=null, id=null, password=null;
private int targetPositionWithSec=0;


	public SeekPerformer(int targetPositionWithSec, String superOwnerId, String id, String password){
		this.superOwnerId=superOwnerId;
		this.targetPositionWithSec=targetPositionWithSec;
		this.id=id;
		this.password=password;
	}

	@Override
	public void run() {
		if(isOutOfDuration()) return;
		StorageIO.DeleteFileType(service.getFilesDir(), service.getFilesDir().getPath(), ".aac");
		// Integer division maps the target to a file index, so 95 gives file 9 and anything below
		// 10 gives file 0.
		int startFileIdx=getTarFileIndex(targetPositionWithSec);
		if( isSeek2File0(startFileIdx) ) return;
		downloader.start(startFileIdx);
		try {
			if(!isTagDownloadSuccessfully()) return;
			mWGPlayer2.seek(targetPositionWithSec);
		}catch (Exception e) {
			e.printStackTrace();
			if(mWGPlayerListener!=null) mWGPlayerListener.statusReport(e.getMessage());
			// stop runs on this worker thread; waitUntilThreadDead skips the current thread, so it
			// does not wait on itself.
			stop(id,password); return;
		}
		CurrentTime.notifyAll(service);
		lock.unlock(superOwnerId, id, "SeekPerformer.run()");
	}

	/**
	 * Only one file is required here, against two for an open; on a shortfall the player is
	 * stopped and the lock released.
	 */
	private boolean isTagDownloadSuccessfully() throws Exception{
		boolean ret=true;
		while(!downloader.isDownloadStop()&&!isBreakAll()){
			if(downloader.getAlreadyDownloadAmount()>=PRELOAD_AMOUNT) break;
			Sleeper.sleep(1);
		}
		if(downloader.getAlreadyDownloadAmount()<PRELOAD_AMOUNT){
			ret=false;
			mWGPlayer2.stop("MainAudioPlayer.seek()");
			lock.unlock(superOwnerId, id, "SeekPerformer.isTagDownloadSuccessfully()"); return ret;
		}
		return ret;
	}

	/**
	 * A negative target is clamped to 0, which later sends the seek down the file 0 path; a target
	 * at or past the truncated duration minus one ends playback, so with a duration of 180 a seek
	 * to 179 is refused. Any exception is reported, stops playback and counts as out of range.
	 */
	private boolean isOutOfDuration(){
		boolean ret=false;
		try{
			final int DURATION=(int)(downloader.getTotalDuration());
			if(targetPositionWithSec<0){
				targetPositionWithSec=0;
				mWGPlayer2.pause("MainAudioPlayer: seek()");
			}else if(targetPositionWithSec>=DURATION-1){
				mWGPlayer2.stop("MainAudioPlayer.seek()");
				lock.unlock(superOwnerId, id, "SeekPerformer.isOutOfDuration()");
				if(mWGPlayerListener!=null){
					String msg="You want to seek to "+targetPositionWithSec+"! But duration is "+DURATION;
					ExceptionPitcher.throwException(msg);
					mWGPlayerListener.onEndOfContent();
				}
				ret=true;
			}else{
				mWGPlayer2.pause("MainAudioPlayer: seek()");
			}
		}catch (Exception e) {
			e.printStackTrace();
			mWGPlayerListener.statusReport(e.getMessage());
			stop(id,password);
			ret=true;
		}
		return ret;
	}

	/**
	 * A seek into file 0 reopens the stored URL from the start instead of seeking, unless a cancel
	 * is pending, in which case the flag is cleared and end of content reported; returns true when
	 * this path was taken.
	 */
	private boolean isSeek2File0(int fileIdx){
		boolean ret=true;
		if(fileIdx<=0){
			try{
				mWGPlayer2.stop("MainAudioPlayer.seek()");
				lock.unlock(superOwnerId, id, "SeekPerformer.isSeek2File0()");
				if(isBreakAll){
					isBreakAll=false;
					if(mWGPlayerListener!=null){
						mWGPlayerListener.onEndOfContent();
					}
				}else{
					open(urlForDealWithServiceProblem);
				}
			}catch (Exception e) {
				e.printStackTrace();
				mWGPlayerListener.onError(e.getMessage());
				stop(id,password);
			}
			return ret;
		}else{
			ret=false;
		}
		return ret;
	}

	private int getTarFileIndex(int targetPositionWithSec){
		return targetPositionWithSec/10;
	}
}

/**
 * Consumes a pending cancel: stops the downloader, sets STOPPED, clears the flag and
 * force-unlocks, returning true only on the call that found the flag set.
 */
private boolean isBreakAll(){
	boolean ret=false;
	if(isBreakAll){
		if(downloader!=null) downloader.stop("MainAudioPlayer.isBreakAll()");
		StateManager.getInstance().set(State.STOPPED, "MainAudioPlayer.isBreakAll()");
		isBreakAll=false;
		lock.unlockForcibly("isBreakAll()");
		ret=true;
	}
	return ret;
}

} // end of class
