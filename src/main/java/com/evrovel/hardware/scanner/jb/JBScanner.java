/*
 * Adapts the two-dimensional scanner interface to a JBScannerManager built in the constructor,
 * passing listener, cycle-control, open, scan, stop and close calls through to it. The manager
 * already opens the device when it is built, so open() mainly sets its open flag, which its scan()
 * needs before it starts a read. scan() waits 20 ms before starting. takePicture, preView,
 * stopPreView and getSn do nothing.
 */
package com.evrovel.hardware.scanner.jb;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;

/**
 * Description: JB 二维扫描
 */
public class JBScanner implements Scanner2Wei {

    private JBScannerManager jbScannerManager;
    private Context activity;

    public JBScanner(Context activity){
        this.activity = activity;
        jbScannerManager = new JBScannerManager(activity);
    }

    @Override
    public void setScannerListener(Scanner.ScannerListener listener) {
        if (jbScannerManager != null) {
            jbScannerManager.setScanListener(listener);
        }
    }

    @Override
    public void removeScannerListener() {
        jbScannerManager.setScanListener(null);

    }

    @Override
    public void takePicture() {

    }

    @Override
    public void open() {
        if (jbScannerManager != null) {
            jbScannerManager.open();
        }
    }

    @Override
    public void scan() {
        if (jbScannerManager != null) {
            try {
                // An interrupt during the 20 ms wait is ignored and the scan still starts.
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
            jbScannerManager.scan();
        }
    }

    @Override
    public void setCycleScanControl(CycleScanControl control) {
        jbScannerManager.setCycleScanControl(control);
    }

    @Override
    public void stop() {
        if (jbScannerManager != null) {
            jbScannerManager.stop();
        }
    }

    @Override
    public void close() {
        if (jbScannerManager != null) {
            jbScannerManager.close();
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
