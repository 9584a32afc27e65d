// Stand-in for the Flutter camera plugin's camera properties (the plugin isn't served), with the
// members the zoom feature reads: l = active array size, d/h = min/max zoom ratio, g = max digital zoom.
package io.flutter.plugins.camera;

import android.graphics.Rect;

public interface y_2 {
    Rect l();

    Float d();

    Float h();

    Float g();
}
