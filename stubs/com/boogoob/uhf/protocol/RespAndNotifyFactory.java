/*
 * Stand-in for the UHF module's frame codec (com.boogoob.uhf.protocol, the module maker's library).
 * Frames are lines of text: "NAME arg ...\n", the same shape both ways.
 */
package com.boogoob.uhf.protocol;

import com.boogoob.uhf.protocol.resp.*;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the text read from the module into frames. Text may arrive in pieces: an unfinished line
 * waits for the rest. A line with an unknown name or bad arguments is dropped. A seen tag comes as
 * "TAG pc epc rssi", a failed tag operation as "ERROR code".
 */
public class RespAndNotifyFactory {
    private final StringBuilder pending = new StringBuilder();

    public List<RespOrNotifyFrame> receive(String text) {
        List<RespOrNotifyFrame> frames = new ArrayList<>();
        if (text == null) {
            return frames;
        }
        pending.append(text);
        int end;
        while ((end = pending.indexOf("\n")) >= 0) {
            String line = pending.substring(0, end).trim();
            pending.delete(0, end + 1);
            try {
                RespOrNotifyFrame frame = parse(line);
                if (frame != null) {
                    frames.add(frame);
                }
            } catch (RuntimeException malformed) {
                // dropped, as a frame with a bad checksum would be
            }
        }
        return frames;
    }

    private static RespOrNotifyFrame parse(String line) {
        switch (line.split(" ")[0]) {
            case "INFO":
                return new RespDeviceInfo(line);
            case "MODEM_GET":
                return new RespModemGet(line);
            case "MODEM_SET":
                return new RespModemSet(line);
            case "PA_GET":
                return new RespPaPowerGet(line);
            case "PA_SET":
                return new RespPaPowerSet(line);
            case "TAG":
                return new RespPollingSingle(line);
            case "POLL_STOP":
                return new RespPollingStop(line);
            case "ERROR":
                return new RespTagDataError(line);
            case "READ":
                return new RespTagDataRead(line);
            case "WRITE":
                return new RespTagDataWrite(line);
            case "SELECT":
                return new RespTagSelect(line);
            default:
                return null;
        }
    }
}
