/*
 * Works out the device's internal model code once, when the class loads, and exposes it as MODEL.
 * The code comes from the system property ro.kaili.product.model or, when that is blank, from
 * Build.MODEL, and a few Build.MODEL values are remapped to fixed codes. isScanKey reads that
 * cached MODEL to decide whether a raw key code counts as a scan key.
 */
package com.norbeto.devices;

import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

public class DeviceModel {
    /**
     * While true, every call to getDeviceInternalModel and isScanKey writes an info line to Logcat
     * under the tag DeviceModel, including each key code passed in.
     */
    private static final boolean DEBUG = true;
    /**
     * 510型号
     */
    public static final String MODEL_510 = "510";
    /**
     * 550
     */
    public static final String MODEL_550 = "550";
    /**
     * 560
     */
    public static final String MODEL_560 = "560";
    /**
     * 570
     */
    public static final String MODEL_570 = "570";
    /**
     * 570 with nfc
     */
    public static final String MODEL_570N = "570";
    /**
     * 571
     */
    public static final String MODEL_571 = "W571";
    /**
     * 585P
     */
    public static final String MODEL_585P = "585P";
    /**
     * K7
     */
    public static final String MODEL_K7 = "K7";
    /**
     * K2
     */
    public static final String MODEL_K2 = "K2";
    /**
     * K2 NFC
     */
    public static final String MODEL_K2N = "K2";
    /**
     * H8
     */
    public static final String MODEL_H8 = "H8";
    /**
     * H702
     */
    public static final String MODEL_H702 = "H702";
    /**
     * H703
     */
    public static final String MODEL_H703 = "H703";
    /**
     * K211
     */
    public static final String MODEL_K211 = "K211";
    /**
     * K710
     */
    public static final String MODEL_K710 = "K710";
    /**
     * 520
     */
    public static final String MODEL_520 = "520";
    /**
     * 420
     */
    public static final String MODEL_420 = "420";
    /**
     * W170
     */
    public static final String MODEL_W170 = "W170";
    /**
     * K901
     */
    public static final String MODEL_K901 = "K901";

    /** 必须在 MODEL 之前初始化，getDeviceInternalModel() 会用到 */
    private static final String RO_KAILI_PRODUCT_MODEL_VALUE = SystemProperties.get("ro.kaili.product.model", "");
    /** 获取设备型号 */
    public static final String MODEL=getDeviceInternalModel();

    /**
     * 获取设备的内部型号
     * <p>由于订制版本，使用的model问题
     *
     * @return 内部型号
     */
    public static String getDeviceInternalModel() {
        String originModel = Build.MODEL;
        String newModel = RO_KAILI_PRODUCT_MODEL_VALUE;
        // A property value that is blank after trimming falls back to Build.MODEL, as does null if
        // this runs before the property field is initialized; for example "  " gives Build.MODEL.
        String internalModel = null != newModel && !newModel.trim().equals("") ? newModel : originModel;
        // From here on Build.MODEL decides. An H702 whose property says H703 is reported as H703,
        // and the later checks override the property outright, e.g. Build.MODEL "K900" yields
        // "K901" whatever the property holds.
        if (originModel.equals(MODEL_H702) && MODEL_H703.equals(newModel)) {
            internalModel = MODEL_H703;
        }
        if (originModel.equals("K900")) {
            internalModel = MODEL_K901;
        }
        // Matched ignoring case, so "W115" and "w115" both map to K710.
        if (originModel.equalsIgnoreCase("w115")) {
            internalModel = MODEL_K710;
        }
        // MODEL_571's value is "W571", so that is what MODEL holds here.
        if (originModel.equals("V5-SE4500-DPM")) {
            internalModel = MODEL_571;
        }
        if (DEBUG) {
            Log.i("DeviceModel", "Internal Model is " + internalModel);
        }
        return internalModel;
    }

    /**
     * 是否为扫描键 扫描键根据不同型号不同
     *
     * @param keyCode 物理按键码
     * @return true或者false
     */
    public static boolean isScanKey(int keyCode) {
        if (DEBUG) {
            Log.i("DeviceModel", "keycode is " + keyCode);
        }
        boolean ret = false;
        // MODEL was fixed at class load, so every call in a process takes the same branch.
        if (MODEL.equals(MODEL_H702)) {
            switch (keyCode) {
                // On the H702, codes 102, 103 and 110 count as scan keys; any other code leaves
                // ret false.
                case 102:
                case 103:
                case 110:
                    ret = true;
                    break;
            }
        } else {
            // Every other model accepts the same three codes.
            switch (keyCode) {
                case 102:
                case 103:
                case 110:
                    ret = true;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }
}
