package camera.zoom;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import io.flutter.plugins.camera.CameraProperties;
import io.flutter.plugins.camera.SdkCapabilityChecker;
import io.flutter.plugins.camera.features.CameraFeature;

/** Controls the zoom on the capture request builder. */
public class ZoomFeature extends CameraFeature<Float> {
    /**
     * Null when the camera reports no crop region; in that case zoom stays unsupported and
     * updateBuilder never reads it.
     */
    private final Rect cropRegion;
    @NonNull private Float zoomRatio;
    private final boolean zoomSupported;
    private static final Float DEFAULT_ZOOM = 1.0f;

    private Float minZoom;
    private final Float maxZoom;

    public ZoomFeature(@NonNull CameraProperties cameraProperties) {
        super(cameraProperties);
        zoomRatio = DEFAULT_ZOOM;
        minZoom = DEFAULT_ZOOM;

        // With no crop region, both bounds stay at 1.0 and zoom is off, so updateBuilder leaves the
        // request untouched.
        cropRegion = cameraProperties.getSensorInfoActiveArraySize();
        if (cropRegion == null) {
            maxZoom = DEFAULT_ZOOM;
            zoomSupported = false;
            return;
        }

        if (SdkCapabilityChecker.supportsZoomRatio()) {
            minZoom = cameraProperties.getScalerMinZoomRatio();
            maxZoom = cameraProperties.getScalerMaxZoomRatio();
        } else {
            // A missing digital maximum, or one below 1.0, is taken as 1.0. Since minZoom is also
            // 1.0 here, zoom then counts as unsupported.
            Float maxDigitalZoom = cameraProperties.getScalerAvailableMaxDigitalZoom();
            maxZoom =
                    (maxDigitalZoom == null || maxDigitalZoom < DEFAULT_ZOOM)
                            ? DEFAULT_ZOOM
                            : maxDigitalZoom;
        }

        // Zoom is only supported when max is strictly above min. Equal bounds mean the ratio can
        // never change.
        zoomSupported = Float.compare(maxZoom, minZoom) > 0;
    }

    @Override
    public void updateBuilder(@NonNull CaptureRequest.Builder requestBuilder) {
        if (!isZoomSupported()) {
            return;
        }

        // Must take the same branch as the constructor, because minZoom and maxZoom were filled
        // according to it.
        if (SdkCapabilityChecker.supportsZoomRatio()) {
            requestBuilder.set(
                    CaptureRequest.CONTROL_ZOOM_RATIO, ZoomUtils.clampZoom(zoomRatio, minZoom, maxZoom));
        } else {
            Rect computedZoom =
                    ZoomUtils.computeCropRegion(zoomRatio, cropRegion, minZoom, maxZoom);
            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, computedZoom);
        }
    }

    public boolean isZoomSupported() {
        return zoomSupported;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    /**
     * Stored unclamped; clamping to [minZoom, maxZoom] happens only in updateBuilder.
     */
    public void setZoomRatio(@NonNull Float value) {
        zoomRatio = value;
    }
}
