/*
 * Factory for ModuleInstallApi that builds a new ModuleInstallClientImpl on the given context at
 * each call.
 */
package app.moduleinstall;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.moduleinstall.internal.ModuleInstallClientImpl;

public final class ModuleInstallClients {

    @NonNull
    public static ModuleInstallApi create(@NonNull Context context) {
        return new ModuleInstallClientImpl(context);
    }
}
