package app.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

/**
 * Location and display value may be null; format and value type are plain ints.
 */
public interface BarcodeResult {

    @Nullable
    public abstract Rect getBoundingBox();

    @Nullable
    public abstract String getDisplayValue();

    @Nullable
    public abstract Point[] getCornerPoints();

    public abstract int getFormat();

    public abstract int getValueType();
}
