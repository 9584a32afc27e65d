/*
 * Wraps one hardware Barcode handle behind a lazily created, process-wide instance. The
 * constructor opens the device. Mode changes and start/stop calls pass through to the handle only
 * while it is non-null. release closes the handle and clears both it and the shared instance, so
 * the next getInstance opens the device again. Scan results reach the caller through a
 * Barcode.ScanCallback adapter that passes on only the byte payload.
 */
package com.fenbevio.barcodehelper;

import android.hardware.Barcode;

public class BarcodeManager2 {
    private  Barcode barcode;
    private static  BarcodeManager2 instance;

    /**
     * The check and the creation both run under the class lock, so concurrent first calls yield
     * one manager and one opened device.
     */
    public static  BarcodeManager2 getInstance() {
        synchronized(BarcodeManager2.class) {
            if (instance == null) {
                instance = new BarcodeManager2();
            }
            return instance;
        }
    }

    private BarcodeManager2() {
        barcode = Barcode.open();
    }

    public void release() {
        synchronized(this) {
            if (barcode != null) {
                barcode.release();
            }
            barcode = null;
            // Clearing the shared instance makes a later getInstance build a new manager, because
            // this one no longer holds a usable handle.
            instance = null;
        }
    }

    public void setScanCallback(ScanCallback callback) {
        if (barcode != null) {
            Barcode.ScanCallback scanCallback = new Barcode.ScanCallback() {
                public void onScanComplete(int scanId, int length, byte[] bytes) {
                    synchronized(BarcodeManager2.this) {
                        // Results whose length is not positive are dropped; only the bytes
                        // are passed on to the callback.
                        if (length > 0 && callback != null) {
                            callback.onScanResult(bytes);
                        }

                    }
                }
            };
            barcode.setScanCallback(scanCallback);
        }

    }

    public void setScanMode(int mode) {
        if (barcode != null) {
            // The device parameters are read, changed and written back as a whole; if the device
            // returns no parameters, the mode is not applied and no error is raised.
            Barcode.Parameters parameters = barcode.getParameters();
            if (parameters != null) {
                parameters.setScanMode(mode);
                barcode.setParameters(parameters);
            }
        }

    }

    public void startScan() {
        if (barcode != null) {
            barcode.startScan(0);
        }

    }

    public void stopScan() {
        if (barcode != null) {
            barcode.stopScan();
        }

    }

    public interface ScanCallback {
        void onScanResult(byte[] data);
    }
}
