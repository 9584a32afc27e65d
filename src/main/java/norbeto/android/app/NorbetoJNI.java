package norbeto.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.norbeto.devices.DeviceModel;

import java.util.Locale;

import norbeto.android.app.pda.Norbeto420;
import norbeto.android.app.pda.Norbeto510;
import norbeto.android.app.pda.Norbeto550;
import norbeto.android.app.pda.Norbeto560;
import norbeto.android.app.pda.Norbeto585;
import norbeto.android.app.pda.NorbetoH702;
import norbeto.android.app.pda.NorbetoH703;
import norbeto.android.app.pda.NorbetoH8;
import norbeto.android.app.pda.NorbetoH802;
import norbeto.android.app.pda.NorbetoK2;
import norbeto.android.app.pda.NorbetoK7;
import norbeto.android.app.pda.NorbetoK710;
import norbeto.android.app.pda.NorbetoK9;
import norbeto.android.app.pda.NorbetoK901;
import norbeto.android.app.pda.NorbetoPDASupplier;
import norbeto.android.app.pda.NorbetoW170;
import norbeto.android.app.pda.NorbetoW660V2;
import norbeto.android.app.pda.PDASupplier;
import norbeto.android.app.pda.UnknownPda;
import norbeto.android.app.scanner.Scanner;
import norbeto.android.sdk.NorbetoPDA;
import norbeto.android.sdk.error.UnknownDeviceException;
import sto.android.app.StoJNI;

/**
 * The app-wide device facade of norbeto PDAs: the StoJNI calls over the supplier that
 * {@link #getPda()} picks for the device model. One instance per application.
 */
public class NorbetoJNI implements StoJNI {

    /** Scan results; the same shape as StoJNI's, declared here so that Kotlin can name it. */
    public interface ScanCallBack extends StoJNI.ScanCallBack {
    }

    private static volatile NorbetoJNI instance;

    private final Context context;
    private PDASupplier pda;

    private NorbetoJNI(Context context) {
        this.context = context;
    }

