// Stand-in for the Chainway 2D soft decoder (SDK class Barcode2DWithSoft): keeps the
// open state, the parameters and the callback; there is no imager, so a triggered scan ends only
// when stopped, which reports length -1 (cancel) to the callback.
package com.zebra.adc.decoder;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Barcode2DWithSoft {
    public interface ScanCallback {
        void onScanComplete(int type, int length, byte[] data);
    }

    private static Barcode2DWithSoft instance;
    private final Map<Integer, Integer> params = new HashMap<>();
    private boolean open;
    private boolean scanning;
    private ScanCallback callback;

    public static synchronized Barcode2DWithSoft getInstance() {
        if (instance == null) {
            instance = new Barcode2DWithSoft();
        }
        return instance;
    }

    public boolean isPowerOn() {
        return open;
    }

    public boolean open(Context context) {
        open = true;
        return true;
    }

    public void close() {
        open = false;
        scanning = false;
    }

    public void setScanCallback(ScanCallback cb) {
        callback = cb;
    }

    public void setParameter(int id, int value) {
        params.put(id, value);
    }

    public void scan() {
        scanning = open;
    }

    public void stopScan() {
        if (scanning) {
            complete(0, -1, new byte[0]);
        }
    }

    private void complete(int type, int length, byte[] data) {
        scanning = false;
        if (callback != null) {
            callback.onScanComplete(type, length, data);
        }
    }
}
