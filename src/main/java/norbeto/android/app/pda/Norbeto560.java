/*
 * Implements PDASupplier directly on the MeigCustomManager service. onCreate must run first: it
 * fetches the manager, and almost every method calls it. Button enable flags are kept in fields
 * and reported from there rather than read back from the manager. The scanner object is built in
 * the constructor and returned as-is. Silent install can then launch the installed app from its
 * launch intent.
 */
package norbeto.android.app.pda;

import android.app.MeigCustomManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.boogoob.uhf.protocol.utils.StringUtils;

import norbeto.android.app.ScannerModel;
import norbeto.android.app.provider.PDAHelper;
import norbeto.android.app.scanner.MeigScanner;
import norbeto.android.app.scanner.Scanner;

/** 美格平台实现类.
 */
public class Norbeto560 implements PDASupplier {

    private static final String MEIG_CUSTOM_SERVICE = "meig_custom_service";
    /**
     * Null until onCreate runs; a method that uses it before then throws NullPointerException.
     */
    private MeigCustomManager meig;

    /**
     * Start as true and change only through the matching setters, so they show what was last
     * requested, not the device's actual state.
     */
    private boolean homeButtonEnable = true;
    private boolean menuButtonEnable = true;
    private boolean recentButtonEnable = true;
    private boolean backButtonEnable = true;

    private final Context context;

    private final MeigScanner scanner ;

    public Norbeto560(Context context) {
        this.context = context;
        scanner = new MeigScanner(context);
    }

    @Override
    public void onCreate() {
        this.meig = (MeigCustomManager) context.getSystemService(MEIG_CUSTOM_SERVICE);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public PDAHelper getPDAHelper() {
        // This platform offers no PDAHelper; callers get null.
        return null;
    }

    @Override
    public void configKeyWakeUp(int state) {
        // State 0 enables wake-up; any other value, e.g. 1, disables it.
        meig.setWakeupEnable(state == 0);
    }

    @Override
    public int getKeyWakeUpStatus() {
        // Inverse of configKeyWakeUp: enabled maps to 0 and disabled to 1, so the value written is
        // the value read back.
        return meig.getWakeupEnable() ? 0 : 1;
    }

    @Override
    public String getMachineCode() {
        String machineCode = meig.getCustomCode();
        // When StringUtils.isNotEmpty rejects the manager's code, an empty string is returned in
        // its place.
        if(!StringUtils.isNotEmpty(machineCode)){
            return "";
        }
        return machineCode;
    }

    @Override
    public void setMachineCode(String s) {
        meig.setCustomCode(s);
    }

    @Override
    public int getPlatform() {
        return 0;
    }

    @Override
    public ScannerModel getScannerModel() {
        meig.getScannerType();
        // Always EM1350, whatever scanner type the manager reports.
        return ScannerModel.EM1350;
    }

    @Override
    public Scanner getScanner() {
        return scanner;
    }

    @Override
    public boolean isTouchScreenEnabled() {
        return meig.getScreenStatus();
    }

    @Override
    public void setTouchScreenEnabled(boolean enable) {
        meig.setScreenStatus(enable);
    }

    @Override
    public boolean isUsbDebuggable() {
        return meig.getAdbEnable();
    }

    @Override
    public void setUsbDebugEnabled(boolean enable) {
        meig.setAdbEnable(enable);
    }

    @Override
    public boolean isAllowInstallThirdPackages() {
        // The manager keeps a "no install" flag, so reading and writing both invert it.
        return !meig.getNoInstallApkStatus();
    }

    @Override
    public void setInstallThirdPackagesAllowable(boolean allowable) {
        meig.setNoInstallApkStatus(!allowable);
    }

    @Override
    public void setSystemTime(long time) {
        meig.setTime(time);
    }

    @Override
    public void reboot() {
        meig.reboot();
    }

    @Override
    public void shutdown() {
        meig.powerOff();
    }


    /**
     * Returns null if the archive cannot be parsed or has no application info; the only caller
     * checks for that.
     */
    private String getPackageNameFormApkFile(String apkFilePath) {

        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if(info != null){
            ApplicationInfo appInfo = info.applicationInfo;
            if(appInfo != null){
                return appInfo.packageName;
            }
        }
        return null;
    }

    @Override
    public void setAutoScreenLockEnabled(boolean enable) {
        meig.setKeyguardEnable(enable);
    }

    @Override
    public boolean isAutoScreenLockEnabled() {
        return meig.getKeyguardEnable();
    }

    @Override
    public boolean isStatusBarExpandEnabled() {
        return meig.getStatusBarEpxand();
    }

    @Override
    public void setStatusBarExpandEnabled(boolean enable) {
        meig.setStatusBarEpxand(enable);
    }

    @Override
    public boolean isHomeButtonEnabled() {
        return homeButtonEnable;
    }

    @Override
    public void setHomeButtonEnabled(boolean enable) {
        this.homeButtonEnable = enable;
        // The cached flag is updated before the call, whatever the manager does with it.
        meig.setButtonDisable(KeyEvent.KEYCODE_HOME, enable);
    }

    @Override
    public boolean isMenuButtonEnabled() {
        return menuButtonEnable;
    }

    @Override
    public void setMenuButtonEnabled(boolean enable) {
        this.menuButtonEnable = enable;
        // Each button setter passes its Android key code to the same manager call, with the same
        // argument order as the home button.
        meig.setButtonDisable(KeyEvent.KEYCODE_MENU, enable);
    }

    @Override
    public boolean isRecentButtonEnabled() {
        return recentButtonEnable;
    }

    @Override
    public void setRecentButtonEnabled(boolean enable) {
        this.recentButtonEnable = enable;
        meig.setButtonDisable(KeyEvent.KEYCODE_APP_SWITCH, enable);
    }

    @Override
    public boolean isBackButtonEnabled() {
        return backButtonEnable;
    }

    @Override
    public void setBackButtonEnabled(boolean enable) {
        this.backButtonEnable = enable;
        meig.setButtonDisable(KeyEvent.KEYCODE_BACK, enable);
    }

    @Override
    public void setSystemScanEnabled(boolean enable, boolean enter) {
        // The enter argument is ignored; only 1 (enabled) or 0 (disabled) is sent.
        meig.setSysScanStatus(enable ? SCAN_ENABLE : SCAN_DISABLE);
    }

    @Override
    public void setIndicatorLightStatus(int type, boolean status) {
        // true sets brightness 160 for the given light type; false sets 0.
        meig.setLedBrightness(type, status ? 160 : 0);
    }

    @Override
    public void setBrowserEnabled(boolean enable) {
        meig.setBrowserStatus(enable);
    }

    @Override
    public void installApkWithSilence(String apk, boolean startAfterInstall) {
        // Because of &&, the app is launched only when installApp returns true and the caller
        // asked for a start.
        if(meig.installApp(apk) && startAfterInstall){
            String packageName = getPackageNameFormApkFile(apk);
            if(packageName != null){
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // 没有启动界面的应用无法启动
                if(intent != null){
                    // NEW_TASK is required because the context may not be an Activity; CLEAR_TOP
                    // brings an existing instance to the front instead of stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public String getLibraryVersion() {
        return meig.getScannerLib();
    }

    /**
     * Scan mode codes for the manager's setSysScanStatus; this class sends only SCAN_ENABLE and
     * SCAN_DISABLE.
     */
    public static final int SCAN_AUTO = 4;
    public static final int SCAN_DISABLE = 0;
    public static final int SCAN_ENABLE = 1;
    public static final int SCAN_ENTER = 2;
    public static final int SCAN_TAB = 3;

}
