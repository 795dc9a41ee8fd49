/*
 * Opens a given URL in a Chrome Custom Tab and shows a toast when no app can handle it.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import net.drarevex.fetvod.R;

public class Fido2CustomTabsIntent {

    public static final String CHROME_PACKAGE_NAME = "com.android.chrome";
    public String url;
    public static final String TAG = Fido2CustomTabsIntent.class.getName();

    public Fido2CustomTabsIntent(String url) {
        this.url = url;
    }

    public void go(Context context) {

        if(context == null){
            Log.e(TAG, TAG + " : Context is null.");
            return;
        }

        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.build();
            // Pinning the package to com.android.chrome means only Chrome handles the tab. Without
            // Chrome installed, launchUrl throws ActivityNotFoundException instead of falling back
            // to another browser.
            customTabsIntent.intent.setPackage(CHROME_PACKAGE_NAME);
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            // The failure is reported to the user with a short toast rather than thrown.
            Toast.makeText(context, context.getString(R.string.explorer_not_install), Toast.LENGTH_SHORT).show();
        }

    }
}
