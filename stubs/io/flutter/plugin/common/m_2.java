// Stand-in for the Flutter engine's permission result listener (the engine can't be had here).
package io.flutter.plugin.common;

public interface m_2 {
    /** True when the listener handled the result. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
