/*
 * Singleton that wraps one PlayReady MediaPlayer. It receives all of that player's callbacks and
 * forwards them as status codes to registered OnStateChangedListeners through a Handler. It also
 * reports numeric state pairs to a WGplayerListener. The expected order is: setMediaPlayer
 * attaches the player, surfaceCreated starts prepareAsync, onPrepared starts playback, and start,
 * pause and seekTo act only after preparation. destroy detaches the player and resets all state; a
 * player still preparing is parked and released later when its onPrepared arrives.
 */
package com.obtario.player.MS_DRMPlayer;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.microsoft.playready.MediaPlayer;
import com.obtario.player.status.WGplayerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 管理STB (mbd base) player需要的資料.
 */

public class VideoPlayerModel implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, 
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
		SurfaceHolder.Callback
{
	//static vars
	public static final int USER_DRAGGING_SEEK_BAR			= 11;
	public static final int UPDATE_SEEK_BAR_PROGRESS		= 12;
	public static final int SHOW_TRACK_SELECTION_PANEL		= 13;
	public static final int HIDE_TRACK_SELECTION_PANEL		= 14;
	public static final int PLAYBACK_FIRST_SAMPLE			= 15;
	public static final int PLAYBACK_BUFFERING				= 0;
    public static final int PLAYBACK_READY                  = 1;
	public static final int PLAYBACK_STARTED				= 2;
	public static final int PLAYBACK_PAUSED					= 3;
	public static final int PLAYBACK_STOPPED				= 4;
	public static final int PLAYBACK_SEEKING				= 5;
	public static final int PLAYBACK_SEEK_COMPLETED			= 6;
	public static final int PLAYBACK_COMPLETED				= 7;
	public static final int PLAYBACK_ERROR					= 8;
	public static final int SHOW_CONTROL_PANEL				= 9;
	public static final int HIDE_CONTROL_PANEL				= 10;
	
	private static final int sDefaultTimeoutMs				= 5000;

	//singleton
	private static VideoPlayerModel gInstance = null;
	private VideoPlayerModel() {};

	// vars   
	private Activity mActivity;
	private WGplayerListener mWGListener ;
	private PlayerState mPlayerState = new PlayerState();	//Player狀態
	private UiState mUiState = new UiState();				//介面狀態
	/**
	 * Holds players that were disposed while still preparing, so that onPrepared can release them
	 * once preparation finishes.
	 */
	private Set<MediaPlayer> mLongTimePlayerCache = new HashSet<MediaPlayer>();
	private MediaPlayer mMediaPlayer = null;
	private ArrayList<OnStateChangedListener> mOnStateChangedListeners = new ArrayList<OnStateChangedListener>();
	private EventHandler mEventHandler = new EventHandler(this);

     //Bitrate track and preferred values
	private ArrayList<MediaStreamInfo>	mVideoTrackList = new ArrayList<MediaStreamInfo>();
	private ArrayList<MediaStreamInfo>	mAudioTrackList = new ArrayList<MediaStreamInfo>();

	private Object mOnStateChangedListenerLockObj = new Object();
	/**
	 * Set to 1 after prepareAsync, 4 on start, 5 on pause and 3 on completion; getstate() returns
	 * it.
	 */
	private int player_state = 0;
	private boolean mIsMainPresentation;



	public interface OnStateChangedListener {
		public void OnStateChanged(int iStatus, int wParam, int lParam);
	}



	//singleton
	public static VideoPlayerModel getInstance() {
		// Created lazily on the first call, with creation guarded by the class lock.
		if (gInstance == null) {
			synchronized (VideoPlayerModel.class) {
				if (gInstance == null) {
					gInstance = new VideoPlayerModel();
				}
			}
		}
		Log.v("qqq", "[02]got instance");
		return gInstance;
    }
	
	public void destroy() {
		Log.v("qqq", "[model] destroy");
		//preparing 的 player不能立即停止
		if(mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
		// A preparing player cannot be released right away, so it is moved to the cache and
		// released by onPrepared.
		if (mPlayerState.mPlayerPreparing == true) {
			mLongTimePlayerCache.add(mMediaPlayer);
			mMediaPlayer = null;
		} else if(mMediaPlayer != null) {
			mMediaPlayer.release();	
			mMediaPlayer = null;			
		}	
		mVideoTrackList.clear();
		mAudioTrackList.clear();
		removeAllOnStateChangedListeners();
		// New state objects mean the next player counts as newly created, not prepared and
		// error-free.
		mPlayerState = new PlayerState();	//Player狀態
		mUiState = new UiState();
	}
	
	public void setActivity(Activity activity) {
		mActivity = activity;
	}
	
	@SuppressWarnings("deprecation")
	public synchronized void setMediaPlayer(MediaPlayer player, String sPath, boolean bMainPresentation)
	{	
		Log.v("qqq", "[model] setMediaPlayer");
		// 從舊的player移除外掛
		if (mMediaPlayer != null) {
			mMediaPlayer.removeOnPreparedListener(this);
			mMediaPlayer.removeOnInfoListener(this);
			mMediaPlayer.removeOnErrorListener(this);
			mMediaPlayer.removeOnBufferingUpdateListener(this);
			mMediaPlayer.removeOnCompletionListener(this);
			mMediaPlayer.removeOnSeekCompleteListener(this);
		}
		
		
		// 僅 Main player 要開一條資料流
		mIsMainPresentation = bMainPresentation;
		// Only the main presentation gets the music stream type and a data source with a fixed
		// sessionid header. Failures are printed and swallowed, and the listeners are still
		// attached afterwards.
		if (bMainPresentation) {
			try {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				Map<String, String> headers = new HashMap<String, String>();
		    	headers.put("sessionid", " 11223344112");

		    	Log.v("qqq", "setDataSource");
			  	player.setDataSource( sPath, headers );
			  	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		// 新的player裝上外掛
		player.addOnPreparedListener(this);
		player.addOnInfoListener(this);
		player.addOnErrorListener(this);
		player.addOnBufferingUpdateListener(this);
		player.addOnCompletionListener(this);
		player.addOnSeekCompleteListener(this);
		mMediaPlayer = player;
		
	}
	

	
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.v("qqq", "[model] onPrepared");
		// A player disposed while still preparing is released here
		if(mLongTimePlayerCache.contains(mp)) {
			mLongTimePlayerCache.remove(mp);
			mp.release();
			return;
		}
		mPlayerState.mPlayerPreparing = false;
		mPlayerState.mPlayerPrepared = true;
		Log.v("qqq", "[model] start");
		// Starts the player directly rather than through start(), so no PLAYBACK_STARTED
		// notification or WG state change is sent here.
		mp.start();
	}

	
	public void addOnStateChangedListener(OnStateChangedListener listener) {
		synchronized(mOnStateChangedListenerLockObj) {
			mOnStateChangedListeners.add(listener);
		}
	}
	
	public void removeOnStateChangedListener(OnStateChangedListener listener) {
		synchronized(mOnStateChangedListenerLockObj) {
			mOnStateChangedListeners.remove(listener);
		}
	}
	
	public void removeAllOnStateChangedListeners() {
		synchronized(mOnStateChangedListenerLockObj) {
			mOnStateChangedListeners.clear();
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.v("qqq", "[model] onCompletion");
		mPlayerState.mPlayerPrepared = false;
		player_state = 3;
		// setWGListener must have been called before completion, start or pause, because all three
		// use mWGListener without a null check. Completion reports the pair (4, 3).
		mWGListener.onPlayerStateChange(4, 3);
		notify(PLAYBACK_COMPLETED, -1, -1, true);	
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.v("qqq", "[model] onInfo : " + what + " extra : " + extra);
		switch (what) {
			// Info code 900 is treated as the first sample; other codes are only logged. Returning
			// false reports the event as unhandled.
			case 900:	// first sample info
				notify(PLAYBACK_FIRST_SAMPLE, -1, -1, true);
				break;

			default:
				break;
		}
		return false;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.v("qqq", "[model] onError");
		mPlayerState.mPlayerPreparing = false;
		mPlayerState.mPlayerPrepared = false;
		
		Log.d("VideoPlayerModel", "PLAYBACK_ERROR: " + what + ", " + Integer.toHexString(extra));
		
		// Only the first error notifies listeners; two errors produce one PLAYBACK_ERROR. The flag
		// is cleared only when destroy creates a new PlayerState.
		if (mPlayerState.mErrorOccurred == false) {
			mPlayerState.mErrorOccurred = true;
			notify(PLAYBACK_ERROR, what, extra, true);
		}

		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		notify(PLAYBACK_SEEK_COMPLETED, -1, -1, true);
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		notify(PLAYBACK_BUFFERING, percent, -1, true);
	}
	
	/**
	 * Needs a player attached through setMediaPlayer, since mMediaPlayer is used without a null
	 * check.
	 */
	public float getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}
	
	public float getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}
	
	public boolean canPause() {
		return true;
	}
	
	/**
	 * 可往回拉 Seek Bar 的 UI 
	 * @return true:可往回拉
	 */
	public synchronized boolean canSeekBackward() {
		// The duration is 0 until the player is prepared, so seeking stays disabled until
		// preparation finishes and a positive duration is known.
		return (mPlayerState.mPlayerPrepared==true && getDuration()>0);
	}

	/**
	 * 可往前拉 Seek Bar 的 UI
	 * @return true:可往前拉
	 */
	public synchronized boolean canSeekForward() {
		return (mPlayerState.mPlayerPrepared==true && getDuration()>0);
	}
	
	public synchronized boolean isPlaying() {
		return mMediaPlayer==null ? false : mMediaPlayer.isPlaying();
	}
	
	public synchronized long getCurrentPosition() {
		// Returns 0 until prepared, so an unprepared player is never queried.
		return (mPlayerState.mPlayerPrepared==false) ? 0 : mMediaPlayer.getCurrentPosition() ;
	}

	public synchronized long getDuration() {
		return (mPlayerState.mPlayerPrepared==false) ? 0 : mMediaPlayer.getDuration();
	}
	
	public synchronized void pause() {
		if (mPlayerState.mPlayerPrepared == true) {
			mMediaPlayer.pause();
			player_state = 5;
			mWGListener.onPlayerStateChange(4, 5);
			notify(PLAYBACK_PAUSED, -1, -1, true);
		}
	}
	
	public synchronized void seekTo(long i) {
		if (mPlayerState.mPlayerPrepared == true) {
			// PLAYBACK_SEEKING is queued before the seek starts. Its completion arrives later
			// through onSeekComplete.
			notify(PLAYBACK_SEEKING, -1, -1, true);
			mMediaPlayer.seekTo( i );
		}
	}
	
	public synchronized void start() {
		if (mPlayerState.mPlayerPrepared == true) {
			mMediaPlayer.start();
			player_state = 4;
			// Start reports the pair (1, 4) to the WG listener.
			mWGListener.onPlayerStateChange(1, 4);
			notify(PLAYBACK_STARTED, -1, -1, true);
		}
	}
	
	public void setMediaPlayerNewlyCreated(boolean status) {
		Log.v("qqq", "[model] setMediaPlayerNewlyCreated");
		mPlayerState.mPlayerNewlyCreated = status;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		Log.v("qqq", "[model] surfaceCreated");
		// Needs an attached player. Preparation starts only for a newly created player, so when
		// the surface is recreated the display is reattached without preparing again.
		mMediaPlayer.setDisplay(h);
		if (mPlayerState.mPlayerNewlyCreated == true) {
			mMediaPlayer.prepareAsync();
            player_state = 1;
			mPlayerState.mPlayerNewlyCreated = false;
			mPlayerState.mPlayerPreparing = true;
		}
	}
    

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		if(mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}
	
	
	
	/**
	 * When bUseEventHandler is false, listeners are called on the current thread without the lock.
	 * Every call shown passes true, so delivery goes through EventHandler, which is bound to the
	 * looper of the thread that first built the singleton.
	 */
	private void notify(int iStatus, int wParam, int lParam, boolean bUseEventHandler) {	
		if (bUseEventHandler == false) {
			for (OnStateChangedListener listener : mOnStateChangedListeners) {
				listener.OnStateChanged(iStatus, wParam, lParam);
			}
		} else
		{
			Message m = mEventHandler.obtainMessage(iStatus, wParam, lParam);
			mEventHandler.sendMessage(m);
		}
	}
	
	public ArrayList<MediaStreamInfo> getVideoTrackList() {
		return mVideoTrackList;
	}
	
	public ArrayList<MediaStreamInfo> getAudioTrackList() {
		return mAudioTrackList ;
	}
	
	public void setWGListener(WGplayerListener listener){
		mWGListener = listener;
	}
	
	private void setState(int nowState){
		
		switch(nowState){
		
		case 0:
			mWGListener.onPlayerStateChange(player_state, nowState);
			break;
		case 1:
			mWGListener.onPlayerStateChange(player_state, nowState);
			break;
		case 2:
			mWGListener.onPlayerStateChange(player_state, nowState);
			break;
		case 3:
			mWGListener.onPlayerStateChange(player_state, nowState);
			break;
		case 4:
			mWGListener.onPlayerStateChange(player_state, nowState);
			break;
		case 5:
			mWGListener.onPlayerStateChange(player_state, nowState);
			break;
		case 6:
			mWGListener.onPlayerStateChange(player_state, nowState);
			break;
		}
		
	}
	
    public int getstate(){
        return player_state;
    }

	
	static private class EventHandler extends Handler 
	{
		/**
		 * A weak reference, so pending messages do not keep the model alive.
		 */
		private WeakReference<VideoPlayerModel> weakRef;
		
		EventHandler(VideoPlayerModel outter) {
			weakRef = new WeakReference<VideoPlayerModel>(outter);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			VideoPlayerModel mOutterClassThis = weakRef.get();
			if (mOutterClassThis != null) {
				// forward to registered listeners
				ArrayList<OnStateChangedListener> listeners;
				synchronized (mOutterClassThis.mOnStateChangedListenerLockObj) {
					// The list is copied under the lock, so listeners can add or remove themselves
					// while being called without breaking the loop.
					listeners = new ArrayList<OnStateChangedListener>(mOutterClassThis.mOnStateChangedListeners);
				}
				for (OnStateChangedListener listener : listeners) {
					listener.OnStateChanged(msg.what, msg.arg1, msg.arg2);
				}
				 
				// update own UI state
				switch (msg.what) {
	
                    // A finished seek triggers an immediate seek-bar update.
                    case PLAYBACK_SEEK_COMPLETED:
						sendEmptyMessage(UPDATE_SEEK_BAR_PROGRESS);
					    break;
					    
					case SHOW_CONTROL_PANEL:
						mOutterClassThis.mUiState.mControlIsShowing = true;
						break;
		
					case HIDE_CONTROL_PANEL:
						mOutterClassThis.mUiState.mControlIsShowing = false;
						mOutterClassThis.mUiState.mTrackSelectionPanelIsShowing = false;
						break;
						
					// Reschedules itself for the next whole second of playback while the control
					// panel is showing. For example, at position 2350 ms the delay is 1000 - 350 =
					// 650 ms. The loop stops once HIDE_CONTROL_PANEL clears the flag.
					case UPDATE_SEEK_BAR_PROGRESS:
						if (mOutterClassThis.mUiState.mControlIsShowing == true){
							Message msg2 = obtainMessage(UPDATE_SEEK_BAR_PROGRESS);
							sendMessageDelayed(msg2, 1000 - (mOutterClassThis.getCurrentPosition() % 1000));
						}
						break;
				}
			}
		}
	}
	
	
	/**
	 * mPlayerNewlyCreated stays true until surfaceCreated starts preparation. mPlayerPreparing
	 * runs from prepareAsync until onPrepared or onError. mPlayerPrepared runs from onPrepared
	 * until completion or an error.
	 */
	private class PlayerState {
		public boolean mPlayerNewlyCreated 			= true;
		public boolean mPlayerPrepared				= false;
		public boolean mPlayerPreparing 			= false;
		public boolean mErrorOccurred 				= false;
		
		public int mVideoTrackSelectionNew			= -1;
		public int mAudioTrackSelectionNew			= -1;
		public int mVideoTrackSelectionCurr			= -1;
		public int mAudioTrackSelectionCurr			= -1;
	} 
	
	/**
	 * UI相關的狀態
	 */
	private class UiState {
		
		/**
		 * Decides whether UPDATE_SEEK_BAR_PROGRESS keeps rescheduling itself.
		 */
		public boolean mControlIsShowing 			= false;
		public boolean mTrackSelectionPanelIsShowing = false;
	}  	


	public boolean isMainPresentation() {
		return mIsMainPresentation;
	}
}
