/*
 * Holds process-wide mutable static settings that the scanner classes read. These are the device
 * type codes, the test and auto-scan switches, the wait after a read before auto-scan resumes, and
 * the temp directory where captured images are looked up. The picture switch is private so that
 * setting it also broadcasts the new value to the device through GKDeviceControler.
 */
package com.evrovel.hardware.scanner;

import android.content.Context;
import android.os.Environment;

import com.evrovel.hardware.scanner.gk.GKDeviceControler;

import java.io.File;

/**
 * @description 扫描枪配置类
 */
public class ScannerConfig {
	/**
	 * Resolved once, when the class loads, from the external storage directory. GKScannerManager
	 * reads and deletes temp.png inside this directory.
	 */
	public static final String DEFAULT_SAVE_IMAGE_PATH_TEMP = Environment.getExternalStorageDirectory() + File.separator + "temp" + File.separator;
	public static final int SCANNER_TYPE_GKZ22WEI = 13;
	public static final int SCANNER_TYPE_HT380K = 12;
	public static final int SCANNER_TYPE_I6200S = 11;
	public static final int SCANNER_TYPE_ZTO = 10;
	public static final int SCANNER_TYPE_XSQZTO = 9;
	public static final int SCANNER_TYPE_HYM9PLUS = 8;
	public static final int SCANNER_TYPE_SHT2WEI = 7;
	public static final int SCANNER_TYPE_GK = 6;
	public static final int SCANNER_TYPE_X3001WEI = 5;
	public static final int SCANNER_TYPE_UR1WEI = 4;
	public static final int SCANNER_TYPE_SB2WEI = 3;
	public static final int SCANNER_TYPE_ID2WEI = 2;
	public static final int SCANNER_TYPE_HY2WEI = 1;
	public static final int SCANNER_TYPE_HY1WEI = 0;
	public static boolean isTest = false;
	public static boolean isAutoScan = false;
	/**
	 * Milliseconds. GKScannerManager waits this long after a decoded read, or after a picture,
	 * before restarting the loop.
	 */
	public static int autoScanWaitTime =600;
	/** 当前扫描枪的类型 * */
	public static int scannerType = SCANNER_TYPE_HY1WEI;
	public static boolean is2Wei = false;
	private static boolean isNeedTakePicture = false;
	/**
	 * Mode 1 makes EvrovelScanner.scan return at once; no other value is tested in this code.
	 */
	public static int scanControlMode =0 ;
	public static boolean isNeedTakPicture() {
		return isNeedTakePicture;
	}

	public static void setNeedTakPicture(Context context,boolean isNeedTakePicture) {
		ScannerConfig.isNeedTakePicture = isNeedTakePicture;
		GKDeviceControler.setNeedPicture(context, isNeedTakePicture);
	}
	
	
}
