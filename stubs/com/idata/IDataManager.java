// Stand-in for the iData scan system service (Context.getSystemService("idata") on iData PDAs):
// keeps the scanner's open/scanning state and its settings, and hands each barcode it is fed to
// the registered listeners while the scanner is open.
package com.idata;

import android.os.IScanListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IDataManager {
    private final Map<String, Object> values = new HashMap<>();
    private final Map<Integer, Boolean> barcodeStatus = new HashMap<>();
    private final List<IScanListener> listeners = new CopyOnWriteArrayList<>();
    private boolean open = true;
    private boolean scanning;

    public void openScan() { open = true; }

    public void closeScan() { open = false; scanning = false; }

    public void startScan() { scanning = open; }

    public void stopScan() { scanning = false; }

    public void resetScan() {
        values.clear();
        barcodeStatus.clear();
    }

    public void SetIntValue(String key, int value) { values.put(key, value); }

    public void SetStringValue(String key, String value) { values.put(key, value); }

    public void SetBooleanValue(String key, boolean value) { values.put(key, value); }

    public void SetBarcodeStatus(int symbology, boolean enable) { barcodeStatus.put(symbology, enable); }

    public void registerScanListener(IScanListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterScanListener(IScanListener listener) { listeners.remove(listener); }

    /** A setting as last set, or null. */
    public Object getValue(String key) { return values.get(key); }

    /** Whether a symbology is enabled; all are until set otherwise. */
    public boolean isBarcodeEnabled(int symbology) {
        Boolean b = barcodeStatus.get(symbology);
        return b == null || b;
    }

    public boolean isScanning() { return scanning; }

    public List<IScanListener> getListeners() { return listeners; }

    /** The engine decoded a barcode: it reaches every listener while the scanner is open. */
    public void decoded(String data) {
        if (!open) return;
        scanning = false;
        for (IScanListener l : listeners) l.onScanResults(data);
    }
}
