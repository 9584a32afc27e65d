/*
 * Adapts the StoJNI interface to a handheld whose scanner comes from the vendor HardwareManager,
 * with clock and home-key control through a GKDeviceControler and the serial number from
 * ProductInfo. Scans start either from SetScannerStart or from a scan-button broadcast caught by
 * the inner receiver. Each decoded result goes through the 2D listener to the ScanCallBack set by
 * setmScanCB. The isScanning flag is raised when a scan is requested and lowered by a result, by a
 * stop or by SetScannerOff, so it reads true only while a requested scan has not yet produced
 * data.
 */
package sto.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.evrovel.hardware.HardwareManager;
import com.evrovel.hardware.scanner.EvrovelScanner;
import com.evrovel.hardware.scanner.Scanner2Wei;
import com.evrovel.hardware.scanner.ScannerConfig;
import com.evrovel.hardware.scanner.gk.GKDeviceControler;
import com.evrovel.hy.device.ProductInfo;

/**
 * StoJNI implementation over the Evrovel HardwareManager scanner. The scanner is opened and the
 * scan-button receiver is registered once, when the singleton is built.
 */
public class EvrovelJNI implements StoJNI {
    private static EvrovelJNI mEvrovelJNI;
    /**
     * Read at each result, so it may be set after the scanner is opened; while it is null, results
     * are discarded, though isScanning is still cleared.
     */
    private StoJNI.ScanCallBack mScanCB;
    private boolean isScanning = false;
    private String SCAN_KEY_ACTION = "android.intent.action.SCANNER_BUTTON_DOWN";
    private Context mContext;
    /**
     * Taken from HardwareManager at construction; only SetScannerStart and the button receiver use
     * this field, while the other scanner methods fetch the scanner from HardwareManager again on
     * each call.
     */
    private EvrovelScanner scanner;
    private ListenKey keyListener;

    private GKDeviceControler mGk;

    private EvrovelJNI(Context context) {
        this.mContext = context;
        mGk = new GKDeviceControler();
        keyListener = new ListenKey();
        // The scanner is set up before the receiver is registered, so a button broadcast never
        // finds the scanner field unset.
        initScanner();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCAN_KEY_ACTION);
        mContext.registerReceiver(keyListener, intentFilter);
    }

    public static EvrovelJNI getInstance(Context context) {
        // Locking on the class means concurrent first calls build only one instance, so the
        // receiver is registered only once; the first context is kept and later ones are ignored.
        synchronized (EvrovelJNI.class) {
            if (mEvrovelJNI == null) {
                mEvrovelJNI = new EvrovelJNI(context);
            }
            return mEvrovelJNI;
        }
    }

    private void initScanner() {
        // The manager is initialised with the context before getScanner is asked for the scanner.
        HardwareManager.getInstance().init(mContext);
        scanner = HardwareManager.getInstance().getScanner();
        scanner.open();
        // Each result clears isScanning. The flag stays true from a start or a button press until
        // data arrives or scanning is stopped.
        // A 2D listener, since the Id and SB scanners take only that kind.
        scanner.setScannerListener(new Scanner2Wei.Scanner2weiListener() {
            @Override
            public void getScanData(String data) {
                isScanning = false;
                if (mScanCB != null) {
                    mScanCB.onScanResults(data);
                }
            }

            @Override
            public void getData(String data, Bitmap bitmap) {
                // Data that arrives with an image is handled like plain data, and the bitmap is
                // dropped.
                getScanData(data);
            }

            @Override
            public void getPicture(Bitmap bitmap) {
            }
        });
        // Turns the library's auto-scan off, leaving scans to SetScannerStart and the button
        // receiver.
        ScannerConfig.isAutoScan = false;
        ScannerConfig.autoScanWaitTime = 50;
    }

    public String getJniVer() {
        return "1.0.0";
    }

    public String GetMachineCode() {
        // A new ProductInfo is built on every call and asked for the serial number.
        return new ProductInfo().getSN(mContext);
    }

    public void SetMachineCode(String machine_code) {

    }

    public void SetSystemTime(String time) {
        // The string must be a decimal number, or parseLong throws NumberFormatException; the
        // parsed value is passed to setTime unchanged.
        mGk.setTime(mContext, Long.parseLong(time));
    }

    public void SetSystemReboot() {

    }

    public void SetSystemShutdown() {

    }

    public void SetGPIOStatusJNI(int type, int value) {

    }

    public void CfgPowerKeyWakeUp() {

    }

    public void CfgAnyKeyWakeUp() {

    }

    public void StoJNI_InstallApkWithSilence(String ApkFullPath, boolean Replace) {

    }

    public void SetScannerOn() {
        HardwareManager.getInstance().getScanner().open();
    }

    public void SetScannerOff() {
        isScanning = false;
        HardwareManager.getInstance().getScanner().close();
    }

    public void SetScannerStart() {
        // The flag is raised before scan() so that a result delivered during that call, which
        // clears the flag, is not overwritten afterwards.
        isScanning = true;
        if (scanner != null) {
            // Reopens the cached scanner on each start, since SetScannerOff closes the scanner.
            scanner.open();
        }
        HardwareManager.getInstance().getScanner().scan();
    }

    public void SetScannerStop() {
        isScanning = false;
        HardwareManager.getInstance().getScanner().stop();
    }

    public void setScanContinue(boolean isContnue) {

    }

    public boolean GetScannerIsScanning() {
        return isScanning;
    }

    public void SetScannerTimerOut(int seconds) {

    }

    public void SetScannerRetriger() {

    }

    public String SetScannerPara(String name, String value) {
        return null;
    }

    public String GetScannerPara(String name) {
        return null;
    }

    public int SetScannerPara(int type, int value) {
        return 0;
    }

    public int GetScannerPara(int type) {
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

    public void TurnOnInstallManager() {
    }

    public void TurnOffInstallManager() {
    }

    public int GetStatusInstallManager() {
        return 0;
    }

    public void modifyAudio() {
    }

    public void enableKeydownTone() {
    }

    public void disableKeydownTone() {
    }

    public int GetStatusKeydownTone() {
        return 0;
    }

    public void setmScanCB(ScanCallBack mScanCB) {
        this.mScanCB = mScanCB;
    }

    public void disableKeypad() {
    }

    public void enableKeypad() {
    }



    public int getEventFuction(int keyEvent) {
        // Key codes pass through unchanged on this device.
        return keyEvent;
    }

    public String getPdaBrand() {
        // A fixed brand string; the device is not queried.
        return "GK";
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
        // Home-key control goes through the GK controller using the stored context.
        mGk.setHomeKeyEnable(mContext,true);
    }

    public void Disable_home_touch_screen() {
        mGk.setHomeKeyEnable(mContext,false);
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

    private class ListenKey extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only the scan-button action is acted on: the flag is raised and a scan started,
                // as in SetScannerStart but without reopening the scanner.
                if (action.equals(SCAN_KEY_ACTION)) {
                    if (scanner != null) {
                        isScanning = true;
                        scanner.scan();
                    }
                }
            }
        }
    }

}
