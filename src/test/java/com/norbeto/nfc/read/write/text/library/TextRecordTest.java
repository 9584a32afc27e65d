/*
 * Checks that TextRecord.parse reads the text of NDEF text records in UTF-8 and UTF-16 and returns
 * null for a record of another type.
 */
package com.norbeto.nfc.read.write.text.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.nfc.NdefRecord;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class TextRecordTest {

    @Test
    public void parsesUtf8AndUtf16TextRecordsAndSkipsOthers() {
        assertEquals("你好 abc", TextRecord.parse(NdefRecord.createTextRecord("zh", "你好 abc")).getText());
        // Java's UTF-16 encoding puts a byte order mark before the text.
        byte[] text = "hé".getBytes(StandardCharsets.UTF_16);
        byte[] payload = new byte[3 + text.length];
        // Status byte: the high bit marks UTF-16 and the low bits give the language code length, 2
        // for "en", so the text starts at offset 3.
        payload[0] = (byte) (0x80 | 2);
        payload[1] = 'e';
        payload[2] = 'n';
        System.arraycopy(text, 0, payload, 3, text.length);
        NdefRecord utf16 = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
        assertEquals("hé", TextRecord.parse(utf16).getText());
        assertNull(TextRecord.parse(NdefRecord.createUri("http://example.com")));
    }
}
