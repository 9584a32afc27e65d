/*
 * Holds the provider and scanner that device subclasses share. The constructor asks the factory
 * for a provider and takes the context from it, so both are set at construction. The scanner is
 * only built in onCreate, so getScanner returns null before that call. Machine code, system time,
 * platform, scanner model, shutdown and reboot are delegated to the provider, while lock-down
 * switches and silent installs go out as broadcasts.
 */
package norbeto.android.app.pda;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import norbeto.android.app.ScannerModel;
import norbeto.android.app.Utils;
import norbeto.android.app.provider.PDAHelper;
import norbeto.android.app.provider.PDAProvider;
import norbeto.android.app.scanner.Scanner;
import norbeto.android.sdk.PDALog;

/**
 * Base class for Norbeto devices. Most calls go to the provider from the factory, and the no-op or
 * always-true button methods are defaults for subclasses to override.
 */
public abstract class NorbetoPDASupplier implements PDASupplier {

	private static final String TAG = "NorbetoPDASupplier";

	/**
	 * Kept so that onCreate can build the scanner later.
	 */
	private final PDASupplier.Factory factory;

	protected final PDAProvider provider;
	protected final Context context;

	/**
	 * Null until onCreate runs.
	 */
	protected Scanner scanner;

	public NorbetoPDASupplier(Factory factory) {
		this.factory = factory;
		this.provider = factory.createProvider();
		// The context comes from the provider, so the context field, getContext and
		// provider.getContext() all refer to the same object.
		this.context = provider.getContext();
		PDALog.d("pda Provider: " + provider.getClass().getName());
	}
	
	@Override
	public int getPlatform() {
		return provider.getPlatform();
	}
	
	@Override
	public ScannerModel getScannerModel() {
		return provider.getScannerModel();
	}
	
	@Override
	public void onCreate() {
		// The model is read from the provider, not from getScannerModel(), so a subclass that
		// overrides getScannerModel (K9 returns K9) does not change which scanner is built here.
		ScannerModel model = provider.getScannerModel();
		scanner = factory.createScanner(context, model);
		PDALog.d("pda Scanner: " + model + " - " + scanner.getClass().getName());
	}
	
	@Override
	public void onDestroy() {

	}
	
	@Override
	public PDAHelper getPDAHelper() {
		return provider.getPDAHelper();
	}
	
	@Override
	public String getLibraryVersion() {
		String version = provider.getLibraryVersion();
		// When the provider reports no version, as judged by Utils.isEmpty, a fixed default string
		// is returned instead.
		return Utils.isEmpty(version) ? "2.2.8" : version;
	}
	
	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public Scanner getScanner() {
		return scanner;
	}

	@Override
	public String getMachineCode() {
		return provider.getMachineCode();
	}

	@Override
	public void setMachineCode(String machineCode) {
		provider.setMachineCode(machineCode);
	}

	@Override
	public boolean isUsbDebuggable() {
		// Below API 17 this reports true; otherwise adb_enabled must equal 1, and a missing key
		// counts as 0.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Settings.Global.getInt(getContext().getContentResolver(), "adb_enabled", 0) == 1;
	}

	@Override
	public void setSystemTime(long time) {
		provider.setSystemTime(time);
	}

	@Override
	public void setInstallThirdPackagesAllowable(boolean allowable) {
		Intent i = new Intent("com.norbeto.disable.install.package");
		// Sent as an int disable flag: 0 allows installs and 1 disallows them.
		i.putExtra("com.norbeto.disable.install.package", allowable ? 0 : 1);
		getContext().sendBroadcast(i);
	}

	@Override
	public boolean isHomeButtonEnabled() {
		// The button getters and setters in this block are defaults: getters report enabled and
		// setters do nothing unless a subclass overrides them.
		return true;
	}

	@Override
	public void setHomeButtonEnabled(boolean enable) {

	}

	@Override
	public boolean isMenuButtonEnabled() {
		return true;
	}

	@Override
	public void setMenuButtonEnabled(boolean enable) {

	}
	
	@Override
	public boolean isBackButtonEnabled() {
		return true;
	}

	@Override
	public void setBackButtonEnabled(boolean enable) {

	}

	@Override
	public boolean isRecentButtonEnabled() {
		return true;
	}

	@Override
	public void setRecentButtonEnabled(boolean enable) {

	}

	@Override
	public boolean isStatusBarExpandEnabled() {
		// A missing key defaults to 1, so the status bar is reported as expandable.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Settings.Global.getInt(getContext().getContentResolver(), "statusbar_enable_expand", 1) == 1;
	}

	@Override
	public void setStatusBarExpandEnabled(boolean enable) {
		Intent i = new Intent("com.norbeto.disable_statusbar_expand");
		// The extra is a disable flag, so it carries the inverse of enable.
		i.putExtra("com.norbeto.disable_statusbar_expand", !enable);
		getContext().sendBroadcast(i);
	}

	@Override
	public void setIndicatorLightStatus(int which, boolean on) {

	}

	@Override
	public void setBrowserEnabled(boolean enable) {
		Intent intent = new Intent("com.norbeto.disable.browser");
		// The extra is a disable flag, so it carries the inverse of enable.
		intent.putExtra("com.norbeto.disable.browser", !enable);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void setUsbDebugEnabled(boolean enable) {
		Intent i = new Intent("com.norbeto.disable_usb_debug");
		// The extra is a disable flag, so it carries the inverse of enable.
		i.putExtra("com.norbeto.disable_usb_debug", !enable);
		getContext().sendBroadcast(i);
	}

	@Override
	public void installApkWithSilence(String apkPath, boolean showTips) {
		Intent i = new Intent("com.norbeto.install.packege.with.silence");
		i.putExtra("com.norbeto.install.packege.extra.apk.path", apkPath);
		// The tips extra is added only when showTips is true; false leaves it out entirely.
		if (showTips) i.putExtra("com.norbeto.install.packege.extra.tips.format", 1);
		getContext().sendBroadcast(i);
	}

	@Override
	public void shutdown() {
		// Shutdown and reboot are left to the provider, unlike the K9 and W170 overrides, which
		// broadcast.
		provider.shutdown();
	}

	@Override
	public void reboot() {
		provider.reboot();
	}


}
