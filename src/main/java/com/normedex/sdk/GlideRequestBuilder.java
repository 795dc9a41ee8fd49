/*
 * Subclass of Glide's RequestBuilder that overrides each chainable option, load and transform
 * method only to narrow its return type to GlideRequestBuilder, so a chain of calls keeps this
 * type to the end. Every override delegates to the superclass and casts what it returns. The cast
 * holds because the superclass hands back either this builder or a clone of it, and a clone keeps
 * the runtime class. GlideRequestManager creates these builders through its as() method, and
 * getDownloadOnlyRequest rewraps an existing builder with a File target. The class adds no state
 * of its own; all options live in RequestBuilder.
 */
package com.normedex.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * TranscodeType is the resource class the finished request delivers, such as Bitmap, Drawable or
 * File; it is fixed when the builder is constructed and no method here changes it.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Builds a new builder that carries over the other builder's model and options but targets a
     * different transcode class; getDownloadOnlyRequest uses it to turn this builder into a File
     * builder.
     */
    public GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Fresh builder bound to a Glide instance and a request manager; GlideRequestManager.as()
     * calls this so every builder the manager hands out is of this subclass.
     */
    public GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Adds to any listeners already registered, whereas listener() further down replaces all
     * earlier listeners with the given one.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder) super.addListener(listener);
    }

    /**
     * Merges the given options into this builder's options; getDownloadOnlyRequest relies on this
     * override already returning the narrowed type, so it needs no cast of its own.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestBuilder) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder) super.centerInside();
    }

    /**
     * Crops the image to a circle inside the target size; the optional variant further down is
     * skipped for resource types with no circle-crop transformation instead of failing.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.clone();
    }

    /**
     * Chooses the resource class to decode into before transcoding to TranscodeType.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> disallowHardwareConfig() {
        return (GlideRequestBuilder) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestBuilder) super.encodeFormat(format);
    }

    /**
     * Quality is annotated to the range 0 to 100, the same range Bitmap.compress accepts, and is
     * used together with encodeFormat above.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0L,to = 100L) int quality) {
        return (GlideRequestBuilder) super.encodeQuality(quality);
    }

    /**
     * The int and Drawable overloads show a fixed image when the load fails, while the
     * RequestBuilder and Object overloads below start a further request instead.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequestBuilder) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequestBuilder) super.error(drawable);
    }

    @Override
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequestBuilder) super.error(errorBuilder);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(Object model) {
        return (GlideRequestBuilder) super.error(model);
    }

    /**
     * Fallback images are shown when the model is null, as opposed to error images, which are
     * shown after a load fails.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequestBuilder) super.fallback(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (GlideRequestBuilder) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequestBuilder) super.format(format);
    }

    /**
     * Time in microseconds of the video frame to decode; the annotation keeps it at zero or above.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> frame(@IntRange(from = 0L) long frameTimeMicros) {
        return (GlideRequestBuilder) super.frame(frameTimeMicros);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder) super.listener(listener);
    }

    /**
     * Each load overload sets the model to decode; the typed overloads give callers narrowed
     * results for common sources, while the Object overload further down takes any model Glide has
     * a loader for.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequestBuilder) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable byte[] bytes) {
        return (GlideRequestBuilder) super.load(bytes);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    /**
     * With true, a request whose data is not already cached fails instead of fetching from the
     * source.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestBuilder) super.onlyRetrieveFromCache(flag);
    }

    /**
     * The optional variants skip resource types that have no matching transformation rather than
     * failing the request, unlike centerCrop and the other plain forms above.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder) super.optionalTransform(transformation);
    }

    /**
     * The Class argument ties the transformation to one resource type, so the compiler checks that
     * Transformation<Y> matches Class<Y>.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequestBuilder) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Uses one value for both sides; for example override(200) asks for a 200 by 200 target.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> override(int size) {
        return (GlideRequestBuilder) super.override(size);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequestBuilder) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    /**
     * Stores an arbitrary loader or decoder option; the generic Y makes the compiler check that
     * the value fits the Option.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    /**
     * The key becomes part of the cache key, so changing it makes the same model load anew instead
     * of reusing cached data.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    /**
     * Scales the target size by the annotated factor from 0 to 1; for example 0.5 on a 400 by 300
     * target decodes at 200 by 150.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0D,to = 1.0D) float multiplier) {
        return (GlideRequestBuilder) super.sizeMultiplier(multiplier);
    }

    /**
     * With true, the in-memory cache is neither read nor written for this request; the disk cache
     * is governed separately by diskCacheStrategy.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequestBuilder) super.theme(theme);
    }

    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequestBuilder) super.thumbnail(sizeMultiplier);
    }

    /**
     * Runs the given request alongside the main one and shows its result until the main result
     * arrives.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder) super.thumbnail(thumbnailRequest);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> thumbnails) {
        return (GlideRequestBuilder) super.thumbnail(thumbnails);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (GlideRequestBuilder) super.thumbnail(thumbnails);
    }

    /**
     * Timeout in milliseconds; the annotation keeps it at zero or above.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> timeout(@IntRange(from = 0L) int timeoutMs) {
        return (GlideRequestBuilder) super.timeout(timeoutMs);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    /**
     * Several transformations passed here are applied one after another, in the order given.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestBuilder) super.transform(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType> transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequestBuilder) super.transform(resourceClass, transformation);
    }

    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestBuilder) super.transforms(transformations);
    }

    /**
     * The bound "? super TranscodeType" lets a transition written for a supertype, such as
     * Drawable, be reused on a builder for a subtype.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder) super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequestBuilder) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestBuilder) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * After this call every option change goes to a copy instead of this builder, so a shared base
     * builder can be reused; the copies stay GlideRequestBuilder because clones keep the runtime
     * class.
     */
    @Override
    @NonNull
    public GlideRequestBuilder<TranscodeType> autoClone() {
        return (GlideRequestBuilder) super.autoClone();
    }

    /**
     * Copies this builder's model and options into a File builder through the copy constructor and
     * then applies the superclass's DOWNLOAD_ONLY_OPTIONS, so the result fetches the data as a
     * file.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<File> getDownloadOnlyRequest() {
        return (new GlideRequestBuilder<File>(File.class, this)).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    /**
     * Drops every transformation set so far, including those from centerCrop, fitCenter and their
     * optional forms.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        return (GlideRequestBuilder) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    /**
     * Freezes the options: later changes throw IllegalStateException unless autoClone is on, in
     * which case they go to a copy.
     */
    @Override
    @NonNull
    public GlideRequestBuilder<TranscodeType> lock() {
        return (GlideRequestBuilder) super.lock();
    }
}
