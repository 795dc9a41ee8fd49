/*
 * Keeps per-member download records in a local DownloadDatabase and reports results to one
 * optional InfoManagerEventListener. The constructor opens the database and destroy closes it;
 * updateMemberInfo reopens it when a context is held, while the other methods use whatever handle
 * is current. Writes (insert, delete, completion, percent, poster, subtitle and state updates)
 * each run on a fresh background Thread, so no order is kept between calls and listener callbacks
 * arrive on that worker thread. Input failures are reported on the caller's thread before any
 * thread starts. eventCallback turns each outcome into a listener call, mapping failures through
 * translateErrorCode.
 */
package net.drarevex.fetvod.voplayer.downloader.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.downloader.info.database.DownloadDatabase;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.AudioRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.DownloadListRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.MemberRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.PaymentTagRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.SubtitleRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.VideoContentRecord;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MemberInfo;
import net.drarevex.fetvod.voplayer.object.Subtitle;

public class DownloadInfoManager {
    /**
     * Outcome codes passed to eventCallback; only RESULT_SUCCESS reaches the per-action listener
     * methods, any other value is routed to onEventError.
     */
    public static final int RESULT_SUCCESS = 100;
    public static final int RESULT_FAIL_UNKNOWN = -1;
    public static final int RESULT_FAIL_SQL_ACTION = 101;
    public static final int RESULT_FAIL_INPUT_EMPTY = 102;

    /**
     * Action codes that pick the listener method on success and the error family in
     * translateErrorCode on failure.
     */
    public static final int ACTION_INSERT = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_UPDATE = 3;
    public static final int ACTION_UPDATE_ERROR = 4;

    /**
     * Subtitle code for which subtitleDownloadCompleted writes nothing.
     */
    public static final String EMPTY_SUBTITLE_CODE = "NA";

    private static final String TAG = "DownloadInfoManager";

    /**
     * Null when the context was null at open time or after destroy; enable() then returns false
     * and getDownloadList and getMemberInfo return null.
     */
    private DownloadDatabase database;
    private Context context;

    /**
     * Optional; when null every outcome is dropped silently.
     */
    private InfoManagerEventListener eventListener;

    public DownloadInfoManager(Context context) {
        this.context = context;

        // Opening here means the instance is usable immediately; with a null context the database
        // stays null.
        openDB();
    }

    /**
     * Clearing the field lets a later openDB create a fresh DownloadDatabase instead of reusing a
     * closed one.
     */
    private void closeDB() {
        if (this.database != null) {
            this.database.close();
            this.database = null;
        }
    }

    /**
     * Called from both the caller's thread (input checks) and worker threads, so listeners must
     * handle either.
     */
    private void eventCallback(int eventType, int result, DownloadInfo info) {
        if (this.eventListener == null) {
            return;
        }

        // A success with an action code outside the four cases produces no callback at all.
        if (result == RESULT_SUCCESS) {
            switch (eventType) {
                case ACTION_INSERT:
                    this.eventListener.onInsertResult(info);
                    break;
                case ACTION_DELETE:
                    this.eventListener.onDeleteResult(info);
                    break;
                case ACTION_UPDATE:
                    this.eventListener.onUpdateResult(info);
                    break;
                case ACTION_UPDATE_ERROR:
                    this.eventListener.onUpdateErrorState(info);
                    break;
            }
        } else {
            // Every failure goes through one method, with the action and result folded into a
            // single code.
            this.eventListener.onEventError(translateErrorCode(eventType, result), info);
        }
    }

    private void openDB() {
        // check context
        if (this.context == null) {
            // Without a context no database can be built, so the field is left as it was.
            return;
        }

        // open database
        if (this.database == null) {
            this.database = new DownloadDatabase(this.context);
        }
    }

