/*
 * On a broadcast, which can be the content intent of a posted notification, sets up WgPushManager
 * and reports the push id from the extras as opened. When no registration id is known yet, it
 * refreshes the device token instead, and that open goes unreported.
 */
package com.obtario.wgcode.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class WgPushBaseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Tobin", "WgPush:" + toString());
        Log.e("Tobin", "onReceive:" + intent.getExtras());

        String strPushType = intent.getStringExtra("ptype");
        Log.e("Tobin", "GetPushType:" + strPushType);

        String strAlertbody = intent.getStringExtra("alertbody");
        Log.e("Tobin", "GetAlertbody:" + strAlertbody);

        String strChannelPushLogId = intent.getStringExtra("channelpushlogid");
        Log.e("Tobin", "GetPushId:" + strChannelPushLogId);
        WgPushManager.getInstance().initManager(context);
        if (TextUtils.isEmpty(WgPushManager.getInstance().mRegisterId)) {
            WgPushManager.getInstance().updateDeviceToken(context);
        } else {
            WgPushManager.getInstance().doReportNotificationTask(context, strChannelPushLogId);
        }
    }
}
