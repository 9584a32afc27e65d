/*
 * Implements StoJNI on top of the android.device ScanManager and DeviceManager, as one shared
 * instance built by getInstance. The constructor switches the scanner to broadcast output. It then
 * registers ScanDataReceiver and a UrovoScan receiver, which both listen for the same scan action.
 * ScanDataReceiver decodes each barcode with the configurable charset and passes it to the
 * callback set through setmScanCB. UrovoScan's receiver and thread carry the continuous-scan state
 * that start, stop and GetScannerIsScanning use. Close unregisters both receivers and drops the
 * shared instance, so the next getInstance builds and registers a new one.
 */
package sto.android.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.DeviceManager;
import android.device.ScanManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class UboxunJNI implements StoJNI {
	private static UboxunJNI uboxunJNI = null;
	/**
	 * Same action string as UrovoScan's, so every scan broadcast reaches both receivers.
	 */
	private final String SCAN_ACTION = "urovo.rcv.message";// 扫描结束action
	private final String Extra_BarcodeType = "barcodeType";// 扫描码type
	/**
	 * Must match the key the scanner broadcast uses; UrovoScan reads the same "barocode" key.
	 */
	private final String Extra_Barcode = "barocode";// 扫描码内容
	private final String Extra_Length = "length";
	private Context ctx;
	private DeviceManager dvcMgr = null;
	private ScanManager scanMgr = null;
	private BroadcastReceiver receiver = null;
	public UrovoScan urovoScan;
	private ScanCallBack scanCallback;
	/**
	 * Kept locally because GetStatusBarExpand reports this flag, not the device's state; it starts
	 * at true.
	 */
	private boolean isStatusBarExpand = true;
	private String charset = "UTF-8";
	private boolean start_scan_flag = false;

	public UboxunJNI(Context ctx) {
		scanMgr = new ScanManager();
		dvcMgr = new DeviceManager();
		receiver = new ScanDataReceiver();
		this.ctx = ctx;
		// Output mode 0 sends results as broadcasts, and both receivers depend on that.
		scanMgr.switchOutputMode(0);
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCAN_ACTION);
		this.ctx.registerReceiver(receiver, filter);
		// ScanDataReceiver delivers each result; urovoScan's receiver keeps the continuous-scan state
		urovoScan = new UrovoScan(new UrovoScan.ScanListener() {
			@Override
			public void onScan(String scanCode) {
			}
		});
		urovoScan.registerScanReceiver(this.ctx);
	}

	/**
	 * Lazily builds the instance under the class lock. Only the first caller's ctx is used, and
	 * later ctx arguments are ignored until Close clears the field.
	 */
	public static UboxunJNI getInstance(Context ctx) {
		synchronized (UboxunJNI.class) {
			if (uboxunJNI == null) {
				uboxunJNI = new UboxunJNI(ctx);
			}
		}
		return uboxunJNI;
	}

	private class ScanDataReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (SCAN_ACTION.equals(intent.getAction())) {
				// A missing length extra defaults to 0 and yields an empty string. A missing
				// barcode array makes the String constructor throw NullPointerException, and an
				// unknown charset name throws UnsupportedEncodingException. Both are caught below
				// and only printed.
				byte[] barcode = intent.getByteArrayExtra(Extra_Barcode);
				int barcodelen = intent.getIntExtra(Extra_Length, 0);
				byte scanType = intent.getByteExtra(Extra_BarcodeType, (byte) 0);
				String scanResult = "";
				try {
					scanResult = new String(barcode, 0, barcodelen, charset);
					if (scanCallback != null) {
						// Both callback overloads fire for every scan, first with the type byte (0
						// when absent), then without it.
						scanCallback.onScanResults(scanResult, scanType);
						scanCallback.onScanResults(scanResult);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void StoJNI_InstallApkWithSilence(String path, boolean override) {
		File file = new File(path);
		// the installer only reads the package: readable by all, writable by the app alone
		String[] command = { "chmod", "644", file.getAbsolutePath() };
		// The directory gets 755 so other processes can pass through it to reach the file.
		String[] chmod = { "chmod", "755", file.getParent() };
		try {
			// A failed chmod is only printed; the install intent is still sent.
			Runtime.getRuntime().exec(chmod);
			Runtime.getRuntime().exec(command);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Uri uri = Uri.fromFile(file); // *.apk文件的存放路径。
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is required when ctx is not an Activity. The VIEW intent with the
		// package-archive MIME type opens the system installer screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	@Override
	public int getPlatform() {
		return 0;
	}

	@Override
	public void SetMachineCode(String machine_code) {

	}

	@Override
	public String GetMachineCode() {
		// Prefixes the device id with "5": id "ABC123" gives "5ABC123", and a null id gives
		// "5null".
		return "5" + dvcMgr.getDeviceId();
	}

	@Override
	public void SetScannerOff() {
		scanMgr.closeScanner();
	}

	@Override
	public void SetScannerOn() {
		scanMgr.openScanner();
	}

	@Override
	public void SetScannerStart() {
		startScanContinue();
	}

	@Override
	public void SetScannerStop() {
		endScanContinue();
	}

	@Override
	public void SetScannerRetriger() {
		// Because startScanContinue does nothing while continuous mode is already on, a retrigger
		// during continuous scanning changes nothing.
		SetScannerStart();
	}

	@Override
	public void CfgPowerKeyWakeUp() {

	}

	@Override
	public void CfgAnyKeyWakeUp() {

	}

	@Override
	public void SetScannerCharset(String charset) {
		// Applies to broadcasts decoded after this call.
		this.charset = charset;
	}

	@Override
	public String getJniVer() {
		return null;
	}

	@Override
	@SuppressLint("NewApi")
	public void SetSystemTime(String sysTime) {
		// Long.valueOf accepts only a decimal integer string; anything else throws
		// NumberFormatException to the caller.
		Long S = Long.valueOf(sysTime);
		dvcMgr.setCurrentTime(S);
	}

	@Override
	public void SetSystemReboot() {

	}

	@Override
	public void SetSystemShutdown() {

	}

	@Override
	public void Disable_touch_screen() {

	}

	@Override
	public void Enable_touch_screen() {

	}

	@Override
	public int GetStatusTouch_screen() {
		return 0;
	}

	@Override
	public void Disable_home_touch_screen() {
		// Disable sends lock_flag false, and Enable below sends true.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.HOME_LOCK_FLAG");
		intent.putExtra("lock_flag", false);
		ctx.sendBroadcast(intent);
	}

	@Override
	public void Enable_home_touch_screen() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.HOME_LOCK_FLAG");
		intent.putExtra("lock_flag", true);
		ctx.sendBroadcast(intent);
	}

	@Override
	public int GetStatusTouch_Home_screen() {
		return 0;
	}

	@Override
	public void Disable_menu_touch_screen() {

	}

	@Override
	public void Enable_menu_touch_screen() {

	}

	@Override
	public int GetStatusTouch_Menu_screen() {
		return 0;
	}

	@Override
	public void Disable_back_touch_screen() {

	}

	@Override
	public void Enable_back_touch_screen() {

	}

	@Override
	public int GetStatusTouch_Back_screen() {
		return 0;
	}

	@Override
	public void Close() {
		// Call at most once per instance: it sets ctx to null, so a second call would throw
		// NullPointerException.
		ctx.unregisterReceiver(receiver);
		urovoScan.unregisterScanReceiver(ctx);
		scanMgr = null;
		dvcMgr = null;
		receiver = null;
		ctx = null;
		uboxunJNI = null;
	}

	@Override
	public int getmScanModel() {
		return 0;
	}

	@Override
	public void setmScanCB(ScanCallBack cb) {
		this.scanCallback = cb;
	}

	@Override
	public void TurnOffStatusBarExpand() {
		dvcMgr.enableStatusBar(false);
		isStatusBarExpand = false;
	}

	@Override
	public void TurnOnStatusBarExpand() {
		dvcMgr.enableStatusBar(true);
		isStatusBarExpand = true;
	}

	@Override
	public int GetStatusBarExpand() {
		return isStatusBarExpand ? 1 : 0;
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
	public void TurnOnUSBDebug() {

	}

	@Override
	public void TurnOffUSBDebug() {

	}

	@Override
	public int GetStatusUSBDebug() {
		return 0;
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
	public void TurnOnOffGPS(boolean state) {

	}

	@Override
	public void TurnOnOffBrowser(boolean state) {

	}

	@Override
	public int GetStatusWakeUp() {
		return 0;
	}

	@Override
	public void disableKeypad() {

	}

	@Override
	public void enableKeypad() {

	}

	@Override
	public void disableKeypadEnableCustom(String unDisableKey) {

	}

	@Override
	public void setRegister() {

	}

	@Override
	public void setScanContinue(boolean isContinue) {

	}

	@Override
	public void SetGPIOStatus(int gpio_selection, int gpio_status) {

	}

	@Override
	public void SetGPIOStatusJNI(int gpio_selection, int gpio_status) {

	}

	@Override
	public void SetScannerTimerOut(int second) {
		// Values outside 1..20 become 3, and seconds are stored in tenths: 5 gives 50, while 0 or
		// 25 give 30. The value is written as the single parameter id 40.
		if (second < 1 || second > 20) {
			second = 3;
		}
		int tenths = second * 10;
		int[] id = { 40 };
		int[] val = { tenths };
		scanMgr.setParameterInts(id, val);
	}

	@Override
	public String SetScannerPara(String msgType, String value) {
		return "";
	}

	@Override
	public int SetScannerPara(int msgType, int value) {
		return 0;
	}

	@Override
	public int GetScannerPara(int msgType) {
		return 0;
	}

	@Override
	public String GetScannerPara(String msgType) {
		return "";
	}

	@Override
	public void modifyAudio() {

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
	public boolean GetScannerIsScanning() {
		// Reports the continuous-mode flag, not whether a single decode is running.
		return urovoScan.isContinuousMode;
	}

	@Override
	public int getEventFuction(int keyCode) {
		Log.d("Ubox", "######" + keyCode + "getEventFunction");
		// Key code 140 is reported as 110; all others pass through unchanged.
		if (keyCode == 140) {
			keyCode = 110;
		}
		return keyCode;
	}

	@Override
	public String getPdaBrand() {
		return StoTongJNI.Urovo;
	}

	/**
	 * @Descreption 开始连续扫描
	 */
	@Override
	public void startScanContinue() {
		// switchTriggerMode toggles, so it is called only when the mode is off; a second start
		// therefore does not launch another thread.
		if (!urovoScan.isContinuousMode) {
			urovoScan.switchTriggerMode();
		}
	}

	/**
	 * @Descreption 停止连续扫描
	 */
	@Override
	public void endScanContinue() {
		// Forcing the flag on makes switchTriggerMode always take its stop branch; without it,
		// ending while idle would start a scan thread.
		urovoScan.isContinuousMode = true;
		urovoScan.switchTriggerMode();
	}
}
