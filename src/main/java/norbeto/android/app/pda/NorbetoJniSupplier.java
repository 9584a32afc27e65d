/*
 * Base for suppliers backed by a native library. The constructor loads the library named by the
 * subclass's getSoName. Touch-screen and indicator queries go straight to the inherited provider.
 */
package norbeto.android.app.pda;

import norbeto.android.sdk.NorbetoPDA;
import norbeto.android.sdk.PDALog;
import norbeto.android.sdk.error.SoLoadException;

public abstract class NorbetoJniSupplier extends NorbetoPDASupplier {

    private static final String TAG = "NorbetoJniSupplier";

    public NorbetoJniSupplier(Factory factory) {
        super(factory);
        // getSoName runs inside this constructor, before any subclass field initializers, so
        // implementations may rely only on static or Build data.
        loadSoLibrary();
    }

    private void loadSoLibrary() {
        String jniName = getSoName();
        PDALog.d("load so ---> " + jniName);
        // A load failure is reported as a SoLoadException through NorbetoPDA and the object is
        // still constructed. Calls into the missing library can then fail later.
        try {
            System.loadLibrary(jniName);
        } catch (Throwable t) {
            t.printStackTrace();
            NorbetoPDA.notifyErrorOccurred(new SoLoadException(jniName, t));
        }
    }

    protected abstract String getSoName();

    @Override
    public boolean isTouchScreenEnabled() {
        return provider.isTouchScreenEnabled();
    }

    @Override
    public void setIndicatorLightStatus(int light, boolean enable) {
        provider.setIndicatorLightStatus(light, enable);
    }
}
