/*
 * Specializes the RongQi-based supplier for the K901. It names the device's native library, keeps
 * the machine code in an in-memory cache, and maps indicator-light numbers to device colour codes.
 * Navigation-bar keys are switched through one broadcast action that carries a separate int
 * disable extra for each key. The key getters report the last value set on this instance, starting
 * at enabled, rather than querying the device.
 */
package norbeto.android.app.pda;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * Norbeto k901
 */
public class NorbetoK901 extends RongQiSupplier {
	
	/**
	 * Each extra takes an int: 1 disables that key and 0 enables it.
	 */
	public static final String ACTION_NORBETO_NAVIGATIONBAR_CHANGED = "android.intent.action.NORBETO_NAVIGATIONBAR_CHANGED";
	public static final String EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_BACK_KEY = "android.intent.action.EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_BACK_KEY";
	public static final String EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_HOME_KEY = "android.intent.action.EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_HOME_KEY";
	public static final String EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_MENU_KEY = "android.intent.action.EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_MENU_KEY";
	public static final String EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_SWITCH_KEY = "android.intent.action.EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_SWITCH_KEY";
	
	/**
	 * With capacity 1 the cache holds only the "machineCode" entry. It lives only in memory, so a
	 * new instance starts empty.
	 */
	private LruCache<String, String> machineCodeCache = new LruCache<String, String>(1);

	public NorbetoK901(Factory factory) {
		super(factory);
	}

	@Override
	protected String getSoName() {
		return "kaicomk901";
	}

	@Override
	public String getMachineCode() {
		String code = machineCodeCache.get("machineCode");
		// A cache miss returns null from get. On API 26+ this falls back to the device serial; on
		// older releases with an empty cache the result stays null.
		if (TextUtils.isEmpty(code) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			code = Build.getSerial();
		}
		return code;
	}

	@Override
	public void setMachineCode(String machineCode) {
		// The value is always passed to the superclass, but an empty or null code is not cached,
		// so any earlier cached code stays in place.
		super.setMachineCode(machineCode);
		if (!TextUtils.isEmpty(machineCode)) {
			machineCodeCache.put("machineCode", machineCode);
		}
	}
	
	@Override
	public void setIndicatorLightStatus(int which, boolean on) {
		int color = 0;
		// which 1, 2 and 3 map to 48, 64 and 144; any other value leaves 0, which still goes to
		// the provider.
		switch (which) {
			case 1:
				color = 48;
				break;
			case 2:
				color = 64;
				break;
			case 3:
				color = 144;
				break;
		}
		provider.setIndicatorLightStatus(color, on);
	}
	
	private volatile boolean homeButtonEnabled = true;
	
	@Override
	public boolean isHomeButtonEnabled() {
		return homeButtonEnabled;
	}
	
	@Override
	public void setHomeButtonEnabled(boolean enable) {
		Intent intent = new Intent(ACTION_NORBETO_NAVIGATIONBAR_CHANGED);
		intent.putExtra(EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_HOME_KEY, enable ? 0 : 1);
		context.sendBroadcast(intent);
		// The field records the request after the broadcast is sent, whether or not the receiver
		// acted on it.
		homeButtonEnabled = enable;
	}
	
	private volatile boolean backButtonEnabled = true;
	
	@Override
	public boolean isBackButtonEnabled() {
		return backButtonEnabled;
	}
	
	@Override
	public void setBackButtonEnabled(boolean enable) {
		Intent intent = new Intent(ACTION_NORBETO_NAVIGATIONBAR_CHANGED);
		intent.putExtra(EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_BACK_KEY, enable ? 0 : 1);
		context.sendBroadcast(intent);
		backButtonEnabled = enable;
	}
	
	private volatile boolean menuButtonEnabled = true;
	
	@Override
	public boolean isMenuButtonEnabled() {
		return menuButtonEnabled;
	}
	
	@Override
	public void setMenuButtonEnabled(boolean enable) {
		Intent intent = new Intent(ACTION_NORBETO_NAVIGATIONBAR_CHANGED);
		intent.putExtra(EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_MENU_KEY, enable ? 0 : 1);
		context.sendBroadcast(intent);
		// Disabling the menu also disables the switch key, using a second broadcast that carries
		// only that extra.
		intent = new Intent(ACTION_NORBETO_NAVIGATIONBAR_CHANGED);
		intent.putExtra(EXTRA_NORBETO_NAVIGATIONBAR_DISABLE_SWITCH_KEY, enable ? 0 : 1);
		context.sendBroadcast(intent);
		menuButtonEnabled = enable;
	}
}
