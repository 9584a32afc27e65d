/*
 * Boots MainActivity under different manufacturer and model values and checks, for each scanner
 * branch, how openGunScan and stopGunScan connect scanner input to Dart. A code that a branch
 * accepts reaches the recorded Dart side as an onGunScan call, whether it comes from a broadcast,
 * a scanner singleton, a key press, serial input or a photo result. boot tears down any earlier
 * activity first, and finish restores the static state that tests change, so one activity is live
 * at a time. The send, key and open helpers feed input; gunScans, norbetoCommands and await read
 * the results.
 */
package com.dx.hygp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.device.ScanManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.dev.BarcodeAPI;
import com.huayu.io.EMgpio;
import com.idata.IDataManager;
import com.melnorix.service.Platform;
import com.zltd.industry.ScannerManager;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import norbeto.android.app.NorbetoJNI;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import start.DeviceInputs;
import start.StartRun;
import start.StartRun.Reply;

/** openGunScan/stopGunScan on each vendor branch of HasScanActivity, as the start boots the app. */
@RunWith(RobolectricTestRunner.class)
public class HasScanActivityTest {
    /**
     * Saved when the test instance is created, so finish can restore it after tests that override
     * SDK_INT.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /** The calls that the current activity has sent to Dart. */
    private final List<MethodCall> sent = new ArrayList<>();

    /**
     * Calls finish first, so any previous activity is destroyed before the next one starts. The
     * build values are set before StartRun.boot, and the new Dart side answers every call with
     * success at once.
     */
    private MainActivity boot(String manufacturer, String model) {
        finish();
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        controller = StartRun.boot();
        activity = controller.get();
        sent.clear();
        dart().setDartSide((channel, call, result) -> {
            sent.add(call);
            result.success(null);
        });
        return activity;
    }

    private void open(String manufacturer, String model) {
        boot(manufacturer, model);
        call("openGunScan", null);
    }

    @After
    public void finish() {
        // boot calls this as well, so it returns early when nothing has been booted.
        if (controller == null) return;
        activity.finish();
        controller.pause().stop().destroy();
        controller = null;
        // Restores SDK_INT, clears the NorbetoJNI singleton and resets ScanManager, because tests
        // change all three.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ReflectionHelpers.setStaticField(NorbetoJNI.class, "instance", null);
        ScanManager.reset();
    }

    /**
     * Does not wait. Tests that read value right away depend on the answer being given during
     * deliver.
     */
    private Reply call(String method, Object args) {
        Reply reply = new Reply(method, null);
        StartRun.deliver(dart(), StartRun.CHANNEL, method, args, reply);
        return reply;
    }

    private DartExecutor dart() {
        return activity.getFlutterEngine().getDartExecutor();
    }

    private List<Object> gunScans() {
        List<Object> codes = new ArrayList<>();
        for (MethodCall c : sent) {
            // Keeps only onGunScan arguments, in the order they were sent; other calls to Dart are
            // ignored.
            if (c.method.equals("onGunScan")) codes.add(c.arguments);
        }
        return codes;
    }

    private void send(String action, String key, String value) {
        // Idles after the broadcast so receivers and the work they post run before the test
        // asserts.
        activity.sendBroadcast(new Intent(action).putExtra(key, value));
        StartRun.idle();
    }

