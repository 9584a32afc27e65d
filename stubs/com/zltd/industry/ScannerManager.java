// Stand-in for the ZLTD industry scanner service (com.zltd.industry on ZLTD PDAs): one scanner
// per device that keeps its enabled state, scan mode and continuous scanning, and hands each
// barcode it is fed (decoded) to the status listeners while it is enabled.
package com.zltd.industry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScannerManager {
    public interface IScannerStatusListener {
        void onScannerStatusChanage(int status);

        void onScannerResultChanage(byte[] result);
    }

    public static final int SINGLE_SCAN_MODE = 1;
    public static final int CONTINUOUS_SCAN_MODE = 2;

    private static final ScannerManager INSTANCE = new ScannerManager();

    private final List<IScannerStatusListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean enabled;
    private volatile int scanMode = SINGLE_SCAN_MODE;
    private volatile boolean continuousScanning;

    public static ScannerManager getInstance() {
        return INSTANCE;
    }

    public void scannerEnable(boolean enable) {
        enabled = enable;
        if (!enable) continuousScanning = false;
        for (IScannerStatusListener l : listeners) l.onScannerStatusChanage(enable ? 1 : 0);
    }

    public boolean getScannerEnable() {
        return enabled;
    }

    public void setScanMode(int mode) {
        scanMode = mode;
    }

    public int getScanMode() {
        return scanMode;
    }

    public void startContinuousScan() {
        continuousScanning = enabled && scanMode == CONTINUOUS_SCAN_MODE;
    }

    public void stopContinuousScan() {
        continuousScanning = false;
    }

    public void addScannerStatusListener(IScannerStatusListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeScannerStatusListener(IScannerStatusListener l) {
        listeners.remove(l);
    }

    public List<IScannerStatusListener> getListeners() {
        return listeners;
    }

    /** The engine read a barcode: the listeners get it while the scanner is enabled. */
    public void decoded(byte[] result) {
        if (!enabled) return;
        for (IScannerStatusListener l : listeners) l.onScannerResultChanage(result);
    }
}
