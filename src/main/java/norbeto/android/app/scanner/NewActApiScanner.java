/*
 * Wraps two vendor scanner APIs and picks one on every call by SDK version: API 28 and above use
 * ActionScannerApi28, older releases use ActionScannerApi27. Both objects are built in the
 * constructor, which also registers a receiver on the application context for either result
 * action. The receiver passes the "scanResult" string and "type" int of each broadcast to
 * whichever callback is stored at that moment. scanning is set by startScan and cleared by
 * stopScan or any received broadcast. Timeout and scan mode take effect only on the newer API.
 */
package norbeto.android.app.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.act.actionscanner.ActionScannerApi28;
import com.action.actionscaner.ActionScannerApi27;

import norbeto.android.app.ScannerModel;
import norbeto.android.app.Utils;
import norbeto.android.sdk.PDALog;

public class NewActApiScanner implements Scanner {

    private Callback callback;
    public static final String ACTION_SCANNER_API27_RESULT = "com.action.actionscaner.SCAN_RESULT";
    private static final String ACTION_SCANNER_API28_RESULT = "com.action.scanner.SCAN_RESULT";
    private final Context context;
    private ActionScannerApi27 actionScannerApi27;
    private ActionScannerApi28 actionScannerApi28;
    private boolean scanning;

    public NewActApiScanner(Context context) {
        this.context = context;
        actionScannerApi27 = new ActionScannerApi27(context);
        actionScannerApi28 = new ActionScannerApi28(context);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SCANNER_API27_RESULT);
        intentFilter.addAction(ACTION_SCANNER_API28_RESULT);
        final BroadcastReceiver receiver = new Receiver();
        // Registered on the application context rather than the passed context, so delivery does
        // not depend on the caller's lifetime.
        context.getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    private boolean isAndroid9() {
        // Strictly greater than O_MR1 (API 27): e.g. API 28 gives true, API 27 gives false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    @Override
    public ScannerExtension getScannerExtension() {
        return null;
    }

    public ScannerModel getScannerModel() {
        if (isAndroid9()) {
            final String scannerModel = actionScannerApi28.getScannerModel();
            // Checked before the switch because switching on a null String throws
            // NullPointerException.
            if (scannerModel == null) {
                return ScannerModel.UNKNOWN;
            }
            // Mapping: "N5600" to HN5600, "4710" to SE4710, "6603" to _6603; any other string
            // gives UNKNOWN.
            switch (scannerModel) {
                case "N5600":
                    return ScannerModel.HN5600;
                case "4710":
                    return ScannerModel.SE4710;
                case "6603":
                    return ScannerModel._6603;
                default:
                    return ScannerModel.UNKNOWN;
            }
        }
        else {
            System.out.println("KL----------->" + actionScannerApi27.getScanerInfo());
            // api27 下固定返回该模块
            return ScannerModel._6603;
        }
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void scannerOff() {
        if (isAndroid9()) {
            actionScannerApi28.setScannerEnable(false);
            // On the newer API, turning the scanner on also enables broadcast delivery of scan
            // data, which the receiver relies on; turning it off disables both.
            actionScannerApi28.sendScanDataToBroadcast(false);
        }
        else {
            actionScannerApi27.setEnableScaner(false);
        }
    }

    @Override
    public void scannerOn() {
        if (isAndroid9()) {
            actionScannerApi28.setScannerEnable(true);
            actionScannerApi28.sendScanDataToBroadcast(true);
        }
        else {
            actionScannerApi27.setEnableScaner(true);
        }
    }

    /**
     * Ignored below API 28.
     */
    public void setScanMode(int value) {
        if (isAndroid9()) {
            actionScannerApi28.setScanMode(value);
        }
    }

    @Override
    public void setScannerCallback(Callback callback) {
        // The receiver reads this field at delivery time, so a new callback applies from the next
        // broadcast, and null suppresses delivery.
        this.callback = callback;
    }

    @Override
    public void setScannerTimeout(int scanTimeout) {
        if (isAndroid9()) {
            actionScannerApi28.setDecodingTimeout(scanTimeout);
        }
    }

    @Override
    public void startScan() {
        scanning = true;
        if (isAndroid9()) {
            actionScannerApi28.scan();
        }
        else {
            actionScannerApi27.scan();
        }
    }

    @Override
    public void stopScan() {
        // Only clears the flag; no stop command is sent to either API.
        scanning = false;
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = Utils.trim(intent.getAction());
            if (ACTION_SCANNER_API27_RESULT.equals(action) || ACTION_SCANNER_API28_RESULT.equals(action)) {
                if (NewActApiScanner.this.callback != null) {
                    final String result = intent.getStringExtra("scanResult");
                    // -1 when the broadcast carries no type extra.
                    final int type = intent.getIntExtra("type", -1);
                    PDALog.d("result callback: " + result);
                    // Both callback methods are invoked for each broadcast, untyped first.
                    NewActApiScanner.this.callback.onScanResult(result);
                    NewActApiScanner.this.callback.onScanResultWithType(result, type);
                }
            }
            // Cleared even when no callback is set, so a result still ends the scan state.
            NewActApiScanner.this.scanning = false;
        }
    }
}
