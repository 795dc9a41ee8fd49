/*
 * Opens CurateActivity for one theme, passing its title and id in a Bundle. go(Context) starts it
 * plainly, while go(Activity, int) starts it for a result with the given request code. Both apply
 * any flag set through setFlag before launch.
 */
package net.drarevex.fetvod.tool.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.drarevex.fetvod.curate.CurateActivity;

public class CurateActivityIntent {

    public static final String TAG = "CurateActivityIntent";

    private String mTitle;
    private int mThemeId;
    /**
     * Zero means no flag was set, and the intent then keeps its default flags.
     */
    private int mIntentFlag;

    public CurateActivityIntent(String title, int themeId) {
        mTitle = title;
        mThemeId = themeId;
    }

    public void setFlag(int flag) {
        mIntentFlag = flag;
    }

    public void go(Context context) {

        if(context == null){
            Log.e(TAG, "CurateActivityIntent : Context is null.");
            return;
        }

        final Intent intent = new Intent(context, CurateActivity.class);
        if (mIntentFlag != 0) {
            // setFlags replaces every flag on the intent instead of adding to them.
            intent.setFlags(mIntentFlag);
        }

        final Bundle mBundle = new Bundle();
        // The keys DetailPageTitleName and DetailContentId are the contract with CurateActivity,
        // so both go methods must keep them identical.
        mBundle.putString("DetailPageTitleName", mTitle);
        mBundle.putInt("DetailContentId", mThemeId);

        intent.putExtras(mBundle);

        context.startActivity(intent);
    }

    public void go(Activity activity, int requestCode) {

        if(activity == null){
            Log.e(TAG, "CurateActivityIntent : Activity is null.");
            return;
        }

        final Intent intent = new Intent(activity, CurateActivity.class);
        if (mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }

        final Bundle mBundle = new Bundle();
        mBundle.putString("DetailPageTitleName", mTitle);
        mBundle.putInt("DetailContentId", mThemeId);

        intent.putExtras(mBundle);

        activity.startActivityForResult(intent, requestCode);
    }
}
