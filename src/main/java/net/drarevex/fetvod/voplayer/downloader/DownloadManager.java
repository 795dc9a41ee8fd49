/*
 * Manages offline video downloads by linking a download queue controller, which runs the
 * transfers, to an info manager, which stores download records for each member, and passes their
 * results on to one DownloadListener. load creates both collaborators when they are missing, finds
 * the member from the stored UID, and on a new thread reads that member's list and hands it to the
 * queue. Adds run one at a time on a private looper thread: addTaskRunnable inserts each item,
 * onInsertResult gives it to the queue, and onQueueAddCompleted appends it to the list. Removal
 * goes from the storage delete to onDeleteResult, then to the queue delete, then to a reload in
 * onQueueRemoveCompleted. When the queue calls updateDownloadInfo, the downloadInfo/get and
 * download/get APIs are requested, and any failures go back to the queue as task error events.
 */
package net.drarevex.fetvod.voplayer.downloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.voplayer.downloader.QueueController.DownloadQueueController;
import net.drarevex.fetvod.voplayer.downloader.info.DownloadInfoManager;
import net.drarevex.fetvod.voplayer.listener.QueueControllerListener;
import net.drarevex.fetvod.voplayer.listener.TaskEventCallback;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MemberInfo;
import net.drarevex.fetvod.voplayer.object.Subtitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener interfaces are implemented here, so the queue controller and the info manager
 * report back to this one instance; load registers it with each of them.
 */
public class DownloadManager implements QueueControllerListener, DownloadInfoManager.InfoManagerEventListener{
    public static final String TAG = "DownloadManager";

    // DEBUG Mode
    public static final boolean DEBUG = false;

    // Error Code Define.
    public static final int     ERR_QUEUE_UNKNOWN                   = -1;

    public static final int     ERR_DB_UNKNOWN                      = -2;

    /**
     * These four reason codes go to the listener's onError as they are; any other code that
     * reaches processError also calls resetStateToPause first.
     */
    public static final int     ERR_REASON_OVER_MAX_VIDEO_COUNT     =   0x00000000;
    public static final int     ERR_REASON_DB_INSERT_FAILURE        =   0x01000000;
    public static final int     ERR_REASON_DB_UPDATE_FAILURE        =   0x02000000;
    public static final int     ERR_REASON_DB_DELETE_FAILURE        =   0x03000000;

    // values returned by the downloadInfo/get API.
    private static final int API_RESPONSE_STATUS_EXPIRE_SVOD            = 3;
    /**
     * These values are compared with streamingStatus in requestApiDownloadInfoGet, and only when
     * enablePlay is not API_RESPONSE_ENABLE_PLAY_TRUE.
     */
    private static final int API_RESPONSE_STATUS_NOT_SVOD               = 2;
    private static final int API_RESPONSE_STATUS_NOT_AVAILABLE          = 1;
    private static final int API_RESPONSE_ENABLE_PLAY_FALSE             = 0;
    private static final int API_RESPONSE_ENABLE_PLAY_TRUE              = 1;

    /**
     * The current member, refreshed by load through getMemberInfo; getFridayId, find and
     * addTaskRunnable do nothing useful while it is null.
     */
    private MemberInfo              memberInfo;
    private Context                 context;
    /**
     * This handler is created on looperThread once that thread runs, so it is null for a short
     * time after construction; every post in this class checks it for null first.
     */
    private Handler                 taskHandler;

    private DownloadListener        eventListener;
    /**
     * The background thread started in load replaces this list as a whole, and onQueueAddCompleted
     * appends to it. getDownloadList returns this same reference, not a copy.
     */
    private ArrayList<DownloadInfo> downloadInfoList;
    private String                  LOG_FORMAT = "#DownloadManager : %s";

    public static final int LOAD_ACTION_FIRST_LIST      = 0;
    public static final int LOAD_ACTION_LIST            = 1;
    public static final int LOAD_ACTION_ADD             = 2;
    public static final int LOAD_ACTION_DELETE          = 3;

    private DownloadInfoManager         infoManager;
    private DownloadQueueController     queueController;
    /**
     * Started in the constructor; its run method is what assigns taskHandler.
     */
    private LooperThread                looperThread        = new LooperThread();
    /**
     * Both retry runnables read this field when they run instead of capturing the item, so they
     * act on whatever item was stored here last.
     */
    private DownloadInfo                retryInfo;

    /**
     * Adds waiting to be processed, taken from the head by addTaskRunnable. The list and
     * processingItemCount are guarded by this object's monitor: addTask is synchronized, and the
     * runnable locks DownloadManager.this.
     */
    private ArrayList<DownloadInfo>     unfinishedAddInfo   = new ArrayList<DownloadInfo>();
    /**
     * The last item added and the last item removed; onQueueLoadCompleted reports them for
     * LOAD_ACTION_ADD and LOAD_ACTION_DELETE.
     */
    private DownloadInfo                addInfo, removeInfo;
    /**
     * Items sent to the info manager whose add has not finished yet. It counts toward
     * MAX_DOWNLOAD_VIDEO_COUNT and is decremented by onQueueAddCompleted or by an insert failure,
     * never below zero.
     */
    private int                         processingItemCount = 0;

    public static final int  MAX_DOWNLOAD_VIDEO_COUNT      = 50;

    /**
     * Set from outside through setIsDiskFull; it only changes how onEventError handles storage
     * failures.
     */
    private boolean                     isDiskFull          = false;

