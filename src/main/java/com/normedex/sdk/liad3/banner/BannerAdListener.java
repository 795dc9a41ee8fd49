package com.normedex.sdk.liad3.banner;

import com.normedex.sdk.liad3.obj.AdObject2;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks for a pause banner. Only onBannerCloseClick gets no ad object.
 */
public interface BannerAdListener {
    void onBannerCloseClick();
    void onBannerError(@NotNull AdObject2 adObject2, @NotNull String errorCode, @NotNull String errorMsg);
    void onBannerClicked(@NotNull AdObject2 adObject2);
    void onBannerImpression(@NotNull AdObject2 adObject2);
}
