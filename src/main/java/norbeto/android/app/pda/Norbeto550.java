/*
 * Builds the Norbeto550 device on NorbetoJniSupplier. Nearly every setter, including reboot,
 * shutdown, time, machine code and key wake-up, is sent as a fire-and-forget broadcast with a
 * fixed action. Reads come from Settings.Global on API 17 and later, from constants, or from the
 * provider. Results of the broadcasts are not observed here.
 */
package norbeto.android.app.pda;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class Norbeto550 extends NorbetoJniSupplier{

    public Norbeto550(Factory factory) {
        super(factory);
    }

    @Override
    protected String getSoName() {
        return "norbeto550";
    }

    @Override
    public boolean isAutoScreenLockEnabled() {
        // Settings.Global exists only from API 17 (JELLY_BEAN_MR1), so older devices always report
        // screen lock as enabled. Otherwise a missing key defaults to 1, which also means enabled.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
            || Settings.Global.getInt(getContext().getContentResolver(), "screen_lock_on", 1) ==1;
    }

    @Override
    public void setAutoScreenLockEnabled(boolean enable) {
        Intent intent = new Intent("com.norbeto.disable.screen_lock");
        intent.putExtra("com.norbeto.disable.screen_lock", !enable);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void setSystemTime(long time) {
        Intent intent = new Intent(SET_SYSTEM_TIME);
        // The time is sent as a decimal string, not a long, e.g. 1000 becomes "1000".
        intent.putExtra("time", String.valueOf(time));
        getContext().sendBroadcast(intent);
    }

    @Override
    public void setSystemScanEnabled(boolean enable, boolean enter) {
        String key;
        Intent intent;
        // Enter mode and plain mode use different actions; in each, the extra key equals the
        // action string.
        if(enter){
            key = "com.norbeto.disable.scan.message.enter";
            intent = new Intent("com.norbeto.disable.scan.message.enter");
        }else{
            key = "com.norbeto.disable.scan.message";
            intent = new Intent("com.norbeto.disable.scan.message");
        }
        // The extra is a disable flag, so enable=true sends false.
        intent.putExtra(key, !enable);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void setTouchScreenEnabled(boolean enable) {
        Intent intent = new Intent("com.norbeto.disable.touch_screen");
        intent.putExtra("com.norbeto.disable.touch_screen", !enable);
        getContext().sendBroadcast(intent);
    }

    @Override
    public boolean isHomeButtonEnabled() {
        return false;
    }

    @Override
    public void setHomeButtonEnabled(boolean enable) {

    }

    @Override
    public String getMachineCode(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Below API 17 the code cannot be read and an empty string is returned.
            return "";
        }
        // Settings.Global.getString returns null when the key has never been written.
        return Settings.Global.getString(getContext().getContentResolver(), "norbeto_machine_code");
    }

    @Override
    public void setMachineCode(String s) {
        Intent intent = new Intent(SET_MACHINE_CODE);
        intent.putExtra(SET_MACHINE_CODE, s);
        getContext().sendBroadcast(intent);
    }

    @Override
    public boolean isAllowInstallThirdPackages() {
        // Always false here; the provider is not consulted.
        return false;
    }

    @Override
    public void reboot() {
        Intent intent = new Intent(ACTION_SYSTEM_REBOOT);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void shutdown() {
        Intent intent = new Intent(ACTION_SYSTEM_SHUTDOWN);
        getContext().sendBroadcast(intent);
    }

    private static final String SET_SYSTEM_TIME = "com.norbeto.set_system_time";

    private static final String ACTION_SYSTEM_REBOOT = "com.norbeto.system_reboot";

    private static final String ACTION_SYSTEM_SHUTDOWN = "com.norbeto.system_shutdown";

    private static final String SET_MACHINE_CODE = "com.norbeto.set.machine.code";

    @Override
    public void configKeyWakeUp(int state) {
        Intent intent;
        // Only state 1 sends false; every other value, such as 0 or 2, sends true.
        if(state == 1){
            intent = new Intent(ACTION_KEY_WAKEUP);
            intent.putExtra(ACTION_KEY_WAKEUP, false);
        }else{
            intent = new Intent(ACTION_KEY_WAKEUP);
            intent.putExtra(ACTION_KEY_WAKEUP, true);
        }
        getContext().sendBroadcast(intent);
    }

    @Override
    public int getKeyWakeUpStatus() {
        // Reads from the provider, not from the broadcast configKeyWakeUp sends, so the two can
        // disagree.
        return provider.getKeyWakeUpStatus();
    }

    private static final String ACTION_KEY_WAKEUP = "com.norbeto.anykey.wakeup";
}
