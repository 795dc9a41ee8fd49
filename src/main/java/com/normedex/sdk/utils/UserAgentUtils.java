package com.normedex.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class UserAgentUtils {
    private static final int MAX_ATTEMPTS = 3;

    @SuppressLint("NewApi")
    public static String getUserAgent(final Context context) {
        // Counts down from 3, so sources are tried in order 3, 2, 1, 0; a thrown RuntimeException
        // moves on to the next.
        for (int attempts = MAX_ATTEMPTS; attempts >= 0; --attempts) {
            try {

                switch (attempts) {
                    case 0:
                        return System.getProperty("http.agent");
                    case 2:
                        WebView webView = new WebView(context);
                        try {
                            return webView.getSettings().getUserAgentString();
                        } finally {
                            webView.destroy();
                        }
                    case 3:
                        return WebSettings.getDefaultUserAgent(context);
                    // Attempt 1 has no source and moves on, so the system property at attempt 0 is reached
                    // only when both WebView sources throw.
                    default:
                        break;
                }
            } catch (RuntimeException re) {
                // fall through to the next user agent source
            }
        }
        return "";
    }


}
