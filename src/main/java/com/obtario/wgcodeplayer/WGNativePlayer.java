/*
 * Adapts Android's MediaPlayer to the WGCodePlayer contract. Player callbacks are forwarded to the
 * listener by posting to the Handler given to the constructor, so listener methods run on that
 * Handler's thread. A daemon timer polls every 500 ms and caches the position and duration in
 * seconds. It reports each one-second advance through onTime, moves the state to STATE_PLAY and
 * raises onBufferingBegin after three stalled ticks. Command methods call MediaPlayer directly and
 * report completion synchronously; start follows CMD_OPEN from open, and release ends use of the
 * instance.
 */
package com.obtario.wgcodeplayer;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;

import com.obtario.wgcodeplayer.WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD;

import java.util.Timer;
import java.util.TimerTask;

public class WGNativePlayer extends WGCodePlayer {
	
	//*************************************************************************************
	// Variables
	//*************************************************************************************		
	private MediaPlayer mediaPlayer;
	private Timer timer;
	private int iVideoWidth;
	private int iVideoHeight;
	private int mCurrentTime;
	private int mDuration;
	/**
	 * Whole-second position seen at the previous timer tick. While it is 0, the info listener does
	 * not turn buffering codes into buffering callbacks.
	 */
	private int iTimeRecord = 0;
	private int iStartSeek = -1;
	private SurfaceHolder mSurfaceHolder;
	private Handler mHandler;
	private WGCODEPLAYER_STATE nowState;
	/**
	 * Counts consecutive ticks without a one-second advance while playing. Reaching 3, about 1.5 s
	 * at the 500 ms period, triggers onBufferingBegin.
	 */
	private int blockTime = 0;
	private boolean isSeeking = false;
	private boolean bStartSeek = false;
	private boolean isError = false;
	/**
	 * Set once the timer has reported buffering, so that report is not repeated. Only open and
	 * close clear it.
	 */
	private boolean isBuffer = false;
	/**
	 * Keeps the timer's stall detection off while paused; seek and resume clear it.
	 */
	private boolean isPause = false;
	
