// Stand-in for Google Mobile Ads (no registry here serves the version this code uses): an ad
// service is not rebuilt, so this stand-in loads no ad. Only the members the app calls.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

/** An Ad Manager request; it carries nothing, as this stand-in asks no server. */
public final class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest() {
    }

    public static final class Builder extends AdRequest.Builder {
        @Override
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
