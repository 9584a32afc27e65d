/*
 * Drives a hardware barcode reader through a ScanView and a broadcast channel. The constructor
 * initialises the ScanView, starts BarcodeService2D and registers a receiver for the barcode
 * action, but triggering stays disabled until open() sets isOpen. onKeyDown then restarts the
 * trigger. Each result arrives as a broadcast whose byte array becomes a trimmed string for the
 * listener; the cycle-scan control is stopped and, under auto scan, restarted later. close() turns
 * the trigger off and unregisters the receiver, and hasRegister lets open() register it again
 * afterwards.
 */
package com.evrovel.hardware.scanner.hy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.melnorix.core.service.barcode.BarcodeService2D;
import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.ScannerConfig;

public class BarcodeScan {

    /** 扫码广播 */
    public static final String ACTION_BARCODE_SERVICE_BROADCAST = "action_barcode_broadcast";

    public static final String KEY_BARCODE = "key_barcode";
    /** 循环扫码 */
    private CycleScanControl cycleScanControl;
    private ToneGenerator mToneGenerator;
    public int scanType;
    public View view;
    Scanner.ScannerListener scanListener;
    /**
     * Keeps registration and unregistration paired, so open() does not register twice and close()
     * does not call unregisterReceiver on a receiver that is not registered, which Android rejects
     * with an IllegalArgumentException.
     */
    private boolean hasRegister = false;
    private BroadcastReceiver mReceiver = new BarcodeReceiver();

    public Context activity;
    /**barcode Instantiation Object*/
    public ScanView scanView;
    /**
     * Gates onKeyDown; it is set only by open() and is not cleared by close() or stop().
     */
    private boolean isOpen = false;
    public BarcodeScan(Context activity) {
        this.activity = activity;
        scanView = new ScanView(activity);
        scanView.initBarcode();
        Intent intent = new Intent(activity, BarcodeService2D.class);
        activity.startService(intent);
        /**
         * 注册接收扫码广播
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_BARCODE_SERVICE_BROADCAST);
        registerBarcodeReceiver(filter);
        hasRegister = true;
    }

    private void registerBarcodeReceiver(IntentFilter filter) {
        // From API level 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Does nothing unless open() has run; switching the trigger off before on restarts one that
     * may still be active. Any exception is printed and swallowed, and the result is always false.
     */
    public boolean onKeyDown( int scanType) {
        try {
            if (isOpen){
                this.scanType = scanType;
                scanView.trigOff();
                scanView.trigOn();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return false;
    }

    public void open(){
        if (!hasRegister){
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_BARCODE_SERVICE_BROADCAST);
            registerBarcodeReceiver(filter);
            hasRegister = true;
        }
        this.isOpen=true;
    }

    public void turnOff(){
        try {
            scanView.trigOff();
        } catch (Exception ex) {

        }
    }

    public void stop(){
        turnOff();
    }

    public void close(){
        turnOff();
        //注销接收器
        if (hasRegister){
            activity.unregisterReceiver(mReceiver);
            hasRegister=false;
        }
    }

    public void scan(){

    }

    public void setScanListener(Scanner.ScannerListener listener) {
        scanListener = listener;
    }

    public void setCycleScanControl(CycleScanControl cycleScanControl) {
        this.cycleScanControl = cycleScanControl;
    }

    public class BarcodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BarcodeScan.ACTION_BARCODE_SERVICE_BROADCAST)) {
                // 停止循环扫码
                cycleScanControl.stopCycleScan();
                if (scanListener != null) {
                    // The extra is decoded with the platform default charset, and trim() strips
                    // leading and trailing characters up to U+0020, so the bytes of
                    // "6901234567892\r\n" give "6901234567892".
                    byte[] barcode = intent.getExtras().getByteArray(KEY_BARCODE);
                    String barcodeString = null;
                    barcodeString = new String(barcode).trim();
                    scanListener.getScanData(barcodeString);
                    try {
                        // Releases the trigger once the result is delivered, ignoring failures;
                        // this is only reached when a listener is set.
                        scanView.trigOff();
                    } catch (Exception ex) {

                    }
                }
                // Cycle scanning resumes after autoScanWaitTime milliseconds, even when no
                // listener is set. The wait is posted to the main looper, not slept here.
                if (ScannerConfig.isAutoScan) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 继续循环扫码
                            cycleScanControl.startCycleScan();
                        }
                    }, ScannerConfig.autoScanWaitTime);
                }
            }
        }
    }

}
