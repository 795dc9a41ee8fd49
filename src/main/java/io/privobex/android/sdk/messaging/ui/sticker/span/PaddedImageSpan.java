/*
 * An image span that adds equal horizontal padding on both sides of its drawable. Drawing shifts
 * right by the padding, and the reported width adds it twice. For example, padding 4 on a 40-pixel
 * image occupies 48 pixels, with the image drawn from 4 to 44.
 */
package io.privobex.android.sdk.messaging.ui.sticker.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

class PaddedImageSpan extends ImageSpan {
    private int padding;

    public PaddedImageSpan(Drawable drawable, int verticalAlignment, int padding) {
        super(drawable, verticalAlignment);
        this.padding = padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x + padding, top, y, bottom, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + padding * 2;
    }
}
