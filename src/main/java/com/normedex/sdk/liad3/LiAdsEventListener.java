package com.normedex.sdk.liad3;

import com.normedex.sdk.liad3.obj.AdObject2;

import org.jetbrains.annotations.NotNull;

// 檔名雖為 Event, 但功能實為 Callback
public interface LiAdsEventListener {
    /** 廣告播放中又收到播放要求 (忽略) */
    void onInStreamAdPlayingIgnoreRequest(@NotNull AdObject2 adObject2);
    /**
     * Called when the ad is served a second time.
     */
    void onInStreamAdDuplicate(@NotNull AdObject2 adObject2);

    /** 使用者略過或點擊廣告, 廣告版位關閉 */
    void onInStreamAdSkip(@NotNull AdObject2 adObject2);
    /**
     * Called when the creative fails to download. Playback errors go to onInStreamAdError instead.
     */
    void onAdFailed(@NotNull AdObject2 adObject2);

    /** 廣告播放結束, 廣告版位關閉 */
    void onInStreamAdCompleted(@NotNull AdObject2 adObject2);

    /** 廣告開始前暫停內容影片 */
    void onPauseContentVideo();

    /** 沒有廣告 (no ad) */
    void onInStreamNoAd(@NotNull String errorCode, @NotNull String errorMessage, @NotNull AdObject2 adObject2);

    void addAdObject(@NotNull AdObject2 adObject2);

    /** 廣告開始播放 (impression) */
    void onInStreamAdStart(@NotNull AdObject2 adObject2, long currentPosition);

    /** 廣告播放事件中的錯誤事件 */
    void onInStreamAdError(@NotNull String errorCode, @NotNull String errorMessage, @NotNull AdObject2 adObject2);

    /**
     * 廣告播放事件中的完成事件 : 顯示廣告結束, 但還沒關閉廣告版位
     */
    void onAdCompleted(@NotNull AdObject2 adObject2);
}
