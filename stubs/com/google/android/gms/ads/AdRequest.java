// Stand-in for Google Mobile Ads (no registry here serves the version this code uses): an ad
// service is not rebuilt, so this stand-in loads no ad. Only the members the app calls.
package com.google.android.gms.ads;

/** An ad request; it carries nothing, as this stand-in asks no server. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
