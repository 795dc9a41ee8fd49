/*
 * Static hooks that accept an ads-loader listener plus ad state, click, tap or load-error data.
 * Every body is empty, so none calls the listener and each returns at once, even for null
 * arguments.
 */
package com.example.pushbufferplayer;

import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;

public final class AdsLoaderEventNotifier {

    public static void notifyAdPlaybackState(
            AdsLoader.EventListener adsLoaderEventListener, AdPlaybackState adPlaybackState) {
    }

    public static void notifyAdClicked(AdsLoader.EventListener adsLoaderEventListener) {
    }

    public static void notifyAdTapped(AdsLoader.EventListener adsLoaderEventListener) {
    }

    public static void notifyAdLoadError(
            AdsLoader.EventListener adsLoaderEventListener, AdsMediaSource.AdLoadException exception,
            DataSpec dataSpec) {
    }
}
