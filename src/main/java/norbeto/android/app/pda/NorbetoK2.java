package norbeto.android.app.pda;

import android.os.Build;

public class NorbetoK2 extends RongQiSupplier {
    public NorbetoK2(Factory factory) {
        super(factory);
    }

    @Override
    protected String getSoName() {
        // API 23 and up load "kaicomk2n", older releases "kaicomk2".
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "kaicomk2n" : "kaicomk2";
    }

    @Override
    public void setIndicatorLightStatus(int light, boolean enable) {
        // Lights 2 to 6 map to 0x50, 0x60, 0x80, 0x40 and 0x90; 1 and every other value fall to
        // 0x30.
        switch (light) {
            case 2:
                light = 0x50;
                break;
            case 3:
                light = 0x60;
                break;
            case 4:
                light = 0x80;
                break;
            case 5:
                light = 0x40;
                break;
            case 6:
                light = 0x90;
                break;

            default:
                light = 0x30;
        }
        provider.setIndicatorLightStatus(light, enable);
    }
}
