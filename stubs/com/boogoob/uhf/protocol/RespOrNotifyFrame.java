/*
 * Stand-in for the UHF module's frame codec (com.boogoob.uhf.protocol, the module maker's library).
 * Frames are lines of text: "NAME arg ...\n", the same shape both ways.
 */
package com.boogoob.uhf.protocol;

/** An answer or notification from the module: its name, then its arguments. */
public abstract class RespOrNotifyFrame {
    protected final String[] args;
    private final String text;

    protected RespOrNotifyFrame(String line) {
        text = line;
        String[] parts = line.split(" ");
        args = java.util.Arrays.copyOfRange(parts, 1, parts.length);
    }

    public abstract void handleBy(RespAndNotifyHandler handler);

    @Override
    public String toString() {
        return text;
    }
}
