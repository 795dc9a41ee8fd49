/*
 * Wraps a PlayReady media player so a caller can open a protected stream, control playback and
 * receive state, time, buffering and error events through one WGplayerListener. Open records an
 * optional thumbnail index URL and start time, then playerOpen builds or resets the player, sets
 * the data source and prepares asynchronously; onPrepared starts playback and performs any pending
 * seek. A handler runnable polls the position every 500 ms and turns progress into time,
 * buffering-end and end-of-content events, while a background thread fetches the index through
 * IndexReader. player_state is shared by all callbacks and changes only inside setState.
 */
package com.obtario.player.players;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.microsoft.playready.IPlayReadyFactory;
import com.microsoft.playready.MediaPlayer;
import com.microsoft.playready.PRMediaPlayer;
import com.microsoft.playready.PlayReadySuperFactory;
import com.microsoft.playready.networkdevice.PRNDSuperFactory;
import com.obtario.player.MS_DRMPlayer.CustomLicenseAcquisitionPlugin;
import com.obtario.player.StorageIO.StorageIO;
import com.obtario.player.status.WGPlayerState;
import com.obtario.player.status.WGplayerListener;
import com.obtario.thumbnail.IndexReader;

import java.net.MalformedURLException;

public class SmoothStreamPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback 
{

	// =====================================================================
	// Variables
	// =====================================================================	
	private static final String TAG = "SmoothStreamPlayer";
	/**
	 * Null until the first playerOpen calls init, and null again after onDestroy; nearly every
	 * public method checks it first.
	 */
	private PRMediaPlayer prMp;
	
	private final int SMOOTHSTREAMING_BUFFERING_BEGIN 		= 701;
	private final int SMOOTHSTREAMING_BUFFERING_END 		= 702;
	/**
	 * These three codes are compared with the extra argument in onError; they are the only extras
	 * that produce a listener error message.
	 */
	private final int SMOOTHSTREAMING_ERROR_LICENSE_FAILED_I  = -2147172333;
	private final int SMOOTHSTREAMING_ERROR_LICENSE_FAILED_II  = -2147172343;
	private final int SMOOTHSTREAMING_FILE_ERROR  = -2147483647 -1;
	
	private final String fileTypeOfThumbnail = "idx";
		
	private final String  licenseServerUri  		= "http://license.example/playready/rightsmanager.asmx"; 
	
	private boolean isOnPause = false;
	/**
	 * Updated only when a listener is set, since setState does nothing without one.
	 */
	private int	player_state = WGPlayerState.WGPLAYER_STATE_CLOSED;
	
	private Thread download_thread;
		
	/**
	 * Start position in seconds requested by Open; onPrepared seeks to it and sets it to -1 so the
	 * seek happens once per open.
	 */
	private int videoStartTime 			= 0;
	private int startTimeOfVideoThumbnail = 0;
	/**
	 * Position from the previous poll; when the new position equals it, the poll sends no events.
	 */
	private int tmpCurrentTime 			= 0;
	private int measureBufferingCounter = 0;
	/**
	 * Last polled position in ms; getCurrentTime returns it while seeking or without a player, and
	 * onInfo ignores events while it is 0.
	 */
	private int videoCurrentTime 		= 0;
	private int duration 				= 0;
	
	private String storagePath = "";
	private String usingUrl = "";
	private String macAddress  = "";
	
	private Context mCtx;
	private Handler	playerTimeHandler = new Handler();
	
	private WGplayerListener mWGListener = null;
	private String mUrlOfThumbnil = "";
	private IndexReader idxReader = null;
	private boolean	mPlayerPrepared =false;
	private SurfaceHolder mSurfaceHolder;
	
	// Polls the playback position every 500 ms and reports time, buffering end and end of content
	private Runnable playerRunnable = new Runnable()
	{
		public void run() 
		{
			 // The runnable reposts itself only inside this branch, so it keeps running only while
			 // a player exists.
			 if (prMp != null)
			 { 
			   int resultCurrentTime = getCurrentTime();
			   videoCurrentTime = getCurrentTime();
			   // Positions are in ms and the listener gets whole seconds: a move from 12000 to
			   // 12500 with duration 60000 reports onTime(12).
			   if(tmpCurrentTime != resultCurrentTime)
			   {
			     measureBufferingCounter = 0;    
			     if(mWGListener != null)
			     {
			      // Once the position reaches duration, for example 60000 of 60000, the listener
			      // gets onTime(60) then onEndOfContent.
			      if(resultCurrentTime<duration)
			      {
			       if(player_state == WGPlayerState.WGPLAYER_STATE_BUFFERING)
			       { 
			        setState(WGPlayerState.WGPLAYER_STATE_PLAY);
			        mWGListener.onBufferingEnd(); 
			       }
			       mWGListener.onTime(resultCurrentTime/1000);
			      }
			      else if(resultCurrentTime>=duration)
			      {
			        mWGListener.onTime(duration/1000);
			        mWGListener.onEndOfContent();
			      }
			     }
			   }
			   tmpCurrentTime = getCurrentTime();
			   playerTimeHandler.postDelayed(playerRunnable, 500);
			 } 
			}
		  };

