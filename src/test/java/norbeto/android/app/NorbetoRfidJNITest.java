/*
 * Drives the RFID class against a scripted serial port: each command it writes is captured trimmed
 * in sent, and module() plays the module's reply lines back. The parsed responses reach the
 * Results callback and are logged by class name and text. Each test starts from a powered-on
 * reader whose hardware-info query has already been checked and cleared. Each test idles
 * Robolectric's main looper so queued sends and deliveries run.
 */
package norbeto.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.boogoob.uhf.protocol.resp.*;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NorbetoRfidJNITest {
    private final List<String> sent = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    /**
     * Set by the attach listener when the RFID code first writes; module() answers through it.
     */
    private SerialPort port;
    private NorbetoRfidJNI rfid;

    @Before
    public void setUp() {
        SerialPort.attach((p, text) -> {
            port = p;
            sent.add(text.trim());
        });
        rfid = new NorbetoRfidJNI(RuntimeEnvironment.getApplication());
        rfid.setRfidCallBack(new Results());
        assertTrue(rfid.setRfidOn());
        // Two seconds of looper time let power-on send its INFO HARDWARE query before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("INFO HARDWARE"), sent);
        sent.clear();
    }

    @After
    public void tearDown() {
        SerialPort.attach(null);
    }

    private void module(String text) {
        port.answer(text);
        // Responses reach the callback through the main looper, so idling fills results before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void powerOnAsksHardwareInfoAndWithoutModuleFails() {
        module("INFO HARDWARE V1.2\n");
        assertEquals(List.of("RespDeviceInfo INFO HARDWARE V1.2"), results);
        rfid.setRfidOff();
        // With no port hook attached, power-on is expected to fail.
        SerialPort.attach(null);
        assertFalse(rfid.setRfidOn());
    }

    @Test
    public void multiPollingRepeatsUntilStoppedAndDeliversEachTag() {
        rfid.startMultiPoll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        module("TAG 3000 E2001234 -52\nTAG 3000 E2005678 -60\n");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        rfid.stopPolling();
        module("POLL_STOP\n");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Exactly three POLL_MULTI commands go out over the two half-second idles, and none in the
        // three seconds after stopPolling.
        assertEquals(List.of("POLL_MULTI 61440", "POLL_MULTI 61440", "POLL_MULTI 61440", "POLL_STOP"), sent);
        assertEquals(List.of("RespPollingSingle TAG 3000 E2001234 -52", "RespPollingSingle TAG 3000 E2005678 -60",
                "RespPollingStop POLL_STOP"), results);
    }

    @Test
    public void selectPowerAndModemKeepTheModulesGains() {
        rfid.selectTag("E2001234");
        // Power goes out in hundredths: 26.5 becomes PA_SET 2650.
        rfid.setPa("26.5");
        rfid.getPa();
        // With no gains known yet, hex 1F goes out as MODEM_SET 0 0 31; after the module reports 3
        // 6 160, the second call keeps 3 and 6.
        rfid.setModem("1F");
        module("MODEM_GET 3 6 160\n");
        rfid.setModem("1F");
        module("SELECT OK\nPA_SET OK\nPA_GET 2650\nMODEM_SET OK\n");
        assertEquals(List.of("SELECT E2001234", "PA_SET 2650", "PA_GET", "MODEM_SET 0 0 31", "MODEM_SET 3 6 31"), sent);
        assertEquals(List.of("RespModemGet MODEM_GET 3 6 160", "RespTagSelect SELECT OK", "RespPaPowerSet PA_SET OK",
                "RespPaPowerGet PA_GET 2650", "RespModemSet MODEM_SET OK"), results);
    }

    @Test
    public void tagReadAndWriteReportOnlySuccessfulWrites() {
        rfid.epcRead(2, 6);
        rfid.userWrite("ABCD", 0, 2);
        rfid.tidRead(0, 4);
        // WRITE FAIL yields no callback, so only three of the four reply lines appear in results.
        module("READ 3000E2001234\nWRITE FAIL\nWRITE OK\nERROR 9\n");
        assertEquals(List.of("READ EPC 2 6", "WRITE USER 0 2 ABCD", "READ TID 0 4"), sent);
        assertEquals(List.of("RespTagDataRead READ 3000E2001234", "RespTagDataWrite WRITE OK",
                "RespTagDataError ERROR 9"), results);
    }

    private class Results implements NorbetoRfidJNI.RfidCallBack {
        private void add(Object resp) {
            // Recording the simple class name with the text checks both the parsed type and the
            // line it came from.
            results.add(resp.getClass().getSimpleName() + " " + resp);
        }

        public void onRfidResult(RespDeviceInfo r) { add(r); }
        public void onRfidResult(RespModemGet r) { add(r); }
        public void onRfidResult(RespModemSet r) { add(r); }
        public void onRfidResult(RespPaPowerGet r) { add(r); }
        public void onRfidResult(RespPaPowerSet r) { add(r); }
        public void onRfidResult(RespPollingSingle r) { add(r); }
        public void onRfidResult(RespPollingStop r) { add(r); }
        public void onRfidResult(RespTagDataError r) { add(r); }
        public void onRfidResult(RespTagDataRead r) { add(r); }
        public void onRfidResult(RespTagDataWrite r) { add(r); }
        public void onRfidResult(RespTagSelect r) { add(r); }
    }
}
