package com.melnorix.utils;

/**
 * Thrown by IOManager when a request cannot be sent.
 */
public class FalconmeException extends Exception {
    public FalconmeException(String message) {
        super(message);
    }
}
