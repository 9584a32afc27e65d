/*
 * Sends device-control commands as broadcast Intents through the caller's Context. These cover
 * scan engine on and off, single and continuous scan, stop, and picture capture, plus system
 * settings: ADB, home key, status bar, APK install, network and clock. Each method builds one
 * Intent with a fixed action and extras and broadcasts it. Nothing is returned, and there is no
 * confirmation that any receiver acted. The only fields are final constants, so instances are
 * interchangeable.
 */
package com.evrovel.hardware.scanner.gk;

import android.content.Context;
import android.content.Intent;

/**
 * geenk设备外设扩展外设的增加和移除将通过广播的方式来进行。 使用"com.evrovel.action.SCAN_SWITCH"广播 参数：extra：
 * 0：关闭扫描 1：打开扫描 2：控制单次扫描 3：控制连续扫描
 * 
 */
public class GKDeviceControler {
	/**
	 * Values for continuousScan's flag. They are instance constants, so reading them needs an
	 * instance.
	 */
	public final int LIAN_SAO_OPEN = 1;
	public final int LIAN_SAO_CLOSE = 0;

	public static void setNeedPicture(Context context, boolean needPicture){
		Intent intent = new Intent(
				"com.evrovel.action.GET_PICTURE");
		intent.putExtra("enable", needPicture);
		// Static, so ScannerConfig can call it without creating a controller.
		context.sendBroadcast(intent);
	}

	/**
	 * 关闭扫描头
	 * */
	public void closeScanner(Context context){
		Intent intent = new Intent();
		intent.setAction("com.evrovel.action.SCAN_SWITCH");
		// Sends value 0 on SCAN_SWITCH, the same as openOrCloseScanner(context, 0).
		intent.putExtra("extra", 0);
		context.sendBroadcast(intent);
	}
	/**
	 * 连续扫描
	 * 
	 * @param flag
	 *          LIAN_SAO_OPEN启动连续扫描，LIAN_SAO_CLOSE关闭连续扫描
	 */
	public void continuousScan(Context context, int flag) {
		Intent intent = new Intent();
		intent.setAction("com.evrovel.action.CONTINUE_SCAN");
		// The flag is sent unchecked; the documented values are LIAN_SAO_OPEN and LIAN_SAO_CLOSE.
		intent.putExtra("extra", flag);
		context.sendBroadcast(intent);
	}

	/**
	 * 打开或关闭扫描引擎，extra: 0：关闭扫描 1：打开扫描 2：控制单次扫描 3：控制连续扫描
	 * 
	 */
	public void openOrCloseScanner(Context context, int onOrOff) {
		Intent intent = new Intent();
		intent.setAction("com.evrovel.action.SCAN_SWITCH");
		// No range check is made; a value outside 0 to 3 is sent as given.
		intent.putExtra("extra", onOrOff);
		context.sendBroadcast(intent);
	}

	/**
	 * 打开扫描引擎
	 */
	public void openScanner(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.evrovel.action.SCAN_SWITCH");
		intent.putExtra("extra", 1);
		context.sendBroadcast(intent);
	}

	/**
	 * 单次扫描
	 */
	public void scan(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.evrovel.action.START_SCAN");
		// Carries no extra. GKScannerManager listens for the decoded result on the GET_SCANDATA
		// action.
		context.sendBroadcast(intent);
	}

	/**
	 * 设置adb push的状态是否开启
	 * 
	 * @param context
	 * @param enable
	 */
	public void setAdbPushEnable(Context context, boolean enable) {
		Intent intent = new Intent("com.evrovel.action.SET_ADB");
		intent.putExtra("enable", enable);
		context.sendBroadcast(intent);
	}

	/**
	 * 设置HOME键的状态是否开启
	 * 
	 * @param context
	 * @param enable
	 *          true:打开HOME键 false:关闭HOME键
	 */
	public void setHomeKeyEnable(Context context, boolean enable) {
		Intent intent = new Intent("com.evrovel.action.HOMEKEY_SWITCH_STATE");
		intent.putExtra("enable", enable);
		context.sendBroadcast(intent);
	}

	/**
	 * 设置是否支持安装，true=可以安装，false=不可以安装
	 * 
	 * @param context
	 * @param enable
	 *          true:可以安装 false:不可以安装
	 */
	public void setInstallApkEnable(Context context, boolean enable) {
		Intent intent = new Intent("com.evrovel.action.APP_INSTALL_ENABLE");
		intent.putExtra("enable", enable);
		context.sendBroadcast(intent);
	}

	/**
	 * Expected values for setNet's type argument, although setNet sends any string as given.
	 */
	public final String NET_TYPE_WIFI = "wifi";
	public final String NET_TYPE_MOBILE = "mobile";

	/**
	 * 设置网络开启状态 type="wifi" ,enable=true 打开wifi
	 * 
	 * @param context
	 * @param type
	 *          NET_TYPE_WIFI,NET_TYPE_MOBILE
	 * @param enable
	 */
	public void setNet(Context context, String type, boolean enable) {
		Intent intent = new Intent("com.evrovel.action.CHANGE_NETWORK_STATE");
		intent.putExtra("type", type);
		intent.putExtra("enable", enable);
		context.sendBroadcast(intent);
	}

	/**
	 * 设置状态栏开关状态
	 * 
	 * @param context
	 * @param enable
	 *          true:打开状态栏 false:关闭状态栏
	 */
	public void setStatusbarEnable(Context context, boolean enable) {
		Intent intent = new Intent("com.evrovel.action.STATUSBAR_SWITCH_STATE");
		intent.putExtra("enable", enable);
		context.sendBroadcast(intent);

	}

	/**
	 * 设置设备时间
	 * 
	 * @param context
	 *          执行程序的Context
	 * @param time
	 */
	public void setTime(Context context, long time) {
		Intent intent = new Intent("com.evrovel.action.SET_DATETIME");
		intent.putExtra("datetime", time);
		context.sendBroadcast(intent);
	}

	/**
	 * 停止单次或者连续扫描
	 */
	public void stop(Context context) {
		Intent intent = new Intent();
		// Called through GKScannerManager.stop, which EvrovelCycleScan invokes before each new
		// trigger.
		intent.setAction("com.evrovel.action.STOP_SCAN");
		context.sendBroadcast(intent);

	}
}
