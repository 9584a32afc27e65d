/*
 * Stand-in for the UHF module's frame codec (com.boogoob.uhf.protocol, the module maker's library).
 * Frames are lines of text: "NAME arg ...\n", the same shape both ways.
 */
package com.boogoob.uhf.protocol.cmd;

public class CmdPollingStop extends CmdFrame {
    public CmdPollingStop() {
        super("POLL_STOP");
    }
}
