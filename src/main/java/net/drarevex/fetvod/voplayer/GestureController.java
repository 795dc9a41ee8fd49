/*
 * Turns raw touch events from a view into higher-level player gestures and reports them through a
 * GestureControllerListener. receiveTargetViewEvent sends multi-pointer events to a
 * ScaleGestureDetector and all other events to a GestureDetectorCompat. The detector callbacks
 * classify scrolls, flings, taps and pinches and tag them with the screen quadrant where the
 * gesture began. One mode field keeps a single kind of gesture active at a time. It is shared by
 * those callbacks and by runnables posted on a main-looper Handler, and delayed tasks reset it
 * once cleanup starts. Callers feed events through receiveTargetViewEvent, call notifyOnUp to
 * start that cleanup, and refresh the size with setVideoSize or notifyScreenChanged.
 */
package net.drarevex.fetvod.voplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.view.GestureDetectorCompat;

import net.drarevex.fetvod.voplayer.viewsListener.GestureControllerListener;

public class GestureController {
    private static final String TAG = "GestureController";
    /**
     * printLog returns at once while this is false, so none of the log calls below write anything.
     */
    private static final boolean DEBUG = false;

    /**
     * May stay null; every callback checks it before use, and some tasks skip their mode changes
     * when it is null.
     */
    private GestureControllerListener mGestureControllerListener;

    private GestureDetectorCompat mDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    private Context mContext;
    /**
     * Throttle flag for move reports: it is set when a move task is posted and cleared when that
     * task runs, and while it is true the scroll steps that check it are dropped.
     */
    private boolean mIsLock = false;

    /**
     * Y of the down event of the last recorded gesture. It is compared with e1 to tell a
     * continuing gesture from a new one, and passed with mStartX to computeSourcePointQuadrant by
     * the move tasks.
     */
    private float mStartY = 0;
    /**
     * Last reported vertical position. While it is 0, its initial value, processGestureUpDown
     * treats the next scroll as a first one.
     */
    private float mMoveY = 0;
    private float mStartX = 0;
    /**
     * Same role as mMoveY on the horizontal axis.
     */
    private float mMoveX = 0;

    /**
     * Every delayed task runs on the main looper, so when events are fed from the UI thread the
     * tasks and the touch callbacks share the fields here on one thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Width and height used for the quadrant and edge tests; read from the real display and
     * replaceable through setVideoSize.
     */
    private Point mScreenSize = new Point();

    /**
     * Side inset from getScreenDefaultSize; scrolls starting within this distance of either side
     * edge are ignored, and 0 turns that test off.
     */
    private int mSoftKeyWidth;

    /**
     * Current gesture state; the tasks below return it to GESTURE_MODE_NONE.
     */
    private int mGestureMode = GESTURE_MODE_NONE;

    private boolean mEnableSoftKeyLogic = true;

    private boolean mEnableScaleGesture = true;

    /**
     * True for 500 ms after the last multi-pointer event; while set, single-pointer events skip
     * the gesture detector.
     */
    private boolean mIsLockGesture = false;

    public static final int GESTURE_ERROR = -1;
    /**
     * Source values are bit flags: one horizontal flag ORed with one vertical flag, e.g. RIGHT|TOP
     * = 6. GESTURE_ERROR is -1 with every bit set, so ORing it with anything keeps -1.
     */
    public static final int GESTURE_SOURCE_LEFT = 1;
    public static final int GESTURE_SOURCE_RIGHT = 2;
    public static final int GESTURE_SOURCE_TOP = 4;
    public static final int GESTURE_SOURCE_BOTTOM = 8;

    /**
     * Directions passed to onFling; Android's y axis grows downward, so UP means y decreases.
     */
    public static final int GESTURE_DIRECTION_UP = 0;
    public static final int GESTURE_DIRECTION_DOWN = 1;
    public static final int GESTURE_DIRECTION_LEFT = 2;
    public static final int GESTURE_DIRECTION_RIGHT = 3;

    public static final int GESTURE_MOTION_UP_DOWN = 1;
    public static final int GESTURE_MOTION_LEFT_RIGHT = 2;

