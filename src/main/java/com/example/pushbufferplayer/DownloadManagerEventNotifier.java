/*
 * Static hooks that mirror download manager listener events: initialization, requirement state,
 * waiting, download change or removal, idle and pause state. Every body is empty, so no listener
 * method runs and no argument is read.
 */
package com.example.pushbufferplayer;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

public final class DownloadManagerEventNotifier {

    public static void notifyInitialized(DownloadManager.Listener listener, DownloadManager downloadManager) {
    }

    /**
     * notMetRequirements is taken as a plain int and passed nowhere.
     */
    public static void notifyRequirementsStateChanged(
            DownloadManager.Listener listener,
            DownloadManager downloadManager,
            Requirements requirements,
            int notMetRequirements) {
    }

    public static void notifyWaitingForRequirementsChanged(
            DownloadManager.Listener listener, DownloadManager downloadManager, boolean waitingForRequirements) {
    }

    /**
     * finalException is marked nullable, and because nothing is read, null values for the other
     * arguments cause no error either.
     */
    public static void notifyDownloadChanged(
            DownloadManager.Listener listener, DownloadManager downloadManager, Download download,
            @Nullable Exception finalException) {
    }

    public static void notifyDownloadRemoved(
            DownloadManager.Listener listener, DownloadManager downloadManager, Download download) {
    }

    public static void notifyIdle(DownloadManager.Listener listener, DownloadManager downloadManager) {
    }

    public static void notifyDownloadsPausedChanged(
            DownloadManager.Listener listener, DownloadManager downloadManager, boolean downloadsPaused) {
    }
}
