/*
 * Rewrites a theme image path into a size variant chosen from the screen width in
 * SharedPreferencesGetter. getUrl checks the limits 228, 345, 468 and 828 in order and inserts
 * _XS, _S, _M, _L or, above 828, _XL before the last dot. Empty or null paths come back as passed.
 * The default horizontal drawable serves as both error and placeholder image.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class ThemeResolution {
    public static final  String TAG = ThemeResolution.class.getSimpleName();

    /**
     * On a 1080-pixel screen the width exceeds every limit, so "t.jpg" becomes "t_XL.jpg".
     */
    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 228) {
                // Only the last dot gets the suffix. For example, width 468 turns "t.jpg" into
                // "t_M.jpg", and width 469 turns it into "_L".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XS.");
            } else if(width <= 345) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_S.");
            } else if(width <= 468) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_M.");
            } else if(width <= 828) {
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
