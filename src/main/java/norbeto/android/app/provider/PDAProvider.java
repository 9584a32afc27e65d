package norbeto.android.app.provider;

import android.content.Context;

import norbeto.android.app.ScannerModel;

/**
 * The device calls of a PDA: keys, status bar, system settings, machine code and the scanner
 * model. Flags passed to the setters mean "enabled" / "allowed".
 */
public interface PDAProvider {

    void configKeyWakeUp(int config);

    Context getContext();

    int getKeyWakeUpStatus();

    String getLibraryVersion();

    String getMachineCode();

    void setMachineCode(String machineCode);

    PDAHelper getPDAHelper();

    int getPlatform();

    ScannerModel getScannerModel();

    void installApkWithSilence(String apkPath, boolean flag);

    boolean isAllowInstallThirdPackages();

    boolean isAutoScreenLockEnabled();

    boolean isBackButtonEnabled();

    boolean isHomeButtonEnabled();

    boolean isMenuButtonEnabled();

    boolean isRecentButtonEnabled();

    boolean isStatusBarExpandEnabled();

    boolean isTouchScreenEnabled();

    boolean isUsbDebuggable();

    void reboot();

    void shutdown();

    void setAutoScreenLockEnabled(boolean enable);

    void setBackButtonEnabled(boolean enable);

    void setBrowserEnabled(boolean enable);

    void setHomeButtonEnabled(boolean enable);

    void setIndicatorLightStatus(int light, boolean on);

    void setInstallThirdPackagesAllowable(boolean allow);

    void setMenuButtonEnabled(boolean enable);

    void setRecentButtonEnabled(boolean enable);

    void setStatusBarExpandEnabled(boolean enable);

    void setSystemScanEnabled(boolean enable, boolean isMessage);

    void setSystemTime(long time);

    void setTouchScreenEnabled(boolean enable);

    void setUsbDebugEnabled(boolean enable);
}
