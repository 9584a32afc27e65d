/*
 * A RongQiSupplier variant that loads the "kaicomh802" native library and reports fixed scanner
 * model and platform values. USB debugging and browser control are forwarded to provider.
 */
package norbeto.android.app.pda;

import norbeto.android.app.ScannerModel;

public class NorbetoH802 extends RongQiSupplier {
    public NorbetoH802(Factory factory) {
        super(factory);
    }

    @Override
    protected String getSoName() {
        return "kaicomh802";
    }

    @Override
    public ScannerModel getScannerModel() {
        // Fixed, without consulting the scanner.
        return ScannerModel.HN5600;
    }

    @Override
    public void setUsbDebugEnabled(boolean enable) {
        provider.setUsbDebugEnabled(enable);
    }

    @Override
    public boolean isUsbDebuggable() {
        return provider.isUsbDebuggable();
    }

    @Override
    public void setBrowserEnabled(boolean enabled) {
        provider.setBrowserEnabled(enabled);
    }

    @Override
    public int getPlatform() {
        return 3;
    }
}
