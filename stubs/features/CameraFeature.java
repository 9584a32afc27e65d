// Stand-in for the Flutter camera plugin's feature base class (the plugin isn't served): a setting
// built from the camera's properties that it applies to each capture request.
package features;

import android.hardware.camera2.CaptureRequest;

import io.flutter.plugins.camera.y_2;

public abstract class CameraFeature<T> {
    protected final y_2 cameraProperties;

    protected CameraFeature(y_2 cameraProperties) {
        this.cameraProperties = cameraProperties;
    }

    public abstract void applyTo(CaptureRequest.Builder requestBuilder);
}
