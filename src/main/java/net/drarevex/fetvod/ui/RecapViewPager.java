/*
 * A ViewPager that ignores drag paging and turns pages on taps instead, but only after
 * setTouchEvent(true) has been called. A tap right of the screen's horizontal midpoint goes
 * forward and any other tap goes back. Forward moves pass through setCurrentItemNext, so a
 * registered OnSetCurrentItemNextListener can take over the move, while backward moves call
 * setCurrentItem directly. Every page change animates over one fixed second, because the
 * constructors swap ViewPager's internal scroller for SmoothScroller.
 */
package net.drarevex.fetvod.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import net.drarevex.fetvod.tool.utils.Utils;

/**
 * 方法歸類
 * 1. 「點擊事件禁止」，isTouchEventOn 關閉時不處理點擊
 * 2. 「阻斷滑動事件」，不攔截事件，ViewPager 不會因拖曳而滑動
 * 3. 「翻頁自訂」，點選右半邊往下一頁，左半邊往上一頁，下一頁可交由 listener 處理
 */
public class RecapViewPager extends ViewPager {
    private Context context;
    /**
     * Tap paging starts off; until setTouchEvent(true) is called, onTouchEvent returns false at
     * once and no tap changes the page.
     */
    private boolean isTouchEventOn = false;
    /**
     * Full screen size in pixels from Utils; only the AttributeSet constructor sets it, and that
     * constructor also casts the context to Activity.
     */
    private Point screenSize;

    private OnSetCurrentItemNextListener onSetCurrentItemNextListener;

    public RecapViewPager(Context context) {
        super(context);
        this.context = context;
        setCustomScroller();
    }

    public RecapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        screenSize = Utils.getScreenDefaultSize((Activity) context);
        setCustomScroller();
    }

    private void setCustomScroller() {
        try {
            // Replaces ViewPager's private mScroller by reflection; if the field lookup or the
            // write fails, the stack trace is printed and the default scroller stays in place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new SmoothScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //不攔截事件，ViewPager 不會因拖曳而滑動
        return false;
    }

    //點擊右半邊往下一頁，左半邊往上一頁
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEventOn) {
            return false;
        }

        // A missing screen size or a non-positive width consumes the event without paging.
        if (screenSize == null) {
            return true;
        }

        if (screenSize.x <= 0) {
            return true;
        }

        // Integer midpoint: with a width of 1080 the split is 540, so a tap at x 541 goes forward
        // and a tap at x 540 goes back.
        if (event.getX() > screenSize.x / 2) {
            nextPage();
        } else {
            prePage();
        }

        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    // 有 listener 時交由 listener 處理往後移動，否則直接切換
    public void setCurrentItemNext(int item) {
        // With a listener set, the pager does not move itself; the listener gets the target index
        // (current 3 gives 4) and decides what to do.
        if (onSetCurrentItemNextListener != null) {
            onSetCurrentItemNextListener.onSetCurrentItemNext(item);
        } else {
            super.setCurrentItem(item);
        }
    }

    private void nextPage() {
        setCurrentItemNext(getCurrentItem() + 1);
    }

    private void prePage() {
        // Backward moves bypass the listener and page immediately, even at index 0.
        setCurrentItem(getCurrentItem() - 1);
    }

    public boolean isTouchEventOn() {
        return isTouchEventOn;
    }

    public void setTouchEvent(boolean touchEventOn) {
        isTouchEventOn = touchEventOn;
    }

    /**
     * 用來自己規劃 ViewPager 的 setCurrentItem 會往後移動的處理
     */
    public interface OnSetCurrentItemNextListener {
        void onSetCurrentItemNext(int position);
    }

    /**
     * 設定 setCurrentItemNext(int) 時呼叫的 listener
     * <p>
     * 只有點選切換 ViewPager 的時候才會被呼叫
     */
    public void setOnSetCurrentItemNextListener(OnSetCurrentItemNextListener listener) {
        onSetCurrentItemNextListener = listener;
    }

    public static class SmoothScroller extends Scroller {
        private static final int SCROLL_DURATION = 1000;

        public SmoothScroller(Context context) {
            super(context);
        }

        public SmoothScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored, so every scroll started through this scroller
            // runs for SCROLL_DURATION, 1000 ms.
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
        }
    }
}
