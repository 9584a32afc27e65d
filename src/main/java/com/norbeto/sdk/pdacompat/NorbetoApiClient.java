/*
 * PDASupplier that routes each device operation either to a separate API server app or to a local
 * PDASupplier. Each operation first calls checkApiServer. When the server package is installed,
 * the arguments go into a Bundle under fixed keys, are sent through RemoteApiCaller with the
 * argument "callApiServer", and the result is read back with a default. Otherwise the operation
 * goes to the delegate that checkApiServer creates from the ApiProvider. The scanner and, on the
 * remote path, the scanner model are cached after their first lookup.
 */
package com.norbeto.sdk.pdacompat;

import android.content.Context;
import android.os.Bundle;

import norbeto.android.app.ScannerModel;
import norbeto.android.app.pda.PDASupplier;
import norbeto.android.app.provider.PDAHelper;
import norbeto.android.app.scanner.Scanner;

public class NorbetoApiClient implements PDASupplier {
    /**
     * Source of the local fallback; it is asked for a PDASupplier at most once per client.
     */
    private final ApiProvider localApiProvider;
    private final RemoteApiCaller remoteApiCaller;
    private final Context context;
    /**
     * Null until checkApiServer first finds the server missing, and set from then on.
     */
    private PDASupplier delegate;
    private Scanner scanner;
    /**
     * Cached only on the remote path, and only once the server has reported a type.
     */
    private ScannerModel scannerModel;

    private Bundle call(String method) {
        return call(method, new Bundle());
    }

    private Bundle call(String method, Bundle extras) {
        return this.remoteApiCaller.call(method, "callApiServer", extras);
    }

    /**
     * Returns true when the remote path should be used. RemoteApiCaller remembers a positive
     * check, so once the server has been found every later call goes remote without checking
     * again. When the server is absent, the delegate is created once. The lock is on the class, so
     * it is shared by all clients.
     */
    private boolean checkApiServer() {
        if (this.remoteApiCaller.isAvailable()) {
            return true;
        }
        synchronized (NorbetoApiClient.class) {
            if (this.delegate == null) {
                this.delegate = this.localApiProvider.providePDASupplier();
            }
        }
        return false;
    }

    /**
     * Private so that instances come from create; each client owns its own RemoteApiCaller.
     */
    private NorbetoApiClient(Context context, ApiProvider apiProvider) {
        this.context = context;
        this.localApiProvider = apiProvider;
        this.remoteApiCaller = new RemoteApiCaller(context);
    }

    public static NorbetoApiClient create(Context context, ApiProvider localApiProvider) {
        return new NorbetoApiClient(context, localApiProvider);
    }

