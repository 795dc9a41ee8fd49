/*
 * Collects a title, ids and types for MoreListActivity and starts it either directly or for a
 * result. Both go overloads write the same six extras. The Firebase value and intent flags are
 * optional and must be set through their setters before go is called.
 */
package net.drarevex.fetvod.tool.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.moreList.MoreListActivity;

public class MoreListActivityIntent {
    public static final String TAG = "MoreListActivityIntent";

    private String mTitle;
    private int mId;
    private int mMenuId;
    private int mItemType;
    private int mContentType;
    /**
     * Defaults to 0 and is sent as 0 unless setFirebaseEvent is called.
     */
    private int mFirebaseValue = 0;
    /**
     * A value of 0 means no flags; go only calls setFlags when this is non-zero.
     */
    private int mIntentFlag;

    /**
     * Opens the moreList page without a menu id.
     */
    public MoreListActivityIntent(String title, int id, int itemType, int contentType) {
        mTitle = title;
        mId = id;
        mItemType = itemType;
        mContentType = contentType;
    }

    /**
     * Opens the moreList page with a menu id.
     */
    public MoreListActivityIntent(String title, int id, int itemType, int seriesType, int moreListType) {
        mTitle = title;
        mId = id;
        mItemType = itemType;
        mContentType = seriesType;
        mMenuId = moreListType;
    }

    public void go(Context context) {
        if (context == null) {
            Log.e(TAG, TAG + " : Context is null.");
            return;
        }
        final Intent intent = new Intent(context, MoreListActivity.class);

        if(mIntentFlag != 0) {
            // setFlags replaces any flags the intent already has with exactly this value.
            intent.setFlags(mIntentFlag);
        }

        intent.putExtra("KEY_MORE_LIST_TITLE", mTitle);
        intent.putExtra("KEY_MORE_LIST_ITEM_TYPE", mItemType);
        intent.putExtra("KEY_MORE_LIST_CONTENT_TYPE", mContentType);
        intent.putExtra("KEY_MORE_LIST_ITEM_ID", mId);
        intent.putExtra("KEY_MORE_LIST_ITEM_MENU_ID", mMenuId);
        intent.putExtra("KEY_MORE_LIST_FIREBASE_VALUE", mFirebaseValue);
        context.startActivity(intent);
    }

    /**
     * Call this function to open MoreList Activity for Result
     */
    public void go(Activity activity, int fromKey) {
        if (activity == null) {
            Log.e(TAG, TAG + " : Activity is null.");
            return;
        }

        final Intent intent = new Intent(activity, MoreListActivity.class);

        if(mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }

        intent.putExtra("KEY_MORE_LIST_TITLE", mTitle);
        intent.putExtra("KEY_MORE_LIST_ITEM_TYPE", mItemType);
        intent.putExtra("KEY_MORE_LIST_CONTENT_TYPE", mContentType);
        intent.putExtra("KEY_MORE_LIST_ITEM_ID", mId);
        intent.putExtra("KEY_MORE_LIST_ITEM_MENU_ID", mMenuId);
        intent.putExtra("KEY_MORE_LIST_FIREBASE_VALUE", mFirebaseValue);
        activity.startActivityForResult(intent, fromKey);
    }

    /**
     * Sets the Firebase value passed to the moreList page
     */
    public MoreListActivityIntent setFirebaseEvent(int fireBaseValue) {
        mFirebaseValue = fireBaseValue;
        return this;
    }

    /**
     * set addition flag for intent
     */
    public void setFlag(int flag){
        // Passing 0 switches flags back off, because go skips setFlags for 0.
        mIntentFlag = flag;
    }

}
