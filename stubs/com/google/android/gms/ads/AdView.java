// Stand-in for Google Mobile Ads (no registry here serves the version this code uses): an ad
// service is not rebuilt, so this stand-in loads no ad. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/** A banner slot; see BaseAdView. */
public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
