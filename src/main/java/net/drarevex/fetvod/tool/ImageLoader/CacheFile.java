/*
 * Represents one cached image file that can download itself from its URL on a background thread.
 * Either download method starts a new Thread whose run() calls executeDownload. That method writes
 * the bytes to a sibling file with a "__" prefix, renames it onto this path, and sets the
 * completed flag only after the rename. parseFileName reads an "id@name" file name back into the
 * id and original name, which is the same format ImageCache.add uses to build paths.
 */
package net.drarevex.fetvod.tool.ImageLoader;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import net.drarevex.fetvod.tool.utils.Utils;

public class CacheFile extends File implements Runnable {

    public static final String TAG = "CacheFile";
    /**
     * With DEBUG true, every printLog call is written at error level.
     */
    private static final boolean DEBUG = true;
    private static void printLog(String text) {
        if (DEBUG) Log.e(TAG, String.format("#"+TAG+" : %s", text));
    }

    /**
     * Prefix for the in-progress download file; ImageCache.scan skips any name containing it.
     */
    private static final String UNDER_LINE = "__";

    private String mPathName;
    private String mUrl;
    private int mId;
    private String mOriginalFileName;
    /**
     * Set only on the worker thread, after a successful rename onto this path.
     */
    private boolean mIsCompleted = false;

    public CacheFile(@NonNull String pathname) {
        super(pathname);
        mPathName = pathname;
    }

    private void executeDownload() {
        try {

            // An existing target counts as already cached and returns early, so isCompleted stays
            // false for files cached before.
            if (this.exists()) {
                printLog(this.getName() + " does exists.");
                return;
            }

            String downloadFile = this.getParent() + "/" + UNDER_LINE + this.getName();
            File downloadPath = new File(downloadFile);
            URL url = new URL(mUrl);

            // to download file
            byte[] buffer = new byte[1024];
            try (InputStream is = FirebasePerfUrlConnection.openStream(url);
                 DataInputStream dis = new DataInputStream(is);
                 FileOutputStream fos = new FileOutputStream(downloadPath)) {

                int length;
                // read returns -1 at end of stream, which ends the loop.
                while ((length = dis.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
            }

            // Streams are closed on every path; an exception while reading leaves the "__" file
            // in place.

            if (downloadPath.renameTo(this)) {

                // The file is marked complete only when renameTo succeeded and the target then
                // exists.
                if (this.exists()) {
                    mIsCompleted = true;
                    printLog(this.getName() +" download success.");
                    return;
                }

                printLog(this.getName() +" download failure. The file does not exist.");
                return;
            }

            printLog(this.getName() +" download failure. Rename download path error.");

        } catch (MalformedURLException e) {
            printLog("MalformedURLException = " + e.toString());
        } catch (IOException e) {
            printLog("IOException = " + e.toString());
        } catch (SecurityException e) {
            printLog("SecurityException = " + e.toString());
        } catch (Exception e) {
            printLog("Exception = " + e.toString());
        }
    }

    public void download() {
        // With a null or empty URL no thread is started.
        if (TextUtils.isEmpty(mUrl)) return;
        new Thread(this).start();
    }

    public void parseFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) return;
        String[] arr = fileName.split("@");
        if (arr == null) return;
        if (arr.length != 2) return;

        // A non-numeric or overflowing first part leaves mId as it was, but the original name is
        // still set.
        if (Utils.isNumeric(arr[0])) {
            try {
                mId = Integer.valueOf(arr[0]);
            } catch (Exception e) {
                printLog("The path name contains illegal id. ");
            }
        }

        mOriginalFileName = arr[1];
    }

    /**
     * Setter / Getter
     */
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void download(String url) {
        mUrl = url;
        // Unlike download(), this does not check for an empty URL; the result is read later
        // through isCompleted.
        new Thread(this).start();
    }

    @Override
    public void run() {
        executeDownload();
    }

    public boolean isCompleted() {
        return mIsCompleted;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getOriginalFileName() {
        return mOriginalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        mOriginalFileName = originalFileName;
    }
}
