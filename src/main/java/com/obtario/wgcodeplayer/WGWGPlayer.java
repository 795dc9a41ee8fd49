/*
 * Adapts a WalkPlayer to the WGCodePlayer interface and turns its callbacks and state codes into
 * WGCodePlayerListener events. Callers set the player type and display surface, then call init,
 * which builds the WalkPlayer for that mode. open only stores the URL, and start hands it, with
 * the index URL, to WalkPlayer.Open. Start, seek, pause and resume each set a pending flag, which
 * mWGplayerListener clears when the matching state transition arrives, reporting the command as
 * complete. close resets this wrapper's URLs, flags and cached video size, while release detaches
 * the listener and destroys the player.
 */
package com.obtario.wgcodeplayer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.obtario.player.WalkPlayer;
import com.obtario.player.audioplayer.AudioPlayerListener;
import com.obtario.player.audioplayer.download.DownloadListener;
import com.obtario.player.audioplayer.state.State;
import com.obtario.player.status.WGPlayerState;
import com.obtario.player.status.WGplayerListener;

public class WGWGPlayer extends WGCodePlayer
{

	private WalkPlayer player;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Mode used by init to choose the WalkPlayer; a value matching none of the WalkPlayer mode
	 * constants makes init create no player.
	 */
	private int iSelectPlayer = 0; 
	/**
	 * Pending-command flags, together with bStarting: each is set when its command is issued,
	 * cleared by onPlayerStateChange once the completing transition is seen, and all are reset by
	 * close.
	 */
	private boolean bSeeking;
	private boolean bResuming;
	private boolean bPausing;
	private String mStrUrl;
	private Handler mHandler;
	private Context mContext;
	/**
	 * Index URL passed alongside mStrUrl to every Open call; it is empty until setIdxUrl is
	 * called, and close empties it again.
	 */
	private String mIdxUrl = "";
	private boolean bStarting;
	/**
	 * Last size reported through onVideoSizeChange; it is zero after construction and after close,
	 * so the next nonzero size is always reported again.
	 */
	private int iVideoHeight, iVideoWidth;

	public WGWGPlayer(Context mContext, Handler mHandler)
	{
		super();
		// Listener callbacks, apart from state changes, are posted to this handler, so they run on
		// its looper thread rather than the player's.
		this.mHandler = mHandler;
		this.mContext = mContext;
	}

	/**
	 * set First Step 
	 * 設定播放器型態
	 * 必須先執行一次
	 * @param iType 
	 */
	public void setPlayerType(int iType)
	{
		iSelectPlayer = iType;
	}
	
	public void setIdxUrl(String idx)
	{
		// Takes effect only on the next start, since it is read only when Open is called.
		mIdxUrl = idx;
	}
	
	/**
	 * 暫停
	 */
	public void doPause()
	{
		// Calls the WalkPlayer lifecycle hook without setting bPausing, so no CMD_PAUSE completion
		// is tied to it; before init it does nothing.
		if( player!= null )
			player.onPause();
	}

	/**
	 * 繼續播放 
	 */
	public void doResume()
	{
		if( player!= null )
			player.onResume();
	}

	/**
	 * get bitrate
	 */
	public String getBitRate()
	{
		// Null before init, when no player exists.
		return player!=null ? player.getBitRate(): null;
	}
	
	public boolean isHardwareDecoding()
	{
		// Checks the player's own m_iMode rather than iSelectPlayer.
		if(player.m_iMode == WalkPlayer.HARD_DECODE_MODE)
			return true;

		return false;
	}
	
	/**
	 * get key frame use seek time
	 * @param iSec
	 * @return
	 */
	public byte[] getKeyFrame(int iSec)
	{
		// Returns the player's frame bytes for that second, or null before init.
		return player!=null ? player.getKeyFrame(iSec): null;
	}


