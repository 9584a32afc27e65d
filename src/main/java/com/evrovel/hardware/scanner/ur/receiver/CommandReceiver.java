package com.evrovel.hardware.scanner.ur.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evrovel.hardware.scanner.ur.module.ScanModuleEx;
import com.evrovel.hy.device.ProductInfo;

/**
 * i6200S 上代替中通系统应答的指令接收者："com.android.service_settings" 的 scanner_open 打开或关闭
 * 扫描头，"com.android.receive_get_pda_sn" 以 "com.android.receive_pda_sn"（"pda_sn"）回复序列号。
 */
public class CommandReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.android.service_settings".equals(action)) {
			if (intent.hasExtra("scanner_open")) {
				if (intent.getBooleanExtra("scanner_open", true)) {
					ScanModuleEx.getInstance().openScanner();
				} else {
					ScanModuleEx.getInstance().closeScanner();
				}
			}
		} else if ("com.android.receive_get_pda_sn".equals(action)) {
			Intent snIntent = new Intent("com.android.receive_pda_sn");
			snIntent.putExtra("pda_sn", getSn(context));
			context.sendBroadcast(snIntent);
		}
	}

	/**
	 * 设备序列号：IMEI，无法读取时为 Build.SERIAL
	 */
	private String getSn(Context context) {
		String sn = null;
		try {
			sn = new ProductInfo().getSN(context);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return sn != null ? sn : Build.SERIAL;
	}
}
