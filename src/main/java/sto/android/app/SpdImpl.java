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
    private static final String MDM_PACKAGE = "com.spd.stoserver";
    private static final String MDM_ACTION = "com.spd.sto";
    private IStoServer mServer;
    private ConnectInterface connectInterface;
    private static final String SE_4500 = "se4500";
    private static final String ON_DECODE_COMPLETE = "com.se4500.onDecodeComplete";
    private StoJNI.ScanCallBack mCallBack;
    @SuppressLint("StaticFieldLeak")
    private static SpdImpl sSpdImpl;
    private Context mContext;

    public SpdImpl(Context context) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mServer = IStoServer.Stub.asInterface(service);
                if (connectInterface != null) {
                    connectInterface.connectSucess();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mServer = null;
                if (connectInterface != null) {
                    connectInterface.connectFailed();
                }
            }
        };
        Intent intent = new Intent();
        intent.setAction(MDM_ACTION);
        intent.setPackage(MDM_PACKAGE);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        mContext = context;
    }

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
        int platform = -1;
        try {
            platform = mServer.getPlatform();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return platform;
    }

    @Override
    public String getPdaBrand() {
        String version = null;
        try {
            version = mServer.getVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void setScanContinue(boolean value) {

    }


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
            mode = mServer.getMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    @Override
    public void enableKeypad() {
        try {
            mServer.clear();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getEventFuction(int functionId) {
        int flag = -1;
        try {
            flag = mServer.queryState(functionId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void disableKeypad() {
        try {
            mServer.rollback();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disableKeypadEnableCustom(String value) {
        try {
            mServer.delete(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOnOffGPS(boolean on) {
        try {
            mServer.setActive(on);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOnOffBrowser(boolean on) {
        try {
            mServer.setEnabled(on);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusWakeUp() {
        int flag = -1;
        try {
            flag = mServer.getState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void CfgPowerKeyWakeUp() {
        try {
            mServer.restart();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void CfgAnyKeyWakeUp() {
        try {
            mServer.unlock();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusInstallManager() {
        int flag = -1;
        try {
            flag = mServer.getSize();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void TurnOnInstallManager() {
        try {
            mServer.print();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOffInstallManager() {
        try {
            mServer.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusScreenLock() {
        int flag = -1;
        try {
            flag = mServer.getCount();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void TurnOnScreenLock() {
        try {
            mServer.activate();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOffScreenLock() {
        try {
            mServer.save();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusUSBDebug() {
        int flag = -1;
        try {
            flag = mServer.getTotal();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void TurnOnUSBDebug() {
        try {
            mServer.refresh();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOffUSBDebug() {
        try {
            mServer.dispatch();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusKeydownTone() {
        int flag = -1;
        try {
            flag = mServer.getErrorCode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void enableKeydownTone() {
        try {
            mServer.cancel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disableKeydownTone() {
        try {
            mServer.reload();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusBarExpand() {
        int flag = -1;
        try {
            flag = mServer.getLimit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void TurnOnStatusBarExpand() {
        try {
            mServer.flush();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TurnOffStatusBarExpand() {
        try {
            mServer.resume();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetSystemReboot() {
        try {
            mServer.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetSystemShutdown() {
        try {
            mServer.enable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetSystemTime(String time) {
        try {
            mServer.display(time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetStatusTouch_screen() {
        int flag = -1;
        try {
            flag = mServer.getCode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public int GetStatusTouch_Home_screen() {
        int flag = -1;
        try {
            flag = mServer.getStatusCode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public int GetStatusTouch_Menu_screen() {
        int flag = -1;
        try {
            flag = mServer.getTemperature();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public int GetStatusTouch_Back_screen() {
        int flag = -1;
        try {
            flag = mServer.getRetryCount();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void Enable_back_touch_screen() {
        try {
            mServer.calibrate();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Disable_back_touch_screen() {
        try {
            mServer.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Enable_menu_touch_screen() {
        try {
            mServer.reboot();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Disable_menu_touch_screen() {
        try {
            mServer.open();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Enable_home_touch_screen() {
        try {
            mServer.sync();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Disable_home_touch_screen() {
        try {
            mServer.lock();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetScannerPara(int id) {
        int flag = -1;
        try {
            flag = mServer.fetch(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public int SetScannerPara(int id, int value) {
        int flag = -1;
        try {
            flag = mServer.calculate(id, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public String GetScannerPara(String id) {
        String flag = null;
        try {
            flag = mServer.query(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public String SetScannerPara(String id, String value) {
        String flag = null;
        try {
            flag = mServer.lookupValue(id, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void setmScanCB(StoJNI.ScanCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void SetScannerRetriger() {
        try {
            mServer.reset();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetScannerTimerOut(int timerout) {
        try {
            mServer.setLevel(timerout);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetScannerStart() {
        try {
            mServer.release();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetScannerStop() {
        try {
            mServer.connect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean GetScannerIsScanning() {
        boolean flag = false;
        try {
            flag = mServer.isRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    private BroadcastReceiver receiver;
    private boolean receiverRegistered;

    {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ON_DECODE_COMPLETE.equals(intent.getAction())) {
                    String code = intent.getStringExtra(SE_4500);
                    if (code != null) {
                        if (mCallBack != null) {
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
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ON_DECODE_COMPLETE);
            mContext.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        try {
            mServer.init();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetScannerOff() {
        if (receiverRegistered) {
            mContext.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        try {
            mServer.disconnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getJniVer() {
        String ver = null;
        try {
            ver = mServer.getLabel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ver;
    }

    @Override
    public String GetMachineCode() {
        String machineCode = null;
        try {
            machineCode = mServer.getServerName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return machineCode;
    }

    @Override
    public void SetMachineCode(String machineCode) {
        try {
            mServer.select(machineCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void StoJNI_InstallApkWithSilence(String path, boolean reboot) {
        try {
            mServer.setOption(path, reboot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SetGPIOStatusJNI(int id, int value) {
        try {
            mServer.setGpioStatus(id, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public interface ConnectInterface {
        void connectSucess();

        void connectFailed();
    }

}
