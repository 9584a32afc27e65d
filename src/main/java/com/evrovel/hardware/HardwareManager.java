/*
 * Works out which handheld model the app runs on, picks a scanner implementation for it, builds
 * that scanner once and sets the hardware key codes to match. init first calls initScanner, which
 * reads Build.MODEL and Build.DISPLAY and writes a scanner type, a device type and the is2Wei flag
 * into static fields of ScannerConfig and DeviceType. It then passes those values to initHardware,
 * which maps the scanner type to a class name, has ScannerCreator make the scanner, wraps it in
 * EvrovelScanner and calls initScanKeyCode to fill the static KEY_CODE fields. The static
 * hasInited flag turns later initHardware calls into no-ops after one successful build.
 */
package com.evrovel.hardware;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.evrovel.hardware.creator.ScannerCreator;
import com.evrovel.hardware.scanner.EvrovelScanner;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.ScannerConfig;
import com.evrovel.hardware.scanner.gk.GKScanner;
import com.evrovel.hardware.scanner.hy.Hy1WeiScanner;
import com.evrovel.hardware.scanner.hy.Hy2WeiScanner;
import com.evrovel.hardware.scanner.id.IdScanner;
import com.evrovel.hardware.scanner.jb.JBScanner;
import com.evrovel.hardware.scanner.k2.K2Scanner;
import com.evrovel.hardware.scanner.s570.S570OneWeiScanner;
import com.evrovel.hardware.scanner.sb.SBScanner;
import com.evrovel.hardware.scanner.ur.Ur1WeiScanner;
import com.evrovel.hardware.scanner.zto.ZTOScanner;

/**
 * Reached through getInstance; getScanner returns null until initHardware has completed one
 * successful build.
 */
public class HardwareManager {
    private static final String TAG = "HardwareManager";
    /**
     * Assigned only by initHardware, after ScannerCreator returns a non-null scanner; it stays
     * null if the scanner type is unknown or creation fails.
     */
    private EvrovelScanner scanner;
    /**
     * Static, so it belongs to the class rather than the instance; once true, every later
     * initHardware call returns at its first check, and the scanner is not rebuilt with another
     * type.
     */
    private static boolean hasInited;
    public static HardwareManager hardwareManager;

    public static HardwareManager getInstance() {
        // Locking on the class object makes the null check and the construction one step, so two
        // threads calling at once still get the same instance.
        synchronized (HardwareManager.class) {
            if (hardwareManager == null) {
                hardwareManager = new HardwareManager();
                // Reset only when the instance is first created; later calls leave the flag as
                // initHardware set it.
                hasInited = false;
            }

            return hardwareManager;
        }
    }

    public EvrovelScanner getScanner() {
        return scanner;
    }

    /**
     * Order matters: initScanner must run first because it writes ScannerConfig.scannerType,
     * DeviceType.TYPE and ScannerConfig.is2Wei, which are read here as the arguments to
     * initHardware. The application context is passed on, whatever kind of context the caller
     * gave.
     */
    public void init(Context context) {
        this.initScanner();
        this.initHardware(ScannerConfig.scannerType, DeviceType.TYPE, ScannerConfig.is2Wei, context.getApplicationContext());
    }

