package io.privobex.android.sdk.authentication.internal;

import android.os.Build;

/**
 * Settings of the SDK: the user agent it names itself with to the chat server, and where its
 * servers are. The hosts, scheme and port are settings so that a run can point the SDK at a chat
 * server on this machine.
 */
public final class Configuration {
    public static final String USER_AGENT = "privobex-android/" + Build.VERSION.RELEASE;

    /** Host of the chat REST API (and of the socket host it names). */
    public static String chatHost = "mgr.messaging.example";
    /** Host that validates the app and refreshes identity tokens. */
    public static String authHost = "auth.service.example";
    /** Scheme of every SDK host. */
    public static String scheme = "https";
    /** Port of every SDK host; -1 keeps the scheme's default port. */
    public static int port = -1;

    private Configuration() {
    }
}
