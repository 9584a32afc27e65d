package com.alibaba.sdk.android.settingservice.b;

import org.json.JSONObject;

/**
 * One stored setting: its time to live in ms (0: never stale), its values, and when it was fetched
 * (ms).
 */
public class SettingEntry {
    public final long ttl;
    public final JSONObject values;
    public final long fetchTime;

    public SettingEntry(long ttl, JSONObject values, long fetchTime) {
        this.ttl = ttl;
        this.values = values;
        this.fetchTime = fetchTime;
    }
}