    public void configKeyWakeUp(int wakeUpKeyCode) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putInt("wake_up_key_type", wakeUpKeyCode);
            call("configKeyWakeUp", params);
            return;
        }
        this.delegate.configKeyWakeUp(wakeUpKeyCode);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Remote getters read their answer from a named key and fall back to a default when it is
     * missing: 0 here and in getPlatform, "unknown" for the library version, and an empty string
     * for the machine code.
     */
    public int getKeyWakeUpStatus() {
        return checkApiServer() ? call("getKeyWakeUpStatus").getInt("wake_up_key_type", 0) : this.delegate.getKeyWakeUpStatus();
    }

    public String getLibraryVersion() {
        return checkApiServer() ? call("getLibraryVersion").getString("library_version", "unknown") : this.delegate.getLibraryVersion();
    }

    public String getMachineCode() {
        return checkApiServer() ? call("getMachineCode").getString("machine_code", "") : this.delegate.getMachineCode();
    }

    public PDAHelper getPDAHelper() {
        // The remote path builds a new ServerPDAHelper over this client's RemoteApiCaller on every
        // call; nothing is cached.
        return checkApiServer() ? new ServerPDAHelper(this.remoteApiCaller) : this.delegate.getPDAHelper();
    }

    public int getPlatform() {
        return checkApiServer() ? call("getPlatform").getInt("platform", 0) : this.delegate.getPlatform();
    }

    /**
     * Only the first call decides. The chosen scanner, remote or local, is kept even if server
     * availability changes later, and later calls skip checkApiServer entirely.
     */
    public Scanner getScanner() {
        if (this.scanner != null) {
            return this.scanner;
        }
        this.scanner = checkApiServer() ? new ApiServerScanner(this.context, this.remoteApiCaller) : this.delegate.getScanner();
        return this.scanner;
    }

    public ScannerModel getScannerModel() {
        // Only the remote path caches, and only a resolved model. A missing bundle or a
        // scanner_type of -1 returns the unknown model without storing it, so the server is asked
        // again next time.
        if (checkApiServer()) {
            if (this.scannerModel != null) {
                return this.scannerModel;
            }
            Bundle scannerModelBundle = call("getScannerModel").getBundle("scanner_model");
            if (scannerModelBundle == null) {
                return ScannerModel.ofUnknown();
            }
            int scannerType = scannerModelBundle.getInt("scanner_type", -1);
            if (scannerType == -1) {
                return ScannerModel.ofUnknown();
            }
            this.scannerModel = ScannerModel.of(scannerType);
            // A type number that ScannerModel.of does not recognise is kept as EXTENDED_TYPE,
            // filled in with the server's name, the same number and the 2D flag. For example, an
            // unrecognised type 42 becomes EXTENDED_TYPE carrying 42 and the server's name.
            if (this.scannerModel == ScannerModel.ofUnknown()) {
                String scannerName = scannerModelBundle.getString("scanner_name");
                this.scannerModel = ScannerModel.EXTENDED_TYPE;
                this.scannerModel.extendedType(scannerName, scannerType, scannerModelBundle.getBoolean("is_2d_scanner"));
            }
            return this.scannerModel;
        }
        return this.delegate.getScannerModel();
    }

    /**
     * Sends the APK path and the run-after-install flag unchanged; neither is checked here.
     */
    public void installApkWithSilence(String apkPath, boolean runAfterInstalled) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putString("install_apk_path", apkPath);
            params.putBoolean("run_after_installed", runAfterInstalled);
            call("installApkWithSilence", params);
            return;
        }
        this.delegate.installApkWithSilence(apkPath, runAfterInstalled);
    }

    /**
     * Boolean getters fall back to true when the server omits the key, so a missing answer reads
     * as enabled or allowed.
     */
    public boolean isAllowInstallThirdPackages() {
        if (checkApiServer()) {
            return call("isAllowInstallThirdPackages").getBoolean("allow_install_third_apk", true);
        } else {
            return this.delegate.isAllowInstallThirdPackages();
        }
    }

    public boolean isAutoScreenLockEnabled() {
        if (checkApiServer()) {
            return call("isAutoScreenLockEnabled").getBoolean("auto_screen_lock_enable", true);
        } else {
            return this.delegate.isAutoScreenLockEnabled();
        }
    }

    public boolean isBackButtonEnabled() {
        if (checkApiServer()) {
            return call("isBackButtonEnabled").getBoolean("back_button_enable", true);
        } else {
            return this.delegate.isBackButtonEnabled();
        }
    }

    public boolean isHomeButtonEnabled() {
        if (checkApiServer()) {
            return call("isHomeButtonEnabled").getBoolean("home_button_enable", true);
        } else {
            return this.delegate.isHomeButtonEnabled();
        }
    }

    public boolean isMenuButtonEnabled() {
        if (checkApiServer()) {
            return call("isMenuButtonEnabled").getBoolean("menu_button_enable", true);
        } else {
            return this.delegate.isMenuButtonEnabled();
        }
    }

    public boolean isRecentButtonEnabled() {
        if (checkApiServer()) {
            return call("isRecentButtonEnabled").getBoolean("recent_button_enable", true);
        } else {
            return this.delegate.isRecentButtonEnabled();
        }
    }

    public boolean isStatusBarExpandEnabled() {
        if (checkApiServer()) {
            return call("isStatusBarExpandEnabled").getBoolean("status_bar_expand", true);
        } else {
            return this.delegate.isStatusBarExpandEnabled();
        }
    }

    public boolean isTouchScreenEnabled() {
        if (checkApiServer()) {
            return call("isTouchScreenEnabled").getBoolean("touch_screen_enable", true);
        } else {
            return this.delegate.isTouchScreenEnabled();
        }
    }

    public boolean isUsbDebuggable() {
        if (checkApiServer()) {
            return call("isUsbDebuggable").getBoolean("usb_debug_enable", true);
        } else {
            return this.delegate.isUsbDebuggable();
        }
    }

    /**
     * Lifecycle calls are forwarded as well: to the server as bare method names, or to the
     * delegate.
     */
    public void onCreate() {
        if (checkApiServer()) {
            call("onCreate");
        } else {
            this.delegate.onCreate();
        }
    }

    public void onDestroy() {
        if (checkApiServer()) {
            call("onDestroy");
        } else {
            this.delegate.onDestroy();
        }
    }

    public void reboot() {
        if (checkApiServer()) {
            call("reboot");
        } else {
            this.delegate.reboot();
        }
    }

    public void setAutoScreenLockEnabled(boolean autoScreenLockEnabled) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            // Setters send their value under the same key name that the matching getter reads
            // back, here auto_screen_lock_enable.
            params.putBoolean("auto_screen_lock_enable", autoScreenLockEnabled);
            call("setAutoScreenLockEnabled", params);
            return;
        }
        this.delegate.setAutoScreenLockEnabled(autoScreenLockEnabled);
    }

    public void setBackButtonEnabled(boolean enabled) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putBoolean("back_button_enable", enabled);
            call("setBackButtonEnabled", params);
            return;
        }
        this.delegate.setBackButtonEnabled(enabled);
    }

    public void setBrowserEnabled(boolean browserEnabled) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putBoolean("browser_enable", browserEnabled);
            call("setBrowserEnabled", params);
            return;
        }
        this.delegate.setBrowserEnabled(browserEnabled);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putBoolean("home_button_enable", enabled);
            call("setHomeButtonEnabled", params);
        } else {
            this.delegate.setHomeButtonEnabled(enabled);
        }
    }

    /**
     * Sends the light number and its on/off state together in one call.
     */
    public void setIndicatorLightStatus(int lightId, boolean lightOn) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putInt("indicator_light_id", lightId);
            params.putBoolean("indicator_light_open", lightOn);
            call("setIndicatorLightStatus", params);
            return;
        }
        this.delegate.setIndicatorLightStatus(lightId, lightOn);
    }

    public void setInstallThirdPackagesAllowable(boolean allowable) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putBoolean("allow_install_third_apk", allowable);
            call("setInstallThirdPackagesAllowable", params);
            return;
        }
        this.delegate.setInstallThirdPackagesAllowable(allowable);
    }

    /**
     * The machine code string is sent as given; the matching getter's default for a missing key is
     * an empty string.
     */
    public void setMachineCode(String machineCode) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putString("machine_code", machineCode);
            call("setMachineCode", params);
            return;
        }
        this.delegate.setMachineCode(machineCode);
    }

    public void setMenuButtonEnabled(boolean enabled) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putBoolean("menu_button_enable", enabled);
            call("setMenuButtonEnabled", params);
            return;
        }
        this.delegate.setMenuButtonEnabled(enabled);
    }

    public void setRecentButtonEnabled(boolean enabled) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putBoolean("recent_button_enable", enabled);
            call("setRecentButtonEnabled", params);
            return;
        }
        this.delegate.setRecentButtonEnabled(enabled);
    }

    public void setStatusBarExpandEnabled(boolean enabled) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putBoolean("status_bar_expand", enabled);
            call("setStatusBarExpandEnabled", params);
            return;
        }
        this.delegate.setStatusBarExpandEnabled(enabled);
    }

    /**
     * The scan flag and the enter flag travel in one Bundle, so the server receives both in one
     * call.
     */
    public void setSystemScanEnabled(boolean enabled, boolean withEnter) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putBoolean("system_scan_enable", enabled);
            params.putBoolean("system_scan_with_enter", withEnter);
            call("setSystemScanEnabled", params);
            return;
        }
        this.delegate.setSystemScanEnabled(enabled, withEnter);
    }

    /**
     * The time is sent as a long under system_time; this method does not convert it.
     */
    public void setSystemTime(long time) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putLong("system_time", time);
            call("setSystemTime", params);
            return;
        }
        this.delegate.setSystemTime(time);
    }

    public void setTouchScreenEnabled(boolean enabled) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putBoolean("touch_screen_enable", enabled);
            call("setTouchScreenEnabled", params);
            return;
        }
        this.delegate.setTouchScreenEnabled(enabled);
    }

    public void setUsbDebugEnabled(boolean usbDebugEnabled) {
        if (checkApiServer()) {
            Bundle params = new Bundle();
            params.putBoolean("usb_debug_enable", usbDebugEnabled);
            call("setUsbDebugEnabled", params);
            return;
        }
        this.delegate.setUsbDebugEnabled(usbDebugEnabled);
    }

    /**
     * Like reboot, this sends only the method name to the server.
     */
    public void shutdown() {
        if (checkApiServer()) {
            call("shutdown");
        } else {
            this.delegate.shutdown();
        }
    }

    /**
     * Factory for the local fallback used when the API server package is not installed.
     */
    public interface ApiProvider {
        PDASupplier providePDASupplier();
    }
}
