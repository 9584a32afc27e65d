/*
 * Implements device control for a newer model of the same device family and also serves as a
 * PDAProvider. Identifiers and statuses are read from system properties through PropertyUtils, or
 * on API 17 and later from Settings.Global. Changes go out as broadcasts, or as startService calls
 * aimed at one fixed package. The four navigation-button states are kept in fields that start true
 * and are changed only by their setters, so their getters reflect this instance's own calls rather
 * than the device. Most setters send an inverted "disable" value.
 */
package norbeto.android.app.pda;

import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;

import java.lang.reflect.Method;

import norbeto.android.app.ScannerModel;
import norbeto.android.app.provider.PDAHelper;
import norbeto.android.app.provider.PDAProvider;

public class NorbetoW660V2 extends NorbetoPDASupplier implements PDAProvider {

	static class PropertyUtils {

		private volatile static Method get = null;

		public static String get(String key, String defaultValue) {
			// Returns defaultValue when the key is unset.
			return SystemProperties.get(key, defaultValue);
		}
	}

	/**
	 * The back, home, menu and recent flags are each written just before their broadcast is sent.
	 */
	private boolean homeButtonEnable = true;

	private boolean menuButtonEnable = true;

	private boolean recentButtonEnable = true;

	private boolean backButtonEnable = true;

	/**
	 * One action is shared by all four button setters. Each setter adds only its own extra, so a
	 * broadcast carries one button's state.
	 */
	public static final String ACTION_NORBETO_NAVIGATIONBAR_CHANGED //
			= "android.intent.action.NORBETO_NAVIGATIONBAR_CHANGED";

	public static final String EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_HOME_KEY //
			= "android.intent.action.EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_HOME_KEY";

	public static final String EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_SWITCH_KEY //
			= "android.intent.action.EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_SWITCH_KEY";

	public static final String EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_MENU_KEY //
			= "android.intent.action.EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_MENU_KEY";

	public static final String EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_BACK_KEY //
			= "android.intent.action.EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_BACK_KEY";

	public static final String ACTION_NORBETO_SET_TOUCH_SCREEN //
			= "android.intent.action.NORBETO_SET_TOUCH_SCREEN";

	public static final String EXTRA_NORBETO_SET_TOUCH_SCREEN //
			= "android.intent.action.EXTRA_NORBETO_SET_TOUCH_SCREEN";

	private static String TAG = NorbetoW660V2.class.getSimpleName();

	public NorbetoW660V2(Factory factory) {
		super(factory);
	}

	@Override
	public void configKeyWakeUp(int flag) {
		Intent intent = new Intent("com.norbeto.enable.anykeyWakeUp");
		// The extra is true only when flag is 0; any other flag sends false.
		intent.putExtra("com.norbeto.enable.anykeyWakeUp", flag == 0);
		context.sendBroadcast(intent);
	}

	public String getBtMacAddress() {
		return PropertyUtils.get("sys.bt.macAddress", "");
	}

	@Override
	public int getKeyWakeUpStatus() {
		// Parses the property. An unset key gives 1, and a non-numeric value throws
		// NumberFormatException.
		return Integer.valueOf(PropertyUtils.get("sys.boogoob.anyKey.wakeup", "1"));
	}

	@Override
	public String getLibraryVersion() {
		return "w660_1.0.0";
	}

	public String getMEID() {
		return PropertyUtils.get("sys.meid", "");
	}

	@Override
	public String getMachineCode() {
		return PropertyUtils.get("sys.machine.code", "");
	}

	@Override
	public PDAHelper getPDAHelper() {
		return super.getPDAHelper();
	}

	@Override
	public int getPlatform() {
		return 3;
	}

	@Override
	public ScannerModel getScannerModel() {
		// An unset key gives 2, which is mapped through ScannerModel.of. A non-numeric value
		// throws NumberFormatException.
		return ScannerModel.of(Integer.valueOf(PropertyUtils.get("vendor.boogoob.scan.type", "2")));
	}

	public String getSim_1_IMEI() {
		return PropertyUtils.get("sys.slot.index.1.imei", "");
	}

	public String getSim_2_IMEI() {
		return PropertyUtils.get("sys.slot.index.2.imei", "");
	}

