/*
 * Robolectric tests drive each scanner driver the way an app does and check what reaches the
 * listener. Before each test, resetSingletons clears the drivers' cached instances by reflection.
 * Each test then gets a driver, sets cb, powers the scanner on, starts it and pushes a code
 * through that driver's engine: a fed queue, a broadcast, a direct callback or a ShadowRongXin
 * shadow. Results posted to the main looper arrive only after idle or waitFor, while the others
 * are asserted at once. The last test checks which driver getIns builds for each brand and model.
 */
package sto.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.device.DeviceManager;
import android.device.ScanManager;
import android.hardware.Barcode;
import android.hardware.SerialPort;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eastaeon.scandecoderservice.ScanServiceContentProvider;
import com.rscja.deviceapi.Barcode1D;
import com.zltd.industry.ScannerManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import norbeto.android.app.NorbetoJNI;
import stoserver.IStoServer;

/**
 * Registers the ShadowRongXin shadows for every test here, so the RongXin scanners and SerialPort
 * run on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRongXin.C40.class, ShadowRongXin.C50.class, ShadowRongXin.RX70.class,
        ShadowRongXin.Serial.class})
public class StoDriversTest {
    private Application app;
    // Every delivery is appended in call order, so the list also shows which of the two callbacks
    // a driver calls and in what order.
    private final List<String> got = new ArrayList<>();
    // The plain callback records the code as it is and the typed one as code, slash, type: an
    // empty code with type 3 gives "" and "/3".
    private final StoJNI.ScanCallBack cb = new StoJNI.ScanCallBack() {
        public void onScanResults(String s) { got.add(s); }
        public void onScanResults(String s, int type) { got.add(s + "/" + type); }
    };

    /** Drops the process-wide singletons, so each test meets the drivers as a fresh process does. */
    static void resetSingletons() throws Exception {
        // Each row names a class and one of its static fields. Every field must exist on that
        // class and be static, non-final and of a reference type, or getDeclaredField or set
        // throws and every test fails in setUp.
        Object[][] fields = {{ChainwayJNI.class, "chainwayJNI"}, {ChainwayJNI.class, "barcode1D"},
                {SpdImpl.class, "sSpdImpl"}, {StoImpl.class, "mInstance"}, {StojniImpl.class, "instance"},
                {WangFengJNI.class, "wangfengJNI"}, {XingDinJNI.class, "mXingDinJNI"}, {XDScanner.class, "mStoApi"},
                {NeoLixJNI.class, "neoLixJNI"}, {NeoLixJNI.class, "mContext"}, {EdbDevJNI.class, "edbDevJni"},
                {AeonStoDecoderHelper.class, "instance"}, {app.scan.DecoderHelper.class, "instance"},
                {RongXinJNI.class, "rongXinJNI"}, {RXC40Scanner.class, "instance"},
                {RXC50Scanner.class, "instance"}, {RX70Scanner.class, "instance"}, {UboxunJNI.class, "uboxunJNI"},
                {ZltdJNI.class, "zltdJni"}, {EvrovelJNI.class, "mEvrovelJNI"},
                {com.evrovel.hardware.HardwareManager.class, "hardwareManager"}};
        ScanManager.reset();
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so no driver or listener from an earlier test is reused.
        resetSingletons();
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper; the broadcasts and handler messages
        // sent so far are delivered only when this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; worker threads post their results there. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, so a condition gets about 5 s before the
        // final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Ends a driver's worker thread (kept in the named field) and waits for it, so none outlives its step. */
    private static void endThread(Object owner, String field) throws Exception {
        // Looks the field up on the runtime class, so it must be declared on that class itself,
        // not inherited.
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Thread thread = (Thread) f.get(owner);
        if (thread != null) {
            thread.interrupt();
            // join has no time limit: a thread that does not end on interrupt hangs the test here.
            thread.join();
        }
    }

    // Checked reflection errors become RuntimeException, so this can be called inside a
    // BooleanSupplier lambda.
    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static String mode(Path path) {
        try {
            // Gives nine characters such as rw-r--r--; index 6 is the read bit for others.
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(path));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast; fails with an index error if none has been sent.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void chainwayReadsThe1dEngineAndReportsFailuresToBothListeners() throws Exception {
        ChainwayJNI jni = ChainwayJNI.getInstance(app);
        jni.setmScanCB(cb);
        jni.SetScannerOn();
        jni.SetScannerTimerOut(1);
        // Queued before the start so the 1D read finds it.
        Barcode1D.getInstance().feed("6901234567892");
        jni.SetScannerStart();
        // The read runs off the test thread, so the test waits; both callbacks fire, the typed one
        // with type 0.
        waitFor(() -> got.size() == 2);
        assertEquals(List.of("6901234567892", "6901234567892/0"), got);
        // Waits for the scan to end so it does not overlap the calls below.
        waitFor(() -> !jni.GetScannerIsScanning());

        got.clear();
        jni.mScanCallback.onScanComplete(3, 0, null); // the 2D engine's timeout
        // Asserted without idle, so this path reaches the listener on the calling thread, with an
        // empty code and type 3.
        assertEquals(List.of("", "/3"), got);
        got.clear();
        jni.handler.obtainMessage(1102).sendToTarget(); // the 1D engine read null
        // The message goes through the handler, so the empty result with type 0 shows only after
        // idle.
        idle();
        assertEquals(List.of("", "/0"), got);

        // GetMachineCode is expected to return TelephonyManager's device id, and reading that id
        // needs READ_PHONE_STATE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        assertEquals("861234567890123", jni.GetMachineCode());

        jni.StoJNI_InstallApkWithSilence("/sdcard/app.apk", true);
        // The install shows up as a started ACTION_VIEW activity for the APK MIME type, which
        // Robolectric records instead of launching.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void wangFengScansByBroadcastAndKeepsItsParameterTable() {
        WangFengJNI jni = WangFengJNI.getInstance(app);
        jni.setmScanCB(cb);
        jni.SetScannerOn();
        // Turned on twice: a repeated on must not break the scan below.
        jni.SetScannerOn();
        jni.SetScannerStart();
        assertEquals("ACTION_BAR_TRIGSCAN", lastBroadcast().getAction());
        assertTrue(jni.GetScannerIsScanning());
        // The data " W-1 " must arrive trimmed, and the state "ok" gives type 1; the typed
        // callback fires before the plain one.
        app.sendBroadcast(new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", " W-1 ")
                .putExtra("EXTRA_SCAN_STATE", "ok"));
        idle();
        app.sendBroadcast(new Intent("ACTION_BAR_SCAN")); // a failed read carries no data
        idle();
        // The read without extras gives "/0", then "": type 0 and an empty code.
        assertEquals(List.of("W-1/1", "W-1", "/0", ""), got);
        assertFalse(jni.GetScannerIsScanning());

        // Broadcast count before the parameter calls; the calls below must send exactly two more
        // in all.
        int sent = shadowOf(app).getBroadcastIntents().size();
        assertEquals(0, jni.SetScannerPara(WangFengJNI.SCANNER_CFG_SCAN_MODE, 5));
        assertEquals(5, jni.GetScannerPara(WangFengJNI.SCANNER_CFG_SCAN_MODE));
        assertEquals("ACTION_BAR_SCANCFG", lastBroadcast().getAction());
        assertEquals(5, lastBroadcast().getIntExtra("EXTRA_SCAN_MODE", -1));
        jni.setScanContinue(true);
        assertEquals(1, jni.GetScannerPara(WangFengJNI.SCANNER_CFG_TRIG_MODE));
        // An unknown key, 99, gives -1 on both set and get.
        assertEquals(-1, jni.SetScannerPara(99, 1));
        assertEquals(-1, jni.GetScannerPara(99));
        assertEquals(sent + 2, shadowOf(app).getBroadcastIntents().size());

        jni.TurnOffStatusBarExpand();
        assertEquals("com.android.action.STATUSBAR_SWITCH_STATE", lastBroadcast().getAction());
        assertFalse(lastBroadcast().getBooleanExtra("enable", true));
        // After TurnOffStatusBarExpand has broadcast enable=false, GetStatusBarExpand reports 0.
        assertEquals(0, jni.GetStatusBarExpand());
        jni.disableKeypad();
        assertFalse(lastBroadcast().getBooleanExtra("enable", true));
        // The time goes out as the same millisecond string in the time extra.
        jni.SetSystemTime("1700000000000");
        assertEquals("android.intent.action.SET_TIME", lastBroadcast().getAction());
        assertEquals("1700000000000", lastBroadcast().getStringExtra("time"));
        // GetStatusScreenLock follows the lockscreen_state system setting, so writing 0 here makes
        // it return 0.
        Settings.System.putInt(app.getContentResolver(), "lockscreen_state", 0);
        assertEquals(0, jni.GetStatusScreenLock());
    }

    @Test
    public void spdDrivesTheBoundServiceAndTakesScansByBroadcast() {
        // Robolectric hands this binder to SpdImpl when it binds an intent with the action
        // com.spd.sto and the package com.spd.stoserver.
        IStoServer.Stub service = new IStoServer.Stub();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.spd.sto").setPackage("com.spd.stoserver"),
                new ComponentName("com.spd.stoserver", "StoServer"), service);
        SpdImpl jni = SpdImpl.getInstance(app);
        assertEquals(-1, jni.GetStatusBarExpand()); // not bound yet
        List<String> links = new ArrayList<>();
        jni.setConnectInterface(new SpdImpl.ConnectInterface() {
            public void connectSucess() { links.add("connected"); }
            public void connectFailed() { links.add("failed"); }
        });
        // The bind completes only on idle, so the interface set just before still gets
        // connectSucess.
        idle();
        assertEquals(List.of("connected"), links);

        jni.setmScanCB(cb);
        jni.SetScannerOn();
        jni.SetScannerOn();
        jni.SetScannerStart();
        assertTrue(jni.GetScannerIsScanning());
        // With a type extra only the typed callback fires (P1/8); without one only the plain
        // callback fires (P2).
        app.sendBroadcast(new Intent("com.se4500.onDecodeComplete").putExtra("se4500", "P1").putExtra("type", 8));
        app.sendBroadcast(new Intent("com.se4500.onDecodeComplete").putExtra("se4500", "P2"));
        idle();
        assertEquals(List.of("P1/8", "P2"), got);

        jni.Disable_home_touch_screen();
        assertEquals(0, jni.GetStatusTouch_Home_screen());
        jni.TurnOffStatusBarExpand();
        assertEquals(0, jni.GetStatusBarExpand());
        jni.SetSystemTime("1700000000000");
        // SetSystemTime reaches the bound service, which stores the value under time in its state
        // map.
        assertEquals("1700000000000", service.state.get("time"));
        jni.SetScannerOff();
        // Turned off twice: a repeated off must not throw.
        jni.SetScannerOff();
        assertFalse(jni.GetScannerIsScanning());
    }

    @Test
    public void stoImplForwardsToTheNativeDriver() {
        StoImpl jni = StoImpl.getInstance(app);
        jni.setmScanCB(cb);
        jni.SetScannerOn();
        jni.SetScannerStart();
        // StojniImpl.feed delivers on the calling thread: the plain callback first, then the typed
        // one with type 2.
        StojniImpl.getInstance(app).feed("S-1", 2);
        assertEquals(List.of("S-1", "S-1/2"), got);

        jni.SetMachineCode("M-0001");
        assertEquals("M-0001", jni.GetMachineCode());

        // the register manager's shell reads back "" on this machine, so its three tries end
        jni.setRegister();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is swapped to capture what modifyAudio prints, and it is put back in finally
        // so later tests print normally even if the call throws.
        System.setErr(new PrintStream(printed));
        try {
            jni.modifyAudio();
        } finally {
            System.setErr(err);
        }
        // The test passes only if getAudioData appears in that output.
        assertTrue(printed.toString().contains("getAudioData"));
    }

    @Test
    public void xingDinReadsTheSerialPortWithAffixesAndGbk() throws Exception {
        XingDinJNI jni = XingDinJNI.getInstance(app);
        jni.setmScanCB(cb);
        XDScanner scanner = XDScanner.getInstance(app);
        jni.setScanContinue(false); // no serial port could be opened: nothing is sent
        // A SerialPort set by hand, whose read and write go to ShadowRongXin.Serial.
        scanner.mSerialPort = new SerialPort("/dev/ttyS1");
        scanner.setprefixText("<");
        scanner.setsuffixText(">");
        // Queued before the start so the reader's first read returns it.
        ShadowRongXin.Serial.fed.add("X-1".getBytes("UTF-8"));
        jni.SetScannerStart();
        // One entry per read: only the plain callback fires for this driver.
        waitFor(() -> got.size() == 1);
        assertEquals("X-1", got.get(0));
        // Besides the bare code in the callback, the scanner broadcasts the code wrapped in the
        // prefix and suffix: <X-1>.
        assertEquals(XDScanner.ACTION_BAR_SCAN, lastBroadcast().getAction());
        assertEquals("<X-1>", lastBroadcast().getStringExtra(XDScanner.EXTRA_SCAN_DATA));
        endThread(scanner, "mReadThread"); // the next scan starts its own reader

        // GBK decoding is switched on before the read, so the GBK bytes decode back to the same
        // text.
        scanner.gbkcoding();
        ShadowRongXin.Serial.fed.add("条码".getBytes("GBK"));
        jni.SetScannerStart();
        waitFor(() -> got.size() == 2);
        assertEquals("条码", got.get(1));
        endThread(scanner, "mReadThread");

        jni.TurnOffStatusBarExpand();
        assertFalse(lastBroadcast().getBooleanExtra("enable", true));
        assertEquals(0, jni.GetStatusBarExpand());

        jni.SetScannerTimerOut(2); // the code read before does not end this timed scan
        // After 300 ms the timed scan must still be on; waitFor then gives it about 5 s to turn
        // contscanmode off on its own.
        Thread.sleep(300);
        assertEquals(true, field(scanner, "contscanmode"));
        waitFor(() -> field(scanner, "contscanmode").equals(false));
        endThread(scanner, "mReadThread");
    }

    @Test
    public void rongXinScannersAnswerThroughTheirNatives() throws Exception {
        for (String model : new String[] {"C40", "C50", "RX70"}) {
            // Each model needs fresh singletons, so that RongXinJNI.getInstance builds a new
            // driver for the model set next.
            resetSingletons();
            got.clear();
            ShadowBuild.setModel(model);
            RongXinJNI jni = RongXinJNI.getInstance(app);
            jni.setmScanCB(cb);
            jni.SetScannerOn();
            jni.SetScannerStart();
            if (model.equals("C40")) {
                assertTrue(jni.GetScannerIsScanning());
                // A feed delivers only while its shadow is scanning, so a result proves that
                // SetScannerOn and SetScannerStart reached that model's scanner; for RX70 this
                // means SetScannerOn called open.
                ShadowRongXin.C40.feed("R-" + model);
            } else if (model.equals("C50")) {
                ShadowRongXin.C50.feed("R-" + model);
            } else {
                ShadowRongXin.RX70.feed("R-" + model);
            }
            // Delivered on the calling thread, with no idle, and only through the plain callback.
            assertEquals(List.of("R-" + model), got);
        }
    }

    @Test
    public void neoLixDeliversEachScanOnceAndStopsAfterUninitialize() {
        NeoLixJNI jni = NeoLixJNI.getInstance(app);
        // A second getInstance must not register a second receiver; the scan below is expected
        // once per callback.
        NeoLixJNI.getInstance(app);
        jni.setmScanCB(cb);
        jni.SetScannerOn();
        jni.SetScannerStart();
        app.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "N-1"));
        idle();
        assertEquals(List.of("N-1", "N-1/0"), got);
        // After uninitialize, N-2 must reach no callback, so the count stays 2.
        jni.uninitialize();
        app.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "N-2"));
        idle();
        assertEquals(2, got.size());
    }

    @Test
    public void edbScansThroughTheFrameworkBarcode() {
        EdbDevJNI jni = EdbDevJNI.getInstance(app);
        jni.setmScanCB(cb);
        jni.SetScannerOn();
        jni.SetScannerStart();
        // scanned returns true when the code is taken; it reaches only the plain callback, at
        // once.
        assertTrue(Barcode.device().scanned("E-1".getBytes()));
        assertEquals(List.of("E-1"), got);
        jni.SetScannerOff();
        assertFalse(jni.GetScannerIsScanning());
    }

    @Test
    public void aeonScansThroughTheDecoderService() {
        // Creates ScanServiceContentProvider and registers it under its authority for
        // AeonStoDecoderHelper to use.
        ScanServiceContentProvider service = Robolectric.setupContentProvider(
                ScanServiceContentProvider.class, ScanServiceContentProvider.AUTHORITY);
        AeonStoDecoderHelper jni = AeonStoDecoderHelper.getInstance(app);
        jni.setmScanCB(cb);
        jni.SetScannerOn();
        // The service is made ready and the looper is run before the scan starts.
        service.ready();
        idle();
        jni.SetScannerStart();
        idle();
        assertTrue(service.scanned("A-1"));
        idle();
        assertEquals("A-1", got.get(0));
        // The test checks only that A-1 comes first and that two entries arrive.
        assertEquals(2, got.size());
    }

    @Test
    public void uboxunDeliversEachUrovoScanOnceAndKeepsTheStatusBarInTheDeviceManager() throws Exception {
        UboxunJNI jni = UboxunJNI.getInstance(app);
        jni.setmScanCB(cb);
        jni.SetScannerOn();
        jni.SetScannerStart();
        assertTrue(jni.GetScannerIsScanning());
        // decoded returns true when the code is delivered; after idle the typed callback comes
        // first, then the plain one.
        assertTrue(ScanManager.decoded(app, "U-1", (byte) 3));
        idle();
        assertEquals(List.of("U-1/3", "U-1"), got);
        assertEquals("U-1", jni.urovoScan.getLastScanResult()); // the continuous scan's own receiver
        jni.SetScannerStop();
        assertFalse(jni.GetScannerIsScanning());
        endThread(jni.urovoScan, "autoScanThread");

        jni.TurnOffStatusBarExpand();
        assertFalse(DeviceManager.isStatusBarEnabled());
        assertEquals(0, jni.GetStatusBarExpand());
        jni.TurnOnStatusBarExpand();
        assertTrue(DeviceManager.isStatusBarEnabled());

        // After Close, U-2 must reach no listener, and no receiver for urovo.rcv.message may be
        // left.
        jni.Close();
        ScanManager.decoded(app, "U-2", (byte) 3);
        idle();
        assertEquals(2, got.size());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("urovo.rcv.message")));
        // getInstance after Close must give a driver whose calls still reach DeviceManager.
        UboxunJNI reopened = UboxunJNI.getInstance(app);
        reopened.TurnOffStatusBarExpand(); // a driver got after Close works
        assertFalse(DeviceManager.isStatusBarEnabled());

        UrovoScan plain = new UrovoScan(); // no listener
        plain.registerScanReceiver(app);
        assertTrue(ScanManager.decoded(app, "U-3", (byte) 3));
        idle();
        assertEquals("U-3", plain.getLastScanResult());

        // Both the APK and its temporary folder start readable by the owner alone.
        Path apk = Files.createFile(Files.createTempDirectory("apk").resolve("app.apk"),
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
        reopened.StoJNI_InstallApkWithSilence(apk.toString(), true);
        // waitFor polls the read bit for others (index 6) on the file and its folder until the
        // install call has opened both.
        waitFor(() -> mode(apk).charAt(6) == 'r' && mode(apk.getParent()).charAt(6) == 'r');
        assertEquals("rw-r--r--", mode(apk)); // readable by the installer, writable by the app alone
        assertEquals("rwxr-xr-x", mode(apk.getParent()));
    }

    @Test
    public void zltdTakesResultsFromTheScannerManagerAndDropsEmptyOnes() {
        ZltdJNI jni = ZltdJNI.getInstance(app);
        jni.setmScanCB(cb);
        jni.SetScannerOn();
        // The empty array is fed too; after idle the list must hold Z-1 and no empty string.
        ScannerManager.getInstance().decoded("Z-1".getBytes());
        ScannerManager.getInstance().decoded(new byte[0]);
        idle();
        assertEquals("Z-1", got.get(0));
        assertFalse(got.contains(""));
        jni.SetScannerOff();
        // SetScannerOff must also switch off the ScannerManager's scanner.
        assertFalse(ScannerManager.getInstance().getScannerEnable());
    }

    @Test
    public void evrovelScansThroughTheHardwareManagersScanner() {
        ShadowBuild.setModel("S570");
        EvrovelJNI jni = EvrovelJNI.getInstance(app);
        jni.setmScanCB(cb);
        jni.SetScannerOn();
        jni.SetScannerStart();
        assertTrue(jni.GetScannerIsScanning());
        // scanned returns true and delivers the code at once to the plain callback; one code ends
        // the scan.
        assertTrue(com.rsk.api.Scanner.getInstance().scanned("EV-1"));
        assertEquals(List.of("EV-1"), got);
        assertFalse(jni.GetScannerIsScanning());
    }

    @Test
    public void getInsPicksTheDriverByBrandAndModel() throws Exception {
        // Each row gives a brand, a model, the driver class getIns must return and the value
        // getPdaBrand must give; the last row expects NorbetoJNI with "phone".
        Object[][] rules = {
                {"norbeto", "X1", NorbetoJNI.class, StoTongJNI.Norbeto}, {"kaicom", "K7", NorbetoJNI.class, StoTongJNI.Norbeto},
                {"urovo", "SQ42", UboxunJNI.class, StoTongJNI.Urovo}, {"rx", "C50", RongXinJNI.class, StoTongJNI.RongXin},
                {"xd", "C60", XingDinJNI.class, StoTongJNI.XingDin}, {"edb", "HT101", EdbDevJNI.class, StoTongJNI.EDB},
                {"zltd", "simphone", ZltdJNI.class, StoTongJNI.ALPS}, {"cw", "C6000M", ChainwayJNI.class, StoTongJNI.WTK},
                {"nl", "Neolix N2", NeoLixJNI.class, StoTongJNI.QCOM}, {"ev", "X7", EvrovelJNI.class, StoTongJNI.X7},
                {"spd", "KT40Q-A", SpdImpl.class, StoTongJNI.SBT}, {"aeon", "IWRIST-5", AeonStoDecoderHelper.class, StoTongJNI.IWRIST},
                {"mi", "DT50C", StoImpl.class, StoTongJNI.XIAOMI}, {"nls", "WF60", WangFengJNI.class, StoTongJNI.WangFeng},
                {"google", "Pixel 8", NorbetoJNI.class, "phone"}};
        for (Object[] rule : rules) {
            // Reset for each row, so getIns builds a new driver instead of returning the previous
            // row's.
            resetSingletons();
            ShadowBuild.setBrand((String) rule[0]);
            ShadowBuild.setModel((String) rule[1]);
            assertEquals(rule[3], StoTongJNI.getPdaBrand());
            // The model is the failure message, so a failure names its row.
            assertEquals(rule[1].toString(), rule[2], StoTongJNI.getIns(app).getClass());
        }
    }
}
