// Stand-in for the Play services module install service: there are no Play services here, so each
// request fails as the real client does when the service is unavailable.
package com.google.android.gms.common.moduleinstall.internal;

import android.content.Context;

import app.moduleinstall.InstallSessionInfo;
import app.moduleinstall.ModuleAvailabilityResult;
import app.moduleinstall.ModuleInstallApi;
import app.moduleinstall.ModuleInstallRequest;

import tasks.Task;

public class v_2 implements ModuleInstallApi {
    public static final String UNAVAILABLE = "Play services unavailable";
    public v_2(Context context) {
    }

    @Override
    public Task<InstallSessionInfo> requestInstall(ModuleInstallRequest request) {
        return Task.forException(new IllegalStateException(UNAVAILABLE));
    }

    @Override
    public Task<ModuleAvailabilityResult> requestInstallAll(com.google.android.gms.common.api.f_2... apis) {
        return Task.forException(new IllegalStateException(UNAVAILABLE));
    }
}
