/*
 * Wraps the BarcodeManager singleton and turns its byte results into strings for a
 * ScannerListener. The constructor opens the device with the dataReceived callback. open() sets
 * isOpen and reopens the device only after close(). scan() starts a read only when open() has run
 * and a listener is set. close() closes and stops the device. In dataReceived the cycle scan is
 * stopped, the bytes are decoded, and the string goes to the listener. With auto scan on, the
 * callback's thread then sleeps autoScanWaitTime ms before the cycle restarts.
 */
package com.evrovel.hardware.scanner.jb;

import android.content.Context;
import android.jb.barcode.BarcodeManager;
import android.jb.utils.Tools;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.ScannerConfig;

import java.io.UnsupportedEncodingException;

public class JBScannerManager {
    private Context context;
    private BarcodeManager barcodeManager;
    private Scanner.ScannerListener scanListener;
    private CycleScanControl cycleScanControl;
    /**
     * isOpen gates scan(), and closed decides whether open() must call Barcode_Open again; a new
     * instance has the device open but isOpen false.
     */
    private boolean isOpen = false;
    private boolean closed = false;

    BarcodeManager.Callback dataReceived = new BarcodeManager.Callback() {
        @Override
        public void Barcode_Read(byte[] barCode, String codeName, int codeType) {
            if (barCode != null) {
                // The charset name used for decoding comes from Tools.returnType applied to the
                // raw bytes.
                String type = Tools.returnType(barCode);
                String result = null;
                if (cycleScanControl != null) {
                    cycleScanControl.stopCycleScan();
                }
                try {
                    // If the charset is not supported, result stays null and the listener receives
                    // null.
                    result = new String(barCode, type);
                } catch (UnsupportedEncodingException e) {
                }
                if (scanListener != null) {
                    scanListener.getScanData(result);
                }

                if (ScannerConfig.isAutoScan) {
                    try {
                        // This sleep blocks whatever thread delivered the callback for the whole
                        // wait.
                        Thread.sleep(ScannerConfig.autoScanWaitTime);
                    } catch (InterruptedException ignored) {
                    }
                    if (cycleScanControl != null) {
                        cycleScanControl.startCycleScan();
                    }
                }
            }
        }
    };

    /**
     * The device is opened here with the callback. open() opens it again only after close().
     */
    public JBScannerManager(Context context) {
        this.context = context;
        if (barcodeManager == null) {
            barcodeManager = BarcodeManager.getInstance();
        }
        barcodeManager.Barcode_Open(context, dataReceived);
    }

    public void setScanListener(Scanner.ScannerListener listener) {
        this.scanListener = listener;
    }

    public void setCycleScanControl(CycleScanControl cycleScanControl) {
        this.cycleScanControl = cycleScanControl;
    }

    public void scan() {
        if (isOpen && scanListener != null && barcodeManager != null) {
            barcodeManager.Barcode_Start();
        }
    }

    public void stop() {
        barcodeManager.Barcode_Stop();
    }

    public void close() {
        // Guarded by closed, so a second close() does nothing until open() opens the device again.
        if (!closed) {
            isOpen = false;
            if (barcodeManager != null) {
                barcodeManager.Barcode_Close();
                barcodeManager.Barcode_Stop();
                closed = true;
            }
        }
    }

    public void open() {
        isOpen = true;
        if (closed) {
            closed = false;
            // Reopens with the same dataReceived callback the constructor registered.
            barcodeManager.Barcode_Open(context, dataReceived);
        }
    }

}
