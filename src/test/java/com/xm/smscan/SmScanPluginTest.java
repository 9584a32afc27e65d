/*
 * Exercises the sm_scan Flutter plugin inside a booted Flutter activity. A fake Dart side records
 * each call the plugin sends on scan view 7's method channel and answers every message with a
 * settable reply. The tests create scan views through the platform view factory and feed the
 * camera synthetic NV21 frames holding QR codes. They then check captures, photo files, pause,
 * resume, torch, permission handling and orientation after an activity swap.
 */
package com.xm.smscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import start.StartRun;
import start.StartRun.Reply;

@RunWith(RobolectricTestRunner.class)
public class SmScanPluginTest {
    /**
     * Preview size in pixels; frame() builds buffers of this size and createView sets the camera
     * preview to it, so the two stay in step.
     */
    private static final int W = 320, H = 240;
    private FlutterActivity activity;
    private FlutterEngine engine;
    /**
     * Calls the plugin sent on view 7's channel; messages on other channels are answered but not
     * recorded.
     */
    private final List<MethodCall> captured = new ArrayList<>();
    /**
     * The value the fake Dart side returns for every message; a test may change it before feeding
     * frames.
     */
    private Object reply = 1;

    @Before
    public void startEngine() {
        // Granted before boot so a view made by createView can open its camera at once; the
        // permission test revokes it afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = StartRun.boot().get();
        engine = activity.getFlutterEngine();
        // Every platform channel message from the plugin lands here and is answered with success
        // carrying the current reply.
        engine.getDartExecutor().setDartSide((channel, call, result) -> {
            // The suffix 7 matches the view id the tests create, so only that view's calls are
            // kept.
            if (channel.equals("smscan/scan/method_7")) captured.add(call);
            result.success(reply);
        });
    }

