/*
 * A RongQiSupplier variant that refines the reported scanner model from a system property and
 * chooses its native library from Build.DISPLAY and the API level. When the refined model is
 * ME5600, onCreate wraps the scanner in a command-caching wrapper.
 */
package norbeto.android.app.pda;

import android.os.Build;
import android.os.SystemProperties;

import norbeto.android.app.ScannerModel;
import norbeto.android.app.scanner.ScannerWithCommandCacheWrapper;
import norbeto.android.sdk.PDALog;

public class NorbetoK7 extends RongQiSupplier {

    public NorbetoK7(Factory factory) {
        super(factory);
    }

    @Override
    public ScannerModel getScannerModel() {
        ScannerModel model = super.getScannerModel();
        // Only an SE955 answer is refined; other models are returned as given.
        if (model == ScannerModel.SE955) {
            try {
                // A missing or non-numeric property makes parseInt throw. That is logged and the
                // SE955 result is kept.
                model = ScannerModel.of(Integer.parseInt(SystemProperties.get("boogoob.scan.type")));
            } catch (Exception e) {
                PDALog.e(e);
            }
        }
        PDALog.d("NorbetoK7#getScannerModel: " + model.description());
        return model;
    }

    @Override
    protected String getSoName() {
        // Characters 3 and 4 of DISPLAY are compared; for example, "AB73x" yields "73". This check
        // runs before the API test, so it wins on any level. A DISPLAY shorter than four
        // characters makes substring throw, and because the loader calls getSoName outside its try
        // block, that escapes the constructor.
        if (Build.DISPLAY.substring(2, 4).equalsIgnoreCase("73")) {
            return "kaicomk7_73";
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return "kaicomk7u";
        }
        if (Build.DISPLAY.substring(2, 4).equalsIgnoreCase("72")) {
            return "kaicomk7s";
        }
        return "kaicomk7";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getScannerModel re-reads the property on each call. The wrap happens after the parent's
        // setup, so it encloses whatever scanner that setup left.
        if (getScannerModel() == ScannerModel.ME5600) {
            //特殊处理
            scanner = ScannerWithCommandCacheWrapper.wrap(getScanner());
        }
    }
}
