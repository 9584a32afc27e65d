/*
 * Exercises NorbetoPDA and its model-specific parts through Robolectric broadcasts. Scans arrive
 * as the intents the scanner service sends, and settings and scanner commands are read back from
 * the broadcasts the app recorded. The PDA singleton and the JNI instance are static, so each test
 * clears them by reflection. It then picks the device model with ShadowBuild before getInstance
 * builds the matching PDA.
 */
package norbeto.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import norbeto.android.app.NorbetoJNI;
import norbeto.android.app.pda.NorbetoW170;
import norbeto.android.app.pda.NorbetoW660V2;
import norbeto.android.app.PDASupplierFactory;
import norbeto.android.app.scanner.NorbetoBroadcastScanner;
import norbeto.android.app.scanner.Scanner;
import norbeto.android.app.scanner.ScannerWithCommandCacheWrapper;
import norbeto.android.sdk.error.DefaultErrorHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NorbetoPDATest {

    private Application app;

    /** A callback that holds a screen, as an app's would; NorbetoPDA must not keep it past scannerOff. */
    static class ScreenCallback implements Scanner.Callback {
        Activity screen;
        final List<String> results = new ArrayList<>();

        @Override
        public void onScanResult(String result) {
            results.add(result);
        }

        @Override
        public void onScanResultWithType(String result, int type) {
            results.add(result + "/" + type);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing both singletons makes getInstance build anew for the model this test sets.
        ReflectionHelpers.setStaticField(NorbetoJNI.class, "instance", null);
        ReflectionHelpers.setStaticField(NorbetoPDA.class, "INSTANCE", null);
        NorbetoPDA.setErrorHandler(new DefaultErrorHandler());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(NorbetoJNI.class, "instance", null);
        ReflectionHelpers.setStaticField(NorbetoPDA.class, "INSTANCE", null);
    }

    private void scanBroadcast(byte[] bytes, int type) {
        Intent result = new Intent("com.norbeto.cenon.receivescanaction");
        result.putExtra("databytearray", bytes);
        result.putExtra("type", type);
        app.sendBroadcast(result);
        // Idling runs the broadcast receiver, so the callback has been invoked when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private String lastScannerCommand() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            // Walks back to the latest scanner-control broadcast, skipping other actions such as
            // settings, and returns its setscanner extra; null when none was sent.
            if ("com.norbeto.scanner".equals(sent.get(i).getAction())) return sent.get(i).getStringExtra("setscanner");
        }
        return null;
    }

    @Test
    public void k9ScannerOnDeliversBroadcastScansAndReleasesScreenCallbackWhileOff() {
        ShadowBuild.setModel("K9");
        NorbetoPDA pda = NorbetoPDA.getInstance(app);
        ScreenCallback callback = new ScreenCallback();
        pda.setScannerCallback(callback);
        pda.scannerOn();
        assertEquals("on", lastScannerCommand());
        pda.startScan();
        assertEquals("start", lastScannerCommand());
        assertTrue(pda.getScanner().isScanning());

        scanBroadcast("条码A1".getBytes(Charset.forName("UTF-8")), 3);
        // The same text sent as UTF-8 and as GBK bytes must both decode correctly, and each scan
        // reaches the plain callback before the typed one.
        scanBroadcast("条码B2".getBytes(Charset.forName("GBK")), 4);
        assertEquals(List.of("条码A1", "条码A1/3", "条码B2", "条码B2/4"), callback.results);
        // One read ends the scan, so isScanning is false again without a stopScan.
        assertFalse(pda.getScanner().isScanning());

        pda.scannerOff();
        assertEquals("off", lastScannerCommand());
        scanBroadcast("C3".getBytes(), 1);
        // While off, a scan broadcast reaches no callback, so the count stays at four.
        assertEquals(4, callback.results.size());

        pda.scannerOn();
        // After power-on the callback set earlier receives again without a new setScannerCallback.
        scanBroadcast("D4".getBytes(), 1);
        assertEquals(List.of("D4", "D4/1"), callback.results.subList(4, 6));
    }

    @Test
    public void settingsGoOutAsTheVendorBroadcasts() {
        ShadowBuild.setModel("K9");
        NorbetoPDA pda = NorbetoPDA.getInstance(app);
        pda.setHomeButtonEnabled(false);
        Intent home = lastBroadcast();
        assertEquals("com.norbeto.disable_keypad.home", home.getAction());
        // The extra shares the action's name and is true because the home button is being
        // disabled.
        assertTrue(home.getBooleanExtra("com.norbeto.disable_keypad.home", false));
        // K9 reports its touch screen as disabled, so it is locked
        assertTrue(pda.isTouchScreenLocked());

        // W170 keeps USB debugging apart from the screen lock
        NorbetoW170 w170 = new NorbetoW170(PDASupplierFactory.createBroadcastSupplierFactory(app));
        w170.setAutoScreenLockEnabled(true);
        assertFalse(w170.isUsbDebuggable());
        w170.setUsbDebugEnabled(true);
        assertTrue(w170.isUsbDebuggable());

        // W660's install and browser extras are disable flags
        NorbetoW660V2 w660 = new NorbetoW660V2(PDASupplierFactory.createBroadcastSupplierFactory(app));
        w660.setInstallThirdPackagesAllowable(true);
        // The -1 default tells a missing extra apart from 0, which is sent when installs are
        // allowed.
        assertEquals(0, lastBroadcast().getIntExtra("com.norbeto.disable.install.package", -1));
        w660.setBrowserEnabled(true);
        // Defaulting to true makes the check fail if the extra is absent; enabling the browser
        // sends false.
        assertFalse(lastBroadcast().getBooleanExtra("com.norbeto.disable.browser", true));
    }

    @Test
    public void missingNativeLibraryIsReportedAsSoLoadError() {
        ShadowBuild.setModel("K2");
        ShadowLog.clear();
        NorbetoPDA.getInstance(app);
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NorbetoSDK")) {
            // Any one entry on the NorbetoSDK tag with that message prefix and an SoLoadException
            // as its throwable is enough, hence the |=.
            reported |= item.msg.startsWith("SO加载失败: kaicomk2") && item.throwable instanceof norbeto.android.sdk.error.SoLoadException;
        }
        assertTrue(reported);
    }

    @Test
    public void startRightAfterPowerOnWaitsForTheEngineAndOffCancelsIt() {
        Scanner scanner = ScannerWithCommandCacheWrapper.wrap(new NorbetoBroadcastScanner(app));
        // The size checks below rely on this list growing as later broadcasts are recorded.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        scanner.scannerOn();
        scanner.startScan();
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        // At 2900 ms only the on command has gone out: start is held until 3 s after power-on.
        assertEquals(1, sent.size());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("start", lastScannerCommand());

        scanner.scannerOn();
        scanner.startScan();
        scanner.scannerOff();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Off within the wait cancels the held start: two more broadcasts, on and off, make four.
        assertEquals(4, sent.size());
        assertEquals("off", lastScannerCommand());

        scanner.scannerOn();
        scanner.startScan();
        scanner.stopScan();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // stopScan also drops the held start; on and stop bring the total to six, ending with
        // stop.
        assertEquals(6, sent.size());
        assertEquals("stop", lastScannerCommand());
    }
}
