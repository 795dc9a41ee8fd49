/*
 * Hosts a Cocos2d-x game together with an optional WebView overlay and Google Analytics calls, all
 * driven by native code through JNI. Each public *Message method only packs its arguments into an
 * android.os.Message and posts it to the WgCodeHandler built in onCreate. The handler later calls
 * the matching do* method, so view work runs on the handler's thread, which is the thread that ran
 * onCreate. The WebView keeps its own RectMessage, and layoutRectUpdate turns it into FrameLayout
 * margins anchored at the bottom-left. CocoWebViewClient reports page start, finish, errors and
 * navigation decisions back to native code and shows or hides a spinner layer.
 */
package com.obtario.wgcode.lib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;


import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Abstract base class that passes itself to WgCodeHelper.init as the WgCodeHelperListener it
 * implements.
 */
public abstract class WgCodeActivity extends Cocos2dxActivity implements WgCodeHelper.WgCodeHelperListener{
	
	private static final String TAG = WgCodeActivity.class.getSimpleName();
	
	/**
	 * WgCode Handler
	 */
	private WgCodeHandler mWgCodeHandler;
	
	/**
	 * WgCode webview
	 */
	private WgCodeWebView mWgCodeWebView;
	
	/**
	 * WgCode webview loading progress bar
	 */
	private ProgressBar mWgCodeWebViewLoadingBar;
	
	/**
	 * WgCode webview loading layout
	 */
	private RelativeLayout mWgCodeWebViewLoadingLayout;
	
	/**
	 * WgCode webview related url
	 */
	private String mWgCodeWebViewRelatedUrl;
	
	/*
	 * ------------------------ UI ------------------------
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mWgCodeHandler is assigned after this call, so every *Message method below must only be
		// called once onCreate has run; before that the field is null.
		super.onCreate(savedInstanceState);
		//WgCode Handler
		mWgCodeHandler = new WgCodeHandler(this);

		//WgCode Helper
		WgCodeHelper.init(this, this);
		
		//WgCode parameters from the intent
		Intent intent = getIntent();
		
		// Hands the intent that launched the activity to WgCodeHelper; onNewIntent repeats this
		// for intents delivered to an instance that is already running.
		WgCodeHelper.saveParameterFrom(this, intent);
		
	}
	
    @Override    
    protected void onNewIntent(Intent intent){
    	
    	// The new intent is passed in directly because getIntent() keeps returning the original
    	// launch intent unless setIntent is called.
    	super.onNewIntent(intent);

    	//WgCode parameters from the intent
    	WgCodeHelper.saveParameterFrom(this, intent);
    	
    }
	
	/*
	 * ---------------- JNI mode in cocos2dx ------------------
	 */
	
	/**
	 * cocos2dx WgCode boradcast the handler arguments
	 */
	public void webViewRectCreateMessage(int rectX, int rectY, int rectWidth, int rectHeight){
		
    	// Only the four rect values are given, so the anchor defaults to 0.5, 0.5; the create
    	// branch of the handler forwards just the rect.
    	WgCodeHandler.RectMessage rectMsg = new WgCodeHandler.RectMessage(rectX,
    			                                                          rectY,
    			                                                          rectWidth,
    			                                                          rectHeight);
    	// what selects the handler branch, and obj carries the payload that the handler casts back
    	// to RectMessage.
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_WEBVIEW_RECTCREATE;
    	msg.obj  = rectMsg;
    	
 		// Returns at once; the WebView only exists after the handler processes this message, so a
 		// direct do* call made right after may still find none.
 		mWgCodeHandler.sendMessage(msg);

	};
	
    /**
     * 使用handler呼叫doWebViewDestory()方法
     */
    public void webViewDestoryMessage(){
    	
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_WEBVIEW_DESTORY;
    	// No payload is needed because the destroy branch of the handler never reads obj.
    	msg.obj  = null;

 		// Queued behind any earlier messages, so a create followed by a destroy sent from the same
 		// thread is handled in that order.
 		mWgCodeHandler.sendMessage(msg);
    
    }
	
