/*
 * Round-trips a folder through ZipUtil, then checks that extraction refuses an entry whose name
 * climbs out of the target folder. Files are written as UTF-8 text inside a JUnit temporary
 * folder, so each test starts empty and is removed afterwards.
 */
package com.norvarel.framework.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        // Creates intermediate folders such as sub/deeper, so nested paths can be written in one
        // call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void zipsAFolderWithNestedFilesAndUnzipsItBack() throws Exception {
        File folder = tmp.newFolder("album");
        write(new File(folder, "a.txt"), "first");
        write(new File(folder, "sub/deeper/b.txt"), "second");
        File zip = new File(tmp.getRoot(), "album.zip");

        ZipUtil.zipFile(folder.getPath(), zip.getPath());
        // A count of 2 means the listing with these flags holds the two files a.txt and b.txt, not
        // the sub or deeper folders.
        assertEquals(2, ZipUtil.GetFileList(zip.getPath(), false, true).size());

        File out = tmp.newFolder("out");
        assertTrue(ZipUtil.unZipFiles(zip.getPath(), out.getPath()));
        // Extraction keeps the zipped folder's own name as the top level, so the files land under
        // out/album.
        assertEquals("first", read(new File(out, "album/a.txt")));
        assertEquals("second", read(new File(out, "album/sub/deeper/b.txt")));
    }

    @Test
    public void refusesAnEntryThatLeavesTheTargetFolder() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // This name resolves to the temporary root, one level above the target folder.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File target = tmp.newFolder("target");
        assertFalse(ZipUtil.UnZipFile(zip.getPath(), target.getPath()));
        // Besides the false return, nothing may have been written at the place the entry name
        // points to.
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
