/*
 * Drives the com.rsk.api.Scanner singleton for one-dimensional reads. The constructor registers
 * mOnResultListener and marks it registered. close() closes the device and unregisters it, and
 * open() registers it again if needed, opens the device and sets isOpen, which scan() requires.
 * Each result stops the cycle scan, is trimmed and given to the listener, and the scanner is then
 * stopped. With auto scan on, the thread that delivered the result then sleeps autoScanWaitTime ms
 * before the cycle restarts.
 */
package com.evrovel.hardware.scanner.s570;

import android.content.Context;
import android.view.View;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.ScannerConfig;
import com.rsk.api.Scanner;

/**
 * Description: S570-一维
 */
public class S570ScannerManager {

    public Context activity;
    private Scanner scanner;
    public int scanType;
    public View view;
    public static final String ACTION_BARCODE_SERVICE_BROADCAST = "action_barcode_broadcast";
    public static final String KEY_BARCODE = "key_barcode";

    /**
     * Tracks whether mOnResultListener is set on the device, so open() registers it once and
     * close() clears it once.
     */
    private boolean hasRegister = false;
    private boolean isOpen = false;


    private CycleScanControl cycleScanControl;
    com.evrovel.hardware.scanner.Scanner.ScannerListener scanListener;

    public void setScanListener(com.evrovel.hardware.scanner.Scanner.ScannerListener listener) {
        this.scanListener = listener;
    }

    /**
     * 关闭时注销监听，open() 时会重新注册
     */
    public void close() {
        scanner.Close();
        if (hasRegister) {
            scanner.SetOnScanResultListener(null);
            hasRegister = false;
        }
    }

    public void open() {
        if (!hasRegister) {
            scanner.SetOnScanResultListener(mOnResultListener);
            hasRegister = true;
        }
        scanner.Open();
        isOpen = true;
    }

    public void scan() {
        if (scanner != null && isOpen) {
            scanner.Start();
        }
    }

    public void setCycleScanControl(CycleScanControl cycleScanControl) {
        this.cycleScanControl = cycleScanControl;
    }

    public void stop() {
        scanner.Stop();
    }

    public Scanner.ScannerResult mOnResultListener =
            new Scanner.ScannerResult() {
                @Override
                public void onGetResult(String str) {
                    if (cycleScanControl != null) {
                        cycleScanControl.stopCycleScan();
                    }
                    if (scanListener != null && str != null) {
                        // Surrounding whitespace is trimmed before delivery; a null result or
                        // missing listener skips both delivery and stop().
                        str = str.trim();
                        scanListener.getScanData(str);
                        try {
                            // Stops the read after delivery; any exception from stop() is ignored
                            // so the auto scan step still runs.
                            stop();
                        } catch (Exception e) {

                        }
                    }
                    if (ScannerConfig.isAutoScan) {
                        try {
                            // The sleep blocks the thread that delivered the result until the wait
                            // ends.
                            Thread.sleep(ScannerConfig.autoScanWaitTime);
                        } catch (InterruptedException ignored) {
                        }
                        if (cycleScanControl != null) {
                            cycleScanControl.startCycleScan();
                        }
                    }
                }
            };

    public S570ScannerManager(Context activity) {
        this.activity = activity;
        scanner = Scanner.getInstance();
        // Field initializers run before the constructor body, so mOnResultListener is already set
        // even though it is declared above this constructor.
        scanner.SetOnScanResultListener(mOnResultListener);
        hasRegister = true;
    }
}
