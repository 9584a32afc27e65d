// Stand-in for the Meig platform's system service "meig_custom_service" (560 PDAs): keeps the
// settings that are read back, and its scanner hands a fed code to the listener while a decode runs.
package android.app;

import java.util.HashMap;
import java.util.Map;

public class MeigCustomManager {

    public interface ScanCallBack {
        void onScanResults(String result);

        void onScanResultsWithType(String result, int type);
    }

    private ScanCallBack listener;
    private boolean barcodeOn;
    private boolean scanning;
    private boolean continuousMode;
    private String scannerType = "EM1350";
    private String customCode = "";
    private boolean adbEnable;
    private boolean keyguardEnable = true;
    private boolean noInstallApk;
    private boolean screenStatus = true;
    private boolean statusBarExpand = true;
    private boolean wakeupEnable = true;
    private final Map<String, String> values = new HashMap<>();

    // --- scanner ---

    public void barcodeOn() {
        barcodeOn = true;
    }

    public void barcodeOff() {
        barcodeOn = false;
        scanning = false;
    }

    public void barcodeStartDecodeAPP() {
        scanning = barcodeOn;
    }

    public void barcodeStopDecode() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanMode(boolean mode) {
        continuousMode = mode;
    }

    public void registerListener(ScanCallBack callBack) {
        listener = callBack;
    }

    public String getScannerType() {
        return scannerType;
    }

    public int getScannerParaInt(int type) {
        return 0;
    }

    public String getScannerLib() {
        return "meig-standin";
    }

    /** The engine reads a code: delivered while a decode runs, which then ends unless continuous. */
    public boolean feedScan(String code, int type) {
        if (!scanning) return false;
        scanning = continuousMode;
        if (listener != null) {
            listener.onScanResults(code);
            listener.onScanResultsWithType(code, type);
        }
        return true;
    }

    // --- identity and settings ---

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String code) {
        customCode = code;
    }

    public String getIMEI() {
        return values.get("imei");
    }

    public String getMEID() {
        return values.get("meid");
    }

    public String getValue(String name) {
        return values.get(name);
    }

    public boolean getAdbEnable() {
        return adbEnable;
    }

    public void setAdbEnable(boolean enable) {
        adbEnable = enable;
    }

    public boolean getKeyguardEnable() {
        return keyguardEnable;
    }

    public void setKeyguardEnable(boolean enable) {
        keyguardEnable = enable;
    }

    public boolean getNoInstallApkStatus() {
        return noInstallApk;
    }

    public void setNoInstallApkStatus(boolean status) {
        noInstallApk = status;
    }

    public boolean getScreenStatus() {
        return screenStatus;
    }

    public void setScreenStatus(boolean status) {
        screenStatus = status;
    }

    public boolean getStatusBarEpxand() {
        return statusBarExpand;
    }

    public void setStatusBarEpxand(boolean enable) {
        statusBarExpand = enable;
    }

    public boolean getWakeupEnable() {
        return wakeupEnable;
    }

    public void setWakeupEnable(boolean enable) {
        wakeupEnable = enable;
    }

    public void setKeyStatus(boolean enable) {
    }

    public void setButtonSoundStatus(boolean status) {
    }

    public void setBrowserStatus(boolean status) {
    }

    public void setNfcStatus(boolean status) {
    }

    public void setButtonDisable(int keyCode, boolean disable) {
    }

    public void setLedBrightness(int type, int value) {
    }

    public void setSysScanStatus(int status) {
    }

    public void setTime(long value) {
    }

    public void hideApplication(String packageName, boolean hide) {
    }

    /** Succeeds when the APK file exists and installs are allowed. */
    public boolean installApp(String apkPath) {
        return !noInstallApk && apkPath != null && new java.io.File(apkPath).isFile();
    }

    public void reboot() {
    }

    public void powerOff() {
    }
}
