/*
 * Implements an abstract PDA supplier for one device family by mixing three mechanisms: calls to
 * the `provider` inherited from the parent class, reads of Android global settings or a file, and
 * intents. The intents are either explicit service starts aimed at one fixed package or
 * broadcasts. Settings reads only happen on API 17 (JELLY_BEAN_MR1) and later; older systems get
 * the provider's answer or a fixed true. Most boolean extras carry the inverse of the requested
 * state, so true in an extra means "disable". The inner helper drives random touch events through
 * intents and takes battery and hardware readings from the provider's own helper.
 */
package norbeto.android.app.pda;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import norbeto.android.app.Utils;
import norbeto.android.app.provider.PDAHelper;

public abstract class RongQiSupplier extends NorbetoJniSupplier {

    public RongQiSupplier(PDASupplier.Factory factory) {
        super(factory);
    }

    @Override
    protected String getSoName() {
        return "";
    }

    /**
     * Updates the provider first, then broadcasts to any receiver. The broadcast extra is true
     * only when Config is 0: Config 0 sends true and Config 1 sends false, while the provider
     * always gets the raw value.
     */
    @Override
    public void configKeyWakeUp(int Config) {
        provider.configKeyWakeUp(Config);
        Intent intent = new Intent("com.norbeto.enable.anykeyWakeUp");
        intent.putExtra("com.norbeto.enable.anykeyWakeUp",Config == 0);
        context.sendBroadcast(intent);
    }

    /**
     * The global setting takes precedence over the provider when it holds a non-negative value.
     * The provider answers below API 17, when the setting is negative or absent, and when the read
     * throws.
     */
    @Override
    public int getKeyWakeUpStatus(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return provider.getKeyWakeUpStatus();
        try {
            // The -1 default lets a missing setting be told apart from real values; any negative
            // result, stored or defaulted, falls through to the provider.
            int result = Settings.Global.getInt(getContext().getContentResolver(),"boogoob.anyKey.wakeup",-1);
            if (result < 0)
                result = provider.getKeyWakeUpStatus();
            return result;
        }catch (Exception e){
            e.printStackTrace();
            return provider.getKeyWakeUpStatus();
        }
    }

    /**
     * Reads the value from a file on the device; `setMachineCode` takes a different path, through
     * a service intent.
     */
    @Override
    public String getMachineCode() {
        return getRongQiMachineCode();
    }

    /**
     * Each call builds a new helper, but the helper has no fields of its own, so separate
     * instances behave alike.
     */
    @Override
    public PDAHelper getPDAHelper() {
        return new RongQiPDAHelper();
    }

