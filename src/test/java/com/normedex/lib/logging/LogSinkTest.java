package com.normedex.lib.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The log upload as LogReporter drives it: the log is archived, the upload waits, and then the
 * archived log is finished; lines that reach the log file while the upload waits are kept for the
 * next upload.
 */
public class LogSinkTest {

    private static File folder;

    @BeforeClass
    public static void useOwnFolder() throws Exception {
        // the sink lives in the process's temporary folder, as in the app's cache folder
        folder = Files.createTempDirectory("logsink").toFile();
        System.setProperty("java.io.tmpdir", folder.getAbsolutePath());
    }

    @Test
    public void linesWrittenWhileTheUploadWaitsAreKept() throws Exception {
        LogSink sink = LogSink.getInstance();
        sink.log("Before", "archived line");
        sink.archiveLog();
        for (int i = 0; i < 200; i++) {
            sink.log("During", "line " + i);
        }

        sink.finishArchive();
        sink.flush();

        File log = new File(folder, sink.getLogFileName());
        assertTrue(log.exists());
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(200, lines.size());
        assertTrue(lines.get(0).endsWith("During: line 0"));
        assertTrue(lines.get(199).endsWith("During: line 199"));
    }
}
