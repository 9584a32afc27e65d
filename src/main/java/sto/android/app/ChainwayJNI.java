/*
 * Adapts the device's barcode scanner to the StoJNI interface, using either a Barcode2DWithSoft or
 * a Barcode1D engine. The choice is made once, on the first getInstance call, and the choice and
 * engine are kept in static fields. Callers open the engine with SetScannerOn before
 * SetScannerStart, since scans return early while the engine reports power off. SetScannerOff
 * stops and closes it. 2D results arrive through mScanCallback, while 1D results are read on
 * Scan1DThread and posted through handler, and both pass each result to mScanCB twice. Continuous
 * mode repeats scans on a worker thread until isStop is set, and isSCANING blocks overlapping
 * starts.
 */
package sto.android.app;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.rscja.deviceapi.Barcode1D;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

public class ChainwayJNI implements StoJNI {
    private String TAG = "ChainwayJNI";
    /**
     * Gates every Log.i call in the class; while it is true, scan data and the machine code are
     * written to the log.
     */
    private boolean Debug = true;
    private StoJNI.ScanCallBack mScanCB;

    /**
     * Created only once, so the Context passed to the first getInstance call is the one every
     * later method uses.
     */
    private static ChainwayJNI chainwayJNI;
    private Context mContext;
    private static Barcode2DWithSoft barcode2DWithSoft;
    private static Barcode1D barcode1D;
    /**
     * Starts as true but getType sets it to false before probing, so after the first getInstance
     * it reflects the probe result.
     */
    private static boolean isBarcode2D = true;
    /**
     * Set when a scan starts. It is cleared by mScanCallback in single 2D mode, at the end of
     * either worker thread, or by barcodeOpen. barcodeScan refuses to start while it is true.
     */
    private boolean isSCANING = false;
    /**
     * Timeout in seconds, default 5; setTimeOut caps it at 10.
     */
    private int scanTimeOut = 5;
    private boolean isContinuous = false;
    private Scan2DThread scanThread = null;
    private Scan1DThread scan1DThread = null;
    /**
     * Loop exit flag shared by both worker threads. Stop and close set it, a 2D timeout sets it,
     * and each new scan clears it.
     */
    private boolean isStop = false;

    private ChainwayJNI(Context context) {
        mContext = context;

        /** KeyBroadcast */
        HomeKeyEventBroadCastReceiver homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        // The receiver only logs key events; nothing here acts on them.
        mContext.registerReceiver(homeKeyReceiver, new IntentFilter("com.rscja.android.KEY_DOWN"));
    }

    /**
     * Each call creates the engine that matches isBarcode2D if it is still null. If
     * Barcode1D.getInstance throws, barcode1D stays null and the next call retries, while open,
     * scan and stop skip the null engine.
     */
    public static ChainwayJNI getInstance(Context context) {
        if (chainwayJNI == null) {
            chainwayJNI = new ChainwayJNI(context);
            // Must run before the engine choice below, because it settles isBarcode2D.
            getType();
        }

        if (isBarcode2D) {
            if (barcode2DWithSoft == null) {
                barcode2DWithSoft = Barcode2DWithSoft.getInstance();
            }
        } else {
            if (barcode1D == null) {
                try {
                    barcode1D = Barcode1D.getInstance();
                } catch (ConfigurationException e) {
                    e.printStackTrace();
                }
            }
        }

        return chainwayJNI;
    }

    /**
     * 扫描头打开 */
    private void barcodeOpen(){
        if( isBarcode2D ) {
            // Skipped while isPowerOn() is already true, which is the same condition barcodeScan requires.
            // This way repeated SetScannerOn calls do not register mScanCallback again.
            if (ChainwayJNI.barcode2DWithSoft != null && !ChainwayJNI.barcode2DWithSoft.isPowerOn() && mContext != null) {
                if( Debug ) Log.i(TAG, "打开2D扫描头");
                isSCANING = false;
                // open must come before setScanCallback so that the callback is attached to the
                // opened engine.
                barcode2DWithSoft.open(mContext);
                barcode2DWithSoft.setScanCallback(mScanCallback);
            }
        } else {
            if (ChainwayJNI.barcode1D != null && !ChainwayJNI.barcode1D.isPowerOn()) {
                if( Debug ) Log.i(TAG, "打开1D扫描头");
                isSCANING = false;
                barcode1D.open();
                // For example, the default 5 is stored again as scanTimeOut and passed to the
                // engine as 5000 ms.
                setTimeOut(scanTimeOut);
            }
        }
    }

