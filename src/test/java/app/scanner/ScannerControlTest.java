/*
 * Checks that ScannerControl turns each call into broadcasts on the application and reads the
 * scanning state from a system setting. It also checks that nothing is sent once ScannerControl is
 * uninitialized. The sent helper renders each broadcast as its action followed by its extras as
 * key=value pairs, so a whole sequence can be compared as one list of strings.
 */
package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerControlTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Extras are joined in keySet order, so the string for a broadcast with several extras depends
     * on the Bundle's ordering.
     */
    private List<String> sent() {
        return shadowOf(app).getBroadcastIntents().stream()
                .map(i -> i.getAction() + (i.getExtras() == null ? "" : " " + i.getExtras().keySet()
                        .stream().map(k -> k + "=" + i.getExtras().get(k)).collect(Collectors.joining(","))))
                .collect(Collectors.toList());
    }

    @Test
    public void startAndStopScanningAnnounceTheChangeAndStateIsReadFromSettings() {
        ScannerControl.initialize(app);
        ScannerControl.startScanning();
        ScannerControl.stopScanning();
        // Start and stop each send their own action, followed by a settings-change broadcast.
        assertEquals(List.of("com.android.scannerservice.Start.Scanning",
                "com.android.server.scannerservice.settingchange",
                "com.android.scannerservice.Stop.Scanning",
                "com.android.server.scannerservice.settingchange"), sent());

        assertFalse(ScannerControl.isScanning());
        Settings.System.putInt(app.getContentResolver(), "SCANNER_STATE", 1);
        // isScanning reads SCANNER_STATE from Settings.System, and a value of 1 makes it true.
        assertTrue(ScannerControl.isScanning());
        ScannerControl.uninitialize();
        // After uninitialize, isScanning is false even though the setting still holds 1.
        assertFalse(ScannerControl.isScanning());
    }

    @Test
    public void settingsGoOutAsBroadcasts() {
        ScannerControl.initialize(app);
        ScannerControl.disableHomeKey();
        ScannerControl.enableStatusBar();
        ScannerControl.setSystemTime("20240101.120000");
        // With both arguments 0, the calls send close for vibration and open for the LED, then a
        // single settings-change broadcast.
        ScannerControl.setVibrationAndLed(0, 0);
        assertEquals(List.of("android.intent.action.HOME_KEY home_key=disable",
                "android.intent.action.STATUSBAR CMD=enable",
                "android.intent.action.APP_SET_SYSTEM_TIME Time=20240101.120000",
                "com.android.scannerservice.close.VIBRATE",
                "com.android.scannerservice.open.LED",
                "com.android.server.scannerservice.settingchange"), sent());
        ScannerControl.uninitialize();
        ScannerControl.disableAdb();
        // disableAdb sends nothing after uninitialize, so the count stays at six.
        assertEquals(6, sent().size());
    }
}
