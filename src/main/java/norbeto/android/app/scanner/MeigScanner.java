/*
 * Adapts the device's custom system service, looked up by a service name, to the Scanner
 * interface. Each control call is forwarded to that manager, and results come back through a
 * listener adapter that relays them to the registered Callback. startScan stops any running decode
 * and waits 100 ms before starting a new one. Timeout requests are ignored and no extension is
 * offered.
 */
package norbeto.android.app.scanner;

import android.app.MeigCustomManager;
import android.content.Context;

import norbeto.android.sdk.PDALog;

/**
 * 美格预装设备,旧扫码
 */
public class MeigScanner implements Scanner {

    private static final String MEIG_CUSTOM_SERVICE = "meig_custom_service";
    private Callback callback;
    private MeigCustomManager meig;

    public MeigScanner(Context context) {
        // Every other method calls through meig, so they all depend on this lookup yielding a
        // MeigCustomManager.
        meig = (MeigCustomManager) context.getSystemService(MEIG_CUSTOM_SERVICE);
    }

    @Override
    public ScannerExtension getScannerExtension() {
        return null;
    }

    @Override
    public boolean isScanning() {
        return meig.isScanning();
    }

    @Override
    public void scannerOff() {
        meig.barcodeOff();
    }

    @Override
    public void scannerOn() {
        meig.barcodeOn();
        // Scan mode is reset to false every time the scanner is powered on.
        meig.setScanMode(false);
    }

    @Override
    public void setScannerCallback(Callback callback) {
        // The field and the manager's listener are set together, so both are cleared or both point
        // at the same callback.
        if (callback == null) {
            this.callback = null;
            meig.registerListener(null);
        } else {
            this.callback = callback;
            meig.registerListener(new ScanCallbackAdapter(callback));
        }
    }

    @Override
    public void setScannerTimeout(int timeout) {
        // Do nothing
    }

    @Override
    public void startScan() {
        // If the sleep is interrupted, the interrupt flag is restored and the new decode still
        // starts.
        try {
            meig.barcodeStopDecode();
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        meig.barcodeStartDecodeAPP();
    }

    @Override
    public void stopScan() {
        meig.barcodeStopDecode();
    }

    /**
     * Each manager callback maps to exactly one Callback method: onScanResults to onScanResult,
     * onScanResultsWithType to onScanResultWithType.
     */
    private static class ScanCallbackAdapter implements MeigCustomManager.ScanCallBack {
        private final Callback callback;

        ScanCallbackAdapter(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onScanResults(String result) {
            callback.onScanResult(result);
            PDALog.d("result callback: " + result);
        }

        @Override
        public void onScanResultsWithType(String result, int type) {
            callback.onScanResultWithType(result, type);
        }
    }
}
