/*
 * Checks how HardwareManager picks a scanner driver from the device model, and how each driver
 * turns a scan into a string at the listener. init() clears the singleton, sets the model, builds
 * the manager and attaches the shared listener, which appends every read to scans. tearDown turns
 * auto scan off, resets ScanManager, closes the scanner and clears the singleton, so each test
 * starts without a manager. Drivers are fed through broadcasts, BarCodeReader, ScanManager, device
 * classes or a serial file. Callbacks posted to the main looper appear only after idle().
 */
package com.evrovel.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.device.ScanManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evrovel.hardware.scanner.EvrovelScanner;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;
import com.evrovel.hardware.scanner.ScannerConfig;
import com.evrovel.hardware.scanner.gk.GKScanner;
import com.evrovel.hardware.scanner.id.IdScannerUtil4;
import com.evrovel.hardware.scanner.id.IdScannerUtil5;
import com.evrovel.hardware.scanner.id.IdScannerUtil6;
import com.evrovel.hardware.scanner.jb.JBScanner;
import com.evrovel.hardware.scanner.s570.S570OneWeiScanner;
import com.evrovel.hardware.scanner.sth.STH2WeiScannManager;
import com.evrovel.hardware.scanner.ur.service.ScanService;
import com.melnorix.core.service.barcode.BarcodeService2D;
import com.melnorix.service.IOManager;
import com.melnorix.service.Platform;
import com.motorolasolutions.adc.decoder.BarCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import norbeto.android.app.NorbetoJNI;

