package norbeto.android.app.scanner;

/**
 * A scanner driven by broadcasts to the device's scan service: onCreate registers for its
 * results, onDestroy lets them go.
 */
public interface BroadcastScanner extends Scanner {

    void onCreate();

    void onDestroy();
}
