/*
 * Implements StoJNI as a thin facade: most methods forward to XDScanner.getInstance for the stored
 * context. The rest have empty bodies or return fixed values (0, null or false) without
 * delegating. Every forwarding call goes through getInstance, so the first one may build the
 * scanner and open its serial port on the calling thread, which then needs a Looper. The facade is
 * itself a lazily created singleton.
 */
package sto.android.app;

import android.content.Context;
import android.util.Log;

public class XingDinJNI implements StoJNI{
	
	/**
	 * Held by getInstance; the public constructor can still make more instances, but they all
	 * reach the same XDScanner singleton.
	 */
	private static XingDinJNI mXingDinJNI;
	
	Context mContext;
	
	public XingDinJNI(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 单例设计 
	 */
	public static XingDinJNI getInstance(Context context) {
		// Keeps the context from the first call; later contexts are ignored.
		if (mXingDinJNI == null) {
			mXingDinJNI = new XingDinJNI(context);
		}
		return mXingDinJNI;
	}

	@Override
	public void setmScanCB(ScanCallBack scanCallBack) {
		// The scanner delivers each decoded code here, through its handler, before the broadcast.
		// Passing null stops the callbacks while broadcasts continue.
		XDScanner.getInstance(mContext).scanCallBack = scanCallBack;
	}

	@Override
	public void enableKeydownTone() {

	}

	@Override
	public void disableKeydownTone() {

	}

	@Override
	public void Enable_menu_touch_screen() {
		XDScanner.getInstance(mContext).Enable_menu_touch_screen();

	}

	@Override
	public void Disable_menu_touch_screen() {
		XDScanner.getInstance(mContext).Disable_menu_touch_screen();

	}

	@Override
	public void Enable_home_touch_screen() {
		XDScanner.getInstance(mContext).Enable_home_touch_screen();

	}

	@Override
	public void Disable_home_touch_screen() {
		XDScanner.getInstance(mContext).Disable_home_touch_screen();

	}

	@Override
	public void Enable_back_touch_screen() {
		XDScanner.getInstance(mContext).Enable_back_touch_screen();

	}

	@Override
	public void Disable_back_touch_screen() {
		XDScanner.getInstance(mContext).Disable_back_touch_screen();

	}

	@Override
	public void Enable_touch_screen() {
		XDScanner.getInstance(mContext).Enable_touch_screen();

	}

	@Override
	public void Disable_touch_screen() {
		XDScanner.getInstance(mContext).Disable_touch_screen();

	}

	@Override
	public void CfgAnyKeyWakeUp() {
		XDScanner.getInstance(mContext).CfgAnyKeyWakeUp();
	}

	@Override
	public void CfgPowerKeyWakeUp() {
		XDScanner.getInstance(mContext).CfgPowerKeyWakeUp();
	}

	@Override
	public void setRegister() {

	}

	@Override
	public void modifyAudio() {

	}

	@Override
	public int getPlatform() {
		// Returns 0 directly instead of asking the scanner.
		return 0;
	}

	@Override
	public String getPdaBrand() {
		return XDScanner.getInstance(mContext).getPdaBrand();
	}

	@Override
	public int GetScannerPara(int reg) {
		return 0;
	}

	@Override
	public String getJniVer() {
		return null;
	}

	@Override
	public int getEventFuction(int command) {
		// The scanner returns the command unchanged, so this logs and echoes its input.
		int key = XDScanner.getInstance(mContext).getEventFuction(command);
		Log.i("BBQ", "Key :"+key);
		return key;
	}

	@Override
	public String GetMachineCode() {
		return XDScanner.getInstance(mContext).GetMachineCode();
	}

	@Override
	public void SetMachineCode(String value) {

	}

	@Override
	public int getmScanModel() {
		return XDScanner.getInstance(mContext).getmScanModel();
	}

	@Override
	public void SetGPIOStatusJNI(int key, int status) {

	}

	@Override
	public boolean GetScannerIsScanning() {
		// Always false; it does not ask the scanner.
		return false;
	}

	@Override
	public int SetScannerPara(int reg, int value) {
		// Value 1 starts and 2 stops continuous scanning and both return 0. Any other value
		// returns -1 and also starts it, because of the fall-through in XDScanner.
		return XDScanner.getInstance(mContext).SetScannerPara(reg, value);
	}

	@Override
	public String SetScannerPara(String reg, String value) {
		return null;
	}

	@Override
	public String GetScannerPara(String reg) {
		return null;
	}

	@Override
	public void SetScannerOff() {
		// Turns engine power off through the firmware; SetScannerOn turns it back on.
		XDScanner.getInstance(mContext).SetScannerOff();
	}

	@Override
	public void SetScannerOn() {
		XDScanner.getInstance(mContext).SetScannerOn();
	}

	@Override
	public void SetScannerRetriger() {

	}

	@Override
	public void SetScannerTimerOut(int time) {
		// Time is in seconds; zero or a negative value does nothing.
		XDScanner.getInstance(mContext).SetScannerTimerOut(time);
	}

	@Override
	public void SetScannerStart() {
		// Fires the trigger and starts a reader that stops after three handled reads unless
		// continuous mode is on.
		XDScanner.getInstance(mContext).SetScannerStart();
	}

	@Override
	public void SetScannerStop() {
		// Releases the trigger and interrupts the reader without cutting power.
		XDScanner.getInstance(mContext).SetScannerStop();
	}

	@Override
	public void SetSystemTime(String time) {
		// A string that is not decimal milliseconds throws NumberFormatException out of this call.
		XDScanner.getInstance(mContext).SetSystemTime(time);
	}

	@Override
	public void SetSystemShutdown() {

	}

	@Override
	public void SetSystemReboot() {

	}

	@Override
	public void TurnOnOffBrowser(boolean isTurnOn) {

	}

	@Override
	public void TurnOffScreenLock() {
		XDScanner.getInstance(mContext).TurnOffScreenLock();
	}

	@Override
	public void TurnOnScreenLock() {
		XDScanner.getInstance(mContext).TurnOnScreenLock();
	}

	@Override
	public void TurnOffStatusBarExpand() {
		XDScanner.getInstance(mContext).TurnOffStatusBarExpand();
	}

	@Override
	public void TurnOnStatusBarExpand() {
		XDScanner.getInstance(mContext).TurnOnStatusBarExpand();
	}
	
	@Override
	public void TurnOffInstallManager() {

	}

	@Override
	public void TurnOnInstallManager() {

	}

	@Override
	public int GetStatusInstallManager() {
		return 0;
	}

	@Override
	public int GetStatusUSBDebug() {
		return 0;
	}

	@Override
	public void TurnOffUSBDebug() {

	}

	@Override
	public void TurnOnUSBDebug() {

	}

	@Override
	public int GetStatusKeydownTone() {
		return 0;
	}

	@Override
	public int GetStatusScreenLock() {
		// Status codes follow the scanner: 0 means disabled, 1 means not disabled.
		return XDScanner.getInstance(mContext).GetStatusScreenLock();
	}

	@Override
	public int GetStatusWakeUp() {
		return XDScanner.getInstance(mContext).GetStatusWakeUp();
	}

	@Override
	public int GetStatusBarExpand() {
		return XDScanner.getInstance(mContext).GetStatusBarExpand();
	}

	@Override
	public int GetStatusTouch_screen() {
		return XDScanner.getInstance(mContext).GetStatusTouch_screen();
	}

	@Override
	public int GetStatusTouch_Home_screen() {
		return XDScanner.getInstance(mContext).GetStatusTouch_Home_screen();
	}

	@Override
	public int GetStatusTouch_Menu_screen() {
		// The scanner always reports 0 for menu and back, whatever was set.
		return XDScanner.getInstance(mContext).GetStatusTouch_Menu_screen();
	}

	@Override
	public int GetStatusTouch_Back_screen() {
		return XDScanner.getInstance(mContext).GetStatusTouch_Back_screen();
	}

	@Override
	public void StoJNI_InstallApkWithSilence(String path, boolean autoInstall) {
		// autoInstall is passed through to the scanner.
		XDScanner.getInstance(mContext).StoJNI_InstallApkWithSilence(path, autoInstall);
	}

	@Override
	public void disableKeypadEnableCustom(String key) {

	}

	@Override
	public void disableKeypad() {
		XDScanner.getInstance(mContext).disableKeypad();
	}

	@Override
	public void enableKeypad() {
		XDScanner.getInstance(mContext).enableKeypad();
	}

	@Override
	public void setScanContinue(boolean isContinue) {
		// Acts only while the scanner's Model is MODEL_UE966.
		XDScanner.getInstance(mContext).setScanContinue(isContinue);
	}

	@Override
	public void TurnOnOffGPS(boolean isTurnOn) {

	}
}
