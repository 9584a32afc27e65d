/*
 * Keeps one process-wide StoImpl that forwards each StoJNI call to the StojniImpl obtained for the
 * same Context and returns its results unchanged. getEventFuction is the one method with a local
 * branch: id 4 returns 4 without forwarding. Beyond that, fallback values, threading and callback
 * delivery are whatever StojniImpl provides.
 */
package sto.android.app;

import android.content.Context;

public class StoImpl implements StoJNI {
    /**
     * Stored, but used only to fetch stojniImpl in the constructor.
     */
    private Context mContext;
    /**
     * Filled lazily by getInstance and never reset, so one StoImpl serves the whole process.
     */
    private static StoImpl mInstance;
    /**
     * Set once in the constructor; every forwarding method below goes through it.
     */
    private StojniImpl stojniImpl;

    /**
     * Private, so getInstance is the only way to obtain an instance; the StojniImpl lookup uses
     * the same Context.
     */
    private StoImpl(Context context) {
        mContext = context;
        stojniImpl = StojniImpl.getInstance(mContext);
    }

    /**
     * Only the first Context is used: getInstance(a) followed by getInstance(b) returns the
     * instance built from a, and b is ignored.
     */
    public static StoImpl getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StoImpl(context);
        }
        return mInstance;
    }

    private boolean home_swith = true;
    private boolean menu_swith = true;
    private boolean back_swith = true;
    boolean isStatusBarExpand = true;

    @Override
    public void setRegister() {
        stojniImpl.setRegister();
    }

    @Override
    public void Enable_touch_screen() {
        stojniImpl.Enable_touch_screen();
    }

    @Override
    public void Disable_touch_screen() {
        stojniImpl.Disable_touch_screen();
    }

    @Override
    public void modifyAudio() {
        stojniImpl.modifyAudio();
    }

    @Override
    public int getPlatform() {
        // Results come back exactly as stojniImpl gives them, with no fallback value added here,
        // so any failure default comes from stojniImpl.
        return stojniImpl.getPlatform();
    }

    @Override
    public String getPdaBrand() {
        return stojniImpl.getPdaBrand();
    }

    @Override
    public void enableKeypad() {
        stojniImpl.enableKeypad();
    }

    /**
     * Checks the id before delegating: getEventFuction(4) returns 4, while any other id, such as
     * 7, returns stojniImpl.getEventFuction(7).
     */
    @Override
    public int getEventFuction(int functionId) {
        // function 4 is answered locally without asking the service
        if (functionId == 4) {
            return 4;
        }
        return stojniImpl.getEventFuction(functionId);
    }

    @Override
    public void disableKeypad() {
        stojniImpl.disableKeypad();
    }

    @Override
    public void disableKeypadEnableCustom(String value) {
        stojniImpl.disableKeypadEnableCustom(value);
    }

    @Override
    public void TurnOnOffGPS(boolean on) {
        stojniImpl.TurnOnOffGPS(on);
    }

    @Override
    public void TurnOnOffBrowser(boolean on) {
        stojniImpl.TurnOnOffBrowser(on);
    }

    @Override
    public int GetStatusWakeUp() {
        return stojniImpl.GetStatusWakeUp();
    }

    @Override
    public void CfgPowerKeyWakeUp() {
        stojniImpl.CfgPowerKeyWakeUp();
    }

    @Override
    public void CfgAnyKeyWakeUp() {
        stojniImpl.CfgAnyKeyWakeUp();
    }

    @Override
    public int GetStatusInstallManager() {
        return stojniImpl.GetStatusInstallManager();
    }

    @Override
    public void TurnOnInstallManager() {
        stojniImpl.TurnOnInstallManager();
    }

    @Override
    public void TurnOffInstallManager() {
        stojniImpl.TurnOffInstallManager();
    }

    @Override
    public int GetStatusScreenLock() {
        return stojniImpl.GetStatusScreenLock();
    }

    @Override
    public void TurnOnScreenLock() {
        stojniImpl.TurnOnScreenLock();
    }

    @Override
    public void TurnOffScreenLock() {
        stojniImpl.TurnOffScreenLock();
    }

    @Override
    public int GetStatusUSBDebug() {
        return stojniImpl.GetStatusUSBDebug();
    }

    @Override
    public void TurnOnUSBDebug() {
        stojniImpl.TurnOnUSBDebug();
    }

    @Override
    public void TurnOffUSBDebug() {
        stojniImpl.TurnOffUSBDebug();
    }

    @Override
    public int GetStatusKeydownTone() {
        return stojniImpl.GetStatusKeydownTone();
    }

    @Override
    public void enableKeydownTone() {
        stojniImpl.enableKeydownTone();
    }

    @Override
    public void disableKeydownTone() {
        stojniImpl.disableKeydownTone();
    }

    @Override
    public int GetStatusBarExpand() {
        return stojniImpl.GetStatusBarExpand();
    }

    @Override
    public void TurnOnStatusBarExpand() {
        stojniImpl.TurnOnStatusBarExpand();
    }

    @Override
    public void TurnOffStatusBarExpand() {
        stojniImpl.TurnOffStatusBarExpand();
    }

    @Override
    public void SetSystemReboot() {
        // Forwarded without any confirmation step, so whether the device reboots depends on
        // stojniImpl.
        stojniImpl.SetSystemReboot();
    }

    @Override
    public void SetSystemShutdown() {
        stojniImpl.SetSystemShutdown();
    }

    @Override
    public void SetSystemTime(String time) {
        // time is passed unchanged, and this class checks neither its format nor null.
        stojniImpl.SetSystemTime(time);
    }

    @Override
    public int GetStatusTouch_screen() {
        return stojniImpl.GetStatusTouch_screen();
    }

    @Override
    public int GetStatusTouch_Home_screen() {
        return stojniImpl.GetStatusTouch_Home_screen();
    }

    @Override
    public int GetStatusTouch_Menu_screen() {
        return stojniImpl.GetStatusTouch_Menu_screen();
    }

    @Override
    public int GetStatusTouch_Back_screen() {
        return stojniImpl.GetStatusTouch_Back_screen();
    }

    @Override
    public void Enable_back_touch_screen() {
        stojniImpl.Enable_back_touch_screen();
    }

    @Override
    public void Disable_back_touch_screen() {
        stojniImpl.Disable_back_touch_screen();
    }

    @Override
    public void Enable_menu_touch_screen() {
        stojniImpl.Enable_menu_touch_screen();
    }

    @Override
    public void Disable_menu_touch_screen() {
        stojniImpl.Disable_menu_touch_screen();
    }

    @Override
    public void Enable_home_touch_screen() {
        stojniImpl.Enable_home_touch_screen();
    }

    @Override
    public void Disable_home_touch_screen() {
        stojniImpl.Disable_home_touch_screen();
    }

    /**
     * The flag is forwarded as given, and its effect depends on stojniImpl.
     */
    @Override
    public void setScanContinue(boolean isAuto) {
        stojniImpl.setScanContinue(isAuto);
    }

    @Override
    public int GetScannerPara(int id) {
        // The int and String overloads are chosen at compile time by argument type, and each
        // forwards to the matching overload on stojniImpl.
        return stojniImpl.GetScannerPara(id);
    }

    @Override
    public int SetScannerPara(int id, int value) {
        return stojniImpl.SetScannerPara(id, value);
    }

    @Override
    public String GetScannerPara(String id) {
        return stojniImpl.GetScannerPara(id);
    }

    @Override
    public String SetScannerPara(String id, String value) {
        return stojniImpl.SetScannerPara(id, value);
    }

    @Override
    public void setmScanCB(ScanCallBack callBack) {
        // The callback is handed on and not kept here, so results reach it however stojniImpl
        // delivers them.
        stojniImpl.setmScanCB(callBack);
    }

    @Override
    public void SetScannerRetriger() {
        stojniImpl.SetScannerRetriger();
    }

    @Override
    public void SetScannerTimerOut(int timerout) {
        stojniImpl.SetScannerTimerOut(timerout);
    }

    @Override
    public void SetScannerStart() {
        stojniImpl.SetScannerStart();
    }

    @Override
    public void SetScannerStop() {
        stojniImpl.SetScannerStop();
    }

    @Override
    public boolean GetScannerIsScanning() {
        return stojniImpl.GetScannerIsScanning();
    }

    @Override
    public void SetScannerOn() {
        // Scanner power and any listener setup happen inside stojniImpl, and StoImpl keeps no flag
        // of its own for them.
        stojniImpl.SetScannerOn();
    }

    @Override
    public void SetScannerOff() {
        stojniImpl.SetScannerOff();
    }

    @Override
    public String getJniVer() {
        return stojniImpl.getJniVer();
    }

    @Override
    public String GetMachineCode() {
        return stojniImpl.GetMachineCode();
    }

    @Override
    public void SetMachineCode(String machineCode) {
        stojniImpl.SetMachineCode(machineCode);
    }

    @Override
    public void StoJNI_InstallApkWithSilence(String path, boolean reboot) {
        // path and reboot pass through unchanged.
        stojniImpl.StoJNI_InstallApkWithSilence(path, reboot);
    }

    @Override
    public void SetGPIOStatusJNI(int id, int value) {
        stojniImpl.SetGPIOStatusJNI(id, value);
    }

    @Override
    public int getmScanModel() {
        // Forwarded like the rest: the result is stojniImpl's scan model value as is.
        return stojniImpl.getmScanModel();
    }
}
