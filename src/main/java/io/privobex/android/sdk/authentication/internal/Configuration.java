package io.privobex.android.sdk.authentication.internal;

import android.os.Build;

/**
 * Fixed settings of the SDK: the user agent it names itself with to the chat server.
 */
public final class Configuration {
    public static final String USER_AGENT = "privobex-android/" + Build.VERSION.RELEASE;

    private Configuration() {
    }
}
