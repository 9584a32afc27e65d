/*
 * Stand-in for the Honeywell HSM decoder library (com.hsm.barcode): the result of one decode.
 */
package com.hsm.barcode;

public class DecodeResult {
    /** Length of the decoded data; 0 when nothing was decoded. */
    public int length;
}
