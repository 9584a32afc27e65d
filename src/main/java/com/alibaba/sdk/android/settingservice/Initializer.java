package com.alibaba.sdk.android.settingservice;

import android.app.Application;
import android.content.Context;

/**
 * Set-up of the setting service; each setter returns the initializer for chaining.
 */
public interface Initializer {
    Initializer openHttp(boolean open);

    Initializer setAppSecret(String appSecret);

    Initializer setApplication(Application application);

    Initializer setContext(Context context);

    Initializer setHost(String host);

    Initializer setSdkVersion(String sdkVersion);
}
