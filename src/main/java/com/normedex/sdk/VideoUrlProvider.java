/*
 * Contract for looking up a video URL: fetchVideoUrl answers through VideoUrlCallback with a URL
 * and DRM details or with a numeric error code.
 */
package com.normedex.sdk;

import org.jetbrains.annotations.NotNull;

interface VideoUrlProvider {

    interface VideoUrlCallback {
        void onSuccess(@NotNull String url, boolean drm, String drmParams);
        void onError(int code, String message);
    }

    void fetchVideoUrl(String token, String contentType, String assetId, boolean is4k, VideoUrlCallback listener);
    void destroy();
}
