/*
 * Turns a review image path into a sized variant. getUrl asks getWidth for a pixel width based on
 * the size mode, then chooses _XS to _XL by the limits 318, 474, 828 and 1386 and inserts the
 * suffix before the final dot. The tiers and width rules match the horizontal poster rules, while
 * the error and placeholder images are the default review drawable.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class HorizontalReviewResolution {
    public static final String TAG = "HReviewResolution";

    /**
     * Size modes accepted by getUrl. Only REGULAR selects the row poster dimension; the others
     * read the screen width.
     */
    public static final int REGULAR = 0;
    public static final int DETAIL_BIG = 1;
    public static final int STILLS_BIG = 2;


    public static String getUrl(int size, String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth(size);

            if(width <= 318) {
                // Only the last dot is replaced. For example, width 318 turns "r.jpg" into
                // "r_XS.jpg".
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
     * Unknown modes reach the final return and use the screen width. For example, mode 5 on a
     * 1080-pixel screen yields "_L".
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
        return AppController.getInstance().getResources().getDrawable(R.drawable.default_horizontal_review_drawable);
    }

    public static Drawable getPlaceHolder() {
        return AppController.getInstance().getResources().getDrawable(R.drawable.default_horizontal_review_drawable);
    }
}
