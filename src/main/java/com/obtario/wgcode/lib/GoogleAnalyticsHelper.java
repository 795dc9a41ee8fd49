package com.obtario.wgcode.lib;

import android.content.Context;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * Thin wrapper over the Google Analytics v2 tracker API. It is reached through getSingleton, which
 * calls only happen from WgCodeHandler on its looper thread.
 */
public class GoogleAnalyticsHelper {
	
	
	/**
	 * wgcode track id (property id)
	 * (Google Mobile Analytics id)
	 */
	public static final String WGCODE_GAIID = "UA-XXXXXXXX-X";
	
	/**
	 * GoogleAnalyticsHelper singleton object
	 */
	private static GoogleAnalyticsHelper mGAHObject = null;
	
	/**
	 * GoogleAnalytics Tracker
	 */
	private Tracker mTracker;
	
	/**
	 * GoogleAnalytics object
	 */
	private GoogleAnalytics mInstance;
    
	/**
	 * Constructor
	 */
	private GoogleAnalyticsHelper(Context context) {
		// Dispatch period 0 turns off timed automatic dispatch in the GA v2 service manager, so
		// hits are queued until dispatched some other way.
		super();
		
		GAServiceManager.getInstance().setDispatchPeriod( 0 );
		
		// The application context is stored instead of the caller's activity, so the singleton
		// does not keep an activity alive.
		mInstance = GoogleAnalytics.getInstance(context.getApplicationContext());
		
	}
	
	/**
	 * singleton
	 * @param context
	 * @return GoogleAnalyticsHelper
	 */
	public static GoogleAnalyticsHelper getSingleton(Context context) {
		
		// Lazy creation with no locking. This is only correct while every caller runs on one
		// thread, as the handler path does. The first context passed in wins and later ones are
		// ignored.
		if( mGAHObject == null ) {
			
			mGAHObject = new GoogleAnalyticsHelper(context);
			
		}
		
		return mGAHObject;
		
	}
    
	/**
	 * 送出畫面瀏覽(view)
	 * @param strTrackingId
	 * @param strView
	 */
    public void sendView(String strTrackingId, String strView){
    	
        //----- Send hit to Mobile Analytics -----
        //取得與原本GoogleAnalytics pid相對應的tracker id
        //防止不同的tracker id而互相混淆的問題
        mTracker = mInstance.getTracker(strTrackingId);
        // mTracker is overwritten on every call. It only means "tracker of the last call" and must
        // not be read as a fixed tracker.
        mTracker.trackView(strView);
        
    }
    
    /**
     * Sends one event hit. The int value is widened to long because the GA API takes a long.
     */
    public void sendEvent(String strTrackingId, 
    		              String strCategory, 
    		              String strAction, 
    		              String strLabel, 
    		              int iValue){
    	
        //----- Send hit to Mobile Analytics -----
        //取得與原本GoogleAnalytics pid相對應的tracker id
        //防止不同的tracker id而互相混淆的問題
        mTracker = mInstance.getTracker(strTrackingId);
        // Example: iValue 5 is sent as 5L. A negative int stays negative after widening.
        mTracker.trackEvent(strCategory, strAction, strLabel, (long)iValue);
        
    }
    
    /**
     * iTime is passed straight to trackTiming. Callers must use the unit that API expects.
     */
    public void sendTiming(String strTrackingId, 
    		               String strCategory, 
    		               int iTime, 
    		               String strName, 
    		               String strLabel){

        //----- Send hit to Mobile Analytics -----
        //取得與原本GoogleAnalytics pid相對應的tracker id
        //防止不同的tracker id而互相混淆的問題
        mTracker = mInstance.getTracker(strTrackingId);
        mTracker.trackTiming(strCategory, iTime, strName, strLabel);

    }
    
    /**
     * bFatalError marks the exception hit as fatal or non-fatal in GA.
     */
    public void sendException(String strTrackingId, 
    		                  String strDescription, 
    		                  boolean bFatalError){
    	
        //----- Send hit to Mobile Analytics -----
        //取得與原本GoogleAnalytics pid相對應的tracker id
        //防止不同的tracker id而互相混淆的問題
        mTracker = mInstance.getTracker(strTrackingId);
        mTracker.trackException(strDescription, bFatalError);
        
    }
    
    /**
     * Flags whether the next hit sent on this tracker starts a new session. The flag sends nothing
     * by itself.
     */
    public void sendSessionStart(String strTrackingId, 
    		                     boolean bSesstionStart){
    	
        //----- Send hit to Mobile Analytics -----
        //取得與原本GoogleAnalytics pid相對應的tracker id
        //防止不同的tracker id而互相混淆的問題
        mTracker = mInstance.getTracker(strTrackingId);
        mTracker.setStartSession(bSesstionStart);
        
    }
    
}
