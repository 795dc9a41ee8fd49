/*
 * Receives push messages through the GCM base service and turns each new one into a status-bar
 * notification, optionally also opening a full-screen image activity. onMessage first drops pushes
 * whose channelpushlogid matches the last one stored, then downloads the optional image into the
 * WgPushManager bitmap cache, where postImageNotification and the image activity read it back by
 * URL. Whether or not a notification is shown, the push id is then recorded, its receipt reported
 * (or the device token refreshed if no registration id is known) and an analytics event sent. The
 * notification's content intent is a broadcast carrying all of the push extras, and the protected
 * getters let a subclass change icon, title, ticker and activity class.
 */
package com.obtario.wgcode.lib;

import net.drarevex.fetvod.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WgGCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "WgGCMIntentService";
    /**
     * Static, so every instance of this service shares one lock for the read-compare-save of
     * "lastpid".
     */
    private static final Object lock = new Object();

    public WgGCMIntentService() {
        // Passes this fixed sender id to GCMBaseIntentService; use the other constructor to supply
        // a real one.
        super("YOUR_GCM_SENDER_ID");
    }

    public WgGCMIntentService(String senderId) {
        super(senderId);
    }

    @Override
    protected void onError(Context ctx, String sError) {
        Log.d(TAG, "onError: " + sError);
        // Errors are only logged and sent to analytics as a non-fatal exception; nothing is
        // retried here.
        GoogleAnalyticsHelper.getSingleton(ctx).sendException("UA-XXXXXXXX-X", "WgGCMIntentService::onError(" + sError + ")", false);
    }

    @Override
    protected void onMessage(Context ctx, Intent intent) {
        Log.i(TAG, "WgPush:" + toString());
        Log.i(TAG, "onMessage:" + intent.getExtras());

        String strChannelPushLogId = intent.getStringExtra("channelpushlogid");
        Log.i(TAG, "GetPushId:" + strChannelPushLogId);
        // Checking and saving under the lock means two deliveries of the same id cannot both see
        // the old value and both go on. An empty or missing id skips this check entirely.
        synchronized (lock) {
            if (!TextUtils.isEmpty(strChannelPushLogId)) {
                String last = WgCodeHelper.loadStringFromCocos2dxPrefsFile(this, "lastpid", "");
                if (strChannelPushLogId.equals(last)) {
                    Log.i(TAG, "Same lastpid:" + last);
                    // A repeat of the last id ends handling here, so nothing below runs: no
                    // notification, no report and no analytics event.
                    return;
                }
                WgCodeHelper.saveToCocos2dxPrefsFile(this, "lastpid", strChannelPushLogId);
                Log.i(TAG, "Diifferent lastpid:" + last);
            }
        }

        String strPushType = intent.getStringExtra("ptype");
        Log.i(TAG, "GetPushType:" + strPushType);

        String strAlertbody = intent.getStringExtra("alertbody");
        Log.i(TAG, "GetAlertbody:" + strAlertbody);

        //Check The push if or not the same messages
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences("PushId", Context.MODE_PRIVATE);
        // A second, separate store of the last id; its default is the text "null" when nothing has
        // been saved yet.
        String spPushId = sp.getString("channelpushlogid", "null");

        // A push without a channelpushlogid never matches here, so it is always shown.
        if (strChannelPushLogId != null && spPushId.compareTo(strChannelPushLogId) == 0) {
            Log.d("GGG", "Got same pusher ID =" + spPushId + " ,prev push id =" + strChannelPushLogId);
        } else {
            // The value is put and committed through the same editor.
            if (sp.edit().putString("channelpushlogid", strChannelPushLogId).commit()) {
                Log.d("GGG", "Save same pusher ID Success =" + spPushId + " ,prev push id =" + strChannelPushLogId);
            } else {
                Log.d("GGG", "Save same pusher ID Fail =" + spPushId + " ,prev push id =" + strChannelPushLogId);
            }

            // Captured once so the notification time, the "%H:%M" text in the image layout and the
            // pop-up all use the same instant.
            long from = System.currentTimeMillis();
            String strNotificationPackageName = getNotificationPackageName();
            String strNotificationContentTitle = (String) getNotificationContentTitle();
            String strImgUrl = intent.getStringExtra("ld");
            // Must run before the isCloseNotification check and the mRegisterId read below.
            WgPushManager.getInstance().initManager(ctx);

            // do/while(false) works as a block that break can leave early; a break skips only the
            // posting, and the id recording, reporting and analytics after the loop still run.
            do {
                if (WgPushManager.getInstance().isCloseNotification(ctx)) {
                    break;
                }
                // A push without body text shows nothing.
                if (TextUtils.isEmpty(strAlertbody)) {
                    break;
                }
                boolean needToAddPush = false;
                // The bitmap is cached under its URL so that postImageNotification and the image
                // activity can fetch it by the same key; a failed download leaves needToAddPush
                // false.
                if (!TextUtils.isEmpty(strImgUrl)) {
                    Bitmap bitmap = downloadImage(strImgUrl);
                    if (bitmap != null) {
                        needToAddPush = true;
                        WgPushManager.getInstance().addBitmap(strImgUrl, bitmap);
                    }
                }
                if (needToAddPush) {
                    postImageNotification(ctx, intent, strNotificationPackageName, strNotificationContentTitle, strAlertbody, strChannelPushLogId, strImgUrl, from, false);
                    if ("imgtxt".equals(strPushType)) {
                        // Only pushes of type "imgtxt" with a downloaded image also open the
                        // full-screen activity; it removes the cached bitmap when it is destroyed.
                        popImageNotification(ctx, intent, strNotificationPackageName, strNotificationContentTitle, strAlertbody, strChannelPushLogId, strImgUrl, from);
                    }
                } else {
                    // Without an image, the same layout is posted with an empty URL and bSmallIcon
                    // set, so the app icon replaces the picture.
                    postImageNotification(ctx, intent, strNotificationPackageName, strNotificationContentTitle, strAlertbody, strChannelPushLogId, "", from, true);
                }
            } while (false);

            WgPushManager.getInstance().AddChannelPushLogId(ctx, strChannelPushLogId);

            // With no registration id yet, the token is refreshed instead of reporting receipt, so
            // this push's receipt goes unreported.
            if (TextUtils.isEmpty(WgPushManager.getInstance().mRegisterId)) {
                WgPushManager.getInstance().updateDeviceToken(ctx);
            } else {
                WgPushManager.getInstance().doReceiveNotificationTask(ctx, strChannelPushLogId);
            }

            // The title gets a "(S)" or "(P)" suffix depending on the staging setting, which
            // splits the events in analytics.
            if (WgPushManager.getInstance().mbStagingSetting) {
                GoogleAnalyticsHelper.getSingleton(ctx).sendEvent("UA-XXXXXXXX-X", strNotificationContentTitle + "(S)", "GotMessage", strAlertbody, 0);
            } else {
                GoogleAnalyticsHelper.getSingleton(ctx).sendEvent("UA-XXXXXXXX-X", strNotificationContentTitle + "(P)", "GotMessage", strAlertbody, 0);
            }
        }
    }

    protected void postTextNotification(Context ctx, Intent intent, String strNotificationPackageName, String strNotificationContentTitle, String strAlertbody, String strChannelPushLogId, String strImgUrl, long from) {
        // A numeric push id becomes the notification id, so a repeat of "12345" replaces
        // notification 12345. A null or non-numeric id makes parseInt throw, and the truncated
        // clock value gives a new id each time.
        int nid;
        try {
            nid = Integer.parseInt(strChannelPushLogId);
        } catch (NumberFormatException e) {
            nid = (int) System.currentTimeMillis();
        }
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("GCM_RECEIVED_ACTION");
        // The package name is added as a category, so the broadcast only matches receivers that
        // declare that category as well as the action.
        notificationIntent.addCategory(strNotificationPackageName);
        notificationIntent.putExtras(intent.getExtras());
        notificationIntent.putExtra("nContentTitle", strNotificationContentTitle);
        notificationIntent.putExtra("nPackageName", strNotificationPackageName);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // nid is also the request code, so each push id gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of one that already exists.
        PendingIntent contentIntent = PendingIntent.getBroadcast(WgGCMIntentService.this, nid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = getNotificationIconId();
        CharSequence tickerText = getNotificationTickerText();

        int layoutRid = R.layout.custom_notification_item;
        // Picks the dark layout on API 14 and later, as decided by
        // isBackgroundBlackForNotification.
        if (isBackgroundBlackForNotification()) {
            layoutRid = R.layout.custom_notification_item_dark;
        }
        RemoteViews contentView = new RemoteViews(getNotificationPackageName(), layoutRid);
        contentView.setImageViewResource(R.id.notification_icon, icon);
        contentView.setTextViewText(R.id.notification_title, strNotificationContentTitle);
        contentView.setTextViewText(R.id.notification_subtitle, strAlertbody);

        Notification notification = new Notification(icon, tickerText, from);
        // Setting flags outright clears any other flag values on this notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL; // user don't need to manually delete the push.
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;


        try {
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
            mNotificationManager.notify(nid, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same broadcast content intent and notification id as postTextNotification, but
     * uses the two-icon layout with the cached image, the title, the body and the "%H:%M" time.
     * When bSmallIcon is true or no bitmap is cached for strImgUrl, the large image view is hidden
     * and the app icon is shown in the small view instead.
     */
    protected void postImageNotification(Context ctx, Intent intent, String strNotificationPackageName, String strNotificationContentTitle, String strAlertbody, String strChannelPushLogId, String strImgUrl, long from, boolean bSmallIcon) {
        int nid;
        try {
            nid = Integer.parseInt(strChannelPushLogId);
        } catch (NumberFormatException e) {
            nid = (int) System.currentTimeMillis();
        }
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("GCM_RECEIVED_ACTION");
        notificationIntent.addCategory(strNotificationPackageName);
        notificationIntent.putExtras(intent.getExtras());
        notificationIntent.putExtra("nContentTitle", strNotificationContentTitle);
        notificationIntent.putExtra("nPackageName", strNotificationPackageName);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getBroadcast(WgGCMIntentService.this, nid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = getNotificationIconId();
        CharSequence tickerText = getNotificationTickerText();

        // Reads the bitmap that onMessage put in the cache; an empty URL normally finds none,
        // which forces the small-icon branch below.
        Bitmap bmp = WgPushManager.getInstance().getBitmap(strImgUrl);

        int layoutRid = R.layout.customtwo_notification_item_dark;
        if (isBackgroundBlackForNotification()) {
            layoutRid = R.layout.customtwo_notification_item_dark;
        }

        Time time = new Time();
        time.set(from);

        RemoteViews contentView = new RemoteViews(getNotificationPackageName(), layoutRid);
        if (bSmallIcon || bmp == null) {
            contentView.setViewVisibility(R.id.icon, View.GONE);
            contentView.setViewVisibility(R.id.small_icon, View.VISIBLE);
            contentView.setImageViewResource(R.id.small_icon, icon);
        } else {
            contentView.setViewVisibility(R.id.icon, View.VISIBLE);
            contentView.setViewVisibility(R.id.small_icon, View.GONE);
            contentView.setImageViewBitmap(R.id.icon, bmp);
        }
        contentView.setImageViewResource(R.id.right_icon, icon);
        contentView.setTextViewText(R.id.info, strNotificationContentTitle);
        contentView.setTextViewText(R.id.title, strAlertbody);
        // For a from value that is 14:05 in local time, this shows "14:05".
        contentView.setTextViewText(R.id.text, time.format("%H:%M").toString());

        Notification notification = new Notification(icon, tickerText, from);
        notification.flags = Notification.FLAG_AUTO_CANCEL; // user don't need to manually delete the push.
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;

        try {
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
            mNotificationManager.notify(nid, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the full-screen image activity directly, passing the push extras along with the title
     * and package name that it reads as "nContentTitle" and "nPackageName".
     */
    protected void popImageNotification(Context ctx, Intent intent, String strNotificationPackageName, String strNotificationContentTitle, String strAlertbody, String strChannelPushLogId, String strImgUrl, long from) {
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("GCM_RECEIVED_ACTION");
        notificationIntent.addCategory(strNotificationPackageName);
        notificationIntent.putExtras(intent.getExtras());
        notificationIntent.putExtra("nContentTitle", strNotificationContentTitle);
        notificationIntent.putExtra("nPackageName", strNotificationPackageName);
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setClass(WgGCMIntentService.this, instanceOfWgPushImageNotification());
        try {
            startActivity(notificationIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected so a subclass can open its own activity class instead of the base one.
     */
    protected Class<?> instanceOfWgPushImageNotification() {
        return WgPushBaseImageNotification.class;
    }

    protected boolean isBackgroundBlackForNotification() {
        // True on API 14 (Ice Cream Sandwich) and later.
        return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    protected boolean isWhiteIconForNotification() {
        // True on API 19 (KitKat) and later.
        return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT);
    }

    protected String getNotificationPackageName() {
        return getPackageName();
    }

    protected int getNotificationIconId() {
        // Used both as the status-bar icon and inside the layouts; the base value 0 names no
        // drawable, so a subclass supplies the real one.
        return 0;
    }

    protected CharSequence getNotificationTickerText() {
        return "You got message";
    }

    protected CharSequence getNotificationContentTitle() {
        return "Walkgme";
    }

    @Override
    protected void onRegistered(Context ctx, String regId) {
        Log.i(TAG, "onRegistered: " + regId);

        // The id is stored first and only then is the registration task started.
        WgPushManager.getInstance().setRegisterId(regId);
        WgPushManager.getInstance().doPushRegistrationTask(ctx);
    }

    @Override
    protected void onUnregistered(Context ctx, String regId) {
        Log.i(TAG, "onUnregistered: " + regId);

        // Unregistration is only reported to analytics as a non-fatal exception; nothing else
        // changes here.
        GoogleAnalyticsHelper.getSingleton(ctx).sendException("UA-XXXXXXXX-X", "Java::CloseNotification::onUnregistered", false);
    }

    /**
     * Returns the decoded bitmap, or null on any exception, a non-200 response, or data that
     * BitmapFactory cannot decode.
     */
    protected Bitmap downloadImage(String imgurl) {
        Bitmap bitmap = null;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(imgurl.startsWith("http://") || imgurl.startsWith("https://") ? imgurl : "http://" + imgurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            final int response = connection.getResponseCode();
            if (response != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Server returned HTTP " + connection.getResponseCode() + "\n" + connection.getResponseMessage());
                // Returning here still runs the finally block, so the connection is disconnected.
                return null;
            }

            input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return bitmap;
    }
}