    /**
     * code is one of the ScannerConfig.SCANNER_TYPE constants, device_type selects the key layout
     * and is2wei goes to the EvrovelScanner wrapper. Example: code SCANNER_TYPE_XSQZTO with
     * device_type 6 picks GKScanner, and initScanKeyCode(6) sets SCAN_SHOOT to 137, F1 to 131 and
     * F2 to 132.
     */
    public void initHardware(int code, int device_type, boolean is2wei, Context context) {
        // After one success the existing scanner and key codes are kept, whatever arguments this
        // call brings.
        if (hasInited) {
            Log.d("HardwareManager", "\u93b5\ue0a3\u5f3f\u6fb6\u6751\u51e1\u7f01\u5fd3\u57b5\u6fee\u5b2a\u5bf2\u6769\u56f7\u7d1d\u6d93\u5d89\u6e36\u7455\u4f80\u5678\u6fb6\u5d85\u57b5\u6fee\u5b2a\u5bf2");
            return;
        }

        Log.d("HardwareManager", "\u5bee\ufffd\u6fee\u5b2a\u57b5\u6fee\u5b2a\u5bf2\u93b5\ue0a3\u5f3f\u6fb6\ufffd");
        String className = null;
        // DeviceType.TYPE is overwritten before the scanner type is checked, so it changes even
        // when no class is found below and nothing gets built.
        DeviceType.TYPE = device_type;
        // Several codes share one implementation: four go to GKScanner and two to ZTOScanner. A
        // code that matches no case leaves className null.
        switch (code) {
            case ScannerConfig.SCANNER_TYPE_HY1WEI:
                className = Hy1WeiScanner.class.getName();
                Log.d("HardwareManager", "\u93b5\ue0a3\u5f3f\u6fb6\u5bf8\u88ab\u9368\u5a7cCANNER_TYPE_HY1WEI");
                break;
            case ScannerConfig.SCANNER_TYPE_HY2WEI:
                className = Hy2WeiScanner.class.getName();
                Log.d("HardwareManager", "\u93b5\ue0a3\u5f3f\u6fb6\u5bf8\u88ab\u9368\u5a7cCANNER_TYPE_HY2WEI");
                break;
            case ScannerConfig.SCANNER_TYPE_ID2WEI:
                className = IdScanner.class.getName();
                Log.d("HardwareManager", "\u93b5\ue0a3\u5f3f\u6fb6\u5bf8\u88ab\u9368\ufffd");
                break;
            case ScannerConfig.SCANNER_TYPE_SB2WEI:
                className = SBScanner.class.getName();
                Log.d("HardwareManager", "\u93b5\ue0a3\u5f3f\u6fb6\u5bf8\u88ab\u9368\u5a7cCANNER_TYPE_SB2WEI");
                break;
            case ScannerConfig.SCANNER_TYPE_UR1WEI:
                className = Ur1WeiScanner.class.getName();
                Log.d("HardwareManager", "\u93b5\ue0a3\u5f3f\u6fb6\u5bf8\u88ab\u9368\u5a7cCANNER_TYPE_UR1WEI");
                break;
            case ScannerConfig.SCANNER_TYPE_X3001WEI:
                className = S570OneWeiScanner.class.getName();
                Log.d("HardwareManager", "\u93b5\ue0a3\u5f3f\u6fb6\u5bf8\u88ab\u9368\u5a7cCANNER_TYPE_X3001WEI");
                break;
            case ScannerConfig.SCANNER_TYPE_GK:
            case ScannerConfig.SCANNER_TYPE_SHT2WEI:
            case ScannerConfig.SCANNER_TYPE_HYM9PLUS:
            case ScannerConfig.SCANNER_TYPE_XSQZTO:
                className = GKScanner.class.getName();
                Log.d("HardwareManager", "\u93b5\ue0a3\u5f3f\u6fb6\u5bf8\u88ab\u9368\u5a7cCANNER_TYPE_GK");
                break;
            case ScannerConfig.SCANNER_TYPE_ZTO:
            case ScannerConfig.SCANNER_TYPE_I6200S:
                className = ZTOScanner.class.getName();
                Log.d("HardwareManager", "\u93b5\ue0a3\u5f3f\u6fb6\u5bf8\u88ab\u9368\u5a7cCANNER_TYPE_GK");
                break;
            case ScannerConfig.SCANNER_TYPE_HT380K:
                className = JBScanner.class.getName();
                break;
            case ScannerConfig.SCANNER_TYPE_GKZ22WEI:
                className = K2Scanner.class.getName();
                break;
            default:
        }

        // With a null className nothing is built and hasInited stays false, so a later call with a
        // known code can still succeed.
        if (className != null) {
            ScannerCreator scannerCreator = new ScannerCreator(context);
            Scanner scannerInterface = scannerCreator.createScanner(className);
            // A null result leaves scanner and hasInited unchanged, so the next call tries again.
            if (scannerInterface == null) {
                return;
            }

            // Key codes are written and the flag raised only after the wrapper exists, so this
            // method sets hasInited only right after assigning scanner.
            this.scanner = new EvrovelScanner(scannerInterface, is2wei);
            this.initScanKeyCode(device_type);
            hasInited = true;
            Log.d("HardwareManager", "\u93b5\ue0a3\u5f3f\u6fb6\u6751\u57b5\u6fee\u5b2a\u5bf2\u7039\u5c7e\u579a");
        }
    }

