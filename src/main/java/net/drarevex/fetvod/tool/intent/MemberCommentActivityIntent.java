/*
 * Opens MemberCommentActivity for one member, passing the id under "INTENT_SPECIFIED_MEMBER_ID".
 * go logs and does nothing when the context is null.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.member.comment.MemberCommentActivity;

public class MemberCommentActivityIntent {

    public static final String TAG = MemberCommentActivityIntent.class.getName();

    public String memberId;

    public MemberCommentActivityIntent(String memberId) {
        this.memberId = memberId;
    }

    public void go(Context context) {
        if (context == null) {
            Log.e(TAG, TAG + " : Context is null.");
            return;
        }
        Intent intent = new Intent(context, MemberCommentActivity.class);
        // The id may be null; it is put as given.
        intent.putExtra("INTENT_SPECIFIED_MEMBER_ID", memberId);
        context.startActivity(intent);

    }

}
