/*
 * Drives a scanner by broadcasting commands and reports codes that arrive in a result broadcast.
 * The constructor registers the result receiver at once, so onDestroy is what releases it.
 * startScan sets the scanning flag, and any result broadcast clears it; stopScan clears it after
 * sending. The receiver reads the callback field on each broadcast, so a callback set after
 * construction is still used.
 */
package norbeto.android.app.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import norbeto.android.sdk.PDALog;

/**
 * Scanner of the newer scan service (W571, K211, 570, 520): the same commands as
 * NorbetoBroadcastScanner, results as "android.intent.action.SCANRESULT" with the code in "value".
 */
public class NewScannerBroadcastScanner implements BroadcastScanner {

    static final String ACTION_RESULT = "android.intent.action.SCANRESULT";

    private final Context context;
    private Callback callback;
    private BroadcastReceiver receiver;
    private boolean scanning;

    public NewScannerBroadcastScanner(Context context) {
        this.context = context;
        onCreate();
    }

    @Override
    public ScannerExtension getScannerExtension() {
        return null;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void onCreate() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag is cleared before the checks, so even a broadcast with no "value"
                // extra, or one that arrives while no callback is set, ends the scanning state.
                scanning = false;
                String result = intent.getStringExtra("value");
                if (callback == null || result == null) return;
                PDALog.d("result callback: " + result);
                callback.onScanResult(result);
                // The same code is reported twice: first as text, then with the "type" extra,
                // which defaults to -1 when the broadcast carries none.
                callback.onScanResultWithType(result, intent.getIntExtra("type", -1));
            }
        };
        // The receiver is registered on the application context, and onDestroy unregisters it from
        // that same context.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ACTION_RESULT));
    }

    @Override
    public void onDestroy() {
        // The null check turns a second onDestroy into a no-op. Unregistering a receiver that is
        // no longer registered throws IllegalArgumentException.
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void scannerOff() {
        send("off");
    }

    @Override
    public void scannerOn() {
        send("on");
    }

    @Override
    public void setScannerCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setScannerTimeout(int scanTimeout) {
        // the scan service keeps its own timeout
    }

    @Override
    public void startScan() {
        scanning = true;
        send("start");
    }

    @Override
    public void stopScan() {
        send("stop");
        scanning = false;
    }

    /**
     * Every command is one broadcast with the command word in the "setscanner" extra. It is sent
     * on the context passed in, not on the application context.
     */
    private void send(String command) {
        Intent intent = new Intent("com.norbeto.scanner");
        intent.putExtra("setscanner", command);
        context.sendBroadcast(intent);
    }
}
