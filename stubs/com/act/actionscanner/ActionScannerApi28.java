// Stand-in for the Action scanner service client (Android 9 firmware). The engine is one per
// device (static state); a fed code is read by the next scan() while the scanner is enabled and
// goes out as the service's result broadcast.
package com.act.actionscanner;

import android.content.Context;
import android.content.Intent;

public class ActionScannerApi28 {
    private static boolean enabled;
    private static boolean toBroadcast;
    private static String pendingCode;
    private static int pendingType;

    private final Context context;

    public ActionScannerApi28(Context context) {
        this.context = context;
    }

    /** Puts a code in front of the engine: the next scan() reads it. */
    public static void feed(String code, int type) {
        pendingCode = code;
        pendingType = type;
    }

    public String getScannerModel() {
        return "N5600";
    }

    public void setScannerEnable(boolean enable) {
        enabled = enable;
    }

    public void sendScanDataToBroadcast(boolean send) {
        toBroadcast = send;
    }

    public void setScanMode(int mode) {
    }

    public void setDecodingTimeout(int timeout) {
    }

    public void scan() {
        if (!enabled || pendingCode == null) return;
        String code = pendingCode;
        pendingCode = null;
        if (!toBroadcast) return;
        Intent intent = new Intent("com.action.scanner.SCAN_RESULT");
        intent.putExtra("scanResult", code);
        intent.putExtra("type", pendingType);
        context.sendBroadcast(intent);
    }
}
