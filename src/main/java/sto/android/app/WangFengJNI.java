/*
 * Adapts a handheld device's barcode scanner and system switches to the StoJNI interface by
 * sending broadcast intents to receivers on the device and by reading Settings.System values. One
 * shared instance keeps the Context from its first getInstance call and uses it for every
 * broadcast and settings read. Scanning runs as a loop: SetScannerOn registers a receiver for
 * scan-data broadcasts and announces power on, the trigger methods broadcast a trigger and mark
 * scanning, and the receiver passes the decoded text to the registered ScanCallBack, which clears
 * the scanning flag. Scanner settings sent through SetScannerPara are cached in static fields, so
 * GetScannerPara answers from the cache without asking the device.
 */
package sto.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

public class WangFengJNI implements StoJNI
{
	private static WangFengJNI wangfengJNI;
	private Context mContext;
	private static String TAG = "wangfengJNI";
	private static final String NLS_MT60 = "NLS-MT60";
	private static final String MT60 = "MT60";
	private String model = android.os.Build.MODEL;
	
	StoJNI.ScanCallBack mScanCB;
	String mScanCode;
	/**
	 * Static and shared by all callers. SetScannerOn sets it and SetScannerOff clears it.
	 * SetScannerStart and SetScannerStop do nothing while it is false.
	 */
	public static boolean m_isPowerOn = false;	// 电源开启状态
	/**
	 * Set true only after a trigger broadcast has been sent. Cleared when a result reaches a
	 * registered callback, by SetScannerStop, or by SetScannerOff. GetScannerIsScanning reports
	 * it.
	 */
	public static boolean m_isScanning = false;        //是否在扫描
	public static int mScanMode = 0; //扫描模式
	public static int mScanTrigMode = 0; //扫描触发模式 0 单次触发 1 连续触发 
	public static int mScanAutoEnter = 0; //扫描自动回车
	public static int mScanNotySnd = 0; //扫描结果声音状态
	public static int mScanNotyVib = 0; //扫描结果震动
	public static int mScanNotyLed = 0; //扫描结果补光灯
	/**
	 * These cached settings start at 0 and change only through SetScannerPara. Until a key is set,
	 * GetScannerPara reports 0 for it rather than the device's real setting.
	 */
	public static int mScanPower = 0; //扫描电源
	public String UPtime; 
	public static String year = "";
	public static String month = "";
	public static String day = "";
	public static String hour = "";
	public static String minute = "";
	public static String second = "";
	/**
	 * Starts at 0 and changes only when a status-bar broadcast is actually sent, so it reflects
	 * the last request and not the live status bar.
	 */
	public int mStatusBarExpand;   //判断是否打开通知栏
	/**
	 * Set by SetScannerOn so that repeated power-on calls register mReceiver only once.
	 */
	private boolean mReceiverRegistered;
	/**
	 * Keys 1 to 7 are the only ones SetScannerPara and GetScannerPara accept; any other int key
	 * gives -1.
	 */
	public static final int SCANNER_CFG_SCAN_ENABLE = 1;
	public static final int SCANNER_CFG_SCAN_MODE = 2; //扫描模式
	public static final int SCANNER_CFG_AUTO_ENTER = 3;  //是否回车
	public static final int SCANNER_CFG_NOTY_SND = 4;   //是否提示音
	public static final int SCANNER_CFG_NOTY_VIB = 5;	//是否震动
	public static final int SCANNER_CFG_NOTY_LED = 6;	//指示灯
	public static final int SCANNER_CFG_TRIG_MODE = 7;	// 触发模式 0：手动触发，1：连续触发
	
	private WangFengJNI(Context context)
	{
		mContext = context;

	}
	/**
	 * Lazily creates the instance. A Context passed on later calls is ignored, and they return the
	 * instance built with the first one.
	 */
	public static WangFengJNI getInstance(Context context)
	{
		if (wangfengJNI == null)
		{
			wangfengJNI = new WangFengJNI(context);
		}
		
		return wangfengJNI;
	}

