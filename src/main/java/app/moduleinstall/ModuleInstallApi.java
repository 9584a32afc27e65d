package app.moduleinstall;

import androidx.annotation.NonNull;

import tasks.Task;

public interface ModuleInstallApi extends com.google.android.gms.common.api.e_2<com.google.android.gms.common.api.a_2.d_2.c_2> {

    /**
     * The returned session info carries the session id, or 0 if nothing is needed.
     */
    @NonNull
    Task<InstallSessionInfo> requestInstall(
            @NonNull ModuleInstallRequest request);

    @NonNull
    Task<ModuleAvailabilityResult> requestInstallAll(
            @NonNull com.google.android.gms.common.api.f_2... apis);
}
