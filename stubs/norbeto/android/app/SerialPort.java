/*
 * Stand-in for the UHF RFID module's serial port (a native device on the PDA). Each command's text
 * goes to the attached Module, which plays the module; what it answers reaches the ScanCallBack.
 */
package norbeto.android.app;

import android.content.Context;

public class SerialPort {

    public interface ScanCallBack {
        void onScanResults(String value);

        void onScanResults(String value, int count);
    }

    /** The module on the other end of the line. */
    public interface Module {
        void onCommand(SerialPort port, String text);
    }

    private static Module module;

    private ScanCallBack scanCallBack;
    private boolean open;

    public SerialPort(Context context) {
    }

    /** Connects a module to every port; null unplugs it, and openUHF then fails. */
    public static void attach(Module m) {
        module = m;
    }

    public void setmScanCB(ScanCallBack callBack) {
        scanCallBack = callBack;
    }

    /** 0 when the port opens, -1 when no module answers on it. */
    public int openUHF() {
        if (module == null) {
            return -1;
        }
        open = true;
        return 0;
    }

    public void closeUHF() {
        open = false;
    }

    /** Commands sent while the port is closed are lost. */
    public void sendCmd(String text) {
        if (open && module != null) {
            module.onCommand(this, text);
        }
    }

    /** Text the module writes back, handed on as the port's reader thread does. */
    public void answer(String text) {
        if (open && scanCallBack != null) {
            scanCallBack.onScanResults(text);
        }
    }
}
