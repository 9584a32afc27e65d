/*
 * Checks that LogReader splits a file into pages of a fixed number of lines and reports each page
 * it moves to through its listener. The test opens a temp file with mixed line endings at two
 * lines per page, pages down to the end and back up, and records every page it receives.
 */
package com.norbeto.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogReaderTest {

    @Test
    public void pagesForwardAndBackThroughAllLineEndings() throws IOException {
        File file = File.createTempFile("log", ".txt");
        // Five lines, "a\n", "b\r", "cé\r\n", "d\n" and a final "e" with no ending, so two lines
        // per page gives pages of 2, 2 and 1 lines.
        Files.write(file.toPath(), "a\nb\rcé\r\nd\ne".getBytes(StandardCharsets.UTF_8));
        List<String> pages = new ArrayList<>();
        LogReader reader = new LogReader(file, 2, StandardCharsets.UTF_8);
        // Asking for the page count before open must throw IllegalStateException.
        try {
            reader.getTotalPages();
            fail("not open yet");
        } catch (IllegalStateException expected) {
        }
        reader.open(new LogReader.OnReadTextListener() {
            @Override
            public void onTextChanged(String pageOfText, int currentLogPage) {
                pages.add(currentLogPage + ":" + pageOfText);
            }

            @Override
            public void onReadError(IOException e) {
                fail(e.toString());
            }
        });
        assertEquals(3, reader.getTotalPages());
        assertTrue(reader.pageDown());
        assertTrue(reader.pageDown());
        assertFalse(reader.pageDown());
        assertTrue(reader.pageUp());
        assertTrue(reader.pageUp());
        assertFalse(reader.pageUp());
        // The first entry comes from open itself, each page keeps its own line endings, and the
        // calls that return false add nothing.
        assertEquals(List.of("0:a\nb\r", "1:cé\r\nd\n", "2:e", "1:cé\r\nd\n", "0:a\nb\r"), pages);
        reader.close();
        file.delete();
    }
}
