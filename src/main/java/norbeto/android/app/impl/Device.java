package norbeto.android.app.impl;

/**
 * The calls of a PDA platform's custom system service (scanner, keys, settings, identity).
 */
public interface Device {

    /** Scan results of the platform's scanner. */
    interface ScanCallback {
        void onDeviceScanResult(String result);

        void onDeviceScanResultWithType(String result, int type);
    }

    void barcodeOff();

    void barcodeOn();

    void barcodeStartDecodeAPP();

    void barcodeStopDecode();

    String getCustomCode();

    String getIMEI();

    boolean getKeyguardEnable();

    String getMEID();

    boolean getNoInstallApkStatus();

    int getScannerParaInt(int type);

    String getScannerType();

    boolean getScreenStatus();

    boolean getStatusBarEpxand();

    String getValue(String propertyName);

    boolean getWakeupEnable();

    void hideApplication(String packageName, boolean isHide);

    void installApp(String apkPath);

    boolean isScanning();

    void powerOff();

    void reboot();

    void registerListener(ScanCallback scanCallBack);

    void setAdbEnable(boolean enable);

    void setBrowserStatus(boolean status);

    void setButtonSoundStatus(boolean status);

    void setCustomCode(String customCode);

    void setKeyStatus(boolean enable);

    void setKeyguardEnable(boolean enable);

    void setLedBrightness(int type, int value);

    void setNfcStatus(boolean status);

    void setNoInstallApkStatus(boolean enable);

    void setScanMode(boolean mode);

    void setScreenStatus(boolean status);

    void setStatusBarEpxand(boolean enable);

    void setSysScanStatus(int enable);

    void setTime(long value);

    void setWakeupEnable(boolean enable);
}
