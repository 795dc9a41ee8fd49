/*
 * Draws outlined text by running the text view's normal drawing twice per frame: first as a stroke
 * in the outline colour with the configured shadow, then as a plain fill in the text colour
 * without shadow on top of it. The setters only store values that onDraw reads, so they show on
 * the next draw.
 */
package net.drarevex.fetvod.member.recap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewOutline extends AppCompatTextView {


    private boolean hasStroke = true;
    private int text_color = Color.WHITE;
    private int outline_color = Color.BLACK;
    /**
     * Stroke width in pixels; the stroke straddles the glyph edge, so roughly half of it shows
     * outside the fill.
     */
    private float outline_size = 20f;
    public float shadowRadius = 0;
    public float shadowDx = 0;
    public float shadowDy = 0;
    public int shadowColor = 0;

    public TextViewOutline(Context context) {
        super(context);
    }

    public TextViewOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewOutline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.getColor();

        // The shadow is set only for the stroke pass, so it sits behind the outline and the fill
        // carries none.
        if(hasStroke) {
            //STROKE
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outline_size);
            setTextColor(outline_color);
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            super.onDraw(canvas);
        }
        //FILL
        paint.setStrokeWidth(0);
        // The paint is shared between both passes, so stroke width and shadow must be reset here
        // or the fill would inherit them.
        setTextColor(text_color);
        paint.setShadowLayer(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);

        super.onDraw(canvas);
    }

    public void setColor(int text_color,int outline_color){
        this.text_color = text_color;
        this.outline_color = outline_color;
    }

    public void setOutlineShadowLayer(float shadowRadius,float shadowDx,float shadowDy,int shadowColor) {
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
    }

    public void setOutlineSize(float outline_size){
        this.outline_size = outline_size;
    }
}
