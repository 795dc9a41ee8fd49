package net.drarevex.fetvod.voplayer.viewsListener;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Raw gesture events, with movement passed as the start point's source flags, the move end as
 * the gesture mode, and fling as source, motion and direction.
 */
public interface GestureControllerListener {

    void onTouchMoveLeft(int sourceQuadrant);
    void onTouchMoveRight(int sourceQuadrant);
    void onTouchMoveUp(int sourceQuadrant);
    void onTouchMoveDown(int sourceQuadrant);
    void onTouchMoveEnd(int gestureMode);

    void onSingleTapConfirmed();
    void onDoubleTapMotion(MotionEvent event);
    void onDoubleTapConfirmed(MotionEvent event);

    void onFling(int source, int motion, int direction);

    void onScaleBegin(ScaleGestureDetector detector);
    void onScale(ScaleGestureDetector detector);
    /**
     * Reports the final scale factor once a pinch is done.
     */
    void onScaleConfirmed(float scaleFactor);
}
