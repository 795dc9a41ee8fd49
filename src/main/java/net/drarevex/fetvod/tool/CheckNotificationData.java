/*
 * Stores a context and an intent, and reads the intent's extras as soon as it is constructed.
 */
package net.drarevex.fetvod.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CheckNotificationData {

    private String TAG = "Notification";
    private Intent mIntent;
    private Context mContext;

    public CheckNotificationData(Context context, Intent intent) {
        this.mContext = context;
        this.mIntent = intent;

        check();
    }

    private void check() {

        // mIntent must be non-null or this line throws. getExtras returns null when the intent
        // carries no extras.
        Bundle extras = this.mIntent.getExtras();
    }
}
