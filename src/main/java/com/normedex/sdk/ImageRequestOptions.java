/*
 * Extends Glide's RequestOptions so that every chained builder call returns ImageRequestOptions
 * instead of the base type, keeping the subclass through a whole chain. Each instance override
 * only delegates to the superclass and casts the result. The cast holds because Glide's builders
 * return either this object or a clone of it, and a clone keeps the runtime class. The static
 * factories come in two kinds: the six without arguments build one shared, auto-cloning instance
 * on first use and return it afterwards, while those taking arguments build a fresh, unlocked
 * instance on every call.
 */
package com.normedex.sdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 *<p>
 *     Stub Class to allow typed access to apply methods
 *</p>
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Cached results of the six no-argument factories, one per field; each stays null until its
     * factory first runs and is then shared by all callers.
     */
    private static ImageRequestOptions fitCenterOptions;
    private static ImageRequestOptions centerInsideOptions;
    private static ImageRequestOptions centerCropOptions;
    private static ImageRequestOptions circleCropOptions;
    private static ImageRequestOptions noTransformOptions;
    private static ImageRequestOptions noAnimationOptions;

    @CheckResult
    @NonNull
    public static ImageRequestOptions fitCenterTransform() {
        // autoClone locks the shared instance, so a caller that chains further options gets a
        // modified copy while the cached one stays as built. Without it, one caller's changes
        // would leak into every later fitCenterTransform result.
        if (fitCenterOptions == null) {
            fitCenterOptions =
                    new ImageRequestOptions().fitCenter()
                            .autoClone();
        }
        return fitCenterOptions;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions centerCropTransform() {
        // Same lazy, auto-cloning pattern as fitCenterTransform, with a center-crop
        // transformation.
        if (centerCropOptions == null) {
            centerCropOptions =
                    new ImageRequestOptions().centerCrop()
                            .autoClone();
        }
        return centerCropOptions;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions centerInsideTransform() {
        // Same pattern; centerInside scales an image down to fit the target but never scales it
        // up.
        if (centerInsideOptions == null) {
            centerInsideOptions =
                    new ImageRequestOptions().centerInside()
                            .autoClone();
        }
        return centerInsideOptions;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions circleCropTransform() {
        // Same pattern, with the image cropped to a circle.
        if (circleCropOptions == null) {
            circleCropOptions =
                    new ImageRequestOptions().circleCrop()
                            .autoClone();
        }
        return circleCropOptions;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions noTransformation() {
        // Same pattern; the shared instance carries no transformation at all.
        if (noTransformOptions == null) {
            noTransformOptions =
                    new ImageRequestOptions().dontTransform()
                            .autoClone();
        }
        return noTransformOptions;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions noAnimation() {
        // Same pattern; the shared instance asks decoders not to animate, so an animated GIF loads
        // as a still image.
        if (noAnimationOptions == null) {
            noAnimationOptions =
                    new ImageRequestOptions().dontAnimate()
                            .autoClone();
        }
        return noAnimationOptions;
    }

    /**
     * Marks this instance so that later mutating calls clone it first and leave the original
     * unchanged; the cached factories rely on this.
     */
    @NonNull
    @Override
    public ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Copies every option set on other into this one, with other's values winning where both
        // set the same option.
        return (ImageRequestOptions) super.apply(other);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions fitCenter() {
        // Scales so the whole image fits inside the target, keeping its aspect ratio.
        return (ImageRequestOptions) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions centerCrop() {
        // Scales to fill the target and crops the overflow, keeping the aspect ratio.
        return (ImageRequestOptions) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Unlike optionalTransform, a required transformation makes the load fail when the decoded
        // resource type has no matching transformation.
        return (ImageRequestOptions) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageRequestOptions set(@NonNull Option<Y> option, @NonNull Y y) {
        // Stores a typed decoder or loader option; setting the same option again replaces the
        // earlier value.
        return (ImageRequestOptions) super.set(option, y);
    }

    @Deprecated
    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Deprecated in favour of the varargs transform, which applies the same transformations in
        // the given order.
        return (ImageRequestOptions) super.transforms(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
        // Restricts decoding to the given resource class, as decodeTypeOf does for a new instance.
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions disallowHardwareConfig() {
        // Keeps decoded bitmaps out of hardware memory, for code that must read or draw their
        // pixels in software.
        return (ImageRequestOptions) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions format(@NonNull DecodeFormat format) {
        return (ImageRequestOptions) super.format(format);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions frame(@IntRange(from = 0) long value) {
        // The value is the time in microseconds of the video frame to decode.
        return (ImageRequestOptions) super.frame(value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions timeout(@IntRange(from = 0) int value) {
        // Timeout in milliseconds for URL loads.
        return (ImageRequestOptions) super.timeout(value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions optionalCircleCrop() {
        // The optional variants skip the transformation when the decoded type cannot take it,
        // instead of failing the load.
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.optionalTransform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageRequestOptions optionalTransform(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageRequestOptions transform(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.transform(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions dontTransform() {
        // Clears every transformation set so far and marks further transformation as disallowed.
        return (ImageRequestOptions) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequestOptions) super.encodeFormat(format);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
        // Quality from 0 to 100, used by the bitmap encoder when it compresses a result.
        return (ImageRequestOptions) super.encodeQuality(value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions placeholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions placeholder(@DrawableRes int resourceId) {
        // Resource form of placeholder; the int and Drawable forms replace each other, so only the
        // later call takes effect.
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions fallback(@Nullable Drawable drawable) {
        // The fallback is shown when the model is null, while error covers loads that fail.
        return (ImageRequestOptions) super.fallback(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions fallback(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.fallback(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions error(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions theme(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.theme(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions skipMemoryCache(boolean skip) {
        // When true, the result is neither read from nor written to the in-memory cache.
        return (ImageRequestOptions) super.skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions error(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.error(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions override(int width, int height) {
        // Forces the decoded size in pixels regardless of the target view's size.
        return (ImageRequestOptions) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions override(int size) {
        // Square override: override(200) is the same as override(200, 200).
        return (ImageRequestOptions) super.override(size);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions signature(@NonNull Key signature) {
        return (ImageRequestOptions) super.signature(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the target size; for example 0.5 on a 400x300 target loads at 200x150.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (ImageRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // When true, the load fails instead of fetching from the source if no cached copy exists.
        return (ImageRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions priority(@NonNull Priority priority) {
        // Orders this load relative to other pending loads.
        return (ImageRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @SafeVarargs
    @Override
    public final ImageRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transform(transformations);
    }

    @NonNull
    @Override
    public ImageRequestOptions lock() {
        // Further mutating calls on a locked instance throw rather than change it; use clone for
        // an editable copy.
        return (ImageRequestOptions) super.lock();
    }

    @CheckResult
    @Override
    public ImageRequestOptions clone() {
        // Returns an unlocked copy with its own option and transformation maps, so edits to it do
        // not reach this instance.
        return (ImageRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (ImageRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        // Each argument-taking factory returns a new instance, so the caller may keep building on
        // it without affecting anyone else.
        return new ImageRequestOptions().transform(transformation);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withTimeout(@IntRange(from = 0) int value) {
        return new ImageRequestOptions().timeout(value);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new ImageRequestOptions().encodeFormat(format);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
        return new ImageRequestOptions().encodeQuality(value);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions placeholderOf(@Nullable Drawable drawable) {
        return new ImageRequestOptions().placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions placeholderOf(@DrawableRes int resourceId) {
        return new ImageRequestOptions().placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions errorOf(@Nullable Drawable drawable) {
        return new ImageRequestOptions().error(drawable);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions errorOf(@DrawableRes int resourceId) {
        return new ImageRequestOptions().error(resourceId);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions skipMemoryCacheOf(boolean skip) {
        return new ImageRequestOptions().skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions overrideOf(int width, int height) {
        return new ImageRequestOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions overrideOf(int size) {
        // Example: overrideOf(120) requests a 120 by 120 pixel result.
        return new ImageRequestOptions().override(size);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions priorityOf(@NonNull Priority priority) {
        return new ImageRequestOptions().priority(priority);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions signatureOf(@NonNull Key signature) {
        return new ImageRequestOptions().signature(signature);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new ImageRequestOptions().sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
        return new ImageRequestOptions().diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new ImageRequestOptions().downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions formatOf(@NonNull DecodeFormat format) {
        return new ImageRequestOptions().format(format);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions frameOf(@IntRange(from = 0) long value) {
        return new ImageRequestOptions().frame(value);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions decodeTypeOf(@NonNull Class<?> clazz) {
        return new ImageRequestOptions().decode(clazz);
    }

    @NonNull
    @CheckResult
    public static <T> ImageRequestOptions option(@NonNull Option<T> option, @NonNull T value) {
        // Generic entry for any Option, such as a decoder-specific setting that none of the named
        // factories cover.
        return new ImageRequestOptions().set(option, value);
    }
}
