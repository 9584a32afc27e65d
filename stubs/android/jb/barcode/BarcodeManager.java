// Stand-in for the JB (HT380K) barcode module's BarcodeManager of the device firmware: keeps the
// module's open and scanning state and hands each read fed to it with scanned(...) to the callback.
package android.jb.barcode;

import android.content.Context;

public class BarcodeManager {
    public interface Callback {
        void Barcode_Read(byte[] buffer, String codeName, int codeType);
    }

    private static BarcodeManager instance;

    private Callback callback;
    private boolean open;
    private boolean scanning;

    public static synchronized BarcodeManager getInstance() {
        if (instance == null) {
            instance = new BarcodeManager();
        }
        return instance;
    }

    public void Barcode_Open(Context context, Callback callback) {
        this.callback = callback;
        open = true;
    }

    public void Barcode_Close() {
        open = false;
        scanning = false;
    }

    public void Barcode_Start() {
        if (open) {
            scanning = true;
        }
    }

    public void Barcode_Stop() {
        scanning = false;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** The module read a code: while a scan runs it ends with this read. */
    public boolean scanned(byte[] code, String codeName, int codeType) {
        if (!open || !scanning || callback == null) {
            return false;
        }
        scanning = false;
        callback.Barcode_Read(code, codeName, codeType);
        return true;
    }
}
