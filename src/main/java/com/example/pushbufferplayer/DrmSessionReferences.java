/*
 * Swaps a held DRM session reference, acquiring the new one before releasing the old, with null
 * meaning none.
 */
package com.example.pushbufferplayer;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSession;

public final class DrmSessionReferences {
    public static void replaceSession(@Nullable DrmSession previousSession, @Nullable DrmSession newSession) {
        // The same reference, or both null, returns without touching either session.
        if (previousSession == newSession) {
            return;
        }
        if (newSession != null) {
            newSession.acquire(null);
        }
        if (previousSession != null) {
            previousSession.release(null);
        }
    }

    public static boolean isPlaceholderSession(DrmSession session) {
        return false;
    }
}
