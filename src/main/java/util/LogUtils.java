package util;

import android.content.Context;
import android.util.Log;

import logging.AppLogger;

/**
 * The app's log calls, through AppLogger; the LogConfig built last is the one in force, and a
 * disabled one mutes them.
 */
public final class LogUtils {
    private static volatile LogConfig config;

    private LogUtils() {}

    /** Built, it becomes the config in force. */
    public static final class LogConfig {
        private volatile boolean enabled = true;

        public LogConfig(Context context) {
            config = this;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    private static void log(int level, String tag, String msg) {
        LogConfig c = config;
        if (c != null && !c.enabled) return;
        AppLogger.log(level, tag, msg);
    }
}
