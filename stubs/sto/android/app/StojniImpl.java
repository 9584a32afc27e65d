// Stand-in for the native driver of the default devices (StojniImpl over its JNI library), to which
// StoImpl forwards every call. It keeps the scanner state and the device flags; a code fed with
// feed() while a scan runs goes to the callback. setRegister and modifyAudio hand on to the repo's
// SetRegisterManager and ModifyAudioManager.
package sto.android.app;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import sto.android.app.manager.ModifyAudioManager;
import sto.android.app.manager.SetRegisterManager;

public class StojniImpl implements StoJNI {
    private static StojniImpl instance;
    /** Every flag and setting, by name; switches are 1 (on) or 0 (off), unset ones read as on. */
    private final Map<String, Object> state = new HashMap<>();
    private ScanCallBack callBack;
    private boolean scannerOn;
    private boolean scanning;
    private boolean continuous;

    private StojniImpl(Context context) {
    }

    public static synchronized StojniImpl getInstance(Context context) {
        if (instance == null) {
            instance = new StojniImpl(context);
        }
        return instance;
    }

    /** The engine reads a code of the given type: it reaches the callback while a scan runs. */
    public void feed(String code, int type) {
        if (!scannerOn || !scanning) {
            return;
        }
        scanning = continuous;
        if (callBack != null) {
            callBack.onScanResults(code);
            callBack.onScanResults(code, type);
        }
    }

    private int flag(String key) {
        Object v = state.get(key);
        return v == null ? 1 : (Integer) v;
    }

    // scanner
    public void SetScannerOn() { scannerOn = true; }
    public void SetScannerOff() { scannerOn = false; scanning = false; }
    public void SetScannerStart() { scanning = scannerOn; }
    public void SetScannerStop() { scanning = false; }
    public void SetScannerRetriger() { SetScannerStart(); }
    public void SetScannerTimerOut(int second) { state.put("timeout", second); }
    public void setScanContinue(boolean isContinue) { continuous = isContinue; }
    public boolean GetScannerIsScanning() { return scanning; }
    public int GetScannerPara(int msgType) { Object v = state.get("para" + msgType); return v == null ? -1 : (Integer) v; }
    public int SetScannerPara(int msgType, int value) { state.put("para" + msgType, value); return 0; }
    public String GetScannerPara(String msgType) { return (String) state.get("para" + msgType); }
    public String SetScannerPara(String msgType, String value) { state.put("para" + msgType, value); return value; }
    public void setmScanCB(ScanCallBack cb) { callBack = cb; }
    public int getmScanModel() { return state.containsKey("scanModel") ? flag("scanModel") : 0; }

    // keys, touch and status bar
    public void enableKeypad() { state.put("keypad", 1); }
    public void disableKeypad() { state.put("keypad", 0); }
    public void disableKeypadEnableCustom(String unDisableKey) { state.put("keypad", 0); state.put("keypadCustom", unDisableKey); }
    public int getEventFuction(int keyCode) { return keyCode; }
    public void Enable_touch_screen() { state.put("touch", 1); }
    public void Disable_touch_screen() { state.put("touch", 0); }
    public int GetStatusTouch_screen() { return flag("touch"); }
    public void Enable_home_touch_screen() { state.put("home", 1); }
    public void Disable_home_touch_screen() { state.put("home", 0); }
    public int GetStatusTouch_Home_screen() { return flag("home"); }
    public void Enable_menu_touch_screen() { state.put("menu", 1); }
    public void Disable_menu_touch_screen() { state.put("menu", 0); }
    public int GetStatusTouch_Menu_screen() { return flag("menu"); }
    public void Enable_back_touch_screen() { state.put("back", 1); }
    public void Disable_back_touch_screen() { state.put("back", 0); }
    public int GetStatusTouch_Back_screen() { return flag("back"); }
    public void enableKeydownTone() { state.put("keyTone", 1); }
    public void disableKeydownTone() { state.put("keyTone", 0); }
    public int GetStatusKeydownTone() { return flag("keyTone"); }
    public void TurnOnStatusBarExpand() { state.put("statusBar", 1); }
    public void TurnOffStatusBarExpand() { state.put("statusBar", 0); }
    public int GetStatusBarExpand() { return flag("statusBar"); }

    // system
    public void SetSystemTime(String time) { state.put("time", time); }
    public void SetSystemReboot() { state.put("reboot", 1); }
    public void SetSystemShutdown() { state.put("shutdown", 1); }
    public void TurnOnUSBDebug() { state.put("usbDebug", 1); }
    public void TurnOffUSBDebug() { state.put("usbDebug", 0); }
    public int GetStatusUSBDebug() { return flag("usbDebug"); }
    public void TurnOnInstallManager() { state.put("installManager", 1); }
    public void TurnOffInstallManager() { state.put("installManager", 0); }
    public int GetStatusInstallManager() { return flag("installManager"); }
    public void TurnOnScreenLock() { state.put("screenLock", 1); }
    public void TurnOffScreenLock() { state.put("screenLock", 0); }
    public int GetStatusScreenLock() { return flag("screenLock"); }
    public void CfgAnyKeyWakeUp() { state.put("wakeUp", 1); }
    public void CfgPowerKeyWakeUp() { state.put("wakeUp", 0); }
    public int GetStatusWakeUp() { return flag("wakeUp"); }
    public void TurnOnOffGPS(boolean on) { state.put("gps", on ? 1 : 0); }
    public void TurnOnOffBrowser(boolean on) { state.put("browser", on ? 1 : 0); }
    public void SetGPIOStatusJNI(int gpio, int status) { state.put("gpio" + gpio, status); }
    public void StoJNI_InstallApkWithSilence(String path, boolean override) { state.put("installed", path); }

    // identity
    public String GetMachineCode() { return (String) state.get("machineCode"); }
    public void SetMachineCode(String machineCode) { state.put("machineCode", machineCode); }
    public String getPdaBrand() { return Build.BRAND; }
    public String getJniVer() { return "stojni-stand-in"; }
    public int getPlatform() { return 0; }

    // audio and register
    public void modifyAudio() { ModifyAudioManager.modify(); }
    public void setRegister() { SetRegisterManager.setRegister(); }
}
