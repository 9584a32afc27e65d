package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * One progress update of an install session; the byte counts are null until they are known.
 */
public class ModuleInstallStatus extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<ModuleInstallStatus> CREATOR = new StatusUpdateCreator();
    private final int sessionId;
    private final int installState;
    @Nullable
    private final Long bytesDownloaded;
    @Nullable
    private final Long totalBytes;
    private final int errorCode;

    public ModuleInstallStatus(int sessionId, int installState, @Nullable Long bytesDownloaded, @Nullable Long totalBytes, int errorCode) {
        this.sessionId = sessionId;
        this.installState = installState;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.errorCode = errorCode;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // Field ids 1 to 5 must stay in step with StatusUpdateCreator.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.sessionId);
        SafeParcelWriter.writeInt(out, 2, this.installState);
        SafeParcelWriter.writeLongObject(out, 3, this.bytesDownloaded, false);
        SafeParcelWriter.writeLongObject(out, 4, this.totalBytes, false);
        SafeParcelWriter.writeInt(out, 5, this.errorCode);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
