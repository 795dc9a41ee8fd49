/*
 * Opens the in-app browser on the official site's article pages, either for a single review or for
 * the article index. Both URLs are built once in the constructor, and go picks between them,
 * launching either with a plain start or for a result.
 */
package net.drarevex.fetvod.tool.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.ui.InnerBrowser;

public class ReviewActivityIntent {

    public static final String TAG = "ReviewActivityIntent";
    /**
     * When this value is passed as reviewId, go opens the index URL instead of a single article.
     */
    public static final int REVIEW_MORE_ID = -1;

    /**
     * The single-article URL is site + "m/article/" + reviewerId + "/" + reviewId; for example
     * reviewer 7 and review 42 give site + "m/article/7/42".
     */
    private static final String UNIT_BASE_URL = "m/article/";
    private static final String MORE_BASE_URL = "m/article";

    private String mTitle;
    private String mOfficialWebSite;
    private String mUnitUrl;
    private String mMoreUrl;
    private int mReviewId;
    private int mReviewerId;
    /**
     * 0 means no flags. setFlag must be called before go for the flags to take effect.
     */
    private int mIntentFlag;

    public ReviewActivityIntent(String title, int reviewId, int reviewerId) {
        mReviewId = reviewId;
        mReviewerId = reviewerId;
        mTitle = title;
        // The site address is read once at construction, so the URLs do not follow later
        // configuration changes.
        mOfficialWebSite = AppConfiguration.GET_OFFICIAL_WEBSITE();
        mUnitUrl = mOfficialWebSite + UNIT_BASE_URL + mReviewerId + "/" + mReviewId;
        mMoreUrl = mOfficialWebSite + MORE_BASE_URL;
    }

    public void go(Context context) {
        if (context == null) {
            Log.e(TAG, "ReviewActivityIntent : Context is null.");
            return;
        }

        Intent intent = new Intent(context, InnerBrowser.class);

        // Only a non-zero value is applied, through setFlags, which replaces any flags on the new
        // intent.
        if (mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }
        intent.putExtra("INNER_BROWSER_URL", mReviewId == REVIEW_MORE_ID ? mMoreUrl : mUnitUrl);
        intent.putExtra("INNER_BROWSER_TITLE", mTitle);
        context.startActivity(intent);
    }

    public void go(Activity activity, int requestCode) {
        if (activity == null) {
            Log.e(TAG, "ReviewActivityIntent : Activity is null.");
            return;
        }

        Intent intent = new Intent(activity, InnerBrowser.class);

        if (mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }
        intent.putExtra("INNER_BROWSER_URL", mReviewId == REVIEW_MORE_ID ? mMoreUrl : mUnitUrl);
        intent.putExtra("INNER_BROWSER_TITLE", mTitle);
        activity.startActivityForResult(intent, requestCode);
    }

    public void setFlag(int flag) {
        mIntentFlag = flag;
    }
}
