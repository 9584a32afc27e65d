// Stand-in for the EMAS setting service's fetcher (the settings server is a cloud that can't be had
// here). serve() plays the server: it publishes a setting for an app key. A pull copies the served
// setting into this client's store with the fetch time and tells the waiting listeners; a key the
// server does not serve keeps what the store holds. Pulls run at once, on the caller's thread.
package com.alibaba.sdk.android.settingservice.a;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.settingservice.b.SettingEntry;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingFetcher {
    private static final Map<String, SettingEntry> SERVER = new HashMap<>();

    private final String appKey;
    private String appSecret;
    private String sdkVersion;
    private String host;
    private boolean openHttp;
    private Context context;
    private final Map<String, SettingEntry> store = new HashMap<>();
    private final Map<String, List<FetchListener>> listeners = new HashMap<>();
    private final Set<String> preload = new LinkedHashSet<>();

    public SettingFetcher(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /** The server side: publishes (or, with null values, withdraws) a setting with its time to live. */
    public static synchronized void serve(String appKey, String key, JSONObject values, long ttl) {
        if (values == null) {
            SERVER.remove(appKey + "/" + key);
        } else {
            SERVER.put(appKey + "/" + key, new SettingEntry(ttl, values, 0));
        }
    }

    /** The stored setting, or null. */
    public synchronized SettingEntry get(String key) {
        return store.get(key);
    }

    /** Waits for the next pull of key, and starts one. */
    public void fetch(String key, FetchListener listener) {
        synchronized (this) {
            List<FetchListener> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(key, list);
            }
            list.add(listener);
        }
        pull(key);
    }

    public synchronized void setOpenHttp(boolean open) {
        this.openHttp = open;
    }

    /** Pulls every preload service. */
    public void preload() {
        refresh(null);
    }

    public synchronized void setApplication(Application application) {
        this.context = application;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void addPreloadService(String service) {
        preload.add(service);
    }

    /** Refreshes key, or every preload service when key is null. */
    public void refresh(String key) {
        if (key != null) {
            pull(key);
            return;
        }
        List<String> services;
        synchronized (this) {
            services = new ArrayList<>(preload);
        }
        for (String service : services) {
            pull(service);
        }
    }

    /** Pulls key from the server now. */
    public void pull(String key) {
        List<FetchListener> waiting;
        synchronized (this) {
            SettingEntry served;
            synchronized (SettingFetcher.class) {
                served = SERVER.get(appKey + "/" + key);
            }
            if (served != null) {
                store.put(key, new SettingEntry(served.ttl, served.values, System.currentTimeMillis()));
            }
            waiting = listeners.remove(key);
        }
        if (waiting != null) {
            for (FetchListener listener : waiting) {
                listener.onFetched();
            }
        }
    }

    public synchronized void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public synchronized void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public synchronized void setHost(String host) {
        this.host = host;
    }
}
