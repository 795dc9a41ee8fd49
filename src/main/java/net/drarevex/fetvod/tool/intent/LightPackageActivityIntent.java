/*
 * Opens LightPackageActivity with a title and a crid, both passed as strings in a Bundle. No
 * intent flags are applied.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.drarevex.fetvod.lightPackage.LightPackageActivity;

public class LightPackageActivityIntent {

    public static final String TAG = "LightPackageIntent";

    private String mTitle;
    private String mCrid;

    public LightPackageActivityIntent(String title, String crid) {
        mTitle = title;
        mCrid = crid;
    }

    public void go(Context context) {

        if(context == null){
            Log.e(TAG, "LightPackageIntent : Context is null.");
            return;
        }

        final Intent intent = new Intent(context, LightPackageActivity.class);

        final Bundle mBundle = new Bundle();
        // The title uses the same DetailPageTitleName key as CurateActivityIntent, while the crid
        // goes under crid.
        mBundle.putString("DetailPageTitleName", mTitle);
        mBundle.putString("crid", mCrid);

        intent.putExtras(mBundle);
        context.startActivity(intent);
    }
}
