/*
 * Contract for loading the station categories of a headend and looking up a category's display
 * name. Results, or an error code and message, come back through CategoryCallback.
 */
package com.normedex.sdk;

import media.playback.CaptionStyle;


import java.util.ArrayList;

interface CategoryRepository {

    String KEY_STATION_CATEGORY = "station_category";
    String DEFAULT_CATEGORY_ID = "500";

    void loadCategories(String headendId, CategoryCallback listener);
    void destroy();
    String getCategoryName(String categoryId);

    /**
     * Fired when repository lookups finish.
     */
    interface CategoryCallback {
        void onError(String errorCode, String errorMessage);
        void onLoaded(ArrayList<CaptionStyle> channels);
    }
}
