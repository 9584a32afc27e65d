/*
 * Drives a barcode service by sending it command intents, with no state beyond the stored context.
 * Each method builds an Intent with the service action, pins it to this app's package, puts a
 * single KEY_ACTION command string and calls startService. initBarcode sends INIT and then four
 * setting commands in a fixed order; the other methods send one command each.
 */
package com.evrovel.hardware.scanner.hy;

import android.content.Context;
import android.content.Intent;

public class ScanView {
    public static final String EMPTY = "";
    /**
     * Every command intent uses this action; with setPackage it resolves only to a service
     * declared in this app's own package.
     */
    public static final String BARCODE_SERVICE = "com.hyipc.core.service.barcode.BarcodeService2D";

    /**
     * All intents are started from this context; the constructor stores it without a null check,
     * so a null context fails at the first command with a NullPointerException.
     */
    public Context mContext;

    public ScanView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Sends five intents in sequence, INIT first; each startService call returns without waiting
     * for the service to handle the command.
     */
    public void initBarcode(){
        openBarcode();
        setTone0();
        setEmulatorOff();
        setEncodeUtf8();
        setSepNone();
    }
    public void openBarcode() {
        Intent intent = new Intent();
        intent.setAction(BARCODE_SERVICE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("KEY_ACTION", "INIT");
        mContext.startService(intent);
    }

    public void closeBarcode() {
        Intent intent = new Intent();
        intent.setAction(BARCODE_SERVICE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("KEY_ACTION", "POWER=OFF");
        mContext.startService(intent);
    }

    /**
     * Nothing links the DOWN sent here to the UP sent by trigOff; each is a standalone command,
     * and the class keeps no trigger state.
     */
    public void trigOn() {
        Intent intent = new Intent();
        intent.setAction(BARCODE_SERVICE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("KEY_ACTION", "DOWN");
        mContext.startService(intent);
    }

    public void trigOff() {
        Intent intent = new Intent();
        intent.setAction(BARCODE_SERVICE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("KEY_ACTION", "UP");
        mContext.startService(intent);
    }

    public void setTone0() {
        Intent intent = new Intent();
        intent.setAction(BARCODE_SERVICE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("KEY_ACTION", "TONE=0");
        mContext.startService(intent);
    }

    public void setEncodeUtf8() {
        Intent intent = new Intent();
        intent.setAction(BARCODE_SERVICE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("KEY_ACTION", "ENCODE=UTF8");
        mContext.startService(intent);
    }

    public void setEmulatorOff() {
        Intent intent = new Intent();
        intent.setAction(BARCODE_SERVICE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("KEY_ACTION", "EMULATOR_KEY=OFF");
        mContext.startService(intent);
    }

    public void setSepNone() {
        Intent intent = new Intent();
        intent.setAction(BARCODE_SERVICE);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("KEY_ACTION", "SEP=NONE");
        mContext.startService(intent);
    }
}
