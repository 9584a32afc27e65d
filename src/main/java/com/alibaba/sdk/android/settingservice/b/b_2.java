package com.alibaba.sdk.android.settingservice.b;

import org.json.JSONObject;

/**
 * One stored setting: b is its time to live in ms (0: never stale), c its values, d when it was
 * fetched (ms).
 */
public class b_2 {
    public final long b;
    public final JSONObject c;
    public final long d;

    public b_2(long ttl, JSONObject values, long fetchTime) {
        this.b = ttl;
        this.c = values;
        this.d = fetchTime;
    }
}
