/*
 * Rewrites an ad page image path into a size variant chosen from the screen width kept by
 * SharedPreferencesGetter, which is read again on each getUrl call. Five inclusive width tiers map
 * to _XS through _XL, and a regex replace inserts the suffix before the last dot. A path without a
 * dot is left as is. The error and placeholder drawables are both the default horizontal image.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class ADPageResolution {
    public static final  String TAG = ADPageResolution.class.getSimpleName();

    /**
     * Null or empty input skips the width read and returns the argument untouched.
     */
    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 720) {
                // Only the last dot gets the suffix. For example, width 720 gives "p.jpg" ->
                // "p_XS.jpg", and width 721 gives "_S".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XS.");
            } else if(width <= 828) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_S.");
            } else if(width <= 1080) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_M.");
            } else if(width <= 1242) {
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
