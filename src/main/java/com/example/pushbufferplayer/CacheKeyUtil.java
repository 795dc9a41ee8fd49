/*
 * Picks a cache key for a data spec: its own key when set, else its URI as a string.
 */
package com.example.pushbufferplayer;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;

public final class CacheKeyUtil {
    static {
        CacheKeyFactory defaultCacheKeyFactory = CacheKeyFactory.DEFAULT;
    }

    public static String getCacheKey(DataSpec dataSpec) {
        @Nullable String key = dataSpec.key;
        // Only null falls back to the URI; an empty key is returned as is.
        return key != null ? key : dataSpec.uri.toString();
    }
}
