/*
 * Walks DecoderHelper through connect, one scan and disconnect against a
 * ScanServiceContentProvider set up by Robolectric, recording each listener event as a string.
 * Callbacks arrive on the main looper, so the looper is idled after each step before anything is
 * checked. After disconnect, scans are no longer delivered, and connect can start again.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.eastaeon.scandecoderservice.ScanServiceContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecoderHelperTest {
    private final List<String> events = new ArrayList<>();

    private final DecoderListener listener = new DecoderListener() {
        public void onDecodeTwoResultCallback(DecodeResult2 result) { events.add("data:" + result.data); }
        public void onDecoderFailed(int failType, String failDetail) { events.add("failed:" + failType); }
        public void onDecoderDisconnected() { events.add("disconnected"); }
        public void onDecoderConnected() { events.add("connected"); }
        public void onStartDecoderDisconnect() { }
        public void onStartDecoderConnect() { }
    };

    /**
     * Runs every message already posted to the main looper. Nothing queued there reaches the
     * listener until this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsScansAndDisconnectsThroughTheDecoderService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanServiceContentProvider service = Robolectric.setupContentProvider(
                ScanServiceContentProvider.class, ScanServiceContentProvider.AUTHORITY);
        DecoderHelper helper = DecoderHelper.getInstance(app);
        helper.setCallback(listener);

        assertTrue(helper.connect());
        // A second connect while the first is still pending returns false.
        assertFalse(helper.connect());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.eastaeon.scandecoderservice", started.getComponent().getPackageName());
        // The helper is not connected until the service signals ready and that callback runs on
        // the looper.
        assertFalse(helper.isConnected());

        service.ready();
        idle();
        assertTrue(helper.isConnected());

        helper.startScanOnce();
        idle();
        // startScanOnce accepts a single code: the first scanned call returns true and the next
        // returns false.
        assertTrue(service.scanned("6901234567892"));
        idle();
        assertFalse(service.scanned("again"));

        // disconnect waits for the service, whose broadcasts run on the main looper
        Thread worker = new Thread(helper::disconnect);
        worker.start();
        // This thread keeps idling the looper until the worker ends. Idling only once could leave
        // disconnect blocked.
        while (worker.isAlive()) {
            idle();
            Thread.sleep(5);
        }
        assertFalse(helper.isConnected());
        assertEquals(List.of("connected", "data:6901234567892", "disconnected"), events);

        helper.startScan();
        idle();
        service.scanned("after");
        idle();
        // The count stays at three because a disconnected helper delivers no data.
        assertEquals(3, events.size());
        // connect returns true again, so a fresh connection can begin after a disconnect.
        assertTrue(helper.connect());
    }
}
