package com.normedex.sdk.utils;

import android.view.MotionEvent;

/**
 * Told of every touch a view group sees in onInterceptTouchEvent (the player uses it to restart
 * the auto-hide timer of its controls); it only observes and never consumes the event.
 */
public interface TouchInterceptListener {
    void onTouchIntercept(MotionEvent event);
}