    @Test
    public void mainActivityStartAttachesPluginThatAnswersPlatformVersion() {
        // Booting attached the plugin, which registered the scan view factory under this id.
        assertNotNull(engine.getPlatformViewRegistry().getFactory("smscan/scan_view"));
        Reply reply = new Reply("getPlatformVersion", null);
        // Sends getPlatformVersion on the plugin's sm_scan channel; the Reply object stores what
        // the plugin answers.
        StartRun.deliver(engine.getDartExecutor(), "sm_scan", "getPlatformVersion", null, reply);
        assertEquals("Android 15", reply.value);

        // a configuration change gives the engine a new activity: new views go there
        Activity next = Robolectric.buildActivity(Activity.class).create().get();
        // Detaches for a config change and attaches a second activity, as the engine does when its
        // activity is recreated.
        engine.getActivityControlSurface().detachFromActivityForConfigChanges();
        engine.getActivityControlSurface().attachToActivity(new ExclusiveAppComponent<Activity>() {
            @Override public void detachFromFlutterEngine() { }
            @Override public Activity getAppComponent() { return next; }
        }, null);
        // A view created after the swap acts on the new activity, locking it to portrait.
        engine.getPlatformViewRegistry().getFactory("smscan/scan_view").create(next, 8, new HashMap<String, Object>());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, next.getRequestedOrientation());
    }

    @Test
    public void frameWithBarcodeIsCapturedOnceWithinDedupeAndPhotoIsWritten() throws Exception {
        Map<String, Object> args = new HashMap<>();
        // takePhoto makes each capture also save a photo and report its path as photoPath.
        args.put("takePhoto", true);
        Camera camera = createView(args);
        reply = 2;

        // One frame holding a QR code yields one onCaptured call whose data is the decoded text.
        shadowOf(camera).invokePreviewCallback(frame("PKG-0001"));
        assertEquals(1, captured.size());
        Map<?, ?> first = (Map<?, ?>) captured.get(0).arguments;
        assertEquals("onCaptured", captured.get(0).method);
        assertEquals("PKG-0001", first.get("data"));

        // the repeat comes at once, well inside the 2.5 s of the first capture
        shadowOf(camera).invokePreviewCallback(frame("PKG-0001"));
        assertEquals(1, captured.size());
        // a long code still gives a file name that the file system takes
        shadowOf(camera).invokePreviewCallback(frame("6".repeat(270)));
        // A different code is captured even inside that window, so deduplication is per code, not
        // a global pause.
        assertEquals(2, captured.size());

        File photo = new File((String) first.get("photoPath"));
        File photo2 = new File((String) ((Map<?, ?>) captured.get(1).arguments).get("photoPath"));
        // Photo writing may finish after the capture call, so this polls up to 100 times 50 ms,
        // five seconds in all, until both files have content.
        for (int i = 0; i < 100 && (photo.length() == 0 || photo2.length() == 0); i++) Thread.sleep(50);
        assertTrue(photo.length() > 0 && photo2.length() > 0);
    }

    @Test
    public void pauseResumeAndTorchReachTheView() throws Exception {
        Camera camera = createView(new HashMap<>());
        DartExecutor dart = engine.getDartExecutor();
        // One Reply is reused for all calls; its answered flag only shows that some answer came
        // back.
        Reply ignore = new Reply("", null);

        // fromDart delivers a call as Dart would, on view 7's channel.
        dart.fromDart("smscan/scan/method_7", new MethodCall("pause", null), ignore);
        assertTrue(ignore.answered);
        // While paused, a frame with a code produces no capture.
        shadowOf(camera).invokePreviewCallback(frame("PKG-0003"));
        assertEquals(0, captured.size());
        dart.fromDart("smscan/scan/method_7", new MethodCall("resume", null), ignore);
        shadowOf(camera).invokePreviewCallback(frame("PKG-0003"));
        // After resume, the same frame is captured.
        assertEquals(1, captured.size());

        dart.fromDart("smscan/scan/method_7", new MethodCall("toggleTorchMode", null), ignore);
        // The first toggle sets the flash to torch, and the second sets it back to off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        dart.fromDart("smscan/scan/method_7", new MethodCall("toggleTorchMode", null), ignore);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void withoutCameraPermissionTheCameraStartsWhenTheGrantComesBack() {
        // Camera permission is revoked after boot, so the new view must request it instead of
        // opening the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PlatformView view = engine.getPlatformViewRegistry().getFactory("smscan/scan_view")
                .create(activity, 7, new HashMap<String, Object>());
        activity.setContentView(view.getView());
        shadowOf(Looper.getMainLooper()).idle();
        QRCodeView zbar = view.getView().findViewById(R.id.fl_camera_preview);
        // The scan widget holds no camera while permission is missing.
        assertNull(ReflectionHelpers.getField(zbar, "camera"));
        // Keeps the request code of the view's permission request, to answer that same request
        // below.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;

        // Delivering the grant through the activity is enough for the view to open its camera once
        // the looper runs.
        activity.onRequestPermissionsResult(code, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ReflectionHelpers.getField(zbar, "camera"));
    }

    /** Creates scan view 7 as Dart does, shows it as the engine would, lets its camera start, and returns that camera. */
    private Camera createView(Map<String, Object> args) {
        PlatformView view = engine.getPlatformViewRegistry().getFactory("smscan/scan_view")
                .create(activity, 7, args);
        activity.setContentView(view.getView());
        shadowOf(Looper.getMainLooper()).idle();
        QRCodeView zbar = view.getView().findViewById(R.id.fl_camera_preview);
        // Reads the camera from the scan widget's private field.
        Camera camera = ReflectionHelpers.getField(zbar, "camera");
        assertNotNull(camera);
        Camera.Parameters parameters = camera.getParameters();
        // Sets the preview size to W by H, so the view decodes frames from frame() at the size
        // they were built.
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        return camera;
    }

    /** An NV21 preview frame holding the text as a QR code. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 is a full W by H luma plane followed by interleaved chroma at half resolution each
        // way, so 320 by 240 gives 76800 plus 38400, or 115200 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        // 128 is neutral chroma, and the luma plane is overwritten below, so the image is plain
        // grayscale.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Centers the 200-pixel code at (320-200)/2 = 60 across and (240-200)/2 = 20 down;
                // pixels outside it stay white.
                int cx = x - (W - 200) / 2, cy = y - (H - 200) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                // Dark modules get luma 0, and every other pixel gets 255.
                nv21[y * W + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
