package start;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.device.ScanManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.android.dev.BarcodeAPI;
import com.hprt.m300lib.BluetoothDeviceHelper;
import com.idata.IDataManager;
import com.melnorix.service.Platform;
import com.zltd.industry.ScannerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norbeto.android.app.NorbetoJNI;
import norbeto.android.app.scanner.NewScannerBroadcastScanner;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of the start: the emulated SDK level and serial ports, the iData scan service,
 * and the script lines for what a device gives the app: {@code broadcast}, {@code key} and
 * {@code scan} (a code fed to a vendor scanner).
 */
public final class DeviceInputs {
    private DeviceInputs() {
    }

    /** Before the app starts: {@code --sdk N} sets the SDK level; the Huayu serial ports exist. */
    public static void prepare() throws IOException {
        String sdk = System.getProperty("start.sdk");
        if (sdk != null) ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Integer.parseInt(sdk));
        if (System.getProperty("huayu.serial.root") == null) {
            File root = Files.createTempDirectory("device").toFile();
            File dev = new File(root, "dev");
            dev.mkdirs();
            for (int i = 0; i < 4; i++) new File(dev, "ttyMT" + i).createNewFile();
            System.setProperty("huayu.serial.root", root.getAbsolutePath());
        }
    }

    /** The device's iData scan service ("idata"), which iData models have. */
    public static IDataManager idataService(Activity activity) {
        Object service = activity.getSystemService("idata");
        if (service == null) {
            service = new IDataManager();
            ((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).setSystemService("idata", service);
        }
        return (IDataManager) service;
    }

    static void addTo(Map<String, StartRun.LineKind> kinds, Activity activity, PrintStream out) {
        if ("iData".equals(Build.MANUFACTURER)) idataService(activity);
        kinds.put("broadcast", rest -> {
            String[] w = rest.split("\\s+", 2);
            Intent intent = new Intent(w[0]);
            if (w.length > 1) putExtras(intent, (Map<?, ?>) StartRun.fromJson(w[1]));
            activity.sendBroadcast(intent);
            settle();
        });
        kinds.put("key", rest -> {
            int code = keyCode(rest.trim());
            long now = SystemClock.uptimeMillis();
            boolean handled = activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            if (handled) out.println("key handled: " + rest);
            settle();
        });
        kinds.put("bluetooth", rest -> { // a device paired by the user, with the adapter on
            String[] w = rest.trim().split("\\s+");
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(w[w.length - 1]);
            shadowOf(device).setName(String.join(" ", Arrays.copyOf(w, w.length - 1)));
            Set<BluetoothDevice> bonded = new LinkedHashSet<>(adapter.getBondedDevices());
            bonded.add(device);
            shadowOf(adapter).setBondedDevices(bonded);
        });
        kinds.put("scan", rest -> {
            String[] w = rest.split("\\s+", 2);
            if (!scan(activity, w[0], w.length > 1 ? w[1] : "")) out.println("not taken: " + rest);
            settle();
        });
    }

    /** Feeds a code to a vendor scanner, as its engine would read it; false if it was not taken. */
    public static boolean scan(Activity activity, String device, String code) throws Exception {
        byte[] bytes = code.getBytes(StandardCharsets.UTF_8);
        switch (device) {
            case "urovo":
                return ScanManager.decoded(activity, code, (byte) 0);
            case "zltd":
                ScannerManager.getInstance().decoded(bytes);
                return ScannerManager.getInstance().getScannerEnable();
            case "c40": // read by the next scan key
                BarcodeAPI.getInstance().present(code);
                return BarcodeAPI.getInstance().isOpen();
            case "hyipc":
                File uart = new File(System.getProperty("huayu.serial.root"), "dev/ttyMT" + Platform.getBarcodeUart());
                try (FileOutputStream o = new FileOutputStream(uart, true)) {
                    o.write((code + "\r\n").getBytes(StandardCharsets.US_ASCII));
                }
                return true;
            case "idata":
                Object service = activity.getSystemService("idata");
                if (service != null) ((IDataManager) service).decoded(code);
                return service != null;
            case "norbeto": // the model's scan service broadcasts the result
                if (ReflectionHelpers.getStaticField(NorbetoJNI.class, "instance") == null) return false;
                boolean newService = NorbetoJNI.getInstance(activity).getPda().getScanner()
                        instanceof NewScannerBroadcastScanner;
                activity.sendBroadcast(newService
                        ? new Intent("android.intent.action.SCANRESULT").putExtra("value", code)
                        : new Intent("com.norbeto.cenon.receivescanaction").putExtra("data", code));
                return true;
            case "bluetooth": // the connected HPRT device sends the code as a line
                BluetoothSocket socket = null;
                for (int i = 0; i < 4 && socket == null; i++) { // a connection on its way is waited for
                    socket = ReflectionHelpers.getField(BluetoothDeviceHelper.getInstance(activity), "socket");
                    if (socket == null) settle();
                }
                if (socket == null) return false;
                OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
                feeder.write((code + "\n").getBytes(StandardCharsets.UTF_8));
                feeder.flush();
                return true;
            default:
                return false;
        }
    }

    /** JSON extras: strings, numbers, booleans; a list of numbers is a byte array, "@FILE" a file's bytes. */
    private static void putExtras(Intent intent, Map<?, ?> extras) throws IOException {
        for (Map.Entry<?, ?> e : extras.entrySet()) {
            String k = (String) e.getKey();
            Object v = e.getValue();
            if (v instanceof String && ((String) v).startsWith("@")) {
                intent.putExtra(k, Files.readAllBytes(Paths.get(((String) v).substring(1))));
            } else if (v instanceof List) {
                List<?> list = (List<?>) v;
                byte[] b = new byte[list.size()];
                for (int i = 0; i < b.length; i++) b[i] = ((Number) list.get(i)).byteValue();
                intent.putExtra(k, b);
            } else if (v instanceof Integer) {
                intent.putExtra(k, (int) (Integer) v);
            } else if (v instanceof Number) {
                intent.putExtra(k, ((Number) v).doubleValue());
            } else if (v instanceof Boolean) {
                intent.putExtra(k, (boolean) (Boolean) v);
            } else {
                intent.putExtra(k, String.valueOf(v));
            }
        }
    }

    /** A key code by number or by name (F4 or KEYCODE_F4). */
    private static int keyCode(String name) {
        if (name.matches("\\d+")) return Integer.parseInt(name);
        String field = name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name;
        return ReflectionHelpers.getStaticField(KeyEvent.class, field);
    }

    /** Half a second passes, in step on the main thread's clock, for the device's threads and timers. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
