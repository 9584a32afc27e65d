// Stand-in for the Flutter camera plugin's SDK checks (the plugin isn't served): the zoom ratio
// control exists from Android 11 (API 30) on.
package io.flutter.plugins.camera;

import android.os.Build;

public final class SdkCapabilityChecker {
    private SdkCapabilityChecker() {
    }

    public static boolean supportsZoomRatio() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
