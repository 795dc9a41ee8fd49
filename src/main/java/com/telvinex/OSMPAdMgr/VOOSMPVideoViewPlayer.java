/*
 * Plays a video ad from a URL inside the host's view container, using a MediaPlayer that draws
 * onto a SurfaceView centered in a black RelativeLayout. load first sends an HTTP HEAD request to
 * the URL on a background AsyncTask, and only if that check passes does it build the views and
 * player and prepare the media asynchronously. Playback controls are posted to the UI thread
 * through the context, which must be an Activity. start waits for the surface callback before
 * calling MediaPlayer.start. While playing, a Timer sends the position to the app interface every
 * 200 ms, and load, duration, end and error events also go to that interface, errors as numeric
 * codes.
 */
package com.telvinex.OSMPAdMgr;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

class VOOSMPVideoViewPlayer extends VOOSMPAdViewPlayer implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback
{
	private static final String mTag = "@@@VOOSMPVideoViewPlayer";
	/**
	 * Codes passed to the app interface's onError; checkUrl and onError map HTTP results,
	 * exceptions and MediaPlayer errors onto these four values.
	 */
	private static final int ERROR_UNKNOWN = 1;
	private static final int ERROR_NETWORK_NO_SOURCE = 2;
	private static final int ERROR_TIMEOUT = 3;
	private static final int ERROR_SRC_NOT_SUPPORTED = 4;

	private VOOSMPAdMgrImpl.AppAdViewInterface mAppInf = null;
	private RelativeLayout mLayout = null;
	private SurfaceView mSurfaceView = null;
	private SurfaceHolder mHolder = null;
	private MediaPlayer mMediaPlayer = null;
	private AudioManager mAudioMgr = null;
	/**
	 * Static, so every instance shares the volume saved before muting; -1 means no level is
	 * stored, and toggleAudio then restores the stream's maximum.
	 */
	private static int mVolumeLevel = -1;
	
	private Timer mPosTimer = null;
	private TimerTask mPosTimerTask = null;
	/**
	 * Duration in ms captured on completion; while it is above zero the position timer reports it
	 * instead of querying the player, which has been stopped by then.
	 */
	private double mOnCompletePos = -1.0;
	/**
	 * Set false by the first surfaceCreated; while still true, start removes and re-adds the
	 * surface view.
	 */
	private boolean mSurfaceHasNeverBeenCreated = true;
	/**
	 * True between surfaceCreated and surfaceDestroyed; start only calls MediaPlayer.start while
	 * it is true.
	 */
	private boolean mSurfaceIsValid = false;
	/**
	 * Set when start ran before the surface was valid, so that surfaceCreated calls start again.
	 */
	private boolean mExecPlayerStart = false;
	
	public VOOSMPVideoViewPlayer(Context context, ViewGroup viewContainer, Object appInf)
	{
		super(context, viewContainer);
		this.mAppInf = (VOOSMPAdMgrImpl.AppAdViewInterface)appInf;
	}
	
	/************
	 * Private Methods
	 ************/	
	//////////////////////
	private boolean checkUrl(final String url)
	{
		// Does blocking network I/O, so it must run off the UI thread, as the AsyncTask below
		// does; non-HTTP connections pass unchecked, codes below 400 pass, 404 reports
		// ERROR_NETWORK_NO_SOURCE and any other code from 400 up reports ERROR_UNKNOWN, e.g. 403
		// gives ERROR_UNKNOWN.
		boolean isOK = true;
		
		try
		{
			URLConnection conn = (URLConnection)FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
			if (conn instanceof HttpURLConnection)
			{
				HttpURLConnection hconn = (HttpURLConnection)conn;
				hconn.setRequestMethod("HEAD");
				hconn.connect();
				int code = hconn.getResponseCode();
				VOLOGI("HTTP response code " + code);
				if (code == 404)
				{
					this.mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
					isOK = false;
				} else if (code >= 400)
				{
					this.mAppInf.onError(ERROR_UNKNOWN);
					isOK = false;
				}
			}
		} catch (MalformedURLException e)
		{
			this.mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
			isOK = false;
		} catch (ProtocolException e)
		{
			this.mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
			isOK = false;
		} catch(SecurityException e)
		{
			// A SecurityException fails the check without notifying the app interface.
			isOK = false;
		} catch(SocketTimeoutException e)
		{
			// SocketTimeoutException is a subclass of IOException, so this catch must stay before
			// the IOException one for ERROR_TIMEOUT to be reported.
			this.mAppInf.onError(ERROR_TIMEOUT);
			isOK = false;
		} catch(IOException e)
		{
			this.mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
			isOK = false;
		}
		return isOK;
	}

