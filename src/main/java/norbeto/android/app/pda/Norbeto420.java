/*
 * Builds the Norbeto420 device on NorbetoJniSupplier. Device state is read from Settings.Secure
 * keys. Changes are sent as broadcasts whose boolean extra means "disable", so each setter inverts
 * its argument. Some queries go to the inherited provider. The home button and key wake-up are
 * fixed stubs.
 */
package norbeto.android.app.pda;

import android.content.Intent;
import android.provider.Settings;

import norbeto.android.app.provider.PDAHelper;

public class Norbeto420 extends NorbetoJniSupplier{

    public Norbeto420(Factory factory) {
        super(factory);
    }

    @Override
    protected String getSoName() {
        // The name this supplier reports to its base class for native-library selection.
        return "norbeto420";
    }

    @Override
    public boolean isAutoScreenLockEnabled() {
        // If the key is absent, the default 1 means auto screen lock counts as enabled.
        return Settings.Secure.getInt(getContext().getContentResolver(), "com.norbeto.disable.screen_lock", 1) ==1 ;
    }

    @Override
    public void setAutoScreenLockEnabled(boolean enable) {
        Intent intent = new Intent("com.norbeto.disable.screen_lock");
        // The receiver expects a disable flag, so enable=true sends false.
        intent.putExtra("com.norbeto.disable.screen_lock", !enable);
        getContext().sendBroadcast(intent);
    }

    @Override
    public boolean isTouchScreenEnabled() {
        // Unlike screen lock, the default here is 0, so with no stored value the touch screen
        // reads as disabled.
        return Settings.Secure.getInt(getContext().getContentResolver(), "com.norbeto.disable.touch_screen", 0) ==1 ;
    }

    @Override
    public void setTouchScreenEnabled(boolean enable) {
        Intent intent = new Intent("com.norbeto.disable.touch_screen");
        intent.putExtra("com.norbeto.disable.touch_screen", !enable);
        getContext().sendBroadcast(intent);
    }

    /**
     * Trace: enter=true sends mode 170 with suffix "\n" when enabled, or "\0" when disabled.
     * enter=false sends mode 0 when disabled, or mode 170 with "\n" when enabled. Tab and enter
     * use the same mode number, so a receiver can tell them apart only by the suffix extra.
     */
    @Override
    public void setSystemScanEnabled(boolean enable, boolean enter) {
        Intent intent;
        if (enter) {
            intent = new Intent(SCANNER_ACTION_RUNNING_MODE);
            intent.putExtra(SCANNER_EXTRA_RUNNING_MODE, MODE_SCAN_ENTER);
            if (!enable) {
                intent.putExtra(SCANNER_EXTRA_END_FIX, "\0");
            } else {
                intent.putExtra(SCANNER_EXTRA_END_FIX, "\n");
            }
        } else {
            intent = new Intent(SCANNER_ACTION_RUNNING_MODE);
            if (!enable) {
                intent.putExtra(SCANNER_EXTRA_RUNNING_MODE,MODE_SCAN_DISABLE);
            } else {
                intent.putExtra(SCANNER_EXTRA_RUNNING_MODE, MODE_SCAN_TAB);
                intent.putExtra(SCANNER_EXTRA_END_FIX, "\n");
            }
        }
        getContext().sendBroadcast(intent);
    }

    @Override
    public PDAHelper getPDAHelper() {
        return provider.getPDAHelper();
    }

    @Override
    public boolean isHomeButtonEnabled() {
        // Always reports false; the matching setter ignores its argument.
        return false;
    }

    @Override
    public void setHomeButtonEnabled(boolean enable) {

    }

    @Override
    public boolean isUsbDebuggable() {
        return provider.isUsbDebuggable();
    }

    /**
     * The action and the mode extra share one string, so the same literal is both the intent
     * action and the key for the integer mode.
     */
    private static final String SCANNER_ACTION_RUNNING_MODE = "com.norbeto.scanner.runtime.mode";
    private static final String SCANNER_EXTRA_RUNNING_MODE = "com.norbeto.scanner.runtime.mode";
    private static final String SCANNER_EXTRA_END_FIX = "com.norbeto.scanner.endfix";
    private static final int MODE_SCAN_DISABLE = 0 ;
    private static final int MODE_SCAN_TAB = 170;
    private static final int MODE_SCAN_ENTER = 170;

    @Override
    public boolean isAllowInstallThirdPackages() {
        return provider.isAllowInstallThirdPackages();
    }

    @Override
    public void configKeyWakeUp(int state) {
    }

    @Override
    public int getKeyWakeUpStatus() {
        // Always 0, and configKeyWakeUp stores nothing, so a set state is never read back.
        return 0;
    }

    @Override
    public boolean isStatusBarExpandEnabled() {
        return provider.isStatusBarExpandEnabled();
    }
}
