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

public class a_2 extends EmasSettingService {
    private static final ILog a = SettingServiceLog.getLogger("EmasSettingService");
    private final com.alibaba.sdk.android.settingservice.a.a_2 b;

    a_2(String appKey, String appSecret) {
        this.b = new com.alibaba.sdk.android.settingservice.a.a_2(appKey, appSecret);
    }

    /**
     * Returns defaultValue when there is no entry for key or value.c is null. When forceNoUseCache
     * is false and value.b is positive, it also returns defaultValue once value.d lies value.b ms
     * or more from now. Math.abs makes a clock that moved backwards count too.
     */
    private <T> T a(String key, Class<T> clazz, T defaultValue, boolean forceNoUseCache) {
        b_2 value = this.b.a(key);
        if (value == null) {
            return defaultValue;
        } else if (value.c == null) {
            return defaultValue;
        } else {
            if (!forceNoUseCache && value.b > 0 && Math.abs(System.currentTimeMillis() - value.d) >= value.b) {
                return defaultValue;
            }
            // Scalar types need exactly one key in value.c, and that key's single value is
            // returned. For example, {"x":5} gives 5 as an Integer, while {"x":5,"y":6} logs a
            // warning and gives defaultValue.
            if (clazz == String.class || clazz == Integer.class || clazz == Long.class
                    || clazz == Boolean.class || clazz == Double.class || clazz == Float.class) {
                if (value.c.length() != 1) {
                    a.w("service: " + key + " get " + clazz.getSimpleName() + " error. excepted one " + clazz.getSimpleName() + " config, but actually " + value.c.toString());
                    return defaultValue;
                }
                String k = value.c.keys().next();
                try {
                    if (clazz == String.class) {
                        return (T) value.c.getString(k);
                    }
                    if (clazz == Integer.class) {
                        return (T) Integer.valueOf(value.c.getInt(k));
                    }
                    if (clazz == Long.class) {
                        return (T) Long.valueOf(value.c.getLong(k));
                    }
                    if (clazz == Boolean.class) {
                        return (T) Boolean.valueOf(value.c.getBoolean(k));
                    }
                    if (clazz == Double.class) {
                        return (T) Double.valueOf(value.c.getDouble(k));
                    }
                    if (clazz == Float.class) {
                        return (T) Float.valueOf((float) value.c.getDouble(k));
                    }
                } catch (JSONException e) {
                    a.w("service: " + key + "get " + clazz.getSimpleName() + "error. ", e);
                    return defaultValue;
                }
            }
            // Any other class is built by fastjson from the whole object text. Any throwable is
            // logged and defaultValue is kept.
            T result = defaultValue;
            try {
                result = JSON.parseObject(value.c.toString(), clazz);
            } catch (Throwable e2) {
                a.w("service: " + key + "get " + clazz.getSimpleName() + "error. ", e2);
            }
            return result;
        }
    }

    /**
     * Returns this so several preload registrations can be chained.
     */
    public a_2 a(String service) {
        this.b.b(service);
        return this;
    }

    public void a() {
        this.b.c(null);
    }

    @Override
    public PreLoader addPreloadService(String serviceName) {
        return a(serviceName);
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
        // Staleness is ignored here, and the stored value is read before this.b.c(key) runs. So
        // this call returns what was held before that call.
        T result = a(key, clazz, defaultValue, true);
        this.b.c(key);
        return result;
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz, T defaultValue, boolean pullWhenNotExist) {
        // The first lookup uses a null default so that a miss can be told apart from a hit.
        // pullWhenNotExist goes in as forceNoUseCache. On a miss, this.b.d(key) runs before the
        // second lookup applies the caller's default.
        T result = a(key, clazz, null, pullWhenNotExist);
        if (result != null) {
            this.b.c(key);
            return result;
        }
        this.b.d(key);
        return a(key, clazz, defaultValue, pullWhenNotExist);
    }

    @Override
    public <T> void getObject(final String key, final Class<T> clazz, final SettingCallback<T> callback) {
        // A usable stored value reaches onSuccess at once. A listener is still registered with
        // this.b, but after an early success it never calls back. Otherwise it calls onSuccess or
        // onFail once, after rereading. With a null callback, only this.b.c(key) runs.
        T v = a(key, clazz, null, false);
        if (callback != null) {
            boolean hasSuccess = false;
            if (v != null) {
                callback.onSuccess(key, v);
                hasSuccess = true;
            }
            final boolean finalHasSuccess = hasSuccess;
            this.b.a(key, new com.alibaba.sdk.android.settingservice.a.b_2() {
                @Override
                public void a() {
                    T v2 = a_2.this.a(key, clazz, null, false);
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
        this.b.c(key);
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
        this.b.a(open);
        return this;
    }

    @Override
    public void preload() {
        this.b.a();
    }

    @Override
    public Initializer setAppSecret(String appSecret) {
        this.b.e(appSecret);
        return this;
    }

    @Override
    public Initializer setApplication(Application application) {
        this.b.a(application);
        // The application also goes to c_2.a(), not just to this.b.
        c_2.a().a(application);
        return this;
    }

    @Override
    public Initializer setContext(Context context) {
        this.b.a(context);
        return this;
    }

    @Override
    public Initializer setHost(String host) {
        this.b.g(host);
        return this;
    }

    @Override
    public Initializer setSdkVersion(String sdkVersion) {
        this.b.f(sdkVersion);
        return this;
    }
}
