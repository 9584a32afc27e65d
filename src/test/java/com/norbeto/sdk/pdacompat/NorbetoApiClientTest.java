/*
 * Checks how NorbetoApiClient picks where device calls go. When the API server package is
 * installed and NorbetoApiProvider serves a K9 supplier, the client's scanner, settings and
 * install calls go through that provider. Without the package, the client uses the supplier from
 * the factory it was given. Both paths are checked by starting a scan, faking the device's scan
 * broadcast and reading extras of the last broadcast the app sent.
 */
package com.norbeto.sdk.pdacompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import com.norbeto.provider.pdacompat.apiserver.NorbetoApiProvider;
import java.util.ArrayList;
import java.util.List;
import norbeto.android.app.PDASupplierFactory;
import norbeto.android.app.ScannerModel;
import norbeto.android.app.pda.NorbetoK9;
import norbeto.android.app.pda.PDASupplier;
import norbeto.android.app.scanner.Scanner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NorbetoApiClientTest {
    /**
     * The Robolectric application, shared by the suppliers, the broadcasts and the settings
     * provider.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every scan callback appends here, and the two-argument form appends "result/type", so both
     * calls show in one list.
     */
    private final List<String> scans = new ArrayList<>();

    /**
     * Builds a K9 supplier that talks to the device through broadcasts, and runs onCreate on it
     * before handing it out.
     */
    private PDASupplier deviceSupplier() {
        PDASupplier pda = new NorbetoK9(PDASupplierFactory.createBroadcastSupplierFactory(app));
        pda.onCreate();
        return pda;
    }

    private Scanner.Callback callback() {
        return new Scanner.Callback() {
            @Override
            public void onScanResult(String result) {
                scans.add(result);
            }

            @Override
            public void onScanResultWithType(String result, int type) {
                scans.add(result + "/" + type);
            }
        };
    }

    private void deviceScans(String code) {
        // Fakes the device's scan broadcast with the code and type 3, then idles the main looper
        // so registered receivers run before the asserts.
        app.sendBroadcast(new Intent("com.norbeto.cenon.receivescanaction").putExtra("data", code).putExtra("type", 3));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastBroadcast(String extra) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Reads one extra of the last broadcast sent, through String.valueOf, so a boolean extra
        // compares as "true" and a missing one as "null".
        return String.valueOf(sent.get(sent.size() - 1).getExtras().get(extra));
    }

    @After
    public void tearDown() {
        // Clears the supplier held by the provider class, so one test's supplier does not carry
        // into the next.
        NorbetoApiProvider.serve(null);
    }

    @Test
    public void withTheServerScansAndSettingsGoThroughIt() {
        PackageInfo server = new PackageInfo();
        server.packageName = "com.norbeto.pdacompat.apiserver";
        // Installing a package with this name is what sets this test apart from the fallback test
        // below.
        shadowOf(app.getPackageManager()).installPackage(server);
        NorbetoApiProvider.serve(deviceSupplier());
        Robolectric.setupContentProvider(NorbetoApiProvider.class,
                "com.norbeto.provider.pdacompat.apiserver.NorbetoApiProvider");
        // The local-supplier factory throws, so the test fails if the client falls back instead of
        // using the server.
        NorbetoApiClient client = NorbetoApiClient.create(app, () -> {
            throw new AssertionError("local supplier used");
        });

        Scanner scanner = client.getScanner();
        assertTrue(scanner instanceof ApiServerScanner);
        scanner.setScannerCallback(callback());
        scanner.startScan();
        assertEquals("start", lastBroadcast("setscanner"));
        // Scanning is true after start and turns false again once a result arrives.
        assertTrue(scanner.isScanning());
        deviceScans("6901234567892");
        // Each scan fires both callback forms, so one code gives two entries.
        assertEquals(List.of("6901234567892", "6901234567892/3"), scans);
        assertFalse(scanner.isScanning());

        // The client reads this global setting, and 0 must report expansion as disabled.
        Settings.Global.putInt(app.getContentResolver(), "statusbar_enable_expand", 0);
        assertFalse(client.isStatusBarExpandEnabled());
        assertEquals(ScannerModel.K9, client.getScannerModel());
        client.installApkWithSilence("/sdcard/a.apk", true);
        // Silent install reaches the device as a broadcast carrying the path and the boot flag as
        // extras.
        assertEquals("/sdcard/a.apk", lastBroadcast("silentInStall"));
        assertEquals("true", lastBroadcast("boot"));
    }

    @Test
    public void withoutTheServerEverythingFallsBackToTheLocalSupplier() {
        PDASupplier local = deviceSupplier();
        NorbetoApiClient client = NorbetoApiClient.create(app, () -> local);
        // No server is present, so the client has no helper object.
        assertNull(client.getPDAHelper());
        client.getScanner().setScannerCallback(callback());
        client.getScanner().startScan();
        // Without the server, the local K9 supplier sends the start broadcast itself.
        assertEquals("start", lastBroadcast("setscanner"));
        deviceScans("A1");
        assertEquals(List.of("A1", "A1/3"), scans);
        Settings.Global.putInt(app.getContentResolver(), "statusbar_enable_expand", 0);
        assertFalse(client.isStatusBarExpandEnabled());
    }
}
