/*
 * Overrides the base supplier for the W170 with its own broadcast actions and settings keys, a
 * fixed platform code and a fixed scanner model. USB debugging state is kept in a field that
 * setUsbDebugEnabled updates, rather than read from settings. Several getters return constants no
 * matter what the matching setters were given. The remaining setters send broadcasts without
 * checking any result.
 */
package norbeto.android.app.pda;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import norbeto.android.app.ScannerModel;

/**
 * Norbeto W170
 */
public class NorbetoW170 extends NorbetoPDASupplier {

	public NorbetoW170(Factory factory) {
		super(factory);
	}

	@Override
	public String getMachineCode() {
		// Takes the first 15 characters of "sxsn", so that value must exist and be at least 15
		// long. For example, a 20-character serial returns its first 15.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
				Settings.Global.getString(provider.getContext().getContentResolver(), "sxsn").substring(0, 15) : "";
	}

	@Override
	public void setMachineCode(String machineCode) {
		Intent i = new Intent("com.sxsn.setting");
		i.putExtra("sxsn", machineCode);
		getContext().sendBroadcast(i);
	}

	/**
	 * Starts false and is set only by setUsbDebugEnabled on this instance; it is not stored
	 * anywhere else.
	 */
	private boolean usbDebugEnabled;

	@Override
	public boolean isUsbDebuggable() {
		return usbDebugEnabled;
	}

	@Override
	public boolean isTouchScreenEnabled() {
		return false;
	}

	@Override
	public void setTouchScreenEnabled(boolean enable) {
		// The extra is passed as enable itself, not as an inverted disable flag.
		Intent i = new Intent("com.enable_tp");
		i.putExtra("com.enable_tp", enable);
		getContext().sendBroadcast(i);
	}

	@Override
	public boolean isAutoScreenLockEnabled() {
		return true;
	}

	@Override
	public void setAutoScreenLockEnabled(boolean auto) {
	}

	@Override
	public void setUsbDebugEnabled(boolean enable) {
		// The base broadcast is sent first, and then the requested state is recorded for
		// isUsbDebuggable.
		super.setUsbDebugEnabled(enable);
		this.usbDebugEnabled = enable;
	}

	@Override
	public boolean isAllowInstallThirdPackages() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
				Settings.Global.getInt(getContext().getContentResolver(), "install_enabled", 0) == 1;
	}

	@Override
	public void installApkWithSilence(String apkPath, boolean showTips) {
		Intent intent = new Intent("com.start.silentInStall");
		// showTips is ignored on this device.
		intent.putExtra("silentInStall", apkPath);
		getContext().sendBroadcast(intent);
	}

	@Override
	public boolean isHomeButtonEnabled() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Settings.Global.getInt(getContext().getContentResolver(), "disable_keypad_home", 0) == 0;
	}

	@Override
	public void setHomeButtonEnabled(boolean enable) {
		Intent intent = new Intent("com.norbeto.disable_keypad.home");
		intent.putExtra("com.norbeto.disable_keypad.home", !enable);
		getContext().sendBroadcast(intent);
	}

	@Override
	public boolean isStatusBarExpandEnabled() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Here 0 or a missing key means expandable, the opposite sense of the base class,
			// where 1 means expandable.
			return Settings.Global.getInt(getContext().getContentResolver(),
					"statusbar_enable_expand", 0) == 0;
        } else {
            return true;
        }
	}

	@Override
	public void setBrowserEnabled(boolean enable) {
		Intent intent = new Intent("com.norbeto.disable.browser");
		intent.putExtra("com.norbeto.disable.browser", !enable);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void configKeyWakeUp(int status) {
		Intent i = new Intent("com.norbeto.isScreenOn");
		// Status 1 sends true and any other value sends false, the reverse of the K9 mapping.
		boolean sreenOn = status == 1;
		i.putExtra("com.norbeto.isScreenOn", sreenOn);
		getContext().sendBroadcast(i);
	}

	@Override
	public int getKeyWakeUpStatus() {
		// Always 1, whatever configKeyWakeUp was given.
		return 1;
	}
	
	@Override
	public void setSystemScanEnabled(boolean enable, boolean broadcastOnly) {
		// With broadcastOnly, only the "com.sxenter" notice carrying isEnter is sent, and the
		// start or stop broadcast is skipped.
		if (broadcastOnly) {
			Intent i = new Intent("com.sxenter");
			i.putExtra("isEnter", enable);
			getContext().sendBroadcast(i);
		} else {
			Intent intent = enable ? new Intent("com.sx.scanx.start") : new Intent("com.sx.scanx.stop");
			// Receivers in stopped apps also get the broadcast.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			getContext().sendBroadcast(intent);
		}
	}

	@Override
	public void setSystemTime(long time) {
		Intent i = new Intent("com.kaili.setsystemtime");
		// The time is sent as a decimal string, for example 1000L becomes "1000", while the K9
		// sends a long.
		i.putExtra("mm", String.valueOf(time));
		getContext().sendBroadcast(i);
	}

	@Override
	public ScannerModel getScannerModel() {
		return ScannerModel.W170;
	}

	@Override
	public void setIndicatorLightStatus(int which, boolean on) {

	}

	@Override
	public int getPlatform() {
		return 6;
	}

	@Override
	public void shutdown() {
		Intent i = new Intent("com.kaili.shutdown");
		getContext().sendBroadcast(i);
	}

	@Override
	public void reboot() {
		Intent i = new Intent("com.kaili.reboot");
		getContext().sendBroadcast(i);
	}

}
