/*
 * Carries out the WebView and Google Analytics requests that WgCodeActivity queues as
 * android.os.Message objects. handleMessage switches on msg.what, and each private helper casts
 * msg.obj to the payload type that code carries, then calls the activity's matching do* method.
 * The activity is held through a WeakReference, so a queued message does not keep it alive; once
 * it has been collected, the message is dropped. RectMessage and GAIMessage are the payload
 * classes, and what each numbered GAIMessage slot means depends on the message code.
 */
package com.obtario.wgcode.lib;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Uses the no-argument Handler constructor, so messages run on the looper of the creating thread;
 * WgCodeActivity creates it in onCreate.
 */
public class WgCodeHandler extends Handler {
	
	/**********************************************************************************************************************************************************************
	 * WebView setting calling
	 * 
	 **********************************************************************************************************************************************************************/
	/**
	 * WebView HANDLER TYPE : Create WebView
	 */
	public final static int HANDLER_WEBVIEW_RECTCREATE     = 3;
	
	/**
	 * WebView HANDLER TYPE : Update WebView rect
	 */
	public final static int HANDLER_WEBVIEW_RECTUPDATE     = 4;
	
	/**
	 * WebView HANDLER TYPE : Visible WebView rect
	 */
	public final static int HANDLER_WEBVIEW_RECTVISIBLE    = 5;
	
	/**
	 * WebView HANDLER TYPE : Update Anchor point
	 */
	public final static int HANDLER_WEBVIEW_ANCHORPOINTUPDATE   = 6;
    
	/**
	 * WebView HANDLER TYPE : WebView start loading the request url
	 */
	public final static int HANDLER_WEBVIEW_LOADREQUEST    = 7;
	
	/**
	 * WebView HANDLER TYPE : Destory the WebView to free memory usage.
	 */
	public final static int HANDLER_WEBVIEW_DESTORY        = 8;
	
	/**********************************************************************************************************************************************************************
	 * Setting the ----- Google Analytics ----- calling
	 * 
	 **********************************************************************************************************************************************************************/
	/**
	 * Google Analytics event tracking API (This is one of a set of methods that are used to collect data from your application.)
	 */
	public final static int HANDLER_GAISENDEVENT    = 1001;
	
	/**
	 * send view
	 */
	public final static int HANDLER_GAISENDVIEW     = 1002;
	
	/**
	 * send timing
	 */
	public final static int HANDLER_GAISENDTIMING   = 1003;
	
	/**
	 * send exception
	 */
	public final static int HANDLER_GAISENDEXCEPTION   = 1004;
	
	/**
	 * GoogleAnalytics send start/end of a session
	 */
	public final static int HANDLER_GAISENDSESSIONSTART  = 1005;
	
    private WeakReference<WgCodeActivity> mActivity;

    public WgCodeHandler(WgCodeActivity activity){
    	
        mActivity = new WeakReference<WgCodeActivity>(activity);
        
    }

	@Override
	public void handleMessage(Message msg){
		
        // Codes without a case are ignored. Each payload must match what its helper casts obj to,
        // or that cast throws ClassCastException.
        switch (msg.what)
        {
        
            case HANDLER_WEBVIEW_RECTCREATE://WebView setting rect
            	webViewRectCreate(msg);
            	break;
            	
            case HANDLER_WEBVIEW_DESTORY://WebView free memory space
            	webViewDestory(msg);
            	break;
                
            case HANDLER_WEBVIEW_RECTUPDATE://Update rect
            	webViewRectUpdate(msg);
            	break;
                
            case HANDLER_WEBVIEW_RECTVISIBLE://WebView visibility
            	webViewRectVisible(msg);
            	break;     
            	
            case HANDLER_WEBVIEW_ANCHORPOINTUPDATE://setting anchor point
            	webViewAnchorPointUpdate(msg);
            	break;
            	
            case HANDLER_WEBVIEW_LOADREQUEST://loadRequest the url
            	webViewLoadRequest(msg);
            	break;
            	
            case HANDLER_GAISENDEVENT://SendEvent call    	
            	GAISendEvent(msg);
        		break;     
            case HANDLER_GAISENDVIEW://SendView call    	
            	GAISendView(msg);
        		break;
            case HANDLER_GAISENDTIMING://SendTiming call    	
            	GAISendTiming(msg);
        		break;
            case HANDLER_GAISENDEXCEPTION://SendException call    	
            	GAISendException(msg);
        		break;
            case HANDLER_GAISENDSESSIONSTART://SendSessionStart call    	
            	GAISendSessionStart(msg);
        		break;		
        		
        }
		
	}
	
