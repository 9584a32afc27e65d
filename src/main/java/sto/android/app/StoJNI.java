/*
 * Declares one device API that several drivers implement. It covers scanner control, key and touch
 * locks, the status bar, system settings, identity, and audio calls. Most toggles come as
 * Enable/Disable or TurnOn/TurnOff pairs with an int status getter. Scan results flow back through
 * the ScanCallBack handed to setmScanCB. The trailing default methods have empty bodies, so a
 * driver that does not override them compiles, and calling them on that driver has no effect.
 */
package sto.android.app;

/**
 * The device API that every sto driver (and NorbetoJNI) implements; StoTongJNI.getIns picks one
 * per brand and model. Status getters return 1 for on/enabled and 0 for off, as the drivers do.
 */
public interface StoJNI {

    /**
     * Has two overloads, like scan.ScanCallback: the code as text alone, or the text plus a type
     * number.
     */
    interface ScanCallBack {
        void onScanResults(String result);

        void onScanResults(String result, int type);
    }

    // scanner
    void SetScannerOn();

    void SetScannerOff();

    void SetScannerStart();

    void SetScannerStop();

    void SetScannerRetriger();

    void SetScannerTimerOut(int second);

    void setScanContinue(boolean isContinue);

    boolean GetScannerIsScanning();

    int GetScannerPara(int msgType);

    /**
     * Scanner parameters come in two overload families: int keys with int values and an int
     * result, and String keys with String values and a String result.
     */
    int SetScannerPara(int msgType, int value);

    String GetScannerPara(String msgType);

    String SetScannerPara(String msgType, String value);

    void setmScanCB(ScanCallBack cb);

    int getmScanModel();

    // keys and touch screen
    void enableKeypad();

    void disableKeypad();

    void disableKeypadEnableCustom(String unDisableKey);

    int getEventFuction(int keyCode);

    void Enable_touch_screen();

    void Disable_touch_screen();

    int GetStatusTouch_screen();

    void Enable_home_touch_screen();

    void Disable_home_touch_screen();

    int GetStatusTouch_Home_screen();

    void Enable_menu_touch_screen();

    void Disable_menu_touch_screen();

    int GetStatusTouch_Menu_screen();

    void Enable_back_touch_screen();

    void Disable_back_touch_screen();

    int GetStatusTouch_Back_screen();

    void enableKeydownTone();

    void disableKeydownTone();

    int GetStatusKeydownTone();

    // status bar
    void TurnOnStatusBarExpand();

    void TurnOffStatusBarExpand();

    int GetStatusBarExpand();

    // system
    void SetSystemTime(String time);

    void SetSystemReboot();

    void SetSystemShutdown();

    void TurnOnUSBDebug();

    void TurnOffUSBDebug();

    int GetStatusUSBDebug();

    void TurnOnInstallManager();

    void TurnOffInstallManager();

    int GetStatusInstallManager();

    void TurnOnScreenLock();

    void TurnOffScreenLock();

    int GetStatusScreenLock();

    void CfgAnyKeyWakeUp();

    void CfgPowerKeyWakeUp();

    int GetStatusWakeUp();

    void TurnOnOffGPS(boolean state);

    void TurnOnOffBrowser(boolean state);

    /**
     * SetGPIOStatusJNI is abstract, while SetGPIOStatus below is a default no-op. Every driver
     * must supply the first but not the second.
     */
    void SetGPIOStatusJNI(int gpio_selection, int gpio_status);

    void StoJNI_InstallApkWithSilence(String path, boolean override);

    // identity
    String GetMachineCode();

    void SetMachineCode(String machine_code);

    String getPdaBrand();

    String getJniVer();

    int getPlatform();

    // audio and register
    void modifyAudio();

    void setRegister();

    // only some drivers have these; the others do nothing
    default void SetScannerCharset(String charset) {
    }

    default void Close() {
    }

    default void SetGPIOStatus(int gpio_selection, int gpio_status) {
    }

    default void startScanContinue() {
    }

    default void endScanContinue() {
    }

    default void ScanResults(String result) {
    }

    default void ScanResults(String result, int type) {
    }
}
