package com.alibaba.sdk.android.settingservice;

/**
 * Answer of an asynchronous setting lookup.
 */
public interface SettingCallback<T> {
    void onSuccess(String key, T value);

    void onFail();
}
