package net.drarevex.fetvod.voplayer.viewsListener;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Raw gesture events, with movement passed as distance and fling as a direction plus velocities.
 */
public interface GestureControllerListener {

    void onTouchMoveLeft(int distance);
    void onTouchMoveRight(int distance);
    void onTouchMoveUp(int distance);
    void onTouchMoveDown(int distance);
    void onTouchMoveEnd(int distance);

    void onSingleTapConfirmed();
    void onDoubleTapMotion(MotionEvent event);
    void onDoubleTapConfirmed(MotionEvent event);

    void onFling(int direction, int velX, int velY);

    void onScaleBegin(ScaleGestureDetector detector);
    void onScale(ScaleGestureDetector detector);
    /**
     * Reports the final scale factor once a pinch is done.
     */
    void onScaleConfirmed(float scaleFactor);
}
