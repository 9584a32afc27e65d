/*
 * Holds the result of an install request as a session id plus a notify-only flag. It writes both
 * as safe-parcel fields 1 and 2, which SessionInfoCreator reads back by id. A session id of 0 is
 * read as meaning the modules were already installed.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class InstallSessionInfo extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<InstallSessionInfo> CREATOR = new SessionInfoCreator();
    private final int sessionId;
    private final boolean notifyOnly;

    /**
     * Defaults notifyOnly to false.
     */
    public InstallSessionInfo(int sessionId) {
        this(sessionId, false);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(@NonNull Parcel out, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, getSessionId());
        SafeParcelWriter.writeBoolean(out, 2, this.notifyOnly);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }

    public InstallSessionInfo(int sessionId, boolean notifyOnly) {
        this.sessionId = sessionId;
        this.notifyOnly = notifyOnly;
    }

    /**
     * Zero is also the value SessionInfoCreator leaves when field 1 is absent from a parcel, so
     * such a parcel reads as already installed.
     */
    public boolean areModulesAlreadyInstalled() {
        return this.sessionId == 0;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public final boolean isNotifyOnly() {
        return this.notifyOnly;
    }
}
