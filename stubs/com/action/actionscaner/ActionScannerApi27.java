// Stand-in for the Action scanner service client (firmware below Android 9). The engine is one
// per device (static state); a fed code is read by the next scan() while the scanner is enabled
// and goes out as the service's result broadcast.
package com.action.actionscaner;

import android.content.Context;
import android.content.Intent;

public class ActionScannerApi27 {
    private static boolean enabled;
    private static String pendingCode;

    private final Context context;

    public ActionScannerApi27(Context context) {
        this.context = context;
    }

    /** Puts a code in front of the engine: the next scan() reads it. */
    public static void feed(String code) {
        pendingCode = code;
    }

    public String getScanerInfo() {
        return "6603";
    }

    public void setEnableScaner(boolean enable) {
        enabled = enable;
    }

    public void scan() {
        if (!enabled || pendingCode == null) return;
        Intent intent = new Intent("com.action.actionscaner.SCAN_RESULT");
        intent.putExtra("scanResult", pendingCode);
        pendingCode = null;
        context.sendBroadcast(intent);
    }
}