    // quotes a value as an SQL string literal
    private static String escapeSql(String value) {
        // String.valueOf turns a null id into the text null, which is then quoted; sqlEscapeString
        // wraps the value in single quotes and doubles inner quotes, so O'Neil becomes 'O''Neil'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 新增下載資訊
     *
     * @param info     - last entry. (最後一筆新增的下載內容)
     * @param memberId     - member id.
     */
    public void addInfo(final DownloadInfo info, final MemberInfo memberId) {
        // Input errors are reported synchronously with a null info, unlike the worker-thread
        // failures later in this method.
        if (info == null || memberId == null) {
            this.eventCallback(ACTION_INSERT, RESULT_FAIL_INPUT_EMPTY, null);

            return;
        }

        // insert in thread
        new Thread( new Runnable() {
            @Override
            public void run() {
                //  set query time
                Calendar cal = Calendar.getInstance();
                // Start time is stored as formatted text in the default time zone, in the order
                // year, month, day, hours, minutes, seconds.
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String currentDateTime = df.format(cal.getTime());

                // set default state
                DownloadState defaultState = new DownloadState();
                // The row is first inserted with state -1 and only moved to its final value after
                // every child row succeeds.
                defaultState.setValue(-1);
                info.setDownloadState(defaultState);

                // generate object
                DownloadListRecord downloadListRecord = new DownloadListRecord.Builder()
                        .setStartTime(currentDateTime).setFridayId(memberId.getFridayId())
                        .setDownloadState(info.getDownloadState().getValue())
                        .setContentId(info.getContentId())
                        .setContentGroupId(info.getContentGroupId())
                        .setStreamingId(info.getStreamingId())
                        .setStreamingType(info.getStreamingType())
                        .setEpisodeName(info.getEpisodeName())
                        .setAudioCode(info.getAudioCode())
                        .setHaveSubtitle(info.haveSubtitle())
                        .setSize(info.getSize())
                        .setImageUrl(info.getImageUrl())
                        .setDuration(info.getDuration())
                        .setBitRate(info.getBitRate())
                        .setDrmType(info.getDrmType())
                .build();

                // set download id
                info.setDownloadId(downloadListRecord.getDownloadId());

                // insert download
                boolean resultDownListRecord = database.insertDownloadList(downloadListRecord);
                // Each later failure deletes the rows already written, in reverse order, so a
                // partial download never stays in the database; the listener then gets an insert
                // failure with a null info.
                if (!resultDownListRecord) {

                    eventCallback(ACTION_INSERT, RESULT_FAIL_SQL_ACTION, null);

                    return;
                }

                // insert video content
                VideoContentRecord videoContentRecord = new VideoContentRecord(
                        info.getContentGroupId(), info.getContentType(), info.getChineseName(),
                        info.getEnglishName(), info.isRLevel(), info.isLust(), info.getMirrorEnable());
                boolean resultVideoContent = database.insertVideoContent(videoContentRecord);
                // Only the download_list row exists at this point, so only it is removed.
                if (!resultVideoContent) {
                    // delete last insert record - download_list
                    database.deleteDownloadListRecord(info.getDownloadId());

                    eventCallback(ACTION_INSERT, RESULT_FAIL_SQL_ACTION, null);
                    return;
                }

                // insert audio
                if (!TextUtils.isEmpty(info.getAudioCode())) {
                    AudioRecord audioRecord = new AudioRecord(info.getAudioCode(),
                            info.getAudioName());
                    boolean resultAudio = database.insertAudio(audioRecord);
                    // Audio is inserted only for a non-empty audio code; on failure the content
                    // and list rows are removed, but the audio row is not because it was not
                    // written.
                    if (!resultAudio) {
                        // delete last insert records - video content and download_list
                        database.deleteVideoContent(info.getContentGroupId());
                        database.deleteDownloadListRecord(info.getDownloadId());

                        eventCallback(ACTION_INSERT, RESULT_FAIL_SQL_ACTION, null);
                        return;
                    }
                }

                // insert subtitle
                if (!info.haveSubtitle()) {
                    if (info.getSubtitleArray() != null) {
                        ArrayList<Subtitle> subtitle = info.getSubtitleArray();
                        int subSize = subtitle.size();
                        for (int i = 0; i < subSize; i++) {
                            Subtitle shadowSub = subtitle.get(i);
                            SubtitleRecord subtitleRecord = new SubtitleRecord(
                                    -1, downloadListRecord.getDownloadId(),
                                    shadowSub.name, "", shadowSub.url,
                                    shadowSub.code, shadowSub.isDefault);
                            boolean resultSubtitle = database.insertSubtitle(subtitleRecord);
                            // One failed subtitle removes every subtitle already stored for this
                            // download id, then the audio, content and list rows.
                            if (!resultSubtitle) {
                                // delete last insert record
                                database.deleteSubtitle(info.getDownloadId());
                                database.deleteAudio(info.getAudioCode());
                                database.deleteVideoContent(info.getContentGroupId());
                                database.deleteDownloadListRecord(info.getDownloadId());

                                eventCallback(ACTION_INSERT, RESULT_FAIL_SQL_ACTION, null);
                                return;
                            }
                        }
                    }
                }

                // insert payment tag
                if (info.getPaymentTagArray() != null) {
                    ArrayList<String> paymentTag = info.getPaymentTagArray();
                    int tagSize = paymentTag.size();
                    for (int i = 0; i < tagSize; i++) {
                        String shadowTag = paymentTag.get(i);
                        // Tags are stored as integers: a non-numeric tag or the value -1 is
                        // skipped rather than failing the insert, so ["3","x","-1"] stores only 3.
                        int tagValue = -1;
                        try {
                            tagValue = Integer.parseInt(shadowTag);
                        } catch (Exception e) {
                            continue;
                        }

                        if (tagValue == -1) {
                            continue;
                        }

                        PaymentTagRecord paymentTagRecord = new PaymentTagRecord(
                                -1, tagValue,
                                info.getDownloadId());
                        boolean resultTag = database.insertPaymentTag(paymentTagRecord);
                        // A failed tag unwinds all rows for this download, including tags inserted
                        // earlier in this loop.
                        if (!resultTag) {
                            // delete last insert record
                            database.deletePaymentTag(info.getDownloadId());
                            database.deleteSubtitle(info.getDownloadId());
                            database.deleteAudio(info.getAudioCode());
                            database.deleteVideoContent(info.getContentGroupId());
                            database.deleteDownloadListRecord(info.getDownloadId());

                            eventCallback(ACTION_INSERT, RESULT_FAIL_SQL_ACTION, null);
                            return;
                        }
                    }
                }

                // update state
                info.getDownloadState().setValue(16781842);
                // The private overload writes synchronously on this same worker thread, so the
                // state is saved before the listener hears of success.
                boolean resultUpdateState = updateDownloadState(
                        info.getDownloadId(), info.getDownloadState());
                // If only this final update fails, the child rows stay in place while the listener
                // is told the insert failed.
                if (resultUpdateState) {
                    eventCallback(ACTION_INSERT, RESULT_SUCCESS, info);
                } else {
                    eventCallback(ACTION_INSERT, RESULT_FAIL_SQL_ACTION, null);
                }
            }
        }).start();
    }

    /**
     * Removes one download's rows on a worker thread; isNotify false suppresses every callback,
     * including input errors, so callers can delete quietly.
     */
    public void delete(final DownloadInfo downloadInfo, final boolean isNotify) {
        // input check
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getDownloadId())) {
            if (isNotify) {
                this.eventCallback(ACTION_DELETE, RESULT_FAIL_INPUT_EMPTY, null);
            }

            return;
        }

