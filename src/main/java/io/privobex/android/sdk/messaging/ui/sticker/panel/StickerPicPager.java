/*
 * A tab pager for sticker packs whose tab icons are fetched as bitmaps, shown in colour when
 * selected and in greyscale otherwise. setTabIcon first adds a tab with a placeholder drawable,
 * then loads the image through Glide. When the bitmap arrives, it builds a state list from the
 * original and a desaturated copy and sets it on that tab. If the tab layout holds exactly one tab
 * at that moment, that tab is selected.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;

import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.messaging.ui.R;

class StickerPicPager extends StickerTabPager {

    public StickerPicPager(Context context) {
        super(context);
    }

    public StickerPicPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the source through a colour matrix with saturation 0 onto a new bitmap of the same
     * size and config. The result is a greyscale copy, and the source bitmap is left unchanged.
     */
    private static Bitmap desaturate(Bitmap src) {
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas c = new Canvas(dest);

        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        c.drawBitmap(src, 0, 0, paint);

        return dest;
    }

    public static Bitmap grayscaleCopy(Bitmap src) {
        return desaturate(src);
    }

    public static int[] getSelectedState() {
        return RelativeLayout.SELECTED_STATE_SET;
    }

    /**
     * The empty state set matches any view state, so a drawable registered under it acts as the
     * fallback.
     */
    public static int[] getEmptyState() {
        return RelativeLayout.EMPTY_STATE_SET;
    }

    @Override
    public int getPagerId() {
        return R.id.sticker_pic_view_pager;
    }

    public void setTabIcon(final String urlStr, @DrawableRes final int defaultRes, View layout) {

        addTab(defaultRes, R.layout.sticker_tab_icon, layout);
        // The tab just added is the last one, so it is captured before the load starts. By the
        // time the image arrives, more tabs may exist and the last index would point at a
        // different tab.
        final TabLayout.Tab tab = getTabLayout().getTabAt(
                getTabLayout().getTabCount() - 1);

        Glide.with(getContext())
                .asBitmap()
                .load(Utils.getGlideUrl(urlStr))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(
                            Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        // If getTabLayout returns null when the bitmap arrives, the icon update
                        // and selection are skipped.
                        if (getTabLayout() == null) {
                            return;
                        }

                        Bitmap disableState = grayscaleCopy(resource);

                        // Order matters: StateListDrawable uses the first entry whose states
                        // match. Because the empty set matches everything, adding it first would
                        // make the grey icon show even when the tab is selected.
                        StateListDrawable states = new StateListDrawable();
                        states.addState(StickerPicPager.getSelectedState(),
                                new BitmapDrawable(getResources(), resource));
                        states.addState(StickerPicPager.getEmptyState(),
                                new BitmapDrawable(getResources(), disableState));
                        tab.setIcon(states);

                        // Selects the first tab once it has an icon, so a single-pack pager starts
                        // with a selected, coloured tab.
                        if (getTabLayout().getTabCount() == 1) {
                            selectTab(0);
                        }
                    }
                });
    }
}
