/*
 * Checks that the app boots through a stub application that wraps MyApp, and that start-up sets up
 * the HaSdk and SophixManager singletons. It also checks how AppLogger levels turn into
 * "TLog."-tagged log lines.
 */
package com.dx.hygp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.alibaba.ha.adapter.Plugin;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixManager;
import ha.HaSdk;
import java.util.List;
import java.util.stream.Collectors;
import logging.AppLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsThroughSophixStubAndRunsMyApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SophixStubApplication);
        Application real = ((SophixApplication) app).getRealApplication();
        assertTrue(real instanceof MyApp);
        // The real app's application context is the stub itself, so code in MyApp that calls
        // getApplicationContext receives the stub.
        assertSame(app, real.getApplicationContext());
        assertTrue(HaSdk.instance().plugins.contains(Plugin.tlog));
        assertEquals("com.dx.hygp", HaSdk.instance().config.packageName);
        assertTrue(SophixManager.getInstance().initialized);
        assertEquals("6158", SophixManager.getInstance().appVersion);
    }

    @Test
    public void appLoggerReachesTLogAtTheMappedLevelAndAssertIsDropped() {
        // Clears earlier log lines so only the three calls below are counted.
        ShadowLog.clear();
        AppLogger.e("Req", "failed");
        AppLogger.log(35, "Json", "{}");
        AppLogger.log(Log.ASSERT, "Boom", "dropped");
        // Keeps only lines whose tag starts with "TLog."; other log output from the same calls is
        // ignored.
        List<ShadowLog.LogItem> tlog = ShadowLog.getLogs().stream()
                .filter(i -> i.tag.startsWith("TLog.")).collect(Collectors.toList());
        // Level 35 comes out at DEBUG and Log.ASSERT produces no line, so three calls give two
        // lines.
        assertEquals(2, tlog.size());
        // The tag is "TLog." followed by the caller's tag, a dot and the caller's tag again.
        assertEquals("TLog.Req.Req", tlog.get(0).tag);
        assertEquals(Log.ERROR, tlog.get(0).type);
        assertEquals("TLog.Json.Json", tlog.get(1).tag);
        assertEquals(Log.DEBUG, tlog.get(1).type);
    }
}
