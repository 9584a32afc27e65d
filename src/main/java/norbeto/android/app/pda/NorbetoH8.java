/*
 * A RongQiSupplier variant whose native library name depends on the API level. Back, home and menu
 * keys are switched by a system broadcast, not by provider, and indicator numbers are translated
 * to provider codes. The touch-screen getter is fixed at false, while the setter still reaches
 * provider.
 */
package norbeto.android.app.pda;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

public class NorbetoH8 extends RongQiSupplier {
    public NorbetoH8(Factory factory) {
        super(factory);
    }

    @Override
    public boolean isTouchScreenEnabled() {
        // 不支持此功能
        return false;
    }

    @Override
    public void setTouchScreenEnabled(boolean enable) {
        // Catches Throwable, so errors as well as exceptions from the provider call are printed
        // instead of thrown.
        try {
            provider.setTouchScreenEnabled(enable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public int getPlatform() {
        // API 23 and above report platform 3; older releases defer to the parent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return 3;
        }
        return super.getPlatform();
    }

    @Override
    protected String getSoName() {
        // API 23 loads "kaicomh8m", API 24 and up "kaicomh8o", and API 22 or lower "kaicomh8".
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return "kaicomh8m";
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//大于6.0
            return "kaicomh8o";
        }
        return "kaicomh8";
    }

    @Override
    public void setBackButtonEnabled(boolean enable) {
        // The extra carries the inverted flag (true means disable) and the key code as decimal
        // text; for example, KEYCODE_BACK is 4, giving "4". The broadcast returns no result.
        Intent intent = new Intent("com.norbeto.disable_keypad");
        intent.putExtra("com.norbeto.disable_keypad", !enable);
        intent.putExtra("norbeto_disable_keypad_string", String.valueOf(KeyEvent.KEYCODE_BACK));
        getContext().sendBroadcast(intent);
    }

    @Override
    public void setHomeButtonEnabled(boolean enable) {
        Intent intent = new Intent("com.norbeto.disable_keypad");
        intent.putExtra("com.norbeto.disable_keypad", !enable);
        intent.putExtra("norbeto_disable_keypad_string", String.valueOf(KeyEvent.KEYCODE_HOME));
        getContext().sendBroadcast(intent);
    }

    @Override
    public void setMenuButtonEnabled(boolean enable) {
        Intent intent = new Intent("com.norbeto.disable_keypad");
        intent.putExtra("com.norbeto.disable_keypad", !enable);
        intent.putExtra("norbeto_disable_keypad_string", String.valueOf(KeyEvent.KEYCODE_MENU));
        getContext().sendBroadcast(intent);
    }

    @Override
    public void setIndicatorLightStatus(int light, boolean enable) {
        // 1, 2 and 3 map to 0x30, 0x50 and 0x60; any other value becomes 0.
        switch (light) {
            case 1:
                light = 0x30;
                break;
            case 2:
                light = 0x50;
                break;
            case 3:
                light = 0x60;
                break;

            default:
                light = 0;

        }
        provider.setIndicatorLightStatus(light, enable);
    }
}
