/*
 * Maps the StoJNI device-control contract onto a DecoderHelper-backed scanner and a settings
 * content provider. Setting changes go out as control intents through
 * DecoderHelper.sendControlIntent, each tagged with the caller's package name; these cover keys,
 * screen lock, status bar, installs, USB debugging, GPS, browser, time, timeout and machine code.
 * Status getters read integers back from the provider through getStreamTypes, using a key for each
 * setting. Scanner power and triggering go straight to DecoderHelper. Decode results arrive
 * through the DecoderListener callback that the constructor registers, and are forwarded to the
 * one ScanCallBack set by setmScanCB.
 */
package sto.android.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import app.scan.DecodeResult2;
import app.scan.DecoderHelper;
import app.scan.DecoderListener;

public class AeonStoDecoderHelper implements StoJNI, DecoderListener {
    /**
     * The one shared instance, created lazily by getInstance and never reset.
     */
    private static AeonStoDecoderHelper instance = null;
    /**
     * Context from the first getInstance call; every method uses it for the package name, system
     * services and the DecoderHelper lookup.
     */
    private Context mContext = null;
    private ContentResolver contentResolver;
    // Status values are read back from this provider through getStreamTypes with a status key
    private final Uri scanUri;
    /**
     * Receives decode results; it stays null until setmScanCB is called, and results that arrive
     * before then are dropped.
     */
    private StoJNI.ScanCallBack mScanCallBack;

    /**
     * Registers this object as DecoderHelper's callback so decode events reach
     * onDecodeTwoResultCallback; the provider URI set here is used by every status getter.
     */
    private AeonStoDecoderHelper(Context mContext) {
        this.mContext = mContext;
        DecoderHelper.getInstance(mContext).setCallback(this);
        this.contentResolver = mContext.getContentResolver();
        this.scanUri = Uri
                .parse("content://com.eastaeon.scandecoderservice.ScanServiceContentProvider");
    }