	////////////////////////
	public class VOOSMPCheckAndLoadUrlAsyncTask extends AsyncTask<Void, Void, Boolean>
	{
		private String mUrl = null;
		private boolean mHideView = false;
		
		public VOOSMPCheckAndLoadUrlAsyncTask(final String url, final boolean hideView)
		{
			this.mUrl = url;
			this.mHideView = hideView;
		}
		
		@Override
		public Boolean doInBackground(Void... args)
		{
			// Runs on a background thread, which keeps checkUrl's request off the UI thread; any
			// onError calls made by checkUrl also happen on this thread.
			return checkUrl(this.mUrl);
		}
		
		@Override
		public void onPostExecute(Boolean isOK)
		{
			// onPostExecute runs on the UI thread, where playerPrepareSource can create views;
			// when the check fails nothing is built.
			if (isOK)
			{
				playerPrepareSource(this.mUrl, this.mHideView);
			}
		}
	}
	
	//////////////////////////////////////////////////////////////
	private void fitVideo()
	{
		// Returns early before playerPrepareSource has built the layout, or after it failed and
		// cleared the layout.
		if (this.mLayout == null)
		{
			return;
		}
		
		int canvasWidth = this.mLayout.getWidth();
		int canvasHeight = this.mLayout.getHeight();
		
		int videoWidth = this.mMediaPlayer.getVideoWidth();
		int videoHeight = this.mMediaPlayer.getVideoHeight();
		
		RelativeLayout.LayoutParams params;
		params =(RelativeLayout.LayoutParams)this.mSurfaceView.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// Compares aspect ratios by cross-multiplying, e.g. a 1920x1080 canvas and a 640x480 video
		// give 1920*480=921600 > 1080*640=691200, so height becomes 1080 and width
		// 640*1080/480=1440.
		if ((canvasWidth * videoHeight) > (canvasHeight * videoWidth))
		{
			//canvas is wider than the video, fit to the height
			params.height = canvasHeight;
			params.width = (int)((double)(videoWidth * canvasHeight) / videoHeight);

		} else
		{
			//canvas is taller than the video, fit to the width
			params.width = canvasWidth;
			params.height = (int)((double)(canvasWidth * videoHeight) / videoWidth);
		}
		
		this.mSurfaceView.setLayoutParams(params);	
	}
	
	//////////////////////////// 
	private void initPosTimer()
	{
		// Builds a fresh Timer and task without scheduling them; a cancelled java.util.Timer
		// cannot be reused, so startPosTimer replaces both each time.
		this.mPosTimer = new Timer();
		this.mPosTimerTask = new TimerTask ()
		{
			@Override public void run ()
			{
				synchronized(this)
				{
					// The task runs on the Timer's own thread, so onTimeUpdate is called off the
					// UI thread; after completion the stored duration is reported instead of
					// reading the stopped player.
					if (VOOSMPVideoViewPlayer.this.mOnCompletePos > 0.0)
					{
						VOLOGI("mOnCompletePos " + mOnCompletePos);
						VOOSMPVideoViewPlayer.this.mAppInf.onTimeUpdate(VOOSMPVideoViewPlayer.this.mOnCompletePos);
					}
					else
					{
						int pos = VOOSMPVideoViewPlayer.this.mMediaPlayer.getCurrentPosition();
						VOLOGI("mMediaPlayer position " + pos);
						VOOSMPVideoViewPlayer.this.mAppInf.onTimeUpdate(pos);
					}
				}
			}
		};
	}

	//////////////////////////////////////////////////////////////
	private void playerPrepareSource(final String url, boolean hideView)
	{
		// Creates and attaches views, so it must run on the UI thread; it is reached from
		// onPostExecute.
		this.mLayout = new RelativeLayout(mContext);
		this.mSurfaceView = new SurfaceView(mContext);
		this.mMediaPlayer = new MediaPlayer();
		this.mHolder = this.mSurfaceView.getHolder();

		// Registering this object for every player and surface callback routes prepared, info,
		// error, completion, size and surface events back to this instance.
		this.mMediaPlayer.setOnPreparedListener(this);
		this.mMediaPlayer.setOnInfoListener(this);
		this.mMediaPlayer.setOnErrorListener(this);
		this.mMediaPlayer.setOnCompletionListener(this);
		this.mMediaPlayer.setOnVideoSizeChangedListener(this);
		this.mHolder.addCallback(this);
					
		// The layout, not the SurfaceView, becomes mViewPlayer and fills the container.
		this.mViewPlayer = this.mLayout;
		this.mViewPlayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		this.mLayout.addView(this.mSurfaceView, params);
		this.mLayout.setBackgroundColor(0xFF000000);
		
		if(hideView)
		{
			this.mLayout.setVisibility(View.INVISIBLE);
		}
		
		try
		{
			this.mMediaPlayer.setDataSource(url);
			// prepareAsync returns at once; onPrepared later reports the ad as loaded along with
			// its duration.
			this.mMediaPlayer.prepareAsync();
			this.mViewContainer.addView(this.mLayout);

			//init timer
			initPosTimer();
		} catch (Exception e)
		{
			// A failure in setDataSource, prepareAsync or addView releases the player and clears
			// the references, so later control calls find a null player, then reports
			// ERROR_NETWORK_NO_SOURCE.
			VOLOGI("voVideoView failed to load " + url);
			e.printStackTrace();
			this.mMediaPlayer.release();
			this.mLayout = null;
			this.mMediaPlayer = null;
			this.mSurfaceView = null;
			this.mHolder = null;
			this.mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
		}
	}
	
