/*
 * Chooses a section-item image variant from the pixel width of the
 * horizontal_row_horizontal_poster_width dimension. This is the same width that REGULAR horizontal
 * posters use, but with its own limits of 120, 180, 240 and 360. getUrl inserts the matching
 * suffix before the last dot and leaves null, empty or dotless paths alone. Both fallback
 * drawables are the default horizontal image.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;

public class SectionItemResolution {
    public static final  String TAG = "SectionItem";

    /**
     * A width of 361 or more, for example 400, yields "s_XL.jpg".
     */
    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 120) {
                // Only the last dot is replaced. For example, width 180 gives "s.jpg" -> "s_S.jpg".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XS.");
            } else if(width <= 180) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_S.");
            } else if(width <= 240) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_M.");
            } else if(width <= 360) {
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
        return AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.horizontal_row_horizontal_poster_width);
    }
}
