package app.moduleinstall;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.moduleinstall.internal.v_2;

public final class ModuleInstallClients {

    @NonNull
    public static ModuleInstallApi create(@NonNull Context context) {
        return new v_2(context);
    }
}
