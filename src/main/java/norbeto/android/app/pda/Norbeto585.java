/*
 * Builds the Norbeto585 device on RongQiSupplier. It reads screen lock, USB debugging, install
 * permission and status-bar expansion straight from system settings, each with its own default
 * when the key is missing. Home and menu buttons always read as enabled.
 */
package norbeto.android.app.pda;

import android.provider.Settings;

public class Norbeto585 extends RongQiSupplier{

    public Norbeto585(Factory factory) {
        super(factory);
    }

    @Override
    protected String getSoName() {
        return "norbeto585";
    }

    @Override
    public boolean isAutoScreenLockEnabled() {
        // Reads Settings.System rather than Global or Secure; a missing key defaults to 1, which
        // means enabled.
        return Settings.System.getInt(getContext().getContentResolver(),
                "screen_lock_on", 1) ==1 ;
    }

    @Override
    public boolean isUsbDebuggable() {
        // A missing key defaults to 0, so USB debugging reads as off.
        return Settings.Secure.getInt(getContext().getContentResolver(),
                "adb_enabled", 0) == 1;
    }

    @Override
    public boolean isAllowInstallThirdPackages() {
        // A missing key defaults to 1, so installing third-party packages counts as allowed.
        return Settings.Secure.getInt(getContext().getContentResolver()
                ,"install_enabled", 1) == 1;
    }

    @Override
    public boolean isStatusBarExpandEnabled() {
        return Settings.Secure.getInt(getContext().getContentResolver()
                , "statusbar_enable_expand", 1) ==1;
    }

    @Override
    public boolean isHomeButtonEnabled() {
        // Always reports true, whatever any setter has done.
        return true;
    }

    @Override
    public boolean isMenuButtonEnabled() {
        return true;
    }
}
