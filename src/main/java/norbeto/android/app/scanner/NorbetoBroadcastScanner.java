/*
 * Controls the scanner by broadcasting "com.norbeto.scanner" intents whose "setscanner" extra is
 * "on", "off", "start" or "stop", and takes results from "com.norbeto.cenon.receivescanaction"
 * broadcasts. The constructor calls onCreate, which registers the receiver on the application
 * context, and onDestroy unregisters it. A result is decoded from a byte array with a charset
 * chosen by Utils.doGuess, falling back to the "data" string extra. scanning is set by startScan
 * and cleared by stopScan or any result broadcast.
 */
package norbeto.android.app.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.UnsupportedEncodingException;

import norbeto.android.app.Utils;
import norbeto.android.sdk.PDALog;

public class NorbetoBroadcastScanner implements BroadcastScanner {

    private final Context context;
    private Callback callback;
    private Receiver receiver;
    private boolean scanning;

    public NorbetoBroadcastScanner(Context context) {
        this.context = context;
        // Registration happens here, so an instance listens as soon as it is built; a later
        // onCreate call replaces the field with a new receiver.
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
        final IntentFilter intentFilter = new IntentFilter("com.norbeto.cenon.receivescanaction");
        this.receiver = new Receiver();
        context.getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // Only the receiver held in the field, the one from the latest onCreate, is removed.
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    @Override
    public void scannerOff() {
        PDALog.trace();
        final Intent intent = new Intent("com.norbeto.scanner");
        intent.putExtra("setscanner", "off");
        // Commands go out through the given context, while the receiver lives on the application
        // context.
        context.sendBroadcast(intent);
    }

    @Override
    public void scannerOn() {
        PDALog.trace();
        final Intent intent = new Intent("com.norbeto.scanner");
        intent.putExtra("setscanner", "on");
        context.sendBroadcast(intent);
    }

    @Override
    public void setScannerCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setScannerTimeout(int scanTimeout) {
        // Do nothing
    }

    @Override
    public void startScan() {
        // Set before the start broadcast is sent; stopScan clears it only after its own broadcast.
        scanning = true;
        final Intent intent = new Intent("com.norbeto.scanner");
        intent.putExtra("setscanner", "start");
        context.sendBroadcast(intent);
    }

    @Override
    public void stopScan() {
        final Intent intent = new Intent("com.norbeto.scanner");
        intent.putExtra("setscanner", "stop");
        context.sendBroadcast(intent);
        scanning = false;
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.norbeto.cenon.receivescanaction".equals(intent.getAction())) {
                if (callback != null) {
                    String result = null;
                    final byte[] buff = intent.getByteArrayExtra("databytearray");
                    // E.g. a non-empty array is decoded with the guessed charset; a missing or
                    // empty array, or an unsupported charset, leaves result null so the "data"
                    // string is used, which can itself be null.
                    if (buff != null && buff.length != 0) {
                        try {
                            result = new String(buff, Utils.doGuess(buff));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (result == null) {
                        result = intent.getStringExtra("data");
                    }
                    PDALog.d("result callback: " + result);
                    // -1 when the broadcast has no type extra.
                    final int type = intent.getIntExtra("type", -1);
                    // Both callback methods fire for every result, untyped first.
                    callback.onScanResult(result);
                    callback.onScanResultWithType(result, type);
                }
            }
            //接收到广播 就认为扫码结束
            scanning = false;
        }
    };
}