	private void webViewRectCreate(Message msg){
		
    	// obj must be a RectMessage; only its rect fields are forwarded, and the anchor is
    	// ignored.
    	RectMessage rectMessage = (RectMessage)msg.obj;

    	// A collected activity yields null here, and the request is silently dropped.
    	WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doWebViewRectCreate( rectMessage.rectX,
					                         rectMessage.rectY, 
                                             rectMessage.rectW,
                                             rectMessage.rectH);
		}
		
	}

	private void webViewDestory(Message msg){
		
    	// obj is not read for this code.
    	WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doWebViewDestory();
			
		}
		
	}
	
	private void webViewRectUpdate(Message msg){
		
    	RectMessage rectMessage = (RectMessage)msg.obj;

    	WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doWebViewRectUpdate( rectMessage.rectX,
					                         rectMessage.rectY, 
                                             rectMessage.rectW,
                                             rectMessage.rectH);
		}
		
	}
	
	private void webViewRectVisible(Message msg){
		
    	// The only sender in WgCodeActivity boxes a primitive boolean, so obj is not null on that
    	// path and the unboxing below cannot fail.
    	Boolean visible = (Boolean)msg.obj;

    	WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doWebViewRectVisible(visible);
			
		}
		
	}
	
	private void webViewAnchorPointUpdate(Message msg){
		
		// Only anchorPointX and anchorPointY are forwarded; the zero-filled rect fields of this
		// payload are ignored.
		RectMessage rectMessage = (RectMessage)msg.obj;

    	WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doWebViewAnchorPointUpdate( rectMessage.anchorPointX,
					                                rectMessage.anchorPointY);
			
		}
		
	}
	
	private void webViewLoadRequest(Message msg){
		
    	String strUrl = (String)msg.obj;

    	WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doWebViewLoadRequest(strUrl);
			
		}
		
	}
	
	private void GAISendEvent(Message msg){
		
		// Event slots: strArg1 tracking id, strArg2 category, strArg3 action, strArg4 label, iArg5
		// value.
		GAIMessage gaiMessage = (GAIMessage)msg.obj;
		
		WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doGAISendEvent( gaiMessage.strArg1, 
					                    gaiMessage.strArg2,
					                    gaiMessage.strArg3,
					                    gaiMessage.strArg4,
					                    gaiMessage.iArg5);
			
		}
		
	}
	
	private void GAISendView(Message msg){
		
		// Only strArg1, the tracking id, and strArg2, the view name, are read.
		GAIMessage gaiMessage = (GAIMessage)msg.obj;
		
		WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doGAISendView( gaiMessage.strArg1, 
					                   gaiMessage.strArg2);
			
		}
		
	}
	
	private void GAISendTiming(Message msg){
		
		// The slots are reordered when forwarded: iArg5 is the time, strArg3 the name and strArg4
		// the label, matching how GAISendTimingMessage filled them.
		GAIMessage gaiMessage = (GAIMessage)msg.obj;
		
		WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doGAISendTiming( gaiMessage.strArg1, 
					                     gaiMessage.strArg2,
					                     gaiMessage.iArg5,
					                     gaiMessage.strArg3,
					                     gaiMessage.strArg4);
			
		}
		
	}
	
	private void GAISendException(Message msg){
		
		// bArg6 carries the fatal-error flag for this code.
		GAIMessage gaiMessage = (GAIMessage)msg.obj;
		
		WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doGAISendException( gaiMessage.strArg1, 
					                        gaiMessage.strArg2,
					                        gaiMessage.bArg6);
			
		}
		
	}
	
	private void GAISendSessionStart(Message msg){
		
		// bArg6 carries the session-start flag; only strArg1 and bArg6 are read.
		GAIMessage gaiMessage = (GAIMessage)msg.obj;
		
		WgCodeActivity theActivity = mActivity.get();
		if (theActivity != null){
			theActivity.doGAISendSessionStart( gaiMessage.strArg1, 
					                           gaiMessage.bArg6);
			
		}
		
	}
	
	/**
	 * Payload for WebView geometry and anchor messages. A width or height of zero or less later
	 * means fill the parent in layoutRectUpdate.
	 */
	public static class RectMessage{
		
		public int rectX;
		public int rectY;
		public int rectW;
		public int rectH;
		public float anchorPointX;
		public float anchorPointY;
		
		public RectMessage(int rectX, int rectY, int rectW, int rectH, float anchorPointX, float anchorPointY){
			
			this.rectX = rectX;
			this.rectY = rectY;
			this.rectW = rectW;
			this.rectH = rectH;
			this.anchorPointX = anchorPointX;
			this.anchorPointY = anchorPointY;
			
		}

		public RectMessage(int rectX, int rectY, int rectW, int rectH){
			
			// The four-value form defaults the anchor to 0.5, 0.5.
			this(rectX, rectY, rectW, rectH, 0.5f, 0.5f);
			
		}
		
		public RectMessage(){
			
			//正中心點
			this(0, 0, 0, 0, 0.5f, 0.5f);
			
		}
		
	}
	
	/**
	 * General analytics payload with positional slots. Event uses slots 1 to 5 as id, category,
	 * action, label and value; view uses 1 and 2 as id and view; timing uses 1 id, 2 category, 3
	 * name, 4 label and 5 time; exception uses 1 id, 2 description and 6 fatal; session uses 1 id
	 * and 6 flag.
	 */
	public static class GAIMessage{
		
		public String  strArg1;
		public String  strArg2;
		public String  strArg3;
		public String  strArg4;
		public int     iArg5;
		public boolean bArg6;
		
		public GAIMessage( String strArg1, 
				           String strArg2,
				           String strArg3,
				           String strArg4,
				           int iArg5,
				           boolean bArg6){
			
			this.strArg1 = strArg1;
			this.strArg2 = strArg2;
			this.strArg3 = strArg3;
			this.strArg4 = strArg4;
			this.iArg5   = iArg5;
			this.bArg6   = bArg6;
			
		}

	}
	
}
