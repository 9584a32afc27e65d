/*
 * Checks that a started HSM 2D scanner reports one decoded code to both callback methods and then
 * stops scanning by itself, and that stopScan ends a scan with nothing read.
 */
package norbeto.android.app.scanner;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hsm.barcode.Decoder;
import java.util.concurrent.LinkedBlockingQueue;
import norbeto.android.app.HSMDecodeTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class New2DScannerTest {

    @Test
    public void startedScanReadsOneCodeAndStopsScanning() throws Exception {
        LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
        New2DScanner scanner = new New2DScanner(RuntimeEnvironment.getApplication());
        scanner.setScannerCallback(new Scanner.Callback() {
            @Override
            public void onScanResult(String result) {
                results.add(result);
            }

            @Override
            public void onScanResultWithType(String result, int type) {
                results.add(result + "/" + type);
            }
        });
        HSMDecodeTest.awaitNoDecodeLoop();
        scanner.scannerOn();
        try {
            scanner.startScan();
            assertTrue(scanner.isScanning());
            // The code is handed to the decoder as GBK bytes; the typed callback gets it first,
            // with type 0, then the plain one.
            Decoder.see(1, "6901234567892".getBytes("GBK"));
            assertEquals("6901234567892/0", results.poll(5, SECONDS));
            assertEquals("6901234567892", results.poll(5, SECONDS));
            assertFalse(scanner.isScanning());
            scanner.startScan();
            scanner.stopScan();
            assertFalse(scanner.isScanning());
        } finally {
            // Powering off in finally leaves the scanner off even when an assertion fails.
            scanner.scannerOff();
        }
    }
}
