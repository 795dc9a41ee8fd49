/*
 * Reads, writes, deletes and checks files relative to a configurable base directory through a
 * single lazily created shared instance. A base directory is set with setBasePath or one of the
 * use* helpers; until then it is "", so keys resolve against the process working directory. Reads
 * and writes treat a key containing '/' as a full path, while deleteFile and exists2 always prefix
 * the base. Text is written as UTF-8 and synced to disk before the method returns.
 */
package com.normedex.lib.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class FileStore {

    private static FileStore instance;
    private String basePath = "";

    public static FileStore getInstance() {
        if (instance == null)
            instance = new FileStore();

        return instance;
    }

    /**
     * Always prefixes basePath, even when the key already contains a slash, unlike readFile and
     * writeFile.
     */
    public boolean deleteFile(String key) {
        File f = new File(basePath + key);
        return f.delete();
    }

    /**
     * Any slash counts as a full path, so "sub/a.txt" is used as given rather than under basePath.
     */
    private boolean isRelativePath(String key) {
        return !key.contains("/");
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * Overwrites rather than appends, and only prints I/O errors instead of passing them to the
     * caller.
     */
    public void writeFile(String key, String value) {
        try {
            writeFile(key, value, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes the writer chain and then calls sync on the file descriptor before closing, so the
     * data has reached storage when the method returns; close failures are ignored.
     */
    public void writeFile(String key, String value, boolean append) throws IOException {
        OutputStreamWriter osw = null;
        FileOutputStream fout = null;
        BufferedWriter bw = null;

        try {
            if (isRelativePath(key)) key = basePath + key;

            File f = new File(key);
            fout = new FileOutputStream(f, append);

            osw = new OutputStreamWriter(fout, StandardCharsets.UTF_8);
            bw = new BufferedWriter(osw);

            bw.write(value);
            bw.flush();
            osw.flush();
            fout.getFD().sync();
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                if (bw != null) bw.close();
            } catch (Exception ignored) {
            }

            try {
                if (osw != null) osw.close();
            } catch (Exception ignored) {
            }

            try {
                if (fout != null) fout.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The parent of getFilesDir is the app's private data directory.
     */
    public void useAppFilesDir(Context c) {
        setBasePath(c.getFilesDir().getParent());
    }

    public void useAppSubDir(Context c, String subdir) {
        setBasePath(c.getFilesDir().getParent() + "/" + subdir);
    }

    public boolean exists2(String key) {
        File f = new File(basePath + key);
        return f.exists();
    }

    /**
     * Returns null for a missing file or any read error, and "" for an empty file; FileReader
     * decodes with the platform default charset.
     */
    public String readFile(String key) {
        String content = "";
        BufferedReader in = null;
        try {
            if (isRelativePath(key)) key = basePath + key;
            in = new BufferedReader(new FileReader(key), 8 * 1024);
            StringBuffer buff = new StringBuffer(1000);
            char[] chars = new char[1024];
            int len;
            while ((len = in.read(chars)) != -1) {
                buff.append(String.valueOf(chars, 0, len));
            }
            content = buff.toString();
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return content;
    }

    /**
     * The base path changes only if the directory exists or can be created, otherwise the previous
     * value stays; a trailing '/' is added so keys can be concatenated directly.
     */
    public void setBasePath(String basePath) {
        File file = new File(basePath);
        if (file.exists() || file.mkdirs())
            this.basePath = basePath + "/";
    }
}
