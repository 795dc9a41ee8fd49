/*
 * An Intent subclass that stores the target type as the KEY_TARGET_TYPE extra and picks the
 * component from it. TARGET_MENU opens LoginMenuActivity, and the four web targets open
 * LoginWebViewActivity. Every instance carries FLAG_ACTIVITY_CLEAR_TOP. Callers may chain
 * setSerialNumber before starting it.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;

import net.drarevex.fetvod.member.login.LoginMenuActivity;
import net.drarevex.fetvod.member.login.LoginWebViewActivity;

/**
 * Builds the Intent for navigating to
 * {@link LoginMenuActivity} or {@link LoginWebViewActivity}.
 */

public class LoginIntent extends Intent {
    public static final int TARGET_MENU = 1; // 前往選單頁登入
    public static final int TARGET_FRIDAY = 2; // 前往登入webView
    public static final int TARGET_FET_NET = 3; // 前往登入webView
    public static final int TARGET_REGISTER = 4; // 前往登入webView
    public static final int TARGET_FRIDAY_FOR_DELETING = 5; // 前往登入webView

    public static final String KEY_TARGET_TYPE = "KEY_TARGET_TYPE";
    public static final String KEY_MEMBER_OBJECT = "KEY_MEMBER_OBJECT";
    public static final String KEY_SERIAL_NUMBER = "KEY_SERIAL_NUMBER";

    /**
     * Held only so setTargetClass can build the component.
     */
    private Context context;

    public LoginIntent(Context context, int targetType) {
        this.context = context;
        setTargetType(targetType);
        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private void setTargetClass(int targetType) {
        // An unlisted type sets no class, yet its extra is still stored, leaving an intent without
        // a component.
        switch (targetType) {
            case TARGET_MENU:
                setClass(context, LoginMenuActivity.class);
                break;
            case TARGET_FRIDAY:
            case TARGET_FET_NET:
            case TARGET_REGISTER:
            case TARGET_FRIDAY_FOR_DELETING:
                setClass(context, LoginWebViewActivity.class);
                break;
        }
    }

    private void setTargetType(int type) {
        putExtra(KEY_TARGET_TYPE, type);
        setTargetClass(type);
    }

    public LoginIntent setSerialNumber(String serialNumber) {
        // A null serial number adds no extra, so the receiver finds none rather than a null value.
        if (serialNumber != null) {
            putExtra(KEY_SERIAL_NUMBER, serialNumber);
        }
        return this;
    }
}
