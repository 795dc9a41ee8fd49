package com.normedex.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The EPG update unpacks the downloaded archive into the database directory under the database
 * file name.
 */
public class ZipExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anArchiveWithAFolderEntryStillYieldsTheDatabaseFile() throws Exception {
        File zip = tmp.newFile("epg.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // archives made from a folder list the folder before the file in it
            out.putNextEntry(new ZipEntry("epg/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("epg/litv.db"));
            out.write("SQLite format 3".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File dbDir = tmp.newFolder("databases");

        ZipExtractor.unzip(null, zip.getPath(), dbDir.getPath() + "/", "litv.db");

        File db = new File(dbDir, "litv.db");
        assertTrue(db.isFile());
        assertEquals("SQLite format 3", new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8));
    }
}
