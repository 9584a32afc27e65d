/*
 * Client API for optional modules: requestInstall takes a prepared ModuleInstallRequest,
 * requestInstallAll takes the APIs directly, and both answer through a Task.
 */
package app.moduleinstall;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public interface ModuleInstallApi extends com.google.android.gms.common.api.HasApiKey<com.google.android.gms.common.api.Api.ApiOptions.NoOptions> {

    @NonNull
    Task<InstallSessionInfo> requestInstall(
            @NonNull ModuleInstallRequest request);

    @NonNull
    Task<ModuleAvailabilityResult> requestInstallAll(
            @NonNull com.google.android.gms.common.api.OptionalModuleApi... apis);
}
