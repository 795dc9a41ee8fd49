/*
 * Keeps a local EPG SQLite file in step with a zip archive whose URL carries a version hash.
 * update parses that hash and compares it with the hash saved after the last good extraction. A
 * match reports onUpToDate at once; otherwise the archive is downloaded into the app's databases
 * folder. downloadCallback then unzips it into LitvDatabaseHelper's directory, saves or clears the
 * hash, and reports through the Callback2 given to the constructor.
 */
package com.normedex.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.sdk.utils.ZipExtractor;

import java.io.File;

class EpgUpdaterImpl implements EpgUpdater {
    private final String TAG = EpgUpdaterImpl.class.getSimpleName();
    private final String prefName = "epg_shared_pref";
    private final String cachedUrl = "";
    private final String cachedHash = "";
    private final Callback2 callback;
    private final Context context;
    private final SharedPreferences prefs;
    private final String zipFileName = "litv_tv.zip";
    /**
     * Handles the end of ZipDownloadTask: onFailed reports a fixed download message and ignores
     * errMsg, while onDownloaded extracts and checks the database.
     */
    private final ApiClient.ZipDownloadTask.DownloadCallback downloadCallback
            = new ApiClient.ZipDownloadTask.DownloadCallback() {

        @Override
        public void onFailed(String errMsg) {
            final Callback2 cb = callback;
            if (cb != null) {
                cb.onFailure(DOWNLOAD_IO_EXCEPTION_MESSAGE);
            }
        }

        @Override
        public void onDownloaded(final File zipFile, final String epgUrl) {

            Log.d(TAG, "Download zip file finish zip path = " + zipFile.getPath());
            String dbPath = LitvDatabaseHelper.getInstance(context).getDbDirPath();
            Log.d(TAG, "Download zip file finish db path = " + dbPath);
            try {
                ZipExtractor.unzip(null, zipFile.getPath(), dbPath, LitvDatabaseHelper.DB_FILE_NAME);
                // Success is judged by the database file existing at the helper's path after
                // extraction, not by anything unzip returns.
                boolean hasFile = hasFile(dbPath + LitvDatabaseHelper.DB_FILE_NAME);
                if (hasFile) {
                    Log.d(TAG, "流程檢查，下載完成，解壓縮成功 ! db path = " + dbPath);
                    // currentHash is read when the download ends, so the saved value is whatever
                    // the most recent update call parsed.
                    setSavedHash(currentHash);
                    callback.onUpToDate();
                } else {
                    // The database file is absent here, so only the zip is deleted; clearing the
                    // saved hash stops a later update from matching this version.
                    setSavedHash("");
                    boolean isFileDeleted = zipFile.delete();
                    Log.d(TAG, "isFileDeleted = " + isFileDeleted + ",zip path =" + epgUrl);
                    callback.onFailure(UNZIP_FILE_NOT_FOUND_MESSAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any extraction exception both the database file and the zip are deleted and
                // the hash is cleared, so nothing from this attempt is kept.
                boolean isDbDeleted = new File(dbPath + LitvDatabaseHelper.DB_FILE_NAME).delete();
                boolean isZipDeleted = zipFile.delete();
                Log.d(TAG, "unzip exception, delete db file = "
                        + isDbDeleted + ", delete zip file = " + isZipDeleted);
                setSavedHash("");
                Log.d(TAG, TAG + " 流程檢查，下載完成，解壓縮失敗 ! Exception : " + e.getMessage());
                callback.onFailure(UNZIP_EXCEPTION_MESSAGE);
            }
        }

    };
    private String currentHash;

    /**
     * Preferences use the application context when one exists and ctx otherwise; ctx itself is
     * kept for LitvDatabaseHelper calls.
     */
    public EpgUpdaterImpl(Context ctx, Callback2 callback) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext() == null
                ? ctx : ctx.getApplicationContext());
        this.context = ctx;
        this.callback = callback;
    }


    private String getSavedHash() {
        return prefs.getString(LASTED_FILE_HASH_KEY, "");
    }


    /**
     * The hash is cleared before the delete, so the old hash no longer counts as current even if
     * the delete fails.
     */
    @Override
    public void reset() {
        setSavedHash("");
        deleteDatabaseFile();
    }

