/*
 * Image push notification that uses the app icon and shows its play button only when the click
 * data begins with "play, ".
 */
package net.drarevex.fetvod;

import android.text.TextUtils;

import com.obtario.wgcode.lib.WgPushBaseImageNotification;

public class WgPushImageNotification extends WgPushBaseImageNotification {

        @Override
        protected boolean isShowButtonPlay(String clickDataMsg) {
                boolean result = !TextUtils.isEmpty(clickDataMsg);
                if (result)
                        result = clickDataMsg.startsWith("play, ");

                return result;
        }

        @Override
        protected int getNotificationIconId() {
                return R.drawable.icon;
        }
}
