// Stand-in for the Flutter camera plugin's camera properties (the plugin isn't served), with the
// members the zoom feature reads.
package io.flutter.plugins.camera;

import android.graphics.Rect;

public interface CameraProperties {
    Rect getSensorInfoActiveArraySize();

    Float getScalerMinZoomRatio();

    Float getScalerMaxZoomRatio();

    Float getScalerAvailableMaxDigitalZoom();
}
