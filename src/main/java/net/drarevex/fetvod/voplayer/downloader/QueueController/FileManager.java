/*
 * Manages download folders under the app's external Movies directory. The constructor builds a
 * download root held in static fields shared by all instances, init creates a per-user folder, and
 * createVideoPath makes one folder per download id inside it. Deleting a download only renames its
 * folder with a "__" plus seconds-timestamp suffix. A later sync, run directly or through the
 * syncTask Runnable, physically removes every user-folder entry whose name contains "__". The user
 * path is per instance, so init must run before createVideoPath, delete or sync; outcomes go to an
 * optional listener.
 */
package net.drarevex.fetvod.voplayer.downloader.QueueController;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import net.drarevex.fetvod.AppController;

public class FileManager {
    public interface FileManagerListener {
        void onFileSyncVideoFilesCompleted(boolean success);
        void onFileDeleteFileCompleted(String filePath);
        void onFileDeleteFileError(String filePath);
        void onFileCreateUserPathError(String filePath);
        void onFileCreateVideoPathError(String filePath);
    }

    private static final boolean DEBUG = true;

    public static final String TAG = "FileManager";
    private static final String FRIDAY_DOWNLOAD_FOLDER = "friDayVideo/Download/";
    /**
     * Static and overwritten by every constructor call; createUserFolder refills it from
     * AppController if it is still empty.
     */
    private static String SYSTEM_USER_FOLDER = null;

    public static String FRIDAY_DOWNLOAD_PATH = null;

    private static final String SLASH = "/";
    private static final String UNDER_LINE = "__";

    private String LOG_FORMAT = "#FileManager : %s";

    private String mUserPath;

    private FileManagerListener mManagerListener;

    public FileManager(Context context) {
        String folder = Environment.DIRECTORY_MOVIES;
        SYSTEM_USER_FOLDER = context.getExternalFilesDir(folder).getAbsolutePath();

        // For a Movies path ".../Movies", the root becomes ".../Movies/friDayVideo/Download/".
        FRIDAY_DOWNLOAD_PATH = SYSTEM_USER_FOLDER + SLASH + FRIDAY_DOWNLOAD_FOLDER;
        File friDayFolder = new File(FRIDAY_DOWNLOAD_PATH);

        if (!friDayFolder.exists()) {
            boolean result = friDayFolder.mkdirs();
            printLog("create download folder..." + result);
        } else {
            printLog("download folder exist.");
        }
    }

    public boolean init(String userId) {
        return createUserFolder(userId);
    }

    private boolean createUserFolder(String userId) {
        if (TextUtils.isEmpty(SYSTEM_USER_FOLDER)) {
            SYSTEM_USER_FOLDER = AppController.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        }
        // With userId "u1" the path ends in "friDayVideo/Download/u1/". The trailing slash lets
        // createVideoPath and delete append ids directly.
        mUserPath = SYSTEM_USER_FOLDER + SLASH + FRIDAY_DOWNLOAD_FOLDER + userId + SLASH;
        File folder = new File(mUserPath);
        if (!folder.exists()) {
            boolean result = folder.mkdirs();
            printLog("create download folder..." + result);
            // The listener is called only on a failed mkdirs; an existing folder returns true with
            // no callback.
            if (!result) {
                if (mManagerListener != null) {
                    mManagerListener.onFileCreateUserPathError(mUserPath);
                }
            }
            return result;
        } else {
            return true;
        }
    }

    public String getUserPath() {
        return mUserPath;
    }

    /**
     * 依據下載編號在使用者目錄下建立影片目錄
     */
    public boolean createVideoPath(String downloadId) {
        if (TextUtils.isEmpty(downloadId)) {
            return false;
        }
        // An empty user path means init has not run, so no folder is created.
        if (TextUtils.isEmpty(mUserPath)) {
            return false;
        }

        // A user path ".../u1/" and id "42" give ".../u1/42".
        String path = mUserPath + downloadId;
        File folder = new File(path);
        if (!folder.exists()) {
            boolean result = folder.mkdirs();
            printLog("create video folder..." + result);
            if (!result) {
                if (mManagerListener != null) {
                    mManagerListener.onFileCreateVideoPathError(path);
                }
            }
            return result;
        } else {
            return true;
        }
    }

