/*
 * Static helpers that reach the app's packaged assets and private storage. copyfile writes an
 * asset into the data directory resolved by getUserPath, loadConfigFromAssets feeds an XML asset
 * to a SAX handler, and readAsset loads a whole asset into memory. The two path helpers ask
 * PackageManager for the installed app's directories and fall back to a fixed /data/data path when
 * the package lookup fails.
 */
package net.drarevex.fetvod.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FDDataUtil {

    // 將assets中的文件複製出來 以供使用
    public static void copyfile(Context context, String assetsFileName, String copyFileName) {
        try (InputStream myInput = context.getAssets().open(assetsFileName)) {
            // The target name is joined to the data directory with a slash; if the file already
            // exists, createNewFile leaves it in place and the output stream then truncates and
            // rewrites it.
            File outFile = new File(getUserPath(context) + "/" + copyFileName);
            outFile.createNewFile();
            try (OutputStream myOutput = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[4096];
                int length;
                // Copies in 4 KB chunks until read returns -1, writing only length bytes from each
                // read so a short final chunk is handled.
                while ((length = myInput.read(buffer)) != -1) {
                    myOutput.write(buffer, 0, length);
                }
                // Both streams are closed, also when the copy fails midway.
                myOutput.flush();
            }
        } catch (IOException e) {
            // Failures, including a missing asset, are printed and swallowed, and the method
            // returns normally.
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public static String getUserNativeLibPath(Context context) {
        String packageName = context.getPackageName();
        // Fallback used if the package lookup below fails.
        String path = "/data/data/" + packageName + "/lib/";

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            ApplicationInfo applicationInfo = info.applicationInfo;
            String applicationInfoPackageName = applicationInfo.dataDir;

            // Prefers the dataDir reported by PackageManager, with /lib/ appended.
            path = applicationInfoPackageName + "/lib/";

        } catch (NameNotFoundException e) {

        }

        // 取得lib資料夾的檔案列表
        File libFolder = new File(path);

        // If that lib folder is absent or cannot be listed, switches to nativeLibraryDir; the
        // returned path ends with a slash in every case.
        if (!libFolder.exists() || libFolder.listFiles() == null) {
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                ApplicationInfo applicationInfo = info.applicationInfo;
                path = applicationInfo.nativeLibraryDir + "/";
            } catch (NameNotFoundException e) {

            }
        }

        return path;
    }

    @SuppressWarnings("deprecation")
    public static String getUserPath(Context context) {
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Default used when the lookup fails; unlike the lib path it has no trailing slash, so
        // callers add their own separator.
        String path = "/data/data/" + packageName;

        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            ApplicationInfo applicationInfo = info.applicationInfo;
            String applicationInfoPackageName = applicationInfo.dataDir;

            path = applicationInfoPackageName;

        } catch (NameNotFoundException e) {

        }

        return path;
    }

    /**
     * Parses the named asset as UTF-8 XML and delivers events to the given handler, so results
     * exist only in what the handler collects. Open failures go to FDLogUtil.logD, which writes
     * nothing, and parse errors are printed; neither reaches the caller.
     */
    public static void loadConfigFromAssets(Context context, DefaultHandler defaultHandler, String fileName) {
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            inputStream = assetManager.open(fileName);
            Xml.parse(inputStream, Xml.Encoding.UTF_8, defaultHandler);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            FDLogUtil.logD("Fail to open " + fileName + " in assets");
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset into a byte array in 16 KB chunks, so memory use grows with the
     * asset's size. Unlike the other helpers, it rethrows any failure as an unchecked
     * RuntimeException naming the asset.
     */
    public static byte[] readAsset(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                byte[] buffer = new byte[16 * 1024];
                while (true) {
                    int numRead = in.read(buffer, 0, buffer.length);
                    if (numRead == -1) break;
                    baos.write(buffer, 0, numRead);
                }

                byte[] byteArray = baos.toByteArray();
                baos.flush();
                baos.close();

                return byteArray;
            } finally {
                // Closes the asset stream whether the read succeeds or throws.
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("Could not load asset: "
                    + name);
        }
    }
}
