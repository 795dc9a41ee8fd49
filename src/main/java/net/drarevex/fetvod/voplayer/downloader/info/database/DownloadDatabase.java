/*
 * Keeps the local SQLite store of downloaded videos and the member, subtitle, audio, payment tag,
 * chapter and thumbnail rows tied to them. The constructor opens the helper, which creates or
 * upgrades the schema, and from then on one writable connection serves every method. Each table
 * object builds its own SQL text, and the private helpers run that text. Writes go through
 * execSQL, which also reports disk-full state to the download manager. Reads go through query or
 * rawQuery, and a table object turns the cursor into records. Where clauses are assembled as plain
 * text, so string values are quoted through toSqlLiteral before they are spliced in.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.AudioRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.ChapterRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.DownloadListRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.MemberRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.PaymentTagRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.SubtitleRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.ThumbnailRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.record.VideoContentRecord;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.AudioTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.ChapterTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.DBTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.DownloadListTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.MemberTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.PaymentTagTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.SubtitleTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.ThumbnailTable;
import net.drarevex.fetvod.voplayer.downloader.info.database.table.VideoContentTable;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MemberInfo;
import net.drarevex.fetvod.voplayer.object.Subtitle;

public class DownloadDatabase {
    /**
     * The tag is taken from the runtime class, and the inner helper logs under this same tag.
     */
    private final String TAG = getClass().getSimpleName();

    private static final String DATABASE_NAME = "friDay.db";
    /**
     * A file stored at version 1 or 2 is brought up to this value through onUpgrade when it is
     * opened.
     */
    private static final int DATABASE_VERSION = 3;

    //Using SQL Action
    private static final String SQL_ACTION_QUERY = "Query";
    /**
     * These labels appear only in log messages, where they name the kind of statement that failed.
     */
    private static final String SQL_ACTION_INSERT = "Insert";
    private static final String SQL_ACTION_UPDATE = "Update";
    private static final String SQL_ACTION_DELETE = "Delete";
    private static final String SQL_ACTION_GET_RECORD_COUNT = "Get Record Count";

    /**
     * The single connection that every method shares. It is opened in the constructor and the
     * field is never cleared, so isOpen checks the connection state rather than null alone.
     */
    private SQLiteDatabase sqLiteDatabase;

    /**
     * Each table object supplies the DDL and statement text for its table. Field initializers run
     * before the constructor body, so these objects already exist when the helper's onCreate runs.
     */
    private MemberTable memberTable = new MemberTable();
    private VideoContentTable videoContentTable = new VideoContentTable();
    private DownloadListTable downloadListTable = new DownloadListTable();
    private SubtitleTable subtitleTable = new SubtitleTable();
    private AudioTable audioTable = new AudioTable();
    private PaymentTagTable paymentTagTable = new PaymentTagTable();
    private ChapterTable chapterTable = new ChapterTable();
    private ThumbnailTable thumbnailTable = new ThumbnailTable();

    public DownloadDatabase(Context context) {
        // getWritableDatabase opens or creates the file at once and runs onCreate or onUpgrade
        // synchronously when needed, so construction does disk I/O on the calling thread.
        sqLiteDatabase = new DatabaseOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) .getWritableDatabase();
    }

    /**
     * This is a non-static inner class so its callbacks can reach the outer instance's table
     * objects and TAG.
     */
    public class DatabaseOpenHelper extends SQLiteOpenHelper {
        private DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All CREATE statements share one try block, so when one fails it is logged and the
            // tables after it in this order are not created.
            try{
                db.execSQL(memberTable.createTable());
                db.execSQL(videoContentTable.createTable());
                db.execSQL(downloadListTable.createTable());
                db.execSQL(subtitleTable.createTable());
                db.execSQL(audioTable.createTable());
                db.execSQL(paymentTagTable.createTable());
                db.execSQL(chapterTable.createTable());
                db.execSQL(thumbnailTable.createTable());
            }catch (SQLiteException e){
                Log.e(TAG, "Create table fail");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try{
                Log.i(TAG, "onUpgrade : " + oldVersion + " to " + newVersion);
                // Each case runs the ALTERs its version lacks and then breaks. A database at
                // version 1 gets the mirror-enable and DRM-type columns here, and a database at
                // version 2 gets only the DRM-type column.
                switch (oldVersion) {
                    case 1:
                        db.execSQL(videoContentTable.alertTableMirrorEnable());
                        db.execSQL(downloadListTable.alertTableDrmType());
                        break;
                    case 2:
                        db.execSQL(downloadListTable.alertTableDrmType());
                        break;
                }
            }catch(Exception e) {
                // A failing ALTER is logged and not rethrown, so opening the database still
                // completes.
                Log.i(TAG, "onUpgrade : " + oldVersion + " to " + newVersion + "\n" + e.toString());
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "onDowngrade : " + oldVersion + " to " + newVersion);
            db.setVersion(oldVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }
    }

    public void close() {
        // This closes the shared connection but keeps the field, so isOpen is the way to tell that
        // an instance has been closed.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    public boolean isOpen() {
        // Returns false once close has run, even though the field is still set.
        return sqLiteDatabase != null && sqLiteDatabase.isOpen();
    }

    /**
     * Returns null when the table is missing, the connection is absent or the table builds no SQL.
     * Otherwise it returns the cursor from rawQuery, which the caller must close.
     */
    private Cursor query(DBTable table, String[] selectColumns, String selection, String groupBy, String having, String orderBy) {
        if (table == null) {
            return null;
        }
        String sql = table.getQuerySQL(selectColumns, selection, groupBy, having, orderBy);
        if (sqLiteDatabase == null || TextUtils.isEmpty(sql)) {
            return null;
        }
        return rawQuery(sql, SQL_ACTION_QUERY);
    }

    /**
     * The SQL runs with no bind arguments, so every value must already be inlined and quoted. A
     * SQLiteException is logged with the action label and becomes a null cursor.
     */
    private Cursor rawQuery(String sql, String action) {
        if (sqLiteDatabase == null || TextUtils.isEmpty(sql)) {
            return null;
        }
        try {
            return sqLiteDatabase.rawQuery(sql, null);
        } catch (SQLiteException e) {
            Log.e(TAG, action + " fail.");
            return null;
        }
    }

    /**
     * A missing table or missing values return false before any SQL is built. Otherwise the table
     * object turns the values and the where clause into one UPDATE statement.
     */
    private boolean update(DBTable table, ContentValues value, String whereClause) {
        if (table == null) {
            return false;
        }
        if (value == null) {
            return false;
        }

        String sql = table.getUpdateSQL(value, whereClause);
        return execSQL(sql, SQL_ACTION_UPDATE);
    }

    /**
     * Returns true only when the statement ran. A full disk sets the download manager's disk-full
     * flag, any successful statement clears it, and other SQLite errors leave it as it was.
     * Example: an insert throws SQLiteFullException and the flag turns true; the next successful
     * update on any table turns it false again.
     */
    private boolean execSQL(String sql, String action) {
        if (sqLiteDatabase == null || TextUtils.isEmpty(sql)) {
            return false;
        }
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (SQLiteFullException e) {
            Log.e(TAG, action + " fail. SQLiteFullException.");
            AppController.getInstance().getDownloadManager().setIsDiskFull(true);
            return false;
        } catch (SQLiteException e) {
            Log.e(TAG, action + " fail.");
            return false;
        }
        AppController.getInstance().getDownloadManager().setIsDiskFull(false);
        return true;
    }

    /**
     * whereClause is appended as raw SQL, so callers must quote their own values. A failed query
     * or an empty cursor counts as 0, and once a cursor is obtained it is closed on every path.
     */
    private int getRecordCount(String tableName, String whereClause) {
        String sql;
        if (TextUtils.isEmpty(whereClause)) {
            sql = "SELECT count(*) FROM " + tableName;
        } else {
            sql = "SELECT count(*) FROM " + tableName + " WHERE " + whereClause;
        }
        Cursor cursor = rawQuery(sql, SQL_ACTION_GET_RECORD_COUNT);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * String.valueOf turns a null value into the quoted text 'null' rather than SQL NULL.
     * sqlEscapeString doubles inner single quotes and wraps the result, so O'Neil becomes
     * 'O''Neil'.
     */
    private static String toSqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /*----------Table Member----------*/
    public boolean insertMember(MemberRecord insertRecord) {
        // A member with no friday id is refused, because member rows are matched and deleted by
        // that id.
        return memberTable != null && insertRecord != null && !TextUtils.isEmpty(insertRecord.getFridayId()) && execSQL(memberTable.getInsertSQL(insertRecord), SQL_ACTION_INSERT);
    }

    public boolean updateMemberRecord(ContentValues value, String whereClause) {
        return update(memberTable, value, whereClause);
    }

    public boolean deleteMember(String fridayId) {
        if (memberTable == null || TextUtils.isEmpty(fridayId)) {
            return false;
        }
        String whereClause = "friday_id = " + toSqlLiteral(fridayId);
        return execSQL(memberTable.getDeleteSQL(whereClause), SQL_ACTION_DELETE);
    }

    public int getMemberRecordCount() {
        return getRecordCount(memberTable.getTableName(), null);
    }

    public ArrayList<MemberRecord> getMemberList() {
        // Members are sorted by expired_date ascending, which is the SQL default when no direction
        // is given.
        String orderBy = "expired_date";
        Cursor cursor = query(memberTable, null, null, null, null, orderBy);
        return memberTable.getRecordList(cursor);
    }

    /*----------Table VideoContent----------*/
    public boolean insertVideoContent(VideoContentRecord insertRecord) {
        return videoContentTable != null && insertRecord != null && execSQL(videoContentTable.getInsertSQL(insertRecord), SQL_ACTION_INSERT);
    }

    public boolean updateVideoContentRecord(ContentValues value, String whereClause) {
        return update(videoContentTable, value, whereClause);
    }

    /**
     * Zero or negative group ids return false. If two or more download rows still use the group,
     * nothing is deleted and true is returned. Example: downloads A and B both have
     * content_group_id 7, so the count is 2, canVideoContentDelete gives false and the row stays.
     */
    public boolean deleteVideoContent(int contentGroupId) {
        if (videoContentTable == null) {
            return false;
        }
        if (contentGroupId <= 0) {
            return false;
        }
        if (!canVideoContentDelete(contentGroupId)) {
            return true;
        }
        String whereClause = "content_group_id = " + contentGroupId;
        return execSQL(videoContentTable.getDeleteSQL(whereClause), SQL_ACTION_DELETE);
    }

    public int getVideoContentRecordCount(String whereClause) {
        return getRecordCount(videoContentTable.getTableName(), whereClause);
    }

    public ArrayList<VideoContentRecord> getVideoContentList() {
        Cursor cursor = query(videoContentTable, null, null, null, null, null);
        return videoContentTable.getRecordList(cursor);
    }

    /*----------Table DownloadList----------*/
    public boolean insertDownloadList(DownloadListRecord insertRecord) {
        return downloadListTable != null && insertRecord != null && execSQL(downloadListTable.getInsertSQL(insertRecord), SQL_ACTION_INSERT);
    }

    public boolean updateDownloadListRecord(ContentValues value, String whereClause) {
        return update(downloadListTable, value, whereClause);
    }

    public boolean deleteDownloadListRecord(String downloadId) {
        if (downloadListTable == null || TextUtils.isEmpty(downloadId)) {
            return false;
        }
        String whereClause = "download_id = " + toSqlLiteral(downloadId);
        return execSQL(downloadListTable.getDeleteSQL(whereClause), SQL_ACTION_DELETE);
    }

    public int getDownloadListRecordCount(String whereClause) {
        return getRecordCount(downloadListTable.getTableName(), whereClause);
    }

    public int getDownloadListRecordCountByMember(String fridayId) {
        // An empty id returns 0 without running a query.
        if (TextUtils.isEmpty(fridayId)) {
            return 0;
        }

        String whereClause = "friday_id = " + toSqlLiteral(fridayId);
        return getDownloadListRecordCount(whereClause);
    }

    /**
     * Builds the member's download list by joining each download row to its video content row.
     * Returns null for a member with no friday id or when the query fails, and an empty list when
     * no rows match.
     */
    public ArrayList<DownloadInfo> getDownloadInfoList(MemberInfo member) {
        if (member == null || TextUtils.isEmpty(member.getFridayId())) {
            return null;
        }
        if (downloadListTable == null || videoContentTable == null) {
            return null;
        }

        // download_state -1 marks records that are excluded from the list
        String whereClause = "friday_id = " + toSqlLiteral(member.getFridayId()) + " "
                + "AND download_state != -1";
        // Oldest start comes first, and each item's position in this order becomes its index.
        String orderBy = "start_time ASC";
        // The INNER JOIN drops any download whose content_group_id has no matching video content
        // row.
        String joinTable = "INNER JOIN " + videoContentTable.getTableName() + " ON " + downloadListTable.getTableName() + ".content_group_id"
                + " = " + videoContentTable.getTableName() + ".content_group_id";
        String sql = "SELECT * FROM " + downloadListTable.getTableName() + " " +
                joinTable +
                " WHERE " + whereClause +
                " ORDER BY " + orderBy;
        Cursor cursor = rawQuery(sql, SQL_ACTION_QUERY);
        if (cursor == null) {
            return null;
        }

        //set download info
        ArrayList<DownloadInfo> infoList = new ArrayList<>();
        // Each joined row yields one DownloadInfo. Its index is the number of items added before
        // it, so indices run 0, 1, 2 in start_time order.
        while (cursor.moveToNext()) {
            DownloadInfo downloadInfo = new DownloadInfo(cursor);
            downloadInfo.setIndex(infoList.size());

            // This is true when the download is completed and its non-empty file path no longer
            // exists on disk. The item is then marked file-missing, and that state is written back
            // to its download row.
            if (checkVideoFileExist(downloadInfo)) {
                downloadInfo.getDownloadState().setErrorStatus(DownloadState.ErrorStatus.FILE_MISSING);
                downloadInfo.getDownloadState().setErrorCode(DownloadState.ErrorCode.DL_ERROR_FILE_MISSING);
                updateFileMissingState(downloadInfo);
            }

            //Hard code 字幕欄位取多筆 or 發生例外狀況預設一筆字幕
            boolean needcreateSubtitle = downloadInfo.haveSubtitle();
            // When haveSubtitle is false, the stored subtitles are loaded. If any exist, a
            // placeholder with code NA is put first; if none exist, the item is flagged with
            // setHaveSubtitle(true) instead. insertSubtitle never stores NA codes, so this
            // placeholder exists only on this read path.
            if(!needcreateSubtitle){
                ArrayList<Subtitle> subtitle = getSubtitleList(downloadInfo.getDownloadId());
                if (subtitle != null && subtitle.size() != 0) {
                    Subtitle ss = new Subtitle();
                    ss.name = "關閉";
                    ss.code = "NA";
                    subtitle.add(0,ss);
                    downloadInfo.setSubtitleArray(subtitle);
                }else{
                    downloadInfo.setHaveSubtitle(true);
                }
            }
            //Hard code 付費標籤欄位多筆
            ArrayList<PaymentTagRecord> paymentTag = getPaymentTagList(downloadInfo.getDownloadId());
            // The item's payment tag list is replaced only when both it and the stored list exist.
            // Each stored integer tag is added as its decimal string, so tags 2 and 5 become "2"
            // and "5".
            if(downloadInfo.getPaymentTagArray() != null && paymentTag != null){
                downloadInfo.getPaymentTagArray().clear();
                for(int i = 0 ;i < paymentTag.size() ; i++){
                    PaymentTagRecord paymentTagRecord = paymentTag.get(i);
                    int value = paymentTagRecord.getPaymentTag();
                    downloadInfo.getPaymentTagArray().add(String.valueOf(value));
                }
            }
            infoList.add(downloadInfo);
        }
        // The cursor is closed only after the loop has run over every row.
        cursor.close();
        return infoList;
    }

    public ArrayList<DownloadListRecord> getDownloadList(String fridayId) {
        // A null id becomes the literal 'null' through toSqlLiteral and is compared as text.
        String whereClause = "friday_id = " + toSqlLiteral(fridayId) + " ";
        Cursor cursor = query(downloadListTable, null, whereClause, null, null, null);
        return downloadListTable.getRecordList(cursor);
    }

    /**
     * A group can be deleted only while fewer than two download rows use it, that is zero or one.
     */
    private boolean canVideoContentDelete(int contentGroupId) {
        if (contentGroupId <= 0) {
            return false;
        }
        String whereClause = "content_group_id = " + contentGroupId;
        return getDownloadListRecordCount(whereClause) < 2;
    }

    private void updateFileMissingState(DownloadInfo downloadInfo) {
        // Only download_state is written, copied from the item's in-memory state into its row by
        // download id, and the result is not checked.
        ContentValues value = new ContentValues();
        value.put("download_state", downloadInfo.getDownloadState().getValue());
        String whereClause = "download_id = " + toSqlLiteral(downloadInfo.getDownloadId());
        updateDownloadListRecord(value, whereClause);
    }

    private boolean checkVideoFileExist(DownloadInfo downloadInfo) {
        // Only completed downloads are checked; unfinished ones return false whatever their file
        // path.
        if (downloadInfo.getDownloadState().isCompleted()){
            String filePath = downloadInfo.getFilePath();
            return !TextUtils.isEmpty( filePath ) && !(new File(filePath)).exists();
        }
        return false;
    }

    /*----------Table Subtitle----------*/
    public boolean insertSubtitle(SubtitleRecord insertRecord) {
        // A null record is refused before any other check.
        if (insertRecord == null) {
            return false;
        }
        // A subtitle with code NA counts as inserted without writing anything, since that code
        // marks the placeholder that getDownloadInfoList adds when reading.
        if ("NA".equals(insertRecord.getSubtitleCode())) {
            return true;
        }
        return subtitleTable != null && execSQL(subtitleTable.getInsertSQL(insertRecord), SQL_ACTION_INSERT);
    }

    public boolean updateSubtitleRecord(ContentValues value, String whereClause) {
        return update(subtitleTable, value, whereClause);
    }

    public boolean deleteSubtitle(String downloadId) {
        if (subtitleTable == null || TextUtils.isEmpty(downloadId)) {
            return false;
        }
        // Removes every subtitle row of the given download in one statement.
        String whereClause = "download_id = " + toSqlLiteral(downloadId);
        return execSQL(subtitleTable.getDeleteSQL(whereClause), SQL_ACTION_DELETE);
    }

    public ArrayList<Subtitle> getSubtitleList(String downloadId) {
        String whereClause = "download_id = " + toSqlLiteral(downloadId) + " ";
        Cursor cursor = query(subtitleTable, null, whereClause, null, null, null);
        // The subtitle table's own converter is used instead of getRecordList, so the result holds
        // Subtitle objects.
        return subtitleTable.getSubtitleList(cursor);
    }

    public int getSubtitleListRecordCount(String whereClause) {
        return getRecordCount(subtitleTable.getTableName(), whereClause);
    }

    /*----------Table Audio----------*/
    public boolean insertAudio(AudioRecord insertRecord) {
        return audioTable != null && insertRecord != null && execSQL(audioTable.getInsertSQL(insertRecord), SQL_ACTION_INSERT);
    }

    public boolean updateAudioRecord(ContentValues value, String whereClause) {
        return update(audioTable, value, whereClause);
    }

    public boolean deleteAudio(String audioCode) {
        if (audioTable == null || TextUtils.isEmpty(audioCode)) {
            return false;
        }
        // An audio code used by two or more download rows is kept, and the call still returns
        // true.
        if (!canAudioDelete(audioCode)) {
            return true;
        }
        String whereClause = "audio_code = " + toSqlLiteral(audioCode);
        String sql = audioTable.getDeleteSQL(whereClause);
        return execSQL(sql, SQL_ACTION_DELETE);
    }

    /**
     * whereClause is raw SQL passed straight to getRecordCount, so string values must already be
     * quoted the way toSqlLiteral does it.
     */
    public int getAudioRecordCount(String whereClause) {
        return getRecordCount(audioTable.getTableName(), whereClause);
    }

    public ArrayList<AudioRecord> getAudioRecordList(String whereClause) {
        // The clause is handed to the table's query builder unquoted, and the cursor goes to the
        // table object for conversion.
        Cursor cursor = query(audioTable, null, whereClause, null, null, null);
        return audioTable.getRecordList(cursor);
    }

    private boolean isAudioRecordExist(String audioCode) {
        return getAudioRecordCount("audio_code = " + toSqlLiteral(audioCode)) > 0;
    }

    private boolean canAudioDelete(String audioCode) {
        // This counts download rows, not audio rows, that carry the audio code; zero or one use
        // allows the delete.
        String whereClause = "audio_code = " + toSqlLiteral(audioCode);
        return getDownloadListRecordCount(whereClause) < 2;
    }

    /*----------Table PaymentTag----------*/
    public boolean insertPaymentTag(PaymentTagRecord insertRecord){
        return insertRecord != null && paymentTagTable != null && execSQL(paymentTagTable.getInsertSQL(insertRecord), SQL_ACTION_INSERT);
    }

    public boolean updatePaymentTag(ContentValues value, String whereClause){
        return update(paymentTagTable, value, whereClause);
    }

    public boolean deletePaymentTag(String downloadId){
        if (paymentTagTable == null || TextUtils.isEmpty(downloadId)){
            return false;
        }

        // Removes every payment tag row of the download at once; an empty id returns false before
        // the table is touched.
        String whereClause = "download_id = " + toSqlLiteral(downloadId);
        return execSQL(paymentTagTable.getDeleteSQL(whereClause), SQL_ACTION_DELETE);
    }

    public ArrayList<PaymentTagRecord> getPaymentTagList(String downloadId){
        // Every tag row for the download is read back; getDownloadInfoList turns these into
        // strings.
        String whereClause = "download_id = " + toSqlLiteral(downloadId) + " ";
        Cursor cursor = query(paymentTagTable, null, whereClause, null, null, null);
        return paymentTagTable.getRecordList(cursor);
    }

    public int getPaymentTagCount(String whereClause){
        return getRecordCount(paymentTagTable.getTableName(), whereClause);
    }

    /*----------Table Chapter----------*/
    public boolean insertChapter(ChapterRecord insertRecord){
        return insertRecord != null && chapterTable != null && execSQL(chapterTable.getInsertSQL(insertRecord), SQL_ACTION_INSERT);
    }

    public boolean updateChapterRecord(ContentValues value, String whereClause){
        return update(chapterTable, value, whereClause);
    }

    public boolean deleteChapter(String downloadId){
        if (chapterTable == null || TextUtils.isEmpty(downloadId)){
            return false;
        }
        String whereClause = "download_id = " + toSqlLiteral(downloadId);
        // Removes all chapter rows of the download in one statement.
        return execSQL(chapterTable.getDeleteSQL(whereClause), SQL_ACTION_DELETE);
    }

    public ArrayList<ChapterRecord> getChapterList(String downloadId){
        String whereClause = "download_id = " + toSqlLiteral(downloadId) + " ";
        Cursor cursor = query(chapterTable, null, whereClause, null, null, null);
        return chapterTable.getRecordList(cursor);
    }

    public int getChapterCount(String whereClause){
        return getRecordCount(chapterTable.getTableName(), whereClause);
    }

    /*----------Table Thumbnail----------*/
    public boolean insertThumbnail(ThumbnailRecord insertRecord){
        return insertRecord != null && thumbnailTable != null && execSQL(thumbnailTable.getInsertSQL(insertRecord), SQL_ACTION_INSERT);
    }

    public boolean updateThumbnailRecord(ContentValues value, String whereClause){
        return update(thumbnailTable, value, whereClause);
    }

    public boolean deleteThumbnail(String downloadId){
        if (thumbnailTable == null || TextUtils.isEmpty(downloadId)){
            return false;
        }
        String whereClause = "download_id = " + toSqlLiteral(downloadId);
        // Removes all thumbnail rows of the download in one statement.
        return execSQL(thumbnailTable.getDeleteSQL(whereClause), SQL_ACTION_DELETE);
    }

    public ArrayList<ThumbnailRecord> getThumbnailList(String downloadId){
        String whereClause = "download_id = " + toSqlLiteral(downloadId) + " ";
        Cursor cursor = query(thumbnailTable, null, whereClause, null, null, null);
        return thumbnailTable.getRecordList(cursor);
    }

    /**
     * Unlike the other count methods, this one takes a download id and quotes it itself rather
     * than taking a raw where clause.
     */
    public int getThumbnailCount(String downloadId){
        String whereClause = "download_id = " + toSqlLiteral(downloadId);
        return getRecordCount(thumbnailTable.getTableName(), whereClause);
    }
}