        // create thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // update state
                downloadInfo.getDownloadState().setValue(-1);
                // The state is set to -1 first, which the private updateDownloadState accepts
                // because it only rejects values below -1.
                boolean resultStateChange = updateDownloadState(downloadInfo.getDownloadId(),
                        downloadInfo.getDownloadState());
                if (!resultStateChange) {
                    if (isNotify) {
                        eventCallback(ACTION_DELETE, RESULT_FAIL_SQL_ACTION, downloadInfo);
                    }
                }

                // delete subtitle
                if (!downloadInfo.haveSubtitle()) {
                    boolean resultSubtitle = database.deleteSubtitle(downloadInfo.getDownloadId());
                    if (!resultSubtitle) {
                        if (isNotify) {
                            eventCallback(ACTION_DELETE, RESULT_FAIL_SQL_ACTION, downloadInfo);
                        }

                        return;
                    }
                }

                // delete audio
                boolean resultAudio = database.deleteAudio(downloadInfo.getAudioCode());
                // Each step stops at its first failure, leaving any later tables untouched for
                // this download.
                if (!resultAudio) {
                    if (isNotify) {
                        eventCallback(ACTION_DELETE, RESULT_FAIL_SQL_ACTION, downloadInfo);
                    }
                    return;
                }

                // delete video content
                boolean resultContent = database.deleteVideoContent(downloadInfo.getContentGroupId());
                if (!resultContent) {
                    if (isNotify) {
                        eventCallback(ACTION_DELETE, RESULT_FAIL_SQL_ACTION, downloadInfo);
                    }
                    return;
                }

