/*
 * Routes the app's scanner, keypad, touch-screen, status-bar, install and system calls to one of
 * three per-model scanner singletons, choosing by the device model read from Build.MODEL. One
 * instance is made through getInstance and keeps the first Context it was given. Most methods
 * compare the cached model with "C40" and "C50" and send anything else to RX70Scanner, or do
 * nothing and return 0, false, null or an empty string. Scanner use starts with SetScannerOn,
 * which on a C40 sends two broadcasts before opening the scanner. Hex-string parameters have any
 * 0x prefix stripped before delegation, and byte-array reads come back as lowercase hex from
 * bytesToHexString.
 */
package sto.android.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Implements StoJNI so callers can drive the scanner and device settings without checking the
 * model; getPdaBrand's fixed "RX" and GetStatusUSBDebug are the only replies that never look at
 * the model.
 */
public class RongXinJNI implements StoJNI {

    /**
     * Created by the first getInstance call and never reset, so a Context passed on any later call
     * is ignored.
     */
    private static RongXinJNI rongXinJNI = null;
    /**
     * Context from the first getInstance call, passed to every delegate method that takes one;
     * disbleScanService skips its broadcasts when it is null.
     */
    private Context mContext;
    /**
     * Cache for Build.MODEL, filled by getDevModel the first time and read again only while it is
     * null or empty.
     */
    private String strDevModel;
    /**
     * Compared with equals, so the match is exact and case-sensitive; a model such as "C40A" or
     * "c40" falls to the RX70Scanner branch or to the default return.
     */
    private final String DEV_C40 = "C40";
    private final String DEV_C50 = "C50";

    /**
     * Private so that instances come only from getInstance.
     */
    private RongXinJNI(Context context) {
        mContext = context;
    }

    public static RongXinJNI getInstance(Context context) {
        // First call creates the instance; later calls return that same object whatever Context
        // they pass.
        if (rongXinJNI == null)
            rongXinJNI = new RongXinJNI(context);
        return rongXinJNI;
    }

    //C40
    private void disbleScanService() {
        // Sends two broadcasts, for the actions com.android.scanservice.scanbtnenable and
        // AUTO_SCAN_BT_ISCAN, each carrying the boolean extra scan_para set to false; SetScannerOn
        // calls this only on a C40, and before the C40 scanner is opened.
        if (mContext != null) {
            Intent intent_status = new Intent("com.android.scanservice.scanbtnenable");
            intent_status.putExtra("scan_para", false);
            mContext.sendBroadcast(intent_status);
            Intent autoScanIntent = new Intent("AUTO_SCAN_BT_ISCAN");
            autoScanIntent.putExtra("scan_para", false);
            mContext.sendBroadcast(autoScanIntent);
        }

    }

    private String getDevModel() {
        // A null or empty cache triggers a fresh Build.MODEL read; once a non-empty model is
        // stored, the same string is returned on every later call.
        if (strDevModel == null || TextUtils.isEmpty(strDevModel))
            strDevModel = Build.MODEL;
        return strDevModel;
    }

    /********************* common Start *********************/
    /**
     * init scanner object ,it's not scan!
     * */
    @Override
    public void SetScannerOn() {
        // On a C40 the broadcasts go out first, then RXC40Scanner opens; C50 opens its scanner
        // directly; every other model uses RX70Scanner's Barcode_open.
        if (getDevModel().equals(DEV_C40)) {
            disbleScanService();
            RXC40Scanner.getInstance().SetScannerOn();
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetScannerOn();
        } else {
            RX70Scanner.getInstance().Barcode_open();
        }
    }

