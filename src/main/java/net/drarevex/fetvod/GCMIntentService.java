/*
 * Push-message service that gives the base service this app's notification details: its package
 * name, a colour icon, ticker text from a string resource and the app name as the title, plus
 * WgPushImageNotification as the class for image notifications.
 */
package net.drarevex.fetvod;

import com.obtario.wgcode.lib.WgGCMIntentService;

public class GCMIntentService extends WgGCMIntentService {

        @Override
        protected String getNotificationPackageName() {
                // active to the package name that subclass belong to.
                return getPackageName();
        }

        @Override
        protected int getNotificationIconId() {
                if (isBackgroundBlackForNotification() && isWhiteIconForNotification()) {
                }
                // Custom notification icon.
                return R.drawable.ic_stat_notify_msg_color;
        }

        @Override
        protected CharSequence getNotificationTickerText() {
                return getString(R.string.push_ticker_text);
        }

        @Override
        protected CharSequence getNotificationContentTitle() {
                return getString(R.string.app_name);
        }

        /**
         * Returns the Class object itself, not an instance, so the base service can create the
         * notification.
         */
        @Override
        protected Class<?> instanceOfWgPushImageNotification() {
                return WgPushImageNotification.class;
        }
}