    public static NorbetoJNI getInstance(Context context) {
        if (instance == null) {
            synchronized (NorbetoJNI.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new NorbetoJNI(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    /**
     * The supplier of this device model, created and started on the first call.
     */
    public synchronized PDASupplier getPda() {
        if (pda == null) {
            pda = createPda(DeviceModel.getDeviceInternalModel());
            pda.onCreate();
        }
        return pda;
    }

    private PDASupplier createPda(String model) {
        PDASupplier.Factory factory = PDASupplierFactory.createBroadcastSupplierFactory(context);
        switch (model == null ? "" : model.toUpperCase(Locale.ROOT)) {
            case "420":
                return new Norbeto420(factory);
            case "510":
                return new Norbeto510(factory);
            case "550":
                return new Norbeto550(factory);
            case "560":
                return new Norbeto560(context);
            case "585":
            case "585P":
                return new Norbeto585(factory);
            case "K2":
                return new NorbetoK2(factory);
            case "K7":
                return new NorbetoK7(factory);
            case "K710":
                return new NorbetoK710(factory);
            case "K9":
                return new NorbetoK9(factory);
            case "K901":
                return new NorbetoK901(factory);
            case "H8":
                return new NorbetoH8(factory);
            case "H702":
                return new NorbetoH702(context);
            case "H703":
                return new NorbetoH703(factory);
            case "H802":
                return new NorbetoH802(factory);
            case "W170":
                return new NorbetoW170(factory);
            case "W660":
                return new NorbetoW660V2(factory);
            case "W571":
            case "K211":
            case "570":
            case "520":
                return new NewBroadcastPda(PDASupplierFactory.createNewBroadcastSupplierFactory(context));
            default:
                NorbetoPDA.notifyErrorOccurred(new UnknownDeviceException("model " + model));
                return new UnknownPda(context);
        }
    }

    /**
     * Whether a scanner callback of this type (or holding a field of it) must not be kept past
     * scannerOff: screens, views and dialogs would leak.
     */
    public static boolean needAutoReleaseScannerCallback(Class<?> cls) {
        return Activity.class.isAssignableFrom(cls) || Fragment.class.isAssignableFrom(cls)
                || View.class.isAssignableFrom(cls) || Dialog.class.isAssignableFrom(cls);
    }

    // device natives of the 2D imager and NFC firmware; no such firmware here, so they do nothing

    public static void toUser_ics() {
    }

    public static void toRoot_ics() {
    }

    public void ChangeNfcType(boolean on) {
    }

    // --- scanner ---

    private Scanner scanner() {
        return getPda().getScanner();
    }

    @Override
    public void SetScannerOn() {
        scanner().scannerOn();
    }

    @Override
    public void SetScannerOff() {
        scanner().scannerOff();
    }

    @Override
    public void SetScannerStart() {
        scanner().startScan();
    }

    @Override
    public void SetScannerStop() {
        scanner().stopScan();
    }

    @Override
    public void SetScannerRetriger() {
        Scanner.ScannerExtension extension = scanner().getScannerExtension();
        if (extension != null) extension.resetTrigger();
    }

    @Override
    public void SetScannerTimerOut(int second) {
        scanner().setScannerTimeout(second * 1000);
    }

    @Override
    public void setScanContinue(boolean isContinue) {
    }

    @Override
    public boolean GetScannerIsScanning() {
        return scanner().isScanning();
    }

    @Override
    public int GetScannerPara(int msgType) {
        Scanner.ScannerExtension extension = scanner().getScannerExtension();
        return extension == null ? 0 : extension.getScannerParams(msgType);
    }

    @Override
    public int SetScannerPara(int msgType, int value) {
        Scanner.ScannerExtension extension = scanner().getScannerExtension();
        return extension == null ? 0 : extension.setScannerParams(msgType, value);
    }

    @Override
    public String GetScannerPara(String msgType) {
        Scanner.ScannerExtension extension = scanner().getScannerExtension();
        return extension == null ? null : extension.getScannerParams(msgType);
    }

    @Override
    public String SetScannerPara(String msgType, String value) {
        Scanner.ScannerExtension extension = scanner().getScannerExtension();
        return extension == null ? null : extension.setScannerParams(msgType, value);
    }

    @Override
    public void setmScanCB(final StoJNI.ScanCallBack cb) {
        if (cb == null) {
            scanner().setScannerCallback(null);
            return;
        }
        scanner().setScannerCallback(new Scanner.Callback() {
            @Override
            public void onScanResult(String result) {
                cb.onScanResults(result);
            }

            @Override
            public void onScanResultWithType(String result, int type) {
                cb.onScanResults(result, type);
            }
        });
    }

    @Override
    public int getmScanModel() {
        return 0;
    }

    // --- keys and touch screen ---

    @Override
    public void enableKeypad() {
    }

    @Override
    public void disableKeypad() {
    }

    @Override
    public void disableKeypadEnableCustom(String unDisableKey) {
    }

    @Override
    public int getEventFuction(int keyCode) {
        return keyCode;
    }

    @Override
    public void Enable_touch_screen() {
        getPda().setTouchScreenEnabled(true);
    }

    @Override
    public void Disable_touch_screen() {
        getPda().setTouchScreenEnabled(false);
    }

    @Override
    public int GetStatusTouch_screen() {
        return getPda().isTouchScreenEnabled() ? 1 : 0;
    }

    @Override
    public void Enable_home_touch_screen() {
        getPda().setHomeButtonEnabled(true);
    }

    @Override
    public void Disable_home_touch_screen() {
        getPda().setHomeButtonEnabled(false);
    }

    @Override
    public int GetStatusTouch_Home_screen() {
        return getPda().isHomeButtonEnabled() ? 1 : 0;
    }

    @Override
    public void Enable_menu_touch_screen() {
        getPda().setMenuButtonEnabled(true);
    }

    @Override
    public void Disable_menu_touch_screen() {
        getPda().setMenuButtonEnabled(false);
    }

    @Override
    public int GetStatusTouch_Menu_screen() {
        return getPda().isMenuButtonEnabled() ? 1 : 0;
    }

    @Override
    public void Enable_back_touch_screen() {
        getPda().setBackButtonEnabled(true);
    }

    @Override
    public void Disable_back_touch_screen() {
        getPda().setBackButtonEnabled(false);
    }

    @Override
    public int GetStatusTouch_Back_screen() {
        return getPda().isBackButtonEnabled() ? 1 : 0;
    }

    @Override
    public void enableKeydownTone() {
    }

    @Override
    public void disableKeydownTone() {
    }

    @Override
    public int GetStatusKeydownTone() {
        return 0;
    }

    // --- status bar ---

    @Override
    public void TurnOnStatusBarExpand() {
        getPda().setStatusBarExpandEnabled(true);
    }

    @Override
    public void TurnOffStatusBarExpand() {
        getPda().setStatusBarExpandEnabled(false);
    }

    @Override
    public int GetStatusBarExpand() {
        return getPda().isStatusBarExpandEnabled() ? 1 : 0;
    }

    // --- system ---

    /** @param time epoch milliseconds as decimal text */
    @Override
    public void SetSystemTime(String time) {
        getPda().setSystemTime(Long.parseLong(time));
    }

    @Override
    public void SetSystemReboot() {
        getPda().reboot();
    }

    @Override
    public void SetSystemShutdown() {
        getPda().shutdown();
    }

    @Override
    public void TurnOnUSBDebug() {
        getPda().setUsbDebugEnabled(true);
    }

    @Override
    public void TurnOffUSBDebug() {
        getPda().setUsbDebugEnabled(false);
    }

    @Override
    public int GetStatusUSBDebug() {
        return getPda().isUsbDebuggable() ? 1 : 0;
    }

    @Override
    public void TurnOnInstallManager() {
        getPda().setInstallThirdPackagesAllowable(true);
    }

    @Override
    public void TurnOffInstallManager() {
        getPda().setInstallThirdPackagesAllowable(false);
    }

    @Override
    public int GetStatusInstallManager() {
        return getPda().isAllowInstallThirdPackages() ? 1 : 0;
    }

    @Override
    public void TurnOnScreenLock() {
        getPda().setAutoScreenLockEnabled(true);
    }

    @Override
    public void TurnOffScreenLock() {
        getPda().setAutoScreenLockEnabled(false);
    }

    @Override
    public int GetStatusScreenLock() {
        return getPda().isAutoScreenLockEnabled() ? 1 : 0;
    }

    /** Wake-up config 0: any key wakes the device; 1: only the power key. */
    @Override
    public void CfgAnyKeyWakeUp() {
        getPda().configKeyWakeUp(0);
    }

    @Override
    public void CfgPowerKeyWakeUp() {
        getPda().configKeyWakeUp(1);
    }

    @Override
    public int GetStatusWakeUp() {
        return getPda().getKeyWakeUpStatus() == 0 ? 1 : 0;
    }

    @Override
    public void TurnOnOffGPS(boolean state) {
    }

    @Override
    public void TurnOnOffBrowser(boolean state) {
        getPda().setBrowserEnabled(state);
    }

    @Override
    public void SetGPIOStatusJNI(int gpio_selection, int gpio_status) {
        getPda().setIndicatorLightStatus(gpio_selection, gpio_status != 0);
    }

    @Override
    public void StoJNI_InstallApkWithSilence(String path, boolean override) {
        getPda().installApkWithSilence(path, override);
    }

    // --- identity ---

    @Override
    public String GetMachineCode() {
        return getPda().getMachineCode();
    }

    @Override
    public void SetMachineCode(String machine_code) {
        getPda().setMachineCode(machine_code);
    }

    @Override
    public String getPdaBrand() {
        return "norbeto"; // StoTongJNI.Norbeto
    }

    @Override
    public String getJniVer() {
        return getPda().getLibraryVersion();
    }

    @Override
    public int getPlatform() {
        return getPda().getPlatform();
    }

    @Override
    public void modifyAudio() {
    }

    @Override
    public void setRegister() {
    }

    /**
     * Supplier of the models with the newer scan service and no class of their own; the device
     * calls that NorbetoPDASupplier leaves open go to the broadcast provider.
     */
    private static class NewBroadcastPda extends NorbetoPDASupplier {

        NewBroadcastPda(Factory factory) {
            super(factory);
        }

        @Override
        public void configKeyWakeUp(int config) {
            provider.configKeyWakeUp(config);
        }

        @Override
        public int getKeyWakeUpStatus() {
            return provider.getKeyWakeUpStatus();
        }

        @Override
        public boolean isAllowInstallThirdPackages() {
            return provider.isAllowInstallThirdPackages();
        }

        @Override
        public boolean isAutoScreenLockEnabled() {
            return provider.isAutoScreenLockEnabled();
        }

        @Override
        public boolean isTouchScreenEnabled() {
            return provider.isTouchScreenEnabled();
        }

        @Override
        public void setAutoScreenLockEnabled(boolean enable) {
            provider.setAutoScreenLockEnabled(enable);
        }

        @Override
        public void setSystemScanEnabled(boolean enable, boolean isMessage) {
            provider.setSystemScanEnabled(enable, isMessage);
        }

        @Override
        public void setTouchScreenEnabled(boolean enable) {
            provider.setTouchScreenEnabled(enable);
        }
    }
}