	/**
	 * Relays WalkPlayer events; every callback except onPlayerStateChange is reposted through
	 * mHandler, while state changes call the listener directly on the reporting thread.
	 */
	private WGplayerListener mWGplayerListener = new WGplayerListener()
	{
	
		@Override
		public void onTime(final int sec)
		{
			// Example: the first tick at 1280x720 after 0x0 posts onVideoSizeChange(1280, 720);
			// later ticks at the same size post nothing, and a zero in either dimension is
			// ignored.
			if((getVideoHeight() != 0 && getVideoWidth() != 0) && (iVideoHeight != getVideoHeight() || iVideoWidth != getVideoWidth() ))
			{
				iVideoHeight = getVideoHeight();
				iVideoWidth = getVideoWidth();
				if ( listener != null ) 
					mHandler.post( new Runnable() { public void run() {
						listener.onVideoSizeChange(iVideoWidth,iVideoHeight);
					}});		
			}				
			
			// Posted on every tick after any size event; the handler queue is ordered, so a new
			// size reaches the listener before the time that revealed it.
			if ( listener != null ) 
			mHandler.post( new Runnable() { public void run() {
				listener.onTime(sec);
			}});		
			
		
		}
	
		@Override
		public void statusReport(final String statusMessage)
		{
			if ( listener != null ) 
				mHandler.post( new Runnable() { public void run() {
					// The single status text fills both listener arguments.
					listener.onStatusReport(statusMessage,statusMessage);
				}});
			
		}
	
		@Override
		public void onPlayerStateChange(int preStateValue,
				int newStateValue)
		{
			// Outside audio mode the player reports WGPlayerState codes, and each completion fires only
			// while its pending flag is set, then clears it, so one request gives at most one
			// callback.
			if( player.m_iMode != WalkPlayer.AUDIO_MODE )
			{
				if( player.m_iMode == WalkPlayer.HARD_DECODE_MODE )
				{	
					// In hard-decode mode a prior INIT state also counts as a finished start; other
					// modes accept only CLOSED, PAUSE or PLAY before PLAY.
					if( (preStateValue == WGPlayerState.WGPLAYER_STATE_CLOSED || preStateValue == WGPlayerState.WGPLAYER_STATE_PAUSE
							|| preStateValue == WGPlayerState.WGPLAYER_STATE_PLAY || preStateValue == WGPlayerState.WGPLAYER_STATE_INIT ) && 
						newStateValue == WGPlayerState.WGPLAYER_STATE_PLAY && bStarting && listener != null )
					{
						bStarting = false;
						listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_START); // onOpenSuccess
					}
				}
				else
				{	
					if( (preStateValue == WGPlayerState.WGPLAYER_STATE_CLOSED || preStateValue == WGPlayerState.WGPLAYER_STATE_PAUSE
							|| preStateValue == WGPlayerState.WGPLAYER_STATE_PLAY ) && 
						newStateValue == WGPlayerState.WGPLAYER_STATE_PLAY && bStarting && listener != null )
					{
						bStarting = false;
						listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_START); // onOpenSuccess
					}
				}
	
				// A seek completes on a PLAY or PAUSE to PLAY transition and also clears bPausing,
				// so a pause still pending at that moment is never reported.
				if((preStateValue == WGPlayerState.WGPLAYER_STATE_PLAY || preStateValue == WGPlayerState.WGPLAYER_STATE_PAUSE)
						&& newStateValue == WGPlayerState.WGPLAYER_STATE_PLAY && bSeeking && listener != null )
				{
					bSeeking = false;
					bPausing = false;
					listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_SEEK); // onSeekSuccess
				}
	
