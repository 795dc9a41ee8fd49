/*
 * Plays a double-tap ripple on one half of the screen. The tap point picks the left or right half,
 * a path covering that half with a curved inner edge is built, and a circle grows from 30 dp to
 * 400 dp while fading, clipped to that path, over 500 ms. start(x, y) stores the point, rebuilds
 * the path and restarts the ValueAnimator, whose listener shows the view when the animation starts
 * and hides it when it ends. Width and height begin as the display size and are replaced by the
 * view's own size in onSizeChanged.
 */
package net.drarevex.fetvod.voplayer.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.R;

public class DoubleTapAnimation extends View {
    private Paint mBackgroundPaint = new Paint();
    private Paint mCirclePaint = new Paint();
    private Path mShapePath = new Path();
    private float mMinRadius;
    private float mMaxRadius;
    private float mCurrentRadius = 0;
    /**
     * Horizontal offset in pixels of the curved edge around the middle; it is not scaled by
     * density.
     */
    private float mArcSize = 120;
    private float mAlpha;
    private int mWidth;
    private int mHeight;
    private long mAnimationDuration;
    private Point mPoint;
    private ValueAnimator mValueAnimator;


    public DoubleTapAnimation(Context context) {
        super(context);
        init(context);
    }

    public DoubleTapAnimation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleTapAnimation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context){
        if(context == null)
            return;

        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(context.getResources().getColor(R.color.white));
        // An alpha of 25 out of 255 gives a faint tint over the whole half-shape.
        mBackgroundPaint.setAlpha(25);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(context.getResources().getColor(R.color.white));

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        mWidth = displayMetrics.widthPixels;
        mHeight = displayMetrics.heightPixels;
        // For example, density 3.0 gives a 90 px minimum and a 1200 px maximum radius.
        mMinRadius = (int)(30 * displayMetrics.density);
        mMaxRadius = (int)(400 * displayMetrics.density);
        mArcSize = 120;
        mAnimationDuration = 500;
        mPoint = new Point();
        printLog("screen width =" + mWidth, "screen height =" + mHeight,"min radius = " + mMinRadius,"max radius = " + mMaxRadius,
                "displayMetrics.density = " + displayMetrics.density);

        initAnimator();
        // Stays hidden until the animator's start callback shows it.
        setVisibility(View.GONE);
    }

    private void initAnimator(){

        // Starting at 0.1, the first frame already has radius min + 0.1 * (max - min) (201 px at
        // density 3.0) and alpha 0.45.
        mValueAnimator = ValueAnimator.ofFloat(0.1f, 1f);
        mValueAnimator.setDuration(mAnimationDuration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                mCurrentRadius = mMinRadius + (mMaxRadius - mMinRadius) * value;
                // Alpha falls linearly from 0.45 to 0 and is converted to the 0 to 255 range in
                // reDraw.
                mAlpha = 0.5f * (1 - value);
                reDraw(mCurrentRadius, mAlpha);
                printLog("onAnimationUpdate event ," + "value = " + value);
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                printLog("onAnimationStart event");
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                printLog("onAnimationEnd event");
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
    private void printLog(String... messages){
        for(int i = 0;i < messages.length;i++){
            // Each message is logged at error level under the tag "DoubleTab", including one per
            // animation frame.
            Log.e("DoubleTab", messages[i]);
        }
    }
    private void reDraw(float currentRadius, float alpha){
        mCurrentRadius = currentRadius;
        mAlpha = alpha;
        mCirclePaint.setAlpha((int)(mAlpha * 255));
        invalidate();
    }

    private void updatePathShape(){
        float horizontalCenter = mWidth * 0.5f;
        mShapePath.reset();
        // A tap exactly on the middle counts as left. With width 1080, the left shape's edge sits
        // at x = 420 at the top and bottom, and the control point at 660 bows it out to x = 540 at
        // mid-height. The right shape mirrors this from x = mWidth.
        boolean showLeftAnimation = mPoint.x <= mWidth * 0.5f;
        float screenEdge = showLeftAnimation ? 0 : mWidth;
        float horizontalOffset = showLeftAnimation ? 1.0f : -1.0f;

        mShapePath.moveTo(screenEdge, 0);
        mShapePath.lineTo(screenEdge + horizontalOffset * (horizontalCenter - mArcSize), 0);
        mShapePath.quadTo(screenEdge + horizontalOffset * (horizontalCenter + mArcSize), mHeight / 2.0f,
                screenEdge + horizontalOffset * (horizontalCenter - mArcSize), mHeight);
        mShapePath.lineTo(screenEdge, mHeight);
        mShapePath.close();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(canvas != null) {
            // Clipping keeps the circle inside the tapped half's shape; the tint is drawn first so
            // the circle sits on top of it.
            canvas.clipPath(mShapePath);
            canvas.drawPath(mShapePath, mBackgroundPaint);
            canvas.drawCircle(mPoint.x, mPoint.y, mCurrentRadius, mCirclePaint);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight){
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        mWidth = width;
        mHeight = height;
        // Rebuilds the path so the shape follows the view's new size.
        updatePathShape();
    }

    public void start(float x,  float y){
        // mPoint is null only if init returned early because the context was null.
        if(mPoint == null){
            return;
        }

        mPoint.x = (int)x;
        mPoint.y = (int)y;
        updatePathShape();
        // Ending any running animation before starting makes each call restart the ripple from its
        // first frame instead of continuing the old one.
        mValueAnimator.end();
        mValueAnimator.start();


    }
}
