/*
 * Defines the contract all the scanner implementations share: power on and off, start and stop a
 * scan, a timeout, callback registration and an optional extension. ApiMethod and ApiParams
 * annotations attach names to results and parameters. isScanning and setScannerTimeout are marked
 * Unreliable; in the implementations shown, the flag is a best guess and the timeout is often
 * ignored.
 */
package norbeto.android.app.scanner;

import norbeto.android.app.ApiMethod;
import norbeto.android.app.ApiParams;
import norbeto.android.sdk.Unreliable;

public interface Scanner {
    /**
     * Can return null; among the shown implementations only New2DScanner returns an extension.
     */
    ScannerExtension getScannerExtension();

    /**
     * Whether this scanner is scanning
     */
    @Unreliable
    @ApiMethod(resultName = "is_scanning")
    boolean isScanning();

    @ApiMethod
    void scannerOff();

    @ApiMethod
    void scannerOn();

    @ApiMethod
    void setScannerCallback(Callback callback);

    @Unreliable
    @ApiMethod
    void setScannerTimeout(@ApiParams("scan_timeout") int scanTimeout);

    @ApiMethod
    void startScan();

    @ApiMethod
    void stopScan();

    /**
     * Parameter access by int or String key; an implementation can return -1 or "-1" when it does
     * not support it.
     */
    interface ScannerExtension {
        @ApiMethod(resultName = "scanner_int_params")
        int getScannerParams(@ApiParams("scanner_int_params_key") int key);

        @ApiMethod(resultName = "scanner_string_params")
        String getScannerParams(@ApiParams("scanner_string_params_key") String key);

        @ApiMethod
        void resetTrigger();

        @ApiMethod
        void setScannerParameter(@ApiParams("scanner_parameter") int scannerType);

        @ApiMethod(resultName = "scanner_int_params")
        int setScannerParams(@ApiParams("scanner_int_params_key") int key, @ApiParams("scanner_int_params_value") int value);

        @ApiMethod(resultName = "scanner_string_params")
        String setScannerParams(@ApiParams("scanner_string_params_key") String key, @ApiParams("scanner_string_params_value") String value);
    }

    /**
     * Implementations differ in how they call these: the broadcast-based ones call both methods
     * for each result, while the adapter-based ones call only the method matching the source
     * event.
     */
    interface Callback {
        /**
         * @param result 扫码结果
         */
        void onScanResult(String result);

        /**
         * @param result 扫码结果
         * @param type   条码类型
         */
        void onScanResultWithType(String result, int type);
    }
}
