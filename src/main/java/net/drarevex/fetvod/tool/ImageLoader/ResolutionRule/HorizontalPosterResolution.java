/*
 * Builds the URL of a sized horizontal poster. The caller passes a size mode and a path, getWidth
 * turns the mode into a pixel width, and getUrl maps that width through five inclusive tiers to a
 * suffix inserted before the last dot. Only REGULAR uses the row poster dimension; the other modes
 * use the stored screen width. Placeholder and error images share the default horizontal drawable.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class HorizontalPosterResolution {
    public static final String TAG = "HPosterResolution";

    /**
     * Size modes for getUrl. DETAIL_BIG and STILLS_BIG resolve to the same screen width in
     * getWidth.
     */
    public static final int REGULAR = 0;
    public static final int DETAIL_BIG = 1;
    public static final int STILLS_BIG = 2;


    public static String getUrl(int size, String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth(size);

            if(width <= 318) {
                // Only the last dot receives the suffix. For example, width 474 gives "h.jpg" ->
                // "h_S.jpg", because the limits are inclusive.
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

    /**
     * Any value other than the three constants also falls through to the screen width, so an
     * unknown mode behaves like DETAIL_BIG.
     */
    private static int getWidth(int size) {
        if(size == REGULAR) {
            return AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.horizontal_row_horizontal_poster_width);
        } else if(size == DETAIL_BIG) {
            return SharedPreferencesGetter.getScreenWidth();
        } else if(size == STILLS_BIG) {
            return SharedPreferencesGetter.getScreenWidth();
        }

        return SharedPreferencesGetter.getScreenWidth();
    }

    public static Drawable getErrorImage() {
        return AppController.getInstance().getResources().getDrawable(R.drawable.default_horizontal_drawable);
    }

    public static Drawable getPlaceHolder() {
        return AppController.getInstance().getResources().getDrawable(R.drawable.default_horizontal_drawable);
    }
}
