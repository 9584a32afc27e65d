/*
 * Same scanner-model refinement and ME5600 wrapping as NorbetoK7, but with a fixed native library
 * name, "kaicomk710".
 */
package norbeto.android.app.pda;

import android.os.SystemProperties;

import norbeto.android.app.ScannerModel;
import norbeto.android.app.scanner.ScannerWithCommandCacheWrapper;
import norbeto.android.sdk.PDALog;

public class NorbetoK710 extends RongQiSupplier {
    public NorbetoK710(Factory factory) {
        super(factory);
    }

    @Override
    public ScannerModel getScannerModel() {
        ScannerModel model = super.getScannerModel();
        // Only an SE955 answer is refined. An unparsable "boogoob.scan.type" property is logged
        // and leaves SE955.
        if (model == ScannerModel.SE955) {
            try {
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
        return "kaicomk710";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the parent's onCreate, so the wrapper encloses the scanner set up there.
        if (getScannerModel() == ScannerModel.ME5600) {
            //特殊处理
            scanner = ScannerWithCommandCacheWrapper.wrap(getScanner());
        }
    }
}
