/*
 * Checks how NorbetoJNI picks a device supplier from the build manufacturer, model and SDK level,
 * and how its scanner and settings calls reach each device. W571 and k211 use broadcasts, model
 * 560 uses a custom system service and H702 uses the action scanner service. An unknown model gets
 * an inert supplier and one reported error. Each test clears the cached singleton and collects SDK
 * errors in a list, and tearDown restores the SDK level, the singleton and the default error
 * handler.
 */
package norbeto.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.MeigCustomManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.act.actionscanner.ActionScannerApi28;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import norbeto.android.app.pda.Norbeto560;
import norbeto.android.app.pda.NorbetoH702;
import norbeto.android.app.pda.PDASupplier;
import norbeto.android.app.pda.UnknownPda;
import norbeto.android.app.scanner.Scanner;
import norbeto.android.sdk.NorbetoPDA;
import norbeto.android.sdk.error.DefaultErrorHandler;
import norbeto.android.sdk.error.SdkException;
import norbeto.android.sdk.error.UnknownDeviceException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NorbetoJNITest {

    private Application app;
    /**
     * The real SDK level, saved so tests that fake it can restore it.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    /**
     * Errors the SDK reports through its handler, collected for each test.
     */
    private final List<SdkException> errors = new ArrayList<>();
    private final List<String> scans = new ArrayList<>();
    /**
     * Appends each result, plus "result/type" for the two-argument form, so one scan shows as two
     * entries.
     */
    private final NorbetoJNI.ScanCallBack callBack = new NorbetoJNI.ScanCallBack() {
        @Override
        public void onScanResults(String result) {
            scans.add(result);
        }

        @Override
        public void onScanResults(String result, int type) {
            scans.add(result + "/" + type);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // getInstance keeps a static instance; clearing it makes each test build a new one for the
        // model it sets.
        ReflectionHelpers.setStaticField(NorbetoJNI.class, "instance", null);
        // Sends SDK errors into the list instead of to the default handler.
        NorbetoPDA.setErrorHandler(errors::add);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ReflectionHelpers.setStaticField(NorbetoJNI.class, "instance", null);
        NorbetoPDA.setErrorHandler(new DefaultErrorHandler());
    }

    /**
     * Returns the most recent broadcast with the given action, searching from the end, or null if
     * none was sent.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    @Test
    public void w571RunsTheAppsScanSequenceOverTheNewScanService() {
        // These build values choose the supplier for W571 at SDK 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ShadowBuild.setManufacturer("norbeto");
        ShadowBuild.setModel("W571");
        NorbetoJNI jni = NorbetoJNI.getInstance(app);
        // A different context still returns the same cached instance.
        assertSame(jni, NorbetoJNI.getInstance(new ContextWrapper(app)));
        jni.TurnOnStatusBarExpand();
        jni.Enable_home_touch_screen();
        jni.SetScannerOn();
        assertEquals("on", lastBroadcast("com.norbeto.scanner").getStringExtra("setscanner"));
        jni.SetScannerStart();
        assertEquals("start", lastBroadcast("com.norbeto.scanner").getStringExtra("setscanner"));
        // Enabling status bar expansion sends false for the disable extra; the default of true
        // makes a missing extra fail the check.
        assertFalse(lastBroadcast("com.norbeto.disable_statusbar_expand")
                .getBooleanExtra("com.norbeto.disable_statusbar_expand", true));
        jni.TurnOnInstallManager();
        // The default of -1 makes a missing extra fail the check.
        assertEquals(0, lastBroadcast("com.norbeto.disable.install.package").getIntExtra("com.norbeto.disable.install.package", -1));
        jni.TurnOnOffBrowser(true);
        assertFalse(lastBroadcast("com.norbeto.disable.browser").getBooleanExtra("com.norbeto.disable.browser", true));
        jni.setmScanCB(callBack);

        Intent result = new Intent("android.intent.action.SCANRESULT");
        result.putExtra("value", "W571-0001");
        // The device reports a scan with this broadcast, carrying the code in the value extra.
        app.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast carries no type, and the two-argument callback receives -1.
        assertEquals(List.of("W571-0001", "W571-0001/-1"), scans);
        assertTrue(errors.isEmpty());

        // With the callback cleared, the same broadcast adds nothing.
        jni.setmScanCB(null);
        app.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, scans.size());

        // Clearing the singleton again lets the k211 model take effect on the next getInstance.
        ReflectionHelpers.setStaticField(NorbetoJNI.class, "instance", null);
        ShadowBuild.setModel("k211");
        NorbetoJNI.getInstance(app).SetScannerOff();
        assertEquals("off", lastBroadcast("com.norbeto.scanner").getStringExtra("setscanner"));
    }

    @Test
    public void scannerTimeoutReachesTheScannerInMilliseconds() {
        List<Object> timeouts = new ArrayList<>();
        // A Scanner proxy that records the arguments of setScannerTimeout and returns null for
        // every call.
        Scanner scanner = (Scanner) Proxy.newProxyInstance(Scanner.class.getClassLoader(), new Class<?>[]{Scanner.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setScannerTimeout")) timeouts.add(args[0]);
                    return null;
                });
        NorbetoJNI jni = NorbetoJNI.getInstance(app);
        // Replaces the private pda field with a supplier proxy whose every method returns the
        // scanner proxy.
        ReflectionHelpers.setField(jni, "pda", Proxy.newProxyInstance(PDASupplier.class.getClassLoader(),
                new Class<?>[]{PDASupplier.class}, (proxy, method, args) -> scanner));
        jni.SetScannerTimerOut(5);
        // A timeout of 5 seconds reaches the scanner as 5000 milliseconds.
        assertEquals(List.of(5000), timeouts);
    }

    @Test
    public void unknownModelGetsTheInertSupplierAndAnError() {
        ShadowBuild.setModel("ZX-9");
        NorbetoJNI jni = NorbetoJNI.getInstance(app);
        assertTrue(jni.getPda() instanceof UnknownPda);
        jni.setmScanCB(callBack);
        // Calls on the inert supplier do nothing, and it reads back false and an empty machine
        // code.
        jni.SetScannerOn();
        jni.SetScannerStart();
        assertFalse(jni.GetScannerIsScanning());
        assertEquals("", jni.GetMachineCode());
        // The whole sequence reports one error, and that error names the model.
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof UnknownDeviceException);
        assertTrue(errors.get(0).getMessage().contains("ZX-9"));
    }

    @Test
    public void model560ScansThroughTheMeigService() {
        ShadowBuild.setModel("560");
        final MeigCustomManager meig = new MeigCustomManager();
        // The wrapper hands out the test manager for the custom service name and returns itself as
        // the application context, so the lookup reaches this wrapper either way.
        Context device = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return "meig_custom_service".equals(name) ? meig : super.getSystemService(name);
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        NorbetoJNI jni = NorbetoJNI.getInstance(device);
        assertTrue(jni.getPda() instanceof Norbeto560);
        jni.setmScanCB(callBack);
        // Before the scanner is on, a fed scan is refused.
        assertFalse(meig.feedScan("lost", 1));
        jni.SetScannerOn();
        jni.SetScannerStart();
        // With this supplier, the scanner reports scanning after start.
        assertTrue(jni.GetScannerIsScanning());
        // The fed scan is accepted, and its type 7 reaches the callback.
        assertTrue(meig.feedScan("5600-XY", 7));
        assertEquals(List.of("5600-XY", "5600-XY/7"), scans);
        jni.TurnOffInstallManager();
        // Turning the install manager off reads back 0, and enabling any-key wake-up reads back 1.
        assertEquals(0, jni.GetStatusInstallManager());
        jni.CfgAnyKeyWakeUp();
        assertEquals(1, jni.GetStatusWakeUp());
    }

    @Test
    public void h702ScansThroughTheActionScannerService() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ShadowBuild.setModel("H702");
        NorbetoJNI jni = NorbetoJNI.getInstance(app);
        assertTrue(jni.getPda() instanceof NorbetoH702);
        // H702 reports the HN5600 scanner model.
        assertEquals(ScannerModel.HN5600, jni.getPda().getScannerModel());
        jni.setmScanCB(callBack);
        jni.SetScannerOn();
        // The scan is queued before start and arrives once start runs and the main looper idles.
        ActionScannerApi28.feed("H702-42", 2);
        jni.SetScannerStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("H702-42", "H702-42/2"), scans);
        jni.Disable_home_touch_screen();
        assertEquals(0, jni.GetStatusTouch_Home_screen());
        jni.Enable_home_touch_screen();
        assertEquals(1, jni.GetStatusTouch_Home_screen());

        // Before Android 9 the package is copied first; a failed copy installs nothing
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        File apk = new File(app.getFilesDir(), "a.apk");
        Files.write(apk.toPath(), new byte[]{1});
        jni.getPda().installApkWithSilence(apk.getPath(), false);
        // Installing an existing file starts an activity.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        jni.getPda().installApkWithSilence(apk.getPath() + ".missing", false);
        // A missing file starts none; the earlier activity was taken off the queue above, so this
        // sees only the second call.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