                // delete payment tag
                boolean resultTag = database.deletePaymentTag(downloadInfo.getDownloadId());
                if (!resultTag) {
                    if (isNotify) {
                        eventCallback(ACTION_DELETE, RESULT_FAIL_SQL_ACTION, downloadInfo);
                    }
                    return;
                }

                // delete down list
                boolean resultListRecord = database.deleteDownloadListRecord(downloadInfo.getDownloadId());
                if (!resultListRecord) {
                    if (isNotify) {
                        eventCallback(ACTION_DELETE, RESULT_FAIL_SQL_ACTION, downloadInfo);
                    }
                    return;
                }

                // Success is reported only after the download_list row itself is gone.
                if (isNotify) {
                    eventCallback(ACTION_DELETE, RESULT_SUCCESS, downloadInfo);
                }
            }
        }).start();
    }

    /**
     * Marks a download finished by writing its state, end time, file path and a percent of 100 in
     * one update; isNotify only hides the success callback, failures are always reported.
     */
    public void downloadComplete(final DownloadInfo downloadInfo, final boolean isNotify) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getDownloadId())) {
            this.eventCallback(ACTION_UPDATE, RESULT_FAIL_INPUT_EMPTY, null);

            return;
        }

        // create thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // update
                ContentValues values = new ContentValues();
                // The state is taken from the caller as-is, with no range check here, unlike
                // updateDownloadState.
                values.put("download_state",
                        downloadInfo.getDownloadState().getValue());
                values.put("end_time", downloadInfo.getEndTime());
                values.put("file_path", downloadInfo.getFilePath());
                // Percent is stored as the text "100"; a percentageChange thread that runs later
                // can still overwrite it because the two threads are not ordered.
                values.put("percent", "100");
                String whereCond = "download_id = " +
                        escapeSql(downloadInfo.getDownloadId());
                // Matches by the quoted download id, so an update that hits no row depends on how
                // DownloadDatabase reports it.
                boolean resultComplete = database.updateDownloadListRecord(values, whereCond);
                if (resultComplete) {
                    if (isNotify) {
                        eventCallback(ACTION_UPDATE, RESULT_SUCCESS, downloadInfo);
                    }
                } else {
                    // Failure reports a null info even though the caller's object is known.
                    eventCallback(ACTION_UPDATE, RESULT_FAIL_SQL_ACTION, null);
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and returns null, never an empty list, when the database is
     * closed, the member is null or the member has no rows.
     */
    public ArrayList<DownloadInfo> getDownloadList(MemberInfo fridayId, boolean pauseDownloads) {
        // check open status
        if (this.database == null) {
            return null;
        }

        // check input valid
        if (fridayId == null) {
            return null;
        }

        // get count
        int countDownloadList = this.database.getDownloadListRecordCountByMember(fridayId.getFridayId());
        // The count check means a member with zero records gets null rather than an empty list.
        if (countDownloadList <= 0) {
            return null;
        }

        if (pauseDownloads) {
            // reset state to pause
            ContentValues resetValue = new ContentValues();
            // Rows in state 16781842 or 16782098 for this member are rewritten to 16782354 before
            // reading, so the returned list already shows the new value.
            resetValue.put("download_state", 16782354);
            String whereCond = "friday_id = "
                    + escapeSql(fridayId.getFridayId()) + " AND download_state IN (16781842,16782098)";
            boolean resultReset = this.database.updateDownloadListRecord(resetValue, whereCond);
            if (!resultReset) {
                Log.e(TAG, "Set state to pause fail.");
            }
        }

        // get list
        ArrayList<DownloadInfo> downloadList = this.database.getDownloadInfoList(fridayId);

        // A failed rewrite is only logged, and the list is still returned.
        return downloadList;
    }

    /**
     * Scans every stored member and returns a MemberInfo built from the first record whose friday
     * id matches, or null when none does.
     */
    public MemberInfo getMemberInfo(String fridayId) {
        if (this.database == null) {
            return null;
        }

        List<MemberRecord> listMember = this.database.getMemberList();
        int countList = listMember.size();
        for (int i = 0; i < countList; i++) {
            MemberRecord record = listMember.get(i);
            // Comparison is exact and case-sensitive through String.equals.
            if (fridayId.equals(record.getFridayId())) {
                return new MemberInfo(record.getFridayId(), record.getExpiredDate(),
                        record.getMemberType(), record.isMemberPaid());
            }
        }

        return null;
    }

    /**
     * Writes only the percent column on a worker thread; the outcome is logged and never sent to
     * the listener.
     */
    public void percentageChange(final DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.getDownloadId())) {
            this.eventCallback(ACTION_UPDATE, RESULT_FAIL_INPUT_EMPTY, null);

            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // get content
                ContentValues values = new ContentValues();
                values.put("percent", info.getPercent());
                String whereCond = "download_id = " +
                        escapeSql(info.getDownloadId());
                // Successive calls each start their own thread, so a lower percent can land after
                // a higher one.
                boolean resultPercent = database.updateDownloadListRecord(values, whereCond);
                if (resultPercent) {
                    Log.e(TAG, "Update percentage.");
                } else {
                    Log.e(TAG, "Update percentage = failure.");
                }
            }
        }).start();
    }

    /**
     * Each of the three input checks reports an update input failure with a null info before any
     * thread starts.
     */
    public void posterImageDownloadCompleted(final DownloadInfo info) {
        if (info == null) {
            Log.e(TAG, "posterImageDownloadCompleted - download info is null.");
            this.eventCallback(ACTION_UPDATE, RESULT_FAIL_INPUT_EMPTY, null);

            return;
        }

        if (TextUtils.isEmpty(info.getImagePath())) {
            Log.e(TAG, "posterImageDownloadCompleted - image path is empty.");
            this.eventCallback(ACTION_UPDATE, RESULT_FAIL_INPUT_EMPTY, null);

            return;
        }

        if (TextUtils.isEmpty(info.getDownloadId())) {
            Log.e(TAG, "posterImageDownloadCompleted - download id is empty.");
            this.eventCallback(ACTION_UPDATE, RESULT_FAIL_INPUT_EMPTY, null);

            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path is read again on the worker thread; if the shared info was cleared
                // after the first check, nothing is written.
                if (TextUtils.isEmpty(info.getImagePath())) {
                    return;
                }

                // update
                ContentValues values = new ContentValues();
                values.put("image_path", info.getImagePath());
                String whereCond = "download_id = "
                        + escapeSql(info.getDownloadId());
                boolean resultPoster = database.updateDownloadListRecord(values, whereCond);
                if (resultPoster) {
                    Log.e(TAG, "Update poster image path success.");
                } else {
                    Log.e(TAG, "Update poster image path failure.");
                }
            }
        }).start();
    }

    /**
     * Same rewrite that getDownloadList does with pauseDownloads, but run synchronously on the
     * caller's thread for a raw friday id.
     */
    public void resetStateToPause(String fridayId) {
        // reset state to pause
        ContentValues resetValue = new ContentValues();
        resetValue.put("download_state", 16782354);
        String whereCond = "friday_id = "
                + escapeSql(fridayId) + " AND download_state IN (16781842,16782098)";
        // Failure is only logged; there is no listener callback from this method.
        boolean resultReset = this.database.updateDownloadListRecord(resetValue, whereCond);
        if (!resultReset) {
            Log.e(TAG, "Set state to pause fail.");
        }
    }

    /**
     * 更新字幕檔案下載完成資訊
     *
     * @param subtitle     - 字幕物件
     * @param downloadId       - 下載編號
     */
    public void subtitleDownloadCompleted(Subtitle subtitle, String downloadId) {
        // Always reports failures to the listener.
        subtitleDownloadCompleted(subtitle, downloadId, true);
    }

    /**
     * 更新下載狀態
     *
     * @param info
     */
    public void updateDownloadState(DownloadInfo info) {
        // Delegates with notification on, so a successful state write calls onUpdateResult.
        this.updateDownloadState(info, true);
    }

    /**
     * Writes the state like updateDownloadState, but a success goes to onUpdateErrorState through
     * ACTION_UPDATE_ERROR.
     */
    public void updateErrorState(final DownloadInfo downloadInfo) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getDownloadId()) ||
                downloadInfo.getDownloadState().getValue() < 0) {
            this.eventCallback(ACTION_UPDATE, RESULT_FAIL_INPUT_EMPTY, downloadInfo);

            return;
        }

        // create thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // do action update state
                ContentValues values = new ContentValues();
                values.put("download_state",
                        downloadInfo.getDownloadState().getValue());
                String whereCond = "download_id = " + escapeSql(downloadInfo.getDownloadId());
                boolean resultUpdate = database.updateDownloadListRecord(values, whereCond);

                // A failed write produces no callback, while bad input is reported as an update
                // failure carrying the info.
                if (resultUpdate) {
                    eventCallback(ACTION_UPDATE_ERROR, RESULT_SUCCESS, downloadInfo);
                }
            }
        }).start();
    }

    /**
     * 新增會員資料
     *
     * @param memberInfo
     */
    public void updateMemberInfo(MemberInfo memberInfo) {
        // check open status
        this.openDB();

        // openDB above recreates the database after destroy, so this is the one method that
        // reopens it when a context is held.
        if (this.database == null) {
            return;
        }

        // check info
        if (memberInfo == null || TextUtils.isEmpty(memberInfo.getFridayId())) {
            return;
        }

        // insert member
        MemberRecord memberRecord = new MemberRecord(memberInfo.getFridayId(),
                memberInfo.getExpireDate(), memberInfo.getMemberType(), memberInfo.isMemberPaid());
        // The insert result is ignored, so the caller cannot tell whether the member was stored.
        this.database.insertMember(memberRecord);
    }

    /**
     * Stores the local file path for one subtitle of one download; a success is never reported,
     * and a failure is reported only when isNotify is true.
     */
    public void subtitleDownloadCompleted(final Subtitle subtitle, final String downloadId, final boolean isNotify) {
        if (subtitle == null || TextUtils.isEmpty(downloadId) || TextUtils.isEmpty(subtitle.filePath)) {
            this.eventCallback(ACTION_UPDATE, RESULT_FAIL_INPUT_EMPTY, null);

            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // update
                ContentValues values = new ContentValues();
                // The "NA" code returns before any query, so no row is touched and no callback
                // follows.
                if (EMPTY_SUBTITLE_CODE.equals(subtitle.code)) {
                    return;
                } else {
                    values.put("subtitle_path", subtitle.filePath);
                }
                // Both values are quoted by escapeSql; the update targets the row for this
                // download with this subtitle code only.
                String whereCond = "download_id = " + escapeSql(downloadId) +
                        " AND subtitle_code = " + escapeSql(subtitle.code);
                boolean resultComplete = database.updateSubtitleRecord(values, whereCond);
                // A failure passes a null info to the listener.
                if (!resultComplete) {
                    if (isNotify) {
                        eventCallback(ACTION_UPDATE, RESULT_FAIL_SQL_ACTION, null);
                    }
                }
            }
        }).start();
    }

    /**
     * Writes only download_state for one download; negative states, including -1, are rejected
     * here as input errors and reported with the info.
     */
    public void updateDownloadState(final DownloadInfo downloadInfo, final boolean isNotify) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getDownloadId()) ||
                downloadInfo.getDownloadState().getValue() < 0) {
            this.eventCallback(ACTION_UPDATE, RESULT_FAIL_INPUT_EMPTY, downloadInfo);

            return;
        }

        // create thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // do action update state
                ContentValues values = new ContentValues();
                values.put("download_state",
                        downloadInfo.getDownloadState().getValue());
                String whereCond = "download_id = " + escapeSql(downloadInfo.getDownloadId());
                boolean resultUpdate = database.updateDownloadListRecord(values, whereCond);

                if (resultUpdate) {
                    if (isNotify) {
                        eventCallback(ACTION_UPDATE, RESULT_SUCCESS, downloadInfo);
                    }
                } else {
                    // Failures are reported whatever isNotify is, with a null info.
                    eventCallback(ACTION_UPDATE, RESULT_FAIL_SQL_ACTION, null);
                }
            }
        }).start();
    }

    /**
     * Synchronous helper used from worker threads; returns the database result directly and sends
     * no callback itself.
     */
    private boolean updateDownloadState(String downloadId, DownloadState state) {
        if (TextUtils.isEmpty(downloadId) || state == null) {
            return false;
        }

        // Accepts -1 so delete can mark a row before removing it, while the public overloads
        // reject every negative value.
        if (state.getValue() < -1) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("download_state", state.getValue());
        String whereCond = "download_id = " + escapeSql(downloadId);

        boolean result = this.database.updateDownloadListRecord(values, whereCond);

        return result;
    }

    // maps an action and its failure result to the error code reported to the listener
    private int translateErrorCode(int eventId, int errorCode) {
        // ERR_DB_UNKNOWN is returned for pairs with no mapping, for example ACTION_UPDATE_ERROR or
        // RESULT_FAIL_UNKNOWN.
        int resultCode = DownloadManager.ERR_DB_UNKNOWN;

        // Each action maps both input and SQL failures to one code, so ACTION_DELETE with
        // RESULT_FAIL_SQL_ACTION gives ERR_REASON_DB_DELETE_FAILURE.
        switch (eventId) {
            case ACTION_INSERT:
                switch (errorCode) {
                    case RESULT_FAIL_INPUT_EMPTY:
                    case RESULT_FAIL_SQL_ACTION:
                        resultCode = DownloadManager.ERR_REASON_DB_INSERT_FAILURE;
                        break;
                }
                break;
            case ACTION_DELETE:
                switch (errorCode) {
                    case RESULT_FAIL_INPUT_EMPTY:
                    case RESULT_FAIL_SQL_ACTION:
                        resultCode = DownloadManager.ERR_REASON_DB_DELETE_FAILURE;
                        break;
                }
                break;
            case ACTION_UPDATE:
                switch (errorCode) {
                    case RESULT_FAIL_INPUT_EMPTY:
                    case RESULT_FAIL_SQL_ACTION:
                        resultCode = DownloadManager.ERR_REASON_DB_UPDATE_FAILURE;
                        break;
                }
                break;
        }

        return resultCode;
    }

    /**
     * After this, getDownloadList and getMemberInfo return null until updateMemberInfo reopens the
     * database.
     */
    public void destroy() {
        this.closeDB();
    }

    /**
     * True only when a database object exists and reports itself open.
     */
    public boolean enable() {
        boolean result = false;

        if (this.database != null) {
            result = this.database.isOpen();
        }

        return result;
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setEventListener(InfoManagerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Callbacks may run on a background thread created by the manager or on the thread that made
     * the call.
     */
    public interface InfoManagerEventListener {
        void onInsertResult(DownloadInfo info);

        void onDeleteResult(DownloadInfo info);

        void onUpdateResult(DownloadInfo info);

        void onUpdateErrorState(DownloadInfo info);

        /**
         * Receives a DownloadManager error code from translateErrorCode; info is often null.
         */
        void onEventError(int errorCode, DownloadInfo info);
    }
}
