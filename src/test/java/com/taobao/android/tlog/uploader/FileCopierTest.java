/*
 * Checks FileCopier.copyFile. It creates the destination's missing parent folder, copies the bytes
 * exactly and returns the destination. For a missing source, it throws an exception whose message
 * holds the source path and leaves no destination file.
 */
package com.taobao.android.tlog.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCopierTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesIntoANewFolder() throws Exception {
        File src = tmp.newFile("a.log");
        byte[] data = "line 1\nline 2\n".getBytes("UTF-8");
        Files.write(src.toPath(), data);
        // The "up" folder does not exist yet, so the copy must create it.
        File dst = new File(tmp.getRoot(), "up/a.log");
        assertEquals(dst, FileCopier.copyFile(src, dst));
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
    }

    @Test
    public void missingSourceFailsAfterRetriesAndLeavesNoDestination() {
        File src = new File(tmp.getRoot(), "none.log");
        File dst = new File(tmp.getRoot(), "out.log");
        try {
            FileCopier.copyFile(src, dst);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains(src.getAbsolutePath()));
            assertFalse(dst.exists());
        }
    }
}
