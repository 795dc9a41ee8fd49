/*
 * Draws and handles a SeekBar standing on end, with maximum progress at the top. Measurement and
 * size changes swap width and height so the superclass computes its layout as if horizontal.
 * onDraw then rotates the canvas to paint that horizontal layout vertically. showTemporarily shows
 * the bar and hides it again after HIDE_DELAY_MS unless called again.
 */
package com.normedex.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    private static final long HIDE_DELAY_MS = 2000;

    private int measuredWidth = 0;
    private int measuredHeight = 0;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Removing the pending hide before reposting restarts the window, so repeated calls keep the
     * bar shown until two seconds after the last one.
     */
    public void showTemporarily() {
        setVisibility(View.VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    @Override
    public synchronized void onDraw(Canvas c) {

        // rotate canvas
        c.rotate(-90);

        // move the rotated drawing back into view
        c.translate(-getHeight(), 0);

        // Only the progress drawable is painted, within the measured length minus padding;
        // super.onDraw is not called, so no thumb is drawn here.
        RectF r = new RectF();
        r.left = getPaddingLeft();
        r.top = getPaddingTop();
        r.right = r.left + measuredWidth - getPaddingRight();
        r.right -= getPaddingLeft();
        r.bottom = r.top + measuredHeight - getPaddingBottom();
        r.bottom -= getPaddingTop();
        float fraction = (float) getProgress() / (float) getMax();
        float progress = r.width() * fraction;
        Drawable progressDrawable = getProgressDrawable();
        progressDrawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
        progressDrawable.draw(c);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec,
                                       int heightMeasureSpec) {
        // Swapped specs make SeekBar measure its length along the vertical axis; measuredWidth
        // keeps that length for onDraw before the reported dimensions are swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        measuredWidth = super.getMeasuredWidth();
        measuredHeight = super.getMeasuredHeight();
        setMeasuredDimension(super.getMeasuredHeight(), super.getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean performClick() {
        return false;

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            // Maps touch Y to progress inverted. With max 100, height 200, no padding and Y 50,
            // progress is 100 minus 25, or 75, so the top gives max and the bottom gives 0.
            setProgress(getMax() - (int) (getMax() * (event.getY() - getPaddingRight()) / (getHeight() - (getPaddingRight() + getPaddingLeft()))));
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        // Every event is consumed while enabled, even actions other than down, up and move.
        return true;
    }
}
