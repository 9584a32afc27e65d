// Stand-in for Play services' AbstractSafeParcelable: the base of the SafeParcel value classes.
package safeparcel;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