    /**
     * 扫描头关闭 */
    private void barcodeClose(){
        if( isBarcode2D ) {
            if (barcode2DWithSoft != null) {
                if( Debug ) Log.i(TAG, "关闭2D扫描头");
                // isStop is set before stopping, so a continuous worker loop ends after its
                // current pass instead of starting another scan.
                isStop = true;
                barcodeStopScan();
                barcode2DWithSoft.close();
            }
        } else {
            if( barcode1D != null ){
                if( Debug ) Log.i(TAG, "关闭1D扫描头");
                isStop = true;
                barcode1D.stopScan();
                barcode1D.close();
            }
        }
    }

    /**
     * 开始扫描 */
    private void barcodeScan(){
        // A second start while a scan is in progress is ignored rather than queued.
        if( !isSCANING ) {
            if( isBarcode2D ) {
                if (barcode2DWithSoft == null || !barcode2DWithSoft.isPowerOn())
                    return;
                if( Debug ) Log.i(TAG, "2D开始扫描");

                isSCANING = true;
                isStop = false;
                // In single mode the result comes back through mScanCallback, which clears
                // isSCANING.
                if( !isContinuous ) {
                    barcode2DWithSoft.scan();
                } else {
                    scanThread = new Scan2DThread();
                    scanThread.start();
                }
            } else {
                if( barcode1D == null || !barcode1D.isPowerOn() )
                    return;
                if( Debug ) Log.i(TAG, "1D开始扫描");

                isSCANING = true;
                isStop = false;
                // 1D scans always run on a thread because scan() returns the data directly. Results
                // reach the callback through handler.
                scan1DThread = new Scan1DThread();
                scan1DThread.start();
            }
        }
    }

    /**
     * 停止扫描 */
    private void barcodeStopScan(){
        if( isBarcode2D ) {
            if (barcode2DWithSoft != null) {
                if( Debug ) Log.i(TAG, "停止2D扫描");
                isStop = true;
                barcode2DWithSoft.stopScan();
            }
        } else {
            if( barcode1D != null ){
                if( Debug ) Log.i(TAG, "停止1D扫描");
                isStop = true;
                barcode1D.stopScan();
            }
        }
    }

