/*
 * Declares the device calls a supplier exposes. Getters carry an @ApiMethod result key and setter
 * arguments carry @ApiParams keys. Where a getter has a matching setter, both use one key, such as
 * "usb_debug_enable" for isUsbDebuggable and setUsbDebugEnabled, so a value that is read and a
 * value that is written share one name. getContext and getPDAHelper carry no key and return the
 * context and the helper interface directly.
 */
package norbeto.android.app.provider;

import android.content.Context;

import norbeto.android.app.ApiMethod;
import norbeto.android.app.ApiParams;
import norbeto.android.app.ScannerModel;

/**
 * The device calls of a PDA: keys, status bar, system settings, machine code and the scanner
 * model. Flags passed to the setters mean "enabled" / "allowed".
 */
public interface PDAProvider {

    void configKeyWakeUp(@ApiParams("wake_up_key_type") int config);

    Context getContext();

    @ApiMethod(resultName = "wake_up_key_type")
    int getKeyWakeUpStatus();

    @ApiMethod(resultName = "library_version")
    String getLibraryVersion();

    @ApiMethod(resultName = "machine_code")
    String getMachineCode();

    void setMachineCode(@ApiParams("machine_code") String machineCode);

    PDAHelper getPDAHelper();

    @ApiMethod(resultName = "platform")
    int getPlatform();

    @ApiMethod(resultName = "scanner_model")
    ScannerModel getScannerModel();

    /**
     * The two arguments go out under separate keys: the path under "install_apk_path" and the
     * boolean under "run_after_installed". The parameter names play no part.
     */
    void installApkWithSilence(@ApiParams("install_apk_path") String apkPath, @ApiParams("run_after_installed") boolean flag);

    @ApiMethod(resultName = "allow_install_third_apk")
    boolean isAllowInstallThirdPackages();

    @ApiMethod(resultName = "auto_screen_lock_enable")
    boolean isAutoScreenLockEnabled();

    @ApiMethod(resultName = "back_button_enable")
    boolean isBackButtonEnabled();

    @ApiMethod(resultName = "home_button_enable")
    boolean isHomeButtonEnabled();

    @ApiMethod(resultName = "menu_button_enable")
    boolean isMenuButtonEnabled();

    @ApiMethod(resultName = "recent_button_enable")
    boolean isRecentButtonEnabled();

    @ApiMethod(resultName = "status_bar_expand")
    boolean isStatusBarExpandEnabled();

    @ApiMethod(resultName = "touch_screen_enable")
    boolean isTouchScreenEnabled();

    @ApiMethod(resultName = "usb_debug_enable")
    boolean isUsbDebuggable();

    /**
     * reboot and shutdown take no arguments and return nothing, so no key is attached to them.
     */
    void reboot();

    void shutdown();

    void setAutoScreenLockEnabled(@ApiParams("auto_screen_lock_enable") boolean enable);

    void setBackButtonEnabled(@ApiParams("back_button_enable") boolean enable);

    void setBrowserEnabled(@ApiParams("browser_enable") boolean enable);

    void setHomeButtonEnabled(@ApiParams("home_button_enable") boolean enable);

    /**
     * The light number and its on state travel under two separate keys, "indicator_light_id" and
     * "indicator_light_open".
     */
    void setIndicatorLightStatus(@ApiParams("indicator_light_id") int light, @ApiParams("indicator_light_open") boolean on);

    void setInstallThirdPackagesAllowable(@ApiParams("allow_install_third_apk") boolean allow);

    void setMenuButtonEnabled(@ApiParams("menu_button_enable") boolean enable);

    void setRecentButtonEnabled(@ApiParams("recent_button_enable") boolean enable);

    void setStatusBarExpandEnabled(@ApiParams("status_bar_expand") boolean enable);

    /**
     * isMessage is keyed "system_scan_with_enter" rather than under a name of its own.
     */
    void setSystemScanEnabled(@ApiParams("system_scan_enable") boolean enable, @ApiParams("system_scan_with_enter") boolean isMessage);

    /**
     * The time is a long here, while StoJNI.SetSystemTime takes a String.
     */
    void setSystemTime(@ApiParams("system_time") long time);

    void setTouchScreenEnabled(@ApiParams("touch_screen_enable") boolean enable);

    void setUsbDebugEnabled(@ApiParams("usb_debug_enable") boolean enable);
}
