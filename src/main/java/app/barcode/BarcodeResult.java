/*
 * Read-only view of one decoded barcode; its box, text and corner points may each be null.
 */
package app.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

public interface BarcodeResult {

    @Nullable
    Rect getBoundingBox();

    @Nullable
    String getDisplayValue();

    @Nullable
    Point[] getCornerPoints();

    int getFormat();

    int getValueType();
}
