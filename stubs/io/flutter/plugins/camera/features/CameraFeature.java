// Stand-in for the Flutter camera plugin's feature base class (the plugin isn't served): a setting
// built from the camera's properties that it applies to each capture request.
package io.flutter.plugins.camera.features;

import android.hardware.camera2.CaptureRequest;

import io.flutter.plugins.camera.CameraProperties;

public abstract class CameraFeature<T> {
    protected final CameraProperties cameraProperties;

    protected CameraFeature(CameraProperties cameraProperties) {
        this.cameraProperties = cameraProperties;
    }

    public abstract void updateBuilder(CaptureRequest.Builder requestBuilder);
}
