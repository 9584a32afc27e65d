// Stand-in for the Action MDM SDK of older H702 firmware (below Android 9): keeps the device
// policies it is given.
package com.action.actionmdm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MDMApi {
    private boolean disableInstallAllApk;
    private boolean disableStatusBar;
    private final Map<String, Boolean> virtualKeys = new HashMap<>();

    public MDMApi(Context context) {
    }

    public void setDisableInstallAllApk(boolean disable) {
        disableInstallAllApk = disable;
    }

    public boolean isDisableInstallAllApk() {
        return disableInstallAllApk;
    }

    public void setDisableStatusBar(boolean disable) {
        disableStatusBar = disable;
    }

    public boolean isDisableStatusBar() {
        return disableStatusBar;
    }

    public void setVirtualKeyEnable(String key, boolean enable) {
        virtualKeys.put(key, enable);
    }

    /** Keys are enabled until a policy turns them off. */
    public boolean hasVirtualKeyEnable(String key) {
        Boolean enabled = virtualKeys.get(key);
        return enabled == null || enabled;
    }

    /** 0..2 light one colour, 3 turns the light off. */
    public void setTricolor(int color) {
    }

    public void setTime(long millis) {
    }

    public void reboot() {
    }

    public void shutdown() {
    }
}
