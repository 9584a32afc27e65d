package com.alibaba.sdk.android.settingservice.a;

/**
 * Told when a setting has been fetched.
 */
public interface b_2 {
    void a();
}
