// Stand-in for the Action MDM SDK (Android 9 firmware): power control. There is no device to
// power down here, so the calls end nothing.
package com.action.mdm.sdk;

public class DeviceControlManager {
    private static final DeviceControlManager INSTANCE = new DeviceControlManager();

    public static DeviceControlManager getInstance() {
        return INSTANCE;
    }

    public void deviceShutDown() {
    }

    public void deviceReboot() {
    }
}
