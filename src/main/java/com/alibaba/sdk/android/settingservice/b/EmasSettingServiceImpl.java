package com.alibaba.sdk.android.settingservice.b;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.logger.ILog;
import com.alibaba.sdk.android.settingservice.EmasSettingService;
import com.alibaba.sdk.android.settingservice.Initializer;
import com.alibaba.sdk.android.settingservice.PreLoader;
import com.alibaba.sdk.android.settingservice.SettingCallback;
import com.alibaba.sdk.android.settingservice.SettingServiceLog;

import org.json.JSONException;

public class EmasSettingServiceImpl extends EmasSettingService {
    private static final ILog LOG = SettingServiceLog.getLogger("EmasSettingService");
    private final com.alibaba.sdk.android.settingservice.a.SettingFetcher fetcher;

    EmasSettingServiceImpl(String appKey, String appSecret) {
        this.fetcher = new com.alibaba.sdk.android.settingservice.a.SettingFetcher(appKey, appSecret);
    }

    /**
     * Returns defaultValue when there is no entry for key or its values are null. When
     * forceNoUseCache is false and the ttl is positive, it also returns defaultValue once the fetch
     * time lies ttl ms or more from now. Math.abs makes a clock that moved backwards count too.
     */
    private <T> T readValue(String key, Class<T> clazz, T defaultValue, boolean forceNoUseCache) {
        SettingEntry value = this.fetcher.get(key);
        if (value == null) {
            return defaultValue;
        } else if (value.values == null) {
            return defaultValue;
        } else {
            if (!forceNoUseCache && value.ttl > 0 && Math.abs(System.currentTimeMillis() - value.fetchTime) >= value.ttl) {
                return defaultValue;
            }
            // Scalar types need exactly one key in value.values, and that key's single value is
            // returned. For example, {"x":5} gives 5 as an Integer, while {"x":5,"y":6} logs a
            // warning and gives defaultValue.
            if (clazz == String.class || clazz == Integer.class || clazz == Long.class
                    || clazz == Boolean.class || clazz == Double.class || clazz == Float.class) {
                if (value.values.length() != 1) {
                    LOG.w("service: " + key + " get " + clazz.getSimpleName() + " error. excepted one " + clazz.getSimpleName() + " config, but actually " + value.values.toString());
                    return defaultValue;
                }
                String k = value.values.keys().next();
                try {
                    if (clazz == String.class) {
                        return (T) value.values.getString(k);
                    }
                    if (clazz == Integer.class) {
                        return (T) Integer.valueOf(value.values.getInt(k));
                    }
                    if (clazz == Long.class) {
                        return (T) Long.valueOf(value.values.getLong(k));
                    }
                    if (clazz == Boolean.class) {
                        return (T) Boolean.valueOf(value.values.getBoolean(k));
                    }
                    if (clazz == Double.class) {
                        return (T) Double.valueOf(value.values.getDouble(k));
                    }
                    if (clazz == Float.class) {
                        return (T) Float.valueOf((float) value.values.getDouble(k));
                    }
                } catch (JSONException e) {
                    LOG.w("service: " + key + "get " + clazz.getSimpleName() + "error. ", e);
                    return defaultValue;
                }
            }
            // Any other class is built by fastjson from the whole object text. Any throwable is
            // logged and defaultValue is kept.
            T result = defaultValue;
            try {
                result = JSON.parseObject(value.values.toString(), clazz);
            } catch (Throwable e2) {
                LOG.w("service: " + key + "get " + clazz.getSimpleName() + "error. ", e2);
            }
            return result;
        }
    }

    /**
     * Returns this so several preload registrations can be chained.
     */
    public EmasSettingServiceImpl addPreload(String service) {
        this.fetcher.addPreloadService(service);
        return this;
    }

    public void refreshPreloads() {
        this.fetcher.refresh(null);
    }

    @Override
    public PreLoader addPreloadService(String serviceName) {
        return addPreload(serviceName);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return getObject(key, Boolean.class, Boolean.valueOf(defaultValue)).booleanValue();
    }

    @Override
    public double getDouble(String key) {
        return getDouble(key, 0.0d);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return getObject(key, Double.class, Double.valueOf(defaultValue)).doubleValue();
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return getObject(key, Float.class, Float.valueOf(defaultValue)).floatValue();
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return getObject(key, Integer.class, Integer.valueOf(defaultValue)).intValue();
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return getObject(key, Long.class, Long.valueOf(defaultValue)).longValue();
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        // Gives null when nothing usable is stored.
        return getObject(key, clazz, (T) null);
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz, T defaultValue) {
        // Staleness is ignored here, and the stored value is read before fetcher.refresh(key) runs. So
        // this call returns what was held before that call.
        T result = readValue(key, clazz, defaultValue, true);
        this.fetcher.refresh(key);
        return result;
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz, T defaultValue, boolean pullWhenNotExist) {
        // The first lookup uses a null default so that a miss can be told apart from a hit.
        // pullWhenNotExist goes in as forceNoUseCache. On a miss, fetcher.pull(key) runs before the
        // second lookup applies the caller's default.
        T result = readValue(key, clazz, null, pullWhenNotExist);
        if (result != null) {
            this.fetcher.refresh(key);
            return result;
        }
        this.fetcher.pull(key);
        return readValue(key, clazz, defaultValue, pullWhenNotExist);
    }

    @Override
    public <T> void getObject(final String key, final Class<T> clazz, final SettingCallback<T> callback) {
        // A usable stored value reaches onSuccess at once. A listener is still registered with
        // the fetcher, but after an early success it never calls back. Otherwise it calls onSuccess or
        // onFail once, after rereading. With a null callback, only fetcher.refresh(key) runs.
        T v = readValue(key, clazz, null, false);
        if (callback != null) {
            boolean hasSuccess = false;
            if (v != null) {
                callback.onSuccess(key, v);
                hasSuccess = true;
            }
            final boolean finalHasSuccess = hasSuccess;
            this.fetcher.fetch(key, new com.alibaba.sdk.android.settingservice.a.FetchListener() {
                @Override
                public void onFetched() {
                    T v2 = EmasSettingServiceImpl.this.readValue(key, clazz, null, false);
                    if (finalHasSuccess) {
                        return;
                    }
                    if (v2 != null) {
                        callback.onSuccess(key, v2);
                    } else {
                        callback.onFail();
                    }
                }
            });
            return;
        }
        this.fetcher.refresh(key);
    }

    @Override
    public String getString(String key) {
        return getString(key, "");
    }

    @Override
    public String getString(String key, String defaultValue) {
        return getObject(key, String.class, defaultValue);
    }

    @Override
    public Initializer openHttp(boolean open) {
        this.fetcher.setOpenHttp(open);
        return this;
    }

    @Override
    public void preload() {
        this.fetcher.preload();
    }

    @Override
    public Initializer setAppSecret(String appSecret) {
        this.fetcher.setAppSecret(appSecret);
        return this;
    }

    @Override
    public Initializer setApplication(Application application) {
        this.fetcher.setApplication(application);
        // The application also goes to the ApplicationHolder, not just to the fetcher.
        ApplicationHolder.getInstance().setApplication(application);
        return this;
    }

    @Override
    public Initializer setContext(Context context) {
        this.fetcher.setContext(context);
        return this;
    }

    @Override
    public Initializer setHost(String host) {
        this.fetcher.setHost(host);
        return this;
    }

    @Override
    public Initializer setSdkVersion(String sdkVersion) {
        this.fetcher.setSdkVersion(sdkVersion);
        return this;
    }
}
