/*
 * Declares how a player surface shows and hides ads: an in-stream ad tied to a data holder, a
 * pause banner, a list of ad objects, and one call that hides them. LiAdsDisplayDefaults takes a
 * bit mask that marks arguments to be left out, then forwards to the interface method with null in
 * place of a listener whose bit is set.
 */
package com.normedex.sdk.liad3;

import com.normedex.sdk.liad3.banner.BannerAdListener;
import com.normedex.sdk.liad3.obj.AdObject2;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LiAdsDisplay {

    void showLiAdsInStreamAd(@NotNull AdDataHolder dataHolder,
                             @NotNull AdObject2 adObject2,
                             @Nullable LiAdsEventListener listener);

    void showLiAdsPauseBanner(@NotNull AdObject2 adObject2,
                              @Nullable BannerAdListener listener);

    void showLiAdsList(@NotNull ArrayList<AdObject2> adObject2s);

    void hideLiAds();

    final class LiAdsDisplayDefaults {
        public static void showLiAdsInStreamAd(LiAdsDisplay impl,
                                               AdDataHolder dataHolder,
                                               AdObject2 adObject2,
                                               LiAdsEventListener listener,
                                               int mask,
                                               Object marker) {
            // Only a null marker leads on to the forwarding call; any other value is refused.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLiAdsInStreamAd");
            }
            // Bit value 4 marks the third argument, the listener. Mask 4 or 5 sends null whatever
            // listener was passed, and mask 0 keeps it.
            if ((mask & 4) != 0) {
                listener = null;
            }
            impl.showLiAdsInStreamAd(dataHolder, adObject2, listener);
        }

        public static void showLiAdsPauseBanner(LiAdsDisplay impl,
                                                AdObject2 adObject2,
                                                BannerAdListener listener,
                                                int mask,
                                                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLiAdsPauseBanner");
            }
            // Here the listener is the second argument, so its bit is 2. Mask 2 sends null, and
            // mask 0 passes the given listener through.
            if ((mask & 2) != 0) {
                listener = null;
            }
            impl.showLiAdsPauseBanner(adObject2, listener);
        }
    }
}