	/**
	 * Does not create the player; it keeps the holder, the app files directory for index
	 * downloads, and an MD5 of the MAC address used in license custom data.
	 */
	public SmoothStreamPlayer (Context ctx, SurfaceHolder sh)
	{	
		mCtx = ctx;
		
		mSurfaceHolder = sh;
		
		storagePath = ctx.getFilesDir() + "";
		
		playerTimeHandler.postDelayed(playerRunnable, 100);

		macAddress  = StorageIO.getMD5EncryptedString(StorageIO.getMacAddress(ctx));
	}
	
	/**
	 * The display is attached here only while the surface is still being created; otherwise the
	 * callback added above attaches it in surfaceCreated.
	 */
	private void init(Context mCtx, SurfaceHolder mSurfaceHolder, String customData)
	{
				
		this.mSurfaceHolder = mSurfaceHolder;
		mSurfaceHolder.addCallback(this);
		
		IPlayReadyFactory factory = PlayReadySuperFactory.createFactory(mCtx);
		PRNDSuperFactory.createFactory(mCtx);
		
		prMp = factory.createPRMediaPlayer();
		
		if(mSurfaceHolder.isCreating()) 
			prMp.setDisplay(mSurfaceHolder);
		
		//사용자 ID를 customData로 교환한다.
		CustomLicenseAcquisitionPlugin licaPlugin = new CustomLicenseAcquisitionPlugin();
		// If the override URI is malformed, the exception is printed and the plugin is still
		// attached without custom data.
		try {
			licaPlugin.setLicenseServerUriOverride(licenseServerUri);
			licaPlugin.setChallengeCustomData(customData);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		prMp.setLicenseAcquisitionPlugin(licaPlugin);		
	}
	
	/**
	 * customData reaches the player only when init runs on the first open; later opens keep the
	 * license plugin already attached.
	 */
	private void playerOpen(final String url)
	{
		String cData = "";
		Log.e("aaa", "01. url received");
		setState(WGPlayerState.WGPLAYER_STATE_INIT);
				
		cData = getCustomData(url);
		
		usingUrl = url;
	    // Player를 Stop 시키고 Reset 한다.
		if(prMp != null)
		{
			// Listeners are removed here and added again after prepareAsync below, so repeated
			// opens leave one registration of each.
			prMp.stop();
			prMp.removeOnPreparedListener(this);
			prMp.removeOnInfoListener(this);
			prMp.removeOnErrorListener(this);
			prMp.removeOnBufferingUpdateListener(this);
			prMp.removeOnCompletionListener(this);
			prMp.removeOnSeekCompleteListener(this);
			prMp.reset();
		}
		else
		{
			Log.e("aaa", "02. init player");
			init(mCtx, mSurfaceHolder, cData);			
		}
		
		// Drops index data from the previous content before the new stream loads.
		if(idxReader != null) idxReader.clear();
		Log.e("aaa", "03. player reset");
		try
		{
			Log.v("aaa", "02");
		    prMp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    setState(WGPlayerState.WGPLAYER_STATE_LOADING);
		    Log.e("aaa", "04. player initialized");
			Log.v("aaa", "03");
		    // If setDataSource or prepareAsync throws, the exception is only printed and the state
		    // stays at the value set by LOADING.
		    prMp.setDataSource(url);
		    prMp.prepareAsync();		    
		    Log.e("aaa", "05. prepare requested");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	    prMp.addOnPreparedListener(this);
	    prMp.addOnInfoListener(this);
	    prMp.addOnErrorListener(this);
	    prMp.addOnBufferingUpdateListener(this);
	    prMp.addOnCompletionListener(this);
	    prMp.addOnSeekCompleteListener(this);	    
	    
	    // Starts a download only when Open created an IndexReader for an http index URL.
	    downloadIdxFile();
	}
	
	/**
	 * Play
	 */
	public void resume()
	{
		if(prMp != null)
		{												
			Log.v("aaa", "04");
			prMp.start();
			Log.v("aaa", "05");
			setState(WGPlayerState.WGPLAYER_STATE_PLAY);
		}
	}
		
	/**
	 * Pause
	 */
	public void pause() 
	{
		if(prMp != null)
		{
			prMp.pause();
			setState(WGPlayerState.WGPLAYER_STATE_PAUSE);
		}
	}
	
	/**
	 * While true, getCurrentTime returns the cached videoCurrentTime instead of asking the player.
	 */
	private boolean isSeek = false;
		
	/**
	 * Seek
	 * to seek to, in seconds
	 */
	public void Seek(int to)
	{
		if(prMp != null)
		{												
			isSeek = true;
			
			if (player_state!=WGPlayerState.WGPLAYER_STATE_STOP)
			{
			  startTimeOfVideoThumbnail = to;
			  // Seconds become ms, so Seek(90) calls seekTo(90000); resume then restarts playback
			  // and sets PLAY.
			  prMp.seekTo((long)to*1000);
			  resume();
			  isSeek = false;
			}
			else
			{
			  // After stop the player has been reset, so the same stream and index are reopened
			  // with to as start time; onPrepared then seeks, and isSeek stays true until that
			  // Seek runs.
			  Open(usingUrl, mUrlOfThumbnil, to);
			}
		}
	}
	
	/**
	 * Stop
	 */
	public void stop()
	{
		if(prMp != null)
		{
			// The player is reset but kept, so a later Seek can reopen the stream through the
			// stopped branch.
			setState(WGPlayerState.WGPLAYER_STATE_STOP);
			// file delete 
			deleteIdxFile();
			prMp.reset();
		}
		
		if(idxReader != null)
		{
		  idxReader.stop();
		}
	}
	
	public void onResume()
	{
		Log.v("aaa", "aaaaaaaaaaaaaaaaaaaaaaaa");
		// Restarts only a pause made by onPause; pause() does not set isOnPause, so its pause is
		// not undone here.
		if (prMp != null && isOnPause)
		{
			isOnPause = false;
			prMp.start();
			setState(WGPlayerState.WGPLAYER_STATE_PLAY);
		}
		Log.v("aaa", "bbbbbbbbbbbbbbbbbbbbbbbb");
	}
	
	public void onPause()
	{
		Log.v("aaa", "ccccccccccccccccccccccccccc");
		if(prMp != null)
		{
			isOnPause = true;
			setState(WGPlayerState.WGPLAYER_STATE_PAUSE);
			prMp.pause();
		}			
		Log.v("aaa", "dddddddddddddddddddddddddd");
	}
	
	/**
	 * After this prMp is null, polling stops, getters return 0 or CLOSED, and a later Open builds
	 * a fresh player through init.
	 */
	public void onDestroy()
	{
		deleteIdxFile();
		// 썸네일 삭제 함수.
		
		if(idxReader != null)
		{
			idxReader.stop();
			idxReader = null;
		}
					
		if(prMp != null)
		{
			Log.v("aaa", "aaaaaaaaaaaaaaaaaaq");			
			prMp.removeOnPreparedListener(this);
			prMp.removeOnInfoListener(this);
			prMp.removeOnErrorListener(this);
			prMp.removeOnBufferingUpdateListener(this);
			prMp.removeOnCompletionListener(this);
			prMp.removeOnSeekCompleteListener(this);
			Log.v("aaa", "ppppppppppppppppppppppp");
			prMp = null;	
			Log.v("aaa", "ssssssssssssssssssss");
		}	
		setState(WGPlayerState.WGPLAYER_STATE_CLOSED);
	}

	
	/* =====================================================================
	 * Override Method 
	 * =====================================================================	
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)// Implements SurfaceHolder.Callback
	{
		// Keeps the player display in step with the surface; with no player yet, init attaches the
		// display instead.
		if(prMp != null)
		  prMp.setDisplay(holder);		
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)// Implements SurfaceHolder.Callback
	{

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)// Implements SurfaceHolder.Callback
	{		
		Log.v("aaa", "surfaceDestroyed");
		if(prMp != null)
		  prMp.setDisplay(null);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
	}
	
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) // Implements OnBufferingUpdateListener
	{	
		// 본 플레이어는 Buffering 값을 Handling 하지 않는다. onInfo() 에서 받아온 Buffering 시작 값과 End 값에 대해 반응한다.
	}


	@Override
	public void onCompletion(MediaPlayer mp)// Implements OnCompletionListener
	{		
		if(mWGListener != null)
		{
			setState(WGPlayerState.WGPLAYER_STATE_STOP);
			mWGListener.onEndOfContent();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) // Implements OnInfoListener
	{
		// Info events are ignored until a poll has recorded a non-zero position, so buffering
		// before playback begins is not reported.
		if(videoCurrentTime!=0)
		 if(mWGListener != null)
		 {
	        switch(what)
	        {

	            case SMOOTHSTREAMING_BUFFERING_BEGIN:	            	
		               mWGListener.onBufferingBegin();	
		               mWGListener.onBuffering(0);
	            	  	setState(WGPlayerState.WGPLAYER_STATE_BUFFERING);	            	  	
	                break;
	            case SMOOTHSTREAMING_BUFFERING_END:	            	
	            	    setState(WGPlayerState.WGPLAYER_STATE_PLAY);
	            		mWGListener.onBufferingEnd();	            		
	                  break;
	            default:
	            	mWGListener.statusReport("State code : " + Integer.toString(what) + " / State msg : " + Integer.toString(extra));
	                 break;
	        }
		 }

		return true;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) // Implements OnErrorListener
	{
		String errMessage = "PLAYBACK_ERROR: ";
		
		if(mWGListener != null)
		{
			// This what code returns at once, with no listener message and no log.
			if (what == -38)
				return true;
			
			// The error text holds what and the hex form of extra, such as "PLAYBACK_ERROR: 1,
			// <hex>, license failed"; other extras are only logged.
			switch (extra)
			{
				 case SMOOTHSTREAMING_ERROR_LICENSE_FAILED_I:
					 errMessage += (what + ", " + Integer.toHexString(extra) + ", license failed");
					 mWGListener.onError(errMessage);
					 break;
				 case SMOOTHSTREAMING_ERROR_LICENSE_FAILED_II:					 
					 errMessage += (what + ", " + Integer.toHexString(extra) + ", license failed");
					 mWGListener.onError(errMessage);
					 break;
				 case SMOOTHSTREAMING_FILE_ERROR:
					 errMessage += (what + ", " + Integer.toHexString(extra) + ", file error");
					 mWGListener.onError(errMessage);
					 break;
				 default:
					 break;
			}
		}
		Log.v("aaa", "error : "+ what + " / " + extra);
		 return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) // Implements OnPreparedListener
	{				
		Log.v("qqq", "===========<>");
		// Playback starts before duration is read; duration is in ms and stays 0 until this point.
		mp.start();
		setState(WGPlayerState.WGPLAYER_STATE_PLAY);
		
		// Skips the seek for the default 0 and for -1, which marks a start time already used.
		if(videoStartTime>0)
		{
			Seek(videoStartTime);
			videoStartTime = -1;
		}
				
		Log.v("qqq", "===========<>+++++++++++");
		duration = (int) mp.getDuration();		
	}
	
	/**
	 * Notifies the listener with the old and new state, then records the state as each case sets
	 * it; without a listener nothing changes and it returns false.
	 */
	@SuppressWarnings("unused")
	private boolean setState(int nowState)
	{
		boolean result = false;
		if(mWGListener != null)
		{
			switch (nowState)
			{
				case WGPlayerState.WGPLAYER_STATE_INIT :
					mWGListener.onPlayerStateChange(player_state,nowState);				
					player_state = WGPlayerState.WGPLAYER_STATE_INIT;
					break;
				case WGPlayerState.WGPLAYER_STATE_LOADING :
					mWGListener.onPlayerStateChange(player_state,nowState);				
					player_state = WGPlayerState.WGPLAYER_STATE_CLOSED;
					break;		
				case WGPlayerState.WGPLAYER_STATE_CLOSED :
					mWGListener.onPlayerStateChange(player_state,nowState);				
					player_state = WGPlayerState.WGPLAYER_STATE_CLOSED;
					break;		
				case WGPlayerState.WGPLAYER_STATE_STOP :
					mWGListener.onPlayerStateChange(player_state,nowState);				
					player_state = WGPlayerState.WGPLAYER_STATE_STOP;
					break;
				case WGPlayerState.WGPLAYER_STATE_PLAY :
					mWGListener.onPlayerStateChange(player_state,nowState);				
					player_state = WGPlayerState.WGPLAYER_STATE_PLAY;
					break;
				case WGPlayerState.WGPLAYER_STATE_PAUSE :
					mWGListener.onPlayerStateChange(player_state,nowState);				
					player_state = WGPlayerState.WGPLAYER_STATE_PAUSE;
					break;
				case WGPlayerState.WGPLAYER_STATE_BUFFERING:
					mWGListener.onPlayerStateChange(player_state,nowState);				
					player_state = WGPlayerState.WGPLAYER_STATE_BUFFERING;
					break;
				default:			
					break;
			}
			result = true;
		}
		
		return result;
	}
	
	/* =====================================================================================================================
	 * Get method
	 * =====================================================================================================================
	 */

	public int getDuration()
	{
		return (prMp != null ? duration : 0 );
	}
	
	public int getCurrentTime()
	{
		// A seek in progress takes priority over the player position; with no player the last
		// polled value is returned.
		return (prMp != null ? (isSeek == true ? videoCurrentTime : (int)prMp.getCurrentPosition()) : videoCurrentTime);
	}
	
	public int getVideoWidth()
	{
		return (prMp != null ? prMp.getVideoWidth() : 0);
	}
	
	public int getVideoHeight()
	{
		return (prMp != null ? prMp.getVideoHeight() : 0);
	}
	
	public void Open(String _url, String _idxurl)
	{
		// The index URL is used only if it contains "http" in any case; otherwise idxReader keeps
		// its previous value, and a null _idxurl throws NullPointerException.
		if(_idxurl.toLowerCase().indexOf("http") != -1)
		{
			idxReader = new IndexReader();
			mUrlOfThumbnil = _idxurl;
		}
		playerOpen(_url);
	}
	
	public void Open(String _url, String _idxurl, int time)
	{
		if(_idxurl.toLowerCase().indexOf("http") != -1)
		{
			idxReader = new IndexReader();
			mUrlOfThumbnil = _idxurl;
			startTimeOfVideoThumbnail = time;
		}
		// Set whether or not an index URL is given, so the stream still starts at time.
		videoStartTime = time;
		playerOpen(_url);
	}
	
	public byte[] getKeyFrame(int time)
	{
		// Returns null when no index URL was accepted by Open.
		return idxReader != null ? idxReader.getKeyFrame(time) : null;
	}
	
	public int getState() 
	{
		// With no player, the state is reported as closed whatever player_state holds.
		return (prMp != null ? player_state : WGPlayerState.WGPLAYER_STATE_CLOSED);		
	}
	
	/**
	 * Must be called before Open for state changes to be recorded, since setState needs a
	 * listener.
	 */
	public void setLinstener(WGplayerListener linstener)
	{
		this.mWGListener = linstener;
	}
	
	public void setUserAgent(String agent)
	{
		
	}
	
	/**
	 * Takes everything from 11 characters after "play_token", skipping "play_token=":
	 * "a?play_token=abc" gives "abc&mac=" plus the MAC hash; without a token the string "null" is
	 * returned.
	 */
	private String getCustomData(String _url)
	{
		String cData = "null";
		// play_token URL 파싱.
		if(_url.indexOf("play_token")!=-1)
		{
		  String pToken = _url.substring(_url.indexOf("play_token")+11);		
		  cData = pToken + "&mac=" +macAddress;
		}
		
		return cData;
	}
	
	private void downloadIdxFile()
	{
		if(idxReader != null)
		{
		  download_thread = new Thread(new Runnable()
			{
			  public void run()
			  {									  
				  while(true)
				  {
					  if(prMp == null && idxReader.index_is_ready ) break;
					  
					  if(mUrlOfThumbnil.indexOf("http://")!=-1)
						  if(idxReader.getConnectIdxServerCounter()<3 && (!idxReader.is_downloading_index))
						  {
	            	        idxReader.is_downloading_index=true;
	                        idxReader.start_download_index(mUrlOfThumbnil, storagePath, startTimeOfVideoThumbnail);
						  }
					  try 
					  {
						// 5초 대기
						Thread.sleep(5000);
					  } 
					  catch (InterruptedException e) 
					  {
						e.printStackTrace();
					  }
				  }
			  } 
		      });
		      download_thread.start();
	    }
	}
	
	// 썸네일 삭제 시키는 함수파미터로 path 안에 확장자명
	private void deleteIdxFile()
	{
		// Removes files with the idx extension that the index download saved in app storage.
		StorageIO.DeleteFileType(mCtx.getFilesDir(), StorageIO.getInternelStoragePath(), fileTypeOfThumbnail);
	}
}
