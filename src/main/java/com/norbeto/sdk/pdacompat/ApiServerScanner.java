/*
 * Scanner that runs every operation as a remote call through RemoteApiCaller with the argument
 * "callServerScanner", passing inputs and reading outputs as Bundle entries. Scan results come
 * back the other way, as broadcasts with SCAN_ACTION. ScanResultReceiver forwards those broadcasts
 * to the callback stored by setScannerCallback. The receiver exists only after setScannerCallback
 * has run, so no result is delivered before that call.
 */
package com.norbeto.sdk.pdacompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import norbeto.android.app.scanner.Scanner;

public class ApiServerScanner implements Scanner {
    private static final String SCAN_ACTION = "com.norbeto.pdacompat.apiserver.NorbetoApiProvider.ScanCallback";
    private final Context context;
    private final RemoteApiCaller remoteApiCaller;
    private Callback rawScanCallback;
    private ScanResultReceiver scanResultReceiver;

    /**
     * Results are dropped while no callback is set. A missing barcodeType extra reads as 0 and is
     * reported through onScanResult, without a type.
     */
    class ScanResultReceiver extends BroadcastReceiver {
        ScanResultReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (ApiServerScanner.SCAN_ACTION.equals(intent.getAction())) {
                String barcode = intent.getStringExtra("barcode");
                int barcodeType = intent.getIntExtra("barcodeType", 0);
                if (ApiServerScanner.this.rawScanCallback == null) {
                    return;
                }
                if (barcodeType == 0) {
                    ApiServerScanner.this.rawScanCallback.onScanResult(barcode);
                } else {
                    ApiServerScanner.this.rawScanCallback.onScanResultWithType(barcode, barcodeType);
                }
            }
        }
    }

    /**
     * Holds no state of its own, so every instance from getScannerExtension behaves the same. The
     * two setScannerParams overloads share one remote method name, as do the two getScannerParams
     * overloads; they differ only in whether string or int keys are put in the Bundle.
     */
    class ApiServerScannerExtension implements ScannerExtension {
        ApiServerScannerExtension() {
        }

        public String setScannerParams(String paramName, String paramValue) {
            Bundle params = new Bundle();
            params.putString("scanner_string_params_key", paramName);
            params.putString("scanner_string_params_value", paramValue);
            // An absent result key yields an empty string here and 0 in the int overloads.
            return ApiServerScanner.this.call("setScannerParams", params).getString("scanner_string_params", "");
        }

        public int setScannerParams(int paramId, int value) {
            Bundle bundle = new Bundle();
            bundle.putInt("scanner_int_params_key", paramId);
            bundle.putInt("scanner_int_params_value", value);
            return ApiServerScanner.this.call("setScannerParams", bundle).getInt("scanner_int_params", 0);
        }

        public int getScannerParams(int paramId) {
            Bundle params = new Bundle();
            params.putInt("scanner_int_params_key", paramId);
            return ApiServerScanner.this.call("getScannerParams", params).getInt("scanner_int_params", 0);
        }

        public String getScannerParams(String paramName) {
            Bundle params = new Bundle();
            params.putString("scanner_string_params_key", paramName);
            return ApiServerScanner.this.call("getScannerParams", params).getString("scanner_string_params", "");
        }

        public void resetTrigger() {
            ApiServerScanner.this.call("resetTrigger");
        }

        public void setScannerParameter(int parameters) {
            Bundle params = new Bundle();
            params.putInt("scanner_parameter", parameters);
            ApiServerScanner.this.call("setScannerParameter", params);
        }
    }

    ApiServerScanner(Context context, RemoteApiCaller remoteApiCaller) {
        this.context = context;
        this.remoteApiCaller = remoteApiCaller;
    }

    private Bundle call(String method) {
        return call(method, new Bundle());
    }

    /**
     * RemoteApiCaller throws RemoteApiCallException on failure or on a null result, so callers
     * here read the returned Bundle without a null check.
     */
    private Bundle call(String method, Bundle extras) {
        return this.remoteApiCaller.call(method, "callServerScanner", extras);
    }

    public boolean isScanning() {
        // A reply without is_scanning reads as not scanning.
        return call("isScanning").getBoolean("is_scanning", false);
    }

    public void scannerOff() {
        call("scannerOff");
    }

    public void scannerOn() {
        call("scannerOn");
    }

    /**
     * The callback is stored before registering, so the first broadcast already finds it. The
     * receiver is registered only on the first call, and later calls just replace the callback,
     * while the server is notified every time.
     */
    public void setScannerCallback(Callback callback) {
        this.rawScanCallback = callback;
        if (this.scanResultReceiver == null) {
            this.scanResultReceiver = new ScanResultReceiver();
            this.context.registerReceiver(this.scanResultReceiver, new IntentFilter(SCAN_ACTION));
        }
        call("setScannerCallback");
    }

    public void setScannerTimeout(int timeoutMillis) {
        Bundle params = new Bundle();
        params.putInt("scan_timeout", timeoutMillis);
        call("setScannerTimeout", params);
    }

    public void startScan() {
        call("startScan");
    }

    public void stopScan() {
        call("stopScan");
    }

    public ScannerExtension getScannerExtension() {
        return new ApiServerScannerExtension();
    }
}
