/*
 * Loads remote and local images into Android views through Glide. A server path becomes a full
 * address by putting the image domain from shared preferences in front of it; most url loaders
 * skip that step when the path already contains the domain. Typed loads use a layout constant to
 * pick a placeholder, an error drawable and a rewritten path from a resolution rule class. They
 * stretch the view to FIT_XY while loading and restore its earlier scale type once an image
 * arrives, recording that earlier type in a weak map shared by all loads into the same view.
 * Priority constants become Glide priorities for preloads and priority loads, while the member,
 * external and local-file loaders use the given address or path without the domain.
 */
package net.drarevex.fetvod.tool.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.ADBannerResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.ADPageResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.ChannelScreenshotResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.HorizontalPosterResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.HorizontalReviewResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.ListViewItemResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.MissionCategoryResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.MissionThemeResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.MovieReviewIconResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.SectionItemResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.ThemeResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.ThemeWideResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.ThumbnailResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.VerticalPosterResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.ViewPagerResolution;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.ViewPagerWideResolution;
import net.drarevex.fetvod.tool.utils.Utils;

/**
 * Every member is static, so the map of saved scale types is the only state kept between calls.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    /**
     * Scale types of views whose typed load has not yet finished with an image, kept so a later
     * load does not take the temporary FIT_XY as the view's own scale type.
     */
    private static final Map<ImageView, ImageView.ScaleType> originScaleTypes = new WeakHashMap<>();

    /**
     * Layout types for the typed load and for getImgUrl. Each one picks a resolution rule and, for
     * rules that take an index, the variant passed to getUrl; for example, DETAIL_PAGE_MAIN uses
     * HorizontalPosterResolution variant 1.
     */
    public static final int VERTICAL_POSTER = 0;
    public static final int HORIZONTAL_POSTER = 1;
    public static final int RECOMMEND_VIEW_PAGER = 2;
    public static final int RECOMMEND_VIEW_PAGER_WIDE = 3;
    public static final int AD_BANNER = 4;
    public static final int MOVIE_REVIEW_ICON = 5;
    public static final int DETAIL_PAGE_MAIN = 6;
    public static final int EPISODE_LIST_VIEW = 7;
    public static final int STILLS_BIG = 8;
    public static final int PLAYER_SECTION = 9;
    public static final int THEME = 10;
    public static final int THEME_WIDE = 11;
    public static final int MOVIE_REVIEW_IMAGE = 12;
    public static final int RECOMMEND_THEME = 13;
    public static final int RECOMMEND_WIDE_THEME = 14;
    public static final int RECOMMEND_ACTIVITY = 15;
    public static final int RECOMMEND_WIDE_ACTIVITY = 16;
    public static final int THUMBNAIL = 17;
    public static final int CHANNEL_SCREENSHOT = 18;
    public static final int MISSION_THEME = 19;
    public static final int MISSION_CATEGORY = 20;

    /**
     * Priority levels passed by callers to loadByPriority and turned into Glide priorities by
     * getImgLoadPriority; a lower number means a more urgent load.
     */
    public static final int PRIORITY_IMMEDIATE = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;
    public static final int PRIORITY_LOW = 3;

    /**
     * Sets no placeholder or error drawable. The domain is put in front only when url does not
     * already contain it, so a path like /a.jpg becomes domain plus /a.jpg, while an address that
     * already holds the domain is used as it is.
     */
    public static void load(Context context, ImageView imageView, String url) {
        // A null context returns before the view is touched.
        if (context == null) {
            return;
        }

        String imgUrl;

        if (!url.contains(SharedPreferencesGetter.getImageDomain())) {
            imgUrl = SharedPreferencesGetter.getImageDomain() + url;
        } else {
            imgUrl = url;
        }

        Glide.with(context).load(imgUrl).into(imageView);
    }

    /**
     * Handles the domain the same way as the three-argument load, but an empty or null url ends
     * the call early: the error resource is set directly and stretched with FIT_XY, and Glide is
     * not called.
     */
    public static void load(Context context, ImageView imageView, String url, int placeHolderResId, int errorResId) {
        if (context == null) {
            return;
        }

        String imgUrl;

        if (TextUtils.isEmpty(url)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(errorResId);

            return;
        }

        if (!url.contains(SharedPreferencesGetter.getImageDomain())) {
            imgUrl = SharedPreferencesGetter.getImageDomain() + url;
        } else {
            imgUrl = url;
        }

        // The placeholder shows while the request runs, and the error resource takes its place if
        // the load fails.
        RequestOptions options = new RequestOptions().placeholder(placeHolderResId).error(errorResId);

        Glide.with(context).load(imgUrl).apply(options).into(imageView);
    }

    /**
     * Fetches an image into Glide's caches without drawing it anywhere. LOW priority lets loads
     * for views on screen go first. The domain is put in front with no contains check, so callers
     * pass the bare path.
     */
    public static void preloadImages(Context context, String imgUrl) {
        if (context == null) {
            return;
        }

        RequestOptions options = new RequestOptions().priority(getImgLoadPriority(PRIORITY_LOW));

        Glide.with(context).load(SharedPreferencesGetter.getImageDomain() + imgUrl)
                .apply(options)
                .preload();
    }

    /**
     * Loads an ad page image at the chosen priority. ADPageResolution rewrites the path, the
     * domain is always put in front of it, the error drawable comes from the same rule, and no
     * placeholder is set. The caller's listener gets the outcome; for example, PRIORITY_HIGH
     * becomes Priority.HIGH.
     */
    public static void loadByPriority(Context context, ImageView imageView, String url, int priority, RequestListener listener) {
        if (context == null || imageView == null) {
            return;
        }

        Drawable errImg = ADPageResolution.getErrorImage();

        RequestOptions options = new RequestOptions().error(errImg).priority(getImgLoadPriority(priority));

        String imgPath = ADPageResolution.getUrl(url);

        String imgUrl = SharedPreferencesGetter.getImageDomain() + imgPath;

        RequestBuilder builder = Glide.with(context)
                .load(imgUrl)
                .listener(listener)
                .apply(options);

        builder.into(imageView);
    }

    /**
     * Also reports the result to listener. A null listener makes the call return without loading
     * anything or changing the view.
     */
    public static void load(Context context, ImageView imageView, String url, int placeHolderResId, int errorResId, RequestListener listener) {
        if (context == null || listener == null) {
            return;
        }

        String imgUrl;

        if (TextUtils.isEmpty(url)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(errorResId);

            return;
        }

        if (!url.contains(SharedPreferencesGetter.getImageDomain())) {
            imgUrl = SharedPreferencesGetter.getImageDomain() + url;
        } else {
            imgUrl = url;
        }

        RequestOptions options = new RequestOptions().placeholder(placeHolderResId).error(errorResId);

        Glide.with(context).load(imgUrl).apply(options).listener(listener).into(imageView);
    }

    /**
     * Applies the signature key to the request. Glide makes the signature part of its cache key,
     * so a new signature forces a fresh load of the same url instead of a cached copy.
     */
    public static void load(Context context, ImageView imageView, String url, int placeHolderResId, int errorResId, Key signature) {
        if (context == null) {
            return;
        }

        String imgUrl;

        if (TextUtils.isEmpty(url)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(errorResId);

            return;
        }

        if (!url.contains(SharedPreferencesGetter.getImageDomain())) {
            imgUrl = SharedPreferencesGetter.getImageDomain() + url;
        } else {
            imgUrl = url;
        }

        RequestOptions options = new RequestOptions().placeholder(placeHolderResId).error(errorResId).signature(signature);

        Glide.with(context).load(imgUrl).apply(options).into(imageView);
    }

    /**
     * Uses resolutionType to choose the options and a rewritten path. An empty path shows the
     * error drawable at once; any other path starts a Glide load. An unknown resolutionType leaves
     * options null and the path equal to url, which gives a plain load with the domain put in
     * front.
     */
    public static void load(Context context, int resolutionType, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }

        // These defaults, null options and the raw url, stay in place when no case matches.
        RequestOptions options = null;
        String imgPath = url;

        switch (resolutionType) {
            case VERTICAL_POSTER:
                options = new RequestOptions().placeholder(VerticalPosterResolution.getPlaceHolder()).error(VerticalPosterResolution.getErrorImage());

                imgPath = VerticalPosterResolution.getUrl(url);
                break;
            case HORIZONTAL_POSTER:
                options = new RequestOptions().placeholder(HorizontalPosterResolution.getPlaceHolder()).error(HorizontalPosterResolution.getErrorImage());

                // Variant 0 of the horizontal poster rule. DETAIL_PAGE_MAIN and STILLS_BIG use
                // variants 1 and 2 of the same rule with the same drawables.
                imgPath = HorizontalPosterResolution.getUrl(0, url);
                break;
            case RECOMMEND_VIEW_PAGER:
                options = new RequestOptions().placeholder(ViewPagerResolution.getPlaceHolder()).error(ViewPagerResolution.getErrorImage());

                // RECOMMEND_THEME and RECOMMEND_ACTIVITY use this rule with variants 1 and 2; the
                // wide types do the same with ViewPagerWideResolution.
                imgPath = ViewPagerResolution.getUrl(0, url);
                break;
            case RECOMMEND_VIEW_PAGER_WIDE:
                options = new RequestOptions().placeholder(ViewPagerWideResolution.getPlaceHolder()).error(ViewPagerWideResolution.getErrorImage());

                imgPath = ViewPagerWideResolution.getUrl(0, url);
                break;
            case AD_BANNER:
                options = new RequestOptions().placeholder(ADBannerResolution.getPlaceHolder()).error(ADBannerResolution.getErrorImage());

                imgPath = ADBannerResolution.getUrl(url);
                break;
            // Keeps the raw url as the path and crops the loaded image to a circle.
            case MOVIE_REVIEW_ICON:
                options = new RequestOptions().placeholder(MovieReviewIconResolution.getPlaceHolder()).error(MovieReviewIconResolution.getErrorImage()).circleCrop();
                break;
            case DETAIL_PAGE_MAIN:
                options = new RequestOptions().placeholder(HorizontalPosterResolution.getPlaceHolder()).error(HorizontalPosterResolution.getErrorImage());

                imgPath = HorizontalPosterResolution.getUrl(1, url);
                break;
            case EPISODE_LIST_VIEW:
                options = new RequestOptions().placeholder(ListViewItemResolution.getPlaceHolder()).error(ListViewItemResolution.getErrorImage());

                imgPath = ListViewItemResolution.getUrl(url);
                break;
            case STILLS_BIG:
                options = new RequestOptions().placeholder(HorizontalPosterResolution.getPlaceHolder()).error(HorizontalPosterResolution.getErrorImage());

                imgPath = HorizontalPosterResolution.getUrl(2, url);
                break;
            case PLAYER_SECTION:
                options = new RequestOptions().placeholder(SectionItemResolution.getPlaceHolder()).error(SectionItemResolution.getErrorImage());

                imgPath = SectionItemResolution.getUrl(url);
                break;
            case THEME:
                options = new RequestOptions().placeholder(ThemeResolution.getPlaceHolder()).error(ThemeResolution.getErrorImage());

                imgPath = ThemeResolution.getUrl(url);
                break;
            case THEME_WIDE:
                options = new RequestOptions().placeholder(ThemeWideResolution.getPlaceHolder()).error(ThemeWideResolution.getErrorImage());

                imgPath = ThemeWideResolution.getUrl(url);
                break;
            case MOVIE_REVIEW_IMAGE:
                options = new RequestOptions().placeholder(HorizontalReviewResolution.getPlaceHolder()).error(HorizontalReviewResolution.getErrorImage());

                imgPath = HorizontalReviewResolution.getUrl(0, url);
                break;
            case RECOMMEND_THEME:
                options = new RequestOptions().placeholder(ViewPagerResolution.getPlaceHolder()).error(ViewPagerResolution.getErrorImage());

                imgPath = ViewPagerResolution.getUrl(1, url);
                break;
            case RECOMMEND_WIDE_THEME:
                options = new RequestOptions().placeholder(ViewPagerWideResolution.getPlaceHolder()).error(ViewPagerWideResolution.getErrorImage());

                imgPath = ViewPagerWideResolution.getUrl(1, url);
                break;
            case RECOMMEND_ACTIVITY:
                options = new RequestOptions().placeholder(ViewPagerResolution.getPlaceHolder()).error(ViewPagerResolution.getErrorImage());

                imgPath = ViewPagerResolution.getUrl(2, url);
                break;
            case RECOMMEND_WIDE_ACTIVITY:
                options = new RequestOptions().placeholder(ViewPagerWideResolution.getPlaceHolder()).error(ViewPagerWideResolution.getErrorImage());

                imgPath = ViewPagerWideResolution.getUrl(2, url);
                break;
            case THUMBNAIL:
                options = new RequestOptions().placeholder(ThumbnailResolution.getPlaceHolder()).error(ThumbnailResolution.getErrorImage());

                imgPath = ThumbnailResolution.getUrl(url);
                break;
            case CHANNEL_SCREENSHOT:
                options = new RequestOptions().placeholder(ChannelScreenshotResolution.getPlaceHolder()).error(ChannelScreenshotResolution.getErrorImage());

                imgPath = ChannelScreenshotResolution.getUrl(url);
                break;
            case MISSION_THEME:
                options = new RequestOptions().placeholder(MissionThemeResolution.getPlaceHolder()).error(MissionThemeResolution.getErrorImage());

                imgPath = MissionThemeResolution.getUrl(url);
                break;
            case MISSION_CATEGORY:
                // The corner radius is given in pixels, the unit RoundedCorners expects, so the dp
                // value is converted for this screen first.
                int radius = Utils.dpToPx(context,9);

                options = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                        .placeholder(MissionCategoryResolution.getPlaceHolder())
                        .error(MissionCategoryResolution.getErrorImage());

                imgPath = MissionThemeResolution.getUrl(url);
                break;
        }

        // When the path is empty Glide is skipped. If a case matched, its error drawable is shown
        // stretched to FIT_XY; if none matched, the view is left as it was.
        if (TextUtils.isEmpty(imgPath)) {
            if (options != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(options.getErrorPlaceholder());
            }

            return;
        }

        // With no options there is no placeholder, no error drawable and no scale type handling.
        if (options == null) {
            Glide.with(context).load(SharedPreferencesGetter.getImageDomain() + imgPath).into(imageView);
        } else {
            // The listener needs final references to the view and to the scale type it had before
            // this loader stretched it.
            final ImageView view = imageView;
            // A pending typed load on this view has already set it to FIT_XY, so the saved value
            // in the map is the true original; otherwise the view's current type is. For example,
            // a CENTER_CROP view loaded twice quickly: the first call saves CENTER_CROP and sets
            // FIT_XY, and the second finds FIT_XY plus the saved CENTER_CROP and keeps
            // CENTER_CROP.
            final ImageView.ScaleType pendingScaleType = originScaleTypes.get(view);
            final ImageView.ScaleType originScaleType = pendingScaleType != null && view.getScaleType() == ImageView.ScaleType.FIT_XY ? pendingScaleType : view.getScaleType();
            // Saved before stretching so that a later call can recover it. The WeakHashMap key
            // lets a view that is no longer used drop out of the map without a remove call.
            originScaleTypes.put(view, originScaleType);

            // Stretches the placeholder, and the error drawable if one is shown, to fill the whole
            // view while the load runs.
            view.setScaleType(ImageView.ScaleType.FIT_XY);

            RequestBuilder builder = Glide.with(context)
                    .load(SharedPreferencesGetter.getImageDomain() + imgPath)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The real image gets the view's original scale type, and the saved
                            // entry is dropped because this load is no longer pending.
                            view.setScaleType(originScaleType);
                            originScaleTypes.remove(view);

                            // Returning false lets Glide still set the drawable on the target
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the error drawable stays stretched. The map entry is
                            // kept, so the next typed load into this view still finds and restores
                            // the original scale type.
                            view.setScaleType(ImageView.ScaleType.FIT_XY);

                            return false;
                        }
                    })
                    .apply(options);

            builder.into(imageView);
        }
    }

    /**
     * Loads url as given, with no domain in front, and uses the same drawable as both placeholder
     * and error image.
     */
    public static void loadFridayActivityImage(Context context, ImageView imageView, String url) {
        if (context == null) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.friday_defult)
                .error(R.drawable.friday_defult);

        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * PRIORITY_HIGH, PRIORITY_NORMAL and PRIORITY_LOW map to the matching Glide priorities.
     * PRIORITY_IMMEDIATE and any value not listed fall to the default, Priority.IMMEDIATE.
     */
    public static Priority getImgLoadPriority(int priority) {
        Priority result;

        switch (priority) {
            case PRIORITY_HIGH:
                result = Priority.HIGH;
                break;
            case PRIORITY_NORMAL:
                result = Priority.NORMAL;
                break;
            case PRIORITY_LOW:
                result = Priority.LOW;
                break;
            default:
                result = Priority.IMMEDIATE;
        }

        return result;
    }

    /**
     * Puts the domain in front with no contains check, unlike the url loaders, which check for it
     * first.
     */
    public static String getImgUrl(String url) {
        return SharedPreferencesGetter.getImageDomain() + url;
    }

    /**
     * Builds the address a typed load would request, using the same rule and variant for each
     * type, and then puts the domain in front. MISSION_THEME, MISSION_CATEGORY and unknown types
     * reach the default and keep the url unchanged before the domain is added.
     */
    public static String getImgUrl(String url, int loadType) {
        String imgUrl;

        switch (loadType) {
            case VERTICAL_POSTER:
                imgUrl = VerticalPosterResolution.getUrl(url);
                break;
            case HORIZONTAL_POSTER:
                imgUrl = HorizontalPosterResolution.getUrl(0, url);
                break;
            case RECOMMEND_VIEW_PAGER:
                imgUrl = ViewPagerResolution.getUrl(0, url);
                break;
            case RECOMMEND_VIEW_PAGER_WIDE:
                imgUrl = ViewPagerWideResolution.getUrl(0, url);
                break;
            case AD_BANNER:
                imgUrl = ADBannerResolution.getUrl(url);
                break;
            case MOVIE_REVIEW_ICON:
                imgUrl = MovieReviewIconResolution.getUrl(url);
                break;
            case DETAIL_PAGE_MAIN:
                imgUrl = HorizontalPosterResolution.getUrl(1, url);
                break;
            case EPISODE_LIST_VIEW:
                imgUrl = ListViewItemResolution.getUrl(url);
                break;
            case STILLS_BIG:
                imgUrl = HorizontalPosterResolution.getUrl(2, url);
                break;
            case PLAYER_SECTION:
                imgUrl = SectionItemResolution.getUrl(url);
                break;
            case THEME:
                imgUrl = ThemeResolution.getUrl(url);
                break;
            case THEME_WIDE:
                imgUrl = ThemeWideResolution.getUrl(url);
                break;
            case MOVIE_REVIEW_IMAGE:
                imgUrl = HorizontalReviewResolution.getUrl(0, url);
                break;
            case RECOMMEND_THEME:
                imgUrl = ViewPagerResolution.getUrl(1, url);
                break;
            case RECOMMEND_WIDE_THEME:
                imgUrl = ViewPagerWideResolution.getUrl(1, url);
                break;
            case RECOMMEND_ACTIVITY:
                imgUrl = ViewPagerResolution.getUrl(2, url);
                break;
            case RECOMMEND_WIDE_ACTIVITY:
                imgUrl = ViewPagerWideResolution.getUrl(2, url);
                break;
            case THUMBNAIL:
                imgUrl = ThumbnailResolution.getUrl(url);
                break;
            case CHANNEL_SCREENSHOT:
                imgUrl = ChannelScreenshotResolution.getUrl(url);
                break;
            default:
                imgUrl = url;
                break;
        }

        return getImgUrl(imgUrl);
    }

    /**
     * Loads from a local file path. Returns false without loading when path is empty, and true
     * once the request has started, not once it has succeeded. RESOURCE disk caching keeps the
     * decoded and transformed result rather than the source file.
     */
    public static boolean loadLocal(Context context, ImageView imageView, String path, RequestListener listener) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        RequestBuilder<Drawable> builder = Glide.with(context).load(file).listener(listener).apply(requestOptions);

        builder.into(imageView);
        return true;
    }

    /**
     * An empty path shows the error resource directly and, unlike the url loaders, leaves the
     * scale type unchanged.
     */
    public static void loadLocal(Context context, ImageView imageView, String path, int placeHolderResId, int errorResId) {
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(errorResId);
            return;
        }

        File file = new File(path);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeHolderResId)
                .error(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(file).apply(requestOptions).into(imageView);
    }


    /**
     * 以類型為會員 顯示大頭貼
     *
     * @param isCircle      是否為圓型顯示
     */
    public static void loadMemberImage(Context context, ImageView imageView, String url, int defaultHolder, int error, boolean isCircle) {
        // The url is loaded as given, with no domain in front. An empty url shows the error
        // resource centred with CENTER rather than stretched.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(error);
            return;
        }

        RequestOptions options = new RequestOptions().placeholder(defaultHolder).error(error);

        // circleCrop is added after apply(options), so the crop comes on top of the placeholder
        // and error settings.
        if (isCircle) {
            RequestBuilder builder = Glide.with(context)
                    .load(url)
                    .apply(options)
                    .circleCrop();

            builder.into(imageView);
        } else {
            RequestBuilder builder = Glide.with(context)
                    .load(url)
                    .apply(options);

            builder.into(imageView);
        }
    }

    /**
     * 多影音播放頭像顯示
     */
    public static void loadMultiViewPortrait(Context context, ImageView imageView, String url) {
        // Uses the same domain check as load, with the default portrait drawable as both
        // placeholder and error image.
        if (context == null) {
            return;
        }
        String imgUrl;

        if (!url.contains(SharedPreferencesGetter.getImageDomain())) {
            imgUrl = SharedPreferencesGetter.getImageDomain() + url;
        } else {
            imgUrl = url;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_portrait)
                .error(R.drawable.default_portrait);
        RequestBuilder builder = Glide.with(context)
                .load(imgUrl).apply(options);

        builder.into(imageView);
    }

    /**
     * 顯示整體頁面背景
     */
    public static void setBackground(Context context, View view, String url) {
        // A missing view or an empty url returns and leaves the current background as it is.
        if (context == null || view == null || TextUtils.isEmpty(url)) {
            return;
        }

        String imgUrl = "";
        if (!url.contains(SharedPreferencesGetter.getImageDomain())) {
            imgUrl = SharedPreferencesGetter.getImageDomain() + url;
        } else {
            imgUrl = url;
        }

        // A SimpleTarget is used because the drawable goes into the view's background, not an
        // ImageView's content. No failure handler is given, so a failed load leaves the background
        // unchanged.
        Glide.with(context).load(imgUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(drawable);
            }
        });
    }

    public static void externalImageLoad(Context context, ImageView imageView, String url, int placeHolderResId, int errorResId, boolean isCircle) {
        // Loads an address as given, with no domain in front. An empty url shows the error
        // resource stretched to FIT_XY.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(errorResId);
            return;
        }

        RequestOptions options = new RequestOptions().placeholder(placeHolderResId).error(errorResId);
        // Here circleCrop comes before apply(options). apply only replaces values the given
        // options set explicitly, so the crop is kept.
        if (isCircle) {
            RequestBuilder builder = Glide.with(context)
                    .load(url)
                    .circleCrop()
                    .apply(options);

            builder.into(imageView);
        } else {
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

}
