/*
 * Drives a Scanner2D decoder, with NorbetoJNI.toUser_ics and toRoot_ics calls placed around
 * opening and closing. scannerOn opens the decoder with the stored context. scannerOff writes two
 * values, runs doStart, pauses 100 ms, then stops and closes. The scanning flag is set by
 * startScan and cleared by stopScan, scannerOff and each delivered result. The extension forwards
 * only resetTrigger and setScannerParameter; its parameter getters and setters return -1 or "-1".
 */
package norbeto.android.app.scanner;

import android.content.Context;

import norbeto.android.app.NorbetoJNI;
import norbeto.android.app.Scanner2D;
import norbeto.android.sdk.PDALog;

public class New2DScanner implements Scanner {
    private final Context context;
    private final Scanner2D scanner;
    /**
     * Volatile because the result adapter clears it on whatever thread delivers results while
     * isScanning reads it elsewhere.
     */
    private volatile boolean scanning;

    public New2DScanner(Context context) {
        this.context = context;
        this.scanner = new Scanner2D();
    }

    @Override
    public ScannerExtension getScannerExtension() {
        synchronized (this) {
            // Each call builds a new extension, but all of them act on the same scanner field.
            return new New2DScannerExtension();
        }
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void scannerOff() {
        PDALog.trace();
        // Cleared first, so isScanning reports false for the whole shutdown sequence.
        scanning = false;
        NorbetoJNI.toUser_ics();
        // 停止预览并关闭摄像头电源
        scanner.doSetValue(306, 0);
        scanner.doSetValue(298, 0);
        // The two values written just above are followed by doStart; an interruption of the 100 ms
        // pause is only logged and the flag is not restored.
        scanner.doStart();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        NorbetoJNI.toUser_ics();

        // Stop precedes close, and toRoot_ics comes last, after the decoder is closed.
        scanner.doStop();
        scanner.doClose();
        NorbetoJNI.toRoot_ics();
    }

    @Override
    public void scannerOn() {
        PDALog.trace();
        scanner.doOpen(context);
        NorbetoJNI.toUser_ics();
    }

    public void setEncoding(String encoding) {
        // Do nothing
    }

    @Override
    public void setScannerCallback(Callback callback) {
        if (callback == null) {
            scanner.setCallback(null);
        } else {
            // A null callback is passed straight to the decoder instead of being wrapped.
            scanner.setCallback(new CallbackAdapter(callback));
        }
    }

    @Override
    public void setScannerTimeout(int timeout) {
        // Unlike the other scanners here, the timeout is actually forwarded to the decoder.
        scanner.setTimeout(timeout);
    }

    @Override
    public void startScan() {
        scanning = true;
        scanner.doStart();
    }

    @Override
    public void stopScan() {
        scanning = false;
        scanner.doStop();
    }

    /**
     * Non-static so it can clear the outer scanning flag after handing each result to the
     * callback.
     */
    private class CallbackAdapter implements NorbetoJNI.ScanCallBack {
        private final Callback callback;

        CallbackAdapter(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onScanResults(String result) {
            callback.onScanResult(result);
            PDALog.d("result callback: " + result);
            scanning = false;
        }

        @Override
        public void onScanResults(String result, int type) {
            callback.onScanResultWithType(result, type);
            scanning = false;
        }
    }

    private class New2DScannerExtension implements ScannerExtension {

        @Override
        public int getScannerParams(int key) {
            return -1;
        }

        @Override
        public String getScannerParams(String key) {
            return "-1";
        }

        @Override
        public void resetTrigger() {
            scanner.resetTrigger();
        }

        @Override
        public void setScannerParameter(int parameter) {
            scanner.setParameter(parameter);
        }

        @Override
        public int setScannerParams(int key, int value) {
            return -1;
        }

        @Override
        public String setScannerParams(String key, String value) {
            return "-1";
        }
    }
}
