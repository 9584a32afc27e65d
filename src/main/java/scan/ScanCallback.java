package scan;

import android.os.IScanListener;

/**
 * A scan result callback. It is an iData IScanListener, so iScanInterface can register it with
 * the iData service.
 */
public interface ScanCallback extends IScanListener {
    void onScanResults(String data);

    void onScanResults(String data, int type);
}
