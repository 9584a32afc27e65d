// Stand-in for the HA TLog SDK's log levels (a cloud service that can't be had here), with their android.util.Log priorities.
package com.alibaba.ha.adapter.service.tlog;

import android.util.Log;

public enum TLogLevel {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    public final int priority;

    TLogLevel(int priority) {
        this.priority = priority;
    }
}
