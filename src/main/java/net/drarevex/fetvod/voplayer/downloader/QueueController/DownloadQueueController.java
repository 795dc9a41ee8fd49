/*
 * Runs video downloads one at a time. Tasks built from DownloadInfo objects sit in a
 * DownloadTaskQueue, and at most one BaseDownloader is held as the current downloader. Work is
 * scheduled through a private looper thread whose Handler runs the next-task pass, the background
 * check and file syncs. A pass picks the first waiting task and calls the subclass's
 * updateDownloadInfo; the download itself only starts once notifyUpdateDownloadInfo supplies a
 * video URL. Events from the downloader and the FileManager are forwarded to a single
 * QueueControllerListener: a finished video records an end time and frees the slot, while any
 * error stops the whole queue.
 */
package net.drarevex.fetvod.voplayer.downloader.QueueController;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.configuration.DownloadConfiguration;
import net.drarevex.fetvod.voplayer.listener.QueueControllerListener;
import net.drarevex.fetvod.voplayer.listener.TaskEventCallback;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.Subtitle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DownloadQueueController implements
        AppController.AppLifecycleListener,
        FileManager.FileManagerListener,
        TaskEventCallback {

    public static final String TAG = "DownloadQueueController";
    public static final boolean DEBUG = true;
    /**
     * Queue status values are 0, 1 and 2. mQueueStatus holds exactly one of them, and isStop,
     * isRunning and isPause each compare against one value.
     */
    public static final int QUEUE_STATE_STOP = 0x0;
    public static final int QUEUE_STATE_DOWNLOADING = QUEUE_STATE_STOP + 1;
    public static final int QUEUE_STATE_PAUSE = QUEUE_STATE_DOWNLOADING + 1;

    /**
     * Volatile because the looper thread assigns it while other threads read it. nextTask spins
     * until it is set; every other poster skips its post while it is still null.
     */
    private volatile Handler mHandler;

    private Context mContext;
    /**
     * The single active slot. It is cleared on completion, by stopQueue, and by executeNextTask
     * when the downloader is deleted, destroyed or inactive; a new task is only taken while it is
     * null.
     */
    private BaseDownloader mCurrentDownloader;
    private FileManager mFileManager;
    private DownloadTaskQueue mDownloadTaskQueue;
    /**
     * Set only by pauseQueue(true) and cleared only by resumeQueue(true). It stops onForeground
     * from resuming, and stops resumeQueue from scheduling a pass when there is no current
     * downloader.
     */
    private boolean mIsUserPause;
    private int mQueueStatus;
    private QueueControllerListener mQueueListener;
    private String LOG_FORMAT = "#DownloadQueueController : %s";
    private boolean mIsOnBackground = false;
    /**
     * Tasks removed by delete() whose own delete() call waits for the next executeNextTask pass on
     * the looper thread. Access is guarded by this list's monitor.
     */
    private ArrayList<BaseDownloader> mDeleteTaskList = new ArrayList<>();
    private LooperThread mLooperThread = new LooperThread();

    /**
     * Reposts itself every 2 s for as long as mIsOnBackground stays true, pausing the queue each
     * time without setting the user-pause flag. onForeground removes any pending post.
     */
    public Runnable detectBackgroundTask = new Runnable() {
        @Override
        public void run() {
            printLog(" on detectBackground");
            if (mIsOnBackground) {
                pauseQueue(false);
                mHandler.postDelayed(detectBackgroundTask, 2 * 1000);
            }
        }
    };

    public Runnable syncUserVideoFilesTask = new Runnable() {
        @Override
        public void run() {
            if (mFileManager == null) return;
            mFileManager.syncUserVideoFiles();
        }
    };

    public Runnable executeNextTaskRunnable = new Runnable() {
        @Override
        public void run() {
            executeNextTask();
        }
    };

    /**
     * Gives the controller its own message loop. Every runnable posted through mHandler runs on
     * this thread, so scheduling passes run one after another.
     */
    public class LooperThread extends Thread {

        @Override
        @SuppressLint("HandlerLeak")
        public void run() {
            Looper.prepare();
            mHandler = new Handler();
            Looper.loop();
        }
    }

    public DownloadQueueController(Context context) {
        mContext = context;
        mDownloadTaskQueue = new DownloadTaskQueue();
        setStatus(QUEUE_STATE_STOP);
        // Starting the thread does not wait for Looper.prepare, so mHandler may still be null when
        // the constructor returns.
        mLooperThread.start();

        if (mFileManager == null) {
            mFileManager = new FileManager(mContext);
            mFileManager.setFileManagerListener(this);
        }

        // Registration makes onForeground and onBackground arrive here.
        AppController.getInstance().setAppLifecycleListener(this);
    }

    /**
     * Runs on the looper thread through executeNextTaskRunnable. It always flushes deferred
     * deletions first. Only while the queue is running does it then decide whether the current
     * downloader keeps the slot or a new task is chosen through run().
     */
    private void executeNextTask() {

        printLog("execute next task ....");

        synchronized (mDeleteTaskList) {
            for (BaseDownloader task : mDeleteTaskList) {
                printLog("deleting task list ....");
                task.delete();
            }

            mDeleteTaskList.clear();
        }

        // A paused or stopped queue gets no new task; only the deletion flush above takes effect.
        if (isRunning()) {
            if (mCurrentDownloader != null) {
                if (mCurrentDownloader.isDeleted()) {
                    mCurrentDownloader = null;
                    run();
                    printLog("Task state (Deleted) : cancel current task and find next task");
                } else if (mCurrentDownloader.isDestroyed()) {
                    mCurrentDownloader = null;
                    run();
                    printLog("Task state (Destroyed) : cancel current task and find next task");
                } else if (mCurrentDownloader.isDownloading() || mCurrentDownloader.isOpeningState() || mCurrentDownloader.isRenewDrmState()) {
                    printLog("Task state (Downloading) : don't do anything");
                } else {
                    mCurrentDownloader = null;
                    run();
                }
            } else {
                run();
            }
        }
    }

    /**
     * Reads the "LicenseDurationRemaining" string inside the "DRM Info" object and converts it
     * with Utils.safeStrToInt. Returns -1 when the JSON cannot be parsed or that object is
     * missing.
     */
    private int getDrmExpiredDuration(String drmInfo) {

        int drmExpiredDuration = -1;

        try {

            JSONObject jsonObject = new JSONObject(drmInfo);

            JSONObject objDrmInfo = jsonObject.optJSONObject("DRM Info");

            if (objDrmInfo != null) {
                String durationRemaining = objDrmInfo.optString("LicenseDurationRemaining");
                drmExpiredDuration = Utils.safeStrToInt(durationRemaining);
            } else {
                // Throwing here sends the missing-object case into the same catch, so the result
                // stays -1.
                throw new JSONException("TAG(DRM Info is null.");
            }
        } catch (JSONException e) {
            Log.e(TAG, "Get DrmInfo Exception = " + e.toString());
        }

        return drmExpiredDuration;
    }

    /**
     * Queue order decides priority: the earliest task whose state isWaiting wins. Returns null
     * when no task waits, which makes run() stop the queue.
     */
    private BaseDownloader getPriorityTask() {

        synchronized (mDownloadTaskQueue) {
            int size = mDownloadTaskQueue.size();

            for (int i = 0; i < size; i++) {

                BaseDownloader task = mDownloadTaskQueue.get(i);

                if (task.getDownloadInfo().getDownloadState().isWaiting()) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * DEBUG is a true constant, so every message is logged at error level with the LOG_FORMAT
     * prefix.
     */
    private void printLog(String msg) {

        if (DEBUG) {
            Log.e(TAG, String.format(LOG_FORMAT, msg));
        }
    }

    /**
     * Debounces scheduling: any pending pass is cancelled and a single pass runs 3000 ms after the
     * latest call, so bursts of events start at most one task. mHandler is created on the looper
     * thread, so a call right after construction waits until it exists.
     */
    private void nextTask() {

        // Covers a call made right after construction, before the looper thread has created the
        // Handler.
        while (mHandler == null) {
            Thread.yield();
        }
        mHandler.removeCallbacks(executeNextTaskRunnable);
        mHandler.postDelayed(executeNextTaskRunnable, 3000);
    }

    public abstract void updateDownloadInfo(DownloadInfo downloadInfo);

    /**
     * A duplicate download id adds nothing, but onQueueAddCompleted still fires. A new task gets
     * this controller as its callback, a video folder and a poster download before it is pushed.
     */
    public void addTask(DownloadInfo downloadInfo) {

        if (downloadInfo == null) return;
        if (mDownloadTaskQueue == null) return;
        if (mFileManager == null) return;

        if (!isExist(downloadInfo.getDownloadId())) {

            BaseDownloader task = new BaseDownloader(mContext, downloadInfo, mFileManager.getUserPath());
            task.setEventCallback(this);
            mFileManager.createVideoPath(downloadInfo.getDownloadId());
            task.posterImageDownload(downloadInfo.getImageUrl());
            synchronized (mDownloadTaskQueue) {
                mDownloadTaskQueue.push(task);
            }
            // startQueue forces the status to downloading even if the queue was paused or stopped,
            // then schedules a debounced pass.
            startQueue();
        }

        if (mQueueListener != null) {
            mQueueListener.onQueueAddCompleted(downloadInfo);
        }
    }

    /**
     * An unknown id does nothing, and the listener is not called. A found task leaves the queue at
     * once, but its own delete() only runs in the next executeNextTask pass.
     */
    public void delete(DownloadInfo downloadInfo) {

        if (mFileManager == null) return;
        if (mDownloadTaskQueue == null) return;

        BaseDownloader task = findTask(downloadInfo.getDownloadId());

        if (task != null) {

            synchronized (mDeleteTaskList) {
                mDeleteTaskList.add(task);
            }
            mFileManager.delete(downloadInfo.getDownloadId());
            synchronized (mDownloadTaskQueue) {
                mDownloadTaskQueue.remove(task);
            }
            // Detaching the callback means any later events from this task no longer reach the
            // controller.
            task.setEventCallback(null);

            // While the queue is not running, no pass is scheduled, so the deferred delete waits
            // for a later pass.
            if (isRunning()) {
                nextTask();
            }

            if (mQueueListener != null) {
                mQueueListener.onQueueRemoveCompleted(downloadInfo);
            }
        }
    }

    /**
     * Deletes the files and schedules a file sync 200 ms later, then removes the task from the
     * queue. Unlike delete(), it neither defers a task delete() nor detaches the callback.
     */
    public void deleteVideoFile(DownloadInfo downloadInfo) {

        if (mFileManager == null) return;
        if (downloadInfo == null) return;

        mFileManager.delete(downloadInfo.getDownloadId());

        sync(200);

        BaseDownloader task = findTask(downloadInfo.getDownloadId());
        synchronized (mDownloadTaskQueue) {
            mDownloadTaskQueue.remove(task);
        }
    }

    /**
     * A linear scan under the queue lock. Returns null for an empty id or when no id matches.
     */
    public BaseDownloader findTask(String downloadId) {

        if (mDownloadTaskQueue == null) return null;
        if (TextUtils.isEmpty(downloadId)) return null;

        synchronized (mDownloadTaskQueue) {
            int size = mDownloadTaskQueue.size();

            BaseDownloader task = null;

            for (int i = 0; i < size; i++) {

                task = mDownloadTaskQueue.get(i);
                String Id = task.getDownloadInfo().getDownloadId();

                if (!TextUtils.isEmpty(Id)) {

                    if (Id.equals(downloadId)) {
                        return task;
                    }
                    // Reset so that a non-matching task is not returned after the loop. Tasks with
                    // an empty id are never returned.
                    task = null;
                }
            }
        }
        return null;
    }

    /**
     * True while the task for this id is opening or renewing DRM; a null info gives false.
     */
    public boolean isBusy(DownloadInfo downloadInfo) {

        if (downloadInfo == null) {
            return false;
        }

        BaseDownloader task = findTask(downloadInfo.getDownloadId());

        return task.isOpeningState() || task.isRenewDrmState();
    }

    /**
     * Rebuilds the task queue from the given download list of a user.
     */
    public void load(ArrayList<DownloadInfo> downloadList, String userId, int position) {

        // create the FileManager if it does not exist yet.
        if (mFileManager == null) {
            mFileManager = new FileManager(mContext);
            mFileManager.setFileManagerListener(this);
            AppController.getInstance().setAppLifecycleListener(this);
        }

        // The FileManager is initialised for userId before the user path is checked. When that
        // path is missing, the queue is left as it was, but the listener is still told the load
        // completed.
        mFileManager.init(userId);

        if (mFileManager.isUserPathExist()) {

            if (downloadList != null) {

                printLog("User Path = " + mFileManager.getUserPath());

                synchronized (mDownloadTaskQueue) {
                    ArrayList<BaseDownloader> taskList = new ArrayList<>();

                    for (DownloadInfo downloadInfo : downloadList) {

                        printLog("download list :  Id = " + downloadInfo.getDownloadId());
                        printLog("download list :  Name = " + downloadInfo.getChineseName());

                        BaseDownloader task;

                        // Ids already queued keep their BaseDownloader object, including a current
                        // downloader, which receives the new info. Only ids not yet queued get
                        // fresh tasks.
                        int taskPosition = mDownloadTaskQueue.find(downloadInfo.getDownloadId());

                        if (taskPosition == -1) {
                            task = new BaseDownloader(mContext, downloadInfo, mFileManager.getUserPath());
                        } else {
                            if (mDownloadTaskQueue.size() == 0) {
                                task = new BaseDownloader(mContext, downloadInfo, mFileManager.getUserPath());
                            } else {
                                task = mDownloadTaskQueue.get(taskPosition);
                                task.setDownloadInfo(downloadInfo);
                            }

                        }
                        task.setEventCallback(this);
                        taskList.add(task);
                    }

                    // The queue is rebuilt in the order of downloadList, and tasks absent from the
                    // list are dropped without delete or detach. For example, a queue [A, B]
                    // loaded with [B, C] becomes [B (reused), C (new)].
                    if (mDownloadTaskQueue.size() != 0) {
                        mDownloadTaskQueue.clear();
                    }

                    for (BaseDownloader taskItem : taskList) {
                        taskItem.getDownloadInfo().printState(TAG);
                        mDownloadTaskQueue.push(taskItem);
                    }
                }
            }
        }

        if (mQueueListener != null) {
            mQueueListener.onQueueLoadCompleted(position);
        }
    }

    @Override
    public void onTaskDownloadPosterImageCompleted(DownloadInfo downloadInfo) {

        printLog("onTaskDownloadPosterImageCompleted");

        if (mQueueListener != null) {
            mQueueListener.onQueueDownloadPosterImageCompleted(downloadInfo);
        }
    }

    /**
     * Progress is reported as a whole-number percent, truncated. For example, 45000 of 180000 ms
     * gives 25.0, stored as "25". A total of zero or less is ignored, which avoids dividing by
     * zero.
     */
    @Override
    public void onTaskDownloading(DownloadInfo downloadInfo, long curMilliSec, long totalMilliSec, String drmInfoJson) {

        if (totalMilliSec <= 0) return;

        float percent = ((float) curMilliSec / (float) totalMilliSec) * 100;

        printLog("name = " + downloadInfo.getChineseName() + " , percent = " + percent + ",curMilliSec = " + curMilliSec + ",totalMilliSec = " + totalMilliSec + ",  drmInfo = " + drmInfoJson);

        downloadInfo.setPercent(String.valueOf((int) percent));

        downloadInfo.printState(TAG + " [onTaskDownloading]");

        if (mQueueListener != null) {
            mQueueListener.onQueueDownloading(downloadInfo, curMilliSec, totalMilliSec, drmInfoJson);
        }
    }

    @Override
    public void onTaskDownloadSubtitleCompleted(Subtitle subtitle, String path, boolean state) {

        printLog("onTaskDownloadSubtitleCompleted");

        if (mQueueListener != null) {
            mQueueListener.onQueueDownloadSubtitleCompleted(subtitle, path, state);
        }
    }

    @Override
    public void onTaskDownloadManifestCompleted(DownloadInfo downloadInfo) {

        printLog("onDownloadManifestCompleted");

        if (mQueueListener != null) {
            mQueueListener.onQueueDownloadManifestCompleted(downloadInfo.getDownloadId());
        }

        // The manifest listener call comes before the status change to 768.
        // onQueueDownloadStarting then sees the updated state.
        DownloadState downloadState = downloadInfo.getDownloadState();
        downloadState.setDownloadStatus(768);
        downloadInfo.setDownloadState(downloadState);

        if (mQueueListener != null) {
            mQueueListener.onQueueDownloadStarting(downloadInfo);
        }
    }

    /**
     * A null info becomes an error event, which stops the queue. drm type 8 goes to
     * processWdrmInfo; every other type goes to processVerimatrixInfo.
     */
    @Override
    public void onTaskDownloadVideoCompleted(DownloadInfo downloadInfo, String drmInfoJson) {

        printLog("onDownloadVideoCompleted");

        if (downloadInfo == null) {
            printLog("Download info is empty.");
            onTaskDownloadErrorEvent(downloadInfo,
                    DownloadState.ErrorCode.DL_ERROR_INFORMATION_DOWNLOAD_ID_NULL,
                    "Occur an error on download video completed." +
                    " Download info is empty", null);
            return;
        }

        if (downloadInfo.getDrmType() == 8) {
            //new process for wdrm info
            processWdrmInfo(downloadInfo, drmInfoJson);
        } else {
            //veri download process for veri only
            processVerimatrixInfo(downloadInfo, drmInfoJson);
        }
    }

    /**
     * Any task error marks the info with ErrorStatus.DOWNLOAD_FAIL, reports it, then stops the
     * whole queue and destroys the current downloader. The queue does not move on to the next task.
     */
    @Override
    public void onTaskDownloadErrorEvent(DownloadInfo downloadInfo, int errCode, String errMsg, VODownloaderBehaviorEvent behaviorEvent) {

        printLog("onDownloadErrorEvent");

        if (downloadInfo != null) {
            downloadInfo.getDownloadState().setErrorStatus(DownloadState.ErrorStatus.DOWNLOAD_FAIL);
        }

        if (mQueueListener != null) {
            mQueueListener.onQueueDownloadErrorEvent(downloadInfo, errCode, errMsg, behaviorEvent);
        }

        // After a stop, only startQueue, reached through addTask or updateTaskState, sets the
        // status back to downloading. resumeQueue leaves a stopped queue stopped.
        stopQueue();
    }

    @Override
    public void onTaskDownloadOpenCompleted(String drmInfoJson) {

        printLog("onTaskDownloadOpenCompleted");

        if (mQueueListener != null) {
            mQueueListener.onQueueDownloadOpenCompleted(drmInfoJson);
        }
    }

    @Override
    public void onTaskDownloadStop(String userId) {

        printLog("onTaskDownloadStop");

        // While the queue runs, a stop frees the way for a debounced pass, which replaces the
        // downloader unless it is still active.
        if (isRunning()) {
            nextTask();
        }

        if (mQueueListener != null) {
            mQueueListener.onQueueDownloadStop(userId);
        }
    }

    @Override
    public void onForeground(Activity activity) {
        printLog("onForeground");

        mIsOnBackground = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(detectBackgroundTask);
        }

        // if user pause the queue, do not resume queue even if activity to foreground
        if (mIsUserPause) {
            return;
        }

        // Passing false keeps the user-pause flag as it is; resumeQueue then restarts or schedules
        // work.
        resumeQueue(false);
    }

    // checks again after a delay and pauses the queue while still in background.
    @Override
    public void onBackground(Activity activity) {

        printLog("onBackground");

        mIsOnBackground = true;

        if (mHandler != null) {
            // The first check comes 2 s later, so returning to the foreground before then (which
            // removes the post) never pauses the queue.
            mHandler.postDelayed(detectBackgroundTask, 2 * 1000);
        }
    }

    @Override
    public void onFileDeleteFileError(String path) {

        printLog("onFileDeleteFileError , srcPath = " + path);
    }

    @Override
    public void onFileDeleteFileCompleted(String path) {

        printLog("onFileDeleteFileCompleted , srcPath = " + path);

        // Each completed file deletion schedules another user-file sync 200 ms later.
        sync(200);
    }

    @Override
    public void onFileCreateVideoPathError(String path) {

        printLog("onFileCreateVideoPathError , errorPath = " + path);
    }

    @Override
    public void onFileCreateUserPathError(String path) {

        printLog("onFileCreateUserPathError , errorPath = " + path);
    }

    @Override
    public void onFileSyncVideoFilesCompleted(boolean isCallFromRemoveTask) {

        printLog("onFileDeleteFileError , result = " + isCallFromRemoveTask);

    }

    /**
     * start queue and next task
     */
    public void startQueue() {
        setStatus(QUEUE_STATE_DOWNLOADING);
        nextTask();
    }

    /**
     * stop queue and destroy current task
     */
    public void stopQueue() {
        setStatus(QUEUE_STATE_STOP);
        if (mCurrentDownloader != null) {
            // Destroy comes before dropping the reference so the downloader stops working. A null
            // slot then lets a later pass choose a task.
            mCurrentDownloader.destroy();
            mCurrentDownloader = null;
        }
    }

    /**
     * pause queue
     */
    public void pauseQueue(boolean isUserPause) {

        // A user pause is sticky: only resumeQueue(true) clears it.
        if (isUserPause) {
            mIsUserPause = true;
        }

        // Only a running queue becomes paused; a stopped queue stays stopped. Any current
        // downloader is paused either way.
        if (isRunning()) {
            setStatus(QUEUE_STATE_PAUSE);
        }

        if (mCurrentDownloader != null) {
            mCurrentDownloader.pause();
        }
    }

    /**
     * resume queue and task
     */
    public void resumeQueue(boolean isUserResume) {

        if (isUserResume) {
            mIsUserPause = false;
        }

        // Only a paused queue returns to downloading, so resuming a stopped queue does not restart
        // it.
        if (isPause()) {
            setStatus(QUEUE_STATE_DOWNLOADING);
        }

        if (mCurrentDownloader != null) {

            // A completed or destroyed downloader is not resumed. The scheduled pass finds it
            // inactive, clears the slot and takes the next waiting task.
            if (mCurrentDownloader.isCompleted()) {
                nextTask();
            } else if (mCurrentDownloader.isDestroyed()) {
                nextTask();
            } else {
                mCurrentDownloader.resume();
            }
        } else {

            // With an empty slot, a pass is scheduled only when the user has not paused. An
            // automatic resume therefore cannot override a user pause here.
            if (!mIsUserPause) {
                nextTask();
            }
        }
    }

    public void sync() {
        sync(3000);
    }

    public void sync(long delay) {
        // Unlike nextTask, earlier posts are not removed, so several calls lead to several syncs.
        // Nothing is posted before the Handler exists.
        if (mHandler != null) {
            mHandler.postDelayed(syncUserVideoFilesTask, delay);
        }
    }

    public void setStatus(int status) {
        mQueueStatus = status;
    }

    /**
     * Fills the slot and prepares the task without starting it. drm type 4 gives DRM configuration
     * 4 and any other type gives 8. The launch version is 0 when Constant.APP_VERSION is 0 or 4,
     * otherwise 1. Starting waits for notifyUpdateDownloadInfo.
     */
    private void run(BaseDownloader task) {

        if (task != null) {

            if (mCurrentDownloader == null) {

                mCurrentDownloader = task;

                DownloadConfiguration config = new DownloadConfiguration();

                if (task.getDownloadInfo().getDrmType() == 4) {
                    config.setDRMConfiguration(4);
                } else {
                    config.setDRMConfiguration(8);
                }

                if (Constant.APP_VERSION == 0 || Constant.APP_VERSION == 4) {
                    config.setDownloaderLaunchVersion(0);
                } else {
                    config.setDownloaderLaunchVersion(1);
                }

                task.setDownloadConfig(config);

                updateDownloadInfo(task.getDownloadInfo());

            } else {

                // Reached only when the slot is taken. The task is not run; its status is set to
                // 512 and the listener is told.
                DownloadInfo downloadInfo = task.getDownloadInfo();

                DownloadState downloadState = downloadInfo.getDownloadState();
                downloadState.setDownloadStatus(512);
                downloadInfo.setDownloadState(downloadState);

                if (mQueueListener != null) {
                    mQueueListener.onQueueUpdateStateCompleted(downloadInfo);
                }
            }
        }
    }

    /**
     * Public entry that takes the first waiting task. When none waits, the queue status becomes
     * stopped.
     */
    public void run() {
        BaseDownloader task = getPriorityTask();
        if (task == null) {
            printLog("Can't found next task , so stop queue.");
            setStatus(QUEUE_STATE_STOP);
        } else {
            run(task);
        }
    }

    /**
     * Used when drm type is not 8. Reads the integer "Remaining Time" (optInt gives 0 when it is
     * absent). An empty string, a parse failure or zero or fewer seconds each raise an error
     * event, which stops the queue.
     */
    public void processVerimatrixInfo(DownloadInfo downloadInfo, String drmInfoJson) {

        if (downloadInfo != null) {

            int remainingSeconds = -1;

            try {
                if (TextUtils.isEmpty(drmInfoJson)) {
                    printLog("DRM info is empty.");
                    onTaskDownloadErrorEvent(downloadInfo, 352321536, "Occur an error on download video completed." +
                            " DRM info is empty", null);
                    return;
                }

                JSONObject jsonObject = new JSONObject(drmInfoJson);
                remainingSeconds = jsonObject.optInt("Remaining Time");
                printLog("Remaining sec = " + remainingSeconds);

                if (remainingSeconds <= 0) {

                    onTaskDownloadErrorEvent(downloadInfo, 352321536, "Occur an error on " +
                            "download video completed. Reminding second = 0", null);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onTaskDownloadErrorEvent(downloadInfo, 352321536, "Occur an error on download video completed.", null);
                return;
            }

            // calculate end time
            SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // The end time is now plus the remaining seconds in the default time zone. For
            // example, 3600 gives a time one hour ahead, formatted as yyyy/MM/dd HH:mm:ss.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, remainingSeconds);
            String remainingDate = simpleDataFormat.format(calendar.getTime());
            downloadInfo.setEndTime(remainingDate);

            DownloadState downloadState = downloadInfo.getDownloadState();
            downloadState.setDownloadStatus(256);
            downloadState.setFileStatus(1);
            downloadInfo.setDownloadState(downloadState);
            downloadInfo.setPercent("100");
        }

        // Also reached with a null downloadInfo, in which case the listener receives null. The
        // slot is still freed and a pass scheduled.
        if (mQueueListener != null) {
            mQueueListener.onQueueDownloadVideoCompleted(downloadInfo);
        }

        mCurrentDownloader = null;
        nextTask();
    }

    /**
     * Same completion flow as processVerimatrixInfo, but the seconds come from
     * getDrmExpiredDuration. A null info uses its own error code.
     */
    public void processWdrmInfo(DownloadInfo downloadInfo, String drmInfoJson) {

        try {

            if (downloadInfo == null) {
                printLog("Download info is empty.");
                onTaskDownloadErrorEvent(downloadInfo, 67108864, "Occur an error on download video completed." +
                        " Download info is empty", null);
                return;
            }

            if (TextUtils.isEmpty(drmInfoJson)) {
                printLog("DRM info is empty.");
                onTaskDownloadErrorEvent(downloadInfo, 352321536, "Occur an error on download video completed." +
                        " DRM info is empty", null);
                return;
            }

            // -1 from a parse failure falls into the <= 0 check below and is reported as an error.
            int remainingSeconds = getDrmExpiredDuration(drmInfoJson);

            if (remainingSeconds <= 0) {
                onTaskDownloadErrorEvent(downloadInfo, 352321536, "Occur an error on " +
                        "download video completed. Reminding second = 0", null);
                return;
            }

            // calculate end time
            SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, remainingSeconds);
            String remainingDate = simpleDataFormat.format(calendar.getTime());

            downloadInfo.setEndTime(remainingDate);

            DownloadState downloadState = downloadInfo.getDownloadState();
            downloadState.setDownloadStatus(256);
            downloadState.setFileStatus(1);
            downloadInfo.setDownloadState(downloadState);
            downloadInfo.setPercent("100");

            if (mQueueListener != null) {
                mQueueListener.onQueueDownloadVideoCompleted(downloadInfo);
            }

            mCurrentDownloader = null;
            nextTask();

        } catch (Exception e) {
            onTaskDownloadErrorEvent(downloadInfo, 352321536, "Occur an error on download video completed." +
                    " Reminding second = 0", null);
            return;
        }

    }

    /**
     * Expects a queued task for this id. Copies the given state into it. A waiting state starts
     * the queue unless it is already running. A pause without error, while running, destroys that
     * task and schedules a pass.
     */
    public void updateTaskState(DownloadInfo downloadInfo) {

        DownloadState downloadState = downloadInfo.getDownloadState();

        BaseDownloader task = findTask(downloadInfo.getDownloadId());
        task.getDownloadInfo().setDownloadState(downloadInfo.getDownloadState());

        if (downloadState.isWaiting()) {
            if (!isRunning()) {
                startQueue();
            }
        }

        if (downloadState.isPause()) {
            if (!downloadState.isError()) {
                if (isRunning()) {
                    task.destroy();
                    nextTask();
                }
            }
        }
    }

    /**
     * Only copies the state into the queued task; an unknown id or a task without info is ignored.
     * No pass is scheduled.
     */
    public void updateTaskErrorState(DownloadInfo downloadInfo) {

        BaseDownloader task = findTask(downloadInfo.getDownloadId());

        if (task == null) return;

        if (task.getDownloadInfo() == null) return;

        task.getDownloadInfo().setDownloadState(downloadInfo.getDownloadState());
    }

    private boolean isExist(String downloadId) {
        return findTask(downloadId) != null;
    }

    public boolean isRunning() {
        return mQueueStatus == QUEUE_STATE_DOWNLOADING;
    }

    public boolean isPause() {
        return mQueueStatus == QUEUE_STATE_PAUSE;
    }

    public boolean isStop() {
        return mQueueStatus == QUEUE_STATE_STOP;
    }

    public String getUserPath() {
        if (mFileManager != null) {
            return mFileManager.getUserPath();
        }
        return null;
    }

    /**
     * Starts the current downloader once its URL is known, whichever info is passed; only its URL
     * is used. An empty URL raises an error event, which stops the queue.
     */
    public void notifyUpdateDownloadInfo(DownloadInfo downloadInfo) {
        String url = downloadInfo.getVideoUrl();

        if (TextUtils.isEmpty(url)) {
            // Without a current downloader the error is reported against the info asked for.
            onTaskDownloadErrorEvent(mCurrentDownloader != null ? mCurrentDownloader.getDownloadInfo() : downloadInfo,
                    DownloadState.ErrorCode.DL_ERROR_INFORMATION_VIDEO_URL_NULL,
                    "Request streaming url failure.", null);
        } else {
            // Without a current downloader, a non-empty URL is ignored.
            if (mCurrentDownloader == null) return;

            DownloadInfo currentDownloadInfo = mCurrentDownloader.getDownloadInfo();
            if (currentDownloadInfo != null) {

                // For drm type 8 the URL path is rewritten. For example, ".../drm/x/playlist.m3u8"
                // becomes ".../wdrm/x/manifest.mpd".
                if (mCurrentDownloader.getDownloadInfo().getDrmType() == 8) {
                    url = url.replace("/drm/", "/wdrm/");
                    url = url.replace("playlist.m3u8", "manifest.mpd");
                }
                mCurrentDownloader.getDownloadInfo().setVideoUrl(url);
                mCurrentDownloader.run(mContext);
            } else {
                printLog("Error implement.");
            }
        }
    }

    /**
     * Only one listener is held. Each call replaces the previous one, and null silences every
     * notification.
     */
    public void setQueueControllerListener(QueueControllerListener listener) {
        mQueueListener = listener;
    }
}
