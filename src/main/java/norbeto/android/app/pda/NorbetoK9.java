/*
 * Adapts the Norbeto base supplier to the K9 by reading device state from Android global settings
 * and changing it through broadcast intents that a system-side receiver handles. Settings.Global
 * only exists from API 17, so on older releases the getters skip the lookup and return fixed
 * permissive values. Setters only send a broadcast and never check a result, so nothing here
 * confirms that a change took effect. The platform code and scanner model are constants and do not
 * come from the provider.
 */
package norbeto.android.app.pda;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import norbeto.android.app.ScannerModel;

/**
 * Norbeto k9
 */
public class NorbetoK9 extends NorbetoPDASupplier {

	public NorbetoK9(Factory factory) {
		super(factory);
	}

	@Override
	public String getMachineCode() {
		// Below API 17 this returns an empty string; otherwise the raw "sxsn" value is returned
		// unchanged, which is null if the key is unset.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Settings.Global.getString(provider.getContext().getContentResolver(), "sxsn") : "";
	}

	@Override
	public void setMachineCode(String machineCode) {
		// The value is only handed to the broadcast receiver, while getMachineCode reads the
		// global "sxsn" key, so a new code is visible there only if that receiver writes it.
		Intent i = new Intent("com.cysn");
		i.putExtra("cysn", machineCode);
		getContext().sendBroadcast(i);
	}

	@Override
	public boolean isUsbDebuggable() {
		// Below API 17 debugging is reported as enabled; otherwise adb_enabled must be exactly 1,
		// and a missing key counts as 0.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Settings.Global.getInt(getContext().getContentResolver(), "adb_enabled", 0) == 1;
	}

	@Override
	public boolean isTouchScreenEnabled() {
		// A fixed value, since setTouchScreenEnabled below ignores its argument.
		return false;
	}

	@Override
	public void setTouchScreenEnabled(boolean enable) {
	}

	@Override
	public boolean isAutoScreenLockEnabled() {
		return true;
	}

	@Override
	public void setAutoScreenLockEnabled(boolean auto) {
	}

	@Override
	public boolean isAllowInstallThirdPackages() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Settings.Global.getInt(getContext().getContentResolver(), "install_enabled", 0) == 1;
	}

	@Override
	public void installApkWithSilence(String apkPath, boolean showTips) {
		Intent intent = new Intent("com.start.silentInStall");
		intent.putExtra("silentInStall", apkPath);
		// showTips travels under the "boot" extra as a boolean.
		intent.putExtra("boot", showTips);
		getContext().sendBroadcast(intent);
	}

	@Override
	public boolean isHomeButtonEnabled() {
		// The key is a disable flag, so 0 or a missing key means the home key works.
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
		// Uses the "statusbar_enabled" key with a default of 0, so a missing key reports the
		// status bar as not expandable.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Settings.Global.getInt(getContext().getContentResolver(), "statusbar_enabled", 0) == 1;
	}

	@Override
	public void setBrowserEnabled(boolean enable) {
		Intent intent = new Intent("com.norbeto.disable.browser");
		intent.putExtra("com.norbeto.disable.browser", !enable);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void setInstallThirdPackagesAllowable(boolean allow) {
		Intent intent = new Intent("com.norbeto.disable.install.package");
		intent.putExtra("com.norbeto.disable.install.package", !allow);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void configKeyWakeUp(int status) {
		Intent i = null;
		boolean sreenOn = false;
		// The mapping is inverted: status 1 sends false and status 0 sends true. Any other value
		// leaves i null, so nothing is sent.
		switch (status) {
			case 1:
				sreenOn = false;
				i = new Intent("com.norbeto.isScreenOn");
				break;
			case 0:
				sreenOn = true;
				i = new Intent("com.norbeto.isScreenOn");
				break;
		}
		if (null != i) {
			i.putExtra("com.norbeto.isScreenOn", sreenOn);
			getContext().sendBroadcast(i);
		}
	}

	@Override
	public int getKeyWakeUpStatus() {
		// On API 17+ the raw powerkey_enabled value is returned, or 0 if the key is missing; older
		// releases always get 1.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Settings.Global.getInt(getContext().getContentResolver(), "powerkey_enabled", 0) : 1;
	}

	@Override
	public void setSystemScanEnabled(boolean enable, boolean broadcastOnly) {
		// Only the start or stop broadcast exists here, so with broadcastOnly true the call does
		// nothing.
		if (!broadcastOnly) {
			Intent intent = enable ? new Intent("com.sx.scanx.start") : new Intent("com.sx.scanx.stop");
			getContext().sendBroadcast(intent);
		}
	}

	@Override
	public void setSystemTime(long time) {
		Intent i = new Intent("com.kaili.setsystemtime");
		// The time is sent as a long extra under "mm".
		i.putExtra("mm", time);
		getContext().sendBroadcast(i);
	}

	@Override
	public ScannerModel getScannerModel() {
		return ScannerModel.K9;
	}

	@Override
	public void setIndicatorLightStatus(int which, boolean on) {
		Intent i = new Intent("com.norbeto.led");
		int color;
		// which 3 gives green and 2 gives blue; 1 and any other value fall through to red.
		switch (which) {
			case 3:
				color = Color.GREEN;
				break;
			case 2:
				color = Color.BLUE;
				break;
			case 1:
			default:
				color = Color.RED;
				break;
		}
		i.putExtra("color", color);
		i.putExtra("on", on);
		getContext().sendBroadcast(i);
	}

	@Override
	public int getPlatform() {
		return 8;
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
