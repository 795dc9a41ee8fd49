/*
 * A seek bar that paints its own track through the inner SeekBarDrawable: a background line, a
 * secondary segment, a gradient progress segment and optional section markers at fractional
 * positions. The bar registers itself as its own change listener, so it keeps mPosition in step
 * with progress before passing each event on to the listener given by setProgressChangeListener.
 * Calling setOnSeekBarChangeListener directly would replace that self-registration. On every draw
 * the drawable reads mPosition, mSecondaryPosition, mSectionPoints and mSectionVisible from the
 * outer instance, so any change shows at the next redraw.
 */
package net.drarevex.fetvod.voplayer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

public class CustomizeSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * All three gradient stops share one default value, so the default progress segment draws as a
     * single flat color.
     */
    private static final String DEFAULT_START_COLOR = "#1B62B4";
    private static final String DEFAULT_MIDDLE_COLOR = "#1B62B4";
    private static final String DEFAULT_END_COLOR = "#1B62B4";
    private static final String DEFAULT_SECTION_COLOR = "#ffcd01";
    private static final String DEFAULT_SECONDARY_COLOR = "#b0b0b0";
    private static final String DEFAULT_BACKGROUND_COLOR = "#ffffff";
    /**
     * Sizes in dp, converted with dpToPx at draw time; LINE_HEIGHT_DP is used as half the track
     * thickness, so the track is 4 dp tall.
     */
    private static final int SECTION_WIDTH_DP = 6;
    private static final int LINE_HEIGHT_DP = 2;
    private static final int SECTION_HEIGHT_DP = 2;



    /**
     * Fractions of the track width (0 to 1) where markers are drawn; the caller's array is kept by
     * reference.
     */
    private float[] mSectionPoints;
    private boolean mSectionVisible = true;

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    /**
     * Drawing uses this field rather than getProgress().
     */
    private int mPosition;
    private int mSecondaryPosition;


    public CustomizeSeekBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomizeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomizeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Installs the custom drawable and makes this bar its own listener; mPosition starts at 1
     * until the first progress change.
     */
    public void init(){
        setProgressDrawable(new SeekBarDrawable());
        mPosition = 1;
        setOnSeekBarChangeListener(this);
    }

    /**
     * The arguments are packed ARGB color ints fed straight into the gradient, not resource ids.
     */
    public void setSeekBarDrawable(int startColor, int middleColor, int endColor){

        setProgressDrawable(new SeekBarDrawable(startColor, middleColor, endColor));
    }

    public void setPosition(int position){
        mPosition = position;
        setProgress(mPosition);
        // Forces a redraw so the drawable picks up the stored position.
        invalidate();
    }

    /**
     * Progress change Listener
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Records the new progress for drawing, then forwards the event to the external listener
        // if one is set.
        mPosition = progress;
        mSecondaryPosition = getSecondaryPosition();
        if(mOnSeekBarChangeListener != null){
            mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if(mOnSeekBarChangeListener != null){
            mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(mOnSeekBarChangeListener != null){
            mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Keeps the field and the framework's secondary progress in step; the drawable reads the
     * field.
     */
    public void setSecondaryPosition(int secondaryProgress){
        mSecondaryPosition = secondaryProgress;
        setSecondaryProgress(mSecondaryPosition);
    }
    public int getSecondaryPosition(){
        return mSecondaryPosition;
    }

    /**
     * The listener receives every event after this bar's own handling; passing null stops the
     * forwarding.
     */
    public void setProgressChangeListener(SeekBar.OnSeekBarChangeListener listener){
        mOnSeekBarChangeListener = listener;
    }

    /**
     * Drawing class
     */
    public class SeekBarDrawable extends Drawable{

        /**
         * Paints and rect are created once in setPaint and only reconfigured in draw, so no
         * objects are allocated per frame except the gradient.
         */
        private Paint mPaint;
        private Paint mPaintBackground;
        private RectF mRectF;

        public LinearGradient gradient;

        private int[] mColors = new int[3];
        private float[] mColorPoints = new float[3];

        private int mStartColor = Color.parseColor(DEFAULT_START_COLOR);
        private int mMiddleColor = Color.parseColor(DEFAULT_MIDDLE_COLOR);
        private int mEndColor = Color.parseColor(DEFAULT_END_COLOR);
        private int mSectionColor = Color.parseColor(DEFAULT_SECTION_COLOR);
        private int mSecondaryColor = Color.parseColor(DEFAULT_SECONDARY_COLOR);
        private int mBackgroundColor = Color.parseColor(DEFAULT_BACKGROUND_COLOR);

        public SeekBarDrawable(){
            setPaint();
        }


        public SeekBarDrawable(int startColor, int middleColor, int endColor){
            mStartColor = startColor;
            mMiddleColor = middleColor;
            mEndColor = endColor;
            setPaint();
        }

        private void setPaint(){
            mPaint = new Paint();
            mPaintBackground = new Paint();
            mRectF = new RectF();
        }


        @Override
        public void draw(Canvas canvas) {

            Rect rect = getBounds();
            mColors[0] = mStartColor;
            mColorPoints[0] = 0;
            mColors[1] = mMiddleColor;
            mColorPoints[1] = 0.5f;
            mColors[2] = mEndColor;
            mColorPoints[2] = 1;
            // Positions become fractions of the maximum; for example, progress 30 of max 120 gives
            // 0.25, so the progress segment spans a quarter of the width.
            float positionRatio = (float)mPosition / CustomizeSeekBar.this.getMax();
            float secondaryPositionRatio = (float)getSecondaryPosition() / CustomizeSeekBar.this.getMax();

            // The gradient runs from the left edge to the end of the progress, so the full
            // start-to-end color range always spans the filled part, whatever its length.
            gradient = new LinearGradient(0, 0,
                    rect.width() * positionRatio, rect.height(), this.mColors,
                    this.mColorPoints,
                    Shader.TileMode.MIRROR);
            mPaint.setShader(gradient);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setAntiAlias(true);

            mPaintBackground.setStrokeCap(Paint.Cap.ROUND);
            mPaintBackground.setAntiAlias(true);

            // This is half the track height; at density 2.0, dpToPx(2) = (int)(2 * 2 + 0.5) = 4
            // px, giving an 8 px track with corner radius 4.
            float lineHeightHalf = dpToPx(LINE_HEIGHT_DP);
            //Draw background
            mPaintBackground.setColor(mBackgroundColor);
            // Layers are painted back to front (full-width background, then the secondary segment,
            // then progress), so later layers cover earlier ones where they overlap.
            mRectF.set(0, rect.centerY() - lineHeightHalf, rect.width(), rect.centerY() + lineHeightHalf);
            canvas.drawRoundRect(mRectF, lineHeightHalf, lineHeightHalf, mPaintBackground);

            // Draw previous buffer
            mPaintBackground.setColor(mSecondaryColor);
            mRectF.set(0, rect.centerY() - lineHeightHalf, rect.width() * secondaryPositionRatio, rect.centerY() + lineHeightHalf);
            canvas.drawRoundRect(mRectF, lineHeightHalf, lineHeightHalf, mPaintBackground);

            // Draw progress
            mRectF.set(0, rect.centerY() - lineHeightHalf, rect.width() * positionRatio, rect.centerY() + lineHeightHalf);
            canvas.drawRoundRect(mRectF, lineHeightHalf, lineHeightHalf, mPaint);

            //Draw section markers
            if (mSectionVisible) {
                int top = (int) (rect.centerY() - lineHeightHalf);
                int bottom = (int) (rect.centerY() + lineHeightHalf);
                int sectionWidth = dpToPx(SECTION_WIDTH_DP);
                // A null array draws no markers.
                int sectionCount = mSectionPoints == null ? 0 : mSectionPoints.length;
                for (int index = 0; index < sectionCount; index++) {
                    // Entries after the first value of 1 or more are skipped, so ascending
                    // fractions are expected.
                    if (mSectionPoints[index] >= 1) {
                        break;
                    }

                    // Clearing the shader draws the marker in solid mSectionColor; the next draw
                    // sets the gradient again before painting progress.
                    mPaint.setShader(null);
                    mPaint.setColor(mSectionColor);
                    // For example, with a width of 600 px and a fraction of 0.5, the marker's left
                    // edge sits at x = 300 and it extends one section width to the right.
                    float left = (rect.width() * mSectionPoints[index]);
                    float right = left + sectionWidth;
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }

        /**
         * Alpha and color filter apply only to the progress and marker paint; the background and
         * secondary segments are unaffected.
         */
        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getAlpha() {
            return mPaint.getAlpha();
        }
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 6 dp gives (int)(9 + 0.5) = 9. Returns -1 when
     * no context has been stored.
     */
    private int dpToPx(int dp)
    {
        if(mContext == null){
            return -1;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        int padding_in_px = (int) (dp*density+0.5f);
        return padding_in_px;
    }

    private Context mContext;

    public void setSectionPercentage(float[] percentages) {
        mSectionPoints = percentages;
    }

    public void setSectionVisible(boolean visibility) {
        mSectionVisible = visibility;
    }

}
