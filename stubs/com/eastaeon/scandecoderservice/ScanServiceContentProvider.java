// Stand-in for the eastaeon scan decoder service (another app on the device: its ScanService and
// ScanServiceContentProvider). It takes the control broadcasts (connect, disconnect, startScan,
// startScanOneTimes, stopScan), reports its state through the provider (getType: connected "1" or
// "0"; getStreamTypes "isforegroundmode": "0", it runs in background mode; "1": disconnect done)
// and, while scanning, sends each read fed to it with scanned(...) as com.android.receive_scan_action.
package com.eastaeon.scandecoderservice;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

public class ScanServiceContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.eastaeon.scandecoderservice.ScanServiceContentProvider";
    private static final String CONTROL = "com.eastaeon.scan_service_control_action";
    private static final String REPORT = "com.eastaeon.receive_scan_control_action";

    private volatile boolean connected;
    private boolean scanning;
    private boolean once;

    private final BroadcastReceiver control = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");
            if ("connect".equals(command)) {
                connected = true;
                report("onDecoderConnected");
            } else if ("disconnect".equals(command)) {
                connected = false;
                scanning = false;
                report("onDecoderDisconnected");
            } else if ("startScan".equals(command) || "startScanOneTimes".equals(command)) {
                scanning = connected;
                once = "startScanOneTimes".equals(command);
            } else if ("stopScan".equals(command)) {
                scanning = false;
            }
        }
    };

    @Override
    public boolean onCreate() {
        getContext().registerReceiver(control, new IntentFilter(CONTROL));
        return true;
    }

    /** The service has started and waits for a client to connect. */
    public void ready() {
        report("onDecoderServiceReady");
    }

    public boolean isScanning() {
        return scanning;
    }

    /** The engine read a code: while scanning it goes to the connected client. */
    public boolean scanned(String data) {
        if (!scanning) {
            return false;
        }
        scanning = !once;
        Intent intent = new Intent("com.android.receive_scan_action");
        intent.putExtra("data", data);
        intent.putExtra("length", data.length());
        getContext().sendBroadcast(intent);
        return true;
    }

    private void report(String command) {
        getContext().sendBroadcast(new Intent(REPORT).putExtra("command", command));
    }

    @Override
    public String getType(Uri uri) {
        return connected ? "1" : "0";
    }

    @Override
    public String[] getStreamTypes(Uri uri, String filter) {
        if ("isforegroundmode".equals(filter)) {
            return new String[]{"0"};
        }
        return new String[]{connected ? "0" : "1"};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
