/*
 * Turns touches on an attached view into seek, brightness, volume, slide and tap callbacks for a
 * SeekListener. attach installs a touch listener and a layout listener that keep the view size and
 * edge zones current, and each ACTION_DOWN takes a snapshot of brightness, volume, position and
 * duration from the abstract getters. The first moves are sorted by distance and angle into a
 * GestureState, which handles the rest of the gesture until release or cancel. During a horizontal
 * seek, a main-thread Handler tick advances currentPosition every 10 ms. The nested states read
 * and write the controller through its static accessors, and detach stops the tick and drops the
 * view and listener.
 */
package com.normedex.sdk;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.normedex.sdk.utils.Log;

public abstract class SeekGestureController {

    /**
     * Subclasses supply these values: the level and position getters are read at ACTION_DOWN, the
     * two max getters on every edge move, and getDuration also by the seek tick while the cached
     * duration is not positive.
     */
    public abstract long getBrightnessProgress();

    public abstract long getVolumeProgress();

    public abstract long getVolumeMax();

    public abstract long getBrightnessMax();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    /**
     * Holds the brightness level taken at ACTION_DOWN, whatever the name says; LeftEdgeSlideState
     * measures from it.
     */
    private long seekStartPosition = 0;
    /**
     * Holds the volume level taken at ACTION_DOWN, the start point for RightEdgeSlideState.
     */
    private long seekEndPosition = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Starts at the player's position on ACTION_DOWN, grows or shrinks with each seek tick, and is
     * sent through onSeekTo when a horizontal seek ends.
     */
    private long currentPosition = 0;
    /**
     * Signed horizontal drag in pixels from the down point; its sign picks the seek direction.
     */
    private int playbackSpeed = 0;
    /**
     * Duration taken at ACTION_DOWN; the tick reads it again while it is zero or negative.
     */
    private long playbackDuration = 0;
    /**
     * When true, horizontal slides neither seek nor report; the other gesture states ignore it.
     */
    public boolean finished = false;
    /**
     * Becomes true once a horizontal drag passes edgeThreshold; the tick stops at its next run
     * after this turns false.
     */
    private boolean seeking = false;
    /**
     * Fraction of the width used for each edge zone; setSensitivity keeps it in [0, 0.5].
     */
    private float sensitivity = 0.333f;
    /**
     * One twentieth of the width, for example 54 px on a 1080 px view; a horizontal drag must pass
     * it before seeking starts.
     */
    private float edgeThreshold = 0;
    /**
     * Width times sensitivity, for example about 359.6 px on a 1080 px view at 0.333. Only attach
     * and layout changes recompute it, so a new sensitivity takes effect at the next layout.
     */
    private float seekRange = 0;
    private View view = null;
    private SeekListener listener = null;

    /**
     * Bound to the main looper, so ticks run on the same thread as the touch callbacks that post
     * and remove them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onTouch returns this for every event, which tells the view whether this listener consumed
     * it.
     */
    public boolean consumeTouch = true;

    public SeekGestureController() {
    }

    /**
     * Volume and brightness arrive as absolute clamped levels, not as changes, and
     * onProgressChanged and onSeekTo get positions.
     */
    public interface SeekListener {
        /**
         * CenterSlideState always passes true as specialFlag.
         */
        void onSlideFinished(boolean isUpward, boolean specialFlag);

        void onSeekTo(long position);

        void onProgressChanged(boolean seekForward, long progress);

        void onVolumeChange(int volDiff);

        void onBrightnessChange(int brightReadyLevel);

