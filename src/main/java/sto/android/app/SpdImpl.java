/*
 * Binds to a remote IStoServer service by action and package, then forwards the StoJNI calls to it
 * over the binder. Binding is asynchronous: mServer is set only when onServiceConnected runs.
 * Every forwarding method reaches the service through server(), so a call made before that, or
 * after a disconnect, prints a stack trace and returns a fallback (-1, null or false) instead of
 * throwing. Connection changes go to an optional ConnectInterface. Scan results do not come back
 * through the binder but as ON_DECODE_COMPLETE broadcasts, which a receiver registered by
 * SetScannerOn and removed by SetScannerOff hands to the ScanCallBack set by setmScanCB.
 */
package sto.android.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import stoserver.IStoServer;

public class SpdImpl implements StoJNI {
    /**
     * Target of the bind: the intent carries this action and is limited to this package, which
     * makes it explicit, and recent Android releases reject implicit intents passed to
     * bindService.
     */
    private static final String MDM_PACKAGE = "com.spd.stoserver";
    private static final String MDM_ACTION = "com.spd.sto";
    /**
     * Binder proxy for the service; null until onServiceConnected runs and again after
     * onServiceDisconnected, which server() checks before every remote call.
     */
    private IStoServer mServer;
    /**
     * Optional listener; while it is null the connect and disconnect events are dropped, and
     * events that fired before it was set are not replayed.
     */
    private ConnectInterface connectInterface;
    private static final String SE_4500 = "se4500";
    /**
     * Broadcast action carrying decode results; the decoded text is read from the string extra
     * keyed by SE_4500, plus an optional int extra "type".
     */
    private static final String ON_DECODE_COMPLETE = "com.se4500.onDecodeComplete";
    /**
     * Read by the receiver at each broadcast rather than captured at registration, so setmScanCB
     * can swap or clear it at any time; while it is null, results are discarded.
     */
    private StoJNI.ScanCallBack mCallBack;
    /**
     * Static holder for getInstance; it keeps the Context of the first instance for as long as the
     * class stays loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static SpdImpl sSpdImpl;
    /**
     * Used both to bind and to register and unregister the scan receiver; unregisterReceiver must
     * be called on the same Context that registered it, and this single field keeps the two calls
     * on one object.
     */
    private Context mContext;