    /**
     * Modes gate which callbacks act: scrolls run only in NONE or a scroll mode, and single taps
     * only in NONE.
     */
    public static final int GESTURE_MODE_NONE = 0;
    public static final int GESTURE_MODE_SCROLL_HORIZONTAL_MOVE = 1;
    public static final int GESTURE_MODE_SCROLL_VERTICAL_MOVE = 2;
    public static final int GESTURE_MODE_SCALE = 3;
    public static final int GESTURE_MODE_SCROLL_LOCK = 4;

    /**
     * Reports a left move with the quadrant of the stored start point and pushes the scroll-end
     * report 3 s out, so a horizontal scroll still ends if no end task arrives. Clearing mIsLock
     * lets the next move be posted.
     */
    private Runnable mGestureLeftMoveTask = new Runnable() {
        @Override
        public void run() {
            if( mGestureControllerListener != null ){
                printLog("onTouchMoveLeft1");
                mUIHandler.removeCallbacks(mGestureScrollEndTask);
                mUIHandler.postDelayed(mGestureScrollEndTask,3000);
                mGestureControllerListener.onTouchMoveLeft(computeSourcePointQuadrant(mStartX,mStartY));
            }
            mIsLock = false;
        }
    };

    /**
     * Mirror of the left task for rightward moves.
     */
    private Runnable mGestureRightMoveTask = new Runnable() {
        @Override
        public void run() {
            if( mGestureControllerListener != null ){
                printLog("onTouchMoveRight");
                mUIHandler.removeCallbacks(mGestureScrollEndTask);
                mUIHandler.postDelayed(mGestureScrollEndTask,3000);
                mGestureControllerListener.onTouchMoveRight(computeSourcePointQuadrant(mStartX,mStartY));
            }
            mIsLock = false;
        }
    };

    /**
     * Vertical move tasks only report and release mIsLock; unlike the horizontal ones they
     * schedule no scroll-end report of their own.
     */
    private Runnable mGestureUpMoveTask = new Runnable() {
        @Override
        public void run() {
            if( mGestureControllerListener != null ){
                mGestureControllerListener.onTouchMoveUp(computeSourcePointQuadrant(mStartX,mStartY));
            }
            mIsLock = false;
        }
    };

    private Runnable mGestureDownMoveTask = new Runnable() {
        @Override
        public void run() {
            if( mGestureControllerListener != null ){
                mGestureControllerListener.onTouchMoveDown(computeSourcePointQuadrant(mStartX,mStartY));
            }
            mIsLock = false;
        }
    };

    /**
     * Sends onTouchMoveEnd with the mode that was active, then resets it. The pending lock is
     * cancelled first so it cannot switch the mode to scroll lock after the end was reported.
     */
    private Runnable mGestureScrollEndTask = new Runnable() {
        @Override
        public void run() {
            mIsLock = false;
            printLog("onScrollEnd Task");
            if( mGestureControllerListener != null ){
                mUIHandler.removeCallbacks(mGestureScrollLockTask);
                mGestureControllerListener.onTouchMoveEnd(mGestureMode);
                mGestureMode = GESTURE_MODE_NONE;
            }
        }
    };

    /**
     * Fires when no accepted scroll step has arrived for 1.5 s, or at once after a long press.
     * Scroll lock makes onScroll ignore further moves until an end task resets the mode.
     */
    private Runnable mGestureScrollLockTask = new Runnable() {
        @Override
        public void run() {
            mIsLock = false;
            printLog("onScrollLock Task");
            if( mGestureControllerListener != null ){
                mGestureMode = GESTURE_MODE_SCROLL_LOCK;
            }
        }
    };

    /**
     * Runs after notifyOnUp, or 100 ms after a fling. For a scroll mode it defers the end report
     * by 800 ms and keeps the mode set meanwhile, so onSingleTapConfirmed stays quiet. Any other
     * mode, including scroll lock and scale, is cleared at once.
     */
    private Runnable mGestureEndTask = new Runnable() {
        @Override
        public void run() {
            printLog("onGestureEnd Task");
            mUIHandler.removeCallbacks(mGestureScrollLockTask);
            mUIHandler.removeCallbacks(mGestureScrollEndTask);
            if( mGestureMode == GESTURE_MODE_SCROLL_HORIZONTAL_MOVE || mGestureMode == GESTURE_MODE_SCROLL_VERTICAL_MOVE ){
                mUIHandler.postDelayed(mGestureScrollEndTask,800);
            }else{
                mGestureMode = GESTURE_MODE_NONE;
            }
        }
    };

