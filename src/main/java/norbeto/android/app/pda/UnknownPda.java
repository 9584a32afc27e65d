/*
 * Serves as a fallback supplier for unrecognised devices: every action and setter has an empty
 * body, and every query returns a fixed value. The scanner it hands out also does nothing, so
 * callers can run their usual flow without device support. Callers must still handle a null PDA
 * helper and a null scanner extension.
 */
package norbeto.android.app.pda;

import android.content.Context;

import norbeto.android.app.ScannerModel;
import norbeto.android.app.provider.PDAHelper;
import norbeto.android.app.scanner.Scanner;

public class UnknownPda implements PDASupplier {

    /**
     * Only stored and returned by `getContext`; no other method here uses it.
     */
    private Context context;

    public UnknownPda(Context context) {
        this.context = context;
    }

    @Override
    public void configKeyWakeUp(int Config) {
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Always 0 here, whereas the broadcast provider reports 1.
     */
    @Override
    public int getKeyWakeUpStatus(){
        return 0;
    }

    @Override
    public String getLibraryVersion() {
        return "";
    }

    @Override
    public String getMachineCode() {
        return "";
    }
    
    /**
     * Always null, so callers must check before calling any helper method.
     */
    @Override
    public PDAHelper getPDAHelper() {
        return null;
    }

    @Override
    public int getPlatform() {
        return 0;
    }

    /**
     * A new scanner is built per call; it holds no state, so the instances are interchangeable.
     */
    @Override
    public Scanner getScanner() {
        return new UnknownScanner();
    }

    @Override
    public ScannerModel getScannerModel() {
        return ScannerModel.ofUnknown();
    }

    @Override
    public void installApkWithSilence(String path, boolean reboot) {}

    /**
     * Installing third-party packages is reported as not allowed regardless of what
     * `setInstallThirdPackagesAllowable` was given, since that setter is empty.
     */
    @Override
    public boolean isAllowInstallThirdPackages() {
        return false;
    }

    @Override
    public boolean isAutoScreenLockEnabled() {
        return true;
    }

    /**
     * The back button reports false, while home, menu and recent report true;
     * `setBackButtonEnabled` cannot change either answer.
     */
    @Override
    public boolean isBackButtonEnabled() {
        return false;
    }

    @Override
    public boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    public boolean isMenuButtonEnabled() {
        return true;
    }

    @Override
    public boolean isRecentButtonEnabled() {
        return true;
    }

    @Override
    public boolean isStatusBarExpandEnabled() {
        return true;
    }

    @Override
    public boolean isTouchScreenEnabled() {
        return true;
    }

    @Override
    public boolean isUsbDebuggable() {
        return true;
    }

    /**
     * The lifecycle hooks do nothing, so they impose no call order on this class.
     */
    @Override
    public void onCreate(){}

    @Override
    public void onDestroy(){}

    @Override
    public void reboot() {}


    @Override
    public void setAutoScreenLockEnabled(boolean status) {}

    @Override
    public void setBackButtonEnabled(boolean status) {}

    @Override
    public void setBrowserEnabled(boolean status) {}

    @Override
    public void setHomeButtonEnabled(boolean status) {}

    @Override
    public void setIndicatorLightStatus(int light, boolean status) {}

    @Override
    public void setInstallThirdPackagesAllowable(boolean allow) {}

    @Override
    public void setMachineCode(String machineCode) {}

    @Override
    public void setMenuButtonEnabled(boolean status) {}

    @Override
    public void setRecentButtonEnabled(boolean status) {}

    @Override
    public void setStatusBarExpandEnabled(boolean status) {}

    @Override
    public void setSystemScanEnabled(boolean status, boolean message) {}

    @Override
    public void setSystemTime(long time) {}

    @Override
    public void setTouchScreenEnabled(boolean status) {}

    @Override
    public void setUsbDebugEnabled(boolean status) {}

    @Override
    public void shutdown() {}

    /**
     * Keeps no state: `isScanning` stays false even after `startScan`, and `getScannerExtension`
     * returns null.
     */
    private static class UnknownScanner implements Scanner {

        @Override
        public ScannerExtension getScannerExtension() {
            return null;
        }

        @Override
        public boolean isScanning() {
            return false;
        }

        @Override
        public void scannerOff() {}

        @Override
        public void scannerOn() {}

        /**
         * The callback is dropped and never stored, so no scan result ever reaches it.
         */
        @Override
        public void setScannerCallback(Callback callback) {}

        @Override
        public void setScannerTimeout(int timeout) {}

        @Override
        public void startScan() {}

        @Override
        public void stopScan() {}
    }
}