    /**
     * Writes the static KEY_CODE fields by device_type. Each case writes only some fields, and the
     * rest keep whatever value they held before. Value 12, or any other value not listed, writes
     * nothing, and initScanner does assign 12 for one model, so that device keeps the earlier key
     * codes.
     */
    public void initScanKeyCode(int device_type) {
        switch (device_type) {
            // Four device types share one layout. For all of them LOCAL_KEY_EVENT_CODE ends as 132
            // and SWITCH_AUTO_SCAN_MODE_CODE as 131, copied from F2 and F1 just above.
            case 0:
            case 5:
            case 6:
            case 10:
                KEY_CODE.SCAN_LEFT_SHANG = 134;
                KEY_CODE.SCAN_LEFT_XIA = 134;
                KEY_CODE.SCAN_RIGHT_SHANG = 136;
                KEY_CODE.SCAN_RIGHT_XIA = 135;
                KEY_CODE.SCAN_SHOOT = 137;
                KEY_CODE.F1 = 131;
                KEY_CODE.F2 = 132;
                KEY_CODE.HOME = 133;
                // The int is copied, so a later change to F2 does not change LOCAL_KEY_EVENT_CODE.
                KEY_CODE.LOCAL_KEY_EVENT_CODE = KEY_CODE.F2;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = KEY_CODE.F1;
                break;
            // HOME and F3 are not written here, so they keep whatever an earlier layout left.
            case 1:
                KEY_CODE.SCAN_LEFT_SHANG = 140;
                KEY_CODE.SCAN_LEFT_XIA = 140;
                KEY_CODE.SCAN_RIGHT_SHANG = 139;
                KEY_CODE.SCAN_RIGHT_XIA = 139;
                KEY_CODE.SCAN_SHOOT = 141;
                KEY_CODE.F1 = 131;
                KEY_CODE.F2 = 132;
                KEY_CODE.LOCAL_KEY_EVENT_CODE = KEY_CODE.F2;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = KEY_CODE.F1;
                break;
            case 2:
                KEY_CODE.SCAN_LEFT_SHANG = 134;
                KEY_CODE.SCAN_LEFT_XIA = 134;
                KEY_CODE.SCAN_RIGHT_SHANG = 136;
                KEY_CODE.SCAN_RIGHT_XIA = 135;
                KEY_CODE.SCAN_SHOOT = 139;
                KEY_CODE.F1 = 137;
                KEY_CODE.F2 = 138;
                KEY_CODE.LOCAL_KEY_EVENT_CODE = KEY_CODE.F2;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = KEY_CODE.F1;
                break;
            // F1 and F2 are -1, so both copied codes also end as -1; all five scan fields share
            // code 120.
            case 3:
            case 4:
                KEY_CODE.SCAN_LEFT_SHANG = 120;
                KEY_CODE.SCAN_LEFT_XIA = 120;
                KEY_CODE.SCAN_RIGHT_SHANG = 120;
                KEY_CODE.SCAN_RIGHT_XIA = 120;
                KEY_CODE.SCAN_SHOOT = 120;
                KEY_CODE.F1 = -1;
                KEY_CODE.F2 = -1;
                KEY_CODE.HOME = 113;
                KEY_CODE.LOCAL_KEY_EVENT_CODE = KEY_CODE.F2;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = KEY_CODE.F1;
                break;
            case 7:
                KEY_CODE.SCAN_LEFT_SHANG = 134;
                KEY_CODE.SCAN_LEFT_XIA = 134;
                KEY_CODE.SCAN_RIGHT_SHANG = 134;
                KEY_CODE.SCAN_RIGHT_XIA = 134;
                KEY_CODE.SCAN_SHOOT = 134;
                KEY_CODE.F1 = 131;
                KEY_CODE.F2 = 132;
                KEY_CODE.F3 = 133;
                KEY_CODE.HOME = 113;
                KEY_CODE.LOCAL_KEY_EVENT_CODE = KEY_CODE.F2;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = KEY_CODE.F1;
                break;
            // The only layout that sets LOCAL_KEY_EVENT_CODE and SWITCH_AUTO_SCAN_MODE_CODE to
            // literals, 17 and 18, instead of copying F2 and F1; F1, F2 and F3 are not written.
            case 8:
                KEY_CODE.SCAN_LEFT_SHANG = 134;
                KEY_CODE.SCAN_LEFT_XIA = 134;
                KEY_CODE.SCAN_RIGHT_SHANG = 136;
                KEY_CODE.SCAN_RIGHT_XIA = 135;
                KEY_CODE.SCAN_SHOOT = 137;
                KEY_CODE.HOME = 133;
                KEY_CODE.LOCAL_KEY_EVENT_CODE = 17;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = 18;
                break;
            // Only SCAN_SHOOT gets a positive code. The four side fields become 0, and the
            // function fields become -1, which carries into both copied codes.
            case 9:
                KEY_CODE.SCAN_LEFT_SHANG = 0;
                KEY_CODE.SCAN_LEFT_XIA = 0;
                KEY_CODE.SCAN_RIGHT_SHANG = 0;
                KEY_CODE.SCAN_RIGHT_XIA = 0;
                KEY_CODE.SCAN_SHOOT = 261;
                KEY_CODE.F1 = -1;
                KEY_CODE.F2 = -1;
                KEY_CODE.F3 = -1;
                KEY_CODE.HOME = -1;
                KEY_CODE.LOCAL_KEY_EVENT_CODE = KEY_CODE.F2;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = KEY_CODE.F1;
                break;
            // Every field is 3 or 0, so the two copied codes end as 0.
            case 11:
                KEY_CODE.SCAN_LEFT_SHANG = 3;
                KEY_CODE.SCAN_LEFT_XIA = 3;
                KEY_CODE.SCAN_RIGHT_SHANG = 3;
                KEY_CODE.SCAN_RIGHT_XIA = 3;
                KEY_CODE.SCAN_SHOOT = 3;
                KEY_CODE.F1 = 0;
                KEY_CODE.F2 = 0;
                KEY_CODE.HOME = 0;
                KEY_CODE.LOCAL_KEY_EVENT_CODE = KEY_CODE.F2;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = KEY_CODE.F1;
                break;
            case 13:
                KEY_CODE.SCAN_LEFT_SHANG = 25;
                KEY_CODE.SCAN_LEFT_XIA = 25;
                KEY_CODE.SCAN_RIGHT_SHANG = 24;
                KEY_CODE.SCAN_RIGHT_XIA = 24;
                KEY_CODE.SCAN_SHOOT = 139;
                KEY_CODE.F1 = 131;
                KEY_CODE.F2 = 132;
                KEY_CODE.F3 = 133;
                KEY_CODE.HOME = 134;
                KEY_CODE.LOCAL_KEY_EVENT_CODE = KEY_CODE.F2;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = KEY_CODE.F1;
                break;
            case 14:
                KEY_CODE.SCAN_LEFT_SHANG = 102;
                KEY_CODE.SCAN_LEFT_XIA = 102;
                KEY_CODE.SCAN_RIGHT_SHANG = 103;
                KEY_CODE.SCAN_RIGHT_XIA = 103;
                KEY_CODE.SCAN_SHOOT = 110;
                KEY_CODE.F1 = 131;
                KEY_CODE.F2 = 132;
                KEY_CODE.F3 = 133;
                KEY_CODE.HOME = -1;
                KEY_CODE.LOCAL_KEY_EVENT_CODE = KEY_CODE.F2;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = KEY_CODE.F1;
                break;
            // Here the two right-hand fields differ (141 and 138) while both left fields are 140,
            // and HOME is not written. With no break, this case runs on into the empty default,
            // which changes nothing.
            case 15:
                KEY_CODE.SCAN_LEFT_SHANG = 140;
                KEY_CODE.SCAN_LEFT_XIA = 140;
                KEY_CODE.SCAN_RIGHT_SHANG = 141;
                KEY_CODE.SCAN_RIGHT_XIA = 138;
                KEY_CODE.SCAN_SHOOT = 139;
                KEY_CODE.F1 = 131;
                KEY_CODE.F2 = 132;
                KEY_CODE.F3 = 133;
                KEY_CODE.LOCAL_KEY_EVENT_CODE = KEY_CODE.F2;
                KEY_CODE.SWITCH_AUTO_SCAN_MODE_CODE = KEY_CODE.F1;
            default:
        }
    }

