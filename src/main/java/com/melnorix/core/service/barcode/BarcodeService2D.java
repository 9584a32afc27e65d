package com.melnorix.core.service.barcode;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrovel.hardware.scanner.hy.BarcodeScan;
import com.melnorix.service.BarcodePacket;
import com.melnorix.service.IBarcodeListener;
import com.melnorix.service.IOManager;

/**
 * The HY barcode module's service. Each start carries one command in KEY_ACTION: "INIT" powers the
 * module and listens to it through IOManager, "POWER=OFF" stops that, "DOWN" and "UP" press and
 * release the trigger. Each barcode the module reads is broadcast to this app as
 * BarcodeScan.ACTION_BARCODE_SERVICE_BROADCAST with its bytes under BarcodeScan.KEY_BARCODE.
 * The setting commands (TONE=0, ENCODE=UTF8, EMULATOR_KEY=OFF, SEP=NONE) ask for what this service
 * does anyway: no tone, the read text as is, no key emulation, no separator.
 */
public class BarcodeService2D extends Service implements IBarcodeListener {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra("KEY_ACTION");
        if ("INIT".equals(action)) {
            IOManager.INSTANCE.addBarcodeListener(this);
        } else if ("POWER=OFF".equals(action)) {
            IOManager.INSTANCE.removeBarcodeListener();
        } else if ("DOWN".equals(action)) {
            IOManager.INSTANCE.trigOn();
        } else if ("UP".equals(action)) {
            IOManager.INSTANCE.trigOff();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPacketIn(BarcodePacket packet) {
        Intent intent = new Intent(BarcodeScan.ACTION_BARCODE_SERVICE_BROADCAST);
        intent.setPackage(getPackageName());
        intent.putExtra(BarcodeScan.KEY_BARCODE, packet.barcode.getBytes());
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