				// Resume counts as done only on the PAUSE to PLAY transition, and pause below only
				// on PLAY to PAUSE.
				if(preStateValue == WGPlayerState.WGPLAYER_STATE_PAUSE && newStateValue == WGPlayerState.WGPLAYER_STATE_PLAY
						&& bResuming && listener != null )
				{
					bResuming = false;
					listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_RESUME); // onResumeSuccess
				}
				if(preStateValue == WGPlayerState.WGPLAYER_STATE_PLAY && newStateValue == WGPlayerState.WGPLAYER_STATE_PAUSE
						&& bPausing && listener != null )
				{
					bPausing = false;
					listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_PAUSE); // onPauseSuccess
				}
			} // end of player.m_iMode != WalkPlayer.AUDIO_MODE

			// Audio mode ignores the pending flags and uses State values instead of WGPlayerState
			// codes: every PLAYING, PAUSED or STOPPED report fires its completion, even without a
			// request.
			if(player.m_iMode == WalkPlayer.AUDIO_MODE && listener != null)
			{
				if(newStateValue == State.PLAYING.value())
				{
					listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_START);
				}
				
				if(newStateValue == State.PAUSED.value())
				{
					listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_PAUSE);
				}
				
				if(newStateValue == State.STOPPED.value())
				{
					listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_STOP);
				}
			}
		}
	
		@Override
		public void onError(final String errorMessage)
		{
			if ( listener != null ) 
				mHandler.post( new Runnable() { public void run() {
					// The single error text fills both listener arguments.
					listener.onError(errorMessage,errorMessage);
				}});
			
		}
	
		@Override
		public void onEndOfContent()
		{
			if ( listener != null ) 
				mHandler.post( new Runnable() { public void run() {
					listener.onEndOfContent();
				}});
			
		}
	
		@Override
		public void onBufferingEnd()
		{
			if ( listener != null ) 
				mHandler.post( new Runnable() { public void run() {
					listener.onBufferingEnd();
				}});
			
		}
	
		@Override
		public void onBufferingBegin()
		{
			if ( listener != null ) 
				mHandler.post( new Runnable() { public void run() {
					listener.onBufferingBegin();
				}});
			
		}
	
		@Override
		public void onBuffering(final int percent)
		{
			if ( listener != null ) 
				mHandler.post( new Runnable() { public void run() {
					listener.onBuffering(percent);
				}});
	}
	};

	/**
	 * DownloadListener 的空實作
	 */
	private DownloadListener mDownloadListener = new DownloadListener()
	{

		@Override
		public void readyToDownload(int totalFileAmount, float duration)
		{
		}

		@Override
		public void downloading(int downloadFileIndex, int downloadProgress)
		{
		}

		@Override
		public void downloadSuccessfully(int downloadFileIndex)
		{
		}

		@Override
		public void startDownload(int downloadFileIndex)
		{
		}

		@Override
		public void stopDownload(int downloadFileIndex)
		{
		}

		@Override
		public void alreadyDownload(int downloadFileIndex)
		{
		}

		@Override
		public void downloadFailure(int downloadFileIndex)
		{
		}

		@Override
		public void connectedFailure(String exceptionMessage)
		{
		}
		
	};

	/**
	 * AudioPlayerListener 的空實作
	 */
	private AudioPlayerListener mAudioPlayerListener = new AudioPlayerListener()
	{

		@Override
		public void notifyOpenFileCostTime(double costSecond, String url)
		{
		}
		
	};

	@Override
	public boolean init()
	{
		// Each recognised mode builds the WalkPlayer with the current mSurfaceHolder, so
		// setDisplay must come before init; audio mode passes no surface. The method returns true
		// even when no mode matches.
		if (iSelectPlayer == WalkPlayer.HARD_DECODE_MODE)
		{
			player = new WalkPlayer(WalkPlayer.HARD_DECODE_MODE, mContext,
					mSurfaceHolder);
			player.setLinstener(mWGplayerListener);
		}
		else if (iSelectPlayer == WalkPlayer.SOFT_DECODE_MODE)
		{
			player = new WalkPlayer(WalkPlayer.SOFT_DECODE_MODE, mContext,
					mSurfaceHolder);
			player.setLinstener(mWGplayerListener);
		}
		else if (iSelectPlayer == WalkPlayer.AUTO_DETECT_MODE)
		{
			player = new WalkPlayer(WalkPlayer.AUTO_DETECT_MODE, mContext,
					mSurfaceHolder);
			player.setLinstener(mWGplayerListener);
		}
		else if (iSelectPlayer == WalkPlayer.AUDIO_MODE)
		{
			player = new WalkPlayer(WalkPlayer.AUDIO_MODE, mContext, null);
			player.setLinstener(mWGplayerListener);
		}
		else if (iSelectPlayer == WalkPlayer.SMOOTH_STREAMING_MODE)
		{
			player = new WalkPlayer(WalkPlayer.SMOOTH_STREAMING_MODE, mContext,
					mSurfaceHolder);
			player.setLinstener(mWGplayerListener);
		}
		return true;
	}

	@Override
	public int getDuration()
	{
		// Non-audio modes divide by 1000 with integer truncation, so 90500 gives 90; audio mode
		// returns the player's value unchanged. The branch uses iSelectPlayer, not m_iMode.
		if(iSelectPlayer==WalkPlayer.AUDIO_MODE)
		{
			return player.getDuration();
		}
		else
		{
			return  player.getDuration()/1000;
		}
	}

	@Override
	public int getCurrentTime()
	{
		if(iSelectPlayer==WalkPlayer.AUDIO_MODE)
		{
			return player.getCurrentTime();
		}
		else
		{
			return  player.getCurrentTime()/1000;
		}
	}

	@Override
	public int getPreBufferTime()
	{
		// Audio mode returns the full duration as reported; other modes return the current
		// position divided by 1000, the same value getCurrentTime gives.
		if(iSelectPlayer==WalkPlayer.AUDIO_MODE)
		{
			return player.getDuration();
		}
		else
		{
			return  player.getCurrentTime()/1000;
		}
	}

	@Override
	public String getVersion()
	{
		// The suffix marks the decode mode; any other m_iMode value yields an empty string instead
		// of the player version.
		if( player.m_iMode == WalkPlayer.HARD_DECODE_MODE )
		return player.getVersion()+"/ObtarioWGPlayer(HD)";
		else if( player.m_iMode == WalkPlayer.SOFT_DECODE_MODE )
		return player.getVersion()+"/ObtarioWGPlayer(SD)";
		else if( player.m_iMode == WalkPlayer.AUDIO_MODE )
		return player.getVersion()+"/ObtarioWGPlayer(AUDIO)";
		else
		return "";
	}

	@Override
	public void setUserAgent(String strUserAgent)
	{
		player.setUserAgent(strUserAgent);
	}

	@Override
	public void setDisplay(SurfaceHolder surfaceHolder)
	{
		// Only stored here; a player picks it up when init next builds one.
		mSurfaceHolder = surfaceHolder;
	}

	@Override
	public WGCODEPLAYER_STATE getState()
	{
		WGCODEPLAYER_STATE rst = null;
		// Several raw codes share one state: 0 and 3 map to STOP, 1, 4 and 6 to PLAY, 5 to PAUSE
		// and 2 to CLOSED; any other code leaves rst null.
		switch (player.getState())
		{
		case 0:
			rst = WGCODEPLAYER_STATE.STATE_STOP;
			break;
		case 1:
			rst = WGCODEPLAYER_STATE.STATE_PLAY;
			break;
		case 2:
			rst = WGCODEPLAYER_STATE.STATE_CLOSED;
			break;
		case 3:
			rst = WGCODEPLAYER_STATE.STATE_STOP;
			break;
		case 4:
			rst = WGCODEPLAYER_STATE.STATE_PLAY;
			break;
		case 5:
			rst = WGCODEPLAYER_STATE.STATE_PAUSE;
			break;
		case 6:
			rst = WGCODEPLAYER_STATE.STATE_PLAY;
			break;
		}
		return rst;
	}

	@Override
	public void open(String strUrl)
	{
		// No loading happens here; CMD_OPEN is reported synchronously on the caller's thread, and
		// the URL is opened only when start runs.
		mStrUrl = strUrl;
		if (listener != null)
			listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_OPEN);
	}

	@Override
	public void start(int iSec)
	{
		// If the player is busy or no URL is open, the call is ignored and bStarting is left as it
		// was, so no CMD_START follows.
		if (player.isBusy() == false && mStrUrl!= null)
		{
			bStarting = true;
			// A positive offset opens at that second; zero or a negative value opens from the
			// beginning, and in audio mode it first stops the current playback.
			if (iSec > 0)
			{
				Log.v("aaa","open :"+iSec);
				player.Open(mStrUrl, mIdxUrl,iSec);
			}
			else
			{
				if( player.m_iMode == WalkPlayer.AUDIO_MODE )
					player.stop();
				
				player.Open(mStrUrl, mIdxUrl);
			}
		}
	}

	@Override
	public void start()
	{
		// Same as start with zero, except audio mode is not stopped before Open.
		if (player.isBusy() == false && mStrUrl!= null )
		{
			bStarting = true;
			player.Open(mStrUrl, mIdxUrl);
		}
	}

	@Override
	public void stop()
	{
		// CMD_STOP is reported right after player.stop, not when a state transition arrives.
		player.stop();
		if (listener != null)
			listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_STOP);	
	}

	@Override
	public void pause()
	{
		// The flag is set before the call, so a transition reported while player.pause runs still
		// finds it pending.
		bPausing = true;
		player.pause();
	}

	@Override
	public void resume()
	{
		bResuming = true;
		player.resume();
	}

	@Override
	public void close()
	{
		// Resets only this wrapper's state; the WalkPlayer is neither stopped nor destroyed, and
		// start does nothing until open supplies a new URL.
		mStrUrl = null;
		mIdxUrl = "";
		bPausing = bStarting = bResuming = bSeeking = false;
		iVideoHeight = iVideoWidth = 0;
	}

	@Override
	public void seek(int iSec)
	{
		// Completion is reported once onPlayerStateChange sees the next transition into PLAY from
		// PLAY or PAUSE.
		bSeeking = true;
		player.Seek(iSec);
	}

	@Override
	public void release()
	{
		if (player != null)
		{
			// Detaching the listener before onDestroy means callbacks raised during teardown no
			// longer reach mWGplayerListener.
			player.setLinstener((WGplayerListener) null);
			player.onDestroy();
		}
	}

	@Override
	public int getVideoWidth()
	{
		// Zero before init, which keeps onTime from reporting a size change.
		return player != null ? player.getVideoWidth() : 0;
	}

	@Override
	public int getVideoHeight()
	{
		return player != null ? player.getVideoHeight() : 0;
	}
}
