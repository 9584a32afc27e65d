package com.alibaba.sdk.android.logger;

/**
 * A named logger of the SDK.
 */
public interface ILog {
    void w(String message);

    void w(String message, Throwable throwable);
}
