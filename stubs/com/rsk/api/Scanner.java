// Stand-in for the S570's scanner API (com.rsk.api.Scanner of the device firmware): keeps the
// scanner's open and scanning state and hands each read fed to it with scanned(...) to the
// result listener.
package com.rsk.api;

public class Scanner {
    public interface ScannerResult {
        void onGetResult(String result);
    }

    private static Scanner instance;

    private ScannerResult listener;
    private boolean open;
    private boolean scanning;

    public static synchronized Scanner getInstance() {
        if (instance == null) {
            instance = new Scanner();
        }
        return instance;
    }

    public void SetOnScanResultListener(ScannerResult listener) {
        this.listener = listener;
    }

    public void Open() {
        open = true;
    }

    public void Close() {
        open = false;
        scanning = false;
    }

    public void Start() {
        if (open) {
            scanning = true;
        }
    }

    public void Stop() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** The scanner read a code: while a scan runs the listener gets it. */
    public boolean scanned(String result) {
        if (!scanning || listener == null) {
            return false;
        }
        listener.onGetResult(result);
        return true;
    }
}