    /**
     * Clears scale mode 1 s after onScaleEnd, unless an end task has cleared it sooner.
     */
    private Runnable mGestureScaleEndTask = new Runnable() {
        @Override
        public void run() {
            printLog("onScaleEnd Task");
            mGestureMode = GESTURE_MODE_NONE;
        }
    };

    /**
     * Ends the 500 ms window after a multi-pointer event in which single-pointer events are
     * dropped.
     */
    private Runnable mUnLockGestureTask = new Runnable() {
        @Override
        public void run() {
            mIsLockGesture = false;
        }
    };

    /**
     * The boolean results of these callbacks have no effect here, because receiveTargetViewEvent
     * discards what the detector returns.
     */
    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            printLog("onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        // e1 is the down event that started the scroll and e2 the current move, so the axis is
        // measured from the gesture start rather than from the previous step.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if( mGestureControllerListener == null ){
                mIsLock = false;
                return false;
            }
            // Scale and scroll-lock modes swallow scrolls; the empty branch lets the three
            // scroll-compatible modes through.
            if( mGestureMode == GESTURE_MODE_SCROLL_HORIZONTAL_MOVE || mGestureMode == GESTURE_MODE_SCROLL_VERTICAL_MOVE || mGestureMode == GESTURE_MODE_NONE ){

            }else{
                return false;
            }
            printLog("onScroll");
            // With an inset of 130 on a size 2340 wide, a scroll whose down point has x below 130
            // or above 2210 is ignored.
            if( mSoftKeyWidth != 0 ){
                if( e1.getX() > (mScreenSize.x - mSoftKeyWidth) || e1.getX() < mSoftKeyWidth ){
                    return false;
                }
            }

            // Once a scroll has picked an axis, steps classified on the other axis are dropped.
            // For example, a vertical scroll that drifts sideways stays in vertical mode and
            // reports nothing for that step.
            if( getGestureMotion(e1.getX(),e1.getY(),e2.getX(),e2.getY()) == GESTURE_MOTION_UP_DOWN  ){
                if( mGestureMode == GESTURE_MODE_NONE || mGestureMode == GESTURE_MODE_SCROLL_VERTICAL_MOVE ){
                    // Vertical mode is set here, while processGestureLeftRight sets horizontal
                    // mode itself, and only when it posts a move.
                    mGestureMode = GESTURE_MODE_SCROLL_VERTICAL_MOVE;
                    processGestureUpDown(e1,e2);
                }
            }else{
                if( mGestureMode == GESTURE_MODE_NONE || mGestureMode == GESTURE_MODE_SCROLL_HORIZONTAL_MOVE ){
                    processGestureLeftRight(e1,e2);
                }
            }

