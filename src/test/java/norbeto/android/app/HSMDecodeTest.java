package norbeto.android.app;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hsm.barcode.Decoder;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HSMDecodeTest {
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Test
    public void decodeLoopDeliversACodeAndStopsWhenAsked() throws Exception {
        HSMDecode hsm = new HSMDecode(new NorbetoJNI.ScanCallBack() {
            @Override
            public void onScanResults(String value) {
                results.add(String.valueOf(value));
            }

            @Override
            public void onScanResults(String value, int type) {
            }
        });
        hsm.openHsm();
        try {
            Decoder.see(1, "条码123".getBytes("GBK"));
            hsm.startDecode();
            assertEquals("条码123", results.poll(5, SECONDS));
            assertFalse(hsm.isScanning());

            hsm.startDecode();
            Thread.sleep(300);
            hsm.stopDecode();
            assertEquals("null", results.poll(2, SECONDS));

            hsm.disableSymbology(2);
            hsm.setTimeout(300);
            Decoder.see(2, "x".getBytes("GBK"));
            hsm.startDecode();
            assertEquals("null", results.poll(5, SECONDS));
        } finally {
            hsm.closeHsm();
        }
    }
}
