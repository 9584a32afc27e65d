/*
 * Drives the scanner entirely through system broadcasts: scan() and stop() send button-down and
 * button-up intents. A receiver registered for the scanner service's data broadcast hands each
 * barcode string to the listener. After each barcode the receiver stops the cycle-scan control and
 * releases the button. When ScannerConfig.isAutoScan is set, it then restarts the cycle on the
 * main thread after ScannerConfig.autoScanWaitTime. hasRegister tracks the receiver so that the
 * constructor, open() and close() never register or unregister it twice, and close() followed by
 * open() registers it again.
 */
package com.evrovel.hardware.scanner.sth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.ScannerConfig;

public class STH2WeiScannManager implements Scanner {
	private static final String SCANNER_CTRL_FILE = "/sys/devices/platform/scan_se955/se955_state";
	public static final String SCN_CUST_ACTION_SCODE = "com.android.server.scannerservice.broadcast";
	public static final String SCN_CUST_EX_SCODE = "scannerdata";
	public static final String SCN_CUST_ACTION_START = "android.intent.action.SCANNER_BUTTON_DOWN";
	public static final String SCN_CUST_ACTION_CANCEL = "android.intent.action.SCANNER_BUTTON_UP";

	private Context context;
	private boolean hasRegister = false;
	private Scanner.ScannerListener scanListener;
	private CycleScanControl cs;

	/**
	 * Registers the receiver at once, so data broadcasts arrive without any open() call; open()
	 * only has an effect after close().
	 */
	public STH2WeiScannManager(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCN_CUST_ACTION_SCODE);
		context.registerReceiver(mSamDataReceiver, filter);
		hasRegister = true;
	}

	private BroadcastReceiver mSamDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SCN_CUST_ACTION_SCODE)) {
				String barcodeString = intent.getStringExtra(SCN_CUST_EX_SCODE);
				// cs is used without a null check, so setCycleScanControl must be called before
				// the first data broadcast arrives.
				cs.stopCycleScan();
				if (scanListener != null) {
					scanListener.getScanData(barcodeString);
					try {
						// Sending button-up ends the hardware scan after a read, but only when a
						// listener is set; any exception from it is swallowed so the auto-scan
						// restart below still runs.
						stop();
					} catch (Exception e) {
					}

				}
				if (ScannerConfig.isAutoScan) {
					// 等待后在主线程继续循环扫描，接收者不阻塞主线程
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							cs.startCycleScan();
						}
					}, ScannerConfig.autoScanWaitTime);
				}
			}
		}
	};

	private void onReleaseButton() {
		Intent intent = new Intent(SCN_CUST_ACTION_CANCEL);
		context.sendBroadcast(intent);
	}

	private void onTouchButton() {
		Intent intent = new Intent(SCN_CUST_ACTION_START);
		context.sendBroadcast(intent);
	}

	public void close() {
		if (hasRegister) {
			context.unregisterReceiver(mSamDataReceiver);
			hasRegister = false;
		}
		stop();
	}

	public void getSn(GetSnListener getSnListener) {

	}

	public void open() {
		if (!hasRegister) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(SCN_CUST_ACTION_SCODE);
			context.registerReceiver(mSamDataReceiver, filter);
			hasRegister = true;
		}

	}

	public void removeScannerListener() {

	}

	public void scan() {
		onTouchButton();
	}

	public void setCycleScanControl(CycleScanControl cs) {
		this.cs = cs;
	}

	public void setScannerListener(ScannerListener scannerListener) {
		this.scanListener = scannerListener;
	}

	public void stop() {
		onReleaseButton();
	}

}
