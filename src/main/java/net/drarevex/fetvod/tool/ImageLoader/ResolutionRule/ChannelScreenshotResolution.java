/*
 * Picks a channel screenshot variant by screen width. getUrl compares the width from
 * SharedPreferencesGetter against limits of 688, 960, 1376 and 1495 pixels and splices the
 * matching suffix in before the final dot. Widths above 1495 fall to _XL. Both fallback drawables
 * are the default horizontal image.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class ChannelScreenshotResolution {
    public static final String TAG = "Channel Screenshot";

    /**
     * The lookahead in the pattern only matches a dot with no later dot, so "a.b.png" becomes
     * "a.b_XS.png" at width 600. A path with no dot at all comes back unchanged.
     */
    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 688) {
                // Only the last dot in the path is replaced. For example, width 960 turns "c.png"
                // into "c_S.png", not "_M".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XS.");
            } else if(width <= 960) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_S.");
            } else if(width <= 1376) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_M.");
            } else if(width <= 1495) {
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
