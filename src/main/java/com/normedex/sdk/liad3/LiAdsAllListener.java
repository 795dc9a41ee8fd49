package com.normedex.sdk.liad3;

import com.normedex.sdk.liad3.logo.LogoAd;

/**
 * LiAds 3 所有功能的 Callback
 */
public interface LiAdsAllListener
        extends LiAdsEventListener, LogoAd.OnLogoEventListener, LiAdsHandler.LiAdsListener {
}
