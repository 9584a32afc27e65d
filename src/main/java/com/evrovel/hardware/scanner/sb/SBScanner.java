/*
 * Forwards each Scanner2Wei call to one MotoSE4500Device created with the given context; scan()
 * restarts a read in three steps: stop, a 100 ms pause, then start.
 */
package com.evrovel.hardware.scanner.sb;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;

/**
 * Thin adapter over MotoSE4500Device; preview and serial hooks do nothing.
 */
public class SBScanner implements Scanner2Wei {

    private Scanner.ScannerListener scanListener;
    private MotoSE4500Device msd;
    private boolean isScanning = false;
    private Context context;

    public SBScanner(Context context) {
        this.context = context;
        msd = new MotoSE4500Device(context);
    }

    @Override
    public void close() {
        msd.close();
    }

    @Override
    public void getSn(Scanner.GetSnListener listener) {

    }

    @Override
    public void open() {
        // The boolean returned by the device is not passed on to callers.
        msd.open();
    }

    @Override
    public void preView() {

    }

    @Override
    public void removeScannerListener() {
        // Passing null clears the device's listener, since the cast in setScanListener() accepts
        // null.
        msd.setScanListener(null);
    }

    @Override
    public void scan() {

        // stopDecode() ends only an outstanding read. The 100 ms sleep runs on the caller's thread
        // before startDecode(), which is refused unless the device is open, idle and not already
        // decoding.
        if (msd != null) {
            msd.stopDecode();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            msd.startDecode();
        }
    }

    @Override
    public void setCycleScanControl(CycleScanControl scanControl) {
        msd.setCycleScanControl(scanControl);
    }

    @Override
    public void setScannerListener(Scanner.ScannerListener sl) {
        this.scanListener = sl;
        msd.setScanListener(sl);
    }

    @Override
    public void stop() {
        msd.stopDecode();
    }

    @Override
    public void stopPreView() {

    }

    @Override
    public void takePicture() {
        // Blocks while the image is written and reloaded, and also for autoScanWaitTime when
        // auto-scan is on.
        msd.getPicture();
    }


}
