package com.normedex.sdk.liad3.banner;

import com.normedex.sdk.liad3.obj.AdObject2;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks for a pause banner. Only onBannerShown gets no ad object.
 */
public interface BannerAdListener {
    void onBannerShown();
    void onBannerEvent(@NotNull AdObject2 adObject2, @NotNull String eventName, @NotNull String eventValue);
    void onBannerClicked(@NotNull AdObject2 adObject2);
    void onBannerClosed(@NotNull AdObject2 adObject2);
}