    /**
     * clear scanner
     *
     * @see sto.android.app.StoJNI#SetScannerOn()
     * */
    @Override
    public void SetScannerOff() {
        // Closes the scanner for this model through the same dispatch as SetScannerOn; no
        // broadcast is sent on C40 here.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetScannerOff();
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetScannerOff();
        } else {
            RX70Scanner.getInstance().Barcode_Close();
        }
    }

    /**
     * start scan
     *
     * @see sto.android.app.StoJNI#SetScannerOn()
     * */
    @Override
    public void SetScannerStart() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetScannerStart();
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetScannerStart();
        } else {
            RX70Scanner.getInstance().Barcode_StartScan();
        }
    }

    /**
     * Stop scan
     *
     * @see sto.android.app.StoJNI#SetScannerOn()
     * */
    @Override
    public void SetScannerStop() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetScannerStop();
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetScannerStop();
        } else {
            RX70Scanner.getInstance().Barcode_StopScan();
        }
    }

    /**
     * retrigger scan
     *
     * @see sto.android.app.StoJNI#SetScannerOn()
     * */
    @Override
    public void SetScannerRetriger() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetScannerRetriger();
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetScannerRetriger();
        } else {
            // On models other than C40 and C50 a retrigger is the same Barcode_StartScan call that
            // SetScannerStart makes.
            RX70Scanner.getInstance().Barcode_StartScan();
        }
    }

    /**
     * set scanner timer out
     * 设置扫描头自动扫描超时时间
     *
     * @see sto.android.app.StoJNI#SetScannerOn()
     * */
    @Override
    public void SetScannerTimerOut(int timeout) {
        // Only C40 and C50 receive the timeout; on any other model the value is dropped without
        // any call.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetScannerTimerOut(timeout);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetScannerTimerOut(timeout);
        }
    }

    /**
     * set scanner paramaeter
     *
     * @see sto.android.app.StoJNI#SetScannerOn()
     * */
    @Override
    public int SetScannerPara(int paratype, int value) {
        // Returns the delegate's int result unchanged; other models get 0 without any scanner
        // being touched.
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().SetScannerPara(paratype, value);
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().SetScannerPara(paratype, value);
        } else {
            return 0;
        }
    }

    /**
     * String form of the parameter write: address and value are hex text and may carry a 0x or 0X
     * prefix.
     */
    @Override
    public String SetScannerPara(String paraaddr, String paravalue) {
        // Both arguments must be non-null, since startsWith runs on them before any model check;
        // "0x8A" becomes "8A" and "0X01" becomes "01", while "8A" passes through unchanged.
        if (paraaddr.startsWith("0x") || paraaddr.startsWith("0X")) {
            paraaddr = paraaddr.substring(2);
        }
        if (paravalue.startsWith("0x") || paravalue.startsWith("0X")) {
            paravalue = paravalue.substring(2);
        }
        // The delegate's String reply is returned as is; other models get null.
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().SetScannerPara(paraaddr, paravalue);
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().SetScannerPara(paraaddr, paravalue);
        } else {
            return null;
        }
    }

    /**
     * get scanner paramaeter
     *
     * @see sto.android.app.StoJNI#SetScannerOn()
     * */
    @Override
    public int GetScannerPara(int paratype) {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetScannerPara(paratype);
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetScannerPara(paratype);
        } else {
            return 0;
        }
    }

    /**
     * Reads by hex address and turns the returned bytes into lowercase hex; unlike the String
     * setter, the address keeps any 0x prefix.
     */
    @Override
    public String GetScannerPara(String paraaddr) {

        if (getDevModel().equals(DEV_C40)) {
            // A null or empty byte array from the delegate also becomes null through
            // bytesToHexString, so callers see null both for other models and for an empty read.
            return bytesToHexString(RXC40Scanner.getInstance().GetScannerPara(paraaddr));
        } else if (getDevModel().equals(DEV_C50)) {
            return bytesToHexString(RXC50Scanner.getInstance().GetScannerPara(paraaddr));
        } else {
            return null;
        }
    }

    @Override
    public boolean GetScannerIsScanning() {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetScannerIsScanning();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetScannerIsScanning();
        } else {
            return false;
        }
    }

    /**
     * Queries the system build version but always reports platform 0
     */
    @Override
    public int getPlatform() {
        // The getSysBuildVer result is neither stored nor returned; the model only decides which
        // delegate is called.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().getSysBuildVer();
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().getSysBuildVer();
        }
        return 0;
    }

    /**
     * set interrupt keys *
     */
    @Override
    public void disableKeypad() {
        // Passes true to setInterruptKeys, and enableKeypad passes false; other models get no
        // call.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().setInterruptKeys(mContext, true);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().setInterruptKeys(mContext, true);
        }
    }

    @Override
    public void enableKeypad() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().setInterruptKeys(mContext, false);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().setInterruptKeys(mContext, false);
        }
    }

    /**
     * disable custom keys*
     */
    @Override
    public void disableKeypadEnableCustom(String indices) {
        // indices is passed through as given; the back and menu disable methods below reuse this
        // delegate call with a single key code as the string.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().disableKeypadEnableCustom(mContext, indices);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().disableKeypadEnableCustom(mContext, indices);
        }
    }

    @Override
    public void setmScanCB(StoJNI.ScanCallBack mScanCB) {
        // Stores the callback straight into the scanCallBack field of the one scanner that matches
        // this model; the other two singletons keep whatever callback they had, and passing null
        // clears this model's callback.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().scanCallBack = mScanCB;
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().scanCallBack = mScanCB;
        } else {
            RX70Scanner.getInstance().scanCallBack = mScanCB;
        }
    }

    @Override
    public int getmScanModel() {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().getmScanModel();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().getmScanModel();
        } else {
            return 0;
        }
    }

    @Override
    public String getPdaBrand() {
        // Constant brand tag, the same for C40, C50 and every other model.
        return "RX";
    }

    @Override
    public String GetMachineCode() {
        // Only RX70Scanner's GetMachineCode takes the Context; the C40 and C50 versions take no
        // arguments.
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetMachineCode();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetMachineCode();
        } else {
            return RX70Scanner.getInstance().GetMachineCode(mContext);
        }
    }

    @Override
    public void SetMachineCode(String code) {

    }

    @Override
    public void SetGPIOStatusJNI(int gpio, int status) {

    }

    /********************* common END *********************/

    public String bytesToHexString(byte[] src) {
        // Masks each byte with 0xFF to get 0..255, then writes it as two lowercase hex digits; for
        // example {0x0A, (byte)0xFF} gives "0a" then "ff", so "0aff". Null or zero-length input
        // returns null rather than an empty string.
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Without the mask, (byte)0xFF would widen to -1 and toHexString would give
            // "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit results such as "a" for 10 get a leading 0, so every byte takes exactly
            // two characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * disable key down tone*
     */
    @Override
    public void disableKeydownTone() {
        if (getDevModel().equals(DEV_C40)) {
            // false turns the key-down tone off and enableKeydownTone passes true, the opposite of
            // the keypad methods, where true disables.
            RXC40Scanner.getInstance().setKeyDownTone(mContext, false);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().setKeyDownTone(mContext, false);
        }
    }

    @Override
    public void enableKeydownTone() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().setKeyDownTone(mContext, true);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().setKeyDownTone(mContext, true);
        }
    }

    @Override
    public void setRegister() {

    }

    @Override
    public void setScanContinue(boolean para) {

        // Writes one of two fixed values to parameter address "8A" through each scanner's String
        // setter; para only picks the value, and models other than C40 and C50 ignore the call.
        String paravalue = para ? "05" : "08";
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetScannerPara("8A", paravalue);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetScannerPara("8A", paravalue);
        }
    }
    @Override
    public void SetSystemReboot() {
        // Uses the stored Context; there is no branch for other models, so they are not rebooted.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetSystemReboot(mContext);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetSystemReboot(mContext);
        }
    }

    /**
     * Installing from external storage, needs authorization
     */
    @Override
    public void TurnOnInstallManager() {
        // Passes true to InstallApkEn, and TurnOffInstallManager passes false;
        // GetStatusInstallManager reports the true state as 1.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().InstallApkEn(mContext, true);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().InstallApkEn(mContext, true);
        }
    }

    /**
     * Installing from external storage, no authorization required
     */
    @Override
    public void TurnOffInstallManager() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().InstallApkEn(mContext, false);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().InstallApkEn(mContext, false);
        }
    }

    @Override
    public void Enable_back_touch_screen() {
        // Re-enables key code 4 through setKeyboardEn, while Disable_back_touch_screen sends the
        // same code as a string through disableKeypadEnableCustom, so enabling and disabling go
        // through different delegate methods.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().setKeyboardEn(mContext, 4);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().setKeyboardEn(mContext, 4);
        }
    }

    @Override
    public void Disable_back_touch_screen() {
        if (getDevModel().equals(DEV_C40)) {
            // String.valueOf(4) gives "4", the same index-string form that
            // disableKeypadEnableCustom takes from callers.
            RXC40Scanner.getInstance().disableKeypadEnableCustom(mContext, String.valueOf(4));
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().disableKeypadEnableCustom(mContext, String.valueOf(4));
        }
    }

    @Override
    public void Enable_menu_touch_screen() {
        if (getDevModel().equals(DEV_C40)) {
            // Same pattern as the back key, with code 82 in place of 4.
            RXC40Scanner.getInstance().setKeyboardEn(mContext, 82);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().setKeyboardEn(mContext, 82);
        }
    }

    @Override
    public void Disable_menu_touch_screen() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().disableKeypadEnableCustom(mContext, String.valueOf(82));
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().disableKeypadEnableCustom(mContext, String.valueOf(82));
        }
    }

    /**
     * Touch Screen Home Status
     * return 0 :Disable touch screen
     * return 1 :Enable touch screen
     */
    @Override
    public int GetStatusTouch_Home_screen() {
        // Other models report 0, the value the Javadoc gives for disabled, even though nothing was
        // read.
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetHomeKeyStatus();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetHomeKeyStatus();
        } else {
            return 0;
        }
    }

    /**
     * Touch Screen Status
     * return 0 :Disable touch screen
     * return 1 :Enable touch screen
     */
    @Override
    public int GetStatusTouch_screen() {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetTouchStatus();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetTouchStatus();
        } else {
            return 0;
        }
    }

    @Override
    public int GetStatusTouch_Back_screen() {
        // Back-key state comes from the delegate; other models report 0 without a read.
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetBackStatus();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetBackStatus();
        } else {
            return 0;
        }
    }

    @Override
    public int GetStatusTouch_Menu_screen() {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetMenuStatus();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetMenuStatus();
        } else {
            return 0;
        }
    }

    /**
     * Return StatusBarExpand
     * return 0 :no
     * return 1 :yes
     */
    @Override
    public int GetStatusBarExpand() {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetStatusBarExpand();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetStatusBarExpand();
        } else {
            return 0;
        }
    }

    /**
     * Return key down tone status
     */
    @Override
    public int GetStatusKeydownTone() {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetKeydownTone();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetKeydownTone();
        } else {
            return 0;
        }
    }

    /**
     * Return StatusUSBDebug
     * return 0 :USB debug Disable
     * return 1 :USB debug Enable
     */
    @SuppressLint("NewApi")
    @Override
    public int GetStatusUSBDebug() {
        // Reads the adb_enabled value from Settings.Secure, with 0 as the default when it is
        // absent, and maps any positive value to 1; this needs no scanner, so it works the same on
        // every model.
        if (Settings.Secure.getInt(mContext.getContentResolver(), "adb_enabled", 0) > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Return StatusInstallManager
     * return 0 :Installing from external storage, no authorization required
     * return 1 :Installing from external storage, needs authorization
     */
    @Override
    public int GetStatusInstallManager() {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetStatusInstallManager();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetStatusInstallManager();
        } else {
            return 0;
        }
    }

    /**
     * Return WakeUpStatus
     * return 0 : Disable the any key wake up
     * return 1 : Enable the any key wake up
     */
    @Override
    public int GetStatusWakeUp() {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetStatusWakeUp();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetStatusWakeUp();
        } else {
            return 0;
        }
    }

    /**
     * Return Screen Lock
     * return 0 : Disable screen lock
     * return 1 : Enable screen lock
     */
    @Override
    public int GetStatusScreenLock() {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().GetStatusScreenLock();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().GetStatusScreenLock();
        } else {
            return 0;
        }
    }

    /**
     * turn on/off browser
     *
     * @param mode
     */
    @Override
    public void TurnOnOffBrowser(boolean mode) {
        // mode passes straight to the delegate; other models are left unchanged.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().TurnOnOffBrowser(mContext, mode);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().TurnOnOffBrowser(mContext, mode);
        }
    }

    @Override
    public void StoJNI_InstallApkWithSilence(String paraInstallPath, boolean paraShowInstallDialog) {
        // Path and dialog flag pass through unchanged; nothing is installed on other models.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().installApkWithSilence(mContext, paraInstallPath, paraShowInstallDialog);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().installApkWithSilence(mContext, paraInstallPath, paraShowInstallDialog);
        }
    }

    @Override
    public void Disable_touch_screen() {
        if (getDevModel().equals(DEV_C40)) {
            // Reads the current touch state first and writes only when it is not already 0, so
            // repeated disable calls send no further setTouchStatusEn.
            if (RXC40Scanner.getInstance().GetTouchStatus() != 0)
                RXC40Scanner.getInstance().setTouchStatusEn(mContext, false);
        } else if (getDevModel().equals(DEV_C50)) {
            if (RXC50Scanner.getInstance().GetTouchStatus() != 0)
                RXC50Scanner.getInstance().setTouchStatusEn(mContext, false);
        }
    }

    @Override
    public void Enable_touch_screen() {
        if (getDevModel().equals(DEV_C40)) {
            // Writes only when the state is not 1, so any status other than 1, not just 0,
            // triggers the enable write.
            if (RXC40Scanner.getInstance().GetTouchStatus() != 1)
                RXC40Scanner.getInstance().setTouchStatusEn(mContext, true);
        } else if (getDevModel().equals(DEV_C50)) {
            if (RXC50Scanner.getInstance().GetTouchStatus() != 1)
                RXC50Scanner.getInstance().setTouchStatusEn(mContext, true);
        }
    }

    @Override
    public void TurnOnScreenLock() {
        if (getDevModel().equals(DEV_C40)) {
            // true turns the screen lock on and TurnOffScreenLock passes false;
            // GetStatusScreenLock reports the on state as 1.
            RXC40Scanner.getInstance().SetScreenLock(mContext, true);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetScreenLock(mContext, true);
        }
    }

    @Override
    public void TurnOffScreenLock() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetScreenLock(mContext, false);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetScreenLock(mContext, false);
        }
    }

    @Override
    public void Disable_home_touch_screen() {
        if (getDevModel().equals(DEV_C40)) {
            // disableHomeKeys takes a disable flag, so true here disables and
            // Enable_home_touch_screen passes false.
            RXC40Scanner.getInstance().disableHomeKeys(mContext, true);

        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().disableHomeKeys(mContext, true);
        }
    }

    @Override
    public void Enable_home_touch_screen() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().disableHomeKeys(mContext, false);

        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().disableHomeKeys(mContext, false);
        }
    }

    @Override
    public void TurnOnStatusBarExpand() {
        if (getDevModel().equals(DEV_C40)) {
            // TurnOffStatusBar receives true from TurnOnStatusBarExpand and false from
            // TurnOffStatusBarExpand, so true goes with allowing expansion despite the delegate's
            // name.
            RXC40Scanner.getInstance().TurnOffStatusBar(mContext, true);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().TurnOffStatusBar(mContext, true);
        }
    }

    @Override
    public void TurnOffStatusBarExpand() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().TurnOffStatusBar(mContext, false);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().TurnOffStatusBar(mContext, false);
        }
    }

    @Override
    public void TurnOnUSBDebug() {
        if (getDevModel().equals(DEV_C40)) {
            // GetStatusUSBDebug reads adb_enabled itself rather than asking the delegate, so it
            // reflects this setting however it was changed.
            RXC40Scanner.getInstance().SetUSBDebug(mContext, true);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetUSBDebug(mContext, true);
        }
    }

    @Override
    public void TurnOffUSBDebug() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetUSBDebug(mContext, false);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetUSBDebug(mContext, false);
        }
    }


    @Override
    public String getJniVer() {
        if (getDevModel().equals(DEV_C40)) {
            return RXC40Scanner.getInstance().getJniVer();
        } else if (getDevModel().equals(DEV_C50)) {
            return RXC50Scanner.getInstance().getJniVer();
        } else {
            // Other models get an empty string here, not null as in the String parameter methods.
            return "";
        }
    }

    @Override
    public void TurnOnOffGPS(boolean enable) {
        if (getDevModel().equals(DEV_C40)) {
            // Toggles only when the current GPS state differs from the one asked for, so asking
            // for the state already in place makes no turnOnOffGPS call.
            if (RXC40Scanner.getInstance().isGpsOpened(mContext) != enable) {
                RXC40Scanner.getInstance().turnOnOffGPS(mContext, enable);
            }
        } else if (getDevModel().equals(DEV_C50)) {
            if (RXC50Scanner.getInstance().isGpsOpened(mContext) != enable) {
                RXC50Scanner.getInstance().turnOnOffGPS(mContext, enable);
            }
        }
    }

    @Override
    public int getEventFuction(int keyCode) {
        if (getDevModel().equals(DEV_C40)) {
            // On C40 key code 91 is reported as 110; C50 maps both 91 and 165 to 110. Every other
            // code, and every code on other models, comes back unchanged, so 91 on a model outside
            // C40 and C50 stays 91.
            if (keyCode == 91) {
                return 110;
            }
        } else if (getDevModel().equals(DEV_C50)) {
            if (keyCode == 91 || keyCode==165) {
                return 110;
            }
        }
        return keyCode;
    }


    @Override
    public void modifyAudio() {
    }

    @Override
    public void SetSystemShutdown() {
        // Uses the stored Context; other models get no call and are not shut down.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetSystemShutdown(mContext);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetSystemShutdown(mContext);
        }
    }

    @Override
    public void SetSystemTime(String sysTime) {
        // One of the few calls also sent to RX70Scanner for other models; sysTime is passed on
        // exactly as given.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().SetSystemTime(mContext,sysTime);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().SetSystemTime(mContext,sysTime);
        }else {
            RX70Scanner.getInstance().SetSystemTime(mContext,sysTime);
        }
    }

    @Override
    public void CfgPowerKeyWakeUp() {
        // setWakeup gets true here and false from CfgAnyKeyWakeUp; GetStatusWakeUp reports any-key
        // wake-up as 1.
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().setWakeup(mContext,true);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().setWakeup(mContext,true);
        }
    }

    @Override
    public void CfgAnyKeyWakeUp() {
        if (getDevModel().equals(DEV_C40)) {
            RXC40Scanner.getInstance().setWakeup(mContext,false);
        } else if (getDevModel().equals(DEV_C50)) {
            RXC50Scanner.getInstance().setWakeup(mContext,false);
        }
    }

}
