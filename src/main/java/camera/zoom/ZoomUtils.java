/*
 * Clamps a zoom ratio into its bounds and turns it into a centered crop rectangle sized from the
 * active sensor area.
 */
package camera.zoom;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

final class ZoomUtils {

    static Float clampZoom(float zoom, float minZoomRatio, float maxZoomRatio) {
        return MathUtils.clamp(zoom, minZoomRatio, maxZoomRatio);
    }

    static Rect computeCropRegion(
            float zoomRatio, @NonNull Rect cropRect, float minZoomRatio, float maxZoomRatio) {
        float finalZoom = clampZoom(zoomRatio, minZoomRatio, maxZoomRatio);

        int centerX = cropRect.width() / 2;
        int centerY = cropRect.height() / 2;

        // Each half-size shrinks by the clamped zoom: a width of 4000 at zoom 2 gives deltaX 1000,
        // so the rectangle spans 1000 to 3000 around center 2000.
        int deltaX = (int) (0.5f * cropRect.width() / finalZoom);
        int deltaY = (int) (0.5f * cropRect.height() / finalZoom);

        return new Rect(centerX - deltaX, centerY - deltaY, centerX + deltaX, centerY + deltaY);
    }
}
