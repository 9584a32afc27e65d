package logging;

import android.util.Log;

/**
 * The app's logger: each message goes to android.util.Log and to the listener, with its Log priority.
 */
public final class AppLogger {
    /** Receives each message with its android.util.Log priority. */
    public interface LogListener {
        void onLog(int level, String tag, String content);
    }

    private static volatile LogListener listener;

    private AppLogger() {}

    public static void setLogListener(LogListener logListener) {
        listener = logListener;
    }

    public static void log(int level, String tag, String content) {
        Log.println(level, tag, content);
        LogListener l = listener;
        if (l != null) l.onLog(level, tag, content);
    }

    public static void e(String tag, String content) {
        log(Log.ERROR, tag, content);
    }
}