	//////////////////////////////////////
	private void printChild()
	{
		String vis = (this.mLayout.getVisibility() == View.VISIBLE) ? "visible" : "not visible";
		VOLOGI("HHH mLayout: " + this.mLayout + " (" + vis + ")");
		vis = (this.mSurfaceView.getVisibility() == View.VISIBLE) ? "visible" : "not visible";
		VOLOGI("HHH mSurfaceView: " + this.mSurfaceView + " (" + vis + ")");

		for (int i = 0; i < this.mViewContainer.getChildCount(); i ++)
		{
			View child = this.mViewContainer.getChildAt(i);
			vis = (child.getVisibility() == View.VISIBLE) ? "visible" : "not visible";
			VOLOGI("HHH Child " + i + ": " + child + " (" + vis + ")");
		}
	}

	//////////////////////////////////////
	private void startPosTimer()
	{
		// Cancelling first means repeated starts never leave two timers posting updates; updates
		// begin after 200 ms and repeat every 200 ms.
		stopPosTimer();
		initPosTimer();
		mPosTimer.schedule(mPosTimerTask, 200, 200);
	}
	
	//////////////////////////////////////
	private void stopPosTimer()
	{
		// Does nothing when no timer exists, so it can be called repeatedly.
		if (mPosTimer != null)
		{
			mPosTimer.cancel();
			mPosTimer = null;
			mPosTimerTask = null;
		}
	}
	
	/************
	 * Public Methods of OSMPAdViewPlayer
	 ************/		
	@Override
	public void destroyHelper()
	{
		// stop and delete timer
		stopPosTimer();
		// The timer is cancelled before the release, so the task stops reading the player first.
		if (this.mMediaPlayer != null)
		{
			this.mMediaPlayer.release();
		}
		if ((mSurfaceView != null) && (mLayout != null))
		{
			mLayout.removeView(mSurfaceView);
		}
	}

	@Override
	public void adjustUIOffset()
	{
		fitVideo();
	}
	
	@Override
	public void configureUI(final String config)
	{
		//nop
	}
	
	@Override
	public void load(final String url, boolean isUrl, final String baseUrl, boolean hideView)
	{
		// Only the URL and hideView are used; isUrl and baseUrl are ignored by this player.
		new VOOSMPCheckAndLoadUrlAsyncTask(url, hideView).execute(new Void[0]);
	}

