/*
 * A RongQiSupplier variant that loads the "kaicomh703" native library and forwards back, home and
 * menu control straight to provider. Indicator numbers are translated to provider codes before
 * they are forwarded. The machine code is looked up first in a one-entry cache filled by
 * setMachineCode, then through Build.getSerial, then through the parent.
 */
package norbeto.android.app.pda;

import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import norbeto.android.app.Utils;

public class NorbetoH703 extends RongQiSupplier {

    /**
     * Holds at most one entry, under "machineCode". It is filled only by a non-empty
     * setMachineCode on this instance, never by reads, so it lasts only as long as the object.
     */
    private LruCache<String, String> machineCodeCache = new LruCache<>(1);

    public NorbetoH703(Factory factory) {
        super(factory);
    }

    @Override
    protected String getSoName() {
        return "kaicomh703";
    }

    @Override
    public void setBackButtonEnabled(boolean enable) {
        provider.setBackButtonEnabled(enable);
    }

    @Override
    public void setHomeButtonEnabled(boolean enable) {
        provider.setHomeButtonEnabled(enable);
    }

    @Override
    public void setMenuButtonEnabled(boolean enable) {
        provider.setMenuButtonEnabled(enable);
    }

    @Override
    public void setIndicatorLightStatus(int light, boolean enable) {
        // 1, 2 and 3 map to 0x30, 0x40 and 0x90; any other value becomes 0. enable is passed on
        // unchanged.
        switch (light) {
            case 1:
                light = 0x30;
                break;
            case 2:
                light = 0x40;
                break;
            case 3:
                light = 0x90;
                break;

            default:
                light = 0;
        }
        provider.setIndicatorLightStatus(light, enable);
    }

    @Override
    public String getMachineCode() {
        String sn = machineCodeCache.get("machineCode");
        if (sn != null) {
            return sn;
        }
        // Build.getSerial exists from API 26. An empty serial falls through to the parent's
        // lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sn = Build.getSerial();
            if (!TextUtils.isEmpty(sn)) {
                return sn;
            }
        }

        return Utils.notNullValue(super.getMachineCode());
    }

    @Override
    public void setMachineCode(String machineCode) {
        // The parent write runs first, so if it throws, the cache is left unchanged.
        super.setMachineCode(machineCode);
        if (!TextUtils.isEmpty(machineCode)) {
            machineCodeCache.put("machineCode", machineCode);
        }
    }
}
