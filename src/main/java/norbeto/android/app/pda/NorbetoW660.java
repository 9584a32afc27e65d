/*
 * Implements device control for one handheld model on top of persistent system properties, a
 * serial-number file and broadcast intents. Most getters read a property that defaults to "1" and
 * treat only the value 1 as enabled, and the matching setters write "1" or "0". The key wake-up
 * pair stores the flag inverted, so the getter must flip it back. USB debugging is the exception:
 * it is held in a field, so its getter reports only what this instance last set.
 */
package norbeto.android.app.pda;

import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import norbeto.android.app.ScannerModel;

/**
 * Supplier of norbeto W660
 * 
 * @deprecated
 */
@Deprecated
public class NorbetoW660 extends NorbetoPDASupplier {

	/**
	 * Starts false and changes only in setUsbDebugEnabled; it is never read back from the device.
	 */
	private boolean usbDebugEnabled;

	public NorbetoW660(Factory factory) {
		super(factory);
	}

	@Override
	public void configKeyWakeUp(int flag) {
		// The stored value is the inverse of the flag: 1 writes "0" and 0 writes "1". Any other
		// flag writes nothing.
		switch (flag) {
			case 1 :
				SystemProperties.set("persist.sys.KaiKeyWake", "0");
				break;
			case 0 :
				SystemProperties.set("persist.sys.KaiKeyWake", "1");
				break;
		}
	}

	@Override
	public int getKeyWakeUpStatus() {
		int KeyWakeUpStatus = SystemProperties.getInt("persist.sys.KaiKeyWake", 1);
		// Flips the stored value back. After configKeyWakeUp(1) the property is "0" and this
		// returns 1. An unset property defaults to 1 and returns 0.
		return KeyWakeUpStatus == 0 ? 1 : 0;
	}

	@Override
	public String getMachineCode() {
		BufferedReader in = null;
		String string;
		try {
			File file = new File("/persist/serialno.txt");
			string = "";
			// A missing file returns "" without opening a reader. An empty file returns null,
			// because readLine returns null at end of stream.
			if (file.exists()) {
				in = new BufferedReader(new FileReader(file), 256);
				string = in.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			string = "";
		} finally {
			// The reader exists only if the file was opened, so it is closed only in that case.
			if (in != null) try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return string;
	}

	@Override
	public int getPlatform() {
		return -1;
	}

	@Override
	public ScannerModel getScannerModel() {
		return ScannerModel._6603;
	}

	@Override
	public boolean isAllowInstallThirdPackages() {
		boolean isEnabled;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// On API 17 and later a missing "install_enabled" setting defaults to 0, which reads
			// as not allowed. Earlier versions always report true.
			isEnabled = 1 == Settings.Global.getInt(getContext().getContentResolver(), "install_enabled", 0);
		} else
			isEnabled = true;
		return isEnabled;
	}

	@Override
	public boolean isAutoScreenLockEnabled() {
		return true;
	}

	@Override
	public boolean isHomeButtonEnabled() {
		// Defaults to 1, so an unset property counts as enabled.
		return 1 == SystemProperties.getInt("persist.sys.KaiHomeKey", 1);
	}

	@Override
	public boolean isMenuButtonEnabled() {
		return 1 == SystemProperties.getInt("persist.sys.KaiSwitchKey", 1);
	}

	@Override
	public boolean isStatusBarExpandEnabled() {
		return 1 == SystemProperties.getInt("persist.sys.statusbar", 1);
	}

	@Override
	public boolean isTouchScreenEnabled() {
		return 1 == SystemProperties.getInt("persist.sys.KaiTouch", 1);
	}

	@Override
	public boolean isUsbDebuggable() {
		return usbDebugEnabled;
	}

	@Override
	public void reboot() {
		Intent intent = new Intent("com.kaili.reboot");
		getContext().sendBroadcast(intent);
	}

	@Override
	public void setAutoScreenLockEnabled(boolean autoScreenLockEnabled) {
		// Not supported on this device
	}

	@Override
	public void setBrowserEnabled(boolean enabled) {
		Intent intent = new Intent("com.norbeto.disable.browser");
		// The extra carries the inverse, a disable flag: setBrowserEnabled(false) sends true.
		intent.putExtra("com.norbeto.disable.browser", !enabled);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void setHomeButtonEnabled(boolean homeButtonEnabled) {
		SystemProperties.set("persist.sys.KaiHomeKey", homeButtonEnabled ? "1" : "0");
	}

	@Override
	public void setMachineCode(String machineCode) {
		FileWriter writer = null;
		try {
			File file = new File("/persist/serialno.txt");
			// Deletes and recreates the file, then writes it in overwrite mode. Any exception ends
			// the write, and the method still returns normally.
			if (file.exists()) file.delete();
			file.createNewFile();
			if (file.exists()) {
				writer = new FileWriter(file, false);
				writer.write(machineCode);
				writer.flush();
			}
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (writer != null) try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setMenuButtonEnabled(boolean MenuButtonEnabled) {
		SystemProperties.set("persist.sys.KaiSwitchKey", MenuButtonEnabled ? "1" : "0");
	}

	@Override
	public void setSystemScanEnabled(boolean enabled, boolean isEntr) {
		// When isEntr is true nothing is sent. Otherwise enabled picks the start or stop action.
		if (!isEntr) {
			Intent intent = (enabled ? new Intent("com.sx.scanx.start")
					: new Intent("com.sx.scanx.stop"));
			getContext().sendBroadcast(intent);
		}
	}

	@Override
	public void setSystemTime(long timestamp) {
		Intent intent = new Intent("com.kaili.setsystemtime");
		// The timestamp is sent as a decimal string under the "mm" extra.
		intent.putExtra("mm", String.valueOf(timestamp));
		getContext().sendBroadcast(intent);
	}

	@Override
	public void setTouchScreenEnabled(boolean touchScreenEnabled) {
		SystemProperties.set("persist.sys.KaiTouch", touchScreenEnabled ? "1" : "0");
	}

	@Override
	public void setUsbDebugEnabled(boolean usbDebugEnabled) {
		// The field is cached before the broadcast, so isUsbDebuggable returns the requested value
		// whatever the receiver does.
		this.usbDebugEnabled = usbDebugEnabled;
		Intent intent = new Intent("com.norbeto.disable_usb_debug");
		intent.putExtra("com.norbeto.disable_usb_debug", !usbDebugEnabled);
		getContext().sendBroadcast(intent);
	}

	@Override
	public void shutdown() {
		getContext().sendBroadcast(new Intent("com.kaili.shutdown"));
	}

}
