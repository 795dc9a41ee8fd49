/*
 * Helpers for the player's file access. They copy an asset into the app's data directory, read a
 * whole asset into memory, and work out where the native libraries live. Two paths are possible:
 * an extracted library folder, or an in-APK path of the form "<apk>!/lib/<abi>/" when libraries
 * are not extracted. The player constructor uses the data directory and the library path before it
 * loads the capability and license assets.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSyncLocal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalSyncFileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Writes to "<data dir>/<destFileName>" and overwrites any existing file. An IOException, such
     * as a missing asset, is printed and swallowed, so the caller gets no signal that the copy
     * failed.
     */
    public static void copyFile(Context context, String assetPath, String destFileName) {
        File destinationFile = new File(getUserPath(context) + "/" + destFileName);
        try (InputStream assetInputStream = context.getAssets().open(assetPath);
             FileOutputStream fileOutputStream = new FileOutputStream(destinationFile)) {
            destinationFile.createNewFile();
            byte[] data = new byte[4096];
            while (true) {
                int count = assetInputStream.read(data);
                if (count != -1) {
                    fileOutputStream.write(data, 0, count);
                } else {
                    // Flush and close happen once read returns -1; an exception thrown
                    // mid-copy still closes both streams.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the package manager for the app's data directory. If the package lookup fails, it falls
     * back to "/data/data/<package>".
     */
    public static String getUserPath(Context context) {
        ApplicationInfo appInfo;
        String packageName = context.getPackageName();
        String defaultPath = "/data/data/" + packageName;
        try {
            appInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            defaultPath = appInfo.dataDir;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return defaultPath;
    }


    @SuppressLint("NewApi")
    public static String getUserNativeLibPath(Context context) {
        String packageName = context.getPackageName();
        String nativeLibraryDir = "/data/data/" + packageName + "/lib/";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            nativeLibraryDir = appInfo.dataDir + "/lib";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot find the default directory assigned to the package.");
        }

        File libFile = new File(nativeLibraryDir);

        // listFiles() returns null when the path is not a readable directory, so that case is
        // treated the same as a missing folder.
        if (!libFile.exists() || libFile.listFiles() == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                nativeLibraryDir = appInfo.nativeLibraryDir;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Cannot find the native JNI libraries.");
            }
        }

        if (!isExtractNativeLibs(context)) {
            String splitNativeLibDir = getSplitUserPath(context);
            if (splitNativeLibDir != null)
                nativeLibraryDir = splitNativeLibDir;
            else {
                ApplicationInfo info = context.getApplicationInfo();
                if (info != null)
                    nativeLibraryDir = info.sourceDir;
            }
            nativeLibraryDir += "!/lib/" + getCPU_ABI();
        }

        // Every result ends with a single trailing "/", so callers can append a library file name
        // directly.
        nativeLibraryDir += "/";
        Log.i(TAG, "getUserNativeLibPath: " + nativeLibraryDir);

        return nativeLibraryDir;
    }

    /**
     * Reads the whole asset in 16 KB chunks. Any failure, including a missing asset, becomes an
     * unchecked RuntimeException that names the file, so the caller aborts instead of receiving
     * null.
     */
    public static byte[] readAsset(Context context, String filename) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filename);
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int len;
                while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    os.write(buffer, 0, len);
                }
                byte[] data = os.toByteArray();
                os.flush();
                os.close();
                return data;
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("Could not load asset: " + filename);
        }
    }


    /**
     * Returns the first split APK path that contains the primary ABI with dashes turned into
     * underscores, for example "arm64_v8a". It returns null when there is no context, no split
     * APKs, or no match.
     */
    private static String getSplitUserPath(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");

            return null;
        }

        ApplicationInfo info = context.getApplicationInfo();

        if (info.splitSourceDirs == null) {
            Log.i(TAG, "info.splitSourceDirs is null");
            return null;
        }

        String pattern = getCPU_ABI().replace("-", "_");

        for (String str : info.splitSourceDirs) {
            if (str.contains(pattern)) {
                return str;
            }
        }

        return null;
    }

    /**
     * Returns true for a null context or below API 23 (M), so those cases keep using the
     * extracted-library directory. Otherwise it reports the manifest's extractNativeLibs flag.
     */
    public static boolean isExtractNativeLibs(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG, "context is null");
            return true;
        }

        ApplicationInfo appInfo = context.getApplicationInfo();

        return (appInfo.flags & ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS) != 0;
    }


    /**
     * Index 0 of SUPPORTED_ABIS is the device's most preferred ABI.
     */
    private static String getCPU_ABI() {
        return Build.SUPPORTED_ABIS[0];
    }
}
