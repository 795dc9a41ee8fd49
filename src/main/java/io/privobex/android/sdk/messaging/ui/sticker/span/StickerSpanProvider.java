/*
 * Supplies image spans for sticker URLs and caches loaded spans per URL behind soft references.
 * loadSpan first returns a cached span whose memory has not been reclaimed. On a cache miss, it
 * reports a shared placeholder span built from a bundled drawable, then fetches the bitmap with
 * Glide at the configured size. On success it wraps the bitmap in a padded span, caches it and
 * reports it. getInstance creates one shared instance that holds the application context and the
 * width, height and padding from its first call. The static accessors let the anonymous Glide
 * target reach those fields.
 */
package io.privobex.android.sdk.messaging.ui.sticker.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.messaging.ui.R;

import java.io.IOException;
import java.lang.ref.SoftReference;

class StickerSpanProvider implements StickerSpanLoader {
    private static volatile StickerSpanProvider instance;

    /**
     * Soft references let the runtime reclaim span images under memory pressure. A cleared entry
     * just leads to a fresh load.
     */
    private final SimpleArrayMap<String, SoftReference<ImageSpan>> cache =
            new SimpleArrayMap<>();

    private Context context;
    private int width;
    private int height;
    private int padding;
    private ImageSpan defaultSpan;

    public StickerSpanProvider(Context context, int width, int height, int padding) {
        this.width = width;
        this.height = height;
        this.padding = padding;
        // The application context is kept so that this long-lived shared object does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Starts a bitmap load into the target. It prefers the URL and uses the resource id only when
     * the URL is empty. With neither, no request is made and the target is never called.
     */
    private static void loadInto(
            @NonNull Context context,
            @NonNull Target<Bitmap> target,
            String str, int resId) {
        if (context == null || target == null) {
            return;
        }

        RequestBuilder<Bitmap> imageRequest = Glide.with(context).asBitmap();
        if (!TextUtils.isEmpty(str)) {
            imageRequest.load(Utils.getGlideUrl(str));
        } else if (resId > 0) {
            imageRequest.load(resId);
        } else {
            return;
        }

        imageRequest.into(target);
    }

    private Drawable loadDrawable(Context context, int drawableId) {
        // A drawableId of -1 yields null. Otherwise the bounds are set to the intrinsic size,
        // which createSpan may replace.
        Drawable drawable = (drawableId == -1) ? null :
                ContextCompat.getDrawable(context, drawableId);

        if (drawable == null) {
            return null;
        }

        drawable.setBounds(
                0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Bounds are overridden only when both sizes are positive; width 0, for example, keeps the
     * drawable's own bounds. The span aligns the image to the bottom of the line.
     */
    private ImageSpan createSpan(@NonNull Drawable drawable, int width, int height, int padding) {
        if (width > 0 && height > 0) {
            drawable.setBounds(0, 0, width, height);
        }

        return new PaddedImageSpan(drawable, ImageSpan.ALIGN_BOTTOM, padding);
    }

    /**
     * Context and sizes from the first call are kept; arguments passed on later calls have no
     * effect.
     */
    public static StickerSpanLoader getInstance(Context context, int width, int height, int padding) {
        if (instance == null) {
            synchronized (StickerSpanProvider.class) {
                if (instance == null) {
                    instance = new StickerSpanProvider(context, width, height, padding);
                }
            }
        }
        return instance;
    }

    @Override
    public void loadSpan(final String stickerUrl, StickerSpanListener listener) {
        // A live cache hit reports only onGetResult, skipping both the placeholder and the network
        // load.
        SoftReference<ImageSpan> spanRef = cache.get(stickerUrl);
        if (spanRef != null) {
            ImageSpan span = spanRef.get();
            if (span != null) {
                listener.onGetResult(span);
                return;
            }
        }

        final Context context = instance.context;

        // The placeholder span is built once and shared by every message that is still waiting for
        // its image.
        if (defaultSpan == null) { // default span
            Drawable defaultDrawable = loadDrawable(context, R.drawable.sticker_default);
            defaultSpan = createSpan(defaultDrawable, width, height, padding);
        }
        // On a cache miss, the placeholder is reported before any fetch, so the caller can show
        // something at once.
        listener.onGetDefaultResult(defaultSpan);

        // load the real span
        if (TextUtils.isEmpty(stickerUrl)) {
            // With an empty URL there is nothing to fetch, so error type 2 is reported and the
            // placeholder stays as the last result.
            listener.onError(new StickerSpanError(2));
            return;
        }

        // The target asks Glide for a bitmap sized to the configured width and height.
        loadInto(context, new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(
                    Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                Drawable wellBitmap = new BitmapDrawable(context.getResources(), resource);
                ImageSpan span = buildSpan(StickerSpanProvider.this,
                        wellBitmap, getWidth(StickerSpanProvider.this), getHeight(StickerSpanProvider.this), getPadding(StickerSpanProvider.this));

                // The span is cached under its URL before being reported, so later requests for
                // the same sticker return it directly.
                getCache(StickerSpanProvider.this).put(stickerUrl, new SoftReference<>(span));

                listener.onGetResult(span);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed load reports error type 1 with an IOException as cause, and the
                // placeholder remains the last span delivered.
                listener.onError(
                        new StickerSpanError(1, null, new IOException()));
            }
        }, stickerUrl, R.drawable.sticker_default);
    }

    public static int getWidth(StickerSpanProvider provider) {
        return provider.width;
    }

    public static int getHeight(StickerSpanProvider provider) {
        return provider.height;
    }

    public static int getPadding(StickerSpanProvider provider) {
        return provider.padding;
    }

    public static ImageSpan buildSpan(StickerSpanProvider provider, Drawable drawable, int width, int height, int padding) {
        return provider.createSpan(drawable, width, height, padding);
    }

    public static SimpleArrayMap getCache(StickerSpanProvider provider) {
        return provider.cache;
    }
}
