/*
 * Static hooks for DRM session events: keys loaded, restored or removed, manager errors, and
 * session acquisition or release. Each takes a listener, a window index and a nullable media
 * period ID. All bodies are empty, so the listener is never called.
 */
package com.example.pushbufferplayer;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;

public final class DrmSessionEventNotifier {
    public static void notifyDrmKeysLoaded(
            DrmSessionEventListener drmSessionEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
    }

    /**
     * The error is accepted but neither rethrown nor logged.
     */
    public static void notifyDrmSessionManagerError(
            DrmSessionEventListener drmSessionEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            Exception error) {
    }

    public static void notifyDrmKeysRestored(
            DrmSessionEventListener drmSessionEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public static void notifyDrmKeysRemoved(
            DrmSessionEventListener drmSessionEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public static void notifyDrmSessionReleased(
            DrmSessionEventListener drmSessionEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
    }

    /**
     * Deprecated form without a state; notifyDrmSessionAcquiredWithState below carries the extra
     * int state.
     */
    @Deprecated
    public static void notifyDrmSessionAcquired(
            DrmSessionEventListener drmSessionEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public static void notifyDrmSessionAcquiredWithState(
            DrmSessionEventListener drmSessionEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            int state) {
    }
}
