package com.evrovel.hardware.scanner.zto;

import android.content.Context;
import android.content.Intent;

/**
 * 中通设备的扫描头和序列号通过系统广播控制：
 * "com.android.service_settings" 设置扫描头，"com.android.receive_get_pda_sn" 请求序列号，
 * 序列号以 "com.android.receive_pda_sn"（"pda_sn"）返回。
 */
public class ZTODeviceControler {

	/**
	 * 打开扫描头，扫描结果以 "com.android.receive_scan_action" 广播返回
	 */
	public void setScanner(Context context) {
		Intent intent = new Intent("com.android.service_settings");
		intent.putExtra("scanner_open", true);
		context.sendBroadcast(intent);
	}

	/**
	 * 请求设备序列号
	 */
	public void getSn(Context context) {
		context.sendBroadcast(new Intent("com.android.receive_get_pda_sn"));
	}
}
