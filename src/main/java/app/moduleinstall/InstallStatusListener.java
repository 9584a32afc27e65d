/*
 * Callback that takes one ModuleInstallStatus update per call.
 */
package app.moduleinstall;

import androidx.annotation.NonNull;

public interface InstallStatusListener {

    void onStatusUpdate(@NonNull ModuleInstallStatus status);
}
