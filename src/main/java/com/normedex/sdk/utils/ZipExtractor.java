/*
 * Extracts a zip archive into a directory by writing the contents of its file entries to one named
 * output file, then deletes the archive. Entries are streamed through an 8 KB buffer. On a zip or
 * I/O error the partial output file is deleted and the message is logged. The finally block closes
 * whichever of the two streams and the archive are still open.
 */
package com.normedex.sdk.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private static final String TAG = "Zip";

    public static void unzip(final Context context, final String zipFile, final String location, final String mediaFileName) {
        int size;
        int bufferLength = 8192;
        File f = new File(location);
        // mkdir creates only the last path level, so a location whose parent is missing is not
        // created here.
        if (!f.exists()) {
            f.mkdir();
        }
        ZipFile zipFileOpen = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        File entryDestination = null;
        try {
            zipFileOpen = new ZipFile(zipFile);
            Enumeration entries = zipFileOpen.entries();
            entryDestination = new File(f, mediaFileName);
            // every file entry is written to the same destination file
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    // A directory entry only ensures the output directory exists.
                    f.mkdirs();
                } else {
                    // Streams opened here are closed after each entry is written.
                    bufferedInputStream = new BufferedInputStream(
                            zipFileOpen.getInputStream(entry));
                    bufferedOutputStream = new BufferedOutputStream(
                            new FileOutputStream(entryDestination));
                    byte data[] = new byte[bufferLength];
                    // A 20000-byte entry is copied as 8192, 8192, then 3616 bytes; read returns -1
                    // at the end of the entry.
                    while ((size = bufferedInputStream.read(data)) > 0) {
                        bufferedOutputStream.write(data, 0, size);
                    }
                    bufferedOutputStream.flush();
                    bufferedInputStream.close();
                    // Nulling each stream after close keeps the finally block from closing it a
                    // second time.
                    bufferedInputStream = null;
                    bufferedOutputStream.close();
                    bufferedOutputStream = null;
                }
            }
            // the archive is removed only after a successful extraction
            try {
                File zipTargetFile = new File(zipFile);
                // The isFile check skips a directory or a path that no longer exists; a failed
                // delete is not reported.
                if (zipTargetFile.isFile()) {
                    zipTargetFile.delete();
                }
            } catch (Exception ignored) {
            }
        } catch (ZipException e) {
            // ZipException is a subclass of IOException, so its catch must come first; it is null
            // only if opening the archive failed before any output file was named.
            if (entryDestination != null) {
                entryDestination.delete();
            }
            Log.d(TAG, e.getMessage());
        } catch (IOException e) {
            if (entryDestination != null) {
                entryDestination.delete();
            }
            Log.d(TAG, e.getMessage());
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (zipFileOpen != null) {
                try {
                    zipFileOpen.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
