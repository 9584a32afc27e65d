/*
 * Stand-in for the UHF module's frame codec (com.boogoob.uhf.protocol, the module maker's library).
 * Frames are lines of text: "NAME arg ...\n", the same shape both ways.
 */
package com.boogoob.uhf.protocol.cmd;

import com.boogoob.uhf.protocol.type.MemBank;

public class CmdTagDataRead extends CmdFrame {
    public CmdTagDataRead(MemBank bank, int offset, int length) {
        super("READ", bank, offset, length);
    }
}
