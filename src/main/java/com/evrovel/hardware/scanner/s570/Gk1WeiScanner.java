/*
 * Thin Scanner implementation over the BarcodeScan instance for the given context. Listener, cycle
 * control, open, scan, stop and close go straight to that instance, which delivers results to the
 * listener itself. open() only logs whether the device opened, and getSn does nothing.
 */
package com.evrovel.hardware.scanner.s570;

import android.content.Context;
import android.util.Log;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.ixletra.api.BarcodeScan;

public class Gk1WeiScanner implements Scanner {

    public BarcodeScan bs;

    public Gk1WeiScanner(Context context) {
        bs = BarcodeScan.getInstance(context);
    }

    @Override
    public void setScannerListener(ScannerListener listener) {
        bs.setOnResultListener(listener);
    }

    @Override
    public void removeScannerListener() {
        bs.setOnResultListener(null);
    }

    @Override
    public void getSn(GetSnListener listener) {

    }

    @Override
    public void open() {
        int result = bs.open();
        // Any negative return counts as failure and zero or positive as success, so -1 logs
        // "open:failed" and 0 logs "open:successful".
        String outcome = result < 0 ? "failed" : "successful";
        Log.d("BarcodeScan", "open:" + outcome);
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
        bs.closeScanner();
    }

    @Override
    public void stop() {
        bs.stop();
    }


}
