package com.evrovel.hardware.scanner.ur.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evrovel.hardware.scanner.ur.module.ScanModuleEx;

/**
 * i6200S 上代替中通系统的扫描服务：打开优博讯扫描头，把每个扫描结果以
 * "com.android.receive_scan_action"（"data"）广播出去。
 */
public class ScanService extends Service implements ScanModuleEx.Callback {
	private ScanModuleEx scanModule;

	public static void launch(Context context) {
		context.startService(new Intent(context, ScanService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		scanModule = ScanModuleEx.getInstance();
		scanModule.onResume(this);
		scanModule.openScanner();
	}

	@Override
	public void onDestroy() {
		scanModule.onPause();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onScan(byte bcType, String bcData) {
		Intent intent = new Intent("com.android.receive_scan_action");
		intent.putExtra("data", bcData);
		sendBroadcast(intent);
		return true;
	}

	@Override
	public void onScanSuccess() {
	}

	@Override
	public void onScanFailure() {
	}
}
