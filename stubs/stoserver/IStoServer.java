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

public interface IStoServer extends IInterface {
    // scanner
    void init() throws RemoteException;
    void disconnect() throws RemoteException;
    void release() throws RemoteException;
    void connect() throws RemoteException;
    void reset() throws RemoteException;
    void setLevel(int timeout) throws RemoteException;
    boolean isRunning() throws RemoteException;
    int getMode() throws RemoteException;
    int fetch(int id) throws RemoteException;
    int calculate(int id, int value) throws RemoteException;
    String query(String id) throws RemoteException;
    String lookupValue(String id, String value) throws RemoteException;
    // keys, touch and status bar: on, off, status
    void clear() throws RemoteException;
    void rollback() throws RemoteException;
    void delete(String keys) throws RemoteException;
    int queryState(int keyCode) throws RemoteException;
    int getCode() throws RemoteException;
    void sync() throws RemoteException;
    void lock() throws RemoteException;
    int getStatusCode() throws RemoteException;
    void reboot() throws RemoteException;
    void open() throws RemoteException;
    int getTemperature() throws RemoteException;
    void calibrate() throws RemoteException;
    void close() throws RemoteException;
    int getRetryCount() throws RemoteException;
    void cancel() throws RemoteException;
    void reload() throws RemoteException;
    int getErrorCode() throws RemoteException;
    void flush() throws RemoteException;
    void resume() throws RemoteException;
    int getLimit() throws RemoteException;
    // system
    void activate() throws RemoteException;
    void save() throws RemoteException;
    int getCount() throws RemoteException;
    void print() throws RemoteException;
    void pause() throws RemoteException;
    int getSize() throws RemoteException;
    void refresh() throws RemoteException;
    void dispatch() throws RemoteException;
    int getTotal() throws RemoteException;
    void unlock() throws RemoteException;
    void restart() throws RemoteException;
    int getState() throws RemoteException;
    void stop() throws RemoteException;
    void enable() throws RemoteException;
    void display(String time) throws RemoteException;
    void setActive(boolean gps) throws RemoteException;
    void setEnabled(boolean browser) throws RemoteException;
    void setOption(String apkPath, boolean reboot) throws RemoteException;
    void setGpioStatus(int gpio, int status) throws RemoteException;
    // identity
    String getVersion() throws RemoteException;
    String getLabel() throws RemoteException;
    int getPlatform() throws RemoteException;
    String getServerName() throws RemoteException;
    void select(String machineCode) throws RemoteException;

    class Stub extends Binder implements IStoServer {
        private static final String DESCRIPTOR = "stoserver.IStoServer";
        /** Every setting the service holds, by name; switches are 1 (on) or 0 (off). */
        public final Map<String, Object> state = new HashMap<>();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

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

        public void init() { put("scanner", 1); }
        public void disconnect() { put("scanner", 0); put("scanning", 0); }
        public void release() { put("scanning", flag("scanner")); }
        public void connect() { put("scanning", 0); }
        public void reset() { connect(); release(); }
        public void setLevel(int timeout) { put("timeout", timeout); }
        public boolean isRunning() { return Integer.valueOf(1).equals(state.get("scanning")); }
        public int getMode() { return flag("mode"); }
        public int fetch(int id) { return state.containsKey("para" + id) ? flag("para" + id) : -1; }
        public int calculate(int id, int value) { put("para" + id, value); return 0; }
        public String query(String id) { return text("para" + id); }
        public String lookupValue(String id, String value) { put("para" + id, value); return value; }
        public void clear() { put("keypad", 1); put("keypadCustom", null); }
        public void rollback() { put("keypad", 0); }
        public void delete(String keys) { put("keypad", 0); put("keypadCustom", keys); }
        public int queryState(int keyCode) { return state.containsKey("key" + keyCode) ? flag("key" + keyCode) : keyCode; }
        public int getCode() { return flag("touch"); }
        public void sync() { put("home", 1); }
        public void lock() { put("home", 0); }
        public int getStatusCode() { return flag("home"); }
        public void reboot() { put("menu", 1); }
        public void open() { put("menu", 0); }
        public int getTemperature() { return flag("menu"); }
        public void calibrate() { put("back", 1); }
        public void close() { put("back", 0); }
        public int getRetryCount() { return flag("back"); }
        public void cancel() { put("keyTone", 1); }
        public void reload() { put("keyTone", 0); }
        public int getErrorCode() { return flag("keyTone"); }
        public void flush() { put("statusBar", 1); }
        public void resume() { put("statusBar", 0); }
        public int getLimit() { return flag("statusBar"); }
        public void activate() { put("screenLock", 1); }
        public void save() { put("screenLock", 0); }
        public int getCount() { return flag("screenLock"); }
        public void print() { put("installManager", 1); }
        public void pause() { put("installManager", 0); }
        public int getSize() { return flag("installManager"); }
        public void refresh() { put("usbDebug", 1); }
        public void dispatch() { put("usbDebug", 0); }
        public int getTotal() { return flag("usbDebug"); }
        public void unlock() { put("wakeUp", 1); }
        public void restart() { put("wakeUp", 0); }
        public int getState() { return flag("wakeUp"); }
        public void stop() { put("reboots", state.containsKey("reboots") ? flag("reboots") + 1 : 1); }
        public void enable() { put("shutdown", 1); }
        public void display(String time) { put("time", time); }
        public void setActive(boolean gps) { put("gps", gps ? 1 : 0); }
        public void setEnabled(boolean browser) { put("browser", browser ? 1 : 0); }
        public void setOption(String apkPath, boolean reboot) { put("installed", apkPath); }
        public void setGpioStatus(int gpio, int status) { put("gpio" + gpio, status); }
        public String getVersion() { return text("version"); }
        public String getLabel() { return text("label"); }
        public int getPlatform() { return flag("platform"); }
        public String getServerName() { return text("machineCode"); }
        public void select(String machineCode) { put("machineCode", machineCode); }
    }
}
