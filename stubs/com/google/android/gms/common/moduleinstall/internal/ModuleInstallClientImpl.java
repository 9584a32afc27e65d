// Stand-in for the Play services module install service: there are no Play services here, so each
// request fails as the real client does when the service is unavailable.
package com.google.android.gms.common.moduleinstall.internal;

import android.content.Context;

import app.moduleinstall.InstallSessionInfo;
import app.moduleinstall.ModuleAvailabilityResult;
import app.moduleinstall.ModuleInstallApi;
import app.moduleinstall.ModuleInstallRequest;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ModuleInstallClientImpl implements ModuleInstallApi {
    public static final String UNAVAILABLE = "Play services unavailable";
    public ModuleInstallClientImpl(Context context) {
    }

    @Override
    public Task<InstallSessionInfo> requestInstall(ModuleInstallRequest request) {
        return Tasks.forException(new IllegalStateException(UNAVAILABLE));
    }

    @Override
    public Task<ModuleAvailabilityResult> requestInstallAll(OptionalModuleApi... apis) {
        return Tasks.forException(new IllegalStateException(UNAVAILABLE));
    }
}
