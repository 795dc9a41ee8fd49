/*
 * Receives push messages, shows each one as a system notification and keeps the device token in
 * shared preferences. The notification's tap intent carries the message's title, id, text and link
 * fields to MainActivity under the keys that CheckJumpData reads back, tagged with the
 * notification source type. The token is saved when Firebase issues a new one and when
 * getDeviceToken fetches the current one.
 */
package net.drarevex.fetvod.service.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Utils;

public class FridayFirebaseMessagingService extends FirebaseMessagingService {
    private String TAG = FridayFirebaseMessagingService.class.getSimpleName();

    /**
     * nextInt(9999999) yields 0 to 9999998, so the +1 gives an id from 1 to 9999999.
     */
    public static int getTimeStamp() {
        return new Random().nextInt(9999999) + 1;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Set<String> dataKeys = message.getData().keySet();

        boolean livePush = Utils.intToBool(SharedPreferencesGetter.getLivePush());
        boolean moviePush = Utils.intToBool(SharedPreferencesGetter.getMoviePush());
        // The two preferences act as one gate: if either is on, every message is shown, because
        // the message's own type is never checked against them.
        if(!livePush && !moviePush){
        	return;
		}

        String sTitle = message.getData().get("title");
        String sMessageId = message.getData().get("messageId");
        String sMessage = message.getData().get("message");
        String sLinkType = message.getData().get("link_type");
        String sLinkValue = message.getData().get("link_value");

        // 得到通知管理器
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // These extra keys must stay the same as the ones CheckJumpData reads, or a tap opens the
        // app without jumping.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("source_type", AppConstant.INTENT_SOURCE_TYPE_NOTIFICATION);
        intent.putExtra("title", sTitle);
        intent.putExtra("messageId", sMessageId);
        intent.putExtra("message", sMessage);
        intent.putExtra("link_type", sLinkType);
        intent.putExtra("link_value", sLinkValue);
        // CLEAR_TOP with SINGLE_TOP hands the intent to a running MainActivity instead of stacking
        // a new copy; NEW_TASK lets a service start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A random request code gives each notification its own PendingIntent, so UPDATE_CURRENT
        // cannot overwrite the extras of an earlier notification still on screen. FLAG_IMMUTABLE
        // is required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setSummaryText(sMessage);

        Notification notification;
        // An empty or null title is replaced by the app name, so the notification always has a
        // heading.
        notification = new NotificationCompat.Builder(this)
                .setContentTitle(TextUtils.isEmpty(sTitle) ? getResources().getString(R.string.app_name) : sTitle)
                .setContentText(sMessage)
                .setContentInfo(getResources().getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_stat_gcm)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setChannelId(AppConstant.NOTIFICATION_CHANNEL_ID)
                .build();

        // A random id lets several notifications stay on screen together; two share a slot only if
        // the same number is drawn twice.
        manager.notify(getTimeStamp(), notification);

    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Firebase calls this when the token is created or rotated, so the stored token follows
        // the newest one.
        SharedPreferencesSetter.setDeviceToken(token);
    }

    /**
     * Fetches the current token asynchronously; on failure the stored token is left unchanged and
     * nothing is reported.
     */
    public static void getDeviceToken(){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        String token = task.getResult();
                        SharedPreferencesSetter.setDeviceToken(token);
                    }
                });
    }
}
