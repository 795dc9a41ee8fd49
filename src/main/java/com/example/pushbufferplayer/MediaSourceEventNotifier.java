/*
 * Static hooks for media source events: upstream discard, load start, completion, error and
 * cancellation, and downstream format change. Each takes a listener, a window index, a period ID
 * and load data, plus load info where a load is involved. All bodies are empty, so the listener
 * never hears of any event.
 */
package com.example.pushbufferplayer;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

public final class MediaSourceEventNotifier {
    /**
     * Upstream discard takes no load info, only the media load data.
     */
    public static void notifyUpstreamDiscarded(
            MediaSourceEventListener mediaSourceEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            MediaLoadData mediaLoadData) {
    }

    public static void notifyLoadStarted(
            MediaSourceEventListener mediaSourceEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventData,
            MediaLoadData mediaLoadData) {
    }

    public static void notifyLoadCompleted(
            MediaSourceEventListener mediaSourceEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventData,
            MediaLoadData mediaLoadData) {
    }

    /**
     * The I/O error and the wasCanceled flag are accepted but neither thrown nor passed on.
     */
    public static void notifyLoadError(
            MediaSourceEventListener mediaSourceEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventData,
            MediaLoadData mediaLoadData,
            IOException error,
            boolean wasCanceled) {
    }

    public static void notifyLoadCanceled(
            MediaSourceEventListener mediaSourceEventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventData,
            MediaLoadData mediaLoadData) {
    }

    /**
     * Unlike the other hooks, mediaPeriodId here is not marked nullable.
     */
    public static void notifyDownstreamFormatChanged(
            MediaSourceEventListener mediaSourceEventListener,
            int windowIndex,
            MediaSource.MediaPeriodId mediaPeriodId,
            MediaLoadData mediaLoadData) {
    }
}
