/*
 * Static helpers for the app-behavior code. They scan a download folder for playlist files, run a
 * bundled XML asset through a SAX handler, read decimal or hex numbers, and save string
 * preferences. The preferences editor and the manager are static fields that callers set. Until
 * m_editor is set, a preference save does nothing.
 */
package net.drarevex.fetvod.voplayer.appBehavior;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommonFunc {
    private static final String TAG = "@@@OSMP+CommonFunc";
    private static AppBehaviorManager m_appBehaviorManager;
    public static SharedPreferences.Editor m_editor;
    public static SharedPreferences m_spMain;

    /**
     * Looks one level into each subfolder of path. A file whose path contains .manifest or
     * Master.m3u8 is added. A folder's Video.m3u8 files are added only when that folder has no
     * Master.m3u8. For example, a folder holding Master.m3u8 and Video.m3u8 adds only Master.m3u8.
     * If path is missing or is not a folder, nothing is added.
     */
    public static void getDownloadFiles(ArrayList<String> list, String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }

        // Any exception ends the whole scan, for example a subfolder whose listing returns null.
        // Paths already added stay in list.
        try {
            int count = files.length;
            int index = 0;
            while (index < count) {
                File file = files[index];
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    int childCount = children.length;
                    int foundMaster = 0;
                    for (int i = 0; i < childCount; ++i) {
                        File child = children[i];
                        // This is a substring test on the full path, so a folder name can also
                        // match. A file that matches both tests is added twice.
                        if (child.getPath().contains(".manifest")) {
                            list.add(child.getPath());
                        }

                        if (child.getPath().contains("Master.m3u8")) {
                            list.add(child.getPath());
                            foundMaster = 1;
                        }
                    }

                    // Without a master playlist, collect the video playlists instead
                    if (foundMaster == 0) {
                        for (int i = 0; i < childCount; ++i) {
                            File child = children[i];
                            if (child.getPath().contains("Video.m3u8")) {
                                list.add(child.getPath());
                            }
                        }
                    }
                }

                ++index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse errors are printed and swallowed, so the handler may hold partial results. The stream
     * is closed even when parsing throws.
     */
    public static void loadConfigFromAssets(Context context, DefaultHandler defaultHandler, String xmlFileName) {
        try {
            InputStream inputStream = context.getResources().getAssets().open(xmlFileName);
            try {
                Xml.parse(inputStream, Xml.Encoding.UTF_8, defaultHandler);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            StringBuilder message = new StringBuilder();
            message.append("Fail to open ");
            message.append(xmlFileName);
            message.append(" in assets");
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * A 0x or 0X prefix means hex, and anything else is signed decimal. For example, "0x1F" gives
     * 31 and "42" gives 42. A bare "0x" leaves an empty hex string, which throws
     * NumberFormatException. A null value throws NullPointerException, which the XML handlers
     * catch.
     */
    public static long parseNumber(String value) {
        long result;
        if (value.length() < 2 || !value.startsWith("0x") && !value.startsWith("0X")) {
            result = Long.parseLong(value);
            return result;
        }

        return Long.parseLong(value.substring(2), 16);
    }

    public static void saveStringPreferenceValue(String key, String v) {
        if (CommonFunc.m_editor == null) {
            return;
        }

        // commit writes synchronously, and its boolean result is ignored.
        CommonFunc.m_editor.putString(key, v);
        CommonFunc.m_editor.commit();
    }

    public static void setAppBehaviorManager(AppBehaviorManager appBehaviorManager) {
        CommonFunc.m_appBehaviorManager = appBehaviorManager;
    }
}
