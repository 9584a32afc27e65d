package app.logging;

import android.util.Log;

import logging.AppLogger;

/** Log calls of the scanning code, through AppLogger. */
public final class Logger {
    private Logger() {}

    public static void info(String tag, String msg) {
        AppLogger.log(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLogger.e(tag, msg);
    }
}
