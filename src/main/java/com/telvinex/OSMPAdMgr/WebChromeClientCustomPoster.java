package com.telvinex.OSMPAdMgr;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;

/**
 * The WebView's chrome client for ad pages: a video that has not started shows a transparent
 * poster instead of the WebView's default grey one.
 */
class WebChromeClientCustomPoster extends WebChromeClient {

    @Override
    public Bitmap getDefaultVideoPoster() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
