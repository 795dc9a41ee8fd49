/*
 * Picks a list-item image variant from the pixel width of the detail_drama_episode_item_width
 * dimension. getUrl inserts "_LV_" plus a size code before the final dot of the path. The tiers
 * are narrow at the low end, so only widths 238 to 240 yield _LV_S. Null or empty paths and paths
 * without a dot come back unchanged. Both fallback images are the default horizontal drawable.
 */
package net.drarevex.fetvod.tool.ImageLoader.ResolutionRule;

import android.graphics.drawable.Drawable;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;

public class ListViewItemResolution {
    public static final String TAG = ListViewItemResolution.class.getSimpleName();

    public static String getUrl(String path) {

        if(path != null && !path.equals("")) {
            int width = getWidth();

            if(width <= 237) {
                // The last dot gets "_LV_" plus the size. For example, width 230 gives "e.jpg" ->
                // "e_LV_XS.jpg".
                path = path.replaceFirst("\\.(?=[^.]*$)", "_LV_XS.");
            } else if(width <= 240) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_LV_S.");
            } else if(width <= 312) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_LV_M.");
            } else if(width <= 468) {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_LV_L.");
            } else {
                path = path.replaceFirst("\\.(?=[^.]*$)", "_LV_XL.");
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
     * The resource is converted to whole pixels for the current display, so the chosen tier can
     * differ between devices.
     */
    private static int getWidth() {
        return AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.detail_drama_episode_item_width);
    }

}
