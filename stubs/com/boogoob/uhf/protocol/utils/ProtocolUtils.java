/*
 * Stand-in for the UHF module's frame codec (com.boogoob.uhf.protocol, the module maker's library).
 * Frames are lines of text: "NAME arg ...\n", the same shape both ways.
 */
package com.boogoob.uhf.protocol.utils;

public final class ProtocolUtils {
    private ProtocolUtils() {
    }

    /** "26.5" (dBm) gives 2650, the module's power unit of 0.01 dBm. */
    public static int dbmToPaPower(String dbm) {
        return Math.round(Float.parseFloat(dbm.trim()) * 100);
    }
}
