/*
 * Always returns an empty immutable list, whatever ad view provider is passed, including null.
 */
package com.example.pushbufferplayer;

import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class AdOverlayViewsHelper {
    public static List getAdOverlayViews(AdViewProvider adViewProvider) {
        return ImmutableList.of();
    }
}
