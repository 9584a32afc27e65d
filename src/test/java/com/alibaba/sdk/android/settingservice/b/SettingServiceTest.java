/*
 * Checks EmasSettingServiceImpl lookups against answers queued with SettingFetcher.serve for an
 * app key and a setting key. A getObject call fetches and stores a value, and the typed getters
 * then read what was stored. A missing key, or an answer object with more than one field, gives
 * the caller's default. Each test uses a distinct app key, k1 to k4.
 */
package com.alibaba.sdk.android.settingservice.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.settingservice.SettingCallback;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingServiceTest {
    /**
     * A null json queues a null answer, which later tests use to make a refetch find nothing; ttl
     * is passed through unchanged.
     */
    private static void serve(String app, String key, String json, long ttl) throws Exception {
        com.alibaba.sdk.android.settingservice.a.SettingFetcher.serve(app, key, json == null ? null : new JSONObject(json), ttl);
    }

    @Test
    public void storedValuesAreReturnedByType() throws Exception {
        serve("k1", "n", "{\"n\":5}", 0);
        serve("k1", "on", "{\"on\":true}", 0);
        serve("k1", "r", "{\"r\":1.5}", 0);
        EmasSettingServiceImpl svc = new EmasSettingServiceImpl("k1", "secret");
        assertEquals(Integer.valueOf(5), svc.getObject("n", Integer.class, -1, true));
        assertEquals(5, svc.getInt("n", -1));
        // The getObject calls before getBoolean and getDouble load those keys first, and the typed
        // getters are only read after them.
        svc.getObject("on", Boolean.class, false, true);
        assertTrue(svc.getBoolean("on"));
        svc.getObject("r", Double.class, 0.0, true);
        assertEquals(1.5, svc.getDouble("r"), 0);
        // The single stored 1.5 is read back both as a double and as a float.
        assertEquals(1.5f, svc.getFloat("r"), 0);
    }

    @Test
    public void missingOrAmbiguousValuesGiveTheDefault() throws Exception {
        // The answer holds two fields, so there is no single value to return, and both the Integer
        // and the String lookup fall back to their defaults.
        serve("k2", "pair", "{\"a\":1,\"b\":2}", 0);
        EmasSettingServiceImpl svc = new EmasSettingServiceImpl("k2", "secret");
        assertEquals(7, svc.getInt("none", 7));
        assertEquals(Integer.valueOf(-1), svc.getObject("pair", Integer.class, -1, true));
        assertEquals("dflt", svc.getString("pair", "dflt"));
    }

    @Test
    public void aStaleEntryIsNotServedWhereStalenessCounts() throws Exception {
        // Served with ttl 1, so after the 5 ms sleep below the stored entry counts as stale.
        serve("k3", "n", "{\"n\":5}", 1);
        EmasSettingServiceImpl svc = new EmasSettingServiceImpl("k3", "secret");
        assertEquals(Integer.valueOf(5), svc.getObject("n", Integer.class, -1, true));
        // Replaces the queued answer with null, so a refetch after the entry goes stale finds no
        // value.
        serve("k3", "n", null, 0);
        Thread.sleep(5);
        assertEquals(Integer.valueOf(-1), svc.getObject("n", Integer.class, -1, false));
        // the typed getters ignore staleness
        assertEquals(5, svc.getInt("n", -1));
    }

    @Test
    public void callbackGetsTheFetchedValueOrAFailure() throws Exception {
        serve("k4", "n", "{\"n\":3}", 0);
        EmasSettingServiceImpl svc = new EmasSettingServiceImpl("k4", "secret");
        List<Object> answers = new ArrayList<>();
        SettingCallback<Integer> callback = new SettingCallback<Integer>() {
            @Override
            public void onSuccess(String key, Integer value) {
                answers.add(key + "=" + value);
            }

            @Override
            public void onFail() {
                answers.add("fail");
            }
        };
        // Answers are recorded in call order. A failed lookup for "none" does not stop the next
        // lookup of "n" from succeeding again.
        svc.getObject("n", Integer.class, callback);
        svc.getObject("none", Integer.class, callback);
        svc.getObject("n", Integer.class, callback);
        assertEquals(List.of("n=3", "fail", "n=3"), answers);
    }
}
