/*
 * Selects a wide theme image variant from the screen width read through SharedPreferencesGetter.
 * getUrl compares it with 960, 1024, 1344 and 1920 pixels and inserts the first matching size
 * suffix, or _XL beyond 1920, before the final dot. Null, empty and dotless paths are returned
 * untouched. Error and placeholder images are both the default horizontal drawable.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class ThemeWideResolution {
    public static final  String TAG = ThemeWideResolution.class.getSimpleName();

    /**
     * Each call reads the width anew. A 1440-pixel screen, for instance, falls in the 1345 to 1920
     * band and gets _L.
     */
    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 960) {
                // Only the last dot is rewritten. For example, width 1080 gives "w.jpg" ->
                // "w_M.jpg".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XS.");
            } else if(width <= 1024) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_S.");
            } else if(width <= 1344) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_M.");
            } else if(width <= 1920) {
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

    private static int getWidth() {
        return SharedPreferencesGetter.getScreenWidth();
    }
}
