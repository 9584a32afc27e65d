// Stand-in for the Flutter engine's activity result listener (the engine can't be had here).
package io.flutter.plugin.common;

import android.content.Intent;

public interface p_2 {
    /** True when the listener handled the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
