package com.normedex.lib.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Where com.normedex.lib.utils.Log writes when logcat output is off: lines are buffered, flushed
 * to a log file in the process's temporary folder (the app's cache folder on Android), and the
 * file can be zipped for LogReporter to upload; finishArchive then starts a new, empty log.
 */
public class LogSink {
    private static final String LOG_FILE = "normedex_log.txt";
    private static final String ARCHIVE_FILE = "normedex_log.zip";
    private static final int MAX_BUFFERED_LINES = 200;
    private static LogSink instance;

    private final File folder;
    private final List<String> buffer = new ArrayList<>();
    private long archivedLength;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private LogSink(File folder) {
        this.folder = folder;
    }

    public static synchronized LogSink getInstance() {
        if (instance == null) {
            instance = new LogSink(new File(System.getProperty("java.io.tmpdir", ".")));
        }
        return instance;
    }

    public synchronized void log(String tag, String msg) {
        buffer.add(timeFormat.format(new Date()) + " " + tag + ": " + msg);
        if (buffer.size() >= MAX_BUFFERED_LINES) {
            flush();
        }
    }

    /** Appends the buffered lines to the log file. */
    public synchronized void flush() {
        if (buffer.isEmpty()) {
            return;
        }
        try (Writer w = new FileWriter(new File(folder, LOG_FILE), true)) {
            for (String line : buffer) {
                w.write(line);
                w.write('\n');
            }
            buffer.clear();
        } catch (IOException e) {
            // the lines stay buffered and are written with the next flush
        }
    }

    public String getLogFileName() {
        return LOG_FILE;
    }

    public String getArchiveFilePath() {
        return new File(folder, ARCHIVE_FILE).getAbsolutePath();
    }

    /** Zips the log file into the archive file. */
    public synchronized void archiveLog() {
        flush();
        archivedLength = 0;
        long written = 0;
        File log = new File(folder, LOG_FILE);
        try (OutputStream out = new FileOutputStream(getArchiveFilePath());
             ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(LOG_FILE));
            if (log.exists()) {
                try (InputStream in = new FileInputStream(log)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        zip.write(buf, 0, n);
                        written += n;
                    }
                }
            }
            zip.closeEntry();
            archivedLength = written;
        } catch (IOException e) {
            // no archive: the upload then finds no file
        }
    }

    /** The archived lines are not kept; lines written to the log file since archiveLog stay. */
    public synchronized void finishArchive() {
        File log = new File(folder, LOG_FILE);
        long archived = archivedLength;
        archivedLength = 0;
        if (log.length() <= archived) {
            log.delete();
            return;
        }
        File rest = new File(folder, LOG_FILE + ".tmp");
        try (RandomAccessFile in = new RandomAccessFile(log, "r");
             OutputStream out = new FileOutputStream(rest)) {
            in.seek(archived);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            rest.delete();
            return;
        }
        log.delete();
        rest.renameTo(log);
    }
}
