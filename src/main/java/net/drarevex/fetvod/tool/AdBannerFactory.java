package net.drarevex.fetvod.tool;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Builds the screens' banner ad views: one ad unit, size and listener each; loadAd sends the
 * request.
 */
public class AdBannerFactory {

    public static AdView createAdView(Context context, String adUnitId, AdSize adSize, AdListener adListener) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(adListener);
        return adView;
    }

    public static void loadAd(AdView adView) {
        if (adView == null) {
            return;
        }
        adView.loadAd(new AdRequest.Builder().build());
    }
}
