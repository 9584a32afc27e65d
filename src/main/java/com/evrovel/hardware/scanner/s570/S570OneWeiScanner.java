/*
 * Adapts the Scanner interface for a one-dimensional scanner by sending every call to an
 * S570ScannerManager created in the constructor. Results reach the listener through that manager's
 * result callback. scan() there starts a read only after open(). getSn does nothing.
 */
package com.evrovel.hardware.scanner.s570;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;

/**
 * Description: S570 一维扫描
 */
public class S570OneWeiScanner implements Scanner {

    public S570ScannerManager bs;

    /**
     * Creating the manager already registers its result callback with the device scanner.
     */
    public S570OneWeiScanner(Context context) {
        bs = new S570ScannerManager(context);
    }

    @Override
    public void setScannerListener(ScannerListener listener) {
        bs.setScanListener(listener);
    }

    @Override
    public void removeScannerListener() {
        bs.setScanListener(null);
    }

    @Override
    public void getSn(GetSnListener listener) {

    }

    @Override
    public void open() {
        bs.open();
    }

    @Override
    public void scan() {
        bs.scan();
    }

    @Override
    public void setCycleScanControl(CycleScanControl control) {
        bs.setCycleScanControl(control);
    }

    @Override
    public void close() {
        bs.close();
    }

    @Override
    public void stop() {
        bs.stop();
    }
}
