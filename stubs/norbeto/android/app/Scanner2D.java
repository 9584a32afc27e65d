/*
 * Stand-in for the camera 2D imager (norbeto.android.app.Scanner2D, native on the PDA). It runs the
 * HSM decode loop over the camera: open powers the camera on and connects the decoder, start asks
 * for one decode, and each decoded code goes to the callback. Value 298 is the camera power: with
 * it at 0, start reads nothing.
 */
package norbeto.android.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Scanner2D {
    private static final int CAMERA_POWER = 298;

    private final HSMDecode decode = new HSMDecode(null);
    private final Map<Integer, Integer> values = new HashMap<>();
    private boolean open;

    public void doOpen(Context context) {
        values.put(CAMERA_POWER, 1);
        decode.openHsm();
        open = true;
    }

    public void doSetValue(int key, int value) {
        values.put(key, value);
    }

    public void doStart() {
        if (open && values.get(CAMERA_POWER) != 0) {
            decode.startDecode();
        }
    }

    public void doStop() {
        decode.stopDecode();
    }

    public void doClose() {
        if (open) {
            decode.closeHsm();
            open = false;
        }
    }

    public void setCallback(NorbetoJNI.ScanCallBack callback) {
        decode.mScan = callback;
    }

    public void setTimeout(int timeout) {
        decode.setTimeout(timeout);
    }

    public void resetTrigger() {
        decode.stopDecode();
    }

    public void setParameter(int parameter) {
    }
}
