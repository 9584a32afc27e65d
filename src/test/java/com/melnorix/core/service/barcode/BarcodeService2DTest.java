package com.melnorix.core.service.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.melnorix.service.Platform;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BarcodeService2DTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("huayu.serial.root");
    }

    @Test
    public void initOpensTheModuleAndEachReadIsBroadcastUntilPowerOff() throws Exception {
        File uart = new File(tmp.newFolder("dev"), "ttyMT" + Platform.getBarcodeUart());
        assertTrue(uart.createNewFile());
        System.setProperty("huayu.serial.root", tmp.getRoot().getAbsolutePath());
        ServiceController<BarcodeService2D> service = Robolectric.buildService(BarcodeService2D.class,
                new Intent().putExtra("KEY_ACTION", "INIT")).create().startCommand(0, 1);
        try (FileOutputStream out = new FileOutputStream(uart, true)) {
            out.write("YT1234567890\r\n".getBytes("US-ASCII"));
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> sent = app.getBroadcastIntents();
        for (int i = 0; i < 50 && sent.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, sent.size());
        assertEquals(BarcodeService2D.ACTION_BARCODE_SERVICE_BROADCAST, sent.get(0).getAction());
        assertEquals("YT1234567890", new String(sent.get(0).getByteArrayExtra(BarcodeService2D.KEY_BARCODE)));

        service.withIntent(new Intent().putExtra("KEY_ACTION", "POWER=OFF")).startCommand(0, 2);
        try (FileOutputStream out = new FileOutputStream(uart, true)) {
            out.write("X9\r\n".getBytes("US-ASCII"));
        }
        Thread.sleep(300);
        assertEquals(1, app.getBroadcastIntents().size());
    }
}
