/*
 * Switches the scanner on and off and starts and stops reads through the NorbetoJNI instance. It
 * passes the text of each read to the listener and restarts the cycle scan when auto scan is on.
 * open() powers on every time it is called, while close() powers off only once per open, because
 * isOpen guards it. Each JNI call checks mJni for null, so if the constructor's lookup fails,
 * every control method does nothing.
 */
package com.evrovel.hardware.scanner.k2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.ScannerConfig;

import norbeto.android.app.NorbetoJNI;

/**
 * Drives the scanner through NorbetoJNI. This object is the JNI scan callback, so results arrive in
 * onScanResults.
 */
public class K2ScannerManager implements NorbetoJNI.ScanCallBack{
    private Context context;
    private Scanner.ScannerListener scanListener;
    private CycleScanControl cycleScanControl;
    private boolean isOpen = false;
    private NorbetoJNI mJni;

    public K2ScannerManager(Context context) {
        this.context = context;
        // A failure here is only printed; if getInstance throws, mJni stays null and no callback
        // is registered.
        try {
            mJni = NorbetoJNI.getInstance(context);
            mJni.setmScanCB(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScanListener(Scanner.ScannerListener listener) {
        this.scanListener = listener;
    }

    public void setCycleScanControl(CycleScanControl cycleScanControl) {
        this.cycleScanControl = cycleScanControl;
    }

    public void scan() {
        if (isOpen && scanListener != null && mJni != null) {
            mJni.SetScannerStart();
        }
    }

    public void stop() {
        if (mJni != null){
            mJni.SetScannerStop();
        }
    }

    public void close() {
        // A repeated close() after the first sends no second power-off; a later open() re-arms it.
        if (isOpen) {
            isOpen = false;
            if (mJni != null) {
                mJni.SetScannerOff();
            }
        }
    }

    public void open() {
        isOpen = true;
        if (mJni != null) {
            mJni.SetScannerOn();
        }
    }

    @Override
    public void onScanResults(String text) {
        // The cycle stops before the listener runs. It restarts after autoScanWaitTime ms only
        // with auto scan on; the wait is posted to the main looper, so this thread does not block.
        if (cycleScanControl != null) {
            cycleScanControl.stopCycleScan();
        }
        if (scanListener != null) {
            scanListener.getScanData(text);
        }
        if (ScannerConfig.isAutoScan) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cycleScanControl != null) {
                        cycleScanControl.startCycleScan();
                    }
                }
            }, ScannerConfig.autoScanWaitTime);
        }
    }

    /**
     * Results delivered through this two-argument callback are dropped; only the one-argument form
     * reaches the listener.
     */
    @Override
    public void onScanResults(String result, int type) {

    }
}
