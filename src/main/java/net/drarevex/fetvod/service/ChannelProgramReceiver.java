/*
 * Turns a program-reminder broadcast into a notification that opens one TV channel. onReceive
 * checks the context, intent, extras and action, then reads the program and channel ids and names
 * from the extras. It builds a MainActivity intent whose extras carry the notification source
 * type, link type JUMP_PAGE_CHANNEL and the channel id as link value, wraps it in a PendingIntent
 * and posts the notification. The program id serves as both the PendingIntent request code and the
 * notification id.
 */
package net.drarevex.fetvod.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.JumpPageParser;

public class ChannelProgramReceiver extends BroadcastReceiver {
    public static final String TAG = "ProgramReceiver";

    /**
     * Only broadcasts with this action produce a notification; any other non-empty action is
     * ignored.
     */
    public static final String ACTION_BOOKING_PROGRAM = "ACTION_BOOKING_PROGRAM";

    public static final String K_i_PROGRAM_ID = "K_i_PROGRAM_ID";

    public static final String K_i_CHANNEL_ID = "K_i_CHANNEL_ID";

    public static final String K_S_PROGRAM_NAME = "K_S_PROGRAM_NAME";

    public static final String K_S_CHANNEL_NAME = "K_S_CHANNEL_NAME";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == context) {
            Log.e(TAG, "Context is null.");
            return;
        }

        if (null == intent) {
            Log.e(TAG, "The intent object  is null.");
            return;
        }

        Bundle bundle = intent.getExtras();
        // An intent with no extras is dropped here, before the action is checked, even if it
        // carries ACTION_BOOKING_PROGRAM.
        if (null == bundle) {
            Log.e(TAG, "The bundle object  is null.");
            return;
        }

        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if (ACTION_BOOKING_PROGRAM.equals(intent.getAction())) {
            // Bundle.getInt yields 0 for a missing key, so a booking without ids gets notification
            // id 0 and a link to channel 0.
            int program_id = bundle.getInt(K_i_PROGRAM_ID);
            int chnnel_id = bundle.getInt(K_i_CHANNEL_ID);
            String program_name = bundle.getString(K_S_PROGRAM_NAME);
            String channel_name = bundle.getString(K_S_CHANNEL_NAME);

            // The resource's format arguments are filled with the channel name first, then the
            // program name.
            String space = String.format(context.getString(R.string.live_channel_play_soon), channel_name, program_name);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent gotoMainActIntent = new Intent(context, MainActivity.class);
            Bundle args = new Bundle();
            args.putInt("source_type", AppConstant.INTENT_SOURCE_TYPE_NOTIFICATION);
            args.putString("title", "");
            args.putString("messageId", "");
            args.putString("message", "");
            args.putString("link_type", String.valueOf(JumpPageParser.JUMP_PAGE_CHANNEL));
            args.putString("link_value", String.valueOf(chnnel_id));


            gotoMainActIntent.putExtras(args);
            // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP with
            // SINGLE_TOP reuses a running MainActivity, clearing anything above it, rather than
            // creating another copy.
            gotoMainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // With the program id as request code, a second booking for the same program updates
            // this PendingIntent's extras through FLAG_UPDATE_CURRENT, while other programs get
            // separate ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, program_id, gotoMainActIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.InboxStyle iStyle = new NotificationCompat.InboxStyle();
            iStyle.setSummaryText(space);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(space)
                    .setContentInfo(context.getResources().getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_stat_gcm)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setChannelId(AppConstant.NOTIFICATION_CHANNEL_ID);
            // Posting again with the same program id replaces the earlier notification for that
            // program rather than adding a second one.
            notificationManager.notify(program_id, builder.build());
        }
    }
}
