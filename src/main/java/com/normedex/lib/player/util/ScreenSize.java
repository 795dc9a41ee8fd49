/*
 * Gives the screen size in pixels as a Pair of width then height. getScreenSize reads the resource
 * display metrics and falls back to the display's real metrics only if that read throws.
 * getRawSize is a separate path that reads raw width and height from the default display by
 * reflection and drops to resource metrics on any failure.
 */
package com.normedex.lib.player.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenSize {

    public ScreenSize() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer, Integer> getRealSizeApi17(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the whole physical display, so it can be larger than the resource
        // metrics when system bars take space.
        display.getRealMetrics(displayMetrics);
        return new Pair<>(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer, Integer> getDisplayMetricsSize(Context context) {
        Pair<Integer, Integer> pair;
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        pair = new Pair<>(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return pair;
    }

    private static Pair<Integer, Integer> getRawSize(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // getRawWidth and getRawHeight are looked up by name, so a failed lookup, invocation
            // or cast all land in the catch below.
            Method displayWidth = Display.class.getMethod("getRawWidth");
            Method displayHeight = Display.class.getMethod("getRawHeight");
            Integer values1 = (Integer) displayWidth.invoke(display);
            Integer values2 = (Integer) displayHeight.invoke(display);
            return new Pair<>(values1, values2);
        } catch (Exception e) {
            // This fallback returns the same values as getDisplayMetricsSize.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return new Pair<>(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
    }

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        Pair<Integer, Integer> pair;

        try {
            pair = getDisplayMetricsSize(context);
        } catch (Exception e) {
            pair = getRealSizeApi17(context);
        }
        return pair;
    }
}
