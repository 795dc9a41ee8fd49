/*
 * WebView subclass that records its rectangle and anchor point in a RectMessage it hands out by
 * reference. On Back it either steps back through its history or, when none remains, passes focus
 * and the key event to the attached Cocos2dx GL view. setRect and setAnchorPoint only record
 * values and do not move the view.
 */
package com.obtario.wgcode.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WgCodeWebView extends WebView {
	
	private WgCodeHandler.RectMessage mWebViewRectMessage = new WgCodeHandler.RectMessage();
	
	private Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

	/**
	 * Only this constructor turns on JavaScript; views built through the other two keep the
	 * default setting.
	 */
	public WgCodeWebView(Context context) {
		super(context);
		this.getSettings().setJavaScriptEnabled(true);
	}

	public WgCodeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WgCodeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setCocos2dxGLSurfaceView(Cocos2dxGLSurfaceView pCocos2dxGLSurfaceView) {
		mCocos2dxGLSurfaceView = pCocos2dxGLSurfaceView;
	}
	
	/**
	 * Returns the live object, so callers see later setRect and setAnchorPoint changes.
	 */
	public WgCodeHandler.RectMessage getWebViewRectMessage() {
		return mWebViewRectMessage;
	}
	
	public void setRect(int x, int y, int width, int height) {
		mWebViewRectMessage.rectX = x;
		mWebViewRectMessage.rectY = y;
		mWebViewRectMessage.rectW = width;
		mWebViewRectMessage.rectH = height;
	}
	
	public void setAnchorPoint(float x, float y) {
		mWebViewRectMessage.anchorPointX = x;
		mWebViewRectMessage.anchorPointY = y;
	}
	
	@Override    
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {   
		// The superclass handles every key first. Back is then always reported as handled, and
		// when no history remains the GL view gets focus and the same event.
		boolean handled = super.onKeyDown(pKeyCode, pKeyEvent);
		
        if(pKeyCode == KeyEvent.KEYCODE_BACK)    {        

	        if(mCocos2dxGLSurfaceView != null && !(this.canGoBack()) ) {        	
	        	this.clearFocus();
	        	mCocos2dxGLSurfaceView.requestFocus();
	        	mCocos2dxGLSurfaceView.onKeyDown(pKeyCode, pKeyEvent);
	        } else if (this.canGoBack()) {
	        	this.goBack();
	        }
        }     

        return handled || pKeyCode == KeyEvent.KEYCODE_BACK;
    } 

}
