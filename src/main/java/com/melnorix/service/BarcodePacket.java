package com.melnorix.service;

import java.nio.charset.StandardCharsets;

/**
 * One chunk read from the barcode module: its bytes as ASCII text, with the trailing CR/LF cut.
 */
public class BarcodePacket {
    public final String barcode;

    public BarcodePacket(byte[] buff, int len) {
        int end = len;
        while (end > 0 && (buff[end - 1] == '\r' || buff[end - 1] == '\n')) end--;
        barcode = new String(buff, 0, end, StandardCharsets.US_ASCII);
    }
}
