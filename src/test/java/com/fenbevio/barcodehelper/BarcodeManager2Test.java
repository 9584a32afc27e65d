/*
 * Runs BarcodeManager2 against the Barcode device: set mode and callback, start, feed reads, stop,
 * then release the singleton.
 */
package com.fenbevio.barcodehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Barcode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BarcodeManager2Test {

    @Test
    public void deliversEachNonEmptyScanUntilReleased() {
        List<String> got = new ArrayList<>();
        BarcodeManager2 manager = BarcodeManager2.getInstance();
        manager.setScanCallback(data -> got.add(new String(data)));
        manager.setScanMode(1);
        manager.startScan();
        Barcode device = Barcode.device();
        assertEquals(1, device.getParameters().getScanMode());

        assertTrue(device.scanned("SN0001".getBytes()));
        // An empty read is not passed to the callback, as the final list shows.
        device.scanned(new byte[0]);
        manager.stopScan();
        // After stopScan the device refuses reads.
        assertFalse(device.scanned("late".getBytes()));
        assertEquals(List.of("SN0001"), got);

        manager.release();
        // startScan on a released manager does not start the device.
        manager.startScan();
        assertFalse(device.isScanning());
        // release drops the singleton, so getInstance builds a new one, which is released too.
        assertNotSame(manager, BarcodeManager2.getInstance());
        BarcodeManager2.getInstance().release();
    }
}
