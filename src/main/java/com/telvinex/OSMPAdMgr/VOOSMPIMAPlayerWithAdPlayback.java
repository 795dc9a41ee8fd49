/*
 * Connects the IMA ad SDK to a player controller. init builds a VideoAdPlayer and a
 * ContentProgressProvider whose methods pass load, play, pause and stop requests and position and
 * duration queries on to the controller. IMA callbacks registered through addCallback are kept in
 * a list and told of play, resume, pause, end, error and progress. The mIsAdDisplayed flag is set
 * when an ad is loaded or played and cleared when content resumes; it decides whether queries
 * report ad or content progress and whether callbacks fire. End-of-stream notices from other
 * threads are posted to a handler before dispatch, and init must run before the other methods,
 * since they all use the controller.
 */
package com.telvinex.OSMPAdMgr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.telvinex.OSMPUtils.voLog;

import java.util.ArrayList;
import java.util.List;

class VOOSMPIMAPlayerWithAdPlayback{
	private static final String TAG = "@@@VOOSMPIMAPlayerWithAdPlayback";    

    /**
     * Operation codes that select which VideoAdPlayerCallback method callVideoAdPlayerCallback
     * invokes; MAX, with value -1, is the result when no code matches.
     */
    public enum VO_OSMP_VIDEO_AD_PLAYER_CB_OP {
    	VO_OSMP_VIDEO_AD_PLAYER_CB_ERROR(0),
    	VO_OSMP_VIDEO_AD_PLAYER_CB_PLAY(1),
    	VO_OSMP_VIDEO_AD_PLAYER_CB_PAUSE(2),
    	VO_OSMP_VIDEO_AD_PLAYER_CB_RESUME(3),
    	VO_OSMP_VIDEO_AD_PLAYER_CB_END(4),
        VO_OSMP_VIDEO_AD_PLAYER_CB_MAX(-1);
    	private int mValue;
    	VO_OSMP_VIDEO_AD_PLAYER_CB_OP(int value) {
    		mValue = value;
    	}
        /**
         * Scans values() in order for a matching code. For example, 3 gives RESUME, while 7
         * matches nothing, so the loop runs to the end, the miss is logged and MAX is returned.
         */
        public static VO_OSMP_VIDEO_AD_PLAYER_CB_OP valueOf(int argValue)
        {
    	    VO_OSMP_VIDEO_AD_PLAYER_CB_OP op = VO_OSMP_VIDEO_AD_PLAYER_CB_MAX;
    		int i;
    		for (i = 0; i < VO_OSMP_VIDEO_AD_PLAYER_CB_OP.values().length; i++) {
    		    if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.values()[i].getValue() == argValue)
    		    {
    		    	op = VO_OSMP_VIDEO_AD_PLAYER_CB_OP.values()[i];
    		    	break;
    		    }
    		}
    		
    		// i only reaches the array length when the loop finished without a break, that is,
    		// when no code matched.
    		if (i >= VO_OSMP_VIDEO_AD_PLAYER_CB_OP.values().length)
    		{
    		    voLog.e(TAG, "VO_OSMP_VIDEO_AD_PLAYER_CB_OP does not match. id = " + Integer.toHexString(argValue));
    		}
    	
