/*
 * Shows an HTML ad in a WebView and drives it by calling JavaScript functions that the page must
 * define. load builds the WebView on the UI thread, exposes the app interface object to the page's
 * scripts as appInf, and loads either a URL or an HTML string with a base URL. Each control method
 * passes a javascript: URL to loadUrl, which posts it to the UI thread and acts only once load has
 * set mViewPlayer.
 */
package com.telvinex.OSMPAdMgr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class VOOSMPWebViewPlayer extends VOOSMPAdViewPlayer
{
	private final String mTag = "@@@VOOSMPWebViewPlayer";
	
	private Object mAppInf = null;
	private WebChromeClient mWebChromeClient = null;
	private WebViewClient mWebViewClient = null;
		
	public VOOSMPWebViewPlayer(Context context, ViewGroup viewContainer, Object appInf)
	{
		super(context, viewContainer);
		mAppInf = appInf;
		mWebChromeClient = new WebChromeClientCustomPoster();
		// Logs finished page loads and otherwise keeps the default WebViewClient behaviour.
		mWebViewClient = new WebViewClient()
		{
			public void onPageFinished(WebView view, String url)
			{
				 super.onPageFinished(view, url);
				 VOLOGI("onPageFinished " + url);
			}
		};
	}
	
	@Override
	public void adjustUIOffset()
	{
		this.loadUrl("javascript:adjustOffset()");
	}
	
	@Override
	public void configureUI(final String config)
	{
		// config goes into the script text unquoted, so it must be a valid JavaScript expression
		// such as an object literal.
		this.loadUrl("javascript:configureUI(" + config + ")");
	}
	
	@Override
	public void destroyHelper()
	{
		// Does nothing before load's runnable has created the WebView.
		if (this.mViewPlayer != null)
		{
			WebView wv = (WebView)this.mViewPlayer;

			wv.clearHistory();
			wv.clearCache(true);
			wv.loadUrl("about:blank");
			wv.removeAllViews();
			wv.destroyDrawingCache();
			//free webview resource
			wv.destroy();
		}
	}
	
	public void loadUrl(final String url)
	{
		// Calls made before load's runnable has run are dropped, since mViewPlayer is only set
		// there.
		if (this.mViewPlayer != null)
		{
			final WebView wv = (WebView)this.mViewPlayer;

			((Activity)mContext).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					wv.loadUrl(url);
				}
			});
		}
	}

	@Override
	public void load(String urlOrData, final boolean isUrl, final String baseUrl, final boolean hideView)
	{
		((Activity)this.mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				WebView webview = new WebView(mContext);
				mViewPlayer = webview;
				webview.setBackgroundColor(Color.parseColor("#000000"));
				webview.setVerticalScrollBarEnabled(false);
		        webview.setHorizontalScrollBarEnabled(false);
				webview.getSettings().setJavaScriptEnabled(true);
				// The ad is fetched without the cache each time, and its media may start without a
				// user tap.
				webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
			    webview.setOnTouchListener(new View.OnTouchListener()
			    {
			        public boolean onTouch(View v, MotionEvent event)
			        {
			            //consume move events
			        	if(event.getAction()==MotionEvent.ACTION_MOVE)
						{
			        		// Consuming ACTION_MOVE keeps drags from scrolling the page, while
			        		// other touch events still reach it.
			        		return true;
						}
			        	return false;
			        }
			    });
				
				webview.setWebChromeClient(mWebChromeClient);
				webview.setWebViewClient(mWebViewClient);
				// Makes mAppInf callable from page scripts as window.appInf.
				webview.addJavascriptInterface(mAppInf, "appInf");
				webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				if (isUrl)
				{
					webview.loadUrl(urlOrData);;
				} else
				{
					// Loads the HTML string relative to baseUrl, with null for the encoding and
					// history URL.
					webview.loadDataWithBaseURL(baseUrl, urlOrData, "text/html", null, null);
				}
				if(hideView) {
					webview.setVisibility(View.INVISIBLE);
				}
				mViewContainer.addView(webview);
			}
		});
	}
	
	@Override
	public void playPause()
	{
		this.loadUrl("javascript:playPauseAd()");
	}
	
	@Override
	public void resume()
	{
		this.loadUrl("javascript:resumeAd()");
	}

	@Override
	public void start()
	{
		this.loadUrl("javascript:startAd()");
	}

	@Override
	public void stop()
	{
		this.loadUrl("javascript:stopAd()");
	}
	
	@Override
	public void suspend()
	{		
		this.loadUrl("javascript:suspendAd()");
	}
	
	@Override
	public void toggleAudio()
	{
		this.loadUrl("javascript:toggleAudio()");
	}
}
