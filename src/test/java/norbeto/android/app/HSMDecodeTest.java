/*
 * Checks HSMDecode's background decode loop against a test Decoder whose next result is set with
 * Decoder.see, taking an id and the code's bytes. Each startDecode reports the decoded text
 * through the scan callback, or null when nothing is read. The test covers GBK text, a disabled
 * id, a decode stopped early, a callback that throws and a disconnected decoder library.
 */
package norbeto.android.app;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hsm.barcode.Decoder;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HSMDecodeTest {
    /**
     * Values the callback reports, queued so the test can wait for each with a timeout.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    /** The decode loop's state is static: waits until the loop of an earlier test has ended. */
    public static void awaitNoDecodeLoop() throws InterruptedException {
        // Gives up after 200 checks 10 ms apart, two seconds in all, and continues either way.
        for (int i = 0; i < 200 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.stream(
                t.getStackTrace()).anyMatch(e -> e.getClassName().endsWith("HSMDecode$Task"))); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void decodeLoopDeliversACodeSkipsDisabledOnesAndStopsWhenAsked() throws Exception {
        HSMDecode hsm = new HSMDecode(new NorbetoJNI.ScanCallBack() {
            @Override
            public void onScanResults(String value) {
                // String.valueOf turns a null result into "null", so a poll can tell an empty
                // report from a timeout, which returns null.
                results.add(String.valueOf(value));
                // Throwing on "boom" checks that an exception in the callback does not end the
                // loop.
                if ("boom".equals(value)) throw new IllegalStateException(value);
            }

            @Override
            public void onScanResults(String value, int type) {
            }
        });
        awaitNoDecodeLoop();
        hsm.openHsm();
        try {
            // The code is given as GBK bytes, and the expected string shows the loop decodes them
            // as GBK.
            Decoder.see(1, "条码123".getBytes("GBK"));
            hsm.startDecode();
            assertEquals("条码123", results.poll(5, SECONDS));
            // The scanning flag is cleared once a result has been delivered.
            assertFalse(hsm.isScanning());

            // With id 2 disabled, a code of that id is not reported, and the 300 ms timeout ends
            // the decode with null.
            hsm.disableSymbology(2);
            hsm.setTimeout(300);
            Decoder.see(2, "x".getBytes("GBK"));
            hsm.startDecode();
            assertEquals("null", results.poll(5, SECONDS));

            // A long timeout keeps this decode waiting, and stopDecode ends it before any code is
            // set.
            hsm.setTimeout(10000);
            hsm.startDecode();
            Thread.sleep(300);
            hsm.stopDecode();
            Decoder.see(1, "late".getBytes("GBK"));
            String afterStop = results.poll(1, SECONDS);
            // After the stop, either nothing arrives or the stopped decode reports null, but never
            // "late".
            assertTrue(afterStop, afterStop == null || afterStop.equals("null"));
            hsm.startDecode();
            // The code set after the stop is delivered by the next start.
            assertEquals("late", results.poll(5, SECONDS));

            // A callback that throws does not end the loop
            Decoder.see(1, "boom".getBytes("GBK"));
            hsm.startDecode();
            assertEquals("boom", results.poll(5, SECONDS));
            Decoder.see(1, "next".getBytes("GBK"));
            String next = null;
            // Retries startDecode with 100 ms polls, up to 50 times, until the loop delivers the
            // next code.
            for (int i = 0; i < 50 && next == null; i++) {
                hsm.startDecode();
                next = results.poll(100, MILLISECONDS);
            }
            assertEquals("next", next);

            // A failed decode reports nothing, not the code read before it
            new Decoder().disconnectDecoderLibrary();
            hsm.startDecode();
            assertEquals("null", results.poll(5, SECONDS));
        } finally {
            // Closing in finally ends the loop even when an assertion fails, so a later test's
            // awaitNoDecodeLoop does not wait on it.
            hsm.closeHsm();
        }
    }
}