    		return op;
    	}
        public int getValue() { return mValue; }
    };
	
    // Notifies the client that content playback has completed.
    public interface OnContentCompleteListener {
    	public void onContentComplete();
    }
	
	private VOOSMPIMAPlayerController mController = null;
	/**
	 * Set by loadAd and playAd and cleared by init and resumeContentAfterAdPlayback; it gates the
	 * callbacks and chooses between ad and content progress.
	 */
	private boolean mIsAdDisplayed = false;
	/**
	 * Content position, in the controller's units, captured by savePosition and reapplied by
	 * restorePosition.
	 */
	private long mSavedContentVideoPosition = 0;
    private OnContentCompleteListener mOnContentCompleteListener = null;
    
    // for IMA
	private VideoAdPlayer mVideoAdPlayer = null;
	private AdMediaInfo mAdMediaInfo = null;
	private ContentProgressProvider mContentProgressProvider = null;
	/**
	 * Callbacks that IMA registers through addCallback, notified in the order they were added.
	 */
	private final List<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks = new 
			ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
	
    /**
     * Message code for an end-of-stream notice; the stream id travels in arg1.
     */
    private static final int msgEOS = 1;
    private EventHandler mEventHandler = null;	
    
	public VOOSMPIMAPlayerWithAdPlayback()
	{

	}
	
	/**
	 * Runs on the looper chosen in initEventHandler and turns msgEOS messages into notifyEOSInt
	 * calls on that thread; any other message code is ignored.
	 */
	public class EventHandler extends Handler
	{

		public EventHandler(Looper looper)
		{
			super(looper);
		}
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			case msgEOS:
				notifyEOSInt(message.arg1);				
				break;
			}
		}
	}	

    /**
     * Does nothing while no ad is displayed, so an END, ERROR or PAUSE arriving after content
     * resumed reaches no callback. Otherwise it calls the matching method on each registered
     * callback, and MAX calls none.
     */
    private void callVideoAdPlayerCallback(VO_OSMP_VIDEO_AD_PLAYER_CB_OP op, AdMediaInfo info)
    {
    	if (!mIsAdDisplayed)
    		return;

    	for (VideoAdPlayer.VideoAdPlayerCallback cb : mAdCallbacks) {
    		if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_PLAY == op)
    			cb.onPlay(info);
    		else if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_RESUME == op)
    			cb.onResume(info);
    		else if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_PAUSE == op)
    			cb.onPause(info);
    		else if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_END == op)
    			cb.onEnded(info);
    		else if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_ERROR == op)
    			cb.onError(info);
    	}
    }
    
    /**
     * Prefers the looper of the thread that calls init and falls back to the main looper; when
     * neither exists the handler stays null.
     */
    private void initEventHandler() 
    {
    	Looper looper;
    	if ((looper = Looper.myLooper()) != null) 
    	{
    		mEventHandler = new EventHandler(looper);
    	}    
    	else if ((looper = Looper.getMainLooper()) != null) 
    	{
    		mEventHandler = new EventHandler(looper);
    	} 
    	else 
    	{
    		voLog.d(TAG,"post event handler null");
    		mEventHandler = null;
    	}
    }     
    
    /**
     * Id 1 marks the ad stream ending and is reported as END to the IMA callbacks with the current
     * ad info; any other id is treated as content ending and goes to the content-complete
     * listener, if one is set.
     */
    private void notifyEOSInt(int id)
    {
    	voLog.d(TAG,"notifyEOSInt Ad " + id);
    	// for ad mgr 
    	if (1 == id)
    	{
    		callVideoAdPlayerCallback(VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_END, mAdMediaInfo);
    	}
    	else // for content play
    	{
    		if (null != mOnContentCompleteListener)
    			mOnContentCompleteListener.onContentComplete();
    	}
    }
    
	/**
	 * Resets the ad state and builds both IMA-facing objects, so getVideoAdPlayer and
	 * getContentProgressProvider return null until this has run.
	 */
	public void init(VOOSMPIMAPlayerController controller)
	{
		mIsAdDisplayed = false;
		mSavedContentVideoPosition = 0;
		mController = controller;
		initEventHandler();
		mAdMediaInfo = null;
		mVideoAdPlayer = new VideoAdPlayer() {
			@Override
			public void playAd(AdMediaInfo info)
			{
				mIsAdDisplayed = true;
				mAdMediaInfo = info;
				
				// Read before playerPlayAd is issued; a true value makes the callbacks receive
				// onResume instead of onPlay.
				boolean isResume = mController.isResume();
				mController.playerPlayAd();

				if (isResume)
					callVideoAdPlayerCallback(VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_RESUME, info);
				else
					callVideoAdPlayerCallback(VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_PLAY, info);
			}

			@Override
			public void stopAd(AdMediaInfo info)
			{
				// Only stops the controller; no callback fires, and mIsAdDisplayed stays set until
				// content resumes.
				mController.playerStopAd();
			}
			
			@Override
			public void pauseAd(AdMediaInfo info)
			{
				mController.playerPauseAd();

				callVideoAdPlayerCallback(VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_PAUSE, info);
			}
			
			@Override
			public void loadAd(AdMediaInfo info, AdPodInfo podInfo)
			{
				// Marks the ad as displayed already at load time, so progress and volume queries
				// switch to the ad stream from here on.
				mIsAdDisplayed = true;
				mAdMediaInfo = info;
				String url = info.getUrl();
				mController.playerLoadAd(url);
				voLog.d(TAG,"loadAd:" + url);
			}
			
			@Override
			public void addCallback(VideoAdPlayer.VideoAdPlayerCallback cb)
			{
				mAdCallbacks.add(cb);
			}

			@Override
			public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback cb)
			{
				mAdCallbacks.remove(cb);
			}

			@Override
			public VideoProgressUpdate getAdProgress()
			{
				// A duration of zero or less is treated as not yet known, and IMA then gets
				// VIDEO_TIME_NOT_READY instead of a 0/0 update.
				if (mIsAdDisplayed && mController.playerGetAdDuration() > 0)
				{
					long p = mController.playerGetAdPosition();
					long d = mController.playerGetAdDuration();
					voLog.d(TAG, "getAdProgress " + p + " " + d);
					return new VideoProgressUpdate(p, d);
				}
				else
				{
					voLog.d(TAG, "getAdProgress not ready" + mIsAdDisplayed);
					return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
				}
			}
			
			@Override
			public int getVolume()
			{
				// Returns 0 whenever no ad is displayed or its duration is not yet known, using
				// the same test as getAdProgress.
				if (mIsAdDisplayed && mController.playerGetAdDuration() > 0)
				{
					return mController.playerGetVolume();
				}
				return 0;
			}
			
			@Override
			public void release()
			{
				// Nothing to do.
			}			
		};
		
		
		mContentProgressProvider = new ContentProgressProvider() {
			@Override
			public VideoProgressUpdate getContentProgress()
			{
				// Content progress is reported only while no ad is displayed and the content
				// duration is positive, which mirrors the ad check.
				if (!mIsAdDisplayed && mController.playerGetContentDuration() > 0)
				{
					long p = mController.playerGetContentPosition();
					long d = mController.playerGetContentDuration();
					voLog.d(TAG, "getContentProgress " + p + " " + d);
					return new VideoProgressUpdate(p, d);
				}
				else
				{
					return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
				}
			}
		};		
	}
	
	/**
	 * Sends an ad progress update to every callback, built from the given position and the
	 * controller's current ad duration; unlike callVideoAdPlayerCallback, this does not check
	 * mIsAdDisplayed.
	 */
	public void notifyAdPosition(long position)
	{
		long duration = mController.playerGetAdDuration();
		VideoProgressUpdate update = new VideoProgressUpdate(position, duration);
		
		for (VideoAdPlayer.VideoAdPlayerCallback cb : mAdCallbacks) {
			cb.onAdProgress(mAdMediaInfo, update);
		}
 	}
	
    /**
     * On the main thread the notice is dispatched directly; from any other thread the id is posted
     * as msgEOS so that the callbacks run on the handler's looper.
     */
    public void notifyEOS(int id)
    {
    	if (Looper.myLooper() == Looper.getMainLooper())
    		notifyEOSInt(id);
    	else
    		mEventHandler.sendMessage(mEventHandler.obtainMessage(msgEOS, id, id, this));
    }	
	
	/**
	 * Saves the content position before pausing so that resumeContentAfterAdPlayback can return to
	 * it.
	 */
	public void pauseContentForAdPlayback()
	{
		savePosition();
		mController.playerPauseContent();
	}
	
	public void restorePosition()
	{
		mController.playerSetContentPosition(mSavedContentVideoPosition);
    	voLog.d(TAG,"restorePosition: " + "mSavedContentVideoPosition " + mSavedContentVideoPosition);
	}
	
	/**
	 * Clears the ad flag first so the content progress provider reports again, then starts content
	 * and seeks back to the saved position.
	 */
	public void resumeContentAfterAdPlayback()
	{
		mIsAdDisplayed = false;
		mController.playerPlayContent();
		restorePosition();
	}
	
	public void savePosition()
	{
		mSavedContentVideoPosition = mController.playerGetContentPosition();
		voLog.d(TAG,"savePosition:" + "mSavedContentVideoPosition " + mSavedContentVideoPosition);
	}
	
	public ContentProgressProvider getContentProgressProvider()
	{
		return mContentProgressProvider;
	}
	
	public VideoAdPlayer getVideoAdPlayer()
	{
		return mVideoAdPlayer;
	}
	
	/**
	 * Reports ERROR with the last ad info passed to loadAd or playAd; it is ignored when no ad is
	 * displayed.
	 */
	public void notifyError()
	{
		callVideoAdPlayerCallback(VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_ERROR, mAdMediaInfo);
	}
	
	public void setOnContentCompleteListener(OnContentCompleteListener l)
	{
		mOnContentCompleteListener = l;
	}
}