	//*************************************************************************************
	// Listener
	//*************************************************************************************	
	private OnBufferingUpdateListener mBufferUpdateListener = new OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	};
	
	private OnCompletionListener mCompleteListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// An error handled by mErrorListener sets isError, so a completion that follows it is
			// not reported as end of content.
			if (listener != null && isError == false) {
				mHandler.post(new Runnable(){
					public void run() {
						listener.onEndOfContent();
					}
				});
			}
		}
	};
	
	private OnErrorListener mErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, final int what, final int extra) {
			// isError is set before posting so that mCompleteListener sees it. Returning true
			// marks the error as handled, which keeps MediaPlayer from also calling the completion
			// listener.
			isError = true;
			if (listener != null) {
				mHandler.post(new Runnable(){
					public void run() {
						listener.onError(Integer.toString(what), Integer.toString(extra));
					}
				});
			}
			return true;
		}

	};
	
	private OnInfoListener mInfoListener = new OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
			if (listener != null) {
				mHandler.post(new Runnable(){
					public void run() {
						// Buffering codes become begin/end callbacks only after the timer has
						// recorded a nonzero position. Before that, and for every other code, the
						// raw what and extra go out as strings through onStatusReport.
						if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && iTimeRecord != 0) {
							listener.onBufferingBegin();
						}
						else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && iTimeRecord != 0) {
							listener.onBufferingEnd();
						}
						else {
							listener.onStatusReport(Integer.toString(what), Integer.toString(extra));
						}
					}
				});
			}
			return true;
		}
		
	};
	
	private OnPreparedListener mPreparedListener = new OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Preparation has finished, so the caller may now call start.
			if (listener != null) {
				mHandler.post(new Runnable(){
					public void run() {
						listener.onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD.CMD_OPEN);
					}
				});
			}
		}
	};
	
	private OnSeekCompleteListener mSeekListener = new OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
		}
	};
	
	private OnVideoSizeChangedListener mVideoSizeChangeListener = new OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
			// Sizes with a zero side are ignored and leave the cached size unchanged; MediaPlayer
			// reports these when there is no video or the size is not yet known.
			if (width != 0 && height != 0) {
				iVideoHeight = height;
				iVideoWidth = width;
				if (listener != null && mHandler != null) {
					mHandler.post(new Runnable(){
						public void run() {
							listener.onVideoSizeChange(iVideoWidth, iVideoHeight);
						}
					});
				}
			}
		}
	};
	
	//*************************************************************************************
	// Public Methods
	//*************************************************************************************		
	public WGNativePlayer(Handler handler) {
		mHandler = handler;
		mediaPlayer = new MediaPlayer();
		nowState = WGCODEPLAYER_STATE.STATE_CLOSED;
		
		//定时检测播放进度，进度停滞时上报缓冲
		timer = new Timer(true);
		// The first tick comes after 1000 ms, then one every 500 ms. Timer(true) runs on a daemon
		// thread.
		timer.schedule(new TimerTask() {
			@Override
			
			public void run() { 
				// Locks on the player instance so release cannot free the MediaPlayer in the
				// middle of a tick. After release, STATE_NONE makes later ticks return at once.
				synchronized (WGNativePlayer.this) {
				if (nowState == WGCODEPLAYER_STATE.STATE_NONE) {
					return;
				}
				final int mTime = getPlayerCurrentTime();
				mCurrentTime = getPlayerCurrentTime();
				mDuration = getPlayerDuration();
				
				// Only an exact one-second advance counts as progress. A record of 5 followed by 6
				// resets blockTime and sends onTime(6), while 5, 5, 5 on three ticks during
				// playback reaches blockTime 3. A seek jump also falls into the else branch.
				if (iTimeRecord != mTime && iTimeRecord+1 == mTime) {
					blockTime = 0;
					if (listener != null) {
						mHandler.post(new Runnable(){
							public void run() {
								listener.onTime(mTime);
							}
						});
					}
					// STATE_PLAY is set only here, so getState reports playing only once the
					// position has advanced.
					nowState = WGCODEPLAYER_STATE.STATE_PLAY;
				}
				else {
					if (isBuffer == false && isPause == false && mediaPlayer.isPlaying()) {
						blockTime ++;
						if (blockTime >= 3) {
							isBuffer = true;
							if (listener != null) {
								mHandler.post(new Runnable(){
									public void run() {
										listener.onBufferingBegin();
									}
								});
							}
							
							//该机型在接近结尾处停滞时视为播放结束
							if (Build.MODEL.equals("GT-P3100") && getDuration() > 0 && getCurrentTime() >= getDuration() - 3) {
								mHandler.post(new Runnable(){
									public void run() {
										listener.onEndOfContent();
									}
								});
							}
						}
					}
				}
				// Records the position read on this tick, since getCurrentTime returns the
				// mCurrentTime just assigned.
				iTimeRecord = getCurrentTime();
				}
			} 
			},1000,500);		
	}
	
	public int getPlayerDuration() {
		// MediaPlayer reports milliseconds, which are truncated here to seconds, so 125900 becomes
		// 125. When not playing, the last cached value is returned without querying the player.
		if (mediaPlayer.isPlaying()) {
			return (mediaPlayer.getDuration() / 1000);
		}
		return mDuration;
	}
	
	public int getPlayerCurrentTime() {
		if (mediaPlayer.isPlaying()) {
			return (mediaPlayer.getCurrentPosition() / 1000);
		}
		return mCurrentTime;
	}
	
	//*************************************************************************************
	// Implement Methods
	//*************************************************************************************
	@Override
	public boolean init() {
		mediaPlayer.setOnBufferingUpdateListener(mBufferUpdateListener);
		mediaPlayer.setOnCompletionListener(mCompleteListener);
		mediaPlayer.setOnErrorListener(mErrorListener);
		mediaPlayer.setOnInfoListener(mInfoListener);
		mediaPlayer.setOnPreparedListener(mPreparedListener);
		mediaPlayer.setOnSeekCompleteListener(mSeekListener);
		mediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangeListener);
		return true;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}
	
	@Override
	public int getCurrentTime() {
		return mCurrentTime;
	}

	@Override
	public int getPreBufferTime() {
		// Returns the same cached current position as getCurrentTime.
		return mCurrentTime;
	}
	
	@Override
	public String getVersion() {
		// Built from the device's manufacturer, model and OS release plus a fixed suffix.
		return Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE + "/ObtarioAndroidPlayer";
	}

	@Override
	public void setUserAgent(String strUserAgent) {
	}

	@Override
	public void setDisplay(SurfaceHolder surfaceHolder) {
		mSurfaceHolder = surfaceHolder;
		
		// The player is bound to the surface only when surfaceCreated fires for this holder.
		// Surface destruction and size changes are not acted on.
		mSurfaceHolder.addCallback(new Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mediaPlayer.setDisplay(mSurfaceHolder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
			
		});
	}

	@Override
	public WGCODEPLAYER_STATE getState() {
		
		return nowState;
	}

	@Override
	public void open(String strUrl) {
		// Clears all per-stream tracking so the timer and listeners start fresh for the new
		// source. The state stays STATE_CLOSED until the timer sees playback advance.
		iTimeRecord = 0;
		iStartSeek = -1;
		isSeeking = false;
		bStartSeek = false;
		isError = false;
		isBuffer = false;
		isPause = false;
		iVideoWidth = 0;
		iVideoHeight = 0;
		mCurrentTime = 0;
		mDuration = 0;
		blockTime = 0;
		nowState = WGCODEPLAYER_STATE.STATE_CLOSED;
		try {
			// reset returns the player to idle, which setDataSource needs. Preparing ends in
			// onPrepared as CMD_OPEN. A failure here goes out through the error listener.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(strUrl);
			mediaPlayer.prepareAsync();
		}
		catch (Exception e) {
			e.printStackTrace();
			// The listener then receives onError with the MEDIA_ERROR_UNKNOWN code as what and "0"
			// as extra.
			mErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void start(int iSec) {
		// CMD_START is reported directly on the calling thread before playback starts, unlike the
		// posted player callbacks.
		listener.onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD.CMD_START);
		mediaPlayer.start();
		// A positive offset in seconds becomes milliseconds, so 30 becomes 30000, and is reached
		// by pausing, seeking and starting again. Zero or a negative value starts from the current
		// position.
		if (iSec > 0) {
			iStartSeek = iSec * 1000;
			mediaPlayer.pause();
			mediaPlayer.seekTo(iStartSeek);
			mediaPlayer.start();
		}
	}

	@Override
	public void start() {
		listener.onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD.CMD_START);
		mediaPlayer.start();
	}

	@Override
	public void stop() {
		// After stop, MediaPlayer needs a new prepare before it can start again, which open
		// provides through reset.
		mediaPlayer.stop();
		listener.onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD.CMD_STOP);
		nowState = WGCODEPLAYER_STATE.STATE_STOP;
	}

	@Override
	public void pause() {
		mediaPlayer.pause();		
		listener.onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD.CMD_PAUSE);
		nowState = WGCODEPLAYER_STATE.STATE_PAUSE;
		isPause = true;
	}

	@Override
	public void resume() {
		mediaPlayer.start();
		listener.onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD.CMD_RESUME);
		isPause = false;
	}

	@Override
	public void close() {
		iTimeRecord = 0;
		iStartSeek = -1;
		isSeeking = false;
		bStartSeek = false;
		isError = false;
		isBuffer = false;
		isPause = false;
		iVideoWidth = 0;
		iVideoHeight = 0;
		mCurrentTime = 0;
		mDuration = 0;
		blockTime = 0;
		// MediaPlayer is stopped only if it is playing, and it is not reset here. The instance
		// stays usable for a later open, which resets it.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		nowState = WGCODEPLAYER_STATE.STATE_CLOSED;
	}

	@Override
	public void seek(int iSec) {
		// CMD_SEEK is reported before the seek is issued, and mSeekListener ignores seek
		// completion.
		listener.onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD.CMD_SEEK);
		isSeeking = true;
		isPause = false;
		mediaPlayer.seekTo(iSec * 1000);
		// A seek from pause also resumes playback and reports CMD_RESUME. nowState stays
		// STATE_PAUSE until the timer sees progress.
		if (nowState == WGCODEPLAYER_STATE.STATE_PAUSE) {
			mediaPlayer.start();
			listener.onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD.CMD_RESUME);
		}
	}
	
	@Override
	public void release() {
		// close runs first, outside the lock. Then, under the lock the timer task uses, the timer
		// is cancelled, callbacks are detached and the player is freed, and STATE_NONE makes any
		// pending tick return early.
		close();	
		synchronized (this) {
		timer.cancel();
		mediaPlayer.setOnCompletionListener(null);
		mediaPlayer.setOnErrorListener(null);
		mediaPlayer.setOnPreparedListener(null);
		mediaPlayer.setOnVideoSizeChangedListener(null);
		mediaPlayer.setOnBufferingUpdateListener(null);
		mediaPlayer.setOnSeekCompleteListener(null);
		mediaPlayer.setOnInfoListener(null);
		mediaPlayer.release();
		nowState = WGCODEPLAYER_STATE.STATE_NONE;
		}
	}

	@Override
	public int getVideoWidth() {
		return iVideoWidth;
	}

	@Override
	public int getVideoHeight() {
		return iVideoHeight;
	}
}
