// Stand-in for the Bugly SDK's log (a cloud service that can't be had here): keeps each line that
// would be uploaded with a crash, and logs it.
package com.tencent.bugly.crashreport;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BuglyLog {
    public static final List<String> lines = new ArrayList<>();

    public static void e(String tag, String msg) {
        lines.add(tag + ": " + msg);
        Log.e(tag, msg);
    }
}
