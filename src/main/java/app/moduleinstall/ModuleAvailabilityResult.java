package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Whether the requested modules are available, with the availability status.
 */
public class ModuleAvailabilityResult extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<ModuleAvailabilityResult> CREATOR = new AvailabilityResultCreator();
    private final boolean available;
    private final int status;

    public ModuleAvailabilityResult(boolean available, int status) {
        this.available = available;
        this.status = status;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // Field ids 1 and 2 must stay in step with AvailabilityResultCreator.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBoolean(out, 1, this.available);
        SafeParcelWriter.writeInt(out, 2, this.status);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
