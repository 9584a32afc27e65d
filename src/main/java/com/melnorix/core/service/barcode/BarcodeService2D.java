package com.melnorix.core.service.barcode;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melnorix.service.BarcodePacket;
import com.melnorix.service.IOManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The HY barcode service. It takes the commands that ScanView sends in the KEY_ACTION extra and
 * drives the serial barcode module through IOManager: INIT, POWER=OFF, DOWN (trigger) and UP;
 * other NAME=VALUE commands are kept as settings. Each barcode read is broadcast in this app as
 * action_barcode_broadcast with its bytes under key_barcode.
 */
public class BarcodeService2D extends Service {
    public static final String ACTION_BARCODE_SERVICE_BROADCAST = "action_barcode_broadcast";
    public static final String KEY_BARCODE = "key_barcode";

    private final Map<String, String> settings = new HashMap<>();
    private boolean powered;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra("KEY_ACTION");
        if ("INIT".equals(action)) {
            IOManager.INSTANCE.addBarcodeListener(this::onPacketIn);
            powered = true;
        } else if ("POWER=OFF".equals(action)) {
            powerOff();
        } else if ("DOWN".equals(action)) {
            IOManager.INSTANCE.trigOn();
        } else if ("UP".equals(action)) {
            IOManager.INSTANCE.trigOff();
        } else if (action != null && action.indexOf('=') > 0) {
            int i = action.indexOf('=');
            settings.put(action.substring(0, i), action.substring(i + 1));
        }
        return START_NOT_STICKY;
    }

    private void onPacketIn(BarcodePacket packet) {
        if (packet.barcode.isEmpty()) return;
        sendBroadcast(new Intent(ACTION_BARCODE_SERVICE_BROADCAST).setPackage(getPackageName())
                .putExtra(KEY_BARCODE, packet.barcode.getBytes()));
    }

    private void powerOff() {
        if (powered) IOManager.INSTANCE.removeBarcodeListener();
        powered = false;
    }

    @Override
    public void onDestroy() {
        powerOff();
        super.onDestroy();
    }
}
