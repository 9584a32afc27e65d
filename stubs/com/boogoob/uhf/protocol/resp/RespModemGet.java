/*
 * Stand-in for the UHF module's frame codec (com.boogoob.uhf.protocol, the module maker's library).
 * Frames are lines of text: "NAME arg ...\n", the same shape both ways.
 */
package com.boogoob.uhf.protocol.resp;

import com.boogoob.uhf.protocol.RespAndNotifyHandler;
import com.boogoob.uhf.protocol.RespOrNotifyFrame;

public class RespModemGet extends RespOrNotifyFrame {
    private final int mixerG;
    private final int ifG;

    public RespModemGet(String line) {
        super(line);
        mixerG = Integer.parseInt(args[0]);
        ifG = Integer.parseInt(args[1]);
    }

    @Override
    public void handleBy(RespAndNotifyHandler handler) {
        handler.handle(this);
    }

    public int getMixerG() {
        return mixerG;
    }

    public int getIfG() {
        return ifG;
    }
}
