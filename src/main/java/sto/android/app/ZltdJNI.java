/*
 * Adapts the vendor ScannerManager and some Android system services to the StoJNI interface; many
 * interface methods here return fixed values. One lazily created instance keeps the Context from
 * the first getInstance call and reads the SDK level once. SetScannerOn gets the ScannerManager,
 * enables it, switches it to continuous scanning and registers a listener that passes decoded
 * results to the callback set through setmScanCB. SetScannerOff and SetScannerStop undo this and
 * clear the shared static power and scanning flags. Other methods read the device identifier,
 * broadcast a time change, map key codes and launch the package installer.
 */
package sto.android.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zltd.industry.ScannerManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZltdJNI implements StoJNI {
    /**
     * Static, so every caller shares it; SetScannerOn sets it, and SetScannerOff and
     * SetScannerStop clear it. SetScannerStop does nothing while it is false.
     */
    public static boolean m_isPowerOn;
    /**
     * Returned by GetScannerIsScanning; it is set and cleared together with m_isPowerOn.
     */
    public static boolean m_isScanning;
    /**
     * Holds the last identifier GetMachineCode read, so a failed reflective lookup returns the
     * previous value, or null if no lookup has succeeded yet.
     */
    String imei;
    private static ZltdJNI zltdJni = null;
    /**
     * Mode values passed to ScannerManager.setScanMode and compared with getScanMode.
     */
    public static final int SINGLE_SCAN_MODE = 1;
    public static final int CONTINUOUS_SCAN_MODE = 2;
    /**
     * Receives each decoded result from the scanner listener; while it is null, results are
     * dropped.
     */
    StoJNI.ScanCallBack mScanCB = null;
    Method getMethod;
    /**
     * SDK level parsed once from Build.VERSION.SDK when the singleton is created; GetMachineCode
     * uses it to choose how to read the identifier.
     */
    private static int version = 0;

    private ZltdJNI(Context context) {
        mContext = context;
    }

    private Context mContext;
    private ScannerManager mScannerManager;

    /**
     * Only the first call creates the instance and keeps its Context, so a later call with another
     * Context returns the same object, which still holds the first Context.
     */
    public static ZltdJNI getInstance(Context context) {
        if (zltdJni == null) {
            zltdJni = new ZltdJNI(context);
            version = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
        }
        return zltdJni;

    }

    private static String TAG = "ZltdJNI";

    @Override
    public int getPlatform() {
        return 0;
    }

    @Override
    public void SetGPIOStatusJNI(int pinname, int pinvalue) {

    }

    @Override
    public void SetScannerOn() {
        try {
            // Blocks the calling thread for one second before the manager is fetched; if
            // interrupted, the trace is printed and the method goes on.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mScannerManager = ScannerManager.getInstance();

        // Enables the scanner and forces single mode, then continuousScanMode(true) finds mode 1,
        // switches to mode 2 and starts continuous scanning, so the scanner ends up scanning
        // continuously.
        scanSwitch(true);
        mScannerManager.setScanMode(SINGLE_SCAN_MODE);
        continuousScanMode(true);
        m_isPowerOn = true;
        // Results reach mScanCB only after this listener is added; SetScannerOff removes it.
        mScannerManager.addScannerStatusListener(mIScannerStatusListener);
        m_isScanning = true;
    }


    @Override
    public void SetScannerOff() {
        // If no manager has been obtained yet, only the two flags are cleared.
        if (mScannerManager != null) {
            mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
            // The listener is removed first, then continuous scanning is stopped, then the scanner
            // is disabled; the manager reference is kept.
            if (mScannerManager.getScanMode() == CONTINUOUS_SCAN_MODE) {
                mScannerManager.stopContinuousScan();
            }
            scanSwitch(false);
        }
        m_isPowerOn = false;
        m_isScanning = false;
    }

    @Override
    public void SetScannerStart() {

    }

    @Override
    public void SetScannerStop() {
        // Acts only while powered on: it stops continuous scanning and drops the manager
        // reference, so the next SetScannerOn or continuousScanMode call fetches the manager
        // again.
        if (m_isPowerOn) {
            if (mScannerManager != null) {
                if (mScannerManager.getScanMode() == CONTINUOUS_SCAN_MODE) {
                    mScannerManager.stopContinuousScan();
                }
                mScannerManager = null;
            }
            m_isPowerOn = false;
            m_isScanning = false;
        }
    }

    @Override
    public void SetScannerRetriger() {

    }

    @Override
    public boolean GetScannerIsScanning() {
        return m_isScanning;
    }

    @Override
    public int SetScannerPara(int msgType, int value) {
        return 0;
    }

    @Override
    public int GetScannerPara(int msgType) {
        return 0;
    }

    @Override
    public String SetScannerPara(String msgType, String value) {
        return null;
    }

    @Override
    public String GetScannerPara(String msgType) {
        return null;
    }

    @Override
    public void SetScannerTimerOut(int timeOut) {
        // Only makes sure continuous mode is on: if the scanner is in single mode, it switches to
        // mode 2 and starts continuous scanning; otherwise nothing changes.
        continuousScanMode(true);
    }

    @Override
    public int GetStatusTouch_screen() {
        return 0;
    }

    @Override
    public int GetStatusTouch_Back_screen() {
        return 0;
    }

    @Override
    public int GetStatusTouch_Home_screen() {
        return 0;
    }

    @Override
    public int GetStatusTouch_Menu_screen() {
        return 0;
    }

    @Override
    public int GetStatusScreenLock() {
        return 0;
    }

    @Override
    public int GetStatusBarExpand() {
        return 0;
    }

    @Override
    public void CfgAnyKeyWakeUp() {


    }

    @Override
    public void CfgPowerKeyWakeUp() {

    }

    @Override
    public int GetStatusWakeUp() {
        return 0;
    }

    @Override
    public String GetMachineCode() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 20 the identifier comes from TelephonyManager.getDeviceId; from API 20 up it
        // is read from the system property gsm.mtk.imei1 through reflection on the hidden
        // SystemProperties class.
        if (version < 20) {
            imei = telephonyManager.getDeviceId();
        } else {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method getMethod = clazz.getMethod("get", String.class, String.class);
                // The empty string is the default for an unset property; any reflection failure is
                // printed and leaves imei unchanged.
                imei = (String) getMethod.invoke(null, "gsm.mtk.imei1", "");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    @Override
    public void SetMachineCode(java.lang.String NewMachineCode) {

    }

    @Override
    public int GetStatusUSBDebug() {
        return 0;
    }

    @Override
    public void TurnOnUSBDebug() {

    }

    @Override
    public void TurnOffUSBDebug() {

    }

    @Override
    public int GetStatusInstallManager() {
        return 0;
    }

    @Override
    public void TurnOnInstallManager() {

    }

    @Override
    public void TurnOffInstallManager() {


    }

    @Override
    public void TurnOnStatusBarExpand() {


    }

    @Override
    public void TurnOnScreenLock() {


    }

    @Override
    public void TurnOffStatusBarExpand() {


    }

    @Override
    public void TurnOffScreenLock() {


    }

    @Override
    public void Enable_touch_screen() {

    }

    @Override
    public void Disable_touch_screen() {

    }

    @Override
    public void Enable_back_touch_screen() {

    }

    @Override
    public void Disable_back_touch_screen() {


    }

    @Override
    public void Enable_home_touch_screen() {

    }

    @Override
    public void Disable_home_touch_screen() {

    }

    @Override
    public void Enable_menu_touch_screen() {


    }

    @Override
    public void Disable_menu_touch_screen() {


    }

    @Override
    public void setScanContinue(boolean isContinue) {


    }

    @Override
    public void setRegister() {


    }

    @Override
    public void modifyAudio() {

    }

    @Override
    public String getPdaBrand() {
        String manufacturer = "ZLTD";
        return manufacturer;
    }

    @Override
    public void enableKeypad() {

    }

    @Override
    public void disableKeypad() {

    }

    @Override
    public void disableKeypadEnableCustom(String str) {

    }

    @Override
    public void setmScanCB(ScanCallBack mScanCB) {
        this.mScanCB = mScanCB;
    }

    @Override
    public int getmScanModel() {
        return 0;
    }

    @Override
    public String getJniVer() {
        return null;
    }

    /**
     * Turns the scanner on or off; mScannerManager must already be set, so both callers fetch it
     * first.
     */
    private void scanSwitch(boolean is) {
        mScannerManager.scannerEnable(is);
    }


    /**
     * Fetches the manager if needed, then switches only when the current mode differs from the one
     * asked for: true moves mode 1 to mode 2 and starts scanning, false moves mode 2 to mode 1 and
     * stops it; any other mode value is left alone.
     */
    private void continuousScanMode(boolean enableContinuousMode) {
        if (mScannerManager == null) {
            mScannerManager = ScannerManager.getInstance();
        }
        if (enableContinuousMode && mScannerManager.getScanMode() == SINGLE_SCAN_MODE) {
            mScannerManager.setScanMode(CONTINUOUS_SCAN_MODE);
            mScannerManager.startContinuousScan();
            continousScanMode = true;
        } else if (!enableContinuousMode && mScannerManager.getScanMode() == CONTINUOUS_SCAN_MODE) {
            mScannerManager.setScanMode(SINGLE_SCAN_MODE);
            mScannerManager.stopContinuousScan();
            continousScanMode = false;
        }
    }

    /**
     * Records the last switch that continuousScanMode made.
     */
    private boolean continousScanMode = false;
    /**
     * Added in SetScannerOn and removed in SetScannerOff; status changes are ignored.
     */
    private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
        @Override
        public void onScannerStatusChanage(int status) {
        }

        @Override
        public void onScannerResultChanage(byte[] bytes) {
            // Null or empty results are dropped; bytes are decoded with the platform default
            // charset, and nothing is delivered until setmScanCB has supplied a callback.
            if (bytes != null && bytes.length > 0) {
                String result = new String(bytes);
                if (mScanCB != null) {
                    mScanCB.onScanResults(result);
                }
            }

        }
    };

    @Override
    public int getEventFuction(int keycode) {
        Log.d(TAG, "######" + TAG + "getEventFunction keycode= " + keycode);
        // Only 249 is rewritten, to 110; every other code, listed or not, comes back unchanged,
        // e.g. 24 returns 24 and 249 returns 110.
        switch (keycode) {
            case 24:
                keycode = 24;
                break;
            case 25:
                keycode = 25;
                break;
            case 66:
                keycode = 66;
                break;
            case 119:
                keycode = 119;
                break;
            case 82:
                keycode = 82;
                break;
            case 249:
                keycode = 110;
                break;
            case 67:
                keycode = 67;
                break;
            case 21:
                keycode = 21;
                break;
            case 22:
                keycode = 22;
                break;
            case 19:
                keycode = 19;
                break;
            case 20:
                keycode = 20;
                break;
            default:
                break;
        }

        return keycode;
    }

    @Override
    public void disableKeydownTone() {

    }

    @Override
    public void enableKeydownTone() {

    }

    @Override
    public int GetStatusKeydownTone() {

        return 0;
    }

    @Override
    public void TurnOnOffGPS(boolean onoff) {

    }

    @Override
    public void TurnOnOffBrowser(boolean onoff) {

    }

    @Override
    public void SetSystemTime(String time) {
        // Passes the time string unchanged as the datetime extra of a SET_DATETIME broadcast; its
        // format is not checked here, and the effect depends on whichever receiver handles the
        // broadcast.
        Intent intent = new Intent("android.intent.action.SET_DATETIME");
        intent.putExtra("datetime", time);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void SetSystemShutdown() {

    }

    @Override
    public void SetSystemReboot() {

    }

    @Override
    public void StoJNI_InstallApkWithSilence(String path, boolean isShowInstallWindows) {
        // A null or empty path returns without doing anything.
        if (path == null || "".equals(path)) {
            return;
        }
        File file = new File(path);
        try {
            // Makes the file readable by all users, not only its owner, so the installer process
            // can open it; an exception is printed and the install still goes ahead.
            file.setReadable(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent installintent = new Intent();
        installintent.setAction(Intent.ACTION_VIEW);
        installintent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required because mContext may not be an Activity, for example an Application
        // context.
        installintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(installintent);
    }
}
