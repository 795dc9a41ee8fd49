package com.normedex.sdk.liad3;

import com.normedex.sdk.liad3.obj.AdObject2;

import org.jetbrains.annotations.NotNull;

// 檔名雖為 Event, 但功能實為 Callback
public interface LiAdsEventListener {
    /**
     * 廣告播放事件
     *   開始: onAdShown
     *   結束: onAdDismissed
     */
    void onAdShown(@NotNull AdObject2 adObject2);
    /**
     * Called once the placement closes. onAdCompleted can come before it while the slot is still
     * open.
     */
    void onAdDismissed(@NotNull AdObject2 adObject2);

    /*  廣告素材下載事件
     *   下載成功  : onAdLoaded
     *   下載失敗  : onAdFailed
     */
    void onAdLoaded(@NotNull AdObject2 adObject2);
    /**
     * Called when the creative fails to download. Playback errors go to onAdError instead.
     */
    void onAdFailed(@NotNull AdObject2 adObject2);

    /** 使用者略過廣告事件 */
    void onAdSkipped(@NotNull AdObject2 adObject2);

    void fillHouseAd2();

    /**
     * The event name and value are passed through as opaque strings.
     */
    void onAdTrack(@NotNull String eventName, @NotNull String eventValue, @NotNull AdObject2 adObj2obj2);

    void addAdObject(@NotNull AdObject2 adObject2);

    /** 廣告播放事件中的進度事件 */
    void onAdProgress(@NotNull AdObject2 adObject2, long currentPosition);

    /** 廣告播放事件中的錯誤事件 */
    void onAdError(@NotNull String errorCode, @NotNull String errorMessage, @NotNull AdObject2 adObject2);

    /**
     * 廣告播放事件中的完成事件 : 顯示廣告結束, 但還沒關閉廣告版位
     */
    void onAdCompleted(@NotNull AdObject2 adObject2);
}
