/*
 * Builds the URL of a sized pager image. getUrl combines a mode prefix from getPath with a width
 * tier from the stored screen width and inserts both before the last dot of the path. REGULAR adds
 * no prefix, while every other mode adds _RC. Only four tiers exist, so the largest suffix is _L.
 * Both fallback drawables are the default horizontal image.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class ViewPagerResolution {
    public static final  String TAG = ViewPagerResolution.class.getSimpleName();

    public static final int REGULAR = 0;
    public static final int THEME = 1;
    public static final int ACTIVITY = 2;

    private static final String RC = "_RC";

    public static String getUrl(int size, String path) {
        if(path != null && !path.equals("")) {

            String sizePath = getPath(size);
            int width = getWidth();

            // Limits are inclusive: width 828 with THEME turns "p.jpg" into "p_RC_M.jpg", and 829
            // gives "p_RC_L.jpg".
            if(width <= 228) {
                path = path.replaceFirst("\\.(?=[^.]*$)", sizePath+"_XS.");
            } else if(width <= 414) {
                path = path.replaceFirst("\\.(?=[^.]*$)", sizePath+"_S.");
            } else if(width <= 828) {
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
     * Any int other than REGULAR, including values with no named constant, maps to _RC.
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
