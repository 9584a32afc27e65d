/*
 * Drives a barcode engine on the second serial port that SerialManager reports, and publishes each
 * decoded code both to a registered callback and as an ACTION_BAR_SCAN broadcast. It also offers
 * device-setting calls, most of which only send broadcasts. getInstance creates one instance
 * lazily, and its constructor opens the port. Trigger and power requests go through PowerManager
 * methods looked up by reflection, while continuous mode is switched by writing byte commands to
 * the port. A ReadThread started by startRec reads frames, drops engine replies and posts the rest
 * through mHandler; signalscantimes and contscanmode decide when that loop ends. The State, lock,
 * touch, Home and iswake fields only remember the last setting so the Get methods can report it.
 */
package sto.android.app;

import android.content.Context;
import android.content.Intent;
import android.hardware.SerialManager;
import android.hardware.SerialPort;
import android.hardware.Util;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class XDScanner {

	public static final String ACTION_BAR_SCAN = "ACTION_BAR_SCAN";
	public static final String EXTRA_SCAN_DATA = "EXTRA_SCAN_DATA";
	public static final String EXTRA_SCAN_PACKNAME = "EXTRA_SCAN_PACKNAME";

	/**
	 * Message code ReadThread uses for a decoded barcode string; the handler ignores any other
	 * code.
	 */
	private static final int MESSAGE_TEXT = 0x01;
	private static final String TAG = "StoApi";
	private Context mContext;
	private PowerManager pm;
	private Handler mHandler;
	/**
	 * Singleton returned by getInstance and created on its first call.
	 */
	private static XDScanner mStoApi;
	public static XDScanner instance;
	protected SerialPort mSerialPort;
	
    private SerialManager mSerialManager;
    /**
     * Shared by every read: ReadThread clears it before each read and copies out numBytes bytes,
     * so one read holds at most 1024 bytes.
     */
    private ByteBuffer mInputBuffer;
    private ByteBuffer mOutputBuffer;

    private ReadThread mReadThread;

	/**
	 * These five flags only record the last value set by the matching Turn/Enable/Disable/Cfg
	 * method; the Get methods answer from them, not from the device.
	 */
	private boolean State;
	private boolean lock;
	private boolean touch;
	private boolean Home;
	private boolean iswake;
	private Intent intent;
	/**
	 * The handler sets it to each decoded code. delayedScan clears it to null, and its polling
	 * task treats a non-null value as a sign that a code has arrived.
	 */
	private String delayedTiem; //延时扫描收接条码数据

	/**
	 * Counts reads in a single-scan session. Starting from 0 (scanning), reads 1 to 3 are handled
	 * and read 4 ends the thread. Starting from 2 (shutdown), one read is handled and the next
	 * ends it.
	 */
	private int signalscantimes = 0;
	/**
	 * While true, ReadThread ignores the read count and keeps reading until it is interrupted.
	 */
	private boolean contscanmode = false;
    /**
     * Nothing in this class assigns it after this line, so the constructor opens the port at 9600.
     */
    private boolean Scantype = false;//扫描串口模式，true:no1 115200 false:no1 9600
    private boolean coding = false;     //coding开关,true:gbk,false:utf-8，默认false
    /**
     * Wrapped around the code only in the broadcast; the callback and delayedTiem get the bare
     * code.
     */
    private String setsuffixtext = "";
	private String setprefixtext = "";
	
	//模块机型
	private int MODEL_SE955 = 0;
	private int MODEL_SE950 = 1;
	private int MODEL_SE4500 = 2;
	private int MODEL_MDL2001 = 3;
	private int MODEL_UE966 = 4;
	private int MODEL_SE965 = 5;
	private int MODEL_N4313 = 6;
	private int MODEL_N3680 = 7;
	private int MODEL_EM1350 = 8;
	private int MODEL_SE4710 = 9;
	private int MODEL_HN5600 = 10;
	private int MODEL_SE4710_TC = 11;
	/**
	 * Compared only with MODEL_UE966 in setScanContinue and returned by getmScanModel; nothing in
	 * this class changes it.
	 */
	public int Model = MODEL_UE966;	//所使用的模块
	

	
    /**
     * Written as-is after a wakeup byte: the first array by setScannerContinuousMode, the second
     * by scannerContinusousModeShutdown.
     */
    private byte[] byteContinuousScan966_955 = { (byte) 0x07, (byte) 0xC6, (byte) 0x04, 0, (byte) 0xFF, (byte) 0x8A,0x04, (byte) 0xFD, (byte) 0xA2 };//9 966和955 连续扫描
	private byte[] byteContinuousScanShutdown966_955 = { (byte) 0x07, (byte) 0xC6, (byte) 0x04, 0, (byte) 0xFF, (byte) 0x8A,0x08, (byte) 0xFD, (byte)0x9E };//9
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so the first getInstance call
	 * must come from a thread that has one, usually the main thread.
	 */
	public XDScanner(Context context) {

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_TEXT: {
					String str = (String) msg.obj;

					// The callback gets the raw code first; only the broadcast carries prefix and
					// suffix.
					setScanResults(str);
					// A non-null value here lets the polling task in delayedScan end continuous
					// mode early.
					delayedTiem = str;
					str = setprefixtext + str + setsuffixtext;
					Log.i(TAG, "Handle----text: "+str);
					sendBroadcastText(str);
					break;
				}
				}
			}
		};
		mContext = context;
		this.intent = new Intent();

		// Used only by pmCall, which looks up methods on this object by name.
		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mSerialManager = (SerialManager)context.getSystemService(Context.SERIAL_SERVICE);      
        mInputBuffer = ByteBuffer.allocate(1024);
        mOutputBuffer = ByteBuffer.allocate(1024);
        
        // If the serial service is missing, mSerialPort stays null, so sendCmd writes nothing and
        // startRec starts no reader.
        if (mSerialManager != null) {
            String mSerialPortlist[] = mSerialManager.getSerialPorts();
            Log.d(TAG, "SerialPortScan "+mSerialPortlist+"and "+mSerialPortlist.length);
            // Index 1 is the port that gets opened, so at least two ports are needed; with fewer,
            // the scanner stays without a port.
            if (mSerialPortlist.length > 1) {
                try {
                    /**
                     * 串口2：条码扫描  no.1
                     */
                	if (Scantype) {
    	            	mSerialPort = mSerialManager.openSerialPort(mSerialPortlist[1], 115200);
    	            	Log.i(TAG, "no.1115200");
					} else {
	                    mSerialPort = mSerialManager.openSerialPort(mSerialPortlist[1], 9600);
					}
                } catch (IOException e) {
                	Log.e(TAG, "openSerialPort failed", e);
                }
            }
        }

	}

	/**
	 *  jni 调用man immember
	 */
	public static XDScanner getInstance(Context context) {
		// The context from the first call is kept; later calls return the same instance and ignore
		// their context.
		if (mStoApi == null) {
			mStoApi = new XDScanner(context);
		}
		return mStoApi;
	}

	/**
	 * 发送广播数据
	 */
	private void sendBroadcastText(String text) {

		
		// The package name tells receivers which app the code came from.
		String packageName = mContext.getApplicationContext().getPackageName();
		Log.d(TAG, "---sendbroadcast packagename: " + packageName);
		// The one intent field is reused, so each broadcast overwrites the previous extras.
		this.intent.setAction(ACTION_BAR_SCAN);
		this.intent.putExtra(EXTRA_SCAN_DATA, text);
		if (packageName != null) {
			this.intent.putExtra(EXTRA_SCAN_PACKNAME, packageName);
		}
		mContext.sendBroadcast(this.intent);
	}

	/**
	 * 送串口发送命令
	 */
	private void sendCmd(ByteBuffer buffer, int length) {
		try {
		// With no open port this does nothing; a write error is printed and not passed back to the
		// caller.
		if (mSerialPort != null) {
			mSerialPort.write(buffer, length);
		}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 送数据激活扫描引擎
	 */
	private void setScannerWakeup() {
		// One zero byte followed by a 20 ms pause lets the engine wake before the command that
		// follows. An interrupt cuts the pause short.
		byte[] wakeupBytes = new byte[1];
		sendCmd(ByteBuffer.wrap(wakeupBytes), 1);
		try {
			Thread.sleep(20L);
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 *  开扫描引擎，准备接收数据
	 */
	private void startRec() {
		Log.i(TAG, "---StartRec---");
		// Starts a reader only when none exists and the port is open, so repeated calls share one
		// thread.
		if (mReadThread == null && mSerialPort != null) {
			mReadThread = new ReadThread();
			mReadThread.start();
		}
	}

	/**
	 *  停止数据接收
	 */
	private void stopRec() {
		Log.i("StoApi", "---stopRec---");
		if (mReadThread != null) {
			// The thread sees the interrupt when its loop condition is next checked. mReadThread
			// is cleared at once, so a later startRec can create a new reader.
			mReadThread.interrupt();
		}
		mReadThread = null;
	}

	/**
	 *  任意按键唤醒
	 */
	public void CfgAnyKeyWakeUp() {
		// false makes GetStatusWakeUp return 1 (any key).
		iswake = false;
		Intent intent = new Intent("ACTION_USER_SET_WAKEUP");
		intent.putExtra("USER_SET_WAKEUP", iswake);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 开机键唤醒
	 */
	public void CfgPowerKeyWakeUp() {
		iswake = true;
		Intent intent = new Intent("ACTION_USER_SET_WAKEUP");
		intent.putExtra("USER_SET_WAKEUP", iswake);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 禁用back键触屏
	 */
	public void Disable_back_touch_screen() {
		
	}

	/**
	 *  禁用Home键触屏
	 */
	public void Disable_home_touch_screen() {
		Home = true;
		Intent intent = new Intent("ACTION_INTERCEPT_HOME_KEYS");
		intent.putExtra("INTERCEPT_HOME_KEYS_ENABLE", Home);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 禁用menu键触屏
	 */
	public void Disable_menu_touch_screen() {
		Intent intent = new Intent("ACTION_INTERCEPT_MENU_KEYS");
		intent.putExtra("INTERCEPT_MENU_KEYS_ENABLE", true);
		mContext.sendBroadcast(intent);

	}

	/**
	 * 禁用触屏和按键
	 */
	public void Disable_touch_screen() {
		touch = true;
		Intent intent = new Intent("ACTION_USER_SET_TP");
		intent.putExtra("USER_SET_TP", touch);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 启用back键触屏
	 */
	public void Enable_back_touch_screen() {

	}

	/**
	 * 启用Home键触屏
	 */
	public void Enable_home_touch_screen() {
		Home = false;
		Intent intent = new Intent("ACTION_INTERCEPT_HOME_KEYS");
		intent.putExtra("INTERCEPT_HOME_KEYS_ENABLE", Home);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 启用menu键触屏
	 */
	public void Enable_menu_touch_screen() {
		Intent intent = new Intent("ACTION_INTERCEPT_MENU_KEYS");
		intent.putExtra("INTERCEPT_MENU_KEYS_ENABLE", false);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 启用触屏和按键
	 */
	public void Enable_touch_screen() {
		touch = false;
		Intent intent = new Intent("ACTION_USER_SET_TP");
		intent.putExtra("USER_SET_TP", touch);
		mContext.sendBroadcast(intent);
	}

	/**
	 *  获取机器唯一编码
	 */
	public String GetMachineCode() {
		// Reads the platform's hardware serial; SetMachineCode has no effect on it.
		return android.os.Build.SERIAL;
	}

	/**
	 *  获取扫描引擎是否正在扫描
	 */
	public boolean GetScannerIsScanning() {
		return false;
	}

	/**
	 * 获取扫描引擎参数
	 */
	public int GetScannerPara(int reg) {
		return 0;
	}

	/**
	 * 获取扫描引擎参数
	 */
	public String GetScannerPara(String reg) {
		return null;
	}

	/**
	 * 获取状态栏下拉菜单
	 * 0：禁用  1：未禁用
	 */
	public int GetStatusBarExpand() {
		int status;
		// Inverted mapping: State true means expansion is disabled, which reports 0.
		if (State) {
			status = 0;
		} else {
			status = 1;
		}
		return status;
	}

	/**
	 *  获取安装管理模式
	 *  0：禁用   1：未禁用
	 */
	public int GetStatusInstallManager() {
		return 0;
	}

	/**
	 *  按键提示音
	 *  0：禁用  1：未禁用
	 */
	public int GetStatusKeydownTone() {
		return 0;
	}

	/**
	 *  获取屏幕置锁
	 *  0：禁用  1：未禁用
	 */
	public int GetStatusScreenLock() {
		int status;
		// lock is true after TurnOffScreenLock, which reports 0.
		if (lock) {
			status = 0;
		} else {
			status = 1;
		}
		return status;
	}

	/**
	 *  获取back键触屏
	 *  0：禁用  1：未禁用
	 */
	public int GetStatusTouch_Back_screen() {
		return 0;
	}

	/**
	 *  获取Home键触屏
	 *  0：禁用  1：未禁用
	 */
	public int GetStatusTouch_Home_screen() {
		int status;
		if (Home) {
			status = 0;
		} else {
			status = 1;
		}
		return status;
	}

	/**
	 *  获取menu键触屏
	 * 0：禁用  1：未禁用
	 */
	public int GetStatusTouch_Menu_screen() {
		return 0;
	}

	/**
	 *  获取触屏
	 * 0：禁用  1：未禁用
	 */
	public int GetStatusTouch_screen() {
		int status;
		if (touch) {
			status = 0;
		} else {
			status = 1;
		}
		return status;
	}

	/**
	 *  获取USB调试模式
	 * 0：禁用  1：未禁用
	 */
	public int GetStatusUSBDebug() {
		return 0;
	}

	/**
	 *  获取唤醒模式
	 * 0：开机键唤醒  1：任意键唤醒
	 */
	public int GetStatusWakeUp() {
		int status;
		// iswake true (power key) reports 0, false (any key) reports 1.
		if (iswake) {
			status = 0;
		} else {
			status = 1;
		}
		return status;
	}

	/**
	 *  设置gpio引脚状态
	 */
	public void SetGPIOStatusJNI(int gpioPin, int status) {
	}

	/**
	 *  设置唯一编码
	 * 设备出厂前设定唯一编码后，该参数不允许修改。
	 */
	public void SetMachineCode(String value) {

	}

	/**
	 *关闭扫描引擎
	 */
	public void SetScannerOff() {
		stop();
	}

	/**
	 *  打开扫描引擎
	 */
	public void SetScannerOn() { 
		open();
	}


	/**
	 * 设置扫描引擎参数，value 1：开启连续扫描  2：关闭连续扫描
	 */
	public int SetScannerPara(int reg, int value) {
		// reg is ignored. Value 1 or 2 returns 0. Any other value sets i to -1 and falls through
		// into case 1, so it also turns continuous scanning on before returning -1.
		int scanMode;
		int i = 0;
		switch (value) {
		default:
			i = -1;
		case 1:
			scanMode = 0;
			stoContinus(scanMode, value);
			break;
		case 2:
			scanMode = 0;
			stoContinus(scanMode, value);
		}
		return i;
	}

	/**
	 * 设置扫描引擎
	 */
	public String SetScannerPara(String reg, String value) {
		return null;
	}

	/**
	 * 设置扫描引擎自复位
	 */
	public void SetScannerRetriger() {

	}

	/**
	 * 发送扫描命令
	 */
	public void SetScannerStart() {
		scanning();
	}

	/**
	 * 设置扫描引擎空闲
	 */
	public void SetScannerStop() {
		close();
	}

	/**
	 * 设置扫描引擎扫描超时时间
	 */
	public void SetScannerTimerOut(int time) {

		// Seconds, not milliseconds; see delayedScan for what zero or negative values do.
		delayedScan(time);
	}

	/**
	 * 重启
	 */
	public void SetSystemReboot() {

	}

	/**
	 * 关机
	 */
	public void SetSystemShutdown() {

	}

	/**
	 * 设置系统时间
	 */
	public void SetSystemTime(String time) {
		// The string must be decimal milliseconds; anything else throws NumberFormatException
		// before any broadcast is sent.
		long millis = Long.parseLong(time);
		Intent intent = new Intent("action_set_time");
		intent.putExtra("time", millis);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 安装apk
	 */
	public void StoJNI_InstallApkWithSilence(String filePath,
			boolean AutoAgree) {

		Intent installIntent = new Intent();
		installIntent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		installIntent.setAction("android.intent.action.VIEW");
		// NEW_TASK is required because mContext may be a non-Activity context.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(installIntent);
	}

	/**
	 * 关闭安装管理模式
	 */
	public void TurnOffInstallManager() {

	}

	/**
	 * 屏幕置锁
	 */
	public void TurnOffScreenLock() {
		lock = true;
		Intent intent = new Intent("ACTION_USER_SET_SCREEN_LOCK");
		intent.putExtra("USER_SET_SCREEN_LOCK", lock);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 禁用状态栏下拉菜单
	 */
	public void TurnOffStatusBarExpand() {
		State = true;
		Intent intent = new Intent("com.android.action.STATUSBAR_SWITCH_STATE");
		// The extra carries the opposite of State, so disabling sends enable=false.
		intent.putExtra("enable", !State);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 禁用USB调试模式
	 */
	public void TurnOffUSBDebug() {
	}

	/**
	 * 激活安装管理模式
	 */
	public void TurnOnInstallManager() {
	}

	/**
	 * 开关浏览器
	 */
	public void TurnOnOffBrowser(boolean isTurnOn) {

	}

	/**
	 * 打开接口 GPS
	 */
	public void TurnOnOffGPS(boolean isTurnOn) {

	}

	/**
	 * 屏幕解锁
	 */
	public void TurnOnScreenLock() {
		lock = false;
		Intent intent = new Intent("ACTION_USER_SET_SCREEN_LOCK");
		intent.putExtra("USER_SET_SCREEN_LOCK", lock);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 开启状态栏下拉菜单
	 */
	public void TurnOnStatusBarExpand() {
		State = false;
		Intent intent = new Intent("com.android.action.STATUSBAR_SWITCH_STATE");
		intent.putExtra("enable", !State);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 开启USB调试模式
	 */
	public void TurnOnUSBDebug() {
	}

	/**
	 * 停止扫描并停止数据接收
	 */
	public void close() {
		// Releases the trigger and ends the reader, but leaves engine power alone; stop() turns
		// power off.
		pmCall("putScanningclose");
		stopRec();
	}

	/**
	 * 秒级定时连续扫描
	 */
	public void delayedScan(int seconds) {
		// Int arithmetic: 5 gives now+5000 ms, but more than 2,147,483 seconds overflows to a past
		// deadline.
		final long afterTime = System.currentTimeMillis() + seconds * 1000;
		Log.i(TAG, "delayedTiem :"+ delayedTiem);
		// Zero or negative seconds does nothing at all.
		if (seconds > 0) {
			delayedTiem = null; // only a code read from now on ends this scan early
			setScannerContinuousMode();
			// One Timer runs two tasks: a poll every 1000 ms starting now, and a one-shot at the
			// deadline. Whichever ends continuous mode first cancels the timer, which drops the
			// other task. With 5 seconds, polls run at 0 to 4 s and the deadline fires at 5 s.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					if(delayedTiem !=null){
						Log.i(TAG, "确认数据是否为空 delayedTiem :"+ delayedTiem);
						scannerContinusousModeShutdown();
						timer.cancel();
						delayedTiem = "";	
						delayedTiem = null;
						Log.i(TAG, "结束延时扫描 ， delayedTiem :"+ delayedTiem);
					 }
				}
			}, 0, 1000);

			timer.schedule(new TimerTask() {
				public void run() {
					scannerContinusousModeShutdown();
					timer.cancel();
				}
			}, new Date(afterTime));
		}
	}

	/**
	 * 禁用按键提示音
	 */
	public void disableKeydownTone() {

	}

	/**
	 * 禁用所有按键
	 */
	public void disableKeypad() {
		Intent intent = new Intent("ACTION_INTERCEPT_ALL_KEYS");
		intent.putExtra("INTERCEPT_ALL_KEYS_ENABLE", true);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 自定义屏蔽按键
	 */
	public void disableKeypadEnableCustom(String key) {

	}

	/**
	 * 启用按键提示音
	 */
	public void enableKeydownTone() {

	}

	/**
	 * 启用所有按键
	 */
	public void enableKeypad() { 
		Intent intent = new Intent("ACTION_INTERCEPT_ALL_KEYS");
		intent.putExtra("INTERCEPT_ALL_KEYS_ENABLE", false);
		mContext.sendBroadcast(intent);

	}

	/**
	 * 设置gbk编码格式
	 */
	public void gbkcoding() {
    	coding = true;		
	}

	/**
	 * 定义可设置按键
 	 */
	public int getEventFuction(int command) {
		return command;
	}

	/**
	 * 获取JNI的版本
	 */ 
	public String getJniVer() {
		return null;
	}

	/**
	 * 获取PDA的品牌
	 */
	public String getPdaBrand() {
		
		return "XingDin";
	}

	/**
	 * 获取安卓设备品牌
	 */
	public int getPlatform() {
		return 0;
	}

	/**
	 * 获取扫描模块使用品牌
	 */
	public int getmScanModel() {
		return Model;
	}

	/**
	 * 修改扫描音效
	 */
	public void modifyAudio() {
	}

	/**
	 * Calls a vendor method of the firmware's PowerManager; does nothing where it is absent.
	 */
	private void pmCall(String name, Object... args) {
		// Matches by name only and invokes the first public method with that name, passing args as
		// given. A wrong argument count or type, or an exception from the method, is only logged.
		try {
			for (java.lang.reflect.Method m : pm.getClass().getMethods()) {
				if (m.getName().equals(name)) {
					m.invoke(pm, args);
					return;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, name, e);
		}
	}

	/**
	 * 开启扫描电源
	 */
	public void open(){
		pmCall("setScanningGunPowerOnroOff", 1);
    }

	/**
	 * 966连续扫描关闭连续扫描
	 */
	public void scannerContinusousModeShutdown() {
		setScannerWakeup();
		sendCmd(ByteBuffer.wrap(byteContinuousScanShutdown966_955), byteContinuousScanShutdown966_955.length);
		contscanmode = false;
		// contscanmode is now false, so starting at 2 lets ReadThread handle one more read (count
		// 3) and stop on the following one (count 4).
		signalscantimes = 3 - 1;
        // Ensures a reader exists to consume the engine's reply to the shutdown command.
        startRec(); 
	}

	/**
	 * 触发扫描
	 */
	public void scanning() {
		pmCall("putScanningTrig");
		// Resetting to 0 gives this trigger three handled reads before the reader stops on the
		// fourth.
		signalscantimes = 0;
		startRec();

	}

	/**
	 * 切换连续扫描模式，continuousMode 1：开启  2：关闭
	 */
    public void stoContinus(int scanMode, int continuousMode){
    	// Only scanMode 0 acts; any other scanMode, or a continuousMode other than 1 or 2, does
    	// nothing.
    	if ((scanMode == 0) && (continuousMode == 1)) {
    		setScannerContinuousMode();
    	} else if ((scanMode == 0) && (continuousMode == 2)) {
			scannerContinusousModeShutdown();
		}
    }

	/**
	 * 关闭扫描电源
	 */
	public void stop() {
		pmCall("setScanningGunPowerOnroOff", 0);
	}
    
    /**
     * 设置连续扫描模式
     */
    public void setScanContinue(boolean isContinue) {
		if (isContinue) {
			// Acts only while Model equals MODEL_UE966, its initial value; for any other model the
			// call does nothing.
			if (Model == MODEL_UE966) {
				setScannerContinuousMode();							
			} 
		} else {
			if (Model == MODEL_UE966) {
				scannerContinusousModeShutdown();
			} 
						
		}
	}
    
	/**
	 * 注册导航栏Home和面板Menu键
 	 */
	public void setRegister() {
		
	}

	/**
	 *  扫描接口CALLBACK
	 */
	public StoJNI.ScanCallBack scanCallBack;

	public void setScanResults(String info){
		// Runs on the handler's thread. A null code or an unset callback skips only the callback;
		// the broadcast still follows.
		if(info != null){
			Log.i("BBQ","info "+scanCallBack);
			if(scanCallBack !=null){
				scanCallBack.onScanResults(info);
			} 
		}
	}

	/**
	 * 连续扫描模式
	 */
	public void setScannerContinuousMode() {
		setScannerWakeup();
		sendCmd(ByteBuffer.wrap(byteContinuousScan966_955), byteContinuousScan966_955.length);
		// Keeps the reader alive past the single-scan read count.
		contscanmode = true;
		startRec();
	}

	/**
	 *  set prefixtext
	 */
	public void setprefixText(String str) {
		setprefixtext = str;
	}

	/**
	 *  set suffixtext
	 */
	public void setsuffixText(String str) {
		setsuffixtext = str;
	}

	/**
	 *  设置utf-8编码格式
	 */
	public void utfcoding() {
		coding = false;		
	}

    /**
     * Reader loop that ends on interrupt or when the single-scan count is reached. Either way it
     * clears mReadThread, so startRec can start a fresh one.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            while(!isInterrupted()) {
                int numBytes = 0; 
                try {
                	Log.d(TAG, "calling read");
                    mInputBuffer.clear();
                    numBytes = mSerialPort.read(mInputBuffer);
                    // The count is raised and checked before the data is handled, so the read that
                    // triggers the break is discarded.
                    signalscantimes = signalscantimes + 1;
                    if (signalscantimes > 3 && !contscanmode) {
                    	break;
                    }
                    Log.d(TAG, "read returned " + numBytes);
                } catch (IOException e) {
                	Log.e(TAG, "read failed", e);
                }
                // Reads of 0 or 1 byte are dropped, so a one-character frame never reaches the
                // handler.
                if (numBytes > 1) {
                	final byte[] data = new byte[numBytes];
                	mInputBuffer.get(data, 0, numBytes);
                    // Decoded with the platform default charset; used as the result unless coding
                    // selects GBK below.
                    final String chat = new String(data, 0, numBytes);
                    String S935hexstring = Util.ByteArrayToHexString(data).trim();
                    Log.d(TAG, "SerialChat ByteArrayToHexString: " +S935hexstring);
                    Log.d(TAG, "ReadThread -- SerialChat chat: " + chat);
                    // 过滤扫描引擎的应答数据，只转发条码数据
                    if(S935hexstring.startsWith("04D00000FF2C") ||
                    		S935hexstring.startsWith("05D1000001FF29") ||
                    		S935hexstring.startsWith("414F53444654062E") ||
                    		S935hexstring.startsWith("504150504D33062E")) {
                    	// A frame with this prefix makes the code resend the continuous-scan
                    	// command, which also sets contscanmode back to true.
                    	if (S935hexstring.startsWith("05D1000001FF29")) {
                    		setScannerContinuousMode();
                		}
                    } else {
		                	Message msg = Message.obtain(mHandler, MESSAGE_TEXT);
		                	// coding is read per frame, so gbkcoding and utfcoding take effect on
		                	// the next read.
		                	msg.obj = coding ? new String(data, 0, numBytes, Charset.forName("GBK")) : chat;
		                	mHandler.sendMessage(msg);
					}
                }
            }
            Log.d(TAG, "-----ReadThread run over!!!!");
            // Cleared on every exit path so that a later startRec creates a new reader.
            mReadThread = null;
        }
    }
}
