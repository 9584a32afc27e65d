/*
 * Adapts the two-dimensional scanner interface to a K2ScannerManager, passing listener,
 * cycle-control, open, scan, stop and close calls through to it. The manager's scan() starts a
 * read only after open() has powered the scanner on and a listener has been set, so callers need
 * both before scan(). scan() waits 20 ms first. takePicture, preView, stopPreView and getSn are
 * empty.
 */
package com.evrovel.hardware.scanner.k2;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;

/**
 * Description: K2-二维扫描
 */
public class K2Scanner implements Scanner2Wei {

    private K2ScannerManager k2ScannerManager;
    private Context activity;

    /**
     * Building the manager fetches the NorbetoJNI instance and registers itself as its scan
     * callback. Power comes on only in open().
     */
    public K2Scanner(Context activity) {
        this.activity = activity;
        k2ScannerManager = new K2ScannerManager(activity);
    }

    @Override
    public void setScannerListener(Scanner.ScannerListener listener) {
        if (k2ScannerManager != null) {
            k2ScannerManager.setScanListener(listener);
        }
    }

    @Override
    public void removeScannerListener() {
        k2ScannerManager.setScanListener(null);

    }

    @Override
    public void takePicture() {

    }

    @Override
    public void open() {
        if (k2ScannerManager != null) {
            k2ScannerManager.open();
        }
    }

    @Override
    public void scan() {
        if (k2ScannerManager != null) {
            try {
                // An interrupt during the wait is ignored and the scan still proceeds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
            k2ScannerManager.scan();
        }
    }

    @Override
    public void setCycleScanControl(CycleScanControl control) {
        k2ScannerManager.setCycleScanControl(control);
    }

    @Override
    public void stop() {
        if (k2ScannerManager != null) {
            k2ScannerManager.stop();
        }
    }

    @Override
    public void close() {
        if (k2ScannerManager != null) {
            k2ScannerManager.close();
        }
    }

    @Override
    public void preView() {

    }

    @Override
    public void stopPreView() {

    }

    @Override
    public void getSn(Scanner.GetSnListener listener) {

    }
}
