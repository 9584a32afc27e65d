package com.alibaba.sdk.android.settingservice.b;

import android.app.Application;

/**
 * Holds the application the setting service was given.
 */
public final class ApplicationHolder {
    private static final ApplicationHolder INSTANCE = new ApplicationHolder();
    private Application application;

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
