/*
 * Turns an ad banner image path into a size variant. getUrl reads the banner width from the
 * ad_banner_width dimension, picks one of five suffixes by inclusive limits, and addSuffix splices
 * it in before the extension. getErrorImage and getPlaceHolder both return the default horizontal
 * drawable.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;

public class ADBannerResolution {
    public static final  String TAG = ADBannerResolution.class.getSimpleName();

    /**
     * Null and empty paths are returned as given and skip the width lookup.
     */
    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 201) {
                // The suffix goes before the last dot only. For example, "ad/b.jpg" at width
                // 200 becomes "ad/b_XS.jpg".
                path = addSuffix(path, "_XS");
            } else if(width <= 305) {
                path = addSuffix(path, "_S");
            } else if(width <= 402) {
                path = addSuffix(path, "_M");
            } else if(width <= 528) {
                path = addSuffix(path, "_L");
            } else {
                path = addSuffix(path, "_XL");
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
        return AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.ad_banner_width);
    }

    /**
     * A path with no dot is returned unchanged. Because lastIndexOf scans the whole path, a dot in
     * a directory name is used when the file name has none.
     */
    private static String addSuffix(String path, String suffix) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? path : path.substring(0, dot) + suffix + path.substring(dot);
    }
}
