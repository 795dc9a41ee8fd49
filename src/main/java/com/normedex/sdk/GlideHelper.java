package com.normedex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that forward to {@link Glide}.
 */
public final class GlideHelper {
  /**
   * Forwards to {@link Glide#enableHardwareBitmaps()}.
   */
  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void enableHardwareBitmaps() {
    Glide.enableHardwareBitmaps();
  }

  /**
   * Returns Glide's default photo cache directory.
   *
   * @param context Context used to locate the cache.
   * @return The default cache directory or {@code null}.
   */
  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    // Returns null when Glide cannot find a cache directory, so callers must check the result.
    return Glide.getPhotoCacheDir(context);
  }

  /**
   * Returns the Glide singleton.
   */
  @NonNull
  public static Glide getGlide(@NonNull Context context) {
    return Glide.get(context);
  }

  /**
   * Forwards to {@link Glide#tearDown()}.
   */
  @VisibleForTesting
  @SuppressLint("VisibleForTests")
  public static void tearDown() {
    // Drops the Glide singleton, so the next get or with call creates a new one.
    Glide.tearDown();
  }

  /**
   * Returns the photo cache directory with the given name.
   *
   * @param context Context of caller.
   * @param cacheName Desired name of child directory.
   * @return {@link java.io.File} to cache directory, or {@code null}.
   */
  @Nullable
  public static File getPhotoCacheDirNamed(
          @NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /**
   * Initializes Glide with the given builder.
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void initGlide(
          @NonNull Context context, @NonNull GlideBuilder builder) {
    // Glide allows init only before the singleton is first created, which is why this is limited
    // to tests.
    Glide.init(context, builder);
  }

  /**
   * Initializes Glide with the given instance.
   *
   * @deprecated Use {@link #initGlide(Context, GlideBuilder)}.
   */
  @Deprecated
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void initGlideDeprecated(Glide g) {
    Glide.init(g);
  }

  /**
   * Returns a request manager for the given Activity.
   *
   * @deprecated Use {@link GlideHelper#withFragmentActivity(FragmentActivity)} where possible.
   * @param activity The activity to use.
   * @return A request manager for the given Activity.
   */
  @Deprecated
  @NonNull
  public static GlideRequestManager withActivity(@NonNull Activity activity) {
    // The result is cast to GlideRequestManager, so this works only if Glide is configured to
    // return that subclass; otherwise the cast throws ClassCastException. The same holds for every
    // with* method.
    return (GlideRequestManager) Glide.with(activity);
  }


  /**
   * Returns a request manager for the given framework {@link Fragment}.
   *
   * @param fragment The fragment to use.
   * @return A request manager for the given Fragment.
   * @deprecated Prefer {@link GlideHelper#withAndroidxFragment}.
   */
  @Deprecated
  @NonNull
  public static GlideRequestManager withFragment(@NonNull Fragment fragment) {
    return (GlideRequestManager) Glide.with(fragment);
  }

  /**
   * Returns a request manager for the given View.
   *
   * @param view Any View.
   * @return A request manager for the given View.
   */
  @NonNull
  public static GlideRequestManager withView(@NonNull View view) {
    return (GlideRequestManager) Glide.with(view);
  }

  /**
   * Equivalent to {@link #withFragment(android.app.Fragment)} but for AndroidX fragments.
   *
   * @param fragment The fragment to retrieve a request manager from.
   * @return A request manager for the given Fragment.
   */
  @NonNull
  public static GlideRequestManager withAndroidxFragment(@NonNull androidx.fragment.app.Fragment fragment) {
    return (GlideRequestManager) Glide.with(fragment);
  }

  /**
   * Equivalent to {@link #withActivity(android.app.Activity)} but for {@link FragmentActivity}.
   *
   * @param activity The {@link FragmentActivity} to retrieve a request manager from.
   * @return A request manager for the given FragmentActivity.
   */
  @NonNull
  public static GlideRequestManager withFragmentActivity(@NonNull FragmentActivity activity) {
    return (GlideRequestManager) Glide.with(activity);
  }

  /**
   * Returns a request manager for the given {@link Context}.
   *
   * @param context Any context.
   * @return A request manager for the given Context.
   */
  @NonNull
  public static GlideRequestManager withContext(@NonNull Context context) {
    return (GlideRequestManager) Glide.with(context);
  }

  /**
   * Holds only static methods, so instances are never created.
   */
  private GlideHelper() { }
}
