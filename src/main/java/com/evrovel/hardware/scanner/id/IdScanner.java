/*
 * Adapts the Scanner2Wei interface to an IdScannerUtil6 built in the constructor, forwarding open,
 * close, listener, cycle-scan control, stop and picture calls to it. scan restarts decoding as a
 * stop, a 100 ms pause and then a start, while getSn, preView and stopPreView have empty bodies.
 */
package com.evrovel.hardware.scanner.id;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;

public class IdScanner implements Scanner2Wei {

    private IdScannerUtil6 scannerUtil;
    private Context context;
    private boolean isScanning = false;
    private Scanner.ScannerListener scanListener;


    public IdScanner(Context context) {
        this.context = context;
        scannerUtil = new IdScannerUtil6(context);
    }

    @Override
    public void close() {
        scannerUtil.close();
    }

    @Override
    public void getSn(final Scanner.GetSnListener listener) {

    }

    @Override
    public void open() {
        scannerUtil.open();
    }

    @Override
    public void scan() {
        if(scannerUtil != null){
            scannerUtil.stopDecode();
            try {
                // Blocks the calling thread for 100 ms between stopping and restarting; an
                // interrupt is only printed and the restart still happens.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            scannerUtil.startDecode();
        }
    }

    @Override
    public void setScannerListener(Scanner.ScannerListener scanListener) {
        this.scanListener = scanListener;
        scannerUtil.setScanListener(scanListener);
    }

    @Override
    public void setCycleScanControl(CycleScanControl cycleScanControl) {
        scannerUtil.setCycleScanControl(cycleScanControl);
    }

    @Override
    public void stop() {
        scannerUtil.stopDecode();
    }

    @Override
    public void removeScannerListener() {
        // Only the helper's listener is cleared; the scanListener field keeps the last value set.
        scannerUtil.setScanListener(null);
    }

    @Override
    public void preView() {

    }

    @Override
    public void takePicture() {
        scannerUtil.getPicture();
    }

    @Override
    public void stopPreView() {

    }


}
