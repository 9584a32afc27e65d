/*
 * Wraps the device ScanManager: the constructor opens the scanner in the output mode that
 * ScanModuleEx names intent output, and open() registers a receiver for two decode-result actions.
 * scan() and startDeCode() start decoding only after open() and once a listener is set. close()
 * unregisters the receiver, stops decoding and closes the scanner. Each received barcode stops the
 * cycle-scan control and goes to the listener. When auto-scan is on and the scanner is open, the
 * cycle restarts on the main thread after ScannerConfig.autoScanWaitTime.
 */
package com.evrovel.hardware.scanner.ur;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.ScannerConfig;

public class Ur1WeiScannerUtil {
	private ScanManager mScanManager;

	private String barcodeStr;
	private boolean isOpen = false;
	private boolean isScaning = false;
	private Scanner.ScannerListener scanListener;
	private CycleScanControl cs;

	// 接收扫描结果的条件
	private boolean scanable = false;

	private Context context;
	private boolean hasRegister = false;

	private static final String SCAN_ACTION = "urovo.rcv.message";// 扫描结束action

	private static final String SCAN_ACTION2 = "android.intent.ACTION_DECODE_DATA";// 扫描结束action

	public Ur1WeiScannerUtil(Context context) {
		this.context = context;
		initScan();
	}

	private void initScan() {

		mScanManager = new ScanManager();
		mScanManager.openScanner();

		mScanManager.switchOutputMode(0);
	}

	public void close() {
		isOpen = false;
		if (mScanManager != null) {
			if (hasRegister) {
				context.unregisterReceiver(mScanReceiver);
				hasRegister = false;
			}
			mScanManager.stopDecode();
			isScaning = false;
			mScanManager.closeScanner();
		}

	}

	public void open() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCAN_ACTION);
		filter.addAction(SCAN_ACTION2);
		// The filter is rebuilt on every call, but the flag keeps the receiver from being
		// registered twice when open() is repeated.
		if (!hasRegister) {
			context.registerReceiver(mScanReceiver, filter);
			hasRegister = true;
		}
		isOpen = true;
		if (mScanManager != null) {
			mScanManager.openScanner();
		}

	}

	public void scan() {
		if (isOpen && scanListener != null) {
			if (mScanManager != null) {
				isScaning = true;
				mScanManager.startDecode();
			}
		}
	}

	public void setCycleScanControl(CycleScanControl cs) {
		this.cs = cs;
	}

	public void setScanListener(Scanner.ScannerListener scanListener) {
		this.scanListener = scanListener;
	}

	/**
	 * Any message posted here, whatever its what value, starts a timed decode; the no-argument
	 * Handler binds to the looper of the thread that constructs this object.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			startDeCode();
		}
	};
	private boolean timeUp = false;

	public void startDeCode() {
		if (isOpen && scanListener != null) {
			if (mScanManager != null) {
				mScanManager.startDecode();

				timeUp = false;
				// A worker thread polls the clock until more than 4000 ms have passed and then
				// stops decoding, so each call decodes for about four seconds.
				new Thread(new Runnable() {

					@Override
					public void run() {
						long timer = System.currentTimeMillis();
						while (true) {
							if (System.currentTimeMillis() - timer > 4000) {
								timeUp = true;
							}
							if (timeUp) {
								break;
							}
						}
						Log.i("123", "startDeCode");
						mScanManager.stopDecode();
					}
				}).start();

			}
		}

	}

	public void stop() {
		if (mScanManager != null) {
			mScanManager.stopDecode();
			isScaning = false;
		}
		;
	}

	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			byte[] barocode = intent.getByteArrayExtra("barocode");
			// The payload is taken from the barocode extra, and from the barcode extra only when
			// the first is absent.
			byte[] barcode = barocode != null ? barocode : intent.getByteArrayExtra("barcode");
			int barcodelen = intent.getIntExtra("length", 0);
			// Broadcasts with no payload, or with a length outside 0 to the array length, are
			// ignored. For example, length 5 with an 8-byte array keeps the first 5 bytes, which
			// are decoded below with the platform default charset.
			if (barcode == null || barcodelen < 0 || barcodelen > barcode.length) {
				return;
			}
			cs.stopCycleScan();
			isScaning = false;
			byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
			android.util.Log.i("debug", "----codetype--" + barcodeType);
			barcodeStr = new String(barcode, 0, barcodelen);

			if (scanListener != null) {
				scanListener.getScanData(barcodeStr);
			}
			if (ScannerConfig.isAutoScan && isOpen) {
				// 等待后在主线程继续循环扫描，接收者不阻塞主线程
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						cs.startCycleScan();
					}
				}, ScannerConfig.autoScanWaitTime);
			}

		}

	};
}
