/*
 * Checks how ZoomFeature turns a requested zoom ratio into capture request keys, based on the
 * camera properties it is given. On SDK 30 and later the ratio is clamped to the camera's range
 * and written as CONTROL_ZOOM_RATIO. Below SDK 30 it becomes a centred SCALER_CROP_REGION. Without
 * an active array or a digital maximum, nothing is written. Tests that override
 * Build.VERSION.SDK_INT depend on restoreSdk to put the real value back.
 */
package camera.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.os.Build;

import io.flutter.plugins.camera.CameraProperties;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ZoomFeatureTest {
    /**
     * Read once when the class loads, before any test overrides SDK_INT, so it holds the runner's
     * real level.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    /**
     * Runs after every test so that an SDK_INT override made by one test does not change which
     * path the next test takes.
     */
    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    @Test
    public void zoomRatioIsClampedToTheCameraRangeOnSdk30Up() {
        // The ratio range is 0.5 to 8, so the requested 12 must come out as the upper bound 8.
        ZoomFeature zoom = new ZoomFeature(props(new Rect(0, 0, 4000, 3000), 0.5f, 8f, 4f));
        zoom.setZoomRatio(12f);
        CaptureRequest.Builder request = builder();
        zoom.updateBuilder(request);
        assertEquals(8f, request.get(CaptureRequest.CONTROL_ZOOM_RATIO), 0f);
        // On this path only the ratio key is set and the crop region stays absent.
        assertNull(request.get(CaptureRequest.SCALER_CROP_REGION));
    }

    @Test
    public void belowSdk30TheZoomBecomesACropRegionUpToTheDigitalMaximum() {
        // Forces the path taken below SDK 30.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        ZoomFeature zoom = new ZoomFeature(props(new Rect(0, 0, 4000, 3000), 0.5f, 8f, 2f));
        // The minimum on this path is 1, even though the ratio range given starts at 0.5.
        assertEquals(1f, zoom.getMinZoom(), 0f);
        // The requested 5 is capped by the digital maximum of 2. The crop is then 4000/2 by
        // 3000/2, which is 2000 by 1500, centred: left (4000 − 2000)/2 = 1000 and top (3000 −
        // 1500)/2 = 750, giving (1000, 750, 3000, 2250).
        zoom.setZoomRatio(5f);
        CaptureRequest.Builder request = builder();
        zoom.updateBuilder(request);
        assertEquals(new Rect(1000, 750, 3000, 2250), request.get(CaptureRequest.SCALER_CROP_REGION));
        assertNull(request.get(CaptureRequest.CONTROL_ZOOM_RATIO));
    }

    @Test
    public void withoutActiveArrayOrDigitalZoomTheRequestIsLeftAlone() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // One feature has no active array and the other has no digital maximum; either lack makes
        // zoom unsupported.
        for (ZoomFeature zoom : new ZoomFeature[] {
                new ZoomFeature(props(null, 0.5f, 8f, 4f)),
                new ZoomFeature(props(new Rect(0, 0, 4000, 3000), 0.5f, 8f, null))}) {
            assertFalse(zoom.isZoomSupported());
            zoom.setZoomRatio(3f);
            CaptureRequest.Builder request = builder();
            zoom.updateBuilder(request);
            assertNull(request.get(CaptureRequest.SCALER_CROP_REGION));
        }
    }

    /**
     * Each getter returns exactly the value passed in, and any of them may be null.
     */
    private static CameraProperties props(Rect activeArray, Float minRatio, Float maxRatio, Float maxDigital) {
        return new CameraProperties() {
            @Override public Rect getSensorInfoActiveArraySize() { return activeArray; }
            @Override public Float getScalerMinZoomRatio() { return minRatio; }
            @Override public Float getScalerMaxZoomRatio() { return maxRatio; }
            @Override public Float getScalerAvailableMaxDigitalZoom() { return maxDigital; }
        };
    }

    private static CaptureRequest.Builder builder() {
        Set<String> physical = new HashSet<>();
        // CaptureRequest.Builder has no public constructor, so reflection calls the hidden one
        // with a fresh, empty metadata object and fixed values for its other arguments. Keys the
        // feature does not set then stay absent, which the assertNull checks depend on.
        return ReflectionHelpers.callConstructor(CaptureRequest.Builder.class,
                ClassParameter.from(CameraMetadataNative.class, new CameraMetadataNative()),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(int.class, -1),
                ClassParameter.from(String.class, "0"),
                ClassParameter.from(Set.class, physical));
    }
}
