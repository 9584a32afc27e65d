/*
 * Adapts HyScanner2WeiUtil2 to the Scanner2Wei interface, forwarding open, close, listener,
 * cycle-scan control, stop and picture requests to one instance created in the constructor. scan()
 * restarts decoding by stopping any running decode, waiting briefly, then decoding again.
 */
package com.evrovel.hardware.scanner.hy;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;

public class Hy2WeiScanner implements Scanner2Wei {
    private HyScanner2WeiUtil2 huayuScanner2Wei;
    private Scanner.ScannerListener scanListener;
    private Context context;

    public Hy2WeiScanner(Context context) {
        this.context = context;
        huayuScanner2Wei = new HyScanner2WeiUtil2(context);
    }

    @Override
    public void close() {
        huayuScanner2Wei.close();
    }

    @Override
    public void getSn(Scanner.GetSnListener listener) {

    }

    @Override
    public void open() {
        huayuScanner2Wei.open();
    }

    @Override
    public void preView() {

    }

    @Override
    public void removeScannerListener() {
        huayuScanner2Wei.setScanListener(null);
    }

    @Override
    public void scan() {
        if (huayuScanner2Wei != null){
            huayuScanner2Wei.stopDecode();
            try {
                // Blocks the calling thread for 100 ms between stopDecode and doDecode; if
                // interrupted, the trace is printed, the interrupt status stays cleared and
                // decoding still starts.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            huayuScanner2Wei.doDecode();
        }
    }

    @Override
    public void setCycleScanControl(CycleScanControl cycleScanControl) {
        huayuScanner2Wei.setCycleScanControl(cycleScanControl);
    }

    @Override
    public void setScannerListener(Scanner.ScannerListener scannerListener) {
        this.scanListener = scannerListener;
        huayuScanner2Wei.setScanListener(scannerListener);
    }

    @Override
    public void stop() {
        // Ends a running decode without closing; scan() calls the same stopDecode before each new
        // decode.
        huayuScanner2Wei.stopDecode();
    }

    @Override
    public void stopPreView() {

    }

    @Override
    public void takePicture() {
        huayuScanner2Wei.getPicture();
    }
}
