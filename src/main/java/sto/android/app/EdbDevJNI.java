/*
 * Adapts the StoJNI device interface to a handheld whose scanner is reached through
 * BarcodeManager2, held in a lazily built singleton. SetScannerOn acquires the barcode manager.
 * SetScannerStart starts scanning and registers a callback that turns raw bytes into strings for
 * the ScanCallBack set through setmScanCB, and SetScannerStop and SetScannerOff undo these steps
 * in turn. Power and scanning state live in two public static flags that any caller can read.
 * Apart from the scanner, it reads the telephony device id, requests a clock change by broadcast
 * and remaps two key codes.
 */
package sto.android.app;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.fenbevio.barcodehelper.BarcodeManager2;

import java.text.SimpleDateFormat;

public class EdbDevJNI implements StoJNI {
    /**
     * Set only by SetScannerStart, SetScannerStop and SetScannerOff, never by a scan result, so it
     * stays true after a code has been read until scanning is stopped.
     */
    public static boolean m_isScanning = false;
    /**
     * True once SetScannerOn has obtained a non-null manager and cleared only by SetScannerOff;
     * being static, it is shared with every reader of this class.
     */
    public static boolean m_isPowerOn = false;
    private static EdbDevJNI edbDevJni = null;
    private static String TAG = "EdbDevJNI";
    /**
     * Read at each scan result rather than captured when scanning starts, so a callback set after
     * scanning began still receives codes; while it is null, results are dropped.
     */
    StoJNI.ScanCallBack mScanCB;
    private Context mContext;
    /**
     * Null until SetScannerOn and again after SetScannerOff; SetScannerStart uses its nullness to
     * decide whether the manager must be acquired first.
     */
    private BarcodeManager2 mBarcode;

    private EdbDevJNI(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The context from the first call is kept for the life of the process; contexts passed to
     * later calls are ignored.
     */
    public static EdbDevJNI getInstance(Context mContext) {
        if (edbDevJni == null) {
            edbDevJni = new EdbDevJNI(mContext);
        }
        return edbDevJni;
    }

    public String getJniVer() {
        return null;
    }

    // 获取手机的设备id (phone_id)
    public String GetMachineCode() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // On Android, getDeviceId needs the READ_PHONE_STATE permission and throws
        // SecurityException without it.
        String deviceId = tm.getDeviceId();

        return deviceId;
    }

    public void SetMachineCode(String machine_code) {
    }

