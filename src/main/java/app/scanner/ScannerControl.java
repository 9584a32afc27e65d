/*
 * Static helper that drives a scanner device by broadcasting Intents with fixed action strings and
 * by reading system settings and properties. Commands go through one static context that
 * initialize sets and uninitialize clears; disableAdb and isScanning check getContext first, while
 * the other methods that need it use the field directly and throw NullPointerException when it is
 * null. Property readers reach android.os.SystemProperties by reflection and fall back to a
 * default on failure, and several flag getters invert those values into 0/1 codes.
 */
package app.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public class ScannerControl {
    /**
     * Log tag used by every Log call in this class.
     */
    static String TAG = "StoJNI";
    /**
     * Set by initialize and cleared by uninitialize; every broadcast and settings lookup here goes
     * through it.
     */
    public static Context context;

    public static void enableInstallManager() {
        // Both install-manager commands use this one action and differ only in the InstallManager
        // extra, enable or disable.
        Intent intent = new Intent("android.intent.action.InstallManager");
        intent.putExtra("InstallManager", "enable");
        context.sendBroadcast(intent);
    }

    public static void disableInstallManager() {
        Intent intent = new Intent("android.intent.action.InstallManager");
        intent.putExtra("InstallManager", "disable");
        context.sendBroadcast(intent);
    }

    public static void setBrowserEnabled(boolean enabled) {
        // The on/off choice travels as a boolean extra keyed with the same name as the action;
        // setGpsEnabled works the same way.
        Intent intent = new Intent("android.intent.action.TurnOnOffBrowser");
        intent.putExtra("TurnOnOffBrowser", enabled);
        context.sendBroadcast(intent);
    }

    public static void setGpsEnabled(boolean enabled) {
        Intent intent = new Intent("android.intent.action.TurnOnOffGPS");
        intent.putExtra("TurnOnOffGPS", enabled);
        context.sendBroadcast(intent);
    }

    public static void installApk(String apkPath, boolean enable) {
    }

    public static void enableStatusBar() {
        // Both status bar commands share the STATUSBAR action; the CMD extra selects enable or
        // disable.
        Intent intent = new Intent("android.intent.action.STATUSBAR");
        intent.putExtra("CMD", "enable");
        context.sendBroadcast(intent);
    }

    public static void disableAdb() {
        Intent intent = new Intent("android.intent.action.ADB.ENABLED");
        intent.putExtra("adb", "disable");
        // This method checks getContext, so a missing context only logs an error instead of
        // throwing as enableAdb does.
        if (getContext() != null) {
            getContext().sendBroadcast(intent);
        } else {
            Log.e(TAG, "TurnOffUSBDebug -> getContext fail");
        }
    }

    public static void disableStatusBar() {
        Intent intent = new Intent("android.intent.action.STATUSBAR");
        intent.putExtra("CMD", "disable");
        context.sendBroadcast(intent);
    }

    public static void enableAdb() {
        Intent intent = new Intent("android.intent.action.ADB.ENABLED");
        intent.putExtra("adb", "enable");
        context.sendBroadcast(intent);
    }

    public static boolean getSystemBooleanProperty(String key) {
        boolean value = false;
        try {
            // SystemProperties is not in the public SDK, so it is looked up by name; invoking a
            // static method ignores the receiver argument.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            value = ((Boolean) cls.getMethod("getBoolean", new Class[]{String.class, Boolean.TYPE}).invoke(cls, new Object[]{key, false})).booleanValue();
            Log.i(TAG, "isDebugable = " + value);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        } catch (NoSuchMethodException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
        }
        // Any caught reflection failure is printed and leaves false, so an unset key and a failed
        // lookup look the same to callers.
        return value;
    }

    /**
     * Returns the stored context or null, logging which case happened on every call.
     */
    public static Context getContext() {
        if (context != null) {
            Log.i(TAG, "Scanner -> success");
            return context;
        }
        Log.i(TAG, "Scanner -> fail");
        return null;
    }

    /**
     * The keyCode argument is not used; the same constant comes back for every key.
     */
    public static int getKeyFunction(int keyCode) {
        return 227;
    }

    /**
     * Needs a non-null context; the id comes straight from TelephonyManager.
     */
    private static String getDeviceId(Context appContext) {
        return ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static int getSystemIntProperty(String key) {
        // -1 is both the property default and the fallback when reflection fails, so an unset key
        // and a failed lookup both return -1.
        int value = -1;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            value = ((Integer) cls.getMethod("getInt", new Class[]{String.class, Integer.TYPE}).invoke(cls, new Object[]{key, -1})).intValue();
            Log.i(TAG, "isDebugable = " + value);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        } catch (NoSuchMethodException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
        }
        return value;
    }

    /**
     * A null argument leaves any existing context in place and only logs failure.
     */
    public static void initialize(Context newContext) {
        String message;
        if (newContext != null) {
            context = newContext;
            message = "Scanner -> initialize success";
        } else {
            message = "Scanner -> initialize fail";
        }
        Log.i(TAG, message);
    }

    /**
     * After this, methods that use the field directly throw until initialize runs again.
     */
    public static void uninitialize() {
        if (context != null) {
            Log.i(TAG, "Scanner -> uninitialize success");
            context = null;
            return;
        }
        Log.i(TAG, "Scanner -> uninitialize fail");
    }

    /**
     * Back, home and menu each have their own action and a lowercase extra key whose value is
     * enable or disable.
     */
    public static void disableBackKey() {
        Intent intent = new Intent("android.intent.action.BACK_KEY");
        intent.putExtra("back_key", "disable");
        context.sendBroadcast(intent);
    }

    public static void disableHomeKey() {
        Intent intent = new Intent("android.intent.action.HOME_KEY");
        intent.putExtra("home_key", "disable");
        context.sendBroadcast(intent);
    }

    public static void disableMenuKey() {
        Intent intent = new Intent("android.intent.action.MENU_KEY");
        intent.putExtra("menu_key", "disable");
        context.sendBroadcast(intent);
    }

    public static void enableBackKey() {
        Intent intent = new Intent("android.intent.action.BACK_KEY");
        intent.putExtra("back_key", "enable");
        context.sendBroadcast(intent);
    }

    public static void enableHomeKey() {
        Intent intent = new Intent("android.intent.action.HOME_KEY");
        intent.putExtra("home_key", "enable");
        context.sendBroadcast(intent);
    }

    public static void enableMenuKey() {
        Intent intent = new Intent("android.intent.action.MENU_KEY");
        intent.putExtra("menu_key", "enable");
        context.sendBroadcast(intent);
    }

    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getPlatform() {
        return 0;
    }

    /**
     * Hands the static field straight to getDeviceId, so it throws if initialize has not run.
     */
    public static String getPhoneDeviceId() {
        return getDeviceId(context);
    }

    public static boolean isScanning() {
        int scanning;
        int state = -1;
        try {
            if (getContext() == null) {
                Log.e(TAG, "getContext fail");
                return false;
            }
            // If SCANNER_STATE is missing, the exception is printed and state stays -1.
            state = Settings.System.getInt(context.getContentResolver(), "SCANNER_STATE");
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        Log.i(TAG, "GetScannerIsScanning -> in = " + state);
        // Only 1 counts as scanning; 0 gives false quietly, while -1 or any other value, such as
        // 2, logs a failure and also gives false.
        if (state == 0) {
            scanning = 0;
        } else if (state == 1) {
            scanning = 1;
        } else {
            Log.e(TAG, "GetScannerIsScanning fail");
            scanning = 0;
        }
        Log.i(TAG, "GetScannerIsScanning -> isScaning = " + (scanning != 0));
        return scanning != 0;
    }

    public static int getStatusBarExpanded() {
        // Starts at 1, the answer for property 0. Trace: 0 gives 1, 1 gives 0, and any other
        // value, including the -1 fallback, is returned unchanged.
        int expanded = 1;
        int systemIntProperty = getSystemIntProperty("persist.sys.disable.statusbar");
        Log.i(TAG, "GetStatusBarExpand status = " + systemIntProperty);
        // The property holds the "disabled" flag, so 0 and 1 are swapped.
        if (systemIntProperty != 0) {
            expanded = systemIntProperty == 1 ? 0 : systemIntProperty;
        }
        return expanded;
    }

    public static int getUninstallFlag() {
        // Inverts the boolean property: true gives 0, while false, an unset key or a failed lookup
        // gives 1.
        return getSystemBooleanProperty("persist.sys.use_uninstall") ? 0 : 1;
    }

    public static int getBackKeyFlag() {
        // Same inversion as getUninstallFlag, which getHomeKeyFlag and getMenuKeyFlag also follow
        // with their own keys.
        return getSystemBooleanProperty("persist.sys.evrovel.back") ? 0 : 1;
    }

    public static int getHomeKeyFlag() {
        return getSystemBooleanProperty("persist.sys.evrovel.home") ? 0 : 1;
    }

    public static int getMenuKeyFlag() {
        return getSystemBooleanProperty("persist.sys.evrovel.menu") ? 0 : 1;
    }

    public static int getAdbDebugState() {
        int state = -1;
        try {
            // Reads Settings.Secure adb_enabled without a null check on the context; a missing
            // setting leaves -1.
            state = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled");
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        Log.i(TAG, "GetStatusUSBDebug = " + state);
        return state;
    }

    public static void setVibrationAndLed(int vibrate, int led) {
        // The two arguments map in opposite directions: vibrate 0 sends close.VIBRATE but led 0
        // sends open.LED, so (0, 0) turns vibration off and the LED on.
        Intent intent = vibrate == 0 ? new Intent("com.android.scannerservice.close.VIBRATE") : new Intent("com.android.scannerservice.open.VIBRATE");
        context.sendBroadcast(intent);
        Intent intent2 = led == 0 ? new Intent("com.android.scannerservice.open.LED") : new Intent("com.android.scannerservice.close.LED");
        context.sendBroadcast(intent2);
        // The settingchange broadcast is sent after the setting broadcasts; startScanning,
        // stopScanning and notifyScannerButtonSetting end with it in the same way.
        Intent intent3 = new Intent("com.android.server.scannerservice.settingchange");
        context.sendBroadcast(intent3);
    }

    public static void stopScanning() {
        Intent intent = new Intent("com.android.scannerservice.Stop.Scanning");
        context.sendBroadcast(intent);
        Intent intent2 = new Intent("com.android.server.scannerservice.settingchange");
        context.sendBroadcast(intent2);
    }

    public static void startScanning() {
        Intent intent = new Intent("com.android.scannerservice.Start.Scanning");
        context.sendBroadcast(intent);
        Intent intent2 = new Intent("com.android.server.scannerservice.settingchange");
        context.sendBroadcast(intent2);
    }

    public static void notifyScannerButtonSetting() {
        // Sends the same button-down action as sendScannerButtonDown, then adds the settingchange
        // broadcast that sendScannerButtonDown leaves out.
        Intent intent = new Intent("android.intent.action.SCANNER_BUTTON_DOWN");
        context.sendBroadcast(intent);
        Intent intent2 = new Intent("com.android.server.scannerservice.settingchange");
        context.sendBroadcast(intent2);
    }

    public static void sendScannerButtonDown() {
        Intent intent = new Intent("android.intent.action.SCANNER_BUTTON_DOWN");
        context.sendBroadcast(intent);
    }

    public static void rebootSystem() {
        // Only sends a broadcast; whether the device reboots depends on a receiver for this
        // action, and shutdownSystem works the same way.
        Intent intent = new Intent("android.intent.action.REBOOT_SYS");
        context.sendBroadcast(intent);
    }

    public static void shutdownSystem() {
        Intent intent = new Intent("android.intent.action.SHUTDOWN_SYS");
        context.sendBroadcast(intent);
    }

    public static void setSystemTime(String time) {
        Intent intent = new Intent("android.intent.action.APP_SET_SYSTEM_TIME");
        // The time string is sent unchecked in the Time extra, so its format is set by whatever
        // receives it.
        intent.putExtra("Time", time);
        context.sendBroadcast(intent);
    }
}
