// Stand-in for the Urovo device service (android.device.DeviceManager in the vendor's system
// image): keeps the home key and status bar switches, reports the device serial and sets the
// clock.
package android.device;

import android.os.Build;
import android.os.SystemClock;

public class DeviceManager {
    private static boolean homeKeyEnabled = true;
    private static boolean statusBarEnabled = true;

    public DeviceManager() {
    }

    public void enableHomeKey(boolean enable) {
        homeKeyEnabled = enable;
    }

    public void enableStatusBar(boolean enable) {
        statusBarEnabled = enable;
    }

    public String getDeviceId() {
        return Build.SERIAL;
    }

    public boolean setCurrentTime(long millis) {
        return SystemClock.setCurrentTimeMillis(millis);
    }

    public static boolean isStatusBarEnabled() {
        return statusBarEnabled;
    }
}
