/*
 * Carries a page type, an action bar type and an optional string into MemberDetailActivity under
 * the "pageType", "actionBarType" and "stringValue" extras. The fields are public, so callers can
 * change them between construction and go.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.member.MemberDetailActivity;

public class MemberDetailActivityIntent {

    public static final String TAG = MemberDetailActivityIntent.class.getName();


    public int pageType;
    public int actionBarType;
    public String stringValue;

    /**
     * @param pageType      DetailPage的類型
     * @param actionBarType 要創建哪一種ActionBar
     */
    public MemberDetailActivityIntent(int pageType, int actionBarType) {
        // stringValue stays null here, and go still puts it, so the receiving page gets a null
        // "stringValue" extra.
        this.pageType = pageType;
        this.actionBarType = actionBarType;
    }

    /**
     * @param pageType      DetailPage的類型
     * @param actionBarType 要創建哪一種ActionBar
     * @param stringValue   傳給DetailPage的字串內容
     */

    public MemberDetailActivityIntent(int pageType, int actionBarType, String stringValue) {
        this.pageType = pageType;
        this.actionBarType = actionBarType;
        this.stringValue = stringValue;
    }


    public void go(Context context) {
        // A null context is logged and ignored, so no page opens and the caller is not told.
        if (context == null) {
            Log.e(TAG, TAG + " : Context is null.");
            return;
        }
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("actionBarType", actionBarType);
        // Extra names are plain strings that the detail activity must read with the same spelling.
        intent.putExtra("stringValue", stringValue);
        context.startActivity(intent);

    }


}
