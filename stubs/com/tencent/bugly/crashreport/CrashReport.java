// Stand-in for the Bugly crash-report SDK (a cloud service that can't be had here): keeps what the app
// reports (its setup, the user's data and each posted exception) and logs it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records each call in static fields and writes it to the log. Unlike Bugly, initCrashReport
 * installs no crash handler here, so crashes are not caught. postException also uploads nothing,
 * so posted exceptions stay only in the posted list.
 */
public class CrashReport {
    private static final String TAG = "CrashReport";

    /** An exception that the app posted. */
    public static final class Posted {
        public final int category;
        public final String name;
        public final String stack;
        public final String message;
        public final Map<String, String> extra;

        Posted(int category, String name, String stack, String message, Map<String, String> extra) {
            this.category = category;
            this.name = name;
            this.stack = stack;
            this.message = message;
            this.extra = extra;
        }
    }

    public static String appId;
    public static boolean debug;
    public static String userId;
    public static final Map<String, String> deviceData = new HashMap<>();
    public static final Map<String, String> userData = new HashMap<>();
    public static final List<Posted> posted = new ArrayList<>();

    public static void initCrashReport(Context context, String id, boolean isDebug) {
        appId = id;
        debug = isDebug;
        Log.i(TAG, "init " + id);
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user " + id);
    }

    public static void setDeviceModel(Context context, String model) {
        putDevice("deviceModel", model);
    }

    public static void setDeviceId(Context context, String id) {
        putDevice("deviceId", id);
    }

    public static void setAppVersion(Context context, String version) {
        putDevice("appVersion", version);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
        Log.i(TAG, "userData " + key + "=" + value);
    }

    public static void postException(int category, String name, String stack, String message,
                                     Map<String, String> extra) {
        posted.add(new Posted(category, name, stack, message, extra));
        Log.e(TAG, "exception " + category + " " + name + ": " + message + "\n" + stack);
    }

    private static void putDevice(String key, String value) {
        deviceData.put(key, value);
        Log.i(TAG, key + " " + value);
    }
}
