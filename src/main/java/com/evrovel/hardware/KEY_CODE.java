package com.evrovel.hardware;

/**
 * @description 当前设备的按键码，由 HardwareManager.initScanKeyCode 按设备类型设置
 */
public class KEY_CODE {
	public static int SCAN_LEFT_SHANG;
	public static int SCAN_LEFT_XIA;
	public static int SCAN_RIGHT_SHANG;
	public static int SCAN_RIGHT_XIA;
	public static int SCAN_SHOOT;
	public static int F1;
	public static int F2;
	public static int F3;
	public static int HOME;
	public static int LOCAL_KEY_EVENT_CODE;
	public static int SWITCH_AUTO_SCAN_MODE_CODE;
}
