// Stand-in for the Urovo scan service (android.device.ScanManager in the vendor's system image).
// One scan engine per device: every instance shares its state (power, output mode, decoding,
// trigger mode and lock, parameters). A barcode fed with decoded() is broadcast as the device
// does in intent output mode ("urovo.rcv.message" with "barocode", "length", "barcodeType"),
// while the engine is on and decoding or its trigger key is free.
package android.device;

import android.content.Context;
import android.content.Intent;
import android.device.scanner.configuration.Triggering;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ScanManager {
    public static final String ACTION_DECODE = "urovo.rcv.message";

    private static boolean open;
    private static int outputMode;
    private static boolean decoding;
    private static boolean triggerLocked;
    private static Triggering triggerMode = Triggering.HOST;
    private static final Map<Integer, Integer> params = new HashMap<>();

    public ScanManager() {
    }

    public boolean openScanner() {
        synchronized (ScanManager.class) {
            open = true;
        }
        return true;
    }

    public boolean closeScanner() {
        synchronized (ScanManager.class) {
            open = false;
            decoding = false;
        }
        return true;
    }

    public boolean getScannerState() {
        synchronized (ScanManager.class) {
            return open;
        }
    }

    public boolean switchOutputMode(int mode) {
        synchronized (ScanManager.class) {
            outputMode = mode;
        }
        return true;
    }

    public boolean startDecode() {
        synchronized (ScanManager.class) {
            decoding = open;
            return open;
        }
    }

    public boolean stopDecode() {
        synchronized (ScanManager.class) {
            decoding = false;
        }
        return true;
    }

    public void setTriggerMode(Triggering mode) {
        synchronized (ScanManager.class) {
            triggerMode = mode;
        }
    }

    public Triggering getTriggerMode() {
        synchronized (ScanManager.class) {
            return triggerMode;
        }
    }

    public boolean getTriggerLockState() {
        synchronized (ScanManager.class) {
            return triggerLocked;
        }
    }

    public boolean lockTriggler() {
        synchronized (ScanManager.class) {
            triggerLocked = true;
        }
        return true;
    }

    public boolean unlockTriggler() {
        synchronized (ScanManager.class) {
            triggerLocked = false;
        }
        return true;
    }

    public int setParameterInts(int[] ids, int[] values) {
        synchronized (ScanManager.class) {
            for (int i = 0; i < ids.length && i < values.length; i++) params.put(ids[i], values[i]);
        }
        return 0;
    }

    public int[] getParameterInts(int[] ids) {
        synchronized (ScanManager.class) {
            int[] out = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                Integer v = params.get(ids[i]);
                out[i] = v == null ? 0 : v;
            }
            return out;
        }
    }

    public static synchronized boolean isDecoding() {
        return decoding;
    }

    /**
     * The engine read a barcode: it is broadcast to context's app when the engine is on, in intent
     * output mode (0) and decoding or not trigger-locked. In HOST mode one read ends the decode.
     * Returns whether it was sent.
     */
    public static boolean decoded(Context context, String barcode, byte type) {
        synchronized (ScanManager.class) {
            if (!open || outputMode != 0 || (!decoding && triggerLocked)) return false;
            if (triggerMode == Triggering.HOST) decoding = false;
        }
        byte[] bytes = barcode.getBytes(StandardCharsets.UTF_8);
        context.sendBroadcast(new Intent(ACTION_DECODE)
                .putExtra("barocode", bytes)
                .putExtra("length", bytes.length)
                .putExtra("barcodeType", type));
        return true;
    }

    /** Powers the engine off and resets it, as at boot. */
    public static synchronized void reset() {
        open = false;
        outputMode = 0;
        decoding = false;
        triggerLocked = false;
        triggerMode = Triggering.HOST;
        params.clear();
    }
}