    /**
     * 建立WebView並加入畫面
     * @param rectX
     * @param rectY
     * @param rectWidth
     * @param rectHeight
     */
    public void doWebViewRectCreate(int rectX, int rectY, int rectWidth, int rectHeight){
		
		// A second create while a WebView exists is ignored, new rect included; the update message
		// is the way to move an existing WebView.
		if(mWgCodeWebView == null){
			
    		// These MATCH_PARENT params are only a starting object; layoutRectUpdate overwrites
    		// their gravity, margins, width and height.
    		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

			mWgCodeWebView = new WgCodeWebView(this);
			// The rect must be stored on the WebView before layoutRectUpdate runs, because that
			// method reads it from the WebView rather than from these arguments.
			mWgCodeWebView.getWebViewRectMessage().rectX = rectX;
			mWgCodeWebView.getWebViewRectMessage().rectY = rectY;
			mWgCodeWebView.getWebViewRectMessage().rectW = rectWidth;
			mWgCodeWebView.getWebViewRectMessage().rectH = rectHeight;
			mWgCodeWebView.setCocos2dxGLSurfaceView(this.getCocos2dxGLSurfaceView());
			mWgCodeWebView.setLayoutParams(layoutRectUpdate(layout));

			//Download Listener to start external browser to pass the download url
			mWgCodeWebView.setDownloadListener(new DownloadListener(){
				
		         @Override
		         public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
		                 long contentLength) {
		                     
		        	// Download links are handed to the system via openRequestUrl instead of being
		        	// saved by the WebView.
		        	openRequestUrl(url);

		         }
		         
		    });
			
			// Builds the loading overlay: an indeterminate spinner centered in a RelativeLayout
			// that fills its parent.
			mWgCodeWebViewLoadingBar = new ProgressBar(this);
			mWgCodeWebViewLoadingBar.setIndeterminate(true);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mWgCodeWebViewLoadingLayout = new RelativeLayout(this);
			mWgCodeWebViewLoadingLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			mWgCodeWebViewLoadingLayout.addView(mWgCodeWebViewLoadingBar, params);
			// Starts hidden; CocoWebViewClient shows it on page start and on resource loads, and
			// hides it on page finish or on an error.
			mWgCodeWebViewLoadingLayout.setVisibility(FrameLayout.GONE);
			// The overlay is a child of the WebView, so it moves, resizes and hides together with
			// it.
			mWgCodeWebView.addView(mWgCodeWebViewLoadingLayout);
			
    		// The WebView is appended to the window's content FrameLayout, so it is drawn above
    		// the views added there earlier.
    		FrameLayout framelayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
    		framelayout.addView(mWgCodeWebView);

		}

    }
    
    /**
     * 移除WebView在FrameLayout上
     */
	public void doWebViewDestory(){
		
		// Does nothing when no WebView exists, so a second destroy message has no effect.
		if(mWgCodeWebView != null){
			
			FrameLayout framelayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
			
			if(mWgCodeWebViewLoadingBar != null){
				
				framelayout.removeView(mWgCodeWebViewLoadingBar);
				mWgCodeWebViewLoadingBar.invalidate();
				mWgCodeWebViewLoadingBar = null;
				
			}
			
			if(mWgCodeWebView != null){
				
				framelayout.removeView(mWgCodeWebView);
				// The view is taken out of the layout before destroy() is called on it.
				mWgCodeWebView.destroy();
				// Clearing the field lets a later create build a new WebView, and until then the
				// other WebView do* methods become no-ops.
				mWgCodeWebView = null;
				
			}
			
		}
		
	}
	
	
    public void webViewRectUpdateMessage(int rectX, int rectY, int rectWidth, int rectHeight){
    	
    	WgCodeHandler.RectMessage rectMsg = new WgCodeHandler.RectMessage(rectX,
    			                                                          rectY,
    			                                                          rectWidth,
    			                                                          rectHeight);
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_WEBVIEW_RECTUPDATE;
    	msg.obj  = rectMsg;
    	
 		mWgCodeHandler.sendMessage(msg);
    	
    };
    
    /**
     * 開啟預設瀏覽器(External Browser)瀏覽指定網址
     * @param 網址
     */
	public void openRequestUrl(String pRequestURL)
	{

		// Any failure is caught and only printed, for example no installed app handling the view
		// intent, so callers get no error back.
		try
		{
			// The URL is percent-encoded and then decoded back before parsing. For example, "a b"
			// becomes "a%20b" after encoding and "a b" again after Uri.decode.
			String decodeURL = Uri.encode(pRequestURL);
			decodeURL = Uri.decode(decodeURL);

    		// ACTION_VIEW lets the system choose the app for the URL's scheme.
    		Intent i = new Intent(Intent.ACTION_VIEW);  
    		i.setData(Uri.parse(decodeURL));
    		startActivity(i);

		}
		catch( Exception e)
		{
			e.printStackTrace();
		}

	}
    
    /**
     * 更新WebView的位置與大小
     * @param rectX
     * @param rectY
     * @param rectWidth
     * @param rectHeight
     */
    public void doWebViewRectUpdate(int rectX, int rectY, int rectWidth, int rectHeight){

		// Ignored until a WebView has been created.
		if(mWgCodeWebView != null){

    		// The cast relies on the params having been set as FrameLayout.LayoutParams in
    		// doWebViewRectCreate; they are reused and changed in place.
    		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mWgCodeWebView.getLayoutParams();
			mWgCodeWebView.getWebViewRectMessage().rectX = rectX;
			mWgCodeWebView.getWebViewRectMessage().rectY = rectY;
			mWgCodeWebView.getWebViewRectMessage().rectW = rectWidth;
			mWgCodeWebView.getWebViewRectMessage().rectH = rectHeight;
			// Setting the params again requests a new layout, so the moved or resized rect takes
			// effect.
			mWgCodeWebView.setLayoutParams(layoutRectUpdate(layout));
		}

    }
    
    public void webViewRectVisibleMessage(boolean visible){
    	
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_WEBVIEW_RECTVISIBLE;
    	// The boolean is autoboxed to Boolean here, and the handler unboxes it again.
    	msg.obj  = visible;
    	
 		mWgCodeHandler.sendMessage(msg);
    	
    };
    
    /**
     * 設定可見/不可見
     * @param 可見/不可見
     */
    public void doWebViewRectVisible(boolean visible){
    	
		if(mWgCodeWebView != null){
			
			// GONE rather than INVISIBLE, so the hidden WebView also takes up no layout space.
			mWgCodeWebView.setVisibility(visible==true?FrameLayout.VISIBLE:FrameLayout.GONE);
			
		}
    	
    }
    
    public void webViewAnchorPointUpdateMessage(float anchorPointX, float anchorPointY){
    	
    	// Only the anchor fields matter for this message; the rect is zero-filled and is not read
    	// by the handler.
    	WgCodeHandler.RectMessage anchorPointMsg = new WgCodeHandler.RectMessage(0,
                                                                                 0,
                                                                                 0,
                                                                                 0,
                                                                                 anchorPointX,
                                                                                 anchorPointY);
    	
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_WEBVIEW_ANCHORPOINTUPDATE;
    	msg.obj  = anchorPointMsg;
    	
 		mWgCodeHandler.sendMessage(msg);
    	
    };
    
    /**
     * 更新WebView的錨點
     * @param anchorPointX
     * @param anchorPointY
     */
    public void doWebViewAnchorPointUpdate(float anchorPointX, float anchorPointY){
    	
		if(mWgCodeWebView != null){
			
    		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mWgCodeWebView.getLayoutParams();
			// The anchor is stored on the WebView; layoutRectUpdate then rewrites the fields of
			// the existing params object from the stored rect.
			mWgCodeWebView.setAnchorPoint(anchorPointX, anchorPointY);
			layoutRectUpdate(layout);
			
		}
		
    }
    
    public void webViewLoadRequestMessage(String url){
    	
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_WEBVIEW_LOADREQUEST;
    	// The URL string is the whole payload.
    	msg.obj  = url;
    	
 		mWgCodeHandler.sendMessage(msg);
    	
    };
    
    /**
     * 開始WebView，進入網頁
     * @param 網址
     */
    public void doWebViewLoadRequest(String url){

		if(mWgCodeWebView != null){
			
			// A new CocoWebViewClient is installed before each load, so the native callbacks are
			// in place for the first events of this page.
			mWgCodeWebView.setWebViewClient( new CocoWebViewClient());
			
			mWgCodeWebView.loadUrl(url);
			
		}
    	
    }
    
    /**
     * Converts the rect stored on the WebView into FrameLayout params anchored at the bottom-left
     * of the content area, changing and returning the same object. Example: rect (20, 40, 300, 0)
     * gives gravity LEFT|BOTTOM, a left margin of 20, a bottom margin of 40, a width of 300, and a
     * height of MATCH_PARENT because 0 is not positive.
     */
    private FrameLayout.LayoutParams layoutRectUpdate(FrameLayout.LayoutParams layout){
    	
		WgCodeHandler.RectMessage rectMsg = mWgCodeWebView.getWebViewRectMessage();
		
		//左、上(+Y)，右、下(-Y)
		final int x = rectMsg.rectX;
		final int y = rectMsg.rectY;
		
		layout.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// y becomes the bottom margin, so a larger y moves the view up from the bottom edge; the
		// top and right margins are always 0.
		layout.setMargins(x, 0, 0, y);
		// A width or height of zero or less falls back to MATCH_PARENT, so a negative value never
		// reaches the layout as a size.
		layout.width   = rectMsg.rectW<=0?FrameLayout.LayoutParams.MATCH_PARENT:rectMsg.rectW;
		layout.height  = rectMsg.rectH<=0?FrameLayout.LayoutParams.MATCH_PARENT:rectMsg.rectH;
		
		return layout;
    	
    }
    
    public void GAISendEventMessage(String strTrackingId, 
			                        String strCategory, 
			                        String strAction, 
			                        String strLabel, 
			                        int iValue){
    	
    	// The event fields go one-to-one into strArg1 to strArg4 and iArg5; bArg6 is unused for
    	// events.
    	WgCodeHandler.GAIMessage gaiMessage = new WgCodeHandler.GAIMessage(strTrackingId,
    			                                                             strCategory,
    			                                                             strAction,
    			                                                             strLabel,
    			                                                             iValue,
    			                                                             false);
    	
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_GAISENDEVENT;
    	msg.obj  = gaiMessage;
       	
 		mWgCodeHandler.sendMessage(msg);
    	
    };

    public void doGAISendEvent(String strTrackingId, String strCategory, String strAction, String strLabel, int iValue){
		
    	// The analytics helper is created on first use, and later calls reuse the same instance.
    	GoogleAnalyticsHelper.getSingleton(getApplicationContext()).sendEvent(strTrackingId, strCategory, strAction, strLabel, iValue);
		
    }
    
    public void GAISendViewMessage(String strTrackingId, 
			                       String strView){
    	
    	// The view name goes in strArg2; the empty strings, zero and false only fill slots that
    	// the view branch never reads.
    	WgCodeHandler.GAIMessage gaiMessage = new WgCodeHandler.GAIMessage(strTrackingId,
    			                                                             strView,
    			                                                             "",
    			                                                             "",
    			                                                             0,
    			                                                             false);
    	
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_GAISENDVIEW;
    	msg.obj  = gaiMessage;
       	
 		mWgCodeHandler.sendMessage(msg);
    	
    };

    public void doGAISendView(String strTrackingId, String strView){
		
    	GoogleAnalyticsHelper.getSingleton(getApplicationContext()).sendView(strTrackingId, strView);
		
    }
    
    public void GAISendTimingMessage(String strTrackingId, 
			                         String strCategory, 
			                         int iValue, 
			                         String strName, 
			                         String strLabel){
    	
    	// The name goes to strArg3 and the label to strArg4, with the time in iArg5; the timing
    	// branch of the handler reads them back with the same mapping.
    	WgCodeHandler.GAIMessage gaiMessage = new WgCodeHandler.GAIMessage(strTrackingId,
    			                                                             strCategory,
    			                                                             strName,
    			                                                             strLabel,
    			                                                             iValue,
    			                                                             false);
    	
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_GAISENDTIMING;
    	msg.obj  = gaiMessage;
       	
 		mWgCodeHandler.sendMessage(msg);
    	
    };

    public void doGAISendTiming(String strTrackingId, String strCategory, int iValue, String strName, String strLabel){
		
    	GoogleAnalyticsHelper.getSingleton(getApplicationContext()).sendTiming(strTrackingId, strCategory, iValue, strName, strLabel);
		
    }
    
    public void GAISendExceptionMessage(String strTrackingId, 
			                            String strDescription, 
			                            boolean bFatalError){
    	
    	// The description uses strArg2 and the fatal flag uses bArg6; the other slots are fillers.
    	WgCodeHandler.GAIMessage gaiMessage = new WgCodeHandler.GAIMessage(strTrackingId,
    			                                                             strDescription,
    			                                                             "",
    			                                                             "",
    			                                                             0,
    			                                                             bFatalError);
    	
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_GAISENDEXCEPTION;
    	msg.obj  = gaiMessage;
       	
 		mWgCodeHandler.sendMessage(msg);
    	
    };

    public void doGAISendException(String strTrackingId, String strDescription, boolean bFatalError){
		
    	GoogleAnalyticsHelper.getSingleton(getApplicationContext()).sendException(strTrackingId, strDescription, bFatalError);
		
    }
    
    public void GAISendSessionStartMessage(String strTrackingId, 
			                               boolean bSessionStart){
    	
    	// Only the tracking id and the session flag in bArg6 are read back by the handler.
    	WgCodeHandler.GAIMessage gaiMessage = new WgCodeHandler.GAIMessage(strTrackingId,
    			                                                             "",
    			                                                             "",
    			                                                             "",
    			                                                             0,
    			                                                             bSessionStart);
    	
    	Message msg = new Message();
    	msg.what = WgCodeHandler.HANDLER_GAISENDSESSIONSTART;
    	msg.obj  = gaiMessage;
       	
 		mWgCodeHandler.sendMessage(msg);
    	
    };

    public void doGAISendSessionStart(String strTrackingId, boolean bSessionStart){
    	
    	// Only sets the start-session flag on the tracker for that id; the helper sends no hit
    	// itself on this path.
    	GoogleAnalyticsHelper.getSingleton(getApplicationContext()).sendSessionStart(strTrackingId, bSessionStart);
    	
    }
	
	/*
	 * ------------------------ jni callback with WebView in cocos2dx ------------------------
	 */

	/**
	 * .native call, WebView done loading.
	 */
	private native void nativeWebViewDidFinishLoad();

	/**
	 * .native call, WebView error occurs
	 */
	private native void nativeWebViewDidSFailLoadWithError(int errorCode, String message);

	/**
	 * .native call, WebView start loading.
	 */
	private native void nativeWebViewDidStartLoad();

	/**
	 * .native called, WebView done the request send HTTP request to server, and start loading.
	 */
	private native boolean nativeWebViewShouldStartLoadWithRequest(
			String url, int navType);

	/*
	 * ------------------------ Hidden method ------------------------
	 */

	/**
	 * WebViewClient implement for WebView for cocos2dx
	 */
	private class CocoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {

			// The native result decides navigation: true stops the WebView from loading the URL
			// itself, and false lets it load. The navigation type is always passed as 0.
			return WgCodeActivity.this.nativeWebViewShouldStartLoadWithRequest(url, 0);

		}
		
        @Override  
        public void onLoadResource (WebView view, String url) {  

        	// Shows the spinner for every resource fetch while the page is still loading. Only
        	// onPageFinished or onReceivedError hides it again.
        	if(mWgCodeWebViewLoadingLayout != null && view.getProgress() < 100){
        		
        		mWgCodeWebViewLoadingLayout.setVisibility(FrameLayout.VISIBLE);
        		
        	}
        	
            super.onLoadResource(view, url);  
            
        }  

		@Override
		public void onPageFinished(WebView view, String url) {
			
			// Native code hears about the finished page before the spinner is hidden.
			WgCodeActivity.this.nativeWebViewDidFinishLoad();
			
			if(mWgCodeWebViewLoadingLayout != null){
				
				mWgCodeWebViewLoadingLayout.setVisibility(FrameLayout.GONE);
				
			}
			
			super.onPageFinished(view, url);
			
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			// Reports the start to native code and then shows the spinner.
			WgCodeActivity.this.nativeWebViewDidStartLoad();
			
			if(mWgCodeWebViewLoadingLayout != null){
				
				mWgCodeWebViewLoadingLayout.setVisibility(FrameLayout.VISIBLE);
				
			}
			
			super.onPageStarted(view, url, favicon);
			
		}		
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			Log.d("WebView", "WebView.onReceivedError(" + errorCode + ")" + description + "[" + failingUrl + "]"); 
			// Native code gets the WebView error code and description; the failing URL is only
			// logged.
			WgCodeActivity.this.nativeWebViewDidSFailLoadWithError(errorCode, description);

			if(mWgCodeWebViewLoadingLayout != null){
				
				mWgCodeWebViewLoadingLayout.setVisibility(FrameLayout.GONE);
				
			}
			
			super.onReceivedError(view, errorCode, description, failingUrl);

		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			
			// SSL failures go through the same native error callback as other load errors, with
			// the fixed code -999 and the error's text.
			WgCodeActivity.this.nativeWebViewDidSFailLoadWithError(-999, error.toString());
			Log.d("WebView", "WebView.onReceivedSslError(" + error.toString() + ")"); 
			
			// Do not load pages with an invalid certificate
			handler.cancel();
			
		}		
		
	}
	
}
