package com.alibaba.sdk.android.settingservice.a;

/**
 * Told when a setting has been fetched.
 */
public interface FetchListener {
    void onFetched();
}
