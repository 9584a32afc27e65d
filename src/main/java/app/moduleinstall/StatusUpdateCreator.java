/*
 * Rebuilds a ModuleInstallStatus from a safe parcel with five known fields: session id (1),
 * install state (2), bytes downloaded (3), total bytes (4) and error code (5). Each header is
 * dispatched on its field id, unknown ids are skipped, and ensureAtEnd checks the object was read
 * exactly to its end.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusUpdateCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int sessionId = 0;
        int installState = 0;
        int errorCode = 0;
        // The byte counts are boxed Longs, so a missing field 3 or 4 reaches the status as null,
        // while the missing int fields default to 0.
        Long bytesDownloaded = null;
        Long totalBytes = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                sessionId = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                installState = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                bytesDownloaded = SafeParcelReader.readLongObject(parcel, header);
            } else if (fieldId == 4) {
                totalBytes = SafeParcelReader.readLongObject(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                errorCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ModuleInstallStatus(sessionId, installState, bytesDownloaded, totalBytes, errorCode);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new ModuleInstallStatus[size];
    }
}
