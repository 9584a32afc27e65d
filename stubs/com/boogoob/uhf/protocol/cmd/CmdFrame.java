/*
 * Stand-in for the UHF module's frame codec (com.boogoob.uhf.protocol, the module maker's library).
 * Frames are lines of text: "NAME arg ...\n", the same shape both ways.
 */
package com.boogoob.uhf.protocol.cmd;

/** A command to the module; toString() is its wire text. */
public abstract class CmdFrame {
    private final String text;

    protected CmdFrame(String name, Object... args) {
        StringBuilder b = new StringBuilder(name);
        for (Object arg : args) {
            b.append(' ').append(arg);
        }
        text = b.append('\n').toString();
    }

    @Override
    public String toString() {
        return text;
    }
}
