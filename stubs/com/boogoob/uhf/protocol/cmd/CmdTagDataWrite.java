/*
 * Stand-in for the UHF module's frame codec (com.boogoob.uhf.protocol, the module maker's library).
 * Frames are lines of text: "NAME arg ...\n", the same shape both ways.
 */
package com.boogoob.uhf.protocol.cmd;

import com.boogoob.uhf.protocol.type.MemBank;

public class CmdTagDataWrite extends CmdFrame {
    public CmdTagDataWrite(MemBank bank, int offset, int length, String data) {
        super("WRITE", bank, offset, length, data);
    }
}