	@Override
	public void onCompletion(MediaPlayer player)
	{
		// Duration is read before stop, whose work is posted to the UI thread; storing it makes
		// the timer report the end position from then on.
		final double curPos = (double)player.getDuration(); 
		stop();
		((Activity)mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized(this)
				{
					mOnCompletePos = curPos;
					VOOSMPVideoViewPlayer.this.mAppInf.onTimeUpdate(curPos);
					VOOSMPVideoViewPlayer.this.mAppInf.onEnded();
				}
			}
		});	
	}
	
	@Override
	public boolean onError(MediaPlayer player, int what, int extra)
	{
		// extra is checked before what, e.g. what=MEDIA_ERROR_UNKNOWN with extra=MEDIA_ERROR_IO
		// reports ERROR_NETWORK_NO_SOURCE; returning true marks the error handled, so MediaPlayer
		// does not also call onCompletion.
		if (extra == MediaPlayer.MEDIA_ERROR_IO)
		{
			this.mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
		} else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED)
		{
			this.mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
		} else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED)
		{
			this.mAppInf.onError(ERROR_SRC_NOT_SUPPORTED);
		} else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)
		{
			this.mAppInf.onError(ERROR_TIMEOUT);
		} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
		{
			this.mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
		{
			this.mAppInf.onError(ERROR_UNKNOWN);
		}
		
		return true;
	}
	
	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra)
	{
		// Returning true marks every info event as handled without acting on it.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer player)
	{
		// The ad is reported loaded here, but playback still waits for start.
		this.mAppInf.onAdLoaded();
		this.mAppInf.onDurationChanged(player.getDuration());
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer player, int width, int height)
	{
		fitVideo();
	}
	
	public void pause()
	{
		((Activity)this.mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The position timer stops along with the player, so no updates are sent while
				// paused.
				if (mMediaPlayer != null)
				{
					stopPosTimer();
					VOOSMPVideoViewPlayer.this.mMediaPlayer.pause();
				}
			}
		});
	}

	@Override
	public void playPause()
	{
		((Activity)mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mMediaPlayer != null)
				{
					// pause and start each post their own runnable, so the player changes after
					// this one finishes, while onPause is reported at once.
					if (mMediaPlayer.isPlaying())
					{
						pause();
						mAppInf.onPause(true);
					} else
					{
						start();
						mAppInf.onPause(false);
					}
				}
			}
		});
	}
	
	@Override
	public void resume()
	{
		start();
	}
	
	//////////////////////////////////////////////////////////////
	//only supported by video ad player for now
	public void seekTo(final int pos)
	{
		((Activity)this.mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mMediaPlayer != null)
				{
					VOOSMPVideoViewPlayer.this.mMediaPlayer.seekTo(pos);
				}
			}
		});
	}

	@Override
	public void start()
	{
		((Activity)mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mMediaPlayer != null)
				{
					//surface was never created: re-attach the surface view
					if ((mSurfaceHasNeverBeenCreated) && (mLayout != null) && (mSurfaceView != null))
					{
						// Removing and re-adding the surface view gives it another chance to have
						// its surface created, which is what triggers surfaceCreated and attaches
						// the display.
						VOOSMPVideoViewPlayer.this.mLayout.removeView(mSurfaceView);
						RelativeLayout.LayoutParams params;
						params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						        RelativeLayout.LayoutParams.MATCH_PARENT);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						VOOSMPVideoViewPlayer.this.mLayout.addView(mSurfaceView, params);
					}
					
					if (!mSurfaceIsValid)
					{
						//surface not ready yet, start once it is created
						mExecPlayerStart = true;
						return;
					}

					// Clearing the flag here keeps a later surfaceCreated from starting the player
					// a second time.
					mExecPlayerStart = false;
					mMediaPlayer.start();
					//start timer
					startPosTimer();

					// The audio manager is only fetched once playback has begun, so toggleAudio
					// does nothing before the first start.
					if (mAudioMgr == null)
					{
						mAudioMgr = (AudioManager)((Activity)mContext).getSystemService(Context.AUDIO_SERVICE);
					}
				}
			}
		});
	}

	
	@Override
	public void stop()
	{
		((Activity)mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mMediaPlayer != null)
				{
					// Clearing the audio manager makes toggleAudio do nothing until the next
					// start.
					mAudioMgr = null;
					stopPosTimer();
					mMediaPlayer.stop();
				}
			}
		});
	}

	@Override
	public void suspend()
	{
		pause();
	}

	@Override
	public void toggleAudio()
	{				
		((Activity)mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mAudioMgr != null)
				{
					// Changes the device's music stream volume, e.g. level 7 saves 7 and sets 0;
					// the next call restores 7 and resets the saved value to -1.
					int level = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
					if (level != 0)
					{
						mVolumeLevel = level;
						mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					} else
					{
						if (mVolumeLevel == -1)
						{
							mVolumeLevel = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						}
						level = mVolumeLevel;
						mVolumeLevel = -1;
						mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
					}
				}
			}
		});
	}

	/************
	 * Public Methods of SurfaceHolder.Callback
	 ************/	

	@Override
	public void surfaceChanged(SurfaceHolder surfacehodler, int pixelFormat, int w, int h)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The first creation turns off start's re-attach step.
		mSurfaceHasNeverBeenCreated = false;
		mSurfaceIsValid = true;
		if (this.mMediaPlayer != null)
		{
			// Uses mHolder, the holder of the view created in playerPrepareSource.
			this.mMediaPlayer.setDisplay(this.mHolder);
			// Resumes a start that arrived before the surface existed; start posts again and now
			// passes the mSurfaceIsValid check.
			if (mExecPlayerStart)
			{
				start();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Later starts are deferred until the surface is created again.
		mSurfaceIsValid = false;
	}
}
