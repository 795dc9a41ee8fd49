/*
 * Starts the redeem-code screen for a result: the three strings fixed at construction go as extras
 * under RedeemNumberActivity's keys, and the outcome comes back to the caller's onActivityResult
 * with the request code passed to go.
 */
package net.drarevex.fetvod.tool.intent;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.member.buy.RedeemNumberActivity;

/**
 * Opens the redeem-code entry screen for a code whose package was found, with the code, its
 * serial and the package name.
 */
public class RedeemNumberActivityIntent {

    public static final String TAG = RedeemNumberActivityIntent.class.getName();

    private final String number;
    private final String code;
    private final String name;

    public RedeemNumberActivityIntent(String number, String code, String name) {
        this.number = number;
        this.code = code;
        this.name = name;
    }

    /**
     * A null activity is logged under TAG and nothing starts.
     */
    public void go(Activity activity, int requestCode) {
        if (activity == null) {
            Log.e(TAG, TAG + " : Activity is null.");
            return;
        }
        Intent intent = new Intent(activity, RedeemNumberActivity.class);
        intent.putExtra(RedeemNumberActivity.INTENT_NUMBER, number);
        intent.putExtra(RedeemNumberActivity.INTENT_CODE, code);
        intent.putExtra(RedeemNumberActivity.INTENT_NAME, name);
        activity.startActivityForResult(intent, requestCode);
    }
}