	public String getWifiMacAddress() {
		return PropertyUtils.get("sys.wifi.macAddress", "");
	}

	@Override
	public void installApkWithSilence(String apkPath, boolean isShowTips) {
		Intent intent = new Intent("com.norbeto.install.packege.with.silence");
		intent.putExtra("com.norbeto.install.packege.extra.apk.path", apkPath);
		// The tips extra is added only when requested, so otherwise the receiver sees no such
		// extra at all.
		if (isShowTips) intent.putExtra("com.norbeto.install.packege.extra.tips.format", 1);
		getContext().sendBroadcast(intent);
	}

	@Override
	public boolean isAllowInstallThirdPackages() {
		boolean isEnabled = true;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			isEnabled = 1 == Settings.Global.getInt(getContext().getContentResolver(), "install_enabled", 1);
		return isEnabled;
	}

	@Override
	public boolean isAutoScreenLockEnabled() {
		boolean isEnabled = true;
		// Below API 17 this method always returns true without a query.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			isEnabled = 1 == Settings.Global.getInt(getContext().getContentResolver(), "screen_lock_on", 1);
		return isEnabled;
	}

	@Override
	public boolean isBackButtonEnabled() {
		return backButtonEnable;
	}

	@Override
	public boolean isHomeButtonEnabled() {
		return homeButtonEnable;
	}

	@Override
	public boolean isMenuButtonEnabled() {
		return menuButtonEnable;
	}

	@Override
	public boolean isStatusBarExpandEnabled() {
		boolean enabled = true;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			enabled = 1 == Settings.Global.getInt(getContext().getContentResolver(), "statusbar_enable_expand", 1);
		return enabled;
	}

	@Override
	public boolean isTouchScreenEnabled() {
		// Compared as a string, so any value other than exactly "1" reads as disabled.
		return PropertyUtils.get("sys.boogoob.touch.screen.status", "1").equals("1");
	}

	@Override
	public boolean isUsbDebuggable() {
		boolean isEnabled = true;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			isEnabled = 1 == Settings.Global.getInt(getContext().getContentResolver(), "adb_enabled", 0);
		return isEnabled;
	}

	@Override
	public void reboot() {
		Intent intent = new Intent("com.kaili.reboot");
		// setPackage makes the service intent explicit, which startService requires on Android 5.0
		// and later.
		intent.setPackage("com.android.kailibtest");
		getContext().startService(intent);
	}

	@Override
	public void setAutoScreenLockEnabled(boolean autoScreenLockEnabled) {
		Intent intent = new Intent("com.norbeto.disable.screen_lock");
		intent.putExtra("com.norbeto.disable.screen_lock", !autoScreenLockEnabled);
		intent.setPackage("com.android.kailibtest");
		getContext().startService(intent);
	}

	@Override
	public void setBackButtonEnabled(boolean enabled) {
		backButtonEnable = enabled;
		Intent intent = new Intent(ACTION_NORBETO_NAVIGATIONBAR_CHANGED);
		// Sends 1 to disable and 0 to enable.
		intent.putExtra(EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_BACK_KEY, !enabled ? 1 : 0);
		context.sendBroadcast(intent);
	}