    /**
     * Decides the scanner type, device type and is2Wei flag from Build.MODEL, checking
     * Build.DISPLAY first for models outside the first pair. It returns nothing; its only effect
     * is on those static fields, which init reads next. Example: a model matching none of the
     * listed strings reaches the last else and gets TYPE 6, SCANNER_TYPE_GK and is2Wei true.
     */
    public void initScanner() {
        String mModel = Build.MODEL;
        // Models equal to either of the first two strings go to the outermost else.
        if (!mModel.equals("S5") && !mModel.equals("X5")) {
            // The display prefix is checked before the remaining model names, so a matching build
            // gets TYPE 4 and the UR1WEI scanner whatever its model string.
            if (Build.DISPLAY.startsWith("M806_P4")) {
                ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_UR1WEI;
                DeviceType.TYPE = 4;
            } else if (!mModel.equals("S7") && !mModel.equals("msm8610") && !mModel.equals("MSM8610") && !mModel.equals("U2")) {
                if (mModel.equals("i6200S")) {
                    DeviceType.TYPE = 12;
                    ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_I6200S;
                } else if (mModel.equals("S570")) {
                    DeviceType.TYPE = 5;
                    ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_X3001WEI;
                } else if (mModel.equals("M9PLUS")) {
                    DeviceType.TYPE = 10;
                    // Branches that end in return keep is2Wei true, because they skip the
                    // assignment at the end of the method that sets it to false.
                    ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_GK;
                    ScannerConfig.is2Wei = true;
                    return;
                } else if ("C5000".equals(mModel)) {
                    DeviceType.TYPE = 1;
                    ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_SB2WEI;
                    ScannerConfig.is2Wei = true;
                    return;
                } else if ("pe900s".equals(mModel)) {
                    DeviceType.TYPE = 0;
                    ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_HY2WEI;
                    ScannerConfig.is2Wei = true;
                    return;
                } else if ("A4_PLUS".equals(mModel)) {
                    DeviceType.TYPE = 2;
                    ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_GK;
                    ScannerConfig.is2Wei = true;
                    return;
                } else if ("Android TD".equals(mModel)) {
                    DeviceType.TYPE = 2;
                    ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_ID2WEI;
                    ScannerConfig.is2Wei = true;
                    return;
                } else if ("X5".equals(mModel)) {
                    DeviceType.TYPE = 0;
                    ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_HY1WEI;
                } else if ("Z3".equals(mModel) || "RD2000".equals(mModel)) {
                    DeviceType.TYPE = 8;
                    ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_HY1WEI;
                } else if (!"SHT36".equals(mModel) && !"SHT30".equals(mModel) && !"SHT37".equals(mModel)) {
                    if ("ZTO".equals(mModel)) {
                        DeviceType.TYPE = 11;
                        ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_GK;
                        ScannerConfig.is2Wei = true;
                        return;
                    } else if ("iphone7".equals(mModel)) {
                        DeviceType.TYPE = 0;
                        ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_HY1WEI;
                    } else if ("HT380K".equals(mModel) || mModel.contains("HT380K")) {
                        DeviceType.TYPE = 13;
                        ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_HT380K;
                    } else if ("EVROVEL_Z2".equals(mModel)) {
                        DeviceType.TYPE = 14;
                        ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_GKZ22WEI;
                    } else if ("G2".equals(mModel)) {
                        DeviceType.TYPE = 15;
                        ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_GK;
                    } else {
                        // Every model not matched earlier ends here; the log tag differs from the
                        // one the class uses elsewhere.
                        Log.d("hwscan", "DeviceType.GK");
                        DeviceType.TYPE = 6;
                        ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_GK;
                        ScannerConfig.is2Wei = true;
                        return;
                    }
                } else {
                    DeviceType.TYPE = 9;
                    ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_GK;
                    ScannerConfig.is2Wei = true;
                    return;
                }
            } else {
                DeviceType.TYPE = 3;
                ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_UR1WEI;
            }
        } else {
            // Example: TYPE 0 with SCANNER_TYPE_HY1WEI, then is2Wei is set false at the end.
            // initHardware then picks Hy1WeiScanner, and initScanKeyCode(0) sets SCAN_SHOOT to
            // 137.
            DeviceType.TYPE = 0;
            ScannerConfig.scannerType = ScannerConfig.SCANNER_TYPE_HY1WEI;
        }

        // models that did not return above use a one-dimensional scanner
        ScannerConfig.is2Wei = false;
    }
}
