/*
 * Adapts the StoJNI device interface to the ScannerControl library and turns scanner-service
 * broadcasts into callback calls. getInstance creates one shared instance. On its first call, or
 * the first call after uninitialize, it stores the context, initializes ScannerControl and
 * registers a receiver for the scanner broadcast action. Each broadcast that carries "scannerdata"
 * is passed to the callback set through setmScanCB. The static context and callback are shared by
 * every caller, and many interface methods do nothing or return a fixed 0 or null.
 */
package sto.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import app.scanner.ScannerControl;

public class NeoLixJNI implements StoJNI{
    private static final String TAG = "NeoLixJNI";
    /**
     * Created lazily by getInstance and not cleared by uninitialize, so the same object is
     * returned across re-initializations.
     */
    private static NeoLixJNI neoLixJNI;
    /**
     * Also serves as the registration flag: non-null means the receiver is registered on this
     * context, and null means it is not.
     */
    private static Context mContext;
    /**
     * Static, so one callback serves every caller; broadcasts that arrive while it is null are
     * dropped.
     */
    private static StoJNI.ScanCallBack sCallBack;

    private static BroadcastReceiver mReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent, or no callback yet, discards the broadcast.
            if (intent != null && sCallBack != null){
                String data = intent.getStringExtra("scannerdata");
                // TextUtils.isEmpty is true for a missing extra as well as "", so only non-empty
                // scan data reaches the callback.
                if (!TextUtils.isEmpty(data)) {
                    // Every result is delivered twice, once through each onScanResults overload,
                    // and the second call always passes 0.
                    sCallBack.onScanResults(data);
                    sCallBack.onScanResults(data, 0);
                    Log.i("","scannerdata = " + data);
                }
            }
        }
    };

    /**
     * While mContext is set, the context passed on later calls is ignored and the instance is
     * returned unchanged.
     */
    public static NeoLixJNI getInstance(Context context)
    {
        if (neoLixJNI == null) {
            Log.i(TAG, "new NeoLixJNI()");
            neoLixJNI = new NeoLixJNI();
        }

        // the receiver is registered once, and again only after uninitialize
        if (mContext == null) {
            mContext = context;
            initialize(mContext);
        }
        return neoLixJNI;
    }

    /**
     * A null context does nothing. stojni_run registers on mContext, not on this parameter, so
     * mContext must already be set, as getInstance does just before calling this.
     */
    public static void initialize(Context context)
    {
        if (context!=null){
            ScannerControl.initialize(context);
            stojni_run();
        }
    }

    /**
     * Does nothing if already uninitialized. Clearing mContext makes the next getInstance
     * initialize and register again; the callback is kept.
     */
    public void uninitialize() {
        if (mContext!=null){
            ScannerControl.uninitialize();

            mContext.unregisterReceiver(mReciver);
            mContext = null;
        }
    }

    public void Disable_touch_screen(){
        ;
    }

    public void Enable_touch_screen(){
        ;
    }

    /**
     * Subscribes the shared receiver to the scanner service action, so scan results arrive
     * asynchronously in onReceive.
     */
    private static void stojni_run()
    {
        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction("com.android.server.scannerservice.broadcast");

        //register receiver
        mContext.registerReceiver(mReciver, scanFilter);
    }

    @Override
    public void CfgAnyKeyWakeUp() {
    }
    @Override
    public void CfgPowerKeyWakeUp() {
    }
    /**
     * No parameter support here: returns 0 for any type.
     */
    @Override
    public int GetScannerPara(int type) {
        return 0;
    }
    /**
     * Returns null for any parameter name.
     */
    @Override
    public String GetScannerPara(String para) {
        return null;
    }
    @Override
    public boolean GetScannerIsScanning() {
        return ScannerControl.isScanning();
    }
    @Override
    public void SetScannerTimerOut(int time) {
    }
    @Override
    public int SetScannerPara(int type, int para1) {
        return 0;
    }
    @Override
    public String SetScannerPara(String type, String para) {
        return null;
    }
    @Override
    public void SetScannerRetriger() {
        ;
    }
    @Override
    public void SetScannerStart() {
        ScannerControl.notifyScannerButtonSetting();
    }
    @Override
    public void SetScannerStop() {
        ScannerControl.sendScannerButtonDown();
    }
    @Override
    public void SetScannerOn() {
        ScannerControl.startScanning();
    }
    @Override
    public void SetScannerOff() {
        ScannerControl.stopScanning();
    }

    @Override
    public int GetStatusWakeUp() {
        return 0;
    }

    @Override
    public int GetStatusKeydownTone() {
        return 0;
    }
    @Override
    public void setScanContinue(boolean enable) {

    }
    @Override
    public int GetStatusTouch_screen() {
        return 0;
    }
    @Override
    public int GetStatusUSBDebug() {
        return ScannerControl.getAdbDebugState();
    }
    @Override
    public int GetStatusTouch_Menu_screen() {
        return ScannerControl.getMenuKeyFlag();
    }
    @Override
    public int GetStatusTouch_Home_screen() {
        return ScannerControl.getHomeKeyFlag();
    }
    @Override
    public int GetStatusTouch_Back_screen() {
        return ScannerControl.getBackKeyFlag();
    }
    @Override
    public int GetStatusScreenLock() {
        return 0;
    }
    @Override
    public int GetStatusInstallManager() {
        return ScannerControl.getUninstallFlag();
    }
    @Override
    public int GetStatusBarExpand() {
        return ScannerControl.getStatusBarExpanded();
    }
    @Override
    public void modifyAudio() {
    }
    @Override
    public void Disable_menu_touch_screen() {
        ScannerControl.disableMenuKey();
    }
    @Override
    public void Disable_home_touch_screen() {
        ScannerControl.disableHomeKey();
    }
    @Override
    public void Disable_back_touch_screen() {
        ScannerControl.disableBackKey();
    }
    @Override
    public void TurnOnScreenLock() {
    }
    @Override
    public void TurnOffScreenLock() {
    }
    @Override
    public void TurnOnInstallManager() {
        ScannerControl.enableInstallManager();
    }
    @Override
    public void TurnOffInstallManager() {
        ScannerControl.disableInstallManager();
    }
    @Override
    public void TurnOnUSBDebug() {
        ScannerControl.enableAdb();
    }
    @Override
    public void TurnOffUSBDebug() {
        ScannerControl.disableAdb();
    }
    @Override
    public void TurnOnStatusBarExpand() {
        ScannerControl.enableStatusBar();
    }
    @Override
    public void TurnOffStatusBarExpand() {
        ScannerControl.disableStatusBar();
    }
    @Override
    public void enableKeydownTone() {
    }
    @Override
    public void disableKeydownTone() {
    }
    @Override
    public void Enable_menu_touch_screen() {
        ScannerControl.enableMenuKey();
    }
    @Override
    public void Enable_home_touch_screen() {
        ScannerControl.enableHomeKey();
    }
    @Override
    public void Enable_back_touch_screen() {
        ScannerControl.enableBackKey();
    }
    @Override
    public void disableKeypad() {
    }
    @Override
    public void enableKeypad() {
    }
    @Override
    public void disableKeypadEnableCustom(String key) {
    }
    @Override
    public void TurnOnOffBrowser(boolean enable) {
        ScannerControl.setBrowserEnabled(enable);
    }
    @Override
    public void TurnOnOffGPS(boolean enable) {
        ScannerControl.setGpsEnabled(enable);
    }
    @Override
    public void StoJNI_InstallApkWithSilence(String apkPath, boolean enable) {
        ScannerControl.installApk(apkPath, enable);
    }
    @Override
    public void SetSystemTime(String time) {
        ScannerControl.setSystemTime(time);
    }
    @Override
    public void SetSystemShutdown() {
        ScannerControl.shutdownSystem();
    }
    @Override
    public void SetSystemReboot() {
        ScannerControl.rebootSystem();
    }
    @Override
    public void SetGPIOStatusJNI(int type, int cmd) {
        ScannerControl.setVibrationAndLed(type, cmd);
    }
    /**
     * Key code 4 (Android's KEYCODE_BACK) is answered directly as 4 without asking ScannerControl;
     * any other code, for example 139, is looked up through ScannerControl.getKeyFunction.
     */
    @Override
    public int getEventFuction(int keyCode) {
        switch(keyCode) {
            case 4:
                return 4;
            default:
                return ScannerControl.getKeyFunction(keyCode);
        }
    }
    @Override
    public String getJniVer() {
        return ScannerControl.getDisplayVersion();
    }
    @Override
    public String getPdaBrand() {
        return ScannerControl.getManufacturer();
    }
    /**
     * Always reports scan model 0.
     */
    @Override
    public int getmScanModel() {
        return 0;
    }
    @Override
    public int getPlatform() {
        return ScannerControl.getPlatform();
    }
    /**
     * Ignored; GetMachineCode reads the device id from ScannerControl instead of a stored value.
     */
    @Override
    public void SetMachineCode(String machineCode) {
    }
    @Override
    public String GetMachineCode() {
        return ScannerControl.getPhoneDeviceId();
    }

    /**
     * A null argument is ignored, so the callback cannot be cleared this way; the last non-null
     * callback wins for all callers.
     */
    @Override
    public void setmScanCB(StoJNI.ScanCallBack cb) {
        if (cb!=null){
            sCallBack = cb;
        }
    }

    /**
     * Does nothing, because receiver registration already happens in getInstance.
     */
    @Override
    public void setRegister() {
    }
}
