package com.example.iscandemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import com.idata.IDataManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import scan.ScanCallback;

@RunWith(RobolectricTestRunner.class)
public class iScanInterfaceTest {

    @Test
    public void settingsAndScanListenerReachTheIDataService() {
        IDataManager service = new IDataManager();
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowContextImpl system = Shadow.extract(((ContextWrapper) ctx).getBaseContext());
        system.setSystemService("idata", service);
        List<String> scans = new ArrayList<>();
        ScanCallback cb = new ScanCallback() {
            @Override
            public void onScanResults(String data) {
                scans.add(data);
            }

            @Override
            public void onScanResults(String data, int type) {
            }
        };

        iScanInterface scan = new iScanInterface(ctx);
        scan.setOutputMode(1);
        scan.setEncodeFormart(4);
        scan.saveImageMode(2);
        scan.addPrefix("P");
        scan.enablePlayBeep(false);
        scan.setBarcodeEnable(17, false);
        scan.registerScan(cb);
        assertEquals(1, service.getValue("key_broadcast"));
        assertEquals(4, service.getValue("key_charset"));
        assertEquals(2, service.getValue("key_save_image"));
        assertEquals("P", service.getValue("key_prefix"));
        assertEquals(false, service.getValue("key_beep"));
        assertFalse(service.isBarcodeEnabled(17));

        service.decoded("JT0001");
        scan.unregisterScan(cb);
        service.decoded("JT0002");
        assertEquals(List.of("JT0001"), scans);
        assertTrue(service.getListeners().isEmpty());
    }
}
