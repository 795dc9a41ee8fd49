/*
 * An image view that can derive its height from its measured width using a fixed ratio, and can
 * clip drawing to a rounded rectangle. setImageRatio picks the ratio; setCornerRadius and
 * setRoundedCorners control clipping and trigger a redraw. A ratio of 0, which is the default and
 * also what an unknown type yields, keeps the normally measured height.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PosterImageView extends AppCompatImageView {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private float cornerRadius = 0;
    private boolean roundedCorners = false;

    private Float ratio = 0f;

    public PosterImageView(Context context) {
        super(context);
    }

    public PosterImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * VERTICAL gives a ratio above 1, meaning taller than wide. HORIZONTAL gives 18/27. Any other
     * value gives 0, which turns off the height override.
     */
    private Float getRatio(int imageRatio) {
        Float value = 0f;

        if (imageRatio == VERTICAL) {
            value = 1.4814814f;
        } else if (imageRatio == HORIZONTAL) {
            value = 18f / 27f;
        }

        return value;
    }

    /**
     * Does not call requestLayout, so the new ratio takes effect only on the next measure pass.
     */
    public void setImageRatio(int imageRatio) {
        ratio = getRatio(imageRatio);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // All four corners are rounded.
        if (roundedCorners) {
            Path path = new Path();
            float left = 0;
            float top = 0;
            float right = getWidth();
            float bottom = getHeight();

            // The path spans the whole view with equal x and y radii; a radius of 0 clips to the
            // plain bounds.
            path.addRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, Path.Direction.CW);

            canvas.clipPath(path);
        }
        // Clipping happens before super.onDraw so the image drawn by the base class stays inside
        // the rounded path.
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: HORIZONTAL with a measured width of 300 px gives a height of (int)(300 × 18/27)
        // = 200. Whenever the ratio is non-zero, the height from the measure spec is discarded.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (ratio != 0) {
            height = (int) (ratio * width);
        }

        setMeasuredDimension(width, height);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;

        invalidate();
    }

    public void setRoundedCorners(boolean isRoundedCorners) {
        roundedCorners = isRoundedCorners;

        invalidate();
    }
}
