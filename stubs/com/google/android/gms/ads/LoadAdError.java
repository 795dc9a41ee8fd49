// Stand-in for Google Mobile Ads (no registry here serves the version this code uses): an ad
// service is not rebuilt, so this stand-in loads no ad. Only the members the app calls.
package com.google.android.gms.ads;

/** Why a banner did not load. */
public class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
