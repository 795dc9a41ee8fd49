/*
 * Collects the data for cancelling a member package and opens CancelPackageActivity with it as
 * intent extras. A caller builds it with one of two constructors, then calls go with a context.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.member.cancelPackage.CancelPackageActivity;
import net.drarevex.fetvod.object.MemberPackage;

public class CancelPackageActivityIntent {

    private static final String TAG = CancelPackageActivityIntent.class.getName();

    private int recordId = -1;
    private int eventId = -1;
    private String packageName = "";
    private MemberPackage memberPackage;

    /**
     * Leaves eventId at -1 and memberPackage null, so the activity receives those defaults.
     */
    public CancelPackageActivityIntent(int recordId, String packageName) {
        this.recordId = recordId;
        this.packageName = packageName;
    }

    public CancelPackageActivityIntent(int recordId, String packageName, int eventId, MemberPackage memberPackage) {
        this.recordId = recordId;
        this.packageName = packageName;
        this.memberPackage = memberPackage;
        this.eventId = eventId;
    }

    public void go(Context context) {
        if(context == null){
            Log.e(TAG, TAG + " : Context is null.");
            return;
        }

        final Intent intent = new Intent(context, CancelPackageActivity.class);
        intent.putExtra("packageName", this.packageName);
        // The record id travels under the key applyRecordId, not recordId, so the receiving side
        // has to read that key.
        intent.putExtra("applyRecordId", this.recordId);
        intent.putExtra("eventId", this.eventId);
        intent.putExtra("memberPackage", this.memberPackage);
        context.startActivity(intent);
    }

}
