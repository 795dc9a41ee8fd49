/*
 * Touch view that passes its touches to an Android GestureDetector and reports taps, double taps,
 * vertical swipes and idleness to one FDGestureCtlListener as integer status codes.
 * initGestureController must run first; it stores the listener and creates the handler and
 * runnable that the countdown methods use. Each tap or handled scroll restarts a 3000 ms countdown
 * whose expiry sends DEF_STATUS_SLEEP. Vertical swipes also call onScrollUp or onScrollDown, which
 * do nothing here and are overridden by FDGestureController.
 */
package net.drarevex.fetvod.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.util.FDLogUtil;

public class FDGestureDetector extends View implements View.OnTouchListener {
    private GestureDetector mGestureDetector;
    public Context context;
    private FDGestureCtlListener m_Listener;
    private Handler m_handlerSleep;
    private Runnable m_runnableSleep;
    /**
     * Both values are milliseconds: the idle time before DEF_STATUS_SLEEP, and the minimum spacing
     * between handled scroll events.
     */
    private int DEF_COUNTDOWN_TIME_SEC = 3000;
    private int DEF_SMOOTH_SLEEP_MSEC = 200;
    /**
     * True while scrolls are being throttled; a delayed runnable clears it.
     */
    private boolean m_moveSleep = false;

    public static final int DEF_STATUS_SLEEP = 2000;
    // 1100~1199: click status
    public static final int DEF_STATUS_CLICK_SINGLE = 1100;
    public static final int DEF_STATUS_CLICK_DOUBLE = 1110;

    // move status
    public static final int DEF_STATUS_MOVE_VERTICAL_UP = 1200;
    public static final int DEF_STATUS_MOVE_VERTICAL_DOWN = 1201;
    public static final int DEF_STATUS_MOVE_REFRESH = 1202;
    public static final int DEF_STATUS_MOVE_HORIZONTAL_LEFT = 1300;
    public static final int DEF_STATUS_MOVE_HORIZONTAL_RIGHT = 1301;

    public interface FDGestureCtlListener {
        void onStatusResult(int iStatus, String sMsg);
    }

    public void onScrollUp() {
    }

    public void onScrollDown() {
    }

    public FDGestureController.FDGestureCtlListener getControlListener() {
        return m_Listener;
    }

    public FDGestureDetector(Context context) {
        this(context, null);
    }

    public FDGestureDetector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FDGestureDetector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes the view keep the touch stream even when onTouch returns false, so
        // the GestureDetector also sees the moves and ups that follow the down.
        super.setOnTouchListener(this);
        super.setClickable(true);
        super.setLongClickable(true);
        super.setFocusable(true);
        this.context = context;
        mGestureDetector = new GestureDetector(context, new gestureListener());
        mGestureDetector.setOnDoubleTapListener(new gestureDoubleListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the GestureDetector, and its result, mostly false from the callbacks
        // below, decides whether the view's own touch handling also runs.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Sets the listener and prepares the idle countdown that reports DEF_STATUS_SLEEP
     */
    public void initGestureController(FDGestureController.FDGestureCtlListener listener) {
        m_Listener = listener;
        m_handlerSleep = new Handler();
        m_runnableSleep = new Runnable() {
            @Override
            public void run() {
                if (m_Listener != null)
                    m_Listener.onStatusResult(DEF_STATUS_SLEEP, "");
            }
        };
    }

    /**
     * Refresh count down time
     */
    public void refreshCountDown() {
        // Cancels any pending sleep report and schedules a new one, so the 3000 ms count restarts
        // from the latest interaction.
        if (m_handlerSleep != null && m_runnableSleep != null) {
            m_handlerSleep.removeCallbacks(m_runnableSleep);
            m_handlerSleep.postDelayed(m_runnableSleep, DEF_COUNTDOWN_TIME_SEC);
        }
    }

    /**
     * Remove count Down. We will stop running count down
     */
    public void removeCountDown() {
        // Removes all pending callbacks and messages on this handler; in this class, the only
        // thing posted to it is the sleep runnable.
        if (m_handlerSleep != null)
            m_handlerSleep.removeCallbacksAndMessages(null);
    }

    /**
     * Posts without removing first, so calling it while a countdown is pending leaves two sleep
     * reports queued.
     */
    public void startCountDown() {
        if (m_handlerSleep != null && m_runnableSleep != null)
            m_handlerSleep.postDelayed(m_runnableSleep, DEF_COUNTDOWN_TIME_SEC);
    }

    public class gestureDoubleListener implements GestureDetector.OnDoubleTapListener {

        /**
         * Runs only once the GestureDetector is sure no second tap follows, so a double tap
         * reports DEF_STATUS_CLICK_DOUBLE without a single-click status before it.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            refreshCountDown();
            if (m_Listener != null)
                m_Listener.onStatusResult(DEF_STATUS_CLICK_SINGLE, "");
            FDLogUtil.logD("DEF_STATUS_CLICK_SINGLE");
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            refreshCountDown();
            if (m_Listener != null)
                m_Listener.onStatusResult(DEF_STATUS_CLICK_DOUBLE, "");
            FDLogUtil.logD("DEF_STATUS_CLICK_DOUBLE");
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    public class gestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
            final int smoothSleep = DEF_SMOOTH_SLEEP_MSEC;
            if(m_moveSleep){
                return false;
            }else {
                m_moveSleep = true;
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_moveSleep = false;
                }
            }, smoothSleep);

            FDGestureDetector.this.onScrollEven(distanceX, distanceY);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * Ignores moves shorter than 5 pixels in total. A finger moving up gives positive distanceY;
     * for example distanceX 2 and distanceY 10 give a length of about 10.2 and an angle of 78
     * degrees, which lies between 45 and 135, so it counts as up.
     */
    private void onScrollEven(float distanceX, float distanceY) {
        refreshCountDown();
        float x = distanceX;
        float y = distanceY;
        double value = Math.sqrt(Math.abs(x * x + y * y));
        if (value < 5) {
            return;
        }
        int dAngle = (int) (Math.atan2(y, x) / Math.PI * 180);
        FDLogUtil.logD("dAngle = " + dAngle);
        if (dAngle > 45 && dAngle < 135) {
            // The volume hooks run only inside the listener check, so no scroll calls them until a
            // listener is set.
            if (m_Listener != null) {
                m_Listener.onStatusResult(DEF_STATUS_MOVE_VERTICAL_UP, "");
                onScrollUp();
            }
            FDLogUtil.logD("DEF_STATUS_MOVE_VERTICAL_UP");
        } else if (dAngle < -45 && dAngle > -135) {
            if (m_Listener != null){
                m_Listener.onStatusResult(DEF_STATUS_MOVE_VERTICAL_DOWN, "");
                onScrollDown();
            }
            FDLogUtil.logD("DEF_STATUS_MOVE_VERTICAL_DOWN");
        }
    }
}
