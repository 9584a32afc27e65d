/*
 * Stand-in for the UHF module's frame codec (com.boogoob.uhf.protocol, the module maker's library).
 * Frames are lines of text: "NAME arg ...\n", the same shape both ways.
 */
package com.boogoob.uhf.protocol;

import com.boogoob.uhf.protocol.resp.*;

/** Gets each parsed answer or notification by its type. */
public interface RespAndNotifyHandler {
    void handle(RespDeviceInfo resp);

    void handle(RespModemGet resp);

    void handle(RespModemSet resp);

    void handle(RespPaPowerGet resp);

    void handle(RespPaPowerSet resp);

    void handle(RespPollingSingle resp);

    void handle(RespPollingStop resp);

    void handle(RespTagDataError resp);

    void handle(RespTagDataRead resp);

    void handle(RespTagDataWrite resp);

    void handle(RespTagSelect resp);
}
