/*
 * Paints marker bitmaps over a seek bar at positions scaled from time values against a total time.
 * The tick drawable is rendered to a bitmap once at construction. setDots, setIsShowDot and
 * setTotlalTimeSec store state and call invalidate. onDraw paints the markers after the normal
 * bar, only when showing is on and the total time is above zero, and skips any marker lying under
 * the thumb.
 */
package net.drarevex.fetvod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.List;

import net.drarevex.fetvod.R;

public class FDSeekBar extends AppCompatSeekBar
{
    private List<Integer> m_DotsPositions = null;

    private Bitmap m_DotBitmap = null;
    private boolean m_isShowDot = false;
    private int m_iTotalTime = 0;

    /**
     * Padding of 8 dp, converted to pixels, applied at both ends when mapping values to x
     * positions.
     */
    public float thumbInset = getResources().getDisplayMetrics().density * 8;

    public FDSeekBar(Context context)
    {
        this(context, null);
    }

    public FDSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FDSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        m_DotBitmap = getBitmap(R.drawable.seekbar_tick_mark);
    }

    /**
     * Rasterises the drawable at its intrinsic size so onDraw can paint it with drawBitmap;
     * createBitmap needs that size to be positive.
     */
    private Bitmap getBitmap(int id)
    {
        Drawable vectorDrawable = getResources().getDrawable(id);

        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        canvas.setBitmap(bitmap);

        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());

        vectorDrawable.draw(canvas);

        return bitmap;
    }

    @Override
    public synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(false == m_isShowDot)
            return;

        if(0 >= m_iTotalTime)
            return;

        float prog_len = (this.getWidth() - thumbInset * 2) / (float) this.getMax();

        if(null != m_DotsPositions && 0 < m_DotsPositions.size() && null != m_DotBitmap)
        {
            for (int iter : m_DotsPositions)
            {
                {
                    // Example: a width of 216 px, an inset of 8 px and a max of 100 give prog_len
                    // 2. A dot at 150 with a total of 600 gives 25, so x = 58. At progress 25 the
                    // thumb band runs from 50 minus the bitmap width up to 66, so this dot is
                    // skipped.
                    float dots = Double.valueOf(100 * (iter / (double)m_iTotalTime)).floatValue();
                    float dot_parpix = dots * prog_len + thumbInset;
                    float progbarbdr = getProgress() * prog_len - m_DotBitmap.getWidth();
                    float thmbrpar = getProgress() * prog_len + thumbInset * 2;

                    // Skip dots hidden under the thumb
                    if(dot_parpix > progbarbdr && dot_parpix < thmbrpar)
                        continue;

                    canvas.drawBitmap(m_DotBitmap, dot_parpix, getHeight() / 2 - m_DotBitmap.getHeight() / 2 , null );
                }
            }
        }
    }

    public void setDots(List<Integer> iDots)
    {
        if(null == m_DotBitmap)
            m_DotBitmap = getBitmap(R.drawable.seekbar_tick_mark);

        m_DotsPositions = iDots;
        invalidate();
    }

    public int getTotalTime()
    {
        return m_iTotalTime;
    }

    public void setIsShowDot(boolean is)
    {
        m_isShowDot = is;
        invalidate();
    }

    public void setTotlalTimeSec(Long iTotalTimeSec)
    {
        // The value is narrowed to int, and the argument must not be null.
        m_iTotalTime = iTotalTimeSec.intValue();
        invalidate();
    }
}
