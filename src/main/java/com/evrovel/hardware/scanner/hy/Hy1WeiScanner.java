/*
 * Adapts BarcodeScan to the Scanner interface by forwarding open, close, stop, listener and
 * cycle-scan calls to one BarcodeScan instance. Constructing it already starts the service and
 * registers the broadcast receiver, yet scan() triggers nothing until open() has run.
 */
package com.evrovel.hardware.scanner.hy;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;

public class Hy1WeiScanner implements Scanner {
    private BarcodeScan barcodeScan;

    public Hy1WeiScanner(Context context) {
        barcodeScan = new BarcodeScan(context);
    }

    @Override
    public void close() {
        barcodeScan.close();
    }

    @Override
    public void getSn(Scanner.GetSnListener listener) {

    }

    @Override
    public void open() {
        barcodeScan.open();
    }

    @Override
    public void removeScannerListener() {
        barcodeScan.setScanListener(null);
    }

    @Override
    public void scan() {
        // Passes scan type 0 and ignores the always-false result of onKeyDown.
        barcodeScan.onKeyDown(0);
    }

    @Override
    public void setCycleScanControl(CycleScanControl cycleScanControl) {
        barcodeScan.setCycleScanControl(cycleScanControl);
    }

    @Override
    public void setScannerListener(Scanner.ScannerListener scannerListener) {
        barcodeScan.setScanListener(scannerListener);
    }

    @Override
    public void stop() {
        barcodeScan.stop();
    }
}
