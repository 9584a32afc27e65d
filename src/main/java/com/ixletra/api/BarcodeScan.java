/*
 * Bridges a native scanner library to app code through a broadcast confined to the app's own
 * package. scanCallback sends the raw bytes as the "scan" extra on the scan-data action.
 * ScanDataReceiver is registered by open and receives that broadcast. It stops the
 * CycleScanControl cycle, passes trimmed, non-empty text to the ScannerListener and, when auto
 * scan is configured, schedules the cycle to restart. A CycleScanControl has to be set before the
 * first result arrives, because the receiver calls it with no null check.
 */
package com.ixletra.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.ScannerConfig;

public class BarcodeScan {
	private static final String TAG = "BarcodeScan";
	// used to load the 'BarcodeScan' native library when the class is loaded.
	static {
		System.loadLibrary("BarcodeScan");
	}

	/**
	 * One instance per process; the Context from the first getInstance call is kept, and contexts
	 * passed later are ignored.
	 */
	private static BarcodeScan mBarcodeScan;
	private Context mContext;
	private CycleScanControl cs;
	/**
	 * Tracks receiver registration, so open registers only once and closeScanner unregisters only
	 * what was registered.
	 */
	private boolean hasRegister = false;
	private ScanDataReceiver scanDataReceiver;

	private BarcodeScan(Context context) {
		mContext = context;
		scanDataReceiver = new ScanDataReceiver();
		init();
	}

	public static BarcodeScan getInstance(Context context) {
		if (mBarcodeScan == null) {
			mBarcodeScan = new BarcodeScan(context);
		}
		return mBarcodeScan;
	}

	public native void init();

	public native int jniOpen(BarcodeScan barcodeScan);

	public native void close();

	public native void scan();

	public native void stop();

	/**
	 * 设置CycleScanControl
	 * 
	 * @param cs 循环扫描控制器
	 */
	public void setCycleScanControl(CycleScanControl cs) {
		this.cs = cs;
	}

	/**
	 * 传入一个回调函数，返回的过程中将调用该函数
	 */
	public Scanner.ScannerListener scanListener;

	/**
	 * 传入一个回调函数，返回的过程中将调用该函数
	 */
	public interface OnResultListener {
		public abstract void onDataReceived(String result);
	}

	/**
	 * 输入函数
	 *
	 * @param scanListener 回调函数
	 */
	public void setOnResultListener(Scanner.ScannerListener scanListener) {
		this.scanListener = scanListener;
	}

	/**
	 * The receiver is registered before the native open, so results from the opened device already
	 * have a listener. From API 33 it is registered as not exported, so only broadcasts from
	 * within the app reach it. The native open result is returned unchanged.
	 */
	public int open() {
		if (hasRegister) {
			return jniOpen(mBarcodeScan);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrovel.scandata");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(scanDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(scanDataReceiver, filter);
		}
		hasRegister = true;
		return jniOpen(mBarcodeScan);
	}

	public void closeScanner() {
		close();
		if (hasRegister) {
			mContext.unregisterReceiver(scanDataReceiver);
			hasRegister = false;
		}
	}

	/**
	 * Setting the package limits delivery to this app; the receiver reads the same bytes back from
	 * the "scan" extra.
	 */
	public void scanCallback(byte[] scanData) {
		Log.d("X300", "scanData:" + new String(scanData));
		Intent intent = new Intent();
		intent.setAction("com.evrovel.scandata");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("scan", scanData);
		mContext.sendBroadcast(intent);
	}

	class ScanDataReceiver extends BroadcastReceiver {
		private final String TAG = "ScanDataReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.evrovel.scandata")) {
				cs.stopCycleScan();
				byte[] scanData = intent.getByteArrayExtra("scan");
				Log.d(TAG, "scan data is :" + new String(scanData));
				Log.d("X300", "scanData:" + new String(scanData));

				if (scanListener != null) {
					// The bytes are decoded with the platform default charset and trimmed, so a
					// whitespace-only result never reaches the listener.
					String sd = new String(scanData).trim();
					if (sd != null && sd.length() > 0) {
						cs.stopCycleScan();
						scanListener.getScanData(sd);
					}
				}
				if (ScannerConfig.isAutoScan) {
					// The cycle restarts autoScanWaitTime later on the main looper, so the receiver
					// does not block its thread for the wait.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							cs.startCycleScan();
						}
					}, ScannerConfig.autoScanWaitTime);
				}
			}
		}
	}
}
