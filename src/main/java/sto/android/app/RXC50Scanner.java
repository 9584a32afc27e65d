package sto.android.app;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class RXC50Scanner  {
    public static RXC50Scanner instance;

    static {
        System.loadLibrary("RXC50Dev");
    }

	public static RXC50Scanner getInstance()
    {
        synchronized (RXC50Scanner.class) {
            if (instance == null){
                instance = new RXC50Scanner();
            }
            return instance;
        }
    }
    public StoJNI.ScanCallBack scanCallBack;
    public void setScanResults(String s){
        if (s!=null){
            if (scanCallBack!=null)
                scanCallBack.onScanResults(s);
        }
    }

    public native int GetTouchStatus();

    public native int GetStatusBarExpand();

    /*! \brief C++ layer get USB Debug Status*/
    public native String GetStatusUSBDebug(Context context);

    public native int GetKeydownTone();

    public native int GetStatusInstallManager();

    public native int GetHomeKeyStatus();
    public native int GetBackStatus();
    public native int GetMenuStatus();

    public native int GetStatusScreenLock();

    public native int GetStatusWakeUp();

    public native String GetMachineCode();

    public native int getmScanModel();
    /*! \brief C++ layer Scanner Software ScannerReset*/
    public native void scannerReset();

    public native int getSysBuildVer();
    /*! \brief C++ layer get if  scanning */
    public native boolean GetScannerIsScanning();


    /*! \brief C++ layer Set Scanner ReScanner*/
    public native void SetScannerRetriger();

    /*! \brief C++ layer set Scanner try once time */
    public native void SetScannerStart();

    /*! \brief C++ layer set Scanner Stop*/
    public native void SetScannerStop();
    /*! \brief C++ layer set Scanner TimerOut  */
    public native void SetScannerTimerOut(int SetScannerTimerOut);

    /*! \brief C++ layer Set Scanner ON use Software commond*/
    public native void SetScannerOn();

    /*! \brief C++ layer Set Scanner Off use Software commond*/
    public native void SetScannerOff();

    /*! \brief C++ layer set Scanner Paramater string  */
    public native String SetScannerPara(String cmd,String valiue);

    /*! \brief C++ layer set Scanner Paramater interger  */
    public native int SetScannerPara(int para1, int para2);

    /*! \brief C++ layer get Scanner Paramater string  */
    public native byte[] GetScannerPara(String scannerCmd);

    /*! \brief C++ layer get Scanner Paramater integer  */
    public native int GetScannerPara(int scannerCode);

    /*! \brief Broadcast a request to set the system time */
    public void  SetSystemTime(Context context,String time){
        Date date = new Date(Long.valueOf(time));
        Calendar calendar = Calendar.getInstance();       //Creating a Calendar Object
        calendar.setTime(date);//Set the current time
        int year = calendar.get(Calendar.YEAR);       //Get year
        int month = calendar.get(Calendar.MONTH);   //Get month
        int day = calendar.get(Calendar.DAY_OF_MONTH);    //day
        int hour = calendar.get(Calendar.HOUR_OF_DAY);   //hour
        int min = calendar.get(Calendar.MINUTE);     //minute
        int Sec = calendar.get(Calendar.SECOND);     //second
        month++;//The value of the month is0~11, so increase 1
        final String TruningOn = "ACTION_USER_SETDATETIME";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("USER_SETDATETIME_YEAR",year);
        intent.putExtra("USER_SETDATETIME_MONTH",month);
        intent.putExtra("USER_SETDATETIME_DAY",day);
        intent.putExtra("USER_SETDATETIME_HOUR",hour);
        intent.putExtra("USER_SETDATETIME_MINUTE",min);
        intent.putExtra("USER_SETDATETIME_SECONDS",Sec);
        context.sendBroadcast(intent);
    }
    public void SetSystemShutdown(Context context)
    {
        final String TruningOn = "ACTION_USER_SHUTDOWN";
        Intent intent = new Intent(TruningOn);
        context.sendBroadcast(intent);
    }
    /*! \brief Broadcast USB Debug Command */
    public void SetUSBDebug(Context context, boolean cmd) {
        final String TruningOn = "ACTION_USER_USBDEBUG";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("USER_USBDEBUG",cmd);
        context.sendBroadcast(intent);
    }
    public void SetSystemReboot(Context context)
    {
        final String TruningOn = "ACTION_USER_REBOOT";
        Intent intent = new Intent(TruningOn);
        context.sendBroadcast(intent);
    }
    /*! \brief Setting the status bar*/
    public void  TurnOffStatusBar(Context context,boolean enable) {
        final String TruningOn = "ACTION_USER_SET_STATUSBAR";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("USER_SET_STATUSBAR_PARA", enable);
        context.sendBroadcast(intent);
    }
    /*! \brief Broadcast Browser Command */
    public void TurnOnOffBrowser(Context context,boolean cmd) {
        final String TruningOn = "ACTION_USER_SET_BROWSER";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("USER_SET_BROWSER",cmd);
        context.sendBroadcast(intent);
    }

    /*! \brief Broadcast GPS on/off*/
    public void turnOnOffGPS(Context context,boolean bly) {
        final String TruningOn =  "ACTION_USER_SET_GPS";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("USER_SET_GPS",bly);
        context.sendBroadcast(intent);
    }

    /*! \brief Get GPS Setting open or close */
    public  boolean  isGpsOpened(Context context){
        String allowedLocationProviders = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (allowedLocationProviders != null) {
            return allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /*C++ layer get jni version*/
    public native String getJniVer();

    /*! \brief Broadcast keydown tone setting */
    public  void  setKeyDownTone( Context context,boolean click){
        final String cmd= "ACTION_USER_KEYVOICE";
        Intent intent = new Intent(cmd);
        intent.putExtra("USER_SET_KEYVOICE",click);
        context.sendBroadcast(intent);
    }

    public void InstallApkEn(Context context,boolean En) {
        final String TruningOn = "ACTION_USER_SET_INSTALL";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("USER_SET_INSTALL",En);
        context.sendBroadcast(intent);
    }

    /*! \brief Broadcast Interupt  keys */
    public void  setInterruptKeys(Context context,boolean cmd){
        final String cmdss= "ACTION_USER_INTERR_KEYS";
        Intent intent = new Intent(cmdss);
        intent.putExtra("USER_INTERR_KEYS",cmd);
        context.sendBroadcast(intent);
    }
    public void SetScreenLock(Context context,boolean bTrue){
        final String TruningOn = "ACTION_USER_SET_SCREEN_LOCK";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("USER_SET_SCREEN_LOCK",bTrue);
        context.sendBroadcast(intent);
    }
    public void disableKeypadEnableCustom(Context context, String key){
        final String cmd = "ACTION_USER_DEFINE_INTERR_KEYS";
        Intent intent = new Intent(cmd);
        intent.putExtra("USER_DEFINE_INTERR_KEYS",key);
        context.sendBroadcast(intent);
    }
    /* Opens the system installer for the APK at apkPath (path including file name).
     * beEnabled is not used.
     */
    public void installApkWithSilence(Context context, String apkPath, boolean beEnabled) {
        Intent intent= new Intent();
        intent.setDataAndType(Uri.fromFile(new File(apkPath)) , "application/vnd.android.package-archive");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果不加这个标记而且启动的是一个Activity就会报错
        context.startActivity(intent);
    }

    public void setKeyboardEn(Context context, int i) {
        final String TruningOn = "ACTION_USER_SET_KEYSEN";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("USER_SET_KEYSEN",i);
        context.sendBroadcast(intent);
    }

    public void disableHomeKeys(Context context,boolean enable)
    {
        final String TruningOn = "ACTION_INTERCEPT_HOME_KEYS";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("INTERCEPT_HOME_KEYS_ENABLE",enable);
        context.sendBroadcast(intent);
    }

    public void setWakeup(Context context,boolean bTrue)
    {
        final String TruningOn = "ACTION_USER_SET_WAKEUP";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("USER_SET_WAKEUP",bTrue);
        context.sendBroadcast(intent);
    }

    public void setTouchStatusEn(Context context, boolean status) {
        final String TruningOn = "ACTION_USER_SET_TP";
        Intent intent = new Intent(TruningOn);
        intent.putExtra("USER_SET_TP",status);
        context.sendBroadcast(intent);
    }
}
