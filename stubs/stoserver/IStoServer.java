// Stand-in for SPD's device-management system service (package com.spd.stoserver, action
// com.spd.sto), reached over AIDL by bindService. The Stub is the service itself: it keeps the
// device state that each call sets and reads back. Scan results come from the system as the
// com.se4500.onDecodeComplete broadcast, not from this interface.
package stoserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares the device service's calls for the scanner, hardware keys, touch screen, status bar,
 * system switches and identity; its Stub answers them itself from one shared map, where each
 * setter writes a value under a name and the matching getter reads it back. A switch never set
 * reads as 1, a string never set reads as null, and startScan marks scanning only while the
 * scanner switch is on or unset.
 */
public interface IStoServer extends IInterface {
    // scanner
    void scannerOn() throws RemoteException;
    void scannerOff() throws RemoteException;
    void startScan() throws RemoteException;
    void stopScan() throws RemoteException;
    void retrigger() throws RemoteException;
    void setScannerTimeout(int timeout) throws RemoteException;
    boolean isScanning() throws RemoteException;
    int getScanModel() throws RemoteException;
    int getScannerPara(int id) throws RemoteException;
    int setScannerPara(int id, int value) throws RemoteException;
    String getScannerPara(String id) throws RemoteException;
    String setScannerPara(String id, String value) throws RemoteException;
    // keys, touch and status bar: on, off, status
    void enableKeypad() throws RemoteException;
    void disableKeypad() throws RemoteException;
    void disableKeypadEnableCustom(String keys) throws RemoteException;
    int getEventFunction(int keyCode) throws RemoteException;
    int getStatusTouchScreen() throws RemoteException;
    void enableHomeKey() throws RemoteException;
    void disableHomeKey() throws RemoteException;
    int getStatusHomeKey() throws RemoteException;
    void enableMenuKey() throws RemoteException;
    void disableMenuKey() throws RemoteException;
    int getStatusMenuKey() throws RemoteException;
    void enableBackKey() throws RemoteException;
    void disableBackKey() throws RemoteException;
    int getStatusBackKey() throws RemoteException;
    void enableKeydownTone() throws RemoteException;
    void disableKeydownTone() throws RemoteException;
    int getStatusKeydownTone() throws RemoteException;
    void turnOnStatusBarExpand() throws RemoteException;
    void turnOffStatusBarExpand() throws RemoteException;
    int getStatusBarExpand() throws RemoteException;
    // system
    void turnOnScreenLock() throws RemoteException;
    void turnOffScreenLock() throws RemoteException;
    int getStatusScreenLock() throws RemoteException;
    void turnOnInstallManager() throws RemoteException;
    void turnOffInstallManager() throws RemoteException;
    int getStatusInstallManager() throws RemoteException;
    void turnOnUsbDebug() throws RemoteException;
    void turnOffUsbDebug() throws RemoteException;
    int getStatusUsbDebug() throws RemoteException;
    void cfgAnyKeyWakeUp() throws RemoteException;
    void cfgPowerKeyWakeUp() throws RemoteException;
    int getStatusWakeUp() throws RemoteException;
    void reboot() throws RemoteException;
    void shutdown() throws RemoteException;
    void setSystemTime(String time) throws RemoteException;
    void turnOnOffGps(boolean gps) throws RemoteException;
    void turnOnOffBrowser(boolean browser) throws RemoteException;
    void installApkWithSilence(String apkPath, boolean reboot) throws RemoteException;
    void setGpioStatus(int gpio, int status) throws RemoteException;
    // identity
    String getPdaBrand() throws RemoteException;
    String getJniVersion() throws RemoteException;
    int getPlatform() throws RemoteException;
    String getMachineCode() throws RemoteException;
    void setMachineCode(String machineCode) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, which is abstract and unpacks each call in its own
     * onTransact, this one is concrete and overrides no onTransact, so its methods are reached
     * only by direct Java calls in the same process.
     */
    class Stub extends Binder implements IStoServer {
        private static final String DESCRIPTOR = "stoserver.IStoServer";
        /** Every setting the service holds, by name; switches are 1 (on) or 0 (off). */
        public final Map<String, Object> state = new HashMap<>();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, because queryLocalInterface finds no
         * local object for it; a generated asInterface would instead wrap such a binder in a
         * Proxy.
         */
        public static IStoServer asInterface(IBinder binder) {
            return binder == null ? null : (IStoServer) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private void put(String key, Object value) {
            state.put(key, value);
        }

        private int flag(String key) {
            Object v = state.get(key);
            return v == null ? 1 : (Integer) v;
        }

        private String text(String key) {
            return (String) state.get(key);
        }

        public void scannerOn() { put("scanner", 1); }
        public void scannerOff() { put("scanner", 0); put("scanning", 0); }
        public void startScan() { put("scanning", flag("scanner")); }
        public void stopScan() { put("scanning", 0); }
        public void retrigger() { stopScan(); startScan(); }
        public void setScannerTimeout(int timeout) { put("timeout", timeout); }
        public boolean isScanning() { return Integer.valueOf(1).equals(state.get("scanning")); }
        public int getScanModel() { return flag("mode"); }
        public int getScannerPara(int id) { return state.containsKey("para" + id) ? flag("para" + id) : -1; }
        public int setScannerPara(int id, int value) { put("para" + id, value); return 0; }
        public String getScannerPara(String id) { return text("para" + id); }
        public String setScannerPara(String id, String value) { put("para" + id, value); return value; }
        public void enableKeypad() { put("keypad", 1); put("keypadCustom", null); }
        public void disableKeypad() { put("keypad", 0); }
        public void disableKeypadEnableCustom(String keys) { put("keypad", 0); put("keypadCustom", keys); }
        public int getEventFunction(int keyCode) { return state.containsKey("key" + keyCode) ? flag("key" + keyCode) : keyCode; }
        public int getStatusTouchScreen() { return flag("touch"); }
        public void enableHomeKey() { put("home", 1); }
        public void disableHomeKey() { put("home", 0); }
        public int getStatusHomeKey() { return flag("home"); }
        public void enableMenuKey() { put("menu", 1); }
        public void disableMenuKey() { put("menu", 0); }
        public int getStatusMenuKey() { return flag("menu"); }
        public void enableBackKey() { put("back", 1); }
        public void disableBackKey() { put("back", 0); }
        public int getStatusBackKey() { return flag("back"); }
        public void enableKeydownTone() { put("keyTone", 1); }
        public void disableKeydownTone() { put("keyTone", 0); }
        public int getStatusKeydownTone() { return flag("keyTone"); }
        public void turnOnStatusBarExpand() { put("statusBar", 1); }
        public void turnOffStatusBarExpand() { put("statusBar", 0); }
        public int getStatusBarExpand() { return flag("statusBar"); }
        public void turnOnScreenLock() { put("screenLock", 1); }
        public void turnOffScreenLock() { put("screenLock", 0); }
        public int getStatusScreenLock() { return flag("screenLock"); }
        public void turnOnInstallManager() { put("installManager", 1); }
        public void turnOffInstallManager() { put("installManager", 0); }
        public int getStatusInstallManager() { return flag("installManager"); }
        public void turnOnUsbDebug() { put("usbDebug", 1); }
        public void turnOffUsbDebug() { put("usbDebug", 0); }
        public int getStatusUsbDebug() { return flag("usbDebug"); }
        public void cfgAnyKeyWakeUp() { put("wakeUp", 1); }
        public void cfgPowerKeyWakeUp() { put("wakeUp", 0); }
        public int getStatusWakeUp() { return flag("wakeUp"); }
        public void reboot() { put("reboots", state.containsKey("reboots") ? flag("reboots") + 1 : 1); }
        public void shutdown() { put("shutdown", 1); }
        public void setSystemTime(String time) { put("time", time); }
        public void turnOnOffGps(boolean gps) { put("gps", gps ? 1 : 0); }
        public void turnOnOffBrowser(boolean browser) { put("browser", browser ? 1 : 0); }
        public void installApkWithSilence(String apkPath, boolean reboot) { put("installed", apkPath); }
        public void setGpioStatus(int gpio, int status) { put("gpio" + gpio, status); }
        public String getPdaBrand() { return text("version"); }
        public String getJniVersion() { return text("label"); }
        public int getPlatform() { return flag("platform"); }
        public String getMachineCode() { return text("machineCode"); }
        public void setMachineCode(String machineCode) { put("machineCode", machineCode); }
    }
}
