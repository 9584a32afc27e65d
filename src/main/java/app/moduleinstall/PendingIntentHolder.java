/*
 * Wraps a possibly null PendingIntent so it can be written to a Parcel as a safe-parcel object and
 * rebuilt by PendingIntentHolderCreator.
 */
package app.moduleinstall;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class PendingIntentHolder extends AbstractSafeParcelable {

    @NonNull
    public static final Parcelable.Creator<PendingIntentHolder> CREATOR = new PendingIntentHolderCreator();

    @Nullable
    private final PendingIntent pendingIntent;

    public PendingIntentHolder(@Nullable PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // The header start must be passed back to finishObjectHeader. Field id 1 is the id
        // PendingIntentHolderCreator reads, so change both together.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        // With the final argument false, a null PendingIntent leaves field 1 out entirely, and the
        // creator then builds the holder with null.
        SafeParcelWriter.writeParcelable(out, 1, getPendingIntent(), flags, false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }

    @Nullable
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
