package logging;

import android.util.Log;

/**
 * Records the log lines that Dart sends: each goes to AppLogger at INFO (and so to TLog) under its
 * tag, prefixed with its module when the two differ.
 */
public final class LogRecorder {
    private LogRecorder() {}

    public static void log(String module, String tag, String content) {
        AppLogger.log(Log.INFO, tag, module.equals(tag) ? content : "[" + module + "] " + content);
    }
}
