/*
 * Turns an NDEF record into its text when it is a well-known Text record. It returns null for any
 * other TNF or type, and throws IllegalArgumentException when the payload cannot be read or
 * decoded.
 */
package com.norbeto.nfc.read.write.text.library;

import android.nfc.NdefRecord;

import java.util.Arrays;

public class TextRecord{

    private final String mText;

    private TextRecord( String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }



    public static TextRecord parse(NdefRecord record) {

        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            return null;
        }
        if (!Arrays.equals(record.getType(),NdefRecord.RTD_TEXT)) {
            return null;
        }
        byte[] payload;
        try {
            payload = record.getPayload();
        } catch (Exception e) {
            throw new IllegalArgumentException(); // 非法格式
        }
        // Bit 7 of the status byte chooses the encoding: status 0x02 gives UTF-8 and status 0x82
        // gives UTF-16.
        String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

        // The low six bits give the language code length; for status 0x02 the code fills
        // payload[1..2] and the text starts at index 3.
        int languageCodeLength = payload[0] & 0x3f;

        try {
            new String(payload, 1, languageCodeLength, "US-ASCII"); // 获取语言代码
            String text = new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);

            return new TextRecord(text);

        } catch (Exception e) {
            throw new IllegalArgumentException(); // 非法格式
        }

    }
}
