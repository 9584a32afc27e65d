// Stand-in for Play services' SafeParcel writer: writes what SafeParcelReader reads (field header
// id | size << 16, or id | 0xFFFF0000 followed by the size, inside an object header with id 20293).
package safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter {
    private ParcelWriter() {
    }

    private static void header(Parcel out, int id, int size) {
        out.writeInt(id | (size << 16));
    }

    /** Opens a header whose size is patched in later; returns where its content starts. */
    private static int begin(Parcel out, int id) {
        out.writeInt(id | 0xFFFF0000);
        out.writeInt(0);
        return out.dataPosition();
    }

    public static int beginHeader(Parcel out) {
        return begin(out, 20293);
    }

    public static void finishHeader(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    public static void writeInt(Parcel out, int id, int value) {
        header(out, id, 4);
        out.writeInt(value);
    }

    public static void writeBoolean(Parcel out, int id, boolean value) {
        header(out, id, 4);
        out.writeInt(value ? 1 : 0);
    }

    public static void writeLong(Parcel out, int id, Long value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                header(out, id, 0);
            }
            return;
        }
        header(out, id, 8);
        out.writeLong(value);
    }

    public static void writeParcelable(Parcel out, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                header(out, id, 0);
            }
            return;
        }
        int start = begin(out, id);
        value.writeToParcel(out, flags);
        finishHeader(out, start);
    }
}