    /**
     * The null check is not synchronized; the first context passed is kept and the context
     * argument of every later call is ignored.
     */
    public static AeonStoDecoderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AeonStoDecoderHelper(context);
        }
        return instance;
    }

    @Override
    public void setmScanCB(StoJNI.ScanCallBack mScanCB) {
        this.mScanCallBack = mScanCB;
    }

    /**
     * Neither wake-up configuration method has a counterpart here, so both do nothing.
     */
    @Override
    public void CfgAnyKeyWakeUp() {
    }

    @Override
    public void CfgPowerKeyWakeUp() {

    }

    @Override
    public void Disable_back_touch_screen() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_key_back", "off");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void Disable_home_touch_screen() {

    }

    @Override
    public void Disable_menu_touch_screen() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_key_menu", "off");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void Disable_touch_screen() {

    }

    @Override
    public void Enable_back_touch_screen() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_key_back", "on");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void Enable_home_touch_screen() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_key_home", "on");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void Enable_menu_touch_screen() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_key_menu", "on");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void Enable_touch_screen() {

    }

    @SuppressLint("MissingPermission")
    @TargetApi(11)
    @Override
    public String GetMachineCode() {
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    @Override
    public boolean GetScannerIsScanning() {
        return DecoderHelper.getInstance(mContext).isConnected();
    }

    @Override
    public String GetScannerPara(String msgType) {
        return null;
    }

    @Override
    public int GetScannerPara(int msgType) {
        return 0;
    }

    @Override
    public int GetStatusScreenLock() {
        Cursor cursor = this.contentResolver.query(this.scanUri, null, null, null, null);
        if (cursor != null) cursor.close();
        String[] values = this.contentResolver.getStreamTypes(
                this.scanUri, "pda_lockscreen_status");
        if ((values != null) && (values.length > 0))
            return Integer.valueOf(values[0]);
        return 0;
    }

    @Override
    public int GetStatusTouch_Back_screen() {
        Cursor cursor = this.contentResolver.query(this.scanUri, null, null, null, null);
        if (cursor != null) cursor.close();
        String[] values = this.contentResolver.getStreamTypes(
                this.scanUri, "pda_key_back_status");

        if ((values != null) && (values.length > 0))
            return Integer.valueOf(values[0]);
        return 0;
    }

    @Override
    public int GetStatusTouch_Home_screen() {
        Cursor cursor = this.contentResolver.query(this.scanUri, null, null, null, null);
        if (cursor != null) cursor.close();
        String[] values = this.contentResolver.getStreamTypes(
                this.scanUri, "pda_key_home_status");
        if ((values != null) && (values.length > 0))
            return Integer.valueOf(values[0]);
        return 0;
    }

    @Override
    public int GetStatusTouch_Menu_screen() {
        Cursor cursor = this.contentResolver.query(this.scanUri, null, null, null, null);
        if (cursor != null) cursor.close();
        String[] values = this.contentResolver.getStreamTypes(
                this.scanUri, "pda_key_menu_status");
        if ((values != null) && (values.length > 0))
            return Integer.valueOf(values[0]);
        return 0;
    }

    @Override
    public int GetStatusTouch_screen() {
        return 0;
    }

    @Override
    public int GetStatusWakeUp() {
        return 0;
    }

    @Override
    public void SetGPIOStatusJNI(int gpio, int status) {

    }

    @Override
    public void SetMachineCode(String machineCode) {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_machine_code", machineCode);
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void SetScannerOff() {
        DecoderHelper.getInstance(mContext).disconnect();
    }

    @Override
    public void SetScannerOn() {
        DecoderHelper.getInstance(mContext).connect();
    }

    @Override
    public int SetScannerPara(int msgType, int value) {
        return 0;
    }

    @Override
    public String SetScannerPara(String msgType, String value) {
        return null;
    }

    @Override
    public void SetScannerRetriger() {
        DecoderHelper.getInstance(mContext).startScanOnce();
    }

    @Override
    public void SetScannerStart() {
        DecoderHelper.getInstance(mContext).startScan();
    }

    @Override
    public void SetScannerStop() {
        DecoderHelper.getInstance(mContext).stopScan();
    }

    @Override
    public void SetScannerTimerOut(int seconds) {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("scanner_timeout", seconds * 1000);
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void SetSystemReboot() {
        DecoderHelper.getInstance(mContext).reboot();
    }

    @Override
    public void SetSystemShutdown() {
        DecoderHelper.getInstance(mContext).shutdown();
    }

    @Override
    public void SetSystemTime(String time) {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_systime", time);
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void StoJNI_InstallApkWithSilence(String path, boolean autoStart) {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extra keys are matched by exact string, so they must stay spelled as written; autoStart
        // travels as apkautostart.
        intent.putExtra("pda_istall_apk", path);
        intent.putExtra("apkautostart", autoStart);
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void TurnOffInstallManager() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_block_install", "off");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void TurnOffScreenLock() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_lockscreen", "off");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void TurnOffStatusBarExpand() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_statusbar", "off");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void TurnOffUSBDebug() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_usb_debug", "off");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void TurnOnInstallManager() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_block_install", "on");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void TurnOnOffBrowser(boolean enabled) {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_browser", enabled);
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void TurnOnOffGPS(boolean enabled) {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_gps", enabled);
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void TurnOnScreenLock() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_lockscreen", "on");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void TurnOnStatusBarExpand() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_statusbar", "on");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void TurnOnUSBDebug() {
        Intent intent = new Intent("com.android.service_settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pda_usb_debug", "on");
        intent.putExtra("packageName", mContext.getPackageName());
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
    }

    @Override
    public void disableKeydownTone() {
    }

    @Override
    public void disableKeypad() {
    }

    @Override
    public void disableKeypadEnableCustom(String keys) {
    }


    @Override
    public int GetStatusKeydownTone() {
        return 0;
    }

    @Override
    public int GetStatusBarExpand() {
        Cursor cursor = this.contentResolver.query(this.scanUri, null, null, null, null);
        if (cursor != null) cursor.close();
        String[] values = this.contentResolver.getStreamTypes(
                this.scanUri, "pda_statusbar_status");
        if ((values != null) && (values.length > 0))
            return Integer.valueOf(values[0]);
        return 0;
    }

    @Override
    public int GetStatusInstallManager() {
        Cursor cursor = this.contentResolver.query(this.scanUri, null, null, null, null);
        if (cursor != null) cursor.close();
        String[] values = this.contentResolver.getStreamTypes(
                this.scanUri, "pda_block_install_status");
        if ((values != null) && (values.length > 0))
            return Integer.valueOf(values[0]);
        return 0;
    }

    @Override
    public int GetStatusUSBDebug() {
        Cursor cursor = this.contentResolver.query(this.scanUri, null, null, null, null);
        if (cursor != null) cursor.close();
        String[] values = this.contentResolver.getStreamTypes(
                this.scanUri, "pda_usb_debug_status");
        if ((values != null) && (values.length > 0))
            return Integer.valueOf(values[0]);
        return 0;
    }

    @Override
    public void enableKeydownTone() {
    }

    @Override
    public void enableKeypad() {
    }

    @Override
    public int getEventFuction(int keyCode) {
        return keyCode;
    }

    @Override
    public String getJniVer() {
        return null;
    }

    @Override
    public String getPdaBrand() {
        return "iwist";
    }

    @Override
    public int getPlatform() {
        return 0;
    }

    @Override
    public int getmScanModel() {
        return 9;
    }

    @Override
    public void modifyAudio() {
    }

    @Override
    public void onDecodeMultiResultCallback() {
    }

    @Override
    public void onDecodeTwoResultCallback(DecodeResult2 event) {
        if (mScanCallBack != null) {
            mScanCallBack.onScanResults(event.data);
            mScanCallBack.onScanResults(event.data, event.codeId);
        }
    }

    @Override
    public void onDecoderConnected() {
    }

    @Override
    public void onDecoderDisconnected() {
    }

    @Override
    public void onDecoderFailed(int failType, String failDetail) {
    }

    @Override
    public void onStartDecoderConnect() {
    }

    @Override
    public void onStartDecoderDisconnect() {
    }

    @Override
    public void setRegister() {
    }

    @Override
    public void setScanContinue(boolean iscontinue) {
        Intent intent = new Intent("com.android.scanner.service_settings");
        intent.putExtra("scan_continue", iscontinue);
        DecoderHelper.getInstance(mContext).sendControlIntent(intent);
        if (iscontinue) {
            SetScannerStart();
        } else {
            SetScannerRetriger();
        }
    }
}