            // Every scroll step that passes the checks above pushes the lock back by 1.5 s, so
            // holding a finger still mid-scroll for that long turns on scroll lock.
            mUIHandler.removeCallbacks(mGestureScrollLockTask);
            mUIHandler.postDelayed(mGestureScrollLockTask,1500);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            printLog("onLongPress");
            if( mUIHandler != null ){
                // A zero-delay post runs the lock on the next main-loop pass, so a long press
                // blocks the scrolls that follow in the same touch.
                mUIHandler.postDelayed(mGestureScrollLockTask,0);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            printLog("onFling , velocityX = "+velocityX+",velocityY = "+velocityY);

            // Example in portrait orientation with a size of 1080 by 2340: a fling from (300,
            // 1500) to (320, 300) gives source LEFT|BOTTOM = 9. The angle of about 271 degrees
            // gives motion UP_DOWN, and direction is UP.
            int mGestureSource = computeSourcePointQuadrant(e1.getX(),e1.getY());
            int mGestureMotion = getGestureMotion(e1.getX(),e1.getY(),e2.getX(),e2.getY());
            int mGestureDirection = getFlingDirection(mGestureMotion,e1,e2);

            if( mGestureControllerListener != null ){
                mGestureControllerListener.onFling(mGestureSource,mGestureMotion,mGestureDirection);
            }

            if( mUIHandler != null ){
                // Replacing any pending end task means a quick series of flings runs the cleanup
                // once, 100 ms after the last fling.
                mUIHandler.removeCallbacks(mGestureEndTask);
                mUIHandler.postDelayed(mGestureEndTask,100);
            }
            return false;
        }
    };

    /**
     * For UP_DOWN, a y that decreases from e1 to e2 is UP and anything else, including an equal y,
     * is DOWN. For LEFT_RIGHT, a decreasing x is LEFT and anything else is RIGHT. Any other motion
     * value gives GESTURE_ERROR.
     */
    private int getFlingDirection(int motion,MotionEvent e1,MotionEvent e2){
        int direction = GESTURE_ERROR;
        if( motion == GESTURE_MOTION_UP_DOWN ){
            direction = GESTURE_DIRECTION_DOWN;
            if( e1.getY() > e2.getY() ){
                direction = GESTURE_DIRECTION_UP;
            }
        }
        if( motion == GESTURE_MOTION_LEFT_RIGHT ){
            direction = GESTURE_DIRECTION_RIGHT;
            if( e1.getX() > e2.getX() ){
                direction = GESTURE_DIRECTION_LEFT;
            }
        }
        return direction;
    }

    private GestureDetector.OnDoubleTapListener mOnDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            printLog("onSingleTapConfirmed");
            // Taps confirmed while a scroll or scale mode is still set are not passed on, for
            // example during the 800 ms before a scroll end report.
            if( mGestureMode != GESTURE_MODE_NONE ){
                return false;
            }
            if( mGestureControllerListener != null ){
                mGestureControllerListener.onSingleTapConfirmed();
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            printLog("onDoubleTap");
            if( mGestureControllerListener == null ){
                return false;
            }
            // Double taps are forwarded whatever the mode, unlike single taps.
            mGestureControllerListener.onDoubleTapConfirmed(e);
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            printLog("onDoubleTapEvent , action = "+e.getAction());
            if( mGestureControllerListener == null ){
                return false;
            }
            mGestureControllerListener.onDoubleTapMotion(e);
            return false;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener mOnScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            printLog("onScale");
            if( mGestureControllerListener != null && detector != null ){
                mGestureControllerListener.onScale(detector);
            }
            // Returning false leaves ScaleGestureDetector's previous span unchanged, so
            // getScaleFactor keeps measuring against the span at scale begin rather than the
            // previous event.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            printLog("onScaleBegin");
            mGestureMode = GESTURE_MODE_SCALE;
            if( mGestureControllerListener != null && detector != null ){
                mGestureControllerListener.onScaleBegin(detector);
            }
            // Returning true accepts the pinch; false would make the detector stop recognizing it.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            printLog("onScaleEnd");
            // A pinch whose mode was changed meanwhile, for example cleared by an end task,
            // reports no confirmed factor.
            if( mGestureMode != GESTURE_MODE_SCALE ){
                return;
            }
            if( mGestureControllerListener != null && detector != null ){
                mGestureControllerListener.onScaleConfirmed(detector.getScaleFactor());
            }
            mUIHandler.removeCallbacks(mGestureScaleEndTask);
            mUIHandler.postDelayed(mGestureScaleEndTask,1000);
        }
    };

    /**
     * context must be an Activity, because initGestureListener casts it to read the display
     * metrics.
     */
    public GestureController(Context context){
        init(context);
    }

    /**
     * Recomputes the size and inset right away; disabling sets the inset to 0, which skips the
     * side-edge scroll test. Any size set through setVideoSize is replaced by the display size.
     */
    public void enableSoftKeyLogic( boolean isEnable ){
        mEnableSoftKeyLogic = isEnable;
        mScreenSize = getScreenDefaultSize((Activity) mContext);
    }

    /**
     * Starts end-of-gesture cleanup; mGestureEndTask runs on the next pass of the main loop.
     */
    public void notifyOnUp(MotionEvent mMotionEvent){
        printLog("notifyOnUp");
        if( mUIHandler != null ){
            mUIHandler.postDelayed(mGestureEndTask,0);
        }
    }

    public void receiveTargetViewEvent(MotionEvent mMotionEvent){
        if( mDetector == null ){
            return;
        }
        // With scale gestures enabled, a second finger diverts events away from the tap and scroll
        // detector. When they are disabled, multi-pointer events go to mDetector like any other
        // event.
        if( mMotionEvent.getPointerCount() > 1 && mEnableScaleGesture ){
            mScaleGestureDetector.onTouchEvent(mMotionEvent);
            // Each multi-pointer event restarts the 500 ms window, so single-pointer events right
            // after a pinch don't become scrolls or taps.
            mIsLockGesture = true;
            mUIHandler.removeCallbacks(mUnLockGestureTask);
            mUIHandler.postDelayed(mUnLockGestureTask,500);
        }else{
            if( mIsLockGesture ){
                return;
            }
            mDetector.onTouchEvent(mMotionEvent);
        }
    }

    /**
     * Only the Point contents change. getGestureTouchX and getGestureTouchY pick the larger or
     * smaller value by orientation, so either argument order gives the same quadrants.
     */
    public void setVideoSize( int width , int height ){
        if( mScreenSize == null ){
            return;
        }
        mScreenSize.x = width;
        mScreenSize.y = height;
    }

    /**
     * Splits the width at its midpoint. In landscape with a size of 2340 by 1080 the width is
     * 2340, so an x of 1170 or more is RIGHT and anything below is LEFT. A negative x, or one
     * beyond the width, gives GESTURE_ERROR.
     */
    private int getGestureTouchX(float x){
        if( mContext == null ){
            return GESTURE_ERROR;
        }
        if( mScreenSize == null ){
            return GESTURE_ERROR;
        }
        if( x < 0 ){
            return GESTURE_ERROR;
        }
        int mByte;
        // Landscape takes the longer side as the width; every other orientation takes the shorter
        // one.
        switch (mContext.getResources().getConfiguration().orientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                mByte = Math.max(mScreenSize.x , mScreenSize.y);
                break;
            default:
                mByte = Math.min(mScreenSize.x , mScreenSize.y);
                break;
        }
        if( x > mByte ){
            return GESTURE_ERROR;
        }
        if( x >= ( mByte >> 1) ){
            return GESTURE_SOURCE_RIGHT;
        }else{
            return GESTURE_SOURCE_LEFT;
        }
    }

    /**
     * Same split on the vertical axis: in landscape the shorter side is the height, e.g. 1080, so
     * a y of 540 or more is BOTTOM.
     */
    private int getGestureTouchY(float y){
        if( mScreenSize == null ){
            return GESTURE_ERROR;
        }
        if( y < 0 ){
            return GESTURE_ERROR;
        }
        int mByte;
        switch (mContext.getResources().getConfiguration().orientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                mByte = Math.min(mScreenSize.x , mScreenSize.y);
                break;
            default:
                mByte = Math.max(mScreenSize.x , mScreenSize.y);
                break;
        }
        if( y > mByte ){
            return GESTURE_ERROR;
        }
        if( y >= ( mByte >> 1) ){
            return GESTURE_SOURCE_BOTTOM;
        }else{
            return GESTURE_SOURCE_TOP;
        }
    }

    /**
     * Gives a non-negative angle in degrees from the first point to the second; e.g. (0,0) to
     * (-10,-10) gives atan2 of -135 degrees, which is shifted to 225.
     */
    private double getAngle(float x1, float y1, float x2, float y2) {
        double rad = Math.atan2((y2 - y1), (x2 - x1));
        double angle = rad * 180.0 / Math.PI;//in Android coordinate, the angle increases clockwise.
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    // Angles within 45 degrees of the horizontal axis count as left/right motion, the rest as up/down.
    private int getGestureMotion(float start_x, float start_y, float end_x, float end_y) {
        // Example: a move of (10, 100) gives about 84 degrees, which lies between 45 and 135, so
        // the result is UP_DOWN.
        double angle = getAngle(start_x, start_y, end_x, end_y);
        boolean up = (angle >= 0) && (angle <= 45);
        boolean down = (angle > 135) && (angle <= 225);
        boolean left = (angle > 45) && (angle <= 135);
        boolean right = (angle > 225) && (angle <= 315);
        if (up) {
            return GESTURE_MOTION_LEFT_RIGHT;
        } else if (left) {
            return GESTURE_MOTION_UP_DOWN;
        } else if (down) {
            return GESTURE_MOTION_LEFT_RIGHT;
        } else if (right) {
            return GESTURE_MOTION_UP_DOWN;
        }
        // Angles above 315 degrees reach this fallback.
        return GESTURE_MOTION_LEFT_RIGHT;
    }

    /**
     * A continuing gesture, one with the same start Y, is compared against the last reported Y. A
     * new gesture, or the first call while mMoveY is 0, is compared against the down point and
     * re-records the start. Example: start 500, last report 480, now 470 is a 10 px upward step,
     * so an up task is posted 100 ms later.
     */
    private void processGestureUpDown( MotionEvent e1, MotionEvent e2 ){
        if( mMoveY != 0 ){
            // Steps under 5 px from the last report are dropped to filter jitter.
            if( Math.abs(mMoveY - e2.getY()) < 5 ){
                return;
            }
            if( mStartY == e1.getY() ) {
                if (mMoveY > e2.getY()) {
                    if( mIsLock ){
                        return;
                    }
                    mIsLock = true;
                    mUIHandler.postDelayed(mGestureUpMoveTask,100);
                    mMoveY = e2.getY();
                } else {
                    if( mIsLock ){
                        return;
                    }mIsLock = true;
                    mUIHandler.postDelayed(mGestureDownMoveTask,100);
                    mMoveY = e2.getY();
                }
            }else{
                if (e1.getY() > e2.getY()) {
                    if( mIsLock ){
                        return;
                    }mIsLock = true;
                    mUIHandler.postDelayed(mGestureUpMoveTask,100);
                    mMoveY = e2.getY();
                    mStartY = e1.getY();
                    mStartX = e1.getX();
                } else {
                    if( mIsLock ){
                        return;
                    }mIsLock = true;
                    mUIHandler.postDelayed(mGestureDownMoveTask,100);
                    mMoveY = e2.getY();
                    mStartY = e1.getY();
                    mStartX = e1.getX();
                }
            }
        }else{
            if (e1.getY() > e2.getY()) {
                if( mIsLock ){
                    return;
                }mIsLock = true;
                mUIHandler.postDelayed(mGestureUpMoveTask,100);
                mMoveY = e2.getY();
                mStartY = e1.getY();
                mStartX = e1.getX();
            } else {
                if( mIsLock ){
                    return;
                }mIsLock = true;
                mUIHandler.postDelayed(mGestureDownMoveTask,100);
                mMoveY = e2.getY();
                mStartY = e1.getY();
                mStartX = e1.getX();
            }
        }
    }

    /**
     * Works like processGestureUpDown, but with a 25 ms delay and a 100 px dead zone in a
     * continuing gesture. From a start of 600, a move to 650 reports nothing unless the mode is
     * already horizontal. A later move to 720 is 120 px out and posts a right move.
     */
    private void processGestureLeftRight( MotionEvent e1, MotionEvent e2 ){
        if( mMoveX != 0 ){
            if( Math.abs(mMoveX - e2.getX()) < 5 ){
                return;
            }
            if( mStartX == e1.getX() ) {
                if (mMoveX > e2.getX()) {
                    if( mIsLock ){
                        return;
                    }
                    mIsLock = true;
                    mMoveX = e2.getX();
                    printLog("test = "+(Math.abs(mStartX - mMoveX)));
                    // Once horizontal mode is set the dead zone no longer applies, so each further
                    // step of 5 px or more is reported.
                    if( Math.abs(mStartX - mMoveX) > 100 || mGestureMode == GESTURE_MODE_SCROLL_HORIZONTAL_MOVE ){
                        if( mGestureMode == GESTURE_MODE_SCROLL_LOCK ){
                            return;
                        }
                        mUIHandler.removeCallbacks(mGestureScrollLockTask);
                        mUIHandler.postDelayed(mGestureLeftMoveTask,25);
                        mGestureMode = GESTURE_MODE_SCROLL_HORIZONTAL_MOVE;
                    }
                    // The lock is released within this call, so in a continuing gesture it does
                    // not hold back later steps; only the 5 px and 100 px checks do.
                    mIsLock = false;
                } else {
                    if( mIsLock ){
                        return;
                    }
                    mIsLock = true;
                    mMoveX = e2.getX();
                    printLog("test = "+(Math.abs(mStartX - mMoveX)));
                    if( Math.abs(mStartX - mMoveX) > 100 || mGestureMode == GESTURE_MODE_SCROLL_HORIZONTAL_MOVE ){
                        if( mGestureMode == GESTURE_MODE_SCROLL_LOCK ){
                            return;
                        }
                        mUIHandler.removeCallbacks(mGestureScrollLockTask);
                        mUIHandler.postDelayed(mGestureRightMoveTask,25);
                        mGestureMode = GESTURE_MODE_SCROLL_HORIZONTAL_MOVE;
                    }
                    mIsLock = false;
                }
            }else{
                // A new gesture reports a move at once, with no dead zone, and records its start
                // point for later steps.
                if (e1.getX() > e2.getX()) {
                    if( mIsLock ){
                        return;
                    }mIsLock = true;
                    mUIHandler.postDelayed(mGestureLeftMoveTask,25);
                    mGestureMode = GESTURE_MODE_SCROLL_HORIZONTAL_MOVE;
                    mMoveX = e2.getX();
                    mStartX = e1.getX();
                    mStartY = e1.getY();
                } else {
                    if( mIsLock ){
                        return;
                    }mIsLock = true;
                    mUIHandler.postDelayed(mGestureRightMoveTask,25);
                    mGestureMode = GESTURE_MODE_SCROLL_HORIZONTAL_MOVE;
                    mMoveX = e2.getX();
                    mStartX = e1.getX();
                    mStartY = e1.getY();
                }
            }
        }else{
            if (e1.getX() > e2.getX()) {
                if( mIsLock ){
                    return;
                }mIsLock = true;
                mUIHandler.postDelayed(mGestureLeftMoveTask,25);
                mGestureMode = GESTURE_MODE_SCROLL_HORIZONTAL_MOVE;
                mMoveX = e2.getX();
                mStartX = e1.getX();
                mStartY = e1.getY();
            } else {
                if( mIsLock ){
                    return;
                }mIsLock = true;
                mUIHandler.postDelayed(mGestureRightMoveTask,25);
                mGestureMode = GESTURE_MODE_SCROLL_HORIZONTAL_MOVE;
                mMoveX = e2.getX();
                mStartX = e1.getX();
                mStartY = e1.getY();
            }
        }
    }

    /**
     * Combines both halves into one bit set, e.g. LEFT (1) | BOTTOM (8) = 9; if either half is
     * GESTURE_ERROR the result is -1.
     */
    private int computeSourcePointQuadrant( float x , float y ){
        int mValue = getGestureTouchX( x );
        mValue |= getGestureTouchY(y);
        return mValue;
    }

    private void printLog( String message ){
        if( !DEBUG ){
            return;
        }
        Log.d(TAG,message);
    }

    /**
     * Returns the real display size including system bars. The inset is the difference between the
     * real width and the usable width. E.g. real 2340 against usable 2210
     * gives an inset of 130. An Activity of null gives 0x0 and leaves the inset unchanged.
     */
    private Point getScreenDefaultSize(Activity activity) {
        if( activity == null ){
            return new Point(0,0);
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        // The same DisplayMetrics object is reused, so width and height must be read before
        // getMetrics overwrites it.
        defaultDisplay.getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        defaultDisplay.getMetrics(dm);
        if( mEnableSoftKeyLogic ){
            mSoftKeyWidth = dm.widthPixels;
            mSoftKeyWidth = Math.abs(width - mSoftKeyWidth);
        }else{
            mSoftKeyWidth = 0;
        }

        printLog("width = "+width);
        printLog("height = "+height);
        return new Point(width, height);
    }

    private void init( Context context ){
        mContext = context;
        initGestureListener(context);
    }

    /**
     * Resets the mode, wires both detectors to the listeners above and measures the display.
     * Setting the double-tap listener is what enables onSingleTapConfirmed and the double-tap
     * callbacks.
     */
    private void initGestureListener( Context context ){
        mGestureMode = GESTURE_MODE_NONE;
        mDetector = new GestureDetectorCompat(context, mOnGestureListener);
        mDetector.setOnDoubleTapListener(mOnDoubleTapListener);
        mScaleGestureDetector = new ScaleGestureDetector( context , mOnScaleGestureListener );
        mScreenSize = getScreenDefaultSize((Activity) context);
    }

    /**
     * Takes effect with the next event: when disabled, multi-pointer events go to the tap and
     * scroll detector and no longer start the 500 ms block.
     */
    public void enableScaleGesture(boolean isEnable){
        mEnableScaleGesture = isEnable;
    }

    /**
     * Re-reads the real display size and inset, replacing any size set through setVideoSize.
     */
    public void notifyScreenChanged(){
        mScreenSize = getScreenDefaultSize((Activity) mContext);
    }

    /**
     * Passing null turns reporting off: callbacks skip their reports, and scroll handling stops at
     * onScroll's first check.
     */
    public void setControllerListener( GestureControllerListener mListener ){
        mGestureControllerListener = mListener;
    }
}
