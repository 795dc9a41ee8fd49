/*
 * Static helpers around the running app's package. They copy or read bundled assets, build the app
 * data directory and native-library paths, format a millisecond time as clock text, and hand out
 * random ids never returned before in this process. The path helpers query PackageManager and
 * ApplicationInfo and fall back to a "/data/data/" plus package-name form when lookup fails. When
 * native libraries are not extracted, the library path is built to point inside the APK, choosing
 * a split APK that matches the primary ABI if one exists.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews;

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
import java.util.Formatter;
import java.util.HashSet;
import java.util.Set;

public class VOOSMPMultiViewsUtils {
    private static final String TAG = "VOOSMPMultiViewsUtils";

    /**
     * Copies asset src to getUserPath(context) + "/" + dst in 4 KB chunks, truncating any existing
     * file. An IOException is printed and swallowed, so the caller cannot tell a failed or partial
     * copy.
     */
    public static void copyFile(final Context context, final String src, final String dst) {
        try (InputStream in = context.getAssets().open(src)) {
            File file = new File(getUserPath(context) + "/" + dst);
            file.createNewFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] bytes = new byte[1024 * 4];
                int len = -1;
                while ((len = in.read(bytes)) != -1) {
                    out.write(bytes, 0, len);
                }
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds every id generateVid has returned, for the life of the process; it only grows.
     */
    private static Set<Integer> previousInts = new HashSet<>();
    /**
     * Returns a non-negative random id not handed out before.
     */
    public static int generateVid() {
        int i;
        while (true) {
            // Math.random() is in [0, 1), so the product truncates to a value from 0 to
            // Integer.MAX_VALUE - 1, never negative; a value already in the set is drawn again.
            i = (int) (Math.random() * Integer.MAX_VALUE);
            if (!previousInts.contains(i)) {
                previousInts.add(i);
                break;
            }
        }
        return i;
    }


    /**
     * Returns the first split APK path containing the primary ABI with hyphens turned into
     * underscores, so "arm64-v8a" is matched as "arm64_v8a". It returns null for a null context,
     * when there are no splits, or when no split matches.
     */
    private static String getSplitUserPath(final Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return null;
        }

        ApplicationInfo info = context.getApplicationInfo();
        if (info.splitSourceDirs == null) {
            Log.i(TAG, "info.splitSourceDirs is null");
            return null;
        }

        String CPU_ABI = getCPU_ABI();
        CPU_ABI = CPU_ABI.replace( "-", "_" );

        for (String splitSourceDir: info.splitSourceDirs) {
            if (splitSourceDir.contains(CPU_ABI)) {
                return splitSourceDir;
            }
        }

        return null;
    }

    /**
     * Equals Long.MIN_VALUE + 1; getStringForTime treats this value as zero.
     */
    public static final long TIME_UNSET = -9223372036854775807L;
    /**
     * Rounds to the nearest second. 3725400 ms plus 500 gives 3725 s, shown as "1:02:05". 65499 ms
     * gives 65 s, shown as "01:05". -1500 ms gives "-00:02". setLength(0) clears the returned text
     * only if formatter writes into this same builder.
     */
    public static String getStringForTime(StringBuilder builder, Formatter formatter, long timeMs) {
        if (timeMs == TIME_UNSET) {
            timeMs = 0;
        }
        String prefix = timeMs < 0 ? "-" : "";
        long totalSeconds = (Math.abs(timeMs) + 500L) / 1000L;
        long seconds = totalSeconds % 60L;
        long minutes = totalSeconds / 60L % 60L;
        long hours = totalSeconds / 3600L;
        builder.setLength(0);
        return hours > 0L ? formatter.format("%s%d:%02d:%02d", new Object[]{prefix, Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}).toString() : formatter.format("%s%02d:%02d", new Object[]{prefix, Long.valueOf(minutes), Long.valueOf(seconds)}).toString();
    }

    /**
     * Prefers dataDir + "/lib" when it exists and lists, and otherwise uses nativeLibraryDir. If
     * libraries are not extracted, it returns an in-APK form such as "<apk path>!/lib/arm64-v8a/".
     * The result always ends in '/'.
     */
    @SuppressLint("NewApi")
    public static String getUserNativeLibPath(final Context context) {
        String default_lib = "/data/data/" + context.getPackageName() + "/lib/";
        File dir = null;
        String nativeLibraryDir = "";
        String appDir = default_lib;

        String packageName = context.getPackageName();
        try {
            appDir = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.dataDir + "/lib";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot find the default directory assigned to the package.");
        }
        dir = new File(appDir);
        // listFiles() returns null when the path is not a readable directory, which also triggers
        // the fallback.
        if (!dir.exists() || dir.listFiles() == null) {
            try {
                appDir = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.nativeLibraryDir;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Cannot find the native JNI libraries.");

            }
        }
        nativeLibraryDir = appDir;

        if (!isExtractNativeLibs(context)) {
            String userPath = getSplitUserPath(context);
            // The split lookup needs API 21 fields, hence the NewApi suppression; without a
            // matching split, the base APK path is used.
            if (userPath == null) {
                ApplicationInfo info = context.getApplicationInfo();

                if (info != null) {
                    userPath = info.sourceDir;
                } else {
                    userPath = nativeLibraryDir;
                }
            }
            String moduleName = "lib";
            String CPU_ABI = getCPU_ABI();
            // Here the ABI keeps its hyphens, unlike the underscore form used to match split
            // names.
            String user_lib = userPath + "!/" + moduleName + "/" + CPU_ABI;
            nativeLibraryDir = user_lib;
        }
        nativeLibraryDir += '/';
        Log.i(TAG, "getUserNativeLibPath: " + nativeLibraryDir);
        return nativeLibraryDir;
    }

    /**
     * Returns the app data directory reported by PackageManager, or the "/data/data/" plus
     * package-name path if the package lookup fails.
     */
    public static String getUserPath(final Context context) {
        String default_path = "/data/data/" + context.getPackageName();
        try {
            String packageName = context.getPackageName();
            ApplicationInfo info = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            String user_path = info.dataDir;
            default_path = user_path;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return default_path;
    }

    /**
     * Returns true for a null context or for API levels below 23, where the flag is not checked;
     * the same log line is written in both cases.
     */
    public static boolean isExtractNativeLibs(final Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG, "context is null");
            return true;
        }

        ApplicationInfo info = context.getApplicationInfo();

        // extractNativeLibs flag of the application
        return (info.flags & ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS) != 0;
    }

    /**
     * Loads the whole asset into memory in 16 KB reads. Any failure, including a missing asset,
     * becomes a RuntimeException naming the asset, without the original exception attached.
     */
    public static byte[] readAsset(Context context, String assetFileName) {
        try {
            InputStream inputStream = context.getAssets().open(assetFileName);

            try {
                final byte[] BUFFER = new byte[16 * 1024];
                ByteArrayOutputStream mem = new ByteArrayOutputStream();
                for (int len = inputStream.read(BUFFER, 0, BUFFER.length); len != -1; len = inputStream.read(BUFFER, 0, BUFFER.length)) {
                    mem.write(BUFFER, 0, len);
                }
                byte[] bytes = mem.toByteArray();
                mem.flush();
                mem.close();
                return bytes;
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("Could not load asset: " + assetFileName);
        }
    }

    private static String getCPU_ABI() {
        // The first entry of SUPPORTED_ABIS is the device's most preferred ABI.
        return Build.SUPPORTED_ABIS[0];
    }
}
