/*
 * Adapts the MeigCustomManager system service to the Device interface. The constructor looks the
 * service up once by name and stores it in a single field. Every Device method then forwards to
 * the same-named manager method with its arguments unchanged and returns its result. The one
 * change is in scan callbacks: a Device ScanCallback is wrapped in CallbackAdapter so the manager
 * can call it through its own ScanCallBack interface.
 */
package norbeto.android.app.impl;

import android.app.MeigCustomManager;
import android.content.Context;

/** 基于 MeigCustomManager 的设备实现类.
 */
public class MeigDevice implements Device{

    /**
     * Set only in the constructor and shared by every method; if the lookup returned null, each
     * later call throws NullPointerException.
     */
    private MeigCustomManager meig;

    public MeigDevice(Context context) {
        // The cast throws ClassCastException if the service registered under this name is not a
        // MeigCustomManager.
        this.meig = (MeigCustomManager) context.getSystemService("meig_custom_service");
    }

    @Override
    public void barcodeOff() {
        meig.barcodeOff();
    }

    @Override
    public void barcodeOn() {
        meig.barcodeOn();
    }

    @Override
    public void barcodeStartDecodeAPP() {
        meig.barcodeStartDecodeAPP();
    }

    @Override
    public void barcodeStopDecode() {
        meig.barcodeStopDecode();
    }

    @Override
    public String getCustomCode() {
        return meig.getCustomCode();
    }

    @Override
    public String getIMEI() {
        return meig.getIMEI();
    }

    @Override
    public boolean getKeyguardEnable() {
        return meig.getKeyguardEnable();
    }

    @Override
    public String getMEID() {
        return meig.getMEID();
    }

    @Override
    public boolean getNoInstallApkStatus() {
        return meig.getNoInstallApkStatus();
    }

    /**
     * The type code is passed straight to the manager; this class does not check or limit it.
     */
    @Override
    public int getScannerParaInt(int type) {
        return meig.getScannerParaInt(type);
    }

    @Override
    public String getScannerType() {
        return meig.getScannerType();
    }

    @Override
    public boolean getScreenStatus() {
        return meig.getScreenStatus();
    }

    @Override
    public boolean getStatusBarEpxand() {
        return meig.getStatusBarEpxand();
    }

    /**
     * Returns whatever the manager reports for the property name, including any null.
     */
    @Override
    public String getValue(String propertyName) {
        return meig.getValue(propertyName);
    }

    @Override
    public boolean getWakeupEnable() {
        return meig.getWakeupEnable();
    }

    @Override
    public void hideApplication(String packageName, boolean isHide) {
        meig.hideApplication(packageName, isHide);
    }

    @Override
    public void installApp(String apkPath) {
        meig.installApp(apkPath);
    }

    @Override
    public boolean isScanning() {
        return meig.isScanning();
    }

    @Override
    public void powerOff() {
        meig.powerOff();
    }

    @Override
    public void reboot() {
        meig.reboot();
    }

    /**
     * Each call creates a new CallbackAdapter, so registering the same ScanCallback twice hands
     * the manager two separate wrapper objects.
     */
    @Override
    public void registerListener(final ScanCallback scanCallBack) {
        meig.registerListener(new CallbackAdapter(scanCallBack));
    }

    /**
     * Bridges the manager's ScanCallBack to the Device ScanCallback. The manager invokes these
     * methods, and each one passes its arguments on to the wrapped callback.
     */
    static class CallbackAdapter implements MeigCustomManager.ScanCallBack{
        /**
         * Fixed at construction; a null callback makes the first scan result throw
         * NullPointerException.
         */
        final ScanCallback callback;
        public CallbackAdapter(ScanCallback callback) {
            this.callback = callback;
        }

        /**
         * Plain results and typed results map to two different callback methods, so a receiver
         * must handle both.
         */
        public void onScanResults(String result) {
            callback.onDeviceScanResult(result);
        }

        public void onScanResultsWithType(String result,int type) {
            callback.onDeviceScanResultWithType(result, type);
        }
    }

    @Override
    public void setAdbEnable(boolean enable) {
        meig.setAdbEnable(enable);
    }

    @Override
    public void setBrowserStatus(boolean status) {
        meig.setBrowserStatus(status);
    }

    @Override
    public void setButtonSoundStatus(boolean status) {
        meig.setButtonSoundStatus(status);
    }

    @Override
    public void setCustomCode(String customCode) {
        meig.setCustomCode(customCode);
    }

    @Override
    public void setKeyStatus(boolean enable) {
        meig.setKeyStatus(enable);
    }

    @Override
    public void setKeyguardEnable(boolean enable) {
        meig.setKeyguardEnable(enable);
    }

    @Override
    public void setLedBrightness(int type, int value) {
        meig.setLedBrightness(type, value);
    }

    @Override
    public void setNfcStatus(boolean status) {
        meig.setNfcStatus(status);
    }

    @Override
    public void setNoInstallApkStatus(boolean enable) {
        meig.setNoInstallApkStatus(enable);
    }

    @Override
    public void setScanMode(boolean mode) {
        meig.setScanMode(mode);
    }

    @Override
    public void setScreenStatus(boolean status) {
        meig.setScreenStatus(status);
    }

    @Override
    public void setStatusBarEpxand(boolean enable) {
        meig.setStatusBarEpxand(enable);
    }

    /**
     * Takes an int mode rather than a boolean, so the caller chooses the manager's scan mode code.
     */
    @Override
    public void setSysScanStatus(int enable) {
        meig.setSysScanStatus(enable);
    }

    @Override
    public void setTime(long value) {
        meig.setTime(value);
    }

    @Override
    public void setWakeupEnable(boolean enable) {
        meig.setWakeupEnable(enable);
    }
}
