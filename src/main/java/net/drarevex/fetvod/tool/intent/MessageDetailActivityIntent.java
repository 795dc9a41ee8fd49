/*
 * Opens MemberMessageDetailActivity with a message id and a message type, under the "messageId"
 * and "messageType" extras. A null context in go is logged and the call returns without starting
 * anything.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.member.message.MemberMessageDetailActivity;

public class MessageDetailActivityIntent {

    private static final String TAG = MessageDetailActivityIntent.class.getName();

    private int messageId;
    private int messageType; // 預設為 -1

    public MessageDetailActivityIntent(int messageId) {
        this.messageId = messageId;
        // Without a type, -1 is sent, so the detail page receives -1 as messageType.
        this.messageType = -1;
    }

    public MessageDetailActivityIntent(int messageId, int eventType) {
        this.messageId = messageId;
        // The eventType argument is stored and sent as messageType.
        this.messageType = eventType;
    }

    public void go(Context context) {

        if (context == null) {
            Log.e(TAG, TAG + " : Context is null.");
            return;
        }

        final Intent listNotificationIntent = new Intent(context,
                MemberMessageDetailActivity.class);
        listNotificationIntent.putExtra("messageId", messageId);
        listNotificationIntent.putExtra("messageType", messageType);
        context.startActivity(listNotificationIntent);
    }
}