    @Override
    public String getDbPath() {
        if (context == null) {
            return "";
        }
        return LitvDatabaseHelper.getInstance(context).getDbDirPath() + LitvDatabaseHelper.DB_FILE_NAME;
    }

    /**
     * Returns true only when File.delete removed the file; a missing file, a failed delete or any
     * exception gives false.
     */
    public boolean deleteDatabaseFile() {
        try {
            String dbPath = LitvDatabaseHelper.getInstance(context).getDbDirPath();
            boolean isDeleted = new File(dbPath + LitvDatabaseHelper.DB_FILE_NAME).delete();
            Log.d(TAG, "unzip exception, delete db file = " + isDeleted + ", delete path = " + dbPath);
            return isDeleted;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes the third underscore-separated field of the whole URL after every ".zip" is removed,
     * or the literal string "null" for an empty URL or one with no underscore.
     */
    private String parseHash(String epgUrl) {
        if (StringUtils.isEmpty(epgUrl)) {
            return "null";
        }
        String name = epgUrl.replace(".zip", "");
        String[] array = name.split("_");
        // For example "epg_x_h1.zip" becomes "epg_x_h1", splits into three fields and yields "h1".
        if (array.length >= 3) {
            return array[2];
        } else if (name.lastIndexOf("_") < 0) {
            return "null";
        } else {
            // With fewer than three fields, the text between the last two underscores is used, or
            // everything before the only one: "epg_h1.zip" yields "epg".
            String substring = name.substring(0, name.lastIndexOf("_"));
            return substring.substring(substring.lastIndexOf("_") + 1);
        }
    }

    private boolean hasFile(String dbPath) {
        File file = new File(dbPath);
        return file.exists();
    }

    private void setSavedHash(String hash) {
        prefs.edit().putString(LASTED_FILE_HASH_KEY, hash).apply();
    }

    private void saveServerHash(String hash) {
        prefs.edit().putString(SERVER_FILE_HASH_KEY, hash).apply();
    }

    /**
     * The parsed hash is stored as the server hash first. A hash equal to the saved one reports
     * onUpToDate before the null-like check runs, and only a differing hash that passes that check
     * starts a download.
     */
    @Override
    public void update(String epgUrl) {
        // save server hash
        currentHash = parseHash(epgUrl);
        saveServerHash(currentHash);
        String lastedHash = getSavedHash();
        Log.d(TAG, "epg url hash = " + currentHash);
        Log.d(TAG, "epg url local lastedHash = " + lastedHash);

        if (currentHash.equals(lastedHash)) {
            callback.onUpToDate();
            Log.d(TAG, "EPG no need update");
            return;
        }

        if (StringUtils.isNullLike(currentHash)) {
            callback.onFailure("EPG url no HashKey");
            Log.d(TAG, "EPG url no HashKey");
            return;
        }

        // This is the same dataDir/databases folder that LitvDatabaseHelper uses, so the zip lands
        // beside the database file it is unzipped into.
        String outFileFolder = context.getApplicationInfo().dataDir + File.separator + DATABASES_DIR;
        Log.d(TAG, " epg download url = " + epgUrl);
        Log.d(TAG, " dbFilePath = " + outFileFolder);

        new ApiClient.ZipDownloadTask(
                outFileFolder,
                zipFileName,
                epgUrl,
                downloadCallback).execute();
    }

    //--------------------------- const ------------------------------

    public static final String LASTED_FILE_HASH_KEY = " epg_lasted_file_hash";
    /**
     * This key holds the hash parsed on every update call, while the saved-hash key holds the hash
     * of the last good extraction.
     */
    public static final String SERVER_FILE_HASH_KEY = "epg_server_file_hash";
    public static final String DATABASES_DIR = "databases";
    private static final String DOWNLOAD_IO_EXCEPTION_MESSAGE = "下載資料失敗";
    private static final String UNZIP_EXCEPTION_MESSAGE = "解壓縮失敗";
    private static final String UNZIP_FILE_NOT_FOUND_MESSAGE = "解壓縮失敗，檔案不存在";


}
