/*
 * Acts as a device provider that answers most queries with fixed values and performs its few
 * actions through broadcasts with no target package. Machine code and status-bar expansion are
 * read from Android global settings on API 17 and later. The USB debug state is kept in a field
 * that only its setter changes, rather than being read back from the system. Most setters are
 * empty and leave the matching getters unchanged.
 */
package norbeto.android.app.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import norbeto.android.app.ScannerModel;

public class NorbetoBroadcastProvider implements PDAProvider {

    private final Context context;
    /**
     * Starts false and changes only in `setUsbDebugEnabled`. It records the last request made
     * through this object, not the device's actual state.
     */
    private boolean usbDebugEnabled;

    public NorbetoBroadcastProvider(Context context) {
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
     * Fixed at 1; `configKeyWakeUp` has an empty body and cannot change it.
     */
    @Override
    public int getKeyWakeUpStatus(){
        return 1;
    }

    @Override
    public String getLibraryVersion() {
        return "";
    }

    /**
     * Below API 17 this is the empty string. Otherwise it is the "sxsn" setting, which
     * `Settings.Global.getString` returns as null when absent.
     */
    @Override
    public String getMachineCode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Settings.Global.getString(getContext().getContentResolver(), "sxsn") : "";
    }

    @Override
    public PDAHelper getPDAHelper() {
        return null;
    }

    @Override
    public int getPlatform() {
        return 0;
    }

    /**
     * The scanner model is fixed, with no check of the hardware.
     */
    @Override
    public ScannerModel getScannerModel() {
        return ScannerModel.HN5600;
    }

    @Override
    public void installApkWithSilence(String path, boolean autoRestart) {

    }

    @Override
    public boolean isAllowInstallThirdPackages() {
        return true;
    }

    @Override
    public boolean isAutoScreenLockEnabled() {
        return true;
    }

    @Override
    public boolean isBackButtonEnabled() {
        return true;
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

    /**
     * Short-circuits to true below API 17. Otherwise "statusbar_enable_expand" must equal 1, and a
     * missing value defaults to 1: a stored 0 gives false.
     */
    @Override
    public boolean isStatusBarExpandEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Settings.Global.getInt(getContext().getContentResolver(), "statusbar_enable_expand", 1) == 1;
    }

    @Override
    public boolean isTouchScreenEnabled() {
        return true;
    }

    @Override
    public boolean isUsbDebuggable() {
        return usbDebugEnabled;
    }

    /**
     * The broadcast names no package, so any receiver registered for the action gets it; shutdown
     * below does the same with its own action.
     */
    @Override
    public void reboot() {
        Intent intent = new Intent("com.kaili.reboot");
        getContext().sendBroadcast(intent);
    }


    /**
     * These setters, and the other empty ones below, drop their argument, so the matching getters
     * keep their fixed answers.
     */
    @Override
    public void setAutoScreenLockEnabled(boolean status) {

    }

    @Override
    public void setBackButtonEnabled(boolean status) {

    }

    @Override
    public void setBrowserEnabled(boolean status) {

    }

    @Override
    public void setHomeButtonEnabled(boolean status) {

    }

    @Override
    public void setIndicatorLightStatus(int light, boolean status) {

    }

    @Override
    public void setInstallThirdPackagesAllowable(boolean allow) {

    }

    @Override
    public void setMenuButtonEnabled(boolean status) {

    }

    @Override
    public void setRecentButtonEnabled(boolean status) {

    }

    /**
     * The extra holds !status, so false sends true (disable expansion). The setting read by
     * `isStatusBarExpandEnabled` is not written here.
     */
    @Override
    public void setStatusBarExpandEnabled(boolean status) {
        Intent intent = new Intent("com.norbeto.disable_statusbar_expand");
        intent.putExtra("com.norbeto.disable_statusbar_expand", !status);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void setSystemScanEnabled(boolean status, boolean message) {

    }

    @Override
    public void setSystemTime(long time) {

    }

    @Override
    public void setTouchScreenEnabled(boolean status) {

    }

    @Override
    public void shutdown() {
        Intent intent = new Intent("com.kaili.shutdown");
        getContext().sendBroadcast(intent);
    }

    /**
     * The broadcast is sent first, then the field is updated. The field changes whether or not any
     * receiver acts, so `isUsbDebuggable` reports the request rather than the outcome.
     */
    @Override
    public void setUsbDebugEnabled(boolean status) {
        Intent intent = new Intent("com.norbeto.disable_usb_debug");
        intent.putExtra("com.norbeto.disable_usb_debug",!status);
        getContext().sendBroadcast(intent);
        usbDebugEnabled = status;
    }

    @Override
    public void setMachineCode(String machineCode) {

    }

}