    /**
     * The constructor starts the bind itself, so each new SpdImpl issues its own bindService. The
     * boolean result is not checked: when the package or action is not found, no callback runs,
     * mServer stays null and the listener hears nothing.
     */
    public SpdImpl(Context context) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface returns a proxy that marshals each call to the service process, or
                // the local object when the binder lives in this process.
                mServer = IStoServer.Stub.asInterface(service);
                if (connectInterface != null) {
                    // Runs on the main thread once the bind completes; from here on server()
                    // succeeds.
                    connectInterface.connectSucess();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Called when the service process is lost, not when the app unbinds; with
                // BIND_AUTO_CREATE the system may restart the service and call onServiceConnected
                // again, restoring mServer.
                mServer = null;
                if (connectInterface != null) {
                    connectInterface.connectFailed();
                }
            }
        };
        Intent intent = new Intent();
        intent.setAction(MDM_ACTION);
        intent.setPackage(MDM_PACKAGE);
        // BIND_AUTO_CREATE starts the service if it is not already running, so no separate
        // startService call is needed.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        mContext = context;
    }

    /** The bound service; until it is bound (or after it is lost) each call fails as a remote call does. */
    private IStoServer server() throws RemoteException {
        if (mServer == null) {
            throw new RemoteException("com.spd.stoserver is not bound");
        }
        return mServer;
    }

    /**
     * Lazily creates the shared instance, and only the Context of the first call is used. Example:
     * getInstance(a) followed by getInstance(b) returns the object bound through a both times.
     */
    public static SpdImpl getInstance(Context context) {
        if (sSpdImpl == null) {
            sSpdImpl = new SpdImpl(context);
        }
        return sSpdImpl;

    }

    @Override
    public void setRegister() {

    }

    @Override
    public void Enable_touch_screen() {

    }

    @Override
    public void Disable_touch_screen() {

    }

    @Override
    public void modifyAudio() {

    }


    @Override
    public int getPlatform() {
        // Fallback kept when server() throws. It is -1 here and in every int getter below, null in
        // the String getters and false in GetScannerIsScanning, so a caller cannot tell an unbound
        // service from a service that answered with that same value.
        int platform = -1;
        try {
            platform = server().getPlatform();
        } catch (RemoteException e) {
            // Only RemoteException is caught, which includes the not-bound case from server(); an
            // unchecked exception that the service raises and the binder carries back reaches the
            // caller.
            e.printStackTrace();
        }
        return platform;
    }

    @Override
    public String getPdaBrand() {
        String brand = null;
        try {
            brand = server().getPdaBrand();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return brand;
    }

    @Override
    public void setScanContinue(boolean value) {

    }


    /**
     * Set this before the bind completes to receive connectSucess; the class keeps a single
     * listener, so a second call replaces the first.
     */
    public void setConnectInterface(ConnectInterface connectInterface) {
        this.connectInterface = connectInterface;
    }

    public ConnectInterface getConnectInterface() {
        return connectInterface;
    }

    @Override
    public int getmScanModel() {
        int mode = -1;
        try {
            // Reads getScanModel on the service; the local name differs, but the value passes
            // through unchanged.
            mode = server().getScanModel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    @Override
    public void enableKeypad() {
        try {
            server().enableKeypad();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getEventFuction(int functionId) {
        int flag = -1;
        try {
            // functionId is passed as is; its meaning and the returned flag are defined by the
            // service.
            flag = server().getEventFunction(functionId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void disableKeypad() {
        try {
            server().disableKeypad();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disableKeypadEnableCustom(String value) {
        try {
            server().disableKeypadEnableCustom(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOnOffGPS(boolean on) {
        try {
            // Void calls like this one report failure only through the printed stack trace, and
            // the caller gets no signal.
            server().turnOnOffGps(on);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOnOffBrowser(boolean on) {
        try {
            server().turnOnOffBrowser(on);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusWakeUp() {
        int flag = -1;
        try {
            flag = server().getStatusWakeUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void CfgPowerKeyWakeUp() {
        try {
            server().cfgPowerKeyWakeUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void CfgAnyKeyWakeUp() {
        try {
            server().cfgAnyKeyWakeUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusInstallManager() {
        int flag = -1;
        try {
            flag = server().getStatusInstallManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void TurnOnInstallManager() {
        try {
            server().turnOnInstallManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOffInstallManager() {
        try {
            server().turnOffInstallManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusScreenLock() {
        int flag = -1;
        try {
            flag = server().getStatusScreenLock();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void TurnOnScreenLock() {
        try {
            server().turnOnScreenLock();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOffScreenLock() {
        try {
            server().turnOffScreenLock();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusUSBDebug() {
        int flag = -1;
        try {
            flag = server().getStatusUsbDebug();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void TurnOnUSBDebug() {
        try {
            server().turnOnUsbDebug();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOffUSBDebug() {
        try {
            server().turnOffUsbDebug();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusKeydownTone() {
        int flag = -1;
        try {
            flag = server().getStatusKeydownTone();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void enableKeydownTone() {
        try {
            server().enableKeydownTone();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disableKeydownTone() {
        try {
            server().disableKeydownTone();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusBarExpand() {
        int flag = -1;
        try {
            flag = server().getStatusBarExpand();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void TurnOnStatusBarExpand() {
        try {
            server().turnOnStatusBarExpand();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOffStatusBarExpand() {
        try {
            server().turnOffStatusBarExpand();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetSystemReboot() {
        try {
            // reboot and shutdown return nothing, so a caller cannot learn from this method
            // whether the request reached the service.
            server().reboot();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetSystemShutdown() {
        try {
            server().shutdown();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetSystemTime(String time) {
        try {
            // The time string goes to the service unchanged, and the service decides which format
            // it accepts.
            server().setSystemTime(time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusTouch_screen() {
        int flag = -1;
        try {
            flag = server().getStatusTouchScreen();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public int GetStatusTouch_Home_screen() {
        int flag = -1;
        try {
            // The Touch_Home, Touch_Menu and Touch_Back getters, and the matching enable and
            // disable methods below, map to the service's home, menu and back key calls.
            flag = server().getStatusHomeKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public int GetStatusTouch_Menu_screen() {
        int flag = -1;
        try {
            flag = server().getStatusMenuKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public int GetStatusTouch_Back_screen() {
        int flag = -1;
        try {
            flag = server().getStatusBackKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void Enable_back_touch_screen() {
        try {
            server().enableBackKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Disable_back_touch_screen() {
        try {
            server().disableBackKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Enable_menu_touch_screen() {
        try {
            server().enableMenuKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Disable_menu_touch_screen() {
        try {
            server().disableMenuKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Enable_home_touch_screen() {
        try {
            server().enableHomeKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Disable_home_touch_screen() {
        try {
            server().disableHomeKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetScannerPara(int id) {
        int flag = -1;
        try {
            // Integer overload: id and the result pass straight through, with -1 on failure.
            flag = server().getScannerPara(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public int SetScannerPara(int id, int value) {
        int flag = -1;
        try {
            // Returns the status the service reports for the write, or -1 when the call never
            // reached it.
            flag = server().setScannerPara(id, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public String GetScannerPara(String id) {
        String flag = null;
        try {
            // String overload of the same lookup; it falls back to null rather than -1.
            flag = server().getScannerPara(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public String SetScannerPara(String id, String value) {
        String flag = null;
        try {
            flag = server().setScannerPara(id, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void setmScanCB(StoJNI.ScanCallBack callBack) {
        // The only assignment of mCallBack. It may be set before or after SetScannerOn, since the
        // receiver reads the field on each broadcast.
        mCallBack = callBack;
    }

    @Override
    public void SetScannerRetriger() {
        try {
            server().retrigger();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetScannerTimerOut(int timerout) {
        try {
            // timerout is sent unchanged, and its unit is set by the service.
            server().setScannerTimeout(timerout);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetScannerStart() {
        try {
            server().startScan();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetScannerStop() {
        try {
            server().stopScan();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean GetScannerIsScanning() {
        boolean flag = false;
        try {
            // false is also the answer when the service is unreachable, so it does not prove that
            // no scan is running.
            flag = server().isScanning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Created once per instance by the initializer block below, which runs before the constructor
     * body; the same object is registered and unregistered, so the two calls match.
     */
    private BroadcastReceiver receiver;
    /**
     * Guards registerReceiver and unregisterReceiver, so repeated SetScannerOn calls do not
     * register twice and repeated SetScannerOff calls do not unregister a receiver that is no
     * longer registered, which throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // onReceive runs on the main thread, so the callback does too; broadcasts with any
                // other action are ignored.
                if (ON_DECODE_COMPLETE.equals(intent.getAction())) {
                    // getStringExtra gives null when the extra is missing or is not a String, and
                    // such broadcasts are dropped.
                    String code = intent.getStringExtra(SE_4500);
                    if (code != null) {
                        if (mCallBack != null) {
                            // Whether "type" is present selects the overload. Extras with code
                            // "123" and type 2 give onScanResults("123", 2), and extras without
                            // type give onScanResults("123"); a type that is not an int reads as
                            // -1.
                            if (!intent.hasExtra("type")) {
                                mCallBack.onScanResults(code);
                            } else {
                                int type = intent.getIntExtra("type", -1);
                                mCallBack.onScanResults(code, type);
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public void SetScannerOn() {
        // Registering before scannerOn means a result broadcast right after the scanner starts is
        // not missed; registration happens even when the service is not bound.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ON_DECODE_COMPLETE);
            mContext.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        try {
            server().scannerOn();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetScannerOff() {
        if (receiverRegistered) {
            // Unregistering first means results broadcast while the scanner shuts down are no
            // longer delivered.
            mContext.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        try {
            server().scannerOff();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getJniVer() {
        String ver = null;
        try {
            // Reads getJniVersion from the service, giving null when unbound.
            ver = server().getJniVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ver;
    }

    @Override
    public String GetMachineCode() {
        String machineCode = null;
        try {
            machineCode = server().getMachineCode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return machineCode;
    }

    @Override
    public void SetMachineCode(String machineCode) {
        try {
            server().setMachineCode(machineCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void StoJNI_InstallApkWithSilence(String path, boolean reboot) {
        try {
            // path and reboot are forwarded unchanged, and the service decides what to do with
            // them.
            server().installApkWithSilence(path, reboot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetGPIOStatusJNI(int id, int value) {
        try {
            // id and value go to setGpioStatus unchanged, and nothing here validates them.
            server().setGpioStatus(id, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connection listener: connectSucess follows onServiceConnected and connectFailed follows
     * onServiceDisconnected, both on the main thread. A bind that never succeeds triggers neither.
     */
    public interface ConnectInterface {
        void connectSucess();

        void connectFailed();
    }

}
