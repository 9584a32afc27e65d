package com.alibaba.sdk.android.settingservice;

/**
 * Remote settings: typed getters by key, with a default when nothing usable is stored.
 */
public abstract class EmasSettingService implements Initializer, PreLoader {
    public abstract boolean getBoolean(String key);

    public abstract boolean getBoolean(String key, boolean defaultValue);

    public abstract double getDouble(String key);

    public abstract double getDouble(String key, double defaultValue);

    public abstract float getFloat(String key);

    public abstract float getFloat(String key, float defaultValue);

    public abstract int getInt(String key);

    public abstract int getInt(String key, int defaultValue);

    public abstract long getLong(String key);

    public abstract long getLong(String key, long defaultValue);

    public abstract String getString(String key);

    public abstract String getString(String key, String defaultValue);

    public abstract <T> T getObject(String key, Class<T> clazz);

    public abstract <T> T getObject(String key, Class<T> clazz, T defaultValue);

    public abstract <T> T getObject(String key, Class<T> clazz, T defaultValue, boolean pullWhenNotExist);

    public abstract <T> void getObject(String key, Class<T> clazz, SettingCallback<T> callback);
}
