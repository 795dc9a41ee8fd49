/*
 * Picks a reviewer-icon variant from the pixel width of the movie_review_icon_width dimension.
 * getUrl walks limits of 50, 65, 100 and 116 and inserts the matching _XS to _XL suffix before the
 * last dot of the path. Null and empty paths are returned unchanged. Both getErrorImage and
 * getPlaceHolder return the ic_reviewer_default drawable rather than the horizontal default.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;

public class MovieReviewIconResolution {
    public static final String TAG = "MovieReviewIcon";

    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 50) {
                // Only the last dot gets the suffix. For example, width 50 gives "i.png" ->
                // "i_XS.png", and width 51 gives "_S".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XS.");
            } else if(width <= 65) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_S.");
            } else if(width <= 100) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_M.");
            } else if(width <= 116) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_L.");
            } else {
                if(width > 116) {
                    path = path.replaceFirst("\\.(?=[^.]*$)", "_XL.");
                }
            }
        }

        return path;
    }

    public static Drawable getErrorImage() {
        return AppController.getInstance().getResources().getDrawable(R.drawable.ic_reviewer_default);
    }

    public static Drawable getPlaceHolder() {
        return AppController.getInstance().getResources().getDrawable(R.drawable.ic_reviewer_default);
    }

    /**
     * The dimension is converted to whole pixels for the current display, so the icon tier can
     * vary with device density.
     */
    private static int getWidth() {
        return AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.movie_review_icon_width);
    }
}
