package com.alibaba.sdk.android.settingservice;

import android.util.Log;

import com.alibaba.sdk.android.logger.ILog;

/**
 * Hands out the setting service's loggers; they write to android.util.Log under their tag.
 */
public final class SettingServiceLog {
    private SettingServiceLog() {
    }

    public static ILog getLogger(final String tag) {
        return new ILog() {
            @Override
            public void w(String message) {
                Log.w(tag, message);
            }

            @Override
            public void w(String message, Throwable throwable) {
                Log.w(tag, message, throwable);
            }
        };
    }
}
