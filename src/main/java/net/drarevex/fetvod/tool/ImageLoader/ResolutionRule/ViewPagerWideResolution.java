/*
 * Builds the URL of a sized wide pager image from a mode and a path. getPath yields no prefix for
 * REGULAR and _RC otherwise, the stored screen width picks one of four tiers with limits 672, 960
 * and 1344, and both parts go in before the last dot. There is no _XL tier. The error and
 * placeholder images are the default horizontal drawable.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class ViewPagerWideResolution {
    public static final  String TAG = ViewPagerWideResolution.class.getSimpleName();

    public static final int REGULAR = 0;
    public static final int THEME = 1;
    public static final int ACTIVITY = 2;

    private static final String RC = "_RC";

    public static String getUrl(int size, String path) {
        if(path != null && !path.equals("")) {

            String sizePath = getPath(size);
            int width = getWidth();

            // For example, ACTIVITY at width 1080 gives "w.jpg" -> "w_RC_M.jpg", and REGULAR at
            // 600 gives "w_XS.jpg".
            if(width <= 672) {
                path = path.replaceFirst("\\.(?=[^.]*$)", sizePath+"_XS.");
            } else if(width <= 960) {
                path = path.replaceFirst("\\.(?=[^.]*$)", sizePath+"_S.");
            } else if(width <= 1344) {
                path = path.replaceFirst("\\.(?=[^.]*$)", sizePath+"_M.");
            } else {
                path = path.replaceFirst("\\.(?=[^.]*$)", sizePath+"_L.");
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
     * Every mode except REGULAR, even a value with no named constant, gets the _RC prefix.
     */
    private static String getPath(int size) {
        if(size == REGULAR) {
            return "";
        } else {
            return RC;
        }
    }

    private static int getWidth() {
        return SharedPreferencesGetter.getScreenWidth();
    }
}