    /**
     * 判断是1D还是2D */
    private static void getType() {
        // Stays false if the file is missing, if reading it throws, or if its first line lacks
        // "4710"; only the first line is read.
        isBarcode2D = false;
        boolean exists = (new File("/proc/wtk_cameraInfo")).exists();
        if (exists) {
            FileInputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = new FileInputStream("/proc/wtk_cameraInfo");
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader, 4096);
                String line;
                if ((line = bufferedReader.readLine()) != null) {
                    if (line.contains("4710")) {
                        isBarcode2D = true;
                    }
                }
                inputStream.close();
                inputStreamReader.close();
                bufferedReader.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Values below 1 are rejected with a log. For 2D, 3 stores scanTimeOut 3 and sends 30 as
     * parameter 136, while 12 stores 10 and sends 99. For 1D, scanTimeOut is capped at 10 but the
     * engine receives timeOut * 1000 uncapped, so 12 gives 12000 ms.
     */
    private void setTimeOut(int timeOut) {
        if ( timeOut < 1 ) {
            if( Debug ) Log.i(TAG, "超时时间必须大于0");
            return;
        }

        int n = 0;
        if (isBarcode2D) {
            if (barcode2DWithSoft != null){
                if( Debug ) Log.i(TAG, "2D设置超时时间");
                if (timeOut >= 10) {
                    n = 99;
                    scanTimeOut = 10;
                } else {
                    scanTimeOut = timeOut;
                    n = timeOut * 10;
                }
                barcode2DWithSoft.setParameter(136, n);
            }
        } else {
            // The 1D timeout is applied only when isPowerOn() is true. barcodeOpen sets it again right
            // after open(), which is why calls made before the scanner is turned on still take
            // effect.
            if (barcode1D != null && barcode1D.isPowerOn()) {
                if( Debug ) Log.i(TAG, "1D设置超时时间");
                if (timeOut >= 10) {
                    scanTimeOut = 10;
                } else {
                    scanTimeOut = timeOut;
                }
                barcode1D.setTimeOut(timeOut * 1000);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the singleton, so
     * 1D results reach mScanCB on that thread and not on Scan1DThread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 日志输出开关
            if(Debug){
                Log.i(TAG, "handleMessage");
            }
            // 1102 is the message code both 1D paths send. The callback receives the string twice,
            // and the second call passes 0 as the extra argument. A null read is reported as "".
            if( msg.what == 1102 && mScanCB != null ) {
                String str = msg.obj == null ? "" : msg.obj.toString();
                mScanCB.onScanResults(str);
                mScanCB.onScanResults(str, 0);
            }
            return;
        }
    };

    /**
     * Attached to the engine in barcodeOpen and invoked once for each scan() call, whether the
     * scan was single or continuous.
     */
    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {

        @Override
        public void onScanComplete(int type, int length, byte[] data) {
            // A length of -1 is cancel, 0 is timeout and any other negative one is
            // failure. Each of these reports an empty string. Only a timeout sets isStop, so a
            // continuous 2D loop ends after a timeout but keeps running after a cancel or failure.
            if( length < 1 ) {
                if (length == -1) {//取消扫描
                    if( Debug ) Log.i(TAG, "扫描取消");
                } else if (length == 0) {
                    if( Debug ) Log.i(TAG, "扫描超时");
                    isStop = true;
                } else {
                    if( Debug ) Log.i(TAG, "扫描失败");
                }
                if (mScanCB != null) {
                    mScanCB.onScanResults("");
                    // On failure the engine's type value is still passed along, unlike the 1D
                    // path, which always passes 0.
                    mScanCB.onScanResults("", type);
                }
            } else {
                // Only the first length bytes are used, decoded with the platform default charset.
                String s = new String(data, 0, length);
                if( Debug ) Log.i(TAG, "扫描成功，数据：" + s);
                if (mScanCB != null) {
                    mScanCB.onScanResults(s);
                    mScanCB.onScanResults(s, type);
                }
            }

            // In continuous mode this wakes Scan2DThread so the next scan follows after the 200 ms
            // pause instead of the full wait. In single mode it allows the next start.
            if( isContinuous ) {
                if (scanThread != null)
                    scanThread.setReset();
            } else {
                isSCANING = false;
            }
        }
    };

    /**
     * Each pass applies the timeout, starts a scan, then waits until setReset is called or
     * scanTimeOut + 1 seconds pass, then sleeps 200 ms. With the default 5 the wait lasts at most
     * 6000 ms.
     */
    private class Scan2DThread extends Thread {
        /**
         * Shared by run's wait and setReset's notifyAll. Both hold it, as Object.wait and
         * notifyAll require.
         */
        Object lock = new Object();

        @Override
        public void run() {
            while( !isStop ) {
                // Reapplied on every pass so that a SetScannerTimerOut call made during a
                // continuous run takes effect on the next scan.
                setScanTimeOut(scanTimeOut);
                if( Debug ) Log.i(TAG, "超时时间:" + scanTimeOut);
                if (barcode2DWithSoft != null)
                    barcode2DWithSoft.scan();
                synchronized (lock) {
                    try {
                        lock.wait(scanTimeOut * 1000 + 1000);
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // After the loop ends, clears the scanning state so that barcodeScan accepts a new
            // start.
            setScanTimeOut(scanTimeOut);
            isSCANING = false;
            scanThread = null;
        }

        public void setReset() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * Maps seconds to the parameter value: 5 gives 50, 10 or more gives 99, and anything below
         * 1 falls back to 10. The outer setTimeOut instead rejects values below 1.
         */
        private void setScanTimeOut(int timeOut) {
            int n = 0;
            if (timeOut >= 10) {
                n = 99;
            } else if (timeOut >= 1) {
                n = timeOut * 10;
            } else {
                n = 10;
            }
            if( barcode2DWithSoft != null )
                barcode2DWithSoft.setParameter(136, n);
        }
    };

    /**
     * barcode1D.scan() returns the data itself, so this thread blocks on it and forwards each read
     * through handler.
     */
    private class Scan1DThread extends Thread {

        @Override
        public void run() {
            if( isContinuous ) {
                if (Debug) Log.i(TAG, "连续扫描");

                String str = "";

                while (!isStop) {
                    long readStart = System.currentTimeMillis();

                    // Converts seconds to milliseconds on each pass; with scanTimeOut 5 the engine
                    // gets 5000.
                    setScanTimeOut(scanTimeOut * 1000);
                    if (barcode1D != null)
                        str = barcode1D.scan();
                    else
                        str = "";
                    if( Debug ) Log.i(TAG, "1D扫描成功，数据：" + str);

                    Message msg = Message.obtain();
                    msg.what = 1102;
                    msg.obj = str;
                    handler.sendMessage(msg);

                    long readEnd = System.currentTimeMillis();
                    // An empty read that took longer than the timeout minus 500 ms counts as a
                    // timeout and ends the loop. With scanTimeOut 5, an empty read lasting over
                    // 4500 ms stops it, while a quicker empty read keeps looping until isStop is
                    // set. The empty result has already been posted before the break.
                    if ((str == null || str.length() <= 0) && (readEnd - readStart) > (scanTimeOut * 1000 - 500))
                        break;

                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }
            } else {
                String str = "";

                if (barcode1D != null)
                    str = barcode1D.scan();
                if( Debug ) Log.i(TAG, "1D扫描成功，数据：" + str);

                Message msg = Message.obtain();
                msg.what = 1102;
                msg.obj = str;
                handler.sendMessage(msg);
            }

            // Applies the stored timeout once more after either mode finishes, before isSCANING is
            // cleared.
            setScanTimeOut(scanTimeOut * 1000);
            isSCANING = false;
            scanThread = null;
        }

        private void setScanTimeOut(int timeOut) {
            if (barcode1D != null)
                barcode1D.setTimeOut(timeOut);
        }
    };

    /**
     * 按键广播接收 */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.rscja.android.KEY_DOWN")) {
                int key = intent.getIntExtra("Keycode", 0);
                boolean downUp = intent.getBooleanExtra("Pressed", false);

                if (Debug)
                    Log.i(TAG, "home key=" + key + ",long1=" + downUp);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////
    // StoJNI 类方法
    @Override
    public int getPlatform() {
        // Like the other fixed returns below, this reports 0 whatever the device state is.
        return 0;
    }

    @Override
    public int getmScanModel() {
        return 0;
    }

    @Override
    public String getPdaBrand() {
        // Combines a fixed prefix with Build.MODEL.
        return "Chainway_" + Build.MODEL;
    }

    @Override
    public String getJniVer() {
        return "1.0.0";
    }

    @Override
    public void enableKeydownTone() {

    }

    @Override
    public void disableKeydownTone() {

    }

    @Override
    public int GetStatusKeydownTone() {
        return 0;
    }

    @Override
    public void disableKeypad() {

    }

    @Override
    public void disableKeypadEnableCustom(String s) {

    }

    @Override
    public void enableKeypad() {

    }

    @Override
    public void TurnOnScreenLock() {

    }

    @Override
    public void TurnOffScreenLock() {

    }

    @Override
    public int GetStatusScreenLock() {
        return 0;
    }

    @Override
    public void TurnOnStatusBarExpand() {

    }

    @Override
    public void TurnOffStatusBarExpand() {

    }

    @Override
    public int GetStatusBarExpand() {
        return 0;
    }

    @Override
    public void Enable_touch_screen() {
        // Sends a broadcast and returns; GetStatusTouch_screen still reports 0 regardless of this
        // state.
        Intent intent = new Intent("android.intent.action.TOUCH_ENABLE");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void Disable_touch_screen() {
        Intent intent = new Intent("android.intent.action.TOUCH_DISABLED");
        mContext.sendBroadcast(intent);
    }

    @Override
    public int GetStatusTouch_screen() {
        return 0;
    }

    @Override
    public void Enable_home_touch_screen() {
        Intent intent = new Intent("android.intent.action.HOME_ENABLE");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void Disable_home_touch_screen() {
        Intent intent = new Intent("android.intent.action.HOME_DISABLED");
        mContext.sendBroadcast(intent);
    }

    @Override
    public int GetStatusTouch_Home_screen() {
        return 0;
    }

    @Override
    public void Enable_back_touch_screen() {

    }

    @Override
    public void Disable_back_touch_screen() {

    }

    @Override
    public int GetStatusTouch_Back_screen() {
        return 0;
    }

    @Override
    public void Enable_menu_touch_screen() {

    }

    @Override
    public void Disable_menu_touch_screen() {

    }

    @Override
    public int GetStatusTouch_Menu_screen() {
        return 0;
    }

    @Override
    public int getEventFuction(int code) {
        // 134 maps to itself, KEYCODE_BACK maps to 4, and both 110 and 139 map to 110. KEYCODE_DEL
        // and every unlisted code give 0.
        int status = 0;

        switch (code) {
            case 134: {
                status = 134;
                break;
            }
            // Back
            case KeyEvent.KEYCODE_BACK: {
                status = 4;
                break;
            }
            // Delete键盘
            case KeyEvent.KEYCODE_DEL: {
                status = 0;
                break;
            }
            case 110: {
                status = 110;
                break;
            }
            case 139: {
                status = 110;
                break;
            }
        }

        return status;
    }

    /**
     * 修改系统时间 */
    @Override
    public void SetSystemTime(String strTime) {
        Calendar mCalendar = Calendar.getInstance();
        // strTime must be a decimal count of epoch milliseconds; Long.valueOf throws
        // NumberFormatException on anything else.
        mCalendar.setTime(new Date(Long.valueOf(strTime)));
        final int YEAR = mCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so the first month is sent as 0; the fields are computed
        // in the default time zone.
        final int MONTH = mCalendar.get(Calendar.MONTH);
        final int DAY_OF_MONTH = mCalendar.get(Calendar.DAY_OF_MONTH);
        final int HOUR_OF_DAY = mCalendar.get(Calendar.HOUR_OF_DAY);
        final int MINUTE = mCalendar.get(Calendar.MINUTE);
        final int SECOND = mCalendar.get(Calendar.SECOND);
        final int MILLISECOND = mCalendar.get(Calendar.MILLISECOND);
        if( Debug ) {
            Log.i(TAG, "m_updateSystemReciever onReceive");
            Log.i(TAG, "YEAR:" + YEAR);
            Log.i(TAG, "MONTH:" + MONTH);
            Log.i(TAG, "DAY_OF_MONTH:" + DAY_OF_MONTH);
            Log.i(TAG, "HOUR_OF_DAY:" + HOUR_OF_DAY);
            Log.i(TAG, "MINUTE:" + MINUTE);
            Log.i(TAG, "SECOND:" + SECOND);
            Log.i(TAG, "MILLISECOND:" + MILLISECOND);
        }
        Intent intent = new Intent();
        intent.setAction("com.rscja.android.updateSystemTime");
        intent.putExtra("YEAR", YEAR);
        intent.putExtra("MONTH", MONTH);
        intent.putExtra("DAY_OF_MONTH", DAY_OF_MONTH);
        intent.putExtra("HOUR_OF_DAY", HOUR_OF_DAY);
        intent.putExtra("MINUTE", MINUTE);
        intent.putExtra("SECOND", SECOND);
        intent.putExtra("MILLISECOND", MILLISECOND);
        // Only the broadcast is sent; whatever receives it must apply the time.
        mContext.sendBroadcast(intent);
    }

    /**
     * 获取IMEI编号 */
    @Override
    public String GetMachineCode() {
        // Returns the empty string only when mContext is null; otherwise it returns whatever
        // getDeviceId gives.
        String imei = "";

        if( mContext != null ) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        }

        if( Debug ) Log.i(TAG, "imei:" + imei);
        return imei;
    }

    /**
     * 设置IMEI编号
     * @param strCode */
    @Override
    public void SetMachineCode(String strCode) {

    }

    @Override
    public void CfgAnyKeyWakeUp() {

    }

    @Override
    public void CfgPowerKeyWakeUp() {

    }

    @Override
    public void SetGPIOStatusJNI(int gpio, int status) {

    }

    @Override
    public void TurnOffUSBDebug() {

    }

    @Override
    public void TurnOnUSBDebug() {

    }

    @Override
    public int GetStatusUSBDebug() {
        return 0;
    }

    @Override
    public void SetSystemReboot() {

    }

    @Override
    public void SetSystemShutdown() {

    }

    @Override
    public void setRegister() {

    }

    @Override
    public void TurnOnInstallManager() {

    }

    @Override
    public void TurnOffInstallManager() {

    }

    @Override
    public int GetStatusInstallManager() {
        return 0;
    }

    @Override
    public int GetStatusWakeUp() {
        return 0;
    }

    /**
     * 开启或关闭GPS
     * @param isStart : true-开/false-关 */
    @Override
    public void TurnOnOffGPS(boolean isStart) {

    }

    @Override
    public void TurnOnOffBrowser(boolean enable) {

    }

    /**
     * 安装APK程序的方法
     * @param strParam : apk所在的位置    e.g: "/storage/emulated/0/xxx/xxx.apk"
     * @param isSilent : 未使用 */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void StoJNI_InstallApkWithSilence(String strParam, boolean isSilent) {
        if (Debug) Log.i(TAG, "StoJNI_InstallApkWithSilence-->path:" + strParam);
        // An empty path does nothing. Otherwise the package installer view is opened for the file,
        // and the user is the one who confirms.
        if (!strParam.isEmpty()) {
            File aonApk = new File(strParam);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(aonApk), "application/vnd.android.package-archive");
            // Required because mContext may not be an Activity, and starting an activity from any
            // other context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void modifyAudio() {

    }

    @Override
    public void setmScanCB(StoJNI.ScanCallBack callBack) {
        // Both result paths skip delivery while this is null, so results that arrive before it is
        // set are dropped.
        mScanCB = callBack;
    }

    /**
     * 开始扫描 */
    @Override
    public void SetScannerStart() {
        // Does nothing until SetScannerOn has powered the engine, and does nothing while a scan is
        // already running.
        barcodeScan();
    }

            /**
             * 停止扫描 */
    @Override
    public void SetScannerStop() {
        barcodeStopScan();
    }

            /**
             * 设置扫描超时时间
             * @param nSecond : 超时时间 */
    @Override
    public void SetScannerTimerOut(int nSecond) {
        // Values below 1 are ignored; values of 10 or more are stored as 10.
        setTimeOut(nSecond);
    }

    /**
     * 重新扫描 */
    @Override
    public void SetScannerRetriger() {

    }

    /**
     * 打开扫描头 */
    @Override
    public void SetScannerOn() {
        barcodeOpen();
    }

    /**
     * 关闭扫描头 */
    @Override
    public void SetScannerOff() {
        barcodeClose();
    }

    /**
     * 获取扫描配置参数
     * @param type
     * @return */
    @Override
    public String GetScannerPara(String type) {
        // Fixed value; no scanner parameter is read.
        return null;
    }

    /**
     * 获取扫描配置参数
     * @param type
     * @return */
    @Override
    public int GetScannerPara(int type) {
        return 0;
    }

    /**
     * 设置扫描配置参数
     * @param type
     * @param value */
    @Override
    public String SetScannerPara(String type, String value) {
        return null;
    }

    /**
     * 设置扫描配置参数
     * @param type
     * @param value */
    @Override
    public int SetScannerPara(int type, int value) {
        // Fixed value; no scanner parameter is written.
        return 0;
    }

    /**
     * 是否需要连续扫描
     * @param boo : true-连续，false-不连续 */
    @Override
    public void setScanContinue(boolean boo) {
        // barcodeScan and Scan1DThread read this when a scan begins, and mScanCallback reads it
        // after each 2D result.
        isContinuous = boo;
    }

    /**
     * 获取扫描状态
     * @return */
    @Override
    public boolean GetScannerIsScanning() {
        // Reports the flag that barcodeScan, mScanCallback and the worker threads maintain.
        return isSCANING;
    }
}
