/*
 * Maps a vertical poster path to a sized variant using the pixel width of the
 * horizontal_row_vertical_poster_width dimension. getUrl checks 189, 270, 302 and 378 in order and
 * inserts the matching suffix, or _XL above 378, before the final dot. Null or empty paths return
 * unchanged. Unlike most of these rules, the error and placeholder images are the default vertical
 * drawable.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;

public class VerticalPosterResolution {
    public static final String TAG = "VerticalPoster";

    /**
     * For example, width 300 gives "v.jpg" -> "v_M.jpg", because 300 is over 270 but within 302.
     */
    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 189) {
                // Only the last dot gets the suffix. For example, width 270 turns "v.jpg" into
                // "v_S.jpg".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XS.");
            } else if(width <= 270) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_S.");
            } else if(width <= 302) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_M.");
            } else if(width <= 378) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_L.");
            } else {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XL.");
            }
        }

        return path;
    }

    public static Drawable getErrorImage() {
        return AppController.getInstance().getResources().getDrawable(R.drawable.default_vertical_drawable);
    }

    public static Drawable getPlaceHolder() {
        return AppController.getInstance().getResources().getDrawable(R.drawable.default_vertical_drawable);
    }

    private static int getWidth() {
        return AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.horizontal_row_vertical_poster_width);
    }
}
