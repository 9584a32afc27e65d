// Stand-in for the EMAS setting service's fetcher (the settings server is a cloud that can't be had
// here). serve() plays the server: it publishes a setting for an app key. A pull copies the served
// setting into this client's store with the fetch time and tells the waiting listeners; a key the
// server does not serve keeps what the store holds. Pulls run at once, on the caller's thread.
package com.alibaba.sdk.android.settingservice.a;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.settingservice.b.b_2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class a_2 {
    private static final Map<String, b_2> SERVER = new HashMap<>();

    private final String appKey;
    private String appSecret;
    private String sdkVersion;
    private String host;
    private boolean openHttp;
    private Context context;
    private final Map<String, b_2> store = new HashMap<>();
    private final Map<String, List<com.alibaba.sdk.android.settingservice.a.b_2>> listeners = new HashMap<>();
    private final Set<String> preload = new LinkedHashSet<>();

    public a_2(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /** The server side: publishes (or, with null values, withdraws) a setting with its time to live. */
    public static synchronized void serve(String appKey, String key, JSONObject values, long ttl) {
        if (values == null) {
            SERVER.remove(appKey + "/" + key);
        } else {
            SERVER.put(appKey + "/" + key, new b_2(ttl, values, 0));
        }
    }

    /** The stored setting, or null. */
    public synchronized b_2 a(String key) {
        return store.get(key);
    }

    /** Waits for the next pull of key, and starts one. */
    public void a(String key, com.alibaba.sdk.android.settingservice.a.b_2 listener) {
        synchronized (this) {
            List<com.alibaba.sdk.android.settingservice.a.b_2> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(key, list);
            }
            list.add(listener);
        }
        d(key);
    }

    public synchronized void a(boolean open) {
        this.openHttp = open;
    }

    /** Pulls every preload service. */
    public void a() {
        c(null);
    }

    public synchronized void a(Application application) {
        this.context = application;
    }

    public synchronized void a(Context context) {
        this.context = context;
    }

    public synchronized void b(String service) {
        preload.add(service);
    }

    /** Refreshes key, or every preload service when key is null. */
    public void c(String key) {
        if (key != null) {
            d(key);
            return;
        }
        List<String> services;
        synchronized (this) {
            services = new ArrayList<>(preload);
        }
        for (String service : services) {
            d(service);
        }
    }

    /** Pulls key from the server now. */
    public void d(String key) {
        List<com.alibaba.sdk.android.settingservice.a.b_2> waiting;
        synchronized (this) {
            b_2 served;
            synchronized (a_2.class) {
                served = SERVER.get(appKey + "/" + key);
            }
            if (served != null) {
                store.put(key, new b_2(served.b, served.c, System.currentTimeMillis()));
            }
            waiting = listeners.remove(key);
        }
        if (waiting != null) {
            for (com.alibaba.sdk.android.settingservice.a.b_2 listener : waiting) {
                listener.a();
            }
        }
    }

    public synchronized void e(String appSecret) {
        this.appSecret = appSecret;
    }

    public synchronized void f(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public synchronized void g(String host) {
        this.host = host;
    }
}
