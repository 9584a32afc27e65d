/*
 * Drives getBluetoothDevices and connectBluetoothDevice through the platform channel of a booted
 * MainActivity. boot enables a shadow adapter, grants BLUETOOTH_CONNECT and gives it two bonded
 * devices. Devices are reported as name@address. Once connected, the device's input lines reach
 * Dart as onGunScan calls until the activity is destroyed. call waits on the main looper, because
 * replies arrive there.
 */
package com.dx.hygp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import com.hprt.m300lib.BluetoothDeviceHelper;
import io.flutter.plugin.common.MethodCall;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import start.StartRun;
import start.StartRun.Reply;

/** getBluetoothDevices and connectBluetoothDevice through MainActivity and the HPRT helper. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * Set up again for each test in boot.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BluetoothAdapter adapter;

    @Before
    public void boot() {
        controller = StartRun.boot();
        activity = controller.get();
        // Granting the permission lets the activity read the bonded list.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A LinkedHashSet keeps insertion order, and the expected list in the first test depends
        // on that order.
        LinkedHashSet<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(device("00:11:22:33:44:55", "HM-A300"));
        bonded.add(device("66:77:88:99:AA:BB", "Scanner 2"));
        shadowOf(adapter).setBondedDevices(bonded);
    }

    private static BluetoothDevice device(String address, String name) {
        // The shadow device is created from its address only, and the name is set through its
        // shadow.
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
        shadowOf(d).setName(name);
        return d;
    }

    private Reply call(String method, Object args) throws InterruptedException {
        Reply reply = new Reply(method, null);
        StartRun.deliver(activity.getFlutterEngine().getDartExecutor(), StartRun.CHANNEL, method, args, reply);
        // Waits up to 100 rounds of 50 ms, about 5 s, and idles the looper each round so work
        // posted there runs. It returns even when no answer came, so tests check answered
        // themselves.
        for (int i = 0; i < 100 && !reply.answered; i++) {
            Thread.sleep(50);
            StartRun.idle();
        }
        return reply;
    }

    @Test
    public void getBluetoothDevicesListsBondedDevicesOrNoneWhenOffAndDenied() throws Exception {
        // Each bonded device is listed as name@address, in bond order.
        assertEquals(List.of("HM-A300@00:11:22:33:44:55", "Scanner 2@66:77:88:99:AA:BB"),
                call("getBluetoothDevices", null).value);
        shadowOf(adapter).setEnabled(false);
        // With the adapter off and the permission denied, the call still answers with an empty
        // list rather than an error.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Reply denied = call("getBluetoothDevices", null);
        assertTrue(denied.answered);
        assertEquals(List.of(), denied.value);
    }

    @Test
    public void connectedDeviceBytesBecomeScansUntilTheActivityFinishes() throws Exception {
        // An address that is not among the bonded devices gives false.
        assertEquals(false, call("connectBluetoothDevice", "Other@12:34:56:78:9A:BC").value);
        assertEquals(true, call("connectBluetoothDevice", "HM-A300@00:11:22:33:44:55").value);

        List<MethodCall> sent = new ArrayList<>();
        // Replaces the Dart side so every call the activity sends is recorded and answered at
        // once.
        activity.getFlutterEngine().getDartExecutor().setDartSide((channel, call, result) -> {
            sent.add(call);
            result.success(null);
        });
        // Reads the helper's private socket field so bytes can be fed into its input stream.
        BluetoothSocket socket = ReflectionHelpers.getField(BluetoothDeviceHelper.getInstance(activity), "socket");
        // The trailing newline ends the line; the code forwarded to Dart has it removed.
        shadowOf(socket).getInputStreamFeeder().write("HP0042\n".getBytes(StandardCharsets.UTF_8));
        // The socket is read off the main thread, so this polls for up to 5 s until the first call
        // arrives.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            Thread.sleep(50);
            StartRun.idle();
        }
        assertEquals("onGunScan", sent.get(0).method);
        assertEquals("HP0042", sent.get(0).arguments);

        activity.finish();
        // Only after the full lifecycle down to destroy is the socket checked for being closed.
        controller.pause().stop().destroy();
        assertFalse(socket.isConnected());
    }
}
