// Stand-in for a licence server's client library (not served; not rebuilt): points the user at
// the store page of the licence package, when the device has a store to show it.
package net.fet.android.licensing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class AcquireLicenseHelper {
    public void helpAcquire(Activity activity, String licensePackage) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + licensePackage)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
