package com.alibaba.sdk.android.settingservice.b;

import android.app.Application;

/**
 * Holds the application the setting service was given.
 */
public final class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private Application application;

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(Application application) {
        this.application = application;
    }
}