	@Override
	public void setBrowserEnabled(boolean browserEnabled) {
		Intent intent = new Intent("com.norbeto.disable.browser");
		intent.putExtra("com.norbeto.disable.browser", !browserEnabled);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void setHomeButtonEnabled(boolean homeButtonEnabled) {
		this.homeButtonEnable = homeButtonEnabled;
		Intent intent = new Intent(ACTION_NORBETO_NAVIGATIONBAR_CHANGED);
		intent.putExtra(EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_HOME_KEY, !homeButtonEnabled ? 1 : 0);
		context.sendBroadcast(intent);
	}

	@Override
	public void setIndicatorLightStatus(int lightType, boolean toggle) {
		String tag = "";
		// Types 1, 2 and 3 map to red, blue and green. Any other type still sends the intent, with
		// an empty led tag.
		switch (lightType) {
			case 1 :
				tag = "red";
				break;
			case 2 :
				tag = "blue";
				break;
			case 3 :
				tag = "green";
				break;
		}
		Intent intent = new Intent("com.norbeto.set.led");
		intent.putExtra("led", tag);
		intent.putExtra("open", toggle);
		context.sendBroadcast(intent);
	}

	@Override
	public void setInstallThirdPackagesAllowable(boolean allowable) {
		Intent intent = new Intent("com.norbeto.disable.install.package");
		// Sends an int disable flag: allowable true gives 0.
		int disable = allowable ? 0 : 1;
		intent.putExtra("com.norbeto.disable.install.package", disable);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void setMachineCode(String machineCode) {
		Intent intent = new Intent("com.kaili.SetMachineCode");
		intent.putExtra("com.kaili.SetMachineCode", machineCode);
		intent.setPackage("com.android.kailibtest");
		getContext().startService(intent);
	}

	@Override
	public void setMenuButtonEnabled(boolean menuButtonEnabled) {
		this.menuButtonEnable = menuButtonEnabled;
		Intent intent = new Intent(ACTION_NORBETO_NAVIGATIONBAR_CHANGED);
		intent.putExtra(EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_MENU_KEY, !menuButtonEnabled ? 1 : 0);
		context.sendBroadcast(intent);
	}

	@Override
	public void setRecentButtonEnabled(boolean enabled) {
		this.recentButtonEnable = enabled;
		Intent intent = new Intent(ACTION_NORBETO_NAVIGATIONBAR_CHANGED);
		// Computed from the field just assigned, so it equals !enabled.
		intent.putExtra(EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_SWITCH_KEY, !recentButtonEnable ? 1 : 0);
		context.sendBroadcast(intent);
	}

	@Override
	public void setStatusBarExpandEnabled(boolean expandEnabled) {
		Intent intent = new Intent("com.norbeto.disable_statusbar_expand");
		intent.putExtra("com.norbeto.disable_statusbar_expand", !expandEnabled);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void setSystemScanEnabled(boolean enabled, boolean isEntr) {
		Intent intent = null;
		String key = null;
		// isEntr picks which action is sent. The extra key equals the action name and carries
		// !enabled. Unlike setSystemScanEnabled in NorbetoW660, both cases send something.
		if (isEntr) {
			key = "com.norbeto.disable.scan.message.enter";
			intent = new Intent(key);
		} else {
			key = "com.norbeto.disable.scan.message";
			intent = new Intent(key);
		}
		intent.putExtra(key, !enabled);
		intent.setPackage("com.android.kailibtest");
		getContext().startService(intent);
	}

	@Override
	public void setSystemTime(long timestamp) {
		Intent intent = new Intent("com.kaili.setsystemtime");
		// The timestamp is sent as a string under the "time" extra.
		intent.putExtra("time", String.valueOf(timestamp));
		intent.setPackage("com.android.kailibtest");
		getContext().startService(intent);
	}

	/** com.norbeto.tp.lock.change */
	@Override
	public void setTouchScreenEnabled(boolean touchScreenEnabled) {
		// Sends two broadcasts carrying the same disabled flag. The first is limited to the
		// com.android.systemui package, and the second uses the class's touch-screen action with
		// no package set.
		Intent intent = new Intent("com.norbeto.tp.lock.change");
		boolean isTouchScreenDisabled = !touchScreenEnabled;
		intent.putExtra("com.norbeto.tp.lock.change", isTouchScreenDisabled);
		intent.setPackage("com.android.systemui");
		getContext().sendBroadcast(intent);
		intent = new Intent(ACTION_NORBETO_SET_TOUCH_SCREEN);
		intent.putExtra(EXTRA_NORBETO_SET_TOUCH_SCREEN, isTouchScreenDisabled);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void setUsbDebugEnabled(boolean usbDebugEnabled) {
		// Nothing is cached here; isUsbDebuggable reads "adb_enabled" instead.
		Intent intent = new Intent("com.norbeto.disable_usb_debug");
		intent.putExtra("com.norbeto.disable_usb_debug", !usbDebugEnabled);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void shutdown() {
		// Like reboot, this is sent as an explicit service start to the fixed package.
		Intent intent = new Intent("com.kaili.shutdown");
		intent.setPackage("com.android.kailibtest");
		getContext().startService(intent);
	}
}