    private boolean key(int code, int repeat) {
        // Both event times are 0, and the repeat count goes in as the last constructor argument.
        return activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat));
    }

    private List<String> norbetoCommands() {
        List<String> cmds = new ArrayList<>();
        for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            // Collects the setscanner extra of each matching broadcast, in the order it was sent.
            if ("com.norbeto.scanner".equals(i.getAction())) cmds.add(i.getStringExtra("setscanner"));
        }
        return cmds;
    }

    private void await(int scans) throws InterruptedException {
        // Waits up to 100 rounds of 50 ms for input that is handled off the main thread.
        for (int i = 0; i < 100 && gunScans().size() < scans; i++) {
            Thread.sleep(50);
            StartRun.idle();
        }
    }

    @Test
    public void vendorBroadcastsReachDartAsOnGunScan() {
        // An unknown manufacturer gets only the common receivers.
        open("unknown", "X1");
        String[][] common = {
                {"android.intent.action.GET_SCANDATA", "android.intent.extra.SCAN_DATA"},
                {"android.intent.action.RECEIVE_SCANDATA", "android.intent.extra.SCAN_DATA"},
                {"android.intent.action.RECEIVE_SCANDATA_BROADCAST", "android.intent.extra.SCAN_BROADCAST_DATA"},
                {"android.intent.ACTION_DECODE_DATA", "barcode_string"},
                {"com.yto.barcode.broadcast", "barcode"},
                {"android.intent.action.SCANRESULT", "value"},
                {"com.android.receive_scan_action", "data"}};
        List<Object> expected = new ArrayList<>();
        for (String[] c : common) {
            // The payload is the action's length padded with spaces. For example, the GET_SCANDATA
            // action has 34 characters, so " 34 " must arrive trimmed as "34".
            send(c[0], c[1], " " + c[0].length() + " ");
            expected.add(String.valueOf(c[0].length()));
        }
        // urovo.rcv.message: the first `length` bytes; type 115 is dropped
        activity.sendBroadcast(new Intent("urovo.rcv.message").putExtra("barocode", "U1xx".getBytes())
                .putExtra("length", 2).putExtra("barcodeType", (byte) 3));
        // This broadcast's type is 115, so nothing is added for it.
        activity.sendBroadcast(new Intent("urovo.rcv.message").putExtra("barocode", "U2".getBytes())
                .putExtra("length", 2).putExtra("barcodeType", (byte) 115));
        // This vendor action delivers nothing on an unknown device, so the last expected code is
        // "U1", the first 2 bytes of "U1xx".
        send("com.android.server.scannerservice.broadcast", "scannerdata", "other vendor");
        // Idles again because the two urovo.rcv.message broadcasts were sent directly, without
        // send.
        StartRun.idle();
        expected.add("U1");
        assertEquals(expected, gunScans());

        String[][] vendors = {
                {"SEUIC", "com.android.server.scannerservice.broadcast", "scannerdata"},
                {"AUTOID", "com.best.android.receivescanaction", "data"},
                {"DoubleBird", "android.scanservice.action.UPLOAD_BARCODE_DATA", "barcode"},
                {"iData", "com.jt.jitu.scan_receive_scan_action", "JT_JITU_SCANDATA"},
                {"SUNMI", "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED", "data"}};
        // Each vendor gets a fresh activity. Its own action is delivered with the trailing newline
        // removed, and the vendor name labels any failure.
        for (String[] v : vendors) {
            open(v[0], "X2");
            send(v[1], v[2], v[0] + "1\n");
            assertEquals(v[0], List.of(v[0] + "1"), gunScans());
        }
    }

    @Test
    public void decodeBusyHoldsScansUntilDartAnswers() {
        open("unknown", "X1");
        List<MethodChannel.Result> pending = new ArrayList<>();
        // Records calls but holds their results unanswered.
        dart().setDartSide((channel, call, result) -> {
            sent.add(call);
            pending.add(result);
        });
        String scan = "android.intent.action.GET_SCANDATA", extra = "android.intent.extra.SCAN_DATA";
        send(scan, extra, "A1");
        send(scan, extra, "A2");
        // A2 arrived while A1 was still unanswered, so it is dropped rather than queued.
        assertEquals(List.of("A1"), gunScans());
        pending.get(0).success(null);
        send(scan, extra, "A3");
        pending.get(1).error("e", null, null);
        send(scan, extra, "A4");
        pending.get(2).notImplemented();
        send(scan, extra, "A5");
        // A success, an error and a notImplemented answer each free the channel for the next scan.
        assertEquals(List.of("A1", "A3", "A4", "A5"), gunScans());
    }

    @Test
    public void ubxScansThroughTheUrovoScanService() {
        open("UBX", "i6310");
        // Opening on this device starts ScanManager decoding, and decoded reports true when the
        // code is accepted.
        assertTrue(ScanManager.isDecoding());
        assertTrue(ScanManager.decoded(activity, "UBX-1", (byte) 1));
        StartRun.idle();
        assertEquals(List.of("UBX-1"), gunScans());
        call("stopGunScan", null);
        assertFalse(ScanManager.isDecoding());
    }

    @Test
    public void alpsScansThroughTheZltdScannerAndStopGunScanUndoesTheStart() {
        ScannerManager zltd = ScannerManager.getInstance();
        open("alps", "simphone");
        // The simphone model enables the scanner but registers no listener.
        assertTrue(zltd.getScannerEnable());
        assertTrue(zltd.getListeners().isEmpty());

        open("alps", "X9");
        zltd.decoded("ZL-1".getBytes());
        assertEquals(List.of("ZL-1"), gunScans());
        // The keep-screen-on flag is set while scanning is open.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        call("stopGunScan", null);
        assertTrue(zltd.getListeners().isEmpty());
        // After stop, even the common broadcast receiver no longer delivers.
        send("android.intent.action.GET_SCANDATA", "android.intent.extra.SCAN_DATA", "late");
        assertEquals(List.of("ZL-1"), gunScans());
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void c40ScanKeysReadTheBarcodeApi() {
        open("alps", "C40");
        BarcodeAPI api = BarcodeAPI.getInstance();
        assertTrue(api.isOpen());
        api.present("C40-1");
        // A volume-down press with repeat 1 is consumed but gives no scan; the INFO key with
        // repeat 0 reads the presented code.
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN, 1));
        assertEquals(List.of(), gunScans());
        assertTrue(key(KeyEvent.KEYCODE_INFO, 0));
        assertEquals(List.of("C40-1"), gunScans());
        call("stopGunScan", null);
        assertFalse(api.isOpen());
        assertNull(api.getOnResultCallBack());
    }

    @Test
    public void hyipcReadsTheSerialModuleAndItsKeysPulseTheTrigger() throws Exception {
        // Hardware, platform detection, gpio configuration and DeviceInputs are all prepared
        // before the activity boots.
        ShadowBuild.setHardware("mt6577");
        Platform.platformDetect();
        Platform.gpioConfig();
        System.clearProperty("huayu.serial.root");
        DeviceInputs.prepare();
        try {
            open("HYIPC", "S5");
            // The hyphen is removed, so "HY-0001" arrives as "HY0001"; await is needed because the
            // serial input is read asynchronously.
            DeviceInputs.scan(activity, "hyipc", "HY-0001");
            await(1);
            assertEquals(List.of("HY0001"), gunScans());
            // Drains the changes recorded so far for 86, so the next check sees only those caused
            // by the key.
            EMgpio.takeChanges(86);
            assertTrue(key(KeyEvent.KEYCODE_F5, 0));
            // The F5 key produces the three changes "out", "1" and "0", in that order.
            assertEquals(Arrays.asList("out", "1", "0"), EMgpio.takeChanges(86));
        } finally {
            finish();
            System.clearProperty("huayu.serial.root");
        }
    }

    @Test
    public void norbetoK2ScansThroughNorbetoJniAndItsKeysToggleTheScanner() throws Exception {
        // Forces SDK_INT to N and clears the NorbetoJNI singleton so a new one is made for this
        // activity.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        ReflectionHelpers.setStaticField(NorbetoJNI.class, "instance", null);
        open("norbeto", "K2");
        // Opening sends "on" and then "start".
        assertEquals(List.of("on", "start"), norbetoCommands());
        send("com.norbeto.cenon.receivescanaction", "data", "K2-001");
        assertEquals(List.of("K2001"), gunScans());
        // the scanner is started again 200 ms after a scan
        DeviceInputs.settle();
        assertEquals(List.of("on", "start", "on", "start"), norbetoCommands());

        assertTrue(key(KeyEvent.KEYCODE_BUTTON_L1, 0));
        // L1 sends "stop" and then "off", as entries 4 and 5 of the command list.
        assertEquals(List.of("stop", "off"), norbetoCommands().subList(4, 6));
        assertTrue(key(KeyEvent.KEYCODE_BUTTON_MODE, 0));
        // MODE sends "on" and "start" again, as entries 6 and 7.
        assertEquals(List.of("on", "start"), norbetoCommands().subList(6, 8));
    }

    @Test
    public void iDataT1ScansThroughTheIDataService() {
        // Boots without openGunScan, so the service handle is taken before open configures it.
        boot("iData", "T1");
        IDataManager service = DeviceInputs.idataService(activity);
        call("openGunScan", null);
        // Open sets key_broadcast to 1 and key_charset to 4, and disables barcode 17.
        assertEquals(1, service.getValue("key_broadcast"));
        assertEquals(4, service.getValue("key_charset"));
        assertFalse(service.isBarcodeEnabled(17));
        // The hyphen is removed, so "JT-77" is delivered as "JT77".
        service.decoded("JT-77");
        StartRun.idle();
        // the k211 broadcast is left to the iData listener here
        send("android.intent.action.SCANRESULT", "value", "K211");
        assertEquals(List.of("JT77"), gunScans());
        // On this branch the photo directory is a fixed path.
        assertEquals("/sdcard/imagePath/success", call("gunSavePhotoDir", null).value);
        call("stopGunScan", null);
        // stopGunScan removes the activity's listener from the service.
        assertTrue(service.getListeners().isEmpty());
    }

    @Test
    public void scannerPhotoIsSavedUnderTheCodeAndEveryCodeIsDelivered() throws Exception {
        open("UROVO", "M9");
        // For this device the photo directory is OCRImage under external storage.
        String dir = (String) call("gunSavePhotoDir", null).value;
        assertEquals(new File(Environment.getExternalStorageDirectory(), "OCRImage").getAbsolutePath(), dir);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 4 by 4 JPEG supplies the image bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        String[][] scans = {{"JT001", "photo"}, {"JT-2", "photo"}, {"JT3", ""}};
        int captures = 0;
        for (String[] s : scans) {
            // Each decode broadcast is followed by exactly one capture-image broadcast, so the
            // capture count rises by one per scan.
            send("android.intent.ACTION_DECODE_DATA", "barcode_string", s[0]);
            List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
            assertEquals("action.scanner_capture_image", sent.get(sent.size() - 1).getAction());
            assertEquals(++captures, sent.stream().filter(i -> i.getAction().equals("action.scanner_capture_image")).count());
            // JT3 gets empty image bytes.
            activity.sendBroadcast(new Intent("scanner_capture_image_result")
                    .putExtra("bitmapBytes", s[1].isEmpty() ? new byte[0] : jpeg.toByteArray()));
            StartRun.idle();
        }
        // Every code is delivered, with or without a photo.
        assertEquals(List.of("JT001", "JT-2", "JT3"), gunScans());
        // Photos go into a folder named after today's date in yyyyMMdd form.
        File day = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()));
        File photo = new File(day, "JT001.jpg");
        // The file is written asynchronously, so this polls up to 5 s for it to have content.
        for (int i = 0; i < 100 && photo.length() == 0; i++) Thread.sleep(50);
        assertTrue(photo.length() > 0);
        // Only JT001.jpg is in the folder: JT-2's bytes and JT3's empty bytes leave no file.
        assertEquals(List.of("JT001.jpg"), Arrays.asList(day.list()));

        // DT50: the scanner is asked to send images, which carry their own code
        open("UBX", "DT50S");
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast after opening asks the scanner to send images.
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("enableSendImage", false));
        activity.sendBroadcast(new Intent("scanner_capture_image_result")
                .putExtra("barcode", "DT50 ").putExtra("bitmapBytes", jpeg.toByteArray()));
        StartRun.idle();
        // The code comes from the image result's barcode extra, trimmed.
        assertEquals(List.of("DT50"), gunScans());
        // On this device the photo is saved under the app's files directory, in the same day
        // folder.
        photo = new File(activity.getFilesDir(), "OCRImage/" + day.getName() + "/DT50.jpg");
        for (int i = 0; i < 100 && photo.length() == 0; i++) Thread.sleep(50);
        assertTrue(photo.length() > 0);
    }
}