        void onTouchClick(float moveX, float moveY);
    }


    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == null) return;
            // Runs on every layout change, so the edge zones follow a resized view.
            viewWidth = v.getWidth();
            viewHeight = v.getHeight();
            edgeThreshold = viewWidth / 20f;
            seekRange = viewWidth * sensitivity;
        }
    };


    private final Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing any pending copy first keeps one tick queued, even when a move also posts
            // this runnable.
            handler.removeCallbacks(this);
            if (!seeking) return;
            if (playbackDuration <= 0) {
                playbackDuration = getDuration();
            }

            // A positive speed moves forward and a negative one moves back; progressCurve sets the
            // step size.
            currentPosition += progressCurve(playbackSpeed);
            // The position stays at least 1000 ms short of the end. When the duration is under
            // 1000 this cap is negative and the zero clamp below wins over it.
            long maxPosition = playbackDuration - 1 * 1000L;
            // For example, with duration 60000 and position 58950, a step of 107 gives 59057,
            // which is capped to 59000.
            if (currentPosition >= maxPosition) currentPosition = maxPosition;
            if (currentPosition < 0) currentPosition = 0;

            boolean seekForward = playbackSpeed > 0;
            // listener is null after detach, which removes any queued tick first.
            listener.onProgressChanged(seekForward, currentPosition);
            // Posts itself again every 10 ms until seeking is cleared or the callbacks are
            // removed.
            handler.postDelayed(this, 10);
        }
    };



    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Only IdleState chooses the next state. Once a gesture type is chosen it lasts until
        // ACTION_UP or ACTION_CANCEL.
        private GestureState state = new GestureState.IdleState();

        private TouchInfo touch = new TouchInfo();


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == null) return false;
            if (event == null) return false;
            // Compares the full getAction value, so pointer-down and pointer-up events of a second
            // finger match no case and only return consumeTouch.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A fresh TouchInfo per gesture clears the move and up coordinates of the
                    // previous one; the state is not reset here and depends on the last UP or
                    // CANCEL.
                    touch = new TouchInfo();
                    touch.downX = event.getX();
                    touch.downY = event.getY();

                    // These start values let edge and seek math measure from where the finger went
                    // down.
                    seekStartPosition = getBrightnessProgress();
                    seekEndPosition = getVolumeProgress();
                    currentPosition = getCurrentPosition();
                    playbackDuration = getDuration();

                    Log.d(TAG, " onTouchListener ACTION_DOWN " + consumeTouch);
                    break;

                case MotionEvent.ACTION_MOVE:
                    touch.moveX = event.getX();
                    touch.moveY = event.getY();

                    // While idle, the gesture is classified again on each move from the same down
                    // point, and the chosen state handles this same move at once.
                    if (state instanceof GestureState.IdleState) {
                        state = state.nextState(touch, SeekGestureController.this);
                    }
                    state.handleMove(touch, SeekGestureController.this);

                    Log.d(TAG, " onTouchListener ACTION_MOVE " + consumeTouch);
                    break;

                case MotionEvent.ACTION_UP:
                    touch.upX = event.getX();
                    touch.upY = event.getY();

                    // In idle this reports a tap, including drags under 20 px and diagonal drags
                    // that never matched a band.
                    state.handleRelease(touch, SeekGestureController.this);
                    // The state is reset on ACTION_UP and on ACTION_CANCEL.
                    state = new GestureState.IdleState();

                    Log.d(TAG, " onTouchListener ACTION_UP " + consumeTouch);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancel stops seeking without onSeekTo or any other listener call.
                    handler.removeCallbacks(seekRunnable);
                    seeking = false;
                    state = new GestureState.IdleState();
                    break;

            }
            return consumeTouch;
        }
    };

    /**
     * Sizes read here are 0 before the view's first layout; the layout listener corrects them.
     */
    public void attach(View view, SeekListener listener) {
        this.view = view;
        this.view.setOnTouchListener(touchListener);
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
        edgeThreshold = viewWidth / 20f;
        seekRange = viewWidth * sensitivity;
        view.addOnLayoutChangeListener(layoutListener);
        this.listener = listener;
    }


    /**
     * Removes any queued seekRunnable from the handler.
     */
    public void detach() {
        handler.removeCallbacks(seekRunnable);
        // clearTouchListener needs view, so it must run before view is set to null.
        clearTouchListener();
        if (view != null) {

            view.removeOnLayoutChangeListener(layoutListener);
        }
        view = null;
        listener = null;
    }

    /**
     * Converts dp to px and keeps the sign: 0 stays 0, and a negative input is converted as its
     * absolute value and then negated.
     */
    private float dp2px(float dp) {
        float returnVal = 0f;
        if (dp > 0) {
            returnVal = toPixels(TypedValue.COMPLEX_UNIT_DIP, dp);
        } else if (dp < 0) {
            returnVal = -toPixels(TypedValue.COMPLEX_UNIT_DIP, -dp);
        }
        Log.d(TAG, " dp2px : $dp, returnVal = " + returnVal);
        return returnVal;
    }

    private float toPixels(int unit, float value) {
        // Without a view or its resources, the value comes back unconverted.
        if(view == null) return value;
        Resources resources = view.getResources();
        if(resources == null){
            Log.d(TAG, " getUnitSize resource = null");
            return value;
        }
        return TypedValue.applyDimension(unit, value, resources.getDisplayMetrics());
    }


    public void setSensitivity(float s) {
        // For example 0.8 becomes 0.5 and -1 becomes 0; at 0.5 the center zone shrinks to the
        // middle column.
        if (s > 0.5f) s = 0.5f;
        if (s < 0) s = 0;
        sensitivity = s;
    }

    // Seek step added on each tick for a given drag distance; keeps the sign of the drag.
    private int progressCurve(int progress) {
        // For a 300 px drag, (300/100)^4 = 81, and 2.774f divided by 2.774 is just under 1, so
        // value is just under 108 and the cast gives 107. Any drag up to 100 px gives 27, and -300
        // gives -107.
        double value = (2.774f * Math.pow((progress / 100f), 4)) / 2.774 + 27;
        if (progress < 0) {
            return (int) (value * -1);
        }
        return (int) value;
    }

    public void clearTouchListener() {
        // Once detached, view is null and this returns at once.
        if (view == null) return;
        view.setOnTouchListener(null);
    }




    private static final String TAG = "v0";


    /**
     * Holds view-relative pixel coordinates from MotionEvent.getX and getY; the private
     * constructor leaves creation to this controller, which makes a new one at each ACTION_DOWN.
     */
    public class TouchInfo {
        public float downX = 0f;
        public float downY = 0f;
        public float moveX = 0f;
        public float moveY = 0f;
        public float upX = 0f;
        public float upY = 0f;

        private TouchInfo() {
        }
    }


    /**
     * nextState is asked only while the listener is in IdleState; each state acts on the
     * controller it is given, because classes declared in an interface are static.
     */
    public interface GestureState {

        void handleMove(TouchInfo touch, SeekGestureController context);

        void handleRelease(TouchInfo touch, SeekGestureController context);

        GestureState nextState(TouchInfo touch, SeekGestureController context);


         class IdleState implements GestureState {
            @Override
            public void handleMove(TouchInfo touch, SeekGestureController context) {
            }

            @Override
            public void handleRelease(TouchInfo touch, SeekGestureController context) {
                Log.d(getTag(), " onClick");
                // Reached for a tap or short drag that never left idle. It reports the release
                // point through onTouchClick.
                getListener(context).onTouchClick(touch.upX, touch.upY);
            }

            @Override
            public GestureState nextState(TouchInfo touch, SeekGestureController context) {
                float downX = touch.downX;
                float downY = touch.downY;
                float moveX = touch.moveX;
                float moveY = touch.moveY;
                float seekRange = getSeekRange(context);
                int viewWidth = getViewWidth(context);
                String TAG = getTag();
                Log.d(TAG, " Idle, move($moveX, $moveY), down($downX, $downY)");
                double pointDistance = Math.sqrt(Math.pow((double) moveY - downY, 2) + Math.pow((double) moveX - downX, 2));
                if (pointDistance < 20) {
                    Log.d(TAG, " pointDistance = $pointDistance < 20");
                    return this;
                }

                // Screen y grows downward, so negating atan2 makes upward drags positive, and abs
                // folds both halves into 0 to 180 degrees. For example dx 0, dy -100 gives 90
                // (vertical); dx 100, dy 10 gives about 5.7, and dx -100, dy 0 gives 180 (both
                // horizontal).
                double angle = -Math.atan2(moveY - downY, moveX - downX) / Math.PI * 180;
                Log.d(TAG, " angle = " + angle);
                angle = Math.abs(angle);

                boolean isVerticalSlide = false;
                boolean isHorizontalSlide = false;

                if (angle >= 60 && angle < 120) {
                    isVerticalSlide = true;
                }

                // The bands do not overlap; angles from 20 to 60 and from 120 to 160 match neither
                // and keep the state idle.
                if (( angle >= 0 && angle < 20 ) || ( angle >= 160 && angle <= 180 )) {
                    isHorizontalSlide = true;
                }

                // Since seekRange is at most half the width, the center test and the two edge
                // tests below cover every downX. On a 1080 px view with seekRange 359.6, a touch
                // down at 100 gives the left edge, 500 the center and 1000 the right edge.
                boolean isCenterVerticalSlide = ( downX >= seekRange ) && ( downX <= viewWidth - seekRange );

                Log.d(TAG, "" +
                        " isVerticalSlide = $isVerticalSlide, isHorizontalSlide = $isHorizontalSlide, " +
                        "isCenterVerticalSlide = $isCenterVerticalSlide");

                if (isHorizontalSlide) {
                    return new HorizontalSlideState();
                }

                if (isVerticalSlide) {
                    if (isCenterVerticalSlide) {
                        return new CenterSlideState();
                    } else {
                        if (downX < seekRange) {
                            return new LeftEdgeSlideState();
                        } else if (downX > viewWidth - seekRange) {
                            return new RightEdgeSlideState();
                        }
                    }
                }
                return this;
            }
        }


         class HorizontalSlideState implements GestureState {
            @Override
            public void handleMove(TouchInfo touch, SeekGestureController controller) {

                if (controller.finished) {
                    return;
                }

                // Measured from the down point, not the last move, so speed grows with the total
                // drag; moving back inside the threshold neither stops seeking nor changes the
                // speed.
                float distance = ( touch.moveX - touch.downX );
                if (Math.abs(distance) > getEdgeThreshold(controller)) {
                    setSeeking(controller, true);
                    setPlaybackSpeed(controller, (int) distance);

                    // Removing and then posting keeps one tick queued, but it also runs an extra
                    // step at once for every move event.
                    getHandler(controller).removeCallbacks(getSeekRunnable(controller));
                    getHandler(controller).post(getSeekRunnable(controller));
                }
            }

            @Override
            public void handleRelease(TouchInfo touch, SeekGestureController controller) {
                // Ticks stop before the finished check, so they end even when finished is true. A
                // drag that never passed the threshold reports nothing, not even a tap.
                getHandler(controller).removeCallbacks(getSeekRunnable(controller));


                if (controller.finished) {
                    return;
                }

                if (isSeeking(controller)) {
                    setSeeking(controller, false);
                    getListener(controller).onSeekTo(getCurrentPosition(controller));
                }
            }

            @Override
            public GestureState nextState(TouchInfo touch, SeekGestureController controller) {
                return this;
            }
        }


         class CenterSlideState implements GestureState {
            /**
             * Moves produce no callbacks; this slide is reported only on release.
             */
            @Override
            public void handleMove(TouchInfo touch, SeekGestureController controller) {
            }

            @Override
            public void handleRelease(TouchInfo touch, SeekGestureController controller) {
                // upY less than downY means the finger moved up the screen, passed as isUpward.
                boolean isUpwardSlide = touch.upY - touch.downY < 0;
                getListener(controller).onSlideFinished(isUpwardSlide, true);
            }

            @Override
            public GestureState nextState(TouchInfo touch, SeekGestureController controller) {
                return this;
            }
        }


         class LeftEdgeSlideState implements GestureState {

            @Override
            public void handleMove(TouchInfo touch, SeekGestureController controller) {
                // getBrightnessMax is used as the brightness range and getBrightnessProgress as its
                // starting level.
                long maxBright = controller.getBrightnessMax();
                long startBright = getSeekStartPosition(controller);

                float distance = touch.moveY - touch.downY;
                // For example, with height 1920, max 255 and start 100, dragging up 480 px gives
                // -63.75, cast to -63, so 163; dragging down the full height gives -155, which is
                // clamped to 0.
                long increment = startBright - (long) ( distance / getViewHeight(controller) * maxBright );
                long finalBright = ( increment < maxBright ) ? increment : maxBright;
                if (finalBright <= 0) {
                    finalBright = 0L;
                }

                Log.d(getTag(), " increment = $increment, finalProgress = $finalProgress");

                // Each move sends the level measured from the down snapshot, not a change since
                // the last move, cast to int.
                getListener(controller).onBrightnessChange((int) finalBright);
            }

            @Override
            public void handleRelease(TouchInfo touch, SeekGestureController controller) {
            }

            @Override
            public GestureState nextState(TouchInfo touch, SeekGestureController controller) {
                return this;
            }

        }


         class RightEdgeSlideState implements GestureState {
            @Override
            public void handleMove(TouchInfo touch, SeekGestureController controller) {
                // Volume uses getVolumeMax as its range and getVolumeProgress as its start, with
                // the same math as brightness.
                long maxVolume = controller.getVolumeMax();
                long startVolume = getSeekEndPosition(controller);
                float distance = touch.moveY - touch.downY;

                // For example, with height 1920, max 15 and start 5, dragging up 640 px gives -5
                // and so a volume of 10.
                long increment = startVolume - (long) ( distance / getViewHeight(controller) * maxVolume );
                long finalVolume = ( increment < maxVolume ) ? increment : maxVolume;
                if (finalVolume <= 0) {
                    finalVolume = 0L;
                }

                Log.d(getTag(), " increment = $increment, finalProgress = $finalProgress");

                getListener(controller).onVolumeChange((int) finalVolume);
            }

            @Override
            public void handleRelease(TouchInfo touch, SeekGestureController controller) {
            }

            @Override
            public GestureState nextState(TouchInfo touch, SeekGestureController controller) {
                return this;
            }
        }
    }

    /**
     * These public static accessors let the nested state classes read and write the controller
     * instance they are given.
     */
    public static long getSeekStartPosition(SeekGestureController controller) {
        return controller.seekStartPosition;
    }

    public static long getSeekEndPosition(SeekGestureController controller) {
        return controller.seekEndPosition;
    }

    public static int getViewWidth(SeekGestureController controller) {
        return controller.viewWidth;
    }

    public static int getViewHeight(SeekGestureController controller) {
        return controller.viewHeight;
    }

    public static long getCurrentPosition(SeekGestureController controller) {
        return controller.currentPosition;
    }

    public static int getPlaybackSpeed(SeekGestureController controller) {
        return controller.playbackSpeed;
    }

    public static long getPlaybackDuration(SeekGestureController controller) {
        return controller.playbackDuration;
    }

    public static boolean isSeeking(SeekGestureController controller) {
        return controller.seeking;
    }

    public static float getSensitivity(SeekGestureController controller) {
        return controller.sensitivity;
    }

    public static float getEdgeThreshold(SeekGestureController controller) {
        return controller.edgeThreshold;
    }

    public static float getSeekRange(SeekGestureController controller) {
        return controller.seekRange;
    }

    public static SeekListener getListener(SeekGestureController controller) {
        return controller.listener;
    }

    public static Handler getHandler(SeekGestureController controller) {
        return controller.handler;
    }

    public static Runnable getSeekRunnable(SeekGestureController controller) {
        return controller.seekRunnable;
    }

    public static void setSeekStartPosition(SeekGestureController controller, long seekStartPosition) {
        controller.seekStartPosition = seekStartPosition;
    }

    public static void setSeekEndPosition(SeekGestureController controller, long seekEndPosition) {
        controller.seekEndPosition = seekEndPosition;
    }

    public static void setViewWidth(SeekGestureController controller, int viewWidth) {
        controller.viewWidth = viewWidth;
    }

    public static void setViewHeight(SeekGestureController controller, int viewHeight) {
        controller.viewHeight = viewHeight;
    }

    public static void setCurrentPosition(SeekGestureController controller, long currentPosition) {
        controller.currentPosition = currentPosition;
    }

    public static void setPlaybackSpeed(SeekGestureController controller, int playbackSpeed) {
        controller.playbackSpeed = playbackSpeed;
    }

    public static void setPlaybackDuration(SeekGestureController controller, long playbackDuration) {
        controller.playbackDuration = playbackDuration;
    }

    public static void setSeeking(SeekGestureController controller, boolean seeking) {
        controller.seeking = seeking;
    }

    public static void setEdgeThreshold(SeekGestureController controller, float edgeThreshold) {
        controller.edgeThreshold = edgeThreshold;
    }

    public static void setSeekRange(SeekGestureController controller, float seekRange) {
        controller.seekRange = seekRange;
    }

    /**
     * Exposes progressCurve for a signed drag; for example 300 gives 107.
     */
    public static int computeProgress(SeekGestureController controller, int moveSpeed) {
        return controller.progressCurve(moveSpeed);
    }

    /**
     * Returns the class TAG, which the log calls of the nested states use.
     */
    public static String getTag() {
        return TAG;
    }
}
