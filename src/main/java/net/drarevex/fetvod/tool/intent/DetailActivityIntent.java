/*
 * Builds and fires the intent that opens DetailPagesMainActivity for one content item. The chosen
 * constructor fixes which optional values are present. It sets the data source to 1 for the empty
 * constructor and to 2 for all others. setFlag must be called before any go method, since each go
 * reads the fields at launch time. go(Context) starts the activity plainly, while the Activity and
 * Fragment variants start it for a result with the caller's request code.
 */
package net.drarevex.fetvod.tool.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.detail.DetailPagesMainActivity;

public class DetailActivityIntent {

    public static final String TAG = "DetailActivityIntent";

    private String mTitle;
    private int mContentId;
    private int mContentType;
    private int mSort;
    // data source: 1 = home, 2 = other
    private int mDataSource;
    private int mIntentFlag;
    private String mRecommendId;
    private String mEventPageId;
    /**
     * No constructor sets this field; go(Context) overwrites it on each call with the caller's
     * class name.
     */
    private String mSource;

    /**
     * Leaves title, content id, type and sort at their defaults of null and 0.
     */
    public DetailActivityIntent() {
        mDataSource = 1;
    }

    public DetailActivityIntent(String title, int contentId, int contentType, int sort) {
        mContentId = contentId;
        mContentType = contentType;
        mSort = sort;
        mTitle = title;
        mDataSource = 2;
    }

    /**
     * mSort stays 0 here, so go(Context) leaves out the sort extra.
     */
    public DetailActivityIntent(String title, int contentId, int contentType) {
        mContentId = contentId;
        mContentType = contentType;
        mTitle = title;
        mDataSource = 2;
    }

    public DetailActivityIntent(String title, int contentId, int contentType, String eventPageId) {
        mContentId = contentId;
        mContentType = contentType;
        mEventPageId = eventPageId;
        mTitle = title;
        mDataSource = 2;
    }

    public DetailActivityIntent(String title, int contentId, int contentType, String recommendId, String eventPageId ) {
        mContentId = contentId;
        mContentType = contentType;
        mEventPageId = eventPageId;
        mTitle = title;
        mRecommendId = recommendId;
        mDataSource = 2;
    }

    public void setFlag(int flag) {
        mIntentFlag = flag;
    }

    public void go(final Context context) {

        if(context == null){
            Log.e(TAG, "DetailActivityIntent : Context is null.");
            return;
        }

        final Intent intent = new Intent(context, DetailPagesMainActivity.class);
        if (mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }
        intent.putExtra("INTENT_PAGE_TITLE", mTitle);
        intent.putExtra("INTENT_PAGE_CONTENT_ID", mContentId);
        intent.putExtra("INTENT_PAGE_CONTENT_TYPE", mContentType);
        // An empty or null recommend id is sent as the text "-1", so this extra is always present
        // as a string.
        if(TextUtils.isEmpty(mRecommendId)){
            intent.putExtra("INTENT_PAGE_RECOMMEND_ID", "-1");
        } else {
            intent.putExtra("INTENT_PAGE_RECOMMEND_ID", mRecommendId);
        }
        if(!TextUtils.isEmpty(mEventPageId)){
            intent.putExtra("INTENT_PAGE_EVENT_PAGE_ID", mEventPageId);
        }
        // Only a positive sort is forwarded. A 0 from constructors without a sort argument, or any
        // negative value, omits the extra.
        if(mSort > 0){
            intent.putExtra("INTENT_PAGE_SORT", mSort);
        }
        intent.putExtra("INTENT_PAGE_DATA_SOURCE", mDataSource);
        // Records which screen opened the page. An Activity context gives its own class name,
        // while an application context gives the application class name.
        mSource = context.getClass().getSimpleName();
        intent.putExtra("INTENT_PAGE_SOURCE", mSource);
        context.startActivity(intent);
    }

    /**
     * Builds the same core extras as go(Context), without the sort and source extras. It starts
     * the activity for a result that is returned to the given activity with requestCode.
     */
    public void go(final Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, DetailPagesMainActivity.class);
        if (mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }
        intent.putExtra("INTENT_PAGE_TITLE", mTitle);
        intent.putExtra("INTENT_PAGE_CONTENT_ID", mContentId);
        intent.putExtra("INTENT_PAGE_CONTENT_TYPE", mContentType);
        if(TextUtils.isEmpty(mRecommendId)){
            intent.putExtra("INTENT_PAGE_RECOMMEND_ID", "-1");
        } else {
            intent.putExtra("INTENT_PAGE_RECOMMEND_ID", mRecommendId);
        }
        if(!TextUtils.isEmpty(mEventPageId)){
            intent.putExtra("INTENT_PAGE_RECOMMEND_ID", "02");
        }
        intent.putExtra("INTENT_PAGE_DATA_SOURCE", mDataSource);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The intent is created against the fragment's host activity, but startActivityForResult is
     * called on the fragment so that the result is delivered to this fragment.
     */
    public void go(final Fragment fragment, int requestCode) {
        final Intent intent = new Intent(fragment.getActivity(), DetailPagesMainActivity.class);
        if (mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }
        intent.putExtra("INTENT_PAGE_TITLE", mTitle);
        intent.putExtra("INTENT_PAGE_CONTENT_ID", mContentId);
        intent.putExtra("INTENT_PAGE_CONTENT_TYPE", mContentType);
        if(TextUtils.isEmpty(mRecommendId)){
            intent.putExtra("INTENT_PAGE_RECOMMEND_ID", "-1");
        } else {
            intent.putExtra("INTENT_PAGE_RECOMMEND_ID", mRecommendId);
        }
        if(!TextUtils.isEmpty(mEventPageId)){
            intent.putExtra("INTENT_PAGE_RECOMMEND_ID", "02");
        }
        intent.putExtra("INTENT_PAGE_DATA_SOURCE", mDataSource);
        fragment.startActivityForResult(intent, requestCode);
    }
}
