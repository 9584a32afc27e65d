/*
 * Rebuilds an InstallSessionInfo from the safe parcel InstallSessionInfo.writeToParcel produces:
 * field 1 is the session id, field 2 the notify-only flag, and other ids are skipped.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SessionInfoCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A missing session id stays 0, which areModulesAlreadyInstalled reports as true.
        int sessionId = 0;
        boolean notifyOnly = false;
        // Fields are matched by id inside the loop, so their order does not matter; a repeated id
        // keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                sessionId = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                notifyOnly = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new InstallSessionInfo(sessionId, notifyOnly);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new InstallSessionInfo[size];
    }
}