    public boolean delete(String id) {
        if (!isUserPathExist()) {
            printLog("User path do not exist.");
            return false;
        }

        String path = mUserPath + id + SLASH;
        File folder = new File(path);
        if (!folder.exists()) {
            printLog("Download path do not exist.");
            return false;
        }

        // Id "42" is renamed to "42__<seconds>/". After the rename the id path no longer exists,
        // so createVideoPath for the same id makes a fresh folder, while the marked one waits for
        // syncFiles.
        String newPath = mUserPath + id + UNDER_LINE + getTimeStamp() + SLASH;
        boolean result = folder.renameTo(new File(newPath));

        // Both the error and completion callbacks receive the original path, not the renamed one.
        if(false == result) {
            printLog("Rename download path failure.");
            if(null != mManagerListener) {
                mManagerListener.onFileDeleteFileError(path);
            }

            return false;
        }

        printLog("Rename download path success.");
        if(null != mManagerListener) {
            mManagerListener.onFileDeleteFileCompleted(path);
        }

        return true;
    }

    public boolean isUserPathExist() {
        return new File(mUserPath).exists();
    }

    public void syncUserVideoFiles() {
        boolean result = syncFiles();
        if (null != mManagerListener) {
            mManagerListener.onFileSyncVideoFilesCompleted(result);
        }
    }

    /**
     * Does the same work as syncUserVideoFiles but goes through the static helpers so it can be
     * handed to an executor or handler as a Runnable.
     */
    public Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            boolean result = runSyncFiles(FileManager.this);
            if (null != getManagerListener(FileManager.this)) {
                getManagerListener(FileManager.this).onFileSyncVideoFilesCompleted(result);
            }
        }
    };

    public static boolean runSyncFiles(FileManager fileManager) {
        return fileManager.syncFiles();
    }

    public static FileManagerListener getManagerListener(FileManager fileManager) {
        return fileManager.mManagerListener;
    }

    private boolean syncFiles() {
        if (TextUtils.isEmpty(mUserPath)) {
            return false;
        }

        File folder = new File(mUserPath);
        String[] filePathCollection = folder.list();
        boolean bAllDeleted = true;
        // Only names containing "__", which is the marker delete adds, are removed; other entries
        // are left alone. The result is true when every removal succeeded or nothing matched.
        for (String filePath : filePathCollection) {
            if (filePath.contains(UNDER_LINE)) {
                String targetFolderPath = mUserPath + filePath + SLASH;
                boolean result = executeDelete(targetFolderPath);
                if (!result) {
                    bAllDeleted = false;
                }
            }
        }

        return bAllDeleted;
    }

    /**
     * Works two levels deep: it deletes each child's files, ignoring their results, then the child
     * itself. It returns false at the first child that cannot be deleted. The top folder's own
     * delete result is not part of the returned value; a plain file is deleted directly.
     */
    private boolean executeDelete(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            String[] children = file.list();
            boolean result = true;
            for (String child : children) {
                File folder = new File(file, child);
                if (folder.isDirectory()) {
                    String[] tempChildren = folder.list();
                    for (String tempChildPath : tempChildren) {
                        File tempFile = new File(folder, tempChildPath);
                        tempFile.delete();
                    }
                }

                result = folder.delete();
                printLog(folder.getAbsolutePath() + " deleted. result = " + result);

                if (!result) {
                    return result;
                }
            }
            file.delete();
            return result;
        } else {
            return file.delete();
        }
    }

    private String getTimeStamp() {
        // Seconds since the epoch as a decimal string, used as the rename suffix.
        return (System.currentTimeMillis() / 1000L) + "";
    }

    public void setFileManagerListener(FileManagerListener listener) {
        mManagerListener = listener;
    }

    private void printLog(String message) {
        // DEBUG is a compile-time true, so every message is logged at error level.
        if (DEBUG) {
            Log.e(TAG, String.format(LOG_FORMAT, message));
        }
    }
}
