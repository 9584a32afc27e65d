package com.alibaba.sdk.android.settingservice;

/**
 * Names the services whose settings are fetched ahead of use, then fetches them.
 */
public interface PreLoader {
    PreLoader addPreloadService(String serviceName);

    void preload();
}
