/*
 * Receives download-queue events. These cover adding, loading, removing and updating queued items,
 * plus per-task progress, start, stop, restart, errors and completion of manifest, video,
 * subtitle, chapters, thumbnails and poster image. Some events identify the item by its
 * DownloadInfo and others only by a task id string, so a listener may need its own lookup from id
 * to item.
 */
package net.drarevex.fetvod.voplayer.listener;

import java.util.ArrayList;

import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.Subtitle;

public interface QueueControllerListener
{
    public void onQueueAddCompleted(DownloadInfo downloadInfo);
    /**
     * value is a raw ArrayList, so the element type is not fixed by this signature. The thumbnail
     * event below has the same shape.
     */
    public void onQueueDownloadChapterCompleted(String taskID, ArrayList value);
    /**
     * Error details reuse TaskEventCallback.VODownloaderBehaviorEvent, so a queue listener
     * receives the same event id, params, message and return code type that a task error carries.
     */
    public void onQueueDownloadErrorEvent(DownloadInfo downloadInfo,
                                   int errType,
                                   String addInfo,
                                   TaskEventCallback.VODownloaderBehaviorEvent behaviorEvent);
    public void onQueueDownloadManifestCompleted(String taskID);
    public void onQueueDownloadOpenCompleted(String taskID);
    public void onQueueDownloadPosterImageCompleted(DownloadInfo downloadInfo);
    public void onQueueDownloadStarting(DownloadInfo downloadInfo);
    public void onQueueDownloadStop(String taskID);
    public void onQueueDownloadSubtitleCompleted(Subtitle subtitle, String taskID, boolean isComplete);
    public void onQueueDownloadThumbnailCompleted(String taskID, ArrayList value);
    public void onQueueDownloadVideoCompleted(DownloadInfo downloadInfo);
    public void onQueueDownloading(DownloadInfo downloadInfo, long duration, long pos, String addInfo);
    public void onQueueDownloadrestart(String taskID);
    public void onQueueLoadCompleted(int count);
    public void onQueueRemoveCompleted(DownloadInfo downloadInfo);
    public void onQueueUpdateStateCompleted(DownloadInfo downloadInfo);

}
