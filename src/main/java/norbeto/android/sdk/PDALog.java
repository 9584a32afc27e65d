/*
 * Static helpers around android.util.Log under one fixed tag. Debug messages and stack traces are
 * printed only after enable(true), while the error methods always log.
 */
package norbeto.android.sdk;

import android.util.Log;

/**
 * Log print helper class
 *
 */
public final class PDALog {

    // TAG for log
    private static final String TAG = "NorbetoSDKLog";

    /**
     * Maximum number of caller frames that trace prints.
     */
    private static final int TRACE_COUNT = 5;

    // Show log or not
    private static boolean SHOW_DEBUG = false;

    /**
     * Enable log printer or not.
     *
     * @param flag true|false
     */
    public static void enable(boolean flag) {
        SHOW_DEBUG = flag;
    }

    /**
     * Default {@code TAG} log
     */
    public static void d(String msg) {
        if (SHOW_DEBUG) Log.d(TAG, msg);
    }

    /**
     * Expand {@code TAG} log
     */
    public static void d(String TAG, String msg) {
        // This parameter shadows the class TAG, so the caller's tag is used.
        if (SHOW_DEBUG) Log.d(TAG, msg);
    }

    /**
     * Exception log
     */
    public static void e(Exception e) {
        // The top frame of the exception's trace supplies the class and method named in the
        // message.
        StackTraceElement elem = e.getStackTrace()[0];
        Log.e(TAG, "Caught Exception in Class: " + elem.getClassName() + "#" + elem.getMethodName(), e);

    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }

    /**
     * Stack trace log
     */
    public static void trace() {
        if (SHOW_DEBUG) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            int size = elements.length;
            StringBuilder builder = new StringBuilder();
            // The first three entries of the current thread's trace are skipped. For example, 10
            // entries print entries 3 to 7, while 5 entries print only 3 and 4.
            for (int i = 0; i < TRACE_COUNT && i < size - 3; i++) {
                final StackTraceElement elem = elements[i + 3];
                builder.append("\r\nat Class: ").append(elem.getClassName()).append("#").append(elem.getMethodName());
            }
            Log.d(TAG, builder.toString());
        }
    }

}
