// Stand-in for the Flutter camera plugin's SDK checks (the plugin isn't served): g = the zoom ratio
// control exists (Android 11, API 30, and later).
package io.flutter.plugins.camera;

import android.os.Build;

public final class l0_2 {
    private l0_2() {
    }

    public static boolean g() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
