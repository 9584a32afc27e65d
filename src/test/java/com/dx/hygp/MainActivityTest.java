/*
 * Each test here sends one method-channel call through the activity that StartRun boots, then
 * checks what reached the reply or the crash, hotfix, location and log services. call() builds a
 * Reply and delivers the method and its arguments on StartRun.CHANNEL through the engine's Dart
 * executor. It then returns that Reply, so a test reads its value or its answered flag. Some of
 * the checked services keep their state in static fields that outlive a single test, so the hotfix
 * test records counters first and compares increments.
 */
package com.dx.hygp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.taobao.sophix.SophixManager;
import com.taobao.sophix.b.PatchState;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.map.geolocation.TencentLocationManager;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import start.StartRun;
import start.StartRun.Reply;

/** The platform channel's calls, through MainActivity as the start boots it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void boot() {
        // Runs before every test, so activity is set before any call() reaches the engine.
        activity = StartRun.boot().get();
    }

    private Reply call(String method, Object args) {
        // The Reply starts with the method name and a null value; deliver fills it in. A call that
        // gets no answer leaves answered false, which the null saveSn case relies on.
        Reply reply = new Reply(method, null);
        StartRun.deliver(activity.getFlutterEngine().getDartExecutor(), StartRun.CHANNEL, method, args, reply);
        return reply;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Pairs the arguments as key then value, so map("lys", "key-1") gives {lys=key-1}. Every
        // caller passes an even count.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void getChannelRepliesTheSettingsAsOneJsonString() throws Exception {
        // getChannel answers one String of JSON, so the value is cast and parsed before any field
        // is read.
        JSONObject json = new JSONObject((String) call("getChannel", null).value);
        assertEquals("phoneHy", json.getString("flavor"));
        assertEquals("com.dx.hygp", json.getString("appId"));
        assertEquals(activity.getString(R.string.app_name), json.getString("appTitle"));
        assertTrue(json.getString("lip").matches("(\\d+\\.){3}\\d+|"));
    }

    @Test
    public void setUserInfoAndCrashReportReachTheCrashService() {
        // setUserInfo renames keys on the way to CrashReport: deviceID becomes deviceId and
        // fVersion becomes appVersion. decodeType goes into userData rather than deviceData.
        call("setUserInfo", map("userId", "u1", "deviceModel", "M9", "deviceID", "d1",
                "fVersion", "1.2.3", "decodeType", "2"));
        assertEquals("u1", CrashReport.userId);
        assertEquals("M9", CrashReport.deviceData.get("deviceModel"));
        assertEquals("d1", CrashReport.deviceData.get("deviceId"));
        assertEquals("1.2.3", CrashReport.deviceData.get("appVersion"));
        assertEquals("2", CrashReport.userData.get("decodeType"));

        String sep = "\n-----------------\n";
        // posted collects reports across calls, so it is cleared first to count only the three
        // reports below.
        CrashReport.posted.clear();
        call("crashReport", "StateError: at foo" + sep + "Bad state" + sep + "more");
        call("crashReport", "RangeError" + sep + "Bad index");
        call("crashReport", "plain failure");
        List<CrashReport.Posted> posted = CrashReport.posted;
        assertEquals(3, posted.size());
        // The first report is traced as follows. Its head "StateError: at foo" splits at the first
        // colon into the name StateError and the stack " at foo", with the leading space kept.
        // Everything after the first separator, including the second separator, stays in the
        // message.
        assertEquals(4, posted.get(0).category);
        assertEquals("StateError", posted.get(0).name);
        assertEquals(" at foo", posted.get(0).stack);
        assertEquals("Bad state" + sep + "more", posted.get(0).message);
        // A head with no colon becomes the whole name, and the stack is empty.
        assertEquals("RangeError", posted.get(1).name);
        assertEquals("", posted.get(1).stack);
        assertEquals("Bad index", posted.get(1).message);
        // With no separator at all, the name falls back to flutterError and the whole text is the
        // message.
        assertEquals("flutterError", posted.get(2).name);
        assertEquals("plain failure", posted.get(2).message);
    }

    @Test
    public void saveSnThenReadSnRoundTripsThroughDownloads() {
        // saveSn answers true after storing the value, and readSn answers the stored value.
        assertEquals(true, call("saveSn", "SN-0001").value);
        assertEquals("SN-0001", call("readSn", null).value);
        // A null serial gets no answer, and the value saved earlier stays, as the next readSn
        // shows.
        assertFalse(call("saveSn", null).answered);
        assertEquals("SN-0001", call("readSn", null).value);
    }

    @Test
    public void glasReadsTheKeyAndHandsOverTheSecondFileOnce() throws Exception {
        // slys stores the key and answers an empty string.
        assertEquals("", call("slys", "key-1").value);
        // The second file is left by another app: the test writes it where the code reads it.
        File second = new File(Environment.getExternalStorageDirectory(),
                new String(Base64.decode("L2JhaWR1Ly5kZA==", Base64.DEFAULT), UTF_8));
        second.getParentFile().mkdirs();
        Files.write(second.toPath(), "dd-1".getBytes(UTF_8));

        // While the second file exists, glas answers the key under lys and the file's text under
        // dd, then deletes the file.
        assertEquals(map("lys", "key-1", "dd", "dd-1"), call("glas", null).value);
        assertFalse(second.exists());
        // Once the file is gone, dd is left out of the map rather than given an empty value.
        assertEquals(map("lys", "key-1"), call("glas", null).value);
    }

    @Test
    public void requestLocationUpdatesRepliesTheFixOrZerosWithoutOne() {
        // With no location permission and no fix, both coordinates come back as 0.0.
        assertEquals(map("lon", 0.0, "lat", 0.0), call("requestLocationUpdates", null).value);

        // After fine location is granted and a last-known GPS fix is planted, the next call
        // answers that fix's longitude and latitude.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(1000);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(map("lon", 121.5, "lat", 31.2), call("requestLocationUpdates", null).value);
    }

    @Test
    public void refreshHotfixAndPrivacyConsentReachTheirServices() {
        SophixManager sophix = SophixManager.getInstance();
        // The counters are read before the call because they persist between tests, so the checks
        // compare increments rather than absolute values.
        int cleaned = sophix.patchesCleaned;
        int queries = sophix.queries;
        // A version other than -1 set here lets the test show that refreshHotfix resets it to -1,
        // cleans patches once and queries once.
        PatchState.patchVersion = 5;
        call("refreshHotfix", null);
        assertEquals(cleaned + 1, sophix.patchesCleaned);
        assertEquals(-1, PatchState.patchVersion);
        assertEquals(queries + 1, sophix.queries);

        TencentLocationManager.userAgreedPrivacy = false;
        call("setUserAgreePrivacy", null);
        assertTrue(TencentLocationManager.userAgreedPrivacy);
        // Agreeing to privacy triggers one more patch query, making two since the counters were
        // read.
        assertEquals(queries + 2, sophix.queries);
    }

    @Test
    public void logReachesTheRecorderAndTLog() {
        ShadowLog.clear();
        call("log", "dart says hi");
        // The message must be logged at INFO under the tag TLog.MainActivity.MainActivity.
        // ShadowLog.clear() above keeps entries from earlier calls out of the search.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(i -> i.type == Log.INFO
                && i.tag.equals("TLog.MainActivity.MainActivity") && i.msg.equals("dart says hi")));
    }
}
