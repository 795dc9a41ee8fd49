/*
 * Chooses a thumbnail variant from the pixel width of the player_thumbnail_width dimension. getUrl
 * sends widths up to 120, 180, 240 and 320 to _XS, _S, _M and _L, and anything wider to _XL,
 * splicing the suffix in before the last dot. Paths that are null, empty or have no dot pass
 * through unchanged. Both fallback images are the default horizontal drawable.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;

public class ThumbnailResolution {
    public static final  String TAG = "Thumbnail";

    public static String getUrl(String path) {
        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 120) {
                // Only the last dot is replaced. For example, width 320 gives "f.jpg" -> "f_L.jpg",
                // and width 321 gives "_XL".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_XS.");
            } else if(width <= 180) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_S.");
            } else if(width <= 240) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_M.");
            } else if(width <= 320) {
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

    /**
     * Converted to whole pixels for the current display, so the same resource can select a
     * different tier at another density.
     */
    private static int getWidth() {
        return AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.player_thumbnail_width);
    }
}