    /**
     * Only an exact 1 means allowed: a stored 0 or 2 gives false, and a missing setting defaults
     * to 1 and gives true.
     */
    @Override
    public boolean isAllowInstallThirdPackages() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return true;
        return  Settings.Global.getInt(getContext().getContentResolver(), "install_enabled", 1) == 1;
    }

    /**
     * Uses the same rule as install permission, with "screen_lock_on" defaulting to 1.
     * `setAutoScreenLockEnabled` sends an intent and does not write this setting itself.
     */
    @Override
    public boolean isAutoScreenLockEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return true;
        return  Settings.Global.getInt(getContext().getContentResolver(), "screen_lock_on", 1) == 1;
    }

    @Override
    public boolean isBackButtonEnabled() {
        return provider.isBackButtonEnabled();
    }

    @Override
    public boolean isHomeButtonEnabled() {
        return provider.isHomeButtonEnabled();
    }

    @Override
    public boolean isMenuButtonEnabled() {
        return provider.isMenuButtonEnabled();
    }

    @Override
    public void reboot() {
        rongQiReboot();
    }

    /**
     * The extra holds !enable, so passing false sends true (disable the lock). Neither the
     * provider nor the global setting is touched here.
     */
    @Override
    public void setAutoScreenLockEnabled(boolean enable) {
        Intent intent = new Intent("com.norbeto.disable.screen_lock");
        intent.putExtra("com.norbeto.disable.screen_lock", !enable);
        intent.setPackage("com.android.kailibtest");
        getContext().startService(intent);
    }

    @Override
    public void setBackButtonEnabled(boolean enable) {
        provider.setBackButtonEnabled(enable);
    }

    @Override
    public void setHomeButtonEnabled(boolean enable) {
        provider.setHomeButtonEnabled(enable);
    }

    @Override
    public void setIndicatorLightStatus(int type, boolean on) {
        // map the light type to the provider's light code
        int ligth;
        switch (type) {
            case 2:
                ligth = 64;
                break;
            case 3:
                ligth = 144;
                break;
            case 4:
                ligth = 128;
                break;
            case 5:
                ligth = 80;
                break;
            case 6:
                ligth = 96;
                break;
            // Any type outside 2..6 lands here, including 0, 1 and negatives. For example, type 3
            // passes 144 to the provider, while type 7 passes 0x30; the on flag is forwarded
            // unchanged.
            default:
                ligth = 0x30;
                break;
        }
        provider.setIndicatorLightStatus(ligth, on);
    }

    @Override
    public void setMachineCode(String code) {
        setRongQiMachineCode(code);
    }

    @Override
    public void setMenuButtonEnabled(boolean enable) {
        provider.setMenuButtonEnabled(enable);
    }

    /**
     * isMessage chooses the action, and the extra key always equals that action string. For
     * example, enable=false with isMessage=true starts the ".message.enter" action with its extra
     * set to true.
     */
    @Override
    public void setSystemScanEnabled(boolean enable, boolean isMessage) {
        Intent intent;
        String key;
        if (isMessage) {
            key = "com.norbeto.disable.scan.message.enter";
            intent = new Intent("com.norbeto.disable.scan.message.enter");
        } else {
            key = "com.norbeto.disable.scan.message";
            intent = new Intent("com.norbeto.disable.scan.message");
        }
        intent.putExtra(key, !enable);
        intent.setPackage("com.android.kailibtest");
        getContext().startService(intent);
    }

    /**
     * The time goes out as a decimal string, not a long: 1234L becomes "1234", so the receiving
     * service must parse text.
     */
    @Override
    public void setSystemTime(long time) {
        Intent intent = new Intent("com.kaili.setsystemtime");
        intent.putExtra("time", String.valueOf(time));
        intent.setPackage("com.android.kailibtest");
        getContext().startService(intent);
    }

    /**
     * Sends two broadcasts carrying the inverted flag, then passes the uninverted value to the
     * provider. Disabling touch therefore sends true twice and false to the provider.
     */
    @Override
    public void setTouchScreenEnabled(boolean enable) {
        boolean flag = !enable;
        Intent intent = new Intent("com.norbeto.tp.lock.change");
        intent.putExtra("com.norbeto.tp.lock.change", flag);
        intent.setPackage("com.android.systemui");
        getContext().sendBroadcast(intent);
        // A fresh intent is needed, because reusing the first would keep its package restriction
        // and extra. This one has no package, so any registered receiver gets it.
        intent = new Intent("com.norbeto.disable.touch_screen");
        intent.putExtra("com.norbeto.disable.touch_screen", flag);
        getContext().sendBroadcast(intent);
        provider.setTouchScreenEnabled(enable);
    }

    @Override
    public void shutdown() {
        rongQiShutdown();
    }

    /**
     * As a non-static inner class, it reaches the outer supplier's `provider` and context
     * directly.
     */
    private class RongQiPDAHelper implements PDAHelper {

        @Override
        public void setRandomTsEventOn(boolean setOn) {
            if (setOn) {
                rongQi_setRandomTsEventOn();
            } else {
                rongQi_setRandomTsEventOff();
            }
        }

        /**
         * A null helper from the provider yields 0, so 0 means both "no helper" and a real zero
         * reading; `getHardWareVersion` below follows the same rule.
         */
        @Override
        public int getBatteryVoltage() {
            PDAHelper helper = provider.getPDAHelper();
            return helper != null ? helper.getBatteryVoltage() : 0;
        }

        @Override
        public int getHardWareVersion() {
            PDAHelper helper = provider.getPDAHelper();
            return helper != null ? helper.getHardWareVersion() : 0;
        }

        /**
         * The timeout is forwarded unchecked, so zero or negative values reach the service as they
         * are.
         */
        @Override
        public void setRandomTsEventTimeOut(int time) {
            rongQi_setRandomTsEventTimeOut(time);
        }

        @Override
        public void setBatteryAdjustValue(int value) {

        }

        @Override
        public void setBatterySampleOpen(boolean onOff) {

        }
    }

    /**
     * Only the first line of the fixed file is used. A missing or unreadable file is logged and
     * leaves code null, and an empty file also gives null from readLine. The stream is closed in
     * finally whether or not reading succeeded.
     */
    private String getRongQiMachineCode() {
        String code = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream("/data/app/machine_code.txt");
            code = new BufferedReader(new InputStreamReader(stream)).readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return Utils.notNullValue(code);
    }

    /**
     * The on and off helpers send the same action and differ only in the boolean extra.
     */
    private void rongQi_setRandomTsEventOn() {
        Intent intent = new Intent("com.kaili.setRandomEvent");
        intent.putExtra("com.kaili.setRandomEvent", true);
        intent.setPackage("com.android.kailibtest");
        getContext().startService(intent);
    }

    private void rongQi_setRandomTsEventOff() {
        Intent intent = new Intent("com.kaili.setRandomEvent");
        intent.putExtra("com.kaili.setRandomEvent", false);
        intent.setPackage("com.android.kailibtest");
        getContext().startService(intent);
    }

    private void rongQi_setRandomTsEventTimeOut(int time) {
        Intent intent = new Intent("com.kaili.setRandomEventTimeOut");
        intent.putExtra("com.kaili.setRandomEventTimeOut", time);
        intent.setPackage("com.android.kailibtest");
        getContext().startService(intent);
    }

    /**
     * Sends only the action with no extras, and returns as soon as startService does, without
     * waiting for the device to act; shutdown below works the same way.
     */
    private void rongQiReboot() {
        Intent intent = new Intent("com.kaili.reboot");
        intent.setPackage("com.android.kailibtest");
        getContext().startService(intent);
    }

    private void rongQiShutdown() {
        Intent intent = new Intent("com.kaili.shutdown");
        intent.setPackage("com.android.kailibtest");
        getContext().startService(intent);
    }


    /**
     * The code is passed as given, null included. The file that `getRongQiMachineCode` reads is
     * not written here, so a later read depends on what the service does.
     */
    private void setRongQiMachineCode(String code) {
        Intent intent = new Intent("com.kaili.SetMachineCode");
        intent.putExtra("com.kaili.SetMachineCode",code);
        intent.setPackage("com.android.kailibtest");
        getContext().startService(intent);
    }
}