@RunWith(RobolectricTestRunner.class)
public class HardwareManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every listener callback appends here in arrival order. Tests compare the whole list, so the
     * list also proves that each read arrived only once.
     */
    private final List<String> scans = new ArrayList<>();
    private final Scanner2Wei.Scanner2weiListener listener = new Scanner2Wei.Scanner2weiListener() {
        public void getScanData(String data) { scans.add(data); }
        // A read that carries a picture is recorded as the data plus "+picture", and a bare
        // picture as "picture".
        public void getData(String data, Bitmap bitmap) { scans.add(data + "+picture"); }
        public void getPicture(Bitmap bitmap) { scans.add("picture"); }
    };

    /** Builds the scanner as the SDK does for a device of this model. */
    private EvrovelScanner init(String model) {
        // Clearing the static instance makes getInstance build a new manager, so init chooses the
        // driver again. A null model keeps whatever model Build already reports.
        HardwareManager.hardwareManager = null;
        if (model != null) {
            ShadowBuild.setModel(model);
        }
        HardwareManager.getInstance().init(app);
        EvrovelScanner scanner = HardwareManager.getInstance().getScanner();
        scanner.setScannerListener(listener);
        return scanner;
    }

    private static Object inner(EvrovelScanner scanner) throws Exception {
        // EvrovelScanner holds its driver in a private field named scanner, which is read by
        // reflection to check the driver's class.
        Field field = EvrovelScanner.class.getDeclaredField("scanner");
        field.setAccessible(true);
        return field.get(scanner);
    }

    private List<String> sentActions() {
        // Gives the action of each broadcast the application has sent, in send order.
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted listener callbacks happen before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, for work done on other threads. It
        // returns the final check, so a timeout fails the caller's assertion.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** With auto scan on, the result restarts the cycle only once the wait has passed on the main looper. */
    private static void assertCycleRestartsAfterTheWait(EvrovelScanner scanner, Runnable result) {
        // The 300 ms wait splits the timing. idle() alone runs only the tasks due now, so the
        // cycle is still off. idleFor then moves the clock 300 ms to reach the delayed restart.
        ScannerConfig.isAutoScan = true;
        ScannerConfig.autoScanWaitTime = 300;
        result.run();
        idle();
        assertFalse(scanner.cs.isCycleScanning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(scanner.cs.isCycleScanning());
    }

    /** Two starts, a read, then a start again: the reader must be decoding for the second read. */
    private static void secondStartDuringADecode(Runnable startDecode, int symbology, byte[] data, byte[] image) {
        // The second start comes while the first decode is still pending. A true result from
        // scanned shows the reader accepted R1, with symbology 3 and length 2.
        startDecode.run();
        startDecode.run();
        assertTrue(BarCodeReader.device().scanned(3, 2, "R1".getBytes(), null));
        // After that read, a further start must leave the reader decoding again for the test data.
        startDecode.run();
        assertTrue(BarCodeReader.device().scanned(symbology, data.length, data, image));
    }

    @After
    public void tearDown() {
        // Static config persists across tests, so auto scan is switched off before the next test.
        ScannerConfig.isAutoScan = false;
        ScanManager.reset();
        EvrovelScanner scanner = HardwareManager.getInstance().getScanner();
        if (scanner != null) {
            // Closes the driver the test left open, if init built one.
            scanner.close();
        }
        HardwareManager.hardwareManager = null;
    }

    @Test
    public void initPicksScannerAndDeviceTypeByModel() throws Exception {
        // With no model set, the manager builds the GK broadcast driver, device type 6,
        // two-dimensional mode and scan key 137.
        assertTrue(inner(init(null)) instanceof GKScanner);
        assertEquals(6, DeviceType.TYPE);
        assertTrue(ScannerConfig.is2Wei);
        assertEquals(137, KEY_CODE.SCAN_SHOOT);

        assertTrue(inner(init("S570")) instanceof S570OneWeiScanner);
        assertEquals(5, DeviceType.TYPE);
        assertFalse(ScannerConfig.is2Wei);

        // HT380K-2 maps to the JB driver and device type 13.
        assertTrue(inner(init("HT380K-2")) instanceof JBScanner);
        assertEquals(13, DeviceType.TYPE);
        // a second init keeps the scanner that was built
        EvrovelScanner built = HardwareManager.getInstance().getScanner();
        // A second initHardware after a driver is built must keep that driver; the identity check
        // proves it is the same object.
        HardwareManager.getInstance().initHardware(6, 6, true, app);
        assertTrue(built == HardwareManager.getInstance().getScanner());
    }

    @Test
    public void gkScannerScansOverBroadcastsAndDeliversEachResultOnce() {
        EvrovelScanner scanner = init(null);
        // Opening twice still sends only one SCAN_SWITCH, and scan adds START_SCAN, so exactly two
        // actions are broadcast.
        scanner.open();
        scanner.open();
        scanner.scan();
        assertEquals(List.of("com.evrovel.action.SCAN_SWITCH", "com.evrovel.action.START_SCAN"), sentActions());

        // The trailing CR LF is stripped before the read is delivered.
        app.sendBroadcast(new Intent("com.evrovel.action.GET_SCANDATA").putExtra("data", "GK0001\r\n".getBytes()));
        idle();
        assertEquals(List.of("GK0001"), scans);

        // After close, the late broadcast is not delivered, so one read remains.
        scanner.close();
        app.sendBroadcast(new Intent("com.evrovel.action.GET_SCANDATA").putExtra("data", "late".getBytes()));
        idle();
        assertEquals(1, scans.size());
    }

    @Test
    public void cycleScanRestartsAfterAResult() throws Exception {
        EvrovelScanner scanner = init(null);
        ScannerConfig.isAutoScan = true;
        ScannerConfig.autoScanWaitTime = 300;
        scanner.open();
        // a stop asked for before the cycle's thread runs holds
        scanner.cs.startCycleScan();
        scanner.cs.stopCycleScan();
        Thread.sleep(100);
        assertFalse(scanner.cs.isCycleScanning());
        scanner.scan();
        assertTrue(eventually(() -> sentActions().contains("com.evrovel.action.START_SCAN")));

        assertCycleRestartsAfterTheWait(scanner, () -> app.sendBroadcast(
                new Intent("com.evrovel.action.GET_SCANDATA").putExtra("data", "C1".getBytes())));
        assertEquals(List.of("C1"), scans);
        // Auto scan goes off first so that the stop is not followed by another restart. The test
        // then waits for the cycle to report that it has stopped.
        ScannerConfig.isAutoScan = false;
        scanner.cs.stopCycleScan();
        assertTrue(eventually(() -> !scanner.cs.isCycleScanning()));
    }

    @Test
    public void motorolaDecoderPathsDeliverReadsAndJoinMultiPartCodes() {
        // Each of these models takes the BarCodeReader path. The model string labels each
        // assertion, so a failure names its model.
        for (String model : new String[]{"Android TD", "C5000", "pe900s"}) {
            scans.clear();
            EvrovelScanner scanner = init(model);
            scanner.open();
            scanner.scan();
            BarCodeReader reader = BarCodeReader.device();
            // Symbology 3 with length 4 keeps only the first four bytes, so ID01junk arrives as
            // ID01.
            assertTrue(model, reader.scanned(3, 4, "ID01junk".getBytes(), null));
            scanner.scan();
            // symbology 153: a count, then per part two skipped bytes, a length byte and the data
            byte[] parts = {0, 2, 0, 0, 2, 'A', 'B', 0, 0, 1, 'C'};
            // Traced: the count is 2. Part one skips 0,0, reads length 2 and takes AB; part two
            // skips 0,0, reads length 1 and takes C. Joined, the parts give ABC.
            assertTrue(model, reader.scanned(153, parts.length, parts, null));
            assertEquals(model, List.of("ID01", "ABC"), scans);
            scanner.close();
        }
    }

    @Test
    public void decodersTakeTheNextScanAfterAStartDuringADecode() {
        // The ID utilities take an Activity, so a plain one is built. scans is cleared because all
        // three utilities share the one list.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        scans.clear();
        IdScannerUtil4 util4 = new IdScannerUtil4(activity);
        util4.open();
        util4.setScanListener(listener);
        secondStartDuringADecode(util4::startDecode, 3, "U4".getBytes(), null);
        util4.close();
        IdScannerUtil5 util5 = new IdScannerUtil5(activity);
        util5.open();
        util5.setScanListener(listener);
        byte[] parts = {0, 2, 0, 0, 2, 'A', 'B', 0, 0, 1, 'C'};
        secondStartDuringADecode(util5::startDecode, 153, parts, null);
        util5.close();
        IdScannerUtil6 util6 = new IdScannerUtil6(activity);
        util6.open();
        util6.setScanListener(listener);
        secondStartDuringADecode(util6::startDecode, 3, "U6".getBytes(), null);
        util6.close();
        // Each utility adds the R1 read from its pending start, then its own data. util5 joins the
        // multipart bytes into ABC, just as the driver path does.
        assertEquals(List.of("R1", "U4", "R1", "ABC", "R1", "U6"), scans);
    }

    @Test
    public void sbScannerHandsOnThePictureAndRestartsTheCycle() throws Exception {
        EvrovelScanner scanner = init("C5000");
        // With picture taking on, a read that carries JPEG bytes goes to getData with a bitmap and
        // is recorded as SB01+picture.
        ScannerConfig.setNeedTakPicture(app, true);
        scanner.open();
        scanner.scan();
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        assertTrue(BarCodeReader.device().scanned(3, 4, "SB01".getBytes(), jpeg.toByteArray()));

        // A 10 ms wait lets the cycle restart soon after takePicture delivers the bare picture.
        ScannerConfig.isAutoScan = true;
        ScannerConfig.autoScanWaitTime = 10;
        scanner.takePicture();
        assertEquals(List.of("SB01+picture", "picture"), scans);
        assertTrue(eventually(scanner.cs::isCycleScanning));
        // Turned off again so that later tests do not take pictures.
        ScannerConfig.setNeedTakPicture(app, false);
    }

    @Test
    public void urovoScannerDeliversEachReadOnce() {
        // S7 selects the ScanManager driver, and opening it twice must still give one delivery per
        // read.
        EvrovelScanner scanner = init("S7");
        scanner.open();
        scanner.open();
        scanner.scan();
        assertTrue(ScanManager.isDecoding());
        // ScanManager reports the read as accepted while a decode is running. The result reaches
        // the listener only after the main looper idles.
        assertTrue(ScanManager.decoded(app, "UR-7", (byte) 1));
        idle();
        assertEquals(List.of("UR-7"), scans);
        scanner.scan();
        assertCycleRestartsAfterTheWait(scanner, () -> assertTrue(ScanManager.decoded(app, "UR-8", (byte) 1)));
        assertEquals(List.of("UR-7", "UR-8"), scans);
    }

    @Test
    public void sthScannerRestartsTheCycleAfterTheWait() {
        // The driver is built without the manager, so the listener is attached by hand.
        EvrovelScanner scanner = new EvrovelScanner(new STH2WeiScannManager(app), false);
        scanner.setScannerListener(listener);
        assertCycleRestartsAfterTheWait(scanner, () -> app.sendBroadcast(
                new Intent(STH2WeiScannManager.SCN_CUST_ACTION_SCODE).putExtra("scannerdata", "STH-1")));
        assertEquals(List.of("STH-1"), scans);
        scanner.close();
    }

    @Test
    public void ztoScannerOnI6200sAnswersSnAndScansThroughItsOwnService() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // On i6200S, getSn answers the telephony device id, so the test grants READ_PHONE_STATE
        // and sets an id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        EvrovelScanner scanner = init("i6200S");
        // init starts ScanService. Creating the service here means the driver opens while the
        // service is running.
        assertEquals(ScanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(ScanService.class).create();
        scanner.open();

        List<String> sns = new ArrayList<>();
        scanner.getSn(sns::add);
        idle();
        assertEquals(List.of("861234567890123"), sns);

        assertTrue(ScanManager.decoded(app, "ZTO-11", (byte) 1));
        idle();
        assertEquals(List.of("ZTO-11"), scans);
    }

    @Test
    public void s570ScannerDeliversTrimmedReadAndStops() {
        EvrovelScanner scanner = init("S570");
        // A scan before open leaves the device idle.
        scanner.scan();
        com.rsk.api.Scanner device = com.rsk.api.Scanner.getInstance();
        assertFalse(device.isScanning());
        scanner.open();
        scanner.scan();
        // The spaces and newline around the read are trimmed, and the device stops scanning after
        // one read.
        assertTrue(device.scanned(" 570-01 \n"));
        assertEquals(List.of("570-01"), scans);
        assertFalse(device.isScanning());
    }

    @Test
    public void jbScannerDecodesByCharsetAndReopensAfterClose() {
        EvrovelScanner scanner = init("HT380K");
        android.jb.barcode.BarcodeManager device = android.jb.barcode.BarcodeManager.getInstance();
        scanner.open();
        scanner.scan();
        // The bytes are GBK-encoded and must come back as the same text. Closing then shuts the
        // device, and opening again lets the second read through.
        assertTrue(device.scanned("中通".getBytes(Charset.forName("GBK")), "QR", 1));
        scanner.close();
        assertFalse(device.isOpen());
        scanner.open();
        scanner.scan();
        assertTrue(device.scanned("JB-2".getBytes(), "C128", 2));
        assertEquals(List.of("中通", "JB-2"), scans);
    }

    @Test
    public void k2ScannerScansThroughNorbetoJni() {
        // K2 takes the Norbeto path. The JNI singleton is cleared before and after, so no instance
        // carries into other tests.
        ShadowBuild.setModel("K2");
        ReflectionHelpers.setStaticField(NorbetoJNI.class, "instance", null);
        HardwareManager.getInstance().initHardware(13, 14, true, app);
        EvrovelScanner scanner = HardwareManager.getInstance().getScanner();
        scanner.setScannerListener(listener);
        scanner.open();
        scanner.scan();
        // Only the setscanner extras of com.norbeto.scanner broadcasts count here: on comes from
        // open and start from scan.
        List<String> commands = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.norbeto.scanner".equals(i.getAction()))
                .map(i -> i.getStringExtra("setscanner")).collect(Collectors.toList());
        assertEquals(List.of("on", "start"), commands);
        assertCycleRestartsAfterTheWait(scanner, () -> app.sendBroadcast(
                new Intent("com.norbeto.cenon.receivescanaction").putExtra("data", "K2-13")));
        assertEquals(List.of("K2-13"), scans);
        ReflectionHelpers.setStaticField(NorbetoJNI.class, "instance", null);
    }

    @Test
    public void hyScannerReadsTheSerialModuleThroughBarcodeService2D() throws Exception {
        // The serial root property points the port files into the temporary folder, where the file
        // for the platform's barcode UART is created.
        System.setProperty("huayu.serial.root", dir.getRoot().getPath());
        File port = new File(dir.newFolder("dev"), "ttyMT" + Platform.getBarcodeUart());
        assertTrue(port.createNewFile());
        EvrovelScanner scanner = init("S5");
        BarcodeService2D service = Robolectric.buildService(BarcodeService2D.class).create().get();
        List<String> commands = new ArrayList<>();
        try {
            scanner.open();
            scanner.scan();
            // Each started intent is handed to the service in turn. Any intent it starts in
            // response is replayed the same way, until none remain.
            for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
                commands.add(command.getStringExtra("KEY_ACTION"));
                service.onStartCommand(command, 0, commands.size());
            }
            // The expected setup order. The null entry is a started intent with no KEY_ACTION.
            assertEquals(Arrays.asList("INIT", "TONE=0", "EMULATOR_KEY=OFF", "ENCODE=UTF8", "SEP=NONE", null, "UP", "DOWN"), commands);
            // Appending a CR LF-terminated line to the port file produces a read on another
            // thread, so the loop below sleeps and idles until scans fills.
            try (FileOutputStream out = new FileOutputStream(port, true)) {
                out.write("HY-0001\r\n".getBytes("US-ASCII"));
            }
            for (int i = 0; i < 250 && scans.isEmpty(); i++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(List.of("HY-0001"), scans);
            // A second read arrives as an action_barcode_broadcast carrying the bytes under
            // key_barcode.
            assertCycleRestartsAfterTheWait(scanner, () -> app.sendBroadcast(
                    new Intent("action_barcode_broadcast").putExtra("key_barcode", "HY-2".getBytes())));
            assertEquals(List.of("HY-0001", "HY-2"), scans);
        } finally {
            // The barcode listener and the property are cleared even when the test fails, so the
            // reader on IOManager's single instance does not outlive the test.
            IOManager.INSTANCE.removeBarcodeListener();
            System.clearProperty("huayu.serial.root");
        }
    }
}
