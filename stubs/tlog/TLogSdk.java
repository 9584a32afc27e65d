// Stand-in for the HA TLog SDK (a cloud service that can't be had here): each message at or above
// the set level goes to android.util.Log under its module and tag; the rest are dropped.
package tlog;

import android.util.Log;

import com.alibaba.ha.adapter.service.tlog.TLogLevel;

public class TLogSdk {
    private static TLogLevel level = TLogLevel.DEBUG;
    private static boolean debugEnabled;

    public static void setLogLevel(TLogLevel logLevel) {
        level = logLevel;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void verbose(String module, String tag, String msg) {
        write(TLogLevel.VERBOSE, module, tag, msg);
    }

    public static void debug(String module, String tag, String msg) {
        write(TLogLevel.DEBUG, module, tag, msg);
    }

    public static void info(String module, String tag, String msg) {
        write(TLogLevel.INFO, module, tag, msg);
    }

    public static void warn(String module, String tag, String msg) {
        write(TLogLevel.WARN, module, tag, msg);
    }

    public static void error(String module, String tag, String msg) {
        write(TLogLevel.ERROR, module, tag, msg);
    }

    private static void write(TLogLevel at, String module, String tag, String msg) {
        if (at.compareTo(level) < 0) return;
        Log.println(at.priority, "TLog." + module + "." + tag, msg);
    }
}
