/*
 * Opens DetailStillsMainActivity at a chosen image among a content item's stills. The constructor
 * fixes the content id, type and starting image index. setFlag and the chainable setEST adjust the
 * launch and must run before go, because go copies the current field values into the intent. One
 * go method launches plainly and the other launches for a result.
 */
package net.drarevex.fetvod.tool.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.detail.stills.DetailStillsMainActivity;

public class DetailStillsActivityIntent {

    public static final String TAG = "DetailTrailerIntent";

    private int mContentId;
    private int mContentType;
    private int mImageIndex;
    private int mIntentFlag;
    /**
     * Stays false unless setEST is called, and is always sent as the KEY_B_IS_EST extra.
     */
    private boolean isEST = false;

    public DetailStillsActivityIntent(int contentId, int contentType, int imageIndex) {
        mContentId = contentId;
        mContentType = contentType;
        mImageIndex = imageIndex;
    }

    public void setFlag(int flag) {
        mIntentFlag = flag;
    }

    public void go(Context context) {

        if(context == null){
            Log.e(TAG, "DetailTrailerIntent : Context is null.");
            return;
        }

        final Intent intent = new Intent(context, DetailStillsMainActivity.class);
        // A flag of 0 is treated as unset and leaves the intent's default flags. Any other value
        // replaces them all.
        if (mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }

        intent.putExtra("KEY_I_CONTENT_ID", mContentId);
        intent.putExtra("KEY_I_CONTENT_TYPE", mContentType);
        intent.putExtra("KEY_I_IMAGE_INDEX", mImageIndex);
        intent.putExtra("KEY_B_IS_EST", isEST);
        context.startActivity(intent);
    }

    public void go(Activity activity, int requestCode) {

        final Intent intent = new Intent(activity, DetailStillsMainActivity.class);
        if (mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }

        intent.putExtra("KEY_I_CONTENT_ID", mContentId);
        intent.putExtra("KEY_I_CONTENT_TYPE", mContentType);
        intent.putExtra("KEY_I_IMAGE_INDEX", mImageIndex);
        intent.putExtra("KEY_B_IS_EST", isEST);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns this so a caller can write new DetailStillsActivityIntent(id, type,
     * index).setEST(true).go(context).
     */
    public DetailStillsActivityIntent setEST(boolean EST) {
        isEST = EST;
        return this;
    }
}