    /**
     * First half of the delete retry used when the disk is full. onEventError posts it at once,
     * and it asks the queue controller to remove the video file of retryInfo.
     */
    private Runnable retryDeleteVideoFileRunnable = new Runnable() {
        @Override
        public void run() {
            if(queueController == null) {
                return;
            }

            queueController.deleteVideoFile(retryInfo);
        }
    };

    /**
     * Second half, posted 3000 ms after the first. It deletes the record with false as the second
     * argument, while remove and clear pass true, and then reports the delete to the listener as
     * completed.
     */
    private Runnable retryDeleteItemRunnable = new Runnable() {
        @Override
        public void run() {
            if(infoManager == null) {
                return;
            }

            infoManager.delete(retryInfo, false);

            if(eventListener != null) {
                eventListener.onDeleteVideoCompleted(retryInfo);
            }
        }
    };

    /**
     * Each run handles one pending add and reposts itself while items remain, so items reach the
     * info manager one by one on the looper thread. Example, with 48 saved videos and no add
     * completed yet: the first add checks 48 + 0 + 1 = 49, the second 48 + 1 + 1 = 50 and still
     * proceeds, and the third checks 48 + 2 + 1 = 51, which fails the limit.
     */
    private Runnable addTaskRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (DownloadManager.this) {
            if(unfinishedAddInfo == null || unfinishedAddInfo.size() == 0) {
                // reset the other values.
                processingItemCount = 0;
                printLog("addTaskRunnable - unfinishedAddInfo is null");
                return;
            }

            DownloadInfo info = unfinishedAddInfo.get(0);
            // A null entry is dropped and the runnable reposts itself for the rest.
            // processingItemCount is not touched in this case.
            if(info == null) {
                unfinishedAddInfo.remove(0);

                if(unfinishedAddInfo.size() <= 0) {
                    printLog("addTaskRunnable - info is null");
                    return;
                }

                if(taskHandler != null) {
                    taskHandler.post(addTaskRunnable);
                    printLog("addTaskRunnable - do next");
                }
                return;
            }

            // Without infoManager or memberInfo nothing can be inserted, so the whole pending
            // batch is dropped and the in-flight count is zeroed instead of retrying later.
            if(infoManager == null) {
                unfinishedAddInfo.clear();
                processingItemCount = 0;
                printLog("addTaskRunnable - infoManager is null");
                return;
            }

            if(memberInfo == null) {
                unfinishedAddInfo.clear();
                processingItemCount = 0;
                printLog("addTaskRunnable - memberInfo is null");
                return;
            }

            // The limit counts saved items, adds in flight and this item. Going over it reports
            // ERR_REASON_OVER_MAX_VIDEO_COUNT once and throws away the whole pending batch, not
            // only this item. A null list skips the check.
            if( downloadInfoList != null && downloadInfoList.size() + processingItemCount + 1> MAX_DOWNLOAD_VIDEO_COUNT) {
                processError(ERR_REASON_OVER_MAX_VIDEO_COUNT, "Max video count. The video count  > " + MAX_DOWNLOAD_VIDEO_COUNT, null);
                unfinishedAddInfo.clear();
                processingItemCount = 0;
                printLog("addTaskRunnable - over " + MAX_DOWNLOAD_VIDEO_COUNT + " contents");
                return;
            }

            // When enable() returns false, the item is still counted and removed from the queue,
            // but no insert happens.
            if(infoManager.enable()) {
                infoManager.addInfo(info, memberInfo);
            }

            ++processingItemCount;

            unfinishedAddInfo.remove(0);

            // Reposting instead of looping lets other messages on the looper run between two
            // items.
            if(unfinishedAddInfo.size() > 0 && taskHandler != null) {
                taskHandler.post(addTaskRunnable);
                printLog("addTaskRunnable - do next");
            }
            }
        }
    };

    /**
     * Because the looper thread starts here, taskHandler becomes available a short time after
     * construction, on that thread.
     */
    public DownloadManager(Context context) {
        this.context = context;

        looperThread.start();
    }

    /**
     * Builds one JSON object per saved download for the downloadList/update request. A null or
     * empty list gives an empty array. A JSONException ends the loop, and the objects built so far
     * are returned.
     */
    private JSONArray getDownloadListJsonArray() {
        JSONArray fetvodDownLoadList = new JSONArray();

        try {
            if(downloadInfoList == null) {
                printLog("Download list update : Download list is null. ");
                return fetvodDownLoadList;
            }

            if(downloadInfoList.size() == 0) {
                printLog("Download list update : Download list size is 0. ");
                return fetvodDownLoadList;
            }

            for(DownloadInfo downloadInfo : downloadInfoList) {
                JSONObject streamingObject = new JSONObject();

                DownloadState downloadState = downloadInfo.getDownloadState();

                streamingObject.put("streamingId", downloadInfo.getStreamingId());
                streamingObject.put("eventType", getEventType(downloadState));
                streamingObject.put("startDateTime", downloadInfo.getStartTime());
                streamingObject.put("expireDateTime", downloadInfo.getEndTime());

                int downloadProgress = 0;

                String strPercent = downloadInfo.getPercent();

                int downSize = 0;

                // The percent is parsed as a whole number; an empty value leaves the progress at
                // 0.
                if(!TextUtils.isEmpty(strPercent)){
                    downloadProgress = Integer.valueOf(strPercent);
                }

                int bytesLoaded = downloadInfo.getSize();

                // downSize estimates the bytes done from the percent and the total size. Example:
                // 40 percent of 250000 gives (40 / 100f) * 250000 = 100000, cast to int.
                if(downloadProgress == 0) {
                    downSize = 0;
                } else {
                    downSize = (int)((downloadProgress / 100f) * bytesLoaded);
                }

                streamingObject.put("downProgress", downloadProgress);
                streamingObject.put("downSize", downSize);
                streamingObject.put("size", bytesLoaded);
                // The stored error code goes through DownloadState.translateErrorCode before it is
                // sent.
                streamingObject.put("errorCode", DownloadState.translateErrorCode(downloadState.getErrorCode()));

                fetvodDownLoadList.put(streamingObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            printLog("Get download list object exception . Exception = " + e.toString());
        }

        return fetvodDownLoadList;
    }

    /**
     * Maps a state to the number sent as eventType. Authorization is checked first, then the error
     * status, then the download status. Any status not listed, such as OUT_OF_STORAGE or
     * CONTENT_NOT_SVOD, keeps -1. Example: an authorized item with no error that is PAUSE gives 3.
     */
    private int getEventType(DownloadState downloadState) {
        int eventType = -1;

        if(!downloadState.isAuthorized()) {
            eventType = 8;
        } else if(downloadState.isError()) {
            int errorStatus = downloadState.getErrorStatus();

            switch (errorStatus) {
                case DownloadState.ErrorStatus.DRM_EXPIRED:
                case DownloadState.ErrorStatus.FILE_MISSING:
                    eventType = 6;
                break;

                case DownloadState.ErrorStatus.CONTENT_NOT_AVAILABLE:
                    eventType = 7;
                    break;

                case DownloadState.ErrorStatus.DOWNLOAD_FAIL:
                    eventType = 4;
                    break;

            }
        } else {
            int downloadStatus = downloadState.getDownloadStatus();

            switch (downloadStatus) {
                case DownloadState.DownloadStatus.PAUSE:
                    eventType = 3;
                break;

                case DownloadState.DownloadStatus.DOWNLOADING:
                    eventType = 2;
                 break;

                case DownloadState.DownloadStatus.WAITING:
                    eventType = 1;
                 break;

                case DownloadState.DownloadStatus.COMPLETED:
                    eventType = 5;
                 break;
            }
        }

        return eventType;
    }

    /**
     * Owns the looper that taskHandler posts to, so addTaskRunnable and both retry runnables run
     * one after another on this thread. The Handler has to be created after Looper.prepare so that
     * it binds to this thread's looper. Looper.loop blocks until destroy quits it.
     */
    public class LooperThread extends Thread {
        @Override
        @SuppressLint("HandlerLeak")
        public void run() {
            Looper.prepare();

            taskHandler         = new Handler();

            Looper.loop();
        }
    }

    /**
     * Creates the queue controller and the info manager when missing, registers this object with
     * them, and refreshes memberInfo. If there is no member or the fridayId is empty, it returns
     * before loading and the list stays as it was. The list read and queue load run on a new
     * thread. The action is passed to queueController.load, and onQueueLoadCompleted branches on
     * the same constants.
     */
    public void load(final int action) {
        if(queueController == null) {
            // This anonymous subclass sends the controller's updateDownloadInfo requests to the
            // downloadInfo/get check, with the download/get follow-up turned on.
            queueController = new DownloadQueueController(context) {
                @Override
                public void updateDownloadInfo(DownloadInfo downloadInfo) {
                    requestApiDownloadInfoGet(downloadInfo, true);
                }
            };
        }

        queueController.setQueueControllerListener(this);

        if(infoManager == null) {
            infoManager = new DownloadInfoManager(context);
        }

        memberInfo = getMemberInfo();

        if(memberInfo == null) {
            return ;
        }

        if(TextUtils.isEmpty(memberInfo.getFridayId())) {
            return ;
        }

        infoManager.updateMemberInfo(memberInfo);
        infoManager.setEventListener(this);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only LOAD_ACTION_FIRST_LIST passes true to getDownloadList; every other action
                // passes false.
                if(action == LOAD_ACTION_FIRST_LIST) {
                    downloadInfoList = infoManager.getDownloadList(memberInfo, true);
                } else {
                    downloadInfoList = infoManager.getDownloadList(memberInfo, false);
                }

                queueController.load(downloadInfoList, memberInfo.getFridayId(), action);
            }
        });
        thread.start();
    }

    public String getFridayId() {
        if(memberInfo == null) {
            return null;
        }

        return memberInfo.getFridayId();
    }

    /**
     * Resolves the member from the stored UID. It returns null when there is no UID or no
     * infoManager, reuses the cached memberInfo when its fridayId matches, and otherwise reads
     * from the database, which covers both the first load and a user change. It does not assign
     * memberInfo itself; load does that.
     */
    public MemberInfo getMemberInfo() {
        String friendId = SharedPreferencesGetter.getUID();

        if(TextUtils.isEmpty(friendId)) {
            return null;
        }

        if(infoManager == null) {
            return null;
        }

        MemberInfo current = memberInfo;

        if(current == null) {
            // Load from database.
            MemberInfo info = infoManager.getMemberInfo(friendId);

            return info;
        }

        if(friendId.equals(current.getFridayId())) {
            return current;
        }

        // Change user case.
        MemberInfo info = infoManager.getMemberInfo(friendId);

        return info;
    }

    /**
     * The new member is also pushed to infoManager when one exists, so the two stay in step.
     */
    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;

        if(infoManager != null) {
            infoManager.updateMemberInfo(memberInfo);
        }
    }

    /**
     * Asks infoManager to delete each item in the current list, passing true as the second
     * argument as remove does.
     */
    public void clear() {
        if(infoManager == null) {
            return ;
        }

        if(downloadInfoList == null) {
            return ;
        }

        for(DownloadInfo downloadInfo : downloadInfoList) {
            infoManager.delete(downloadInfo, true);
        }
    }

    public String getUserPath () {
        if(queueController != null) {
            return queueController.getUserPath();
        }

        return null;
    }

    public boolean isQueueRunning() {
        if(queueController != null) {
            return queueController.isRunning();
        }

        return false;
    }

    public boolean isBusy(DownloadInfo downloadInfo) {
        if(queueController == null) {
            return false;
        }

        return queueController.isBusy(downloadInfo);
    }

    public ArrayList<DownloadInfo> getDownloadList() {
        return downloadInfoList;
    }

    public void resumeQueue() {
        if(queueController != null) {
            queueController.resumeQueue(true);
        }
    }

    public void pauseQueue() {
        if(queueController != null) {
            queueController.pauseQueue(true);
        }
    }

    public synchronized void startQueue() {
        if(queueController != null) {
            queueController.startQueue();
        }
    }

    /**
     * After stopping, it reloads with LOAD_ACTION_FIRST_LIST, so the list and the queue are read
     * again from storage.
     */
    public void stopQueue() {
        if(queueController != null) {
            queueController.stopQueue();
        }

        load(LOAD_ACTION_FIRST_LIST);
    }

    /**
     * The call is skipped until load has created both collaborators, even though only infoManager
     * is used here.
     */
    public void updateDownloadState(DownloadInfo downloadInfo, boolean updateErrorState) {
        if(downloadInfo == null) {
            return ;
        }

        if(infoManager == null) {
            return ;
        }

        if(queueController == null) {
            return ;
        }

        infoManager.updateDownloadState(downloadInfo, updateErrorState);
    }

    public void remove(DownloadInfo downloadInfo) {
        if(infoManager == null) {
            return ;
        }

        infoManager.delete(downloadInfo, true);
    }

    /**
     * Only the add that makes the pending list one item long posts addTaskRunnable; later adds
     * rely on the running chain to repost itself. Duplicate items are not filtered out.
     */
    public synchronized void addTask(DownloadInfo downloadInfo) {
        if(unfinishedAddInfo != null) {
            unfinishedAddInfo.add(downloadInfo);

            if(unfinishedAddInfo.size() == 1 && taskHandler != null) {
                taskHandler.post(addTaskRunnable);

                printLog("addTaskRunnable - start");
            }
        }
    }

    /**
     * The listener hears onSync even when there is no queue controller to sync.
     */
    public void sync() {
        if(eventListener != null) {
            eventListener.onSync();
        }

        if(queueController == null) {
            return ;
        }

        queueController.sync();
    }

    /**
     * A linear search that compares streamingId with getContentId and streamingType with
     * getContentType. It returns the first match, or null when the list or memberInfo is missing
     * or nothing matches.
     */
    public DownloadInfo find(int streamingType, int streamingId) {
        if(downloadInfoList == null) {
            return null;
        }

        if(memberInfo == null) {
            return null;
        }

        int size = downloadInfoList.size();

        for(int i = 0; i < size; i++) {
            DownloadInfo downloadInfo = downloadInfoList.get(i);

            if(downloadInfo == null) {
                continue;
            }

            if(downloadInfo.getContentId() == streamingId && downloadInfo.getContentType() == streamingType) {
                return downloadInfo;
            }
        }

        return null;
    }

    /**
     * Uses the UID stored right now instead of memberInfo. processError also calls it for every
     * code outside its listed group.
     */
    public void resetStateToPause(){
        if(infoManager == null) {
            return ;
        }

        String friendId = SharedPreferencesGetter.getUID();

        if(TextUtils.isEmpty(friendId)) {
            return ;
        }

        infoManager.resetStateToPause(friendId);
    }

    // implements QueueControllerListener.
    // handle the queue event.
    @Override
    public void onQueueLoadCompleted(int loadAction) {
        printLog("Queue event callback , onQueueLoadCompleted");

        if(eventListener == null) {
            return ;
        }

        // Only LOAD_ACTION_LIST also sends the whole list to the downloadList/update API before
        // notifying; LOAD_ACTION_FIRST_LIST only notifies.
        switch (loadAction) {
            case LOAD_ACTION_ADD:
                eventListener.onAddVideoCompleted(addInfo);
            break;

            case LOAD_ACTION_DELETE:
                eventListener.onDeleteVideoCompleted(removeInfo);
            break;

            case LOAD_ACTION_LIST:
                requestApiDownloadListUpdate();
                eventListener.onLoadVideoCompleted();
            break;

            case LOAD_ACTION_FIRST_LIST:
                eventListener.onLoadVideoCompleted();
            break;
        }
    }

    /**
     * The listener is notified before the item is appended to downloadInfoList, so during that
     * callback the list does not yet contain it. addInfo is kept for a later LOAD_ACTION_ADD
     * report.
     */
    @Override
    public void onQueueAddCompleted(DownloadInfo downloadInfo) {
        printLog("Queue event callback , onQueueAddCompleted");

        if(eventListener != null) {
            eventListener.onAddVideoCompleted(downloadInfo);
        }

        if(downloadInfoList != null) {
            downloadInfoList.add(downloadInfo);
        }

        if(processingItemCount > 0) {
            --processingItemCount;
        }

        addInfo = downloadInfo;
    }

    /**
     * Saves the new state without updating the error state, then tells the listener the item
     * changed.
     */
    @Override
    public void onQueueDownloadStarting(DownloadInfo downloadInfo) {
        if(infoManager != null) {
            infoManager.updateDownloadState(downloadInfo, false);
        }

        if(eventListener != null) {
            eventListener.onUpdateVideoCompleted(downloadInfo);
        }
    }

    /**
     * Progress is saved through percentageChange before the byte counts go to the listener.
     */
    @Override
    public void onQueueDownloading(DownloadInfo downloadInfo, long downloadBytes, long totalBytes, String percentage) {
        printLog("Queue event callback , onQueueDownloading");

        downloadInfo.printState("DownloadManager[onQueueDownloading]");

        updateDownloadProgress(downloadInfo);

        if(eventListener != null) {
            eventListener.onDownloading(downloadInfo, downloadBytes, totalBytes);
        }
    }

    /**
     * The info manager records the finished poster image for this item.
     */
    @Override
    public void onQueueDownloadPosterImageCompleted(DownloadInfo downloadInfo) {
        printLog("Queue event callback , onDownloadPosterImageCompleted");

        if(infoManager != null) {
            infoManager.posterImageDownloadCompleted(downloadInfo);
        }
    }

    /**
     * This callback and the other URL-based ones below only call printLog, which does nothing, so
     * they have no effect.
     */
    @Override
    public void onQueueDownloadOpenCompleted(String url) {
        printLog("Queue event callback , onDownloadOpenCompleted");
    }

    @Override
    public void onQueueDownloadManifestCompleted(String url) {
        printLog("Queue event callback , onDownloadManifestCompleted");
    }

    @Override
    public void onQueueDownloadThumbnailCompleted(String url, ArrayList urlList) {
        printLog("Queue event callback , onDownloadThumbnailCompleted");
    }

    @Override
    public void onQueueDownloadChapterCompleted(String url, ArrayList urlList) {
        printLog("Queue event callback , onDownloadChapterCompleted");
    }

    /**
     * Each subtitle result, whether it passed or failed, goes to the info manager with its
     * language and URL.
     */
    @Override
    public void onQueueDownloadSubtitleCompleted(Subtitle language, String url, boolean result) {
        printLog("Queue event callback , onDownloadSubtitleCompleted");

        if(infoManager != null) {
            infoManager.subtitleDownloadCompleted(language, url, result);
        }
    }

    @Override
    public void onQueueDownloadStop(String url) {
        printLog("Queue event callback , onDownloadStop");
    }

    @Override
    public void onQueueDownloadrestart(String url) {
        printLog("Queue event callback , onDownloadrestart");
    }

    /**
     * Both collaborators must exist. The completion is saved with false as the second argument
     * before the listener is told the item changed.
     */
    @Override
    public void onQueueDownloadVideoCompleted(DownloadInfo downloadInfo) {
        printLog("Queue event callback , onDownloadVideoCompleted");

        if(infoManager == null) {
            return ;
        }

        if(queueController == null) {
            return ;
        }

        infoManager.downloadComplete(downloadInfo, false);

        if(eventListener != null) {
            eventListener.onUpdateVideoCompleted(downloadInfo);
        }
    }

    /**
     * The error is stored first by updateErrorState and then reported. Codes outside
     * processError's listed group also trigger resetStateToPause.
     */
    @Override
    public void onQueueDownloadErrorEvent(DownloadInfo downloadInfo, int errorCode, String message, TaskEventCallback.VODownloaderBehaviorEvent event) {
        updateErrorState(errorCode, downloadInfo);
        processError(errorCode, message, downloadInfo);
    }

    /**
     * Saves the state with updateErrorState set to true, while onQueueDownloadStarting passes
     * false.
     */
    @Override
    public void onQueueUpdateStateCompleted(DownloadInfo downloadInfo) {
        printLog("Queue event callback , onQueueUpdateStateCompleted");

        if(infoManager == null) {
            return ;
        }

        infoManager.updateDownloadState(downloadInfo, true);
    }

    /**
     * removeInfo is set before load, so onQueueLoadCompleted can report it under
     * LOAD_ACTION_DELETE once the list has been read again.
     */
    @Override
    public void onQueueRemoveCompleted(DownloadInfo downloadInfo) {
        printLog("Queue event callback , onQueueRemoveCompleted");

        removeInfo = downloadInfo;
        load(LOAD_ACTION_DELETE);
    }

    /**
     * Copies the stored error state into the queue's task and then notifies the listener.
     */
    @Override
    public void onUpdateErrorState(DownloadInfo downloadInfo) {
        if(queueController == null) {
            return ;
        }

        queueController.updateTaskErrorState(downloadInfo);

        if(eventListener != null) {
            eventListener.onUpdateVideoCompleted(downloadInfo);
        }
    }

    /**
     * Copies the stored state into the queue's task and then notifies the listener.
     */
    @Override
    public void onUpdateResult(DownloadInfo downloadInfo) {
        if(queueController == null) {
            return ;
        }

        queueController.updateTaskState(downloadInfo);

        if(eventListener != null) {
            eventListener.onUpdateVideoCompleted(downloadInfo);
        }
    }

    /**
     * The storage delete has finished, so the queue controller now deletes its task; a null item
     * stops here.
     */
    @Override
    public void onDeleteResult(DownloadInfo downloadInfo) {
        if(downloadInfo == null) {
            printLog("onDeleteResult , Download information is null.");
            return ;
        }

        printLog("onDeleteResult , chinese name = " + downloadInfo.getChineseName());

        if(queueController == null) {
            return ;
        }

        queueController.delete(downloadInfo);
    }

    /**
     * Completes the storage step of an add by giving the item to the queue controller. This is the
     * link between addTaskRunnable and onQueueAddCompleted.
     */
    @Override
    public void onInsertResult(DownloadInfo downloadInfo) {
        printLog("InfoManager , onInsertResult");

        if(downloadInfo == null) {
            return ;
        }

        if(queueController == null) {
            return ;
        }

        queueController.addTask(downloadInfo);

        printLog("onInsertResult , chinese name = " + downloadInfo.getChineseName());
    }

    /**
     * Handles storage failures reported by the info manager. A missing listener is only logged and
     * handling goes on, because the retry and counter steps below do not need it. The disk-full
     * steps run only while isDiskFull is set.
     */
    @Override
    public void onEventError(int errorCode, DownloadInfo downloadInfo) {
        if(eventListener == null) {
            printLog("onEventError , event listener is null.");
        }

        String errorMessage = null;

        switch (errorCode) {
            case ERR_REASON_DB_DELETE_FAILURE:
                errorMessage = "DownloadInfoManager@ Delete task error.";
                processError(errorCode, errorMessage, downloadInfo);

                // With the disk full, the delete is retried on the looper thread: the file removal
                // is posted now and the record delete 3000 ms later, both reading retryInfo.
                if(isDiskFull) {
                    retryInfo   = downloadInfo;

                    if(taskHandler != null) {
                        taskHandler.post(retryDeleteVideoFileRunnable);

                        taskHandler.postDelayed(retryDeleteItemRunnable, 3000);
                    }

                    if(eventListener != null) {
                        eventListener.onDbDiskFullInDelete(downloadInfo);
                    }
                }
            break;

            case ERR_REASON_DB_INSERT_FAILURE:
                errorMessage = " DownloadInfoManager@ Insert task error.";
                processError(errorCode, errorMessage, downloadInfo);

                // A failed insert no longer takes a slot, so the in-flight count drops, never
                // below zero.
                if(processingItemCount > 0) {
                    --processingItemCount;
                }

                if(isDiskFull) {
                    if(eventListener != null) {
                        eventListener.onDbDiskFullInInsert(downloadInfo);
                    }
                }
            break;

            case ERR_REASON_DB_UPDATE_FAILURE:
                errorMessage = "DownloadInfoManager@ Update task error.";
                processError(errorCode, errorMessage, downloadInfo);

                if(isDiskFull) {
                    if(eventListener != null) {
                        eventListener.onDbDiskFullInUpdate(downloadInfo);
                    }
                }
            break;

            default:
                errorMessage = "DownloadInfoManager@ Unknown error.";
                processError(errorCode, errorMessage, downloadInfo);
            break;
        }

        printLog("onEventError , message = " + errorMessage);
    }

    /**
     * Returns at once when there is no listener, so in that case the default branch's
     * resetStateToPause is skipped as well.
     */
    private void processError(int errorCode, String message, DownloadInfo downloadInfo) {
        if(eventListener == null) {
            return ;
        }

        switch (errorCode) {
            case ERR_REASON_DB_DELETE_FAILURE:
            case ERR_REASON_DB_INSERT_FAILURE:
            case ERR_REASON_DB_UPDATE_FAILURE:
            case ERR_REASON_OVER_MAX_VIDEO_COUNT:
                eventListener.onError(errorCode, message, downloadInfo);
                break;

            default:
                resetStateToPause();
                eventListener.onError(errorCode, message, downloadInfo);
                break;
        }

    }

    /**
     * Tells the queue controller that the item's details, such as its video URL, have changed.
     */
    private void notifyUpdateDownloadInfo(DownloadInfo downloadInfo){
        if(queueController == null) {
            return ;
        }

        queueController.notifyUpdateDownloadInfo(downloadInfo);
    }

    /**
     * Builds the download/get request from the item's streaming id, streaming type, content type,
     * DRM unique identifier and EST flag. On success the streaming field becomes the video URL,
     * and the queue controller is told the item changed.
     */
    private void requestApiDownloadGet(final DownloadInfo downloadInfo) {
        int streamingId     = downloadInfo.getStreamingId();
        int streamingType   = downloadInfo.getStreamingType();
        int contentType     = downloadInfo.getContentType();

        String uniqueUserId = SharedPreferencesGetter.getDRMUniqueIdentifier();

        APIManager apiManager = new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "download/get", new APIParams().setDownloadGetParams(streamingId, streamingType, contentType, uniqueUserId, downloadInfo.isEST())) {

            @Override
            public void onSuccess(APIResponse response) {
                JSONObject dataObject = response.getJsonData();
                String streamingUrl = dataObject.optString("streaming");

                downloadInfo.setVideoUrl(streamingUrl);

                notifyUpdateDownloadInfo(downloadInfo);
            }

            // Maps the API response code to a download error code through a fixed table, with
            // 0x3B000000 for any code not listed, and reports it to the queue controller as a task
            // error event. Example: 1005 becomes 0x37000000, which updateErrorState stores as
            // 0x0C000000.
            @Override
            public void onError(APIResponse response) {
                int responseCode = response.getCode();
                int errorCode = -1;
                String errorMessage = "download/get API request failure. error code = " + responseCode;

                switch (responseCode) {
                    case 1003:
                        errorCode = 0x36000000;
                    break;

                    case 1005:
                        errorCode = 0x37000000;
                    break;

                    case 1006:
                        errorCode = 0x34000000;
                    break;

                    case 1007:
                        errorCode = 0x32000000;
                    break;

                    case 1015:
                        errorCode = 0x3A000000;
                    break;

                    case 2017:
                        errorCode = 0x30000000;
                        break;
                    case 2038:
                        errorCode = 0x31000000;
                        break;
                    case 2161:
                        errorCode = 0x33000000;
                        break;
                    case 2162:
                        errorCode = 0x35000000;
                        break;
                    case 2223:
                        errorCode = 0x38000000;
                        break;
                    case 2300:
                        errorCode = 0x39000000;
                        break;

                    default:
                        // Unknown error.
                        errorCode = 0x3B000000;
                    break;
                }

                if(queueController != null) {
                    queueController.onTaskDownloadErrorEvent(downloadInfo, errorCode, errorMessage, null);
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * request APIs
     * 1. downloadInfo/get API
     * 2. download/get API if condition is true.
     * @param downloadInfo
     * @param checkDownloadGetApi
     */
    private void requestApiDownloadInfoGet(final DownloadInfo downloadInfo, final boolean checkDownloadGetApi) {
        // A null item makes no request at all.
        if(downloadInfo == null) {
            return;
        }

        int streamingId           = downloadInfo.getStreamingId();
        String streamingIdString  = String.valueOf(streamingId);

        printLog("request download/info , streaming id String = " + streamingIdString);

        APIManager apiManager = new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "downloadInfo/get", new APIParams().setDownloadInfoGetParams(streamingIdString)) {

            @Override
            public void onSuccess(APIResponse response) {
                int errorCode = -1;
                String errorMessage            = "downloadInfo/get response download info status = ";

                JSONObject dataObject = response.getJsonData();

                // Only the first streamingList entry is read. A null body, a missing or empty
                // array, or an entry whose id does not match only logs and returns, so nothing is
                // reported to the queue.
                if(dataObject == null) {
                    errorMessage = "downloadInfo/get response object is null.";
                    printLog(errorMessage);
                    return ;
                }

                JSONArray streamingListArray = dataObject.optJSONArray("streamingList");

                if(streamingListArray == null) {
                    errorMessage = "downloadInfo/get response array is null.";
                    printLog(errorMessage);
                    return ;
                }

                if(streamingListArray.length() == 0) {
                    errorMessage = "downloadInfo/get response array is 0.";
                    printLog(errorMessage);
                    return ;
                }

                JSONObject streamingObject = streamingListArray.optJSONObject(0);

                int fetId = streamingObject.optInt("streamingId");

                int enablePlay      = streamingObject.optInt("enablePlay");
                int streamingStatus = streamingObject.optInt("streamingStatus");
                boolean isEST       = streamingObject.optBoolean("isEst", false);

                if(fetId != downloadInfo.getStreamingId()) {
                    errorMessage = "downloadInfo/get response different download id .";
                    printLog(errorMessage);
                    return ;
                }

                // isEst is written to the item before the branch, so any download/get request that
                // follows sends the updated flag.
                downloadInfo.setEST(isEST);

                // EST items skip the enablePlay and status checks completely.
                if(isEST){
                    if(checkDownloadGetApi) {
                        requestApiDownloadGet(downloadInfo);
                    }

                    return ;
                }

                // Only an enablePlay of 1 counts as playable. Any other value, including a missing
                // field, for which optInt gives 0, goes to the status mapping.
                if(enablePlay == API_RESPONSE_ENABLE_PLAY_TRUE) {
                    if(checkDownloadGetApi) {
                        requestApiDownloadGet(downloadInfo);
                    }
                } else {

                    // Example: a streamingStatus of 2 gives 0x0E000000, which updateErrorState
                    // stores as CONTENT_NOT_SVOD.
                    switch (streamingStatus) {
                        case API_RESPONSE_STATUS_NOT_AVAILABLE:
                            errorCode = 0x0D000000;
                            errorMessage +=  "API_RESPONSE_STATUS_NOT_AVAILABLE";
                        break;

                        case API_RESPONSE_STATUS_NOT_SVOD:
                            errorCode = 0x0E000000;
                            errorMessage += "ERR_REASON_DL_REQUEST_CONTENT_NOT_SVOD";
                        break;

                        case API_RESPONSE_STATUS_EXPIRE_SVOD:
                            errorCode = 0x0C000000;
                            errorMessage += "API_RESPONSE_STATUS_EXPIRE_SVOD";
                            break;
                    }

                    if(queueController != null) {
                        queueController.onTaskDownloadErrorEvent(downloadInfo, errorCode, errorMessage, null);
                    }
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A failed request is reported as 0x0F000000, which updateErrorState keeps under
                // DOWNLOAD_FAIL.
                int errorCode = 0x0F000000;
                String errorMessage            = "downloadInfo/get API request failure.";

                if(queueController != null) {
                    queueController.onTaskDownloadErrorEvent(downloadInfo, errorCode, errorMessage, null);
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * request downloadList/update API
     */
    private void requestApiDownloadListUpdate() {
        // An empty list is sent as the literal word empty instead of an empty JSON array.
        JSONArray downloadListJsonArray = getDownloadListJsonArray();
        String downloadList       = "empty";

        if(downloadListJsonArray != null && downloadListJsonArray.length() != 0) {
            downloadList = downloadListJsonArray.toString();
        }

        printLog("request api downloadList/update ");
        printLog(downloadList);

        APIManager apiManager = new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "downloadList/update", new APIParams().setDownloadListUpdateParams(downloadList)) {
            @Override
            public void onSuccess(APIResponse response) {
                printLog("request downloadList/update success.");
            }

            @Override
            public void onError(APIResponse response) {
                printLog("request downloadList/update failure. response = " + (response != null? response.toString() : null));
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    private void printLog(String message) {
        // Logging is disabled.
    }

    /**
     * Saves the item's new percent through the info manager, if there is one.
     */
    private void updateDownloadProgress(DownloadInfo downloadInfo) {
        if(infoManager == null) {
            return ;
        }

        infoManager.percentageChange(downloadInfo);
    }

    /**
     * Turns an error code into a stored state. Codes in the first group keep their own value under
     * ErrorStatus.DOWNLOAD_FAIL. Other groups are folded into one code each, for example 0x54000000
     * is stored as 0x09000000. An unlisted code leaves the state as it was but still writes it.
     * infoManager must exist before this runs.
     */
    private void updateErrorState(int errorCode, DownloadInfo downloadInfo) {
        DownloadState downloadState = downloadInfo.getDownloadState();

        switch (errorCode) {
            case 0x03000000:
            case 0x04000000:
            case 0x05000000:
            case 0x06000000:
            case 0x07000000:
            case 0x0A000000:
            case 0x0B000000:
            case 0x0F000000:
            case 0x10000000:
            case 0x11000000:
            case 0x12000000:
            case 0x15000000:
            case 0x20000000:
            case 0x21000000:
            case 0x22000000:
            case 0x23000000:
            case 0x31000000:
            case 0x32000000:
            case 0x33000000:
            case 0x34000000:
            case 0x36000000:
            case 0x38000000:
            case 0x39000000:
            case 0x3B000000:
            case 0x50000000:
            case 0x51000000:
            case 0x52000000:
            case 0x53000000:
            case 0x55000000:
            case 0x56000000:
            case 0x57000000:
            case 0x58000000:
            case 0x59000000:
            case 0x5A000000:
            case 0x5B000000:
            case 0x5C000000:
            case 0x5D000000:
            case 0x5E000000:
            case 0x5F000000:
            case 0x6F000000:
                // Keep the original error code.
                downloadState.setErrorStatus(DownloadState.ErrorStatus.DOWNLOAD_FAIL);
                downloadState.setErrorCode(errorCode);
            break;

            case 0x09000000:
            case 0x54000000:
                downloadState.setErrorStatus(DownloadState.ErrorStatus.OUT_OF_STORAGE);
                downloadState.setErrorCode(0x09000000);
            break;

            case 0x0C000000:
            case 0x37000000:
            case 0x3A000000:
                // Membership no longer allows the download.
                downloadState.setMemberStatus(32);
                downloadState.setDownloadStatus(1024);
                downloadState.setErrorCode(0x0C000000);
            break;

            case 0x0D000000:
            case 0x35000000:
                downloadState.setErrorStatus(DownloadState.ErrorStatus.CONTENT_NOT_AVAILABLE);
                downloadState.setErrorCode(0x0D000000);
            break;

            case 0x0E000000:
            case 0x30000000:
                downloadState.setErrorStatus(DownloadState.ErrorStatus.CONTENT_NOT_SVOD);
                downloadState.setErrorCode(0x0E000000);
            break;

            case 0x13000000:
                downloadState.setErrorStatus(DownloadState.ErrorStatus.DRM_EXPIRED);
                downloadState.setErrorCode(0x13000000);
            break;

            case 0x14000000:
                downloadState.setErrorStatus(DownloadState.ErrorStatus.FILE_MISSING);
                downloadState.setErrorCode(0x14000000);
            break;
        }

        // The changed state is set back on the item and then saved through infoManager.
        downloadInfo.setDownloadState(downloadState);

        infoManager.updateErrorState(downloadInfo);
    }


    /**
     * There is one listener slot; a later call replaces the earlier listener, and null stops every
     * callback.
     */
    public void setDownloadEventListener(DownloadListener eventListener) {
        this.eventListener = eventListener;
    }


    /**
     * infoManager is released and the looper thread is quit, while the queue controller is left
     * running.
     */
    public void destroy() {
        if(infoManager != null) {
            infoManager.destroy();
        }

        if(taskHandler != null) {
            // Quitting the looper ends LooperThread, and any add or retry runnables still waiting
            // in its queue never run.
            taskHandler.getLooper().quit();
        }
    }


    /**
     * Download manager event listener
     */
    public interface DownloadListener {
        void onLoadVideoCompleted();
        void onAddVideoCompleted(DownloadInfo downloadInfo);
        void onUpdateVideoCompleted(DownloadInfo downloadInfo);
        void onDeleteVideoCompleted(DownloadInfo downloadInfo);
        void onDownloading(DownloadInfo downloadInfo, long downloadBytes, long totalBytes);
        void onError(int errorCode, String message, DownloadInfo downloadInfo);
        void onSync();
        void onSyncFinish();
        void onDbDiskFullInInsert(DownloadInfo downloadInfo);
        void onDbDiskFullInUpdate(DownloadInfo downloadInfo);
        void onDbDiskFullInDelete(DownloadInfo downloadInfo);
    }

    /**
     * Reports the flag that decides whether onEventError runs its disk-full handling.
     */
    public boolean isDiskFull() {
        return isDiskFull;
    }

    public void setIsDiskFull(boolean isDiskFull) {
        this.isDiskFull = isDiskFull;
    }
}
