/*
 * Chooses a size variant of a mission category image from the screen width read through
 * SharedPreferencesGetter on every getUrl call. Widths up to 180, 230, 360 and 459 pixels give
 * _XS, _S, _M and _L, and anything wider gives _XL. The suffix is inserted before the last dot.
 * Null, empty or dotless paths pass through unchanged. Error and placeholder images are the
 * default horizontal drawable.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class MissionCategoryResolution {
    public static final  String TAG = "ThemeResolution";

    /**
     * A 1080-pixel screen lands in the top tier, giving "m_XL.png".
     */
    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 180) {
                // Only the last dot in the path is rewritten. For example, width 360 gives "m.png"
                // -> "m_M.png".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XS.");
            } else if(width <= 230) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_S.");
            } else if(width <= 360) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_M.");
            } else if(width <= 459) {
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
