/*
 * Builds the Norbeto510 device on NorbetoJniSupplier. Most queries go to the inherited provider.
 * Screen-lock changes are sent to a service in a fixed package. Scanner mode changes use the
 * shared runtime-mode broadcast. Touch screen and home button setters have no effect, and the home
 * button always reads as disabled.
 */
package norbeto.android.app.pda;

import android.content.Intent;

import norbeto.android.app.provider.PDAHelper;

public class Norbeto510 extends NorbetoJniSupplier {

    public Norbeto510(Factory factory) {
        super(factory);
    }

    @Override
    protected String getSoName() {
        return "norbeto510";
    }

    @Override
    public boolean isAutoScreenLockEnabled() {
        // Reads through the provider rather than from settings.
        return provider.isAutoScreenLockEnabled();
    }

    @Override
    public void setAutoScreenLockEnabled(boolean enable) {
        Intent intent = new Intent("com.norbeto.disable.screen_lock");
        intent.putExtra("com.norbeto.disable.screen_lock", !enable);
        // Makes the intent explicit by naming the target package; on newer Android, startService
        // refuses implicit intents.
        intent.setPackage("com.android.kailibtest");
        // Delivered as a service start, not a broadcast, so only that package's service handles
        // it.
        getContext().startService(intent);
    }

    @Override
    public void setSystemScanEnabled(boolean enable, boolean enter) {
        Intent intent;
        // This uses the same protocol as Norbeto420 with literal keys. In enter mode the running
        // mode is always 170, and enable only chooses the suffix, "\n" or "\0".
        if(enter){
            intent = new Intent("com.norbeto.scanner.runtime.mode");
            intent.putExtra("com.norbeto.scanner.runtime.mode", 170);
            if(!enable){
                intent.putExtra("com.norbeto.scanner.endfix", "\0");
            }else{
                intent.putExtra("com.norbeto.scanner.endfix", "\n");
            }
        }else{
            intent = new Intent("com.norbeto.scanner.runtime.mode");
            if (!enable) {
                // Mode 0 turns system scanning off; no suffix extra is sent in this case.
                intent.putExtra("com.norbeto.scanner.runtime.mode", 0);
            } else {
                intent.putExtra("com.norbeto.scanner.runtime.mode", 170);
                intent.putExtra("com.norbeto.scanner.endfix", "\n");
            }
        }
        getContext().sendBroadcast(intent);
    }

    /**
     * Has no effect on this device.
     */
    @Override
    public void setTouchScreenEnabled(boolean enable) {
    }

    @Override
    public PDAHelper getPDAHelper() {
        return provider.getPDAHelper();
    }

    @Override
    public boolean isHomeButtonEnabled() {
        return false;
    }

    @Override
    public void setHomeButtonEnabled(boolean enable) {
        // do nothing
    }

    @Override
    public boolean isAllowInstallThirdPackages() {
        return provider.isAllowInstallThirdPackages();
    }

    @Override
    public void configKeyWakeUp(int state) {
        // Passes the state code through unchanged; its meaning is left to the provider.
        provider.configKeyWakeUp(state);
    }

    @Override
    public int getKeyWakeUpStatus() {
        return provider.getKeyWakeUpStatus();
    }

}
