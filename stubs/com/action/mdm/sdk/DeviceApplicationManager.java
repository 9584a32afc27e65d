// Stand-in for the Action MDM SDK (Android 9 firmware): silent APK install. Reports to the
// observer whether the APK file was there (result 1) or not (result 0).
package com.action.mdm.sdk;

import android.os.RemoteException;

import java.io.File;

public class DeviceApplicationManager {
    private static final DeviceApplicationManager INSTANCE = new DeviceApplicationManager();

    public static DeviceApplicationManager getInstance() {
        return INSTANCE;
    }

    public void installPackage(String apkPath, IApplicationInstallObserver observer, boolean open) {
        boolean ok = apkPath != null && new File(apkPath).isFile();
        if (observer == null) return;
        try {
            observer.onApplicationInstalled(apkPath, ok ? 1 : 0, ok ? "installed" : "no such file", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
