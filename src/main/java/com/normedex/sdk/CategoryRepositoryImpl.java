/*
 * Reads station categories from the local SQLite database through the helper passed to the
 * constructor. Results go to the caller's callback on the calling thread. loadCategories builds a
 * raw join query, turns each row into a CaptionStyle and hands the list to onLoaded, or it reports
 * one of three error codes. getCategoryName does a single-column lookup and returns an empty
 * string when nothing is found. destroy drops the helper, so neither query method may be called
 * after it.
 */
package com.normedex.sdk;

import media.playback.CaptionStyle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.normedex.sdk.utils.Log;

import java.util.ArrayList;

class CategoryRepositoryImpl implements CategoryRepository {

    private static final String TAG = "k";

    private final CategoryCallback callback = null;
    private LitvDatabaseHelper database;

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil, and null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void loadCategories(String headendId, CategoryCallback listener) {
        // A null listener ends the call before any database work, since the result would have
        // nowhere to go.
        if (listener == null) return;

        final ArrayList<CaptionStyle> categoryList = new ArrayList<>();
        // A category is kept when the category column holds its id between commas. For example, id
        // 12 matches ',5,12,30,' but not ',120,', so the list must start and end with a comma for
        // its first and last ids to match. distinct drops the duplicate rows that the join
        // produces.
        String query = "select distinct(a.category_id), " +
                "a.category_en, a.category_zhtw, a.order_number, a.type, a.is_staging, a.is_production " +
                "from station_category as a " +
                "inner join channel_lineup as b " +
                "where category like " +
                " '%,' || " + "a.category_id || ',%' " +
                "AND b.headend_id='" + escapeSql(headendId) + "' order by order_number";
        final Cursor categoryCursor = database.rawQuery2(query);
        if (categoryCursor == null) {
            listener.onError("ERR0x0000716", app.errors2.ErrorCodes.LiAdsErrorMessages.dataAccessMessage7);
            return;
        }
        try {
            int size = categoryCursor.getCount();
            Log.debug(TAG, "categoryCursor count = "+size);
            // An empty result is reported as an error rather than as an empty list, so this method
            // calls onLoaded only with at least one category.
            if (size <= 0) {
                categoryCursor.close();
                listener.onError("ERR0x0000703", "頻道分類 "+app.errors2.ErrorCodes.LiAdsErrorMessages.scheduleInfoErrorMessage);
                return;
            }
        } catch (SQLiteDatabaseCorruptException ex) {
            categoryCursor.close();
            listener.onError("ERR0x0000719", "頻道分類 "+app.errors2.ErrorCodes.LiAdsErrorMessages.scheduleInfoErrorMessage);
            return;
        }

        // The size check above guarantees a first row, so the do-while reads that row before it
        // advances.
        categoryCursor.moveToFirst();
        do {
            CaptionStyle category = new CaptionStyle();
            category.setErrorCode(categoryCursor.getInt(categoryCursor.getColumnIndex("category_id")));
            category.setText(categoryCursor.getString(categoryCursor.getColumnIndex("category_en")));
            category.setFontFamily(categoryCursor.getString(categoryCursor.getColumnIndex("category_zhtw")));
            category.setFontSize(categoryCursor.getInt(categoryCursor.getColumnIndex("order_number")));
            category.setLineHeight(categoryCursor.getInt(categoryCursor.getColumnIndex("type")));
            category.setAlignment(categoryCursor.getInt(categoryCursor.getColumnIndex("is_staging")));
            category.setOpacity(categoryCursor.getInt(categoryCursor.getColumnIndex("is_production")));
            categoryList.add(category);
        } while (categoryCursor.moveToNext());

        categoryCursor.close();
        listener.onLoaded(categoryList);
    }

    @Override
    public String getCategoryName(String categoryId) {
        // categoryId must be non-null. The default id returns a fixed name without running a
        // query.
        if (categoryId.equals(DEFAULT_CATEGORY_ID)) return "全部頻道";
        String[] arrayColumnRequired = {"category_zhtw"};
        String formattedString = "category_id = '%s'";
        String strCondition = String.format(formattedString, escapeSql(categoryId));
        String strOrderBy = "order_number ASC";

        Cursor categoryCursor = database.queryTableWhere(CategoryRepository.KEY_STATION_CATEGORY, arrayColumnRequired, strCondition, strOrderBy);

        if (categoryCursor == null) return "";
        int size = categoryCursor.getCount();
        Log.debug(TAG, "categoryCursor count = "+size);
        if (size <= 0) {
            categoryCursor.close();
            return "";
        }
        categoryCursor.moveToFirst();
        String categoryName = categoryCursor.getString(0);
        categoryCursor.close();
        return categoryName;
    }

    CategoryRepositoryImpl(LitvDatabaseHelper database) {
        this.database = database;
    }

    @Override
    public void destroy() {
        this.database = null;
    }
}
