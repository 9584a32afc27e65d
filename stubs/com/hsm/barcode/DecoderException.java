/*
 * Stand-in for the Honeywell HSM decoder library (com.hsm.barcode, a native library): its checked
 * error.
 */
package com.hsm.barcode;

public class DecoderException extends Exception {
    public DecoderException(String message) {
        super(message);
    }
}
