package net.drarevex.fetvod;

import android.content.Context;
import android.content.Intent;

import com.obtario.wgcode.lib.WgCodeHelper;
import com.obtario.wgcode.lib.WgPushBaseReceiver;
import com.obtario.wgcode.lib.WgPushManager;

public class GCMIntentReceiver extends WgPushBaseReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);

                // Get extra data and Record
                String action = intent.getAction();
                if ("GCM_RECEIVED_ACTION".equals(action)) {
                        // remove extra not from wgcloud
                        WgPushManager.removeUsedExtra(intent, false);
                        // saved push message from wg parameter to wg parameters in preference
                        WgCodeHelper.saveParameterFrom(context, intent);

                        // forward to Portal
                        Intent extraintent = new Intent(Intent.ACTION_MAIN);
                        extraintent.setClass(context, Portal.class);
                        extraintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(extraintent);
                }
        }
}