	@Override
	public int getPlatform() {
		return 0;
	}

	@Override
	public void setScanContinue(boolean isContinue) {
		if (isContinue) {
			SetScannerPara(SCANNER_CFG_TRIG_MODE, 1); // 连续扫描
		} else {
			SetScannerPara(SCANNER_CFG_TRIG_MODE, 0); // 单次扫描
		}
	}

	@Override
	public String getJniVer() {
		return "wangfeng-1.0.0.1";
	}

	@Override
	public int getEventFuction(int keyCode) {
		Log.d(TAG, "######"+TAG +  "getEventFunction");
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL: 
			return 5;
		case KeyEvent.KEYCODE_ENDCALL: 
			return 6;
		case KeyEvent.KEYCODE_HOME: 
			return 3;
		case KeyEvent.KEYCODE_BACK: 
			return 4;
		case KeyEvent.KEYCODE_VOLUME_UP: 
			return 134;
		case KeyEvent.KEYCODE_VOLUME_DOWN: 
			return 133;
		case KeyEvent.KEYCODE_ENTER: 
			return 66;
		case KeyEvent.KEYCODE_DEL: 
			return 67;
		case KeyEvent.KEYCODE_0: 
			return 7;
		case KeyEvent.KEYCODE_1: 
			return 8;
		case KeyEvent.KEYCODE_2: 
			return 9;
		case KeyEvent.KEYCODE_3: 
			return 10;
		case KeyEvent.KEYCODE_4: 
			return 11;
		case KeyEvent.KEYCODE_5: 
			return 12;
		case KeyEvent.KEYCODE_6: 
			return 13;
		case KeyEvent.KEYCODE_7: 
			return 14;
		case KeyEvent.KEYCODE_8: 
			return 15;
		case KeyEvent.KEYCODE_9: 
			return 16;
		case KeyEvent.KEYCODE_MENU: 
			return 82;
		case KeyEvent.KEYCODE_PERIOD: 
			return 17;
		case KeyEvent.KEYCODE_MINUS: 
			return 18;
		case KeyEvent.KEYCODE_TAB: 
			return 61;
			
		case KeyEvent.KEYCODE_DPAD_UP:
			return 19;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return 20;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return 21;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return 22;
		case KeyEvent.KEYCODE_F9:	
		case KeyEvent.KEYCODE_F10:	
		case KeyEvent.KEYCODE_F11:
			return 110;
		case KeyEvent.KEYCODE_F1:		
			return 131;
		case KeyEvent.KEYCODE_F2:		
			return 132;
		case KeyEvent.KEYCODE_F6:		
			return 140;
		}
		return 0;
	}
	
	
	@Override
	public String getPdaBrand() {
		return "wangfeng";
	}


	@Override
	public void SetSystemTime(String UPtime) {
		Intent intent = new Intent("android.intent.action.SET_TIME");
		intent.putExtra("time", String.valueOf(UPtime));
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
		
	}

	@Override
	public void SetSystemReboot() {
		Intent intent = new Intent("android.intent.action.SET_REBOOT");
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
		
	}

	@Override
	public void SetSystemShutdown() {
		Intent intent = new Intent("android.intent.action.SET_SHUTDOWN");
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
		
	}
	
	public void SetGPIOStatusJNI(int gpio, int status){}
	public void modifyAudio(){}


	@Override
	public boolean GetScannerIsScanning() {
		return m_isScanning;
	}

	@Override
	public void ScanResults(String result) {
		System.out.println("#############扫描结果" + result);
		if (mScanCB != null) {
            mScanCB.onScanResults(result.trim());
            m_isScanning = false;
        }
	}


	public void StoJNI_InstallApkWithSilence(String path, boolean runAfterFinish){
		Intent intent = new Intent("android.intent.action.INSTALL_APK_SILENCE");
		intent.putExtra("InstallPath", path);
		intent.putExtra("RunAfterFinsh", runAfterFinish);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}
	@Override
	public void SetScannerStart() {
		if (m_isPowerOn) {
			Intent intent = new Intent("ACTION_BAR_TRIGSCAN");
			if (mContext != null) {
				mContext.sendBroadcast(intent);
				m_isScanning = true;
			}
		}
		
	}

	@Override
	public void SetScannerStop() {
		if (m_isPowerOn) {
			Intent intent = new Intent("ACTION_BAR_TRIGSCAN");
			if (mContext != null) {
				mContext.sendBroadcast(intent);
				m_isScanning = false;
			}
		}
		
	}

	@Override
	public void SetScannerOn() {
		IntentFilter filter = new IntentFilter("ACTION_BAR_SCAN");
		if (mContext != null && !mReceiverRegistered) {
			mContext.registerReceiver(mReceiver, filter);
			mReceiverRegistered = true;
		}
		Intent intent = new Intent("ACTION_STO_EXTRA_POWER_ON"); 
		mContext.sendBroadcast(intent);
		m_isPowerOn = true;
	}

	@Override
	public void SetScannerOff() {
		Intent intent = new Intent("ACTION_STO_EXTRA_POWER_OFF");
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
		m_isPowerOn = false;
		m_isScanning = false;
	}

	@Override
	public void setmScanCB(ScanCallBack scanCallBack) {
		this.mScanCB = scanCallBack;
		
	}

	/**
	 * Reads the decoded text from EXTRA_SCAN_DATA and substitutes "" when it is missing. The state
	 * is 1 only when EXTRA_SCAN_STATE equals "ok", and 0 for any other or missing value. Example:
	 * data "  123 " with state "ok" reaches the callback as "123" with state 1.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String result = intent.getStringExtra("EXTRA_SCAN_DATA");
        	int state = 0;
        	if("ok".equals(intent.getStringExtra("EXTRA_SCAN_STATE"))){
        		state = 1;
        	}
        	ScanResults(result != null ? result : "", state);
        }
    };
	@Override
	public void ScanResults(String result, int state) {
		System.out.println("#############扫描结果" + result);
		if (mScanCB != null) {
            mScanCB.onScanResults(result.trim(),state);
            mScanCB.onScanResults(result.trim());
            m_isScanning = false;
        }
		
	}

	@Override
	public int SetScannerPara(int cfgKey, int cfgValue) {
		Intent intent = new Intent("ACTION_BAR_SCANCFG");
		int ret = 0;
		switch (cfgKey) {
		case SCANNER_CFG_SCAN_ENABLE:
			mScanPower = cfgValue;
			intent.putExtra("EXTRA_SCAN_POWER", cfgValue);
			ret = 0;
			break;
		case SCANNER_CFG_SCAN_MODE:
			mScanMode = cfgValue;
			intent.putExtra("EXTRA_SCAN_MODE", mScanMode);
			ret = 0;
			break;
		case SCANNER_CFG_AUTO_ENTER:
			mScanAutoEnter = cfgValue;
			intent.putExtra("EXTRA_SCAN_AUTOENT", mScanAutoEnter);
			ret = 0;
			break;
		case SCANNER_CFG_NOTY_SND:
			mScanNotySnd = cfgValue;
			intent.putExtra("EXTRA_SCAN_NOTY_SND", mScanNotySnd);
			ret = 0;
			break;
		case SCANNER_CFG_NOTY_VIB:
			mScanNotyVib = cfgValue;
			intent.putExtra("EXTRA_SCAN_NOTY_VIB", mScanNotyVib);
			ret = 0;
			break;
		case SCANNER_CFG_NOTY_LED:
			mScanNotyLed = cfgValue;
			intent.putExtra("EXTRA_SCAN_NOTY_LED", mScanNotyLed);
			ret = 0;
			break;
		case SCANNER_CFG_TRIG_MODE:
			mScanTrigMode = cfgValue;
			intent.putExtra("EXTRA_TRIG_MODE", mScanTrigMode);
			ret = 0;
			break;
		default:
			ret = -1;
			break;
		}
		
		// The -1 check keeps an intent with no extras from being broadcast for an unknown key.
		if (mContext != null && ret != -1) {
			mContext.sendBroadcast(intent);
		}
		
		return ret;
	}

	@Override
	public int GetScannerPara(int cfgKey) {
		int cfgValue = -1;
		switch (cfgKey) {
		case SCANNER_CFG_SCAN_ENABLE:
			cfgValue = mScanPower;
			break;
		case SCANNER_CFG_SCAN_MODE:
			cfgValue = mScanMode;
			break;
		case SCANNER_CFG_AUTO_ENTER:
			cfgValue = mScanAutoEnter;
			break;
		case SCANNER_CFG_NOTY_SND:
			cfgValue = mScanNotySnd;
			break;
		case SCANNER_CFG_NOTY_VIB:
			cfgValue = mScanNotyVib;
			break;
		case SCANNER_CFG_NOTY_LED:
			cfgValue = mScanNotyLed;
			break;
		case SCANNER_CFG_TRIG_MODE:
			cfgValue = mScanTrigMode;
			break;
		default:
			cfgValue = -1;
			break;
		}
		return cfgValue;
	}
	@Override
	public void SetScannerTimerOut(int timerOutMs) {
		Intent intent = new Intent("ACTION_BAR_TRIGSCAN");
		intent.putExtra("timeout", timerOutMs);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
			m_isScanning = true;
		}
	}

	@Override
	public void SetScannerRetriger() {
		Intent intent = new Intent("ACTION_BAR_TRIGSCAN");
		if (mContext != null) {
			mContext.sendBroadcast(intent);
			m_isScanning = true;
		}
	}

	@Override
	public String SetScannerPara(String cfgKey, String cfgValue) {
		return null;
	}
	public String GetScannerPara(String value) {
		return null;
	}

	@Override
	public String GetMachineCode() {
		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String id = "";
		if (manager.getDeviceId() == null) {
			id = "";
		} else {
			// 得到手机的设备号
			Log.i("============id \t", manager.getDeviceId());
			id = manager.getDeviceId();
		}
		
		return id;
	}

	@Override
	public void SetMachineCode(String id) {
		
	}

	@Override
	public void enableKeydownTone() {
		Intent intent = new Intent("com.android.action.KEYDOWN_TONE_STATE");
		intent.putExtra("enable", true);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public void disableKeydownTone() {
		Intent intent = new Intent("com.android.action.KEYDOWN_TONE_STATE");
		intent.putExtra("enable", false);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
		
	}

	@Override
	public void setRegister() {
		
	}

	public int getmScanModel(){
		// Reads the system setting and falls back to 0 when it is absent.
		return Settings.System.getInt(mContext.getContentResolver(), "scanner_barcode_model", 0);
	}
	
	public void disableKeypad(){
		Intent intent = new Intent("com.android.action.HOMEKEY_SWITCH_STATE");
		intent.putExtra("enable", false);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}
	public void enableKeypad(){
		Intent intent = new Intent("com.android.action.HOMEKEY_SWITCH_STATE");
		intent.putExtra("enable", true);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}
	
	public void	disableKeypadEnableCustom(String key){
	}
	
	
	@Override
	public void Enable_touch_screen() {
		
	}




	@Override
	public void Disable_touch_screen() {
	
	}


	@Override
	public void Enable_home_touch_screen() {
	
		
	}




	@Override
	public void Disable_home_touch_screen() {

		
	}




	@Override
	public void Enable_back_touch_screen() {

		
	}




	@Override
	public void Disable_back_touch_screen() {

		
	}




	@Override
	public void Enable_menu_touch_screen() {
		
		
	}




	@Override
	public void Disable_menu_touch_screen() {

		
	}
	
	
	
	
	
	
	
	
	
	
	@Override
	public int GetStatusTouch_screen() {
		return 0;
	}




	@Override
	public int GetStatusTouch_Home_screen() {
		return 0;
	}




	@Override
	public int GetStatusTouch_Back_screen() {
		return 0;
	}




	@Override
	public int GetStatusTouch_Menu_screen() {
		return 0;
	}




	@Override
	public void TurnOnOffGPS(boolean openGps) {
		Intent intent = new Intent("android.intent.action.GPS_STATE");
		intent.putExtra("enable", openGps);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}




	@Override
	public void TurnOnOffBrowser(boolean openBrowser) {
		Intent intent = new Intent("android.intent.action.BROWSER_STATE");
		intent.putExtra("enable", openBrowser);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}




	@Override
	public void CfgAnyKeyWakeUp() {
		Intent intent = new Intent("android.intent.action.ANYKEY_WAKEUP_STATE");
		intent.putExtra("enable", true);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}




	@Override
	public void CfgPowerKeyWakeUp() {
		Intent intent = new Intent("android.intent.action.ANYKEY_WAKEUP_STATE");
		intent.putExtra("enable", false);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}




	@Override
	public int GetStatusWakeUp() {
		// Returns 0 when the setting is absent.
		return Settings.System.getInt(mContext.getContentResolver(), "anykey_wakeup", 0); //默认不开启任意键唤醒
	}




	@Override
	public void TurnOffScreenLock() {
		Intent intent = new Intent("android.intent.action.LOCKSCREEN_STATE");
		intent.putExtra("enable", false);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}




	@Override
	public void TurnOnScreenLock() {
		Intent intent = new Intent("android.intent.action.LOCKSCREEN_STATE");
		intent.putExtra("enable", true);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}




	@Override
	public int GetStatusScreenLock() {
		// Returns 1 when the setting is absent.
		return Settings.System.getInt(mContext.getContentResolver(), "lockscreen_state", 1);
	}




	@Override
	public void TurnOnInstallManager() {
		Intent intent = new Intent("android.intent.action.SET_INSALL_MANAGER");
		intent.putExtra("enable", true);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}




	@Override
	public void TurnOffInstallManager() {
		Intent intent = new Intent("android.intent.action.SET_INSALL_MANAGER");
		intent.putExtra("enable", false);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}




	@Override
	public int GetStatusInstallManager() {
		// Returns 1 when the setting is absent.
		return Settings.System.getInt(mContext.getContentResolver(), "install_manager", 1);
	}




	@Override
	public void TurnOnUSBDebug() {
		Intent intent = new Intent("android.intent.action.USB_DEBUG_STATE");
		intent.putExtra("enable", true);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}




	@Override
	public void TurnOffUSBDebug() {
		Intent intent = new Intent("android.intent.action.USB_DEBUG_STATE");
		intent.putExtra("enable", false);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}




	@Override
	public int GetStatusUSBDebug() {
		// Reads "adb_enabled" from Settings.System and returns 1 when it is absent.
		return Settings.System.getInt(mContext.getContentResolver(), "adb_enabled", 1);
	}




	@Override
	public int GetStatusKeydownTone() {
		// Returns 1 when the setting is absent.
		return Settings.System.getInt(mContext.getContentResolver(), "sound_effects_enabled", 1); //1：开 0：关闭
	}




	@Override
	public void TurnOnStatusBarExpand() {
		Intent intent = new Intent("com.android.action.STATUSBAR_SWITCH_STATE");
		intent.putExtra("enable", true);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
			mStatusBarExpand = 1;
		}
		
	}

	@Override
	public void TurnOffStatusBarExpand() {
		Intent intent = new Intent("com.android.action.STATUSBAR_SWITCH_STATE");
		intent.putExtra("enable", false);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
			mStatusBarExpand = 0;
		}
		
	}

	@Override
	public int GetStatusBarExpand() {
		return mStatusBarExpand;
	}
  }
