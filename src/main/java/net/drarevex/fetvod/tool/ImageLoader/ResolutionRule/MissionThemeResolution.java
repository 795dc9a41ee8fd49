/*
 * Maps a mission theme image path to a sized variant using the stored screen width. getUrl tests
 * the width against 318, 474, 828 and 1386 pixels in order and inserts the first matching suffix,
 * or _XL, before the final dot. The limits are the same as the horizontal poster tiers. Null or
 * empty paths return as given, and both fallback drawables are the default horizontal image.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class MissionThemeResolution {
    public static final  String TAG = "ThemeResolution";

    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 318) {
                // Only the last dot is rewritten. For example, width 828 gives "t.png" ->
                // "t_M.png", and width 829 gives "_L".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XS.");
            } else if(width <= 474) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_S.");
            } else if(width <= 828) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_M.");
            } else if(width <= 1386) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_L.");
            } else {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XL.");
            }
        }

        return path;
    }

    public static Drawable getErrorImage() {
        return AppController.getInstance().getResources().getDrawable(R.drawable.default_horizontal_drawable);
    }

    public static Drawable getPlaceHolder() {
        return AppController.getInstance().getResources().getDrawable(R.drawable.default_horizontal_drawable);
    }

    /**
     * Not cached here; each getUrl call asks SharedPreferencesGetter again.
     */
    private static int getWidth() {
        return SharedPreferencesGetter.getScreenWidth();
    }
}
