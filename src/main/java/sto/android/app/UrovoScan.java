/*
 * Runs continuous scanning for the android.device ScanManager. While isContinuousMode is true,
 * AutoScanThread keeps calling startDecode, and mScanReceiver handles each result broadcast. The
 * receiver drops near repeats, resets the miss counter and passes the code to the ScanListener.
 * The thread and the receiver coordinate only through the volatile flags and counter.
 * switchTriggerMode starts a new thread or stops the mode. Clearing the mode, either from outside
 * or after too many misses, ends the thread. registerScanReceiver must be called before results
 * can arrive.
 */
package sto.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;
import android.util.Log;

public class UrovoScan {

	private static final String SCAN_ACTION = "urovo.rcv.message";// 扫描结束action
	/**
	 * Last delivered code, compared against each new result to find repeats.
	 */
	private String barcodeStr;
	/**
	 * Set while the receiver handles a result; the thread skips startDecode during that time.
	 */
	private volatile boolean isScanning = false;
	private ScanManager mScanManager = null;

	/**
	 * 是否为连续扫描模式
	 */
	public volatile boolean isContinuousMode = false;

	/**
	 * 未成功扫码的计数器
	 */
	private volatile int notScannedCounter = 0;

	/**
	 * 超过100次扫描不成功，自动停止
	 */
	private final int AUTO_STOP_MAX_COUNT = 100;

	private AutoScanThread autoScanThread = null;
	/**
	 * Counts consecutive identical results in continuous mode.
	 */
	private int repeatCount = 0;
	/**
	 * 扫描完成之后的结果的回调接口
	 */
	public interface ScanListener {
		public void onScan(String scanCode);
	}

	private ScanListener scanListener;

	public UrovoScan() {
		mScanManager = new ScanManager();
	}

	/**
	 * @param scanListener
	 *            扫描结果回调
	 */
	public UrovoScan(ScanListener scanListener) {
		mScanManager = new ScanManager();
		this.scanListener = scanListener;
	}

	/**
	 * 注册子系统扫码成功或失败广播
	 * 
	 * @param context
	 */
	public void registerScanReceiver(Context context) {
		IntentFilter intFilter = new IntentFilter();
		intFilter.addAction(SCAN_ACTION);
		context.registerReceiver(mScanReceiver, intFilter);
	}

	/**
	 * 开启扫描头
	 */
	public void openScanner() {
		try {
			// 判断扫描头是否已经开启，没有则开启
			if (!mScanManager.getScannerState()) {
				mScanManager.openScanner();
			}
			// 判断扫描头是否已经解锁扫描，没有则开启
			if (!mScanManager.getTriggerLockState()) {
				mScanManager.unlockTriggler();
			}
			// 通过广播形式输出扫描结果
			mScanManager.switchOutputMode(0);
			// 手动触发模式
			mScanManager.setTriggerMode(Triggering.HOST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭扫描头
	 */
	public void closeScanner() {
		if (mScanManager != null) {
			mScanManager.stopDecode();
		}
		// 获取是否锁定扫描
		boolean isTriggerLock = mScanManager.getTriggerLockState();
		if (mScanManager != null && isTriggerLock) {
			// 锁定扫描
			mScanManager.lockTriggler();
		}
		boolean isScanSuspend = mScanManager.getScannerState();
		if (mScanManager != null && isScanSuspend) {
			// 关闭扫描头
			mScanManager.closeScanner();
		}

	}

	/**
	 * 切换扫描模式，单扫或连扫
	 */
	public void switchTriggerMode() {
		try {
			if (isContinuousMode) {
				stopContinueScan();
			} else {
				// 如果当前扫描模式为否，开启连续扫描线程
				notScannedCounter = 0;
				isContinuousMode = true;
				autoScanThread = new AutoScanThread();
				autoScanThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接收子系统返回的扫码结果
	 */
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			isScanning = true;
			byte[] barcode = intent.getByteArrayExtra("barocode");
			int barcodelen = intent.getIntExtra("length", 0);
			// 显示扫码结果
			String str = new String(barcode, 0, barcodelen);
			Log.d("[BroadcastReceiver]", str);
			// 若为连续扫描模式
			if (isContinuousMode) {
				// 如果与上一次扫描的内容重复，前两次忽略
				if (str.equals(getLastScanResult())) {
					// Example "A","A","A","A": the first is delivered, the second and third are
					// dropped (count 1 and 2), and the fourth is delivered with the count reset to
					// 0. Outside continuous mode, repeats are always delivered.
					repeatCount++;
					if (repeatCount <= 2) {
						notScannedCounter = 0;
						isScanning = false;
						return;
					}
				}
			}
			repeatCount = 0;
			barcodeStr = str;
			if (scanListener != null) {
				scanListener.onScan(barcodeStr);
			}
			notScannedCounter = 0;
			isScanning = false;
		}
	};

	/**
	 * 获取上次的扫描结果
	 * 
	 * @return String
	 */
	public String getLastScanResult() {
		return barcodeStr;
	}

	/**
	 * 停止连续扫描
	 */
	public void stopContinueScan() {
		// Clearing the flag ends AutoScanThread's inner loop. The thread also calls this itself
		// after too many misses.
		isContinuousMode = false;
		notScannedCounter = 0;
		mScanManager.stopDecode();
		try {
			Thread.sleep(0);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		Log.d("[BroadcastReceiver]", "连续扫描停止");
	}

	/**
	 * 注销广播
	 * 
	 * @param context
	 */
	public void unregisterScanReceiver(Context context) {
		context.unregisterReceiver(mScanReceiver);
	}

	/**
	 * 用于连续扫码的线程
	 */
	class AutoScanThread extends Thread {
		@Override
		public void run() {
			// When the inner loop ends, interrupt() sets the flag so the outer loop also exits and
			// the thread finishes.
			while (!this.isInterrupted()) {
				while (isContinuousMode) {
					try {
						if (isScanning) {
							Thread.sleep(100);
						} else {
							// Each idle pass takes about 1.1 s: a 100 ms pause, a decode window of
							// 1000 ms, then stopDecode in finally. 101 passes with no result (over
							// 100) therefore stop the mode after about 111 s. Any received result
							// resets the count.
							Thread.sleep(100);
							// 证明没有扫描任务在进行，则开启扫描
							mScanManager.startDecode();
							Thread.sleep(1000);
							notScannedCounter++;
							// 如果一直没有扫码，为防止循环一直阻塞，做个计数器，100次后停止连续扫码
							if (notScannedCounter > AUTO_STOP_MAX_COUNT) {
								stopContinueScan();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mScanManager.stopDecode();
					}
				}
				this.interrupt();
			}
		}
	}
}