    public void SetSystemTime(String time) {
        // Expects time as epoch milliseconds in decimal; a non-numeric or null string makes
        // Long.valueOf throw before any broadcast is sent. For example "0" is formatted in the
        // device's default time zone, giving 1970-01-01 08:00:00 on a UTC+8 device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedTime = format.format(Long.valueOf(time));
        // The new time travels as the formatted text in the time extra, not as milliseconds.
        Intent intent = new Intent("com.fenbevio.setsystemtime");
        intent.putExtra("time", "" + formattedTime);
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        }
    }

    public void SetSystemReboot() {
    }

    public void SetSystemShutdown() {
    }

    public void CfgPowerKeyWakeUp() {
    }

    public void CfgAnyKeyWakeUp() {
    }

    public void StoJNI_InstallApkWithSilence(String packageName, boolean silence) {
    }

    public void SetScannerOn() {
        // Calling this again fetches the manager again; m_isPowerOn is set only when a non-null
        // manager comes back.
        mBarcode = BarcodeManager2.getInstance();
        if (mBarcode != null)
            m_isPowerOn = true;
    }

    public void SetScannerOff() {
        if (mBarcode != null) {
            // Runs the same mode-0-then-stop steps as SetScannerStop before release; once the
            // manager is nulled, the next SetScannerStart acquires it again through SetScannerOn.
            mBarcode.setScanMode(0);
            mBarcode.stopScan();
            mBarcode.release();
            mBarcode = null;
            m_isPowerOn = false;
            m_isScanning = false;
        }
    }

    /**
     * 条码相关
     */
    public void SetScannerStart() {
        // The two branches differ only in that a missing manager is first acquired through
        // SetScannerOn; both then start the scan, set mode 3, raise the flag and register a new
        // result callback on every call.
        if (mBarcode == null) {
            SetScannerOn();
            mBarcode.startScan();
            mBarcode.setScanMode(3);
            m_isScanning = true;
            mBarcode.setScanCallback(new BarcodeManager2.ScanCallback() {
                @Override
                public void onScanResult(byte[] code) {
                    // Null or empty reads are dropped; other bytes become a string through the
                    // platform default charset before reaching mScanCB.
                    if (code != null && code.length > 0) {
                        String oneCode = new String(code);
                        if (mScanCB != null)
                            mScanCB.onScanResults(oneCode);
                    }
                }
            });
        } else {
            mBarcode.startScan();
            mBarcode.setScanMode(3);
            m_isScanning = true;
            mBarcode.setScanCallback(new BarcodeManager2.ScanCallback() {
                @Override
                public void onScanResult(byte[] code) {
                    if (code != null && code.length > 0) {
                        String oneCode = new String(code);
                        if (mScanCB != null)
                            mScanCB.onScanResults(oneCode);
                    }
                }
            });
        }
    }

    public void SetScannerStop() {
        // Keeps mBarcode, so a later SetScannerStart takes the branch that reuses it instead of
        // acquiring a new manager.
        if (mBarcode != null) {
            mBarcode.setScanMode(0);
            mBarcode.stopScan();
            m_isScanning = false;
        }
    }

    public void SetScannerRetriger() {
    }

    public void setScanContinue(boolean isOpen) {
    }

    public boolean GetScannerIsScanning() {
        return m_isScanning;
    }

    public void SetScannerTimerOut(int timeOutMS) {
    }

    public String SetScannerPara(String key, String value) {
        return null;
    }

    public String GetScannerPara(String key) {
        return null;
    }

    public int SetScannerPara(int key, int value) {
        return 0;
    }

    public int GetScannerPara(int key) {
        return 0;
    }

    public void TurnOnStatusBarExpand() {
    }

    public void TurnOffStatusBarExpand() {
    }

    public int GetStatusBarExpand() {
        return 0;
    }

    public void setRegister() {
    }

    public void SetGPIOStatusJNI(int type, int value) {
    }

    public void TurnOnInstallManager() {
    }

    public void TurnOffInstallManager() {
    }

    public int GetStatusInstallManager() {
        return 0;
    }

    public void enableKeydownTone() {
    }

    public void disableKeydownTone() {
    }

    public int GetStatusKeydownTone() {
        return 0;
    }

    /**
     * May be called before or after SetScannerStart, since the scan callback reads this field at
     * each result.
     */
    public void setmScanCB(StoJNI.ScanCallBack mScanCB) {
        this.mScanCB = mScanCB;
    }

    public void disableKeypad() {
    }

    public void enableKeypad() {
    }


    // 其余按键原样返回，只有 119 -> 131 和 249 -> 110 被重新映射
    public int getEventFuction(int keyEvent) {
        // Logs every key code passed in, including the ones returned unchanged.
        Log.d(TAG, "######" + TAG + "getEventFunction keycode= " + keyEvent);
        // The D-pad, volume, Enter, Delete and Menu cases each assign the same code back, so they
        // return the same result as the default branch; only the two remapped cases change the
        // value.
        switch (keyEvent) {
            case KeyEvent.KEYCODE_DPAD_UP:
                keyEvent = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyEvent = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyEvent = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                keyEvent = KeyEvent.KEYCODE_VOLUME_UP;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                keyEvent = KeyEvent.KEYCODE_VOLUME_DOWN;
                break;
            case KeyEvent.KEYCODE_ENTER:
                keyEvent = KeyEvent.KEYCODE_ENTER;
                break;
            case KeyEvent.KEYCODE_DEL:
                keyEvent = KeyEvent.KEYCODE_DEL;
                break;
            case KeyEvent.KEYCODE_MENU:
                keyEvent = KeyEvent.KEYCODE_MENU;
                break;
            case KeyEvent.KEYCODE_FUNCTION:
                keyEvent = 131;
                break;
            case 249:
                keyEvent = 110;
                break;
            default:
                break;
        }
        return keyEvent;
    }

    public void modifyAudio() {
    }

    public String getPdaBrand() {
        // A fixed brand string; the device is not queried.
        return "Engine";
    }

    public int getPlatform() {
        return 0;
    }

    public int getmScanModel() {
        return 0;
    }

    public void Enable_touch_screen() {

    }

    public void Disable_touch_screen() {

    }

    public void Enable_home_touch_screen() {

    }

    public void Disable_home_touch_screen() {

    }

    public void Enable_back_touch_screen() {

    }

    public void Disable_back_touch_screen() {

    }

    public void Enable_menu_touch_screen() {

    }

    public void Disable_menu_touch_screen() {

    }

    public void TurnOffUSBDebug() {

    }

    public void TurnOnUSBDebug() {

    }

    public int GetStatusUSBDebug() {
        return 0;
    }

    public void TurnOnOffBrowser(boolean isAllow) {

    }

    public void TurnOnOffGPS(boolean isAllow) {

    }

    public void disableKeypadEnableCustom(String arg) {

    }



    public int GetStatusWakeUp() {
        return 0;
    }

    public int GetStatusTouch_Home_screen() {
        return 0;
    }

    public int GetStatusTouch_Menu_screen() {
        return 0;
    }

    public int GetStatusTouch_Back_screen() {
        return 0;
    }

    public int GetStatusTouch_screen() {
        return 0;
    }

    public int GetStatusScreenLock() {
        return 0;
    }

    public void TurnOnScreenLock() {

    }

    public void TurnOffScreenLock() {

    }

}
