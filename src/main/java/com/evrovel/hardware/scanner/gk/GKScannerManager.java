/*
 * Drives the scan engine through GKDeviceControler broadcasts and receives decoded data through a
 * receiver that open registers and close unregisters. On each read the receiver pauses the cycle
 * controller and passes the text to the listener. In 2D setups with pictures on, it also passes a
 * bitmap read from temp.png. When auto-scan is on, it then restarts the controller on the main
 * thread after autoScanWaitTime. open and setScanListener must both run before scan, which sends
 * nothing otherwise.
 */
package com.evrovel.hardware.scanner.gk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrovel.hardware.DeviceType;
import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;
import com.evrovel.hardware.scanner.ScannerConfig;
import com.evrovel.hardware.util.BitmapUtil;

import java.io.File;

/**
 * @description 定制的扫描关闭管理类
 */

public class GKScannerManager {
	private Context context;
	private GKDeviceControler gkDC;
	/**
	 * Guards open and close, so the receiver is registered once and unregistered only while
	 * registered. Unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean isOpen = false;
	private boolean isScaning = false;

	private boolean scanable = false;
	private ScanDataBarcodeReceiver scanBarcodeReceiver;
	private final String GET_SCANDATA_BROADCAST = "com.evrovel.action.GET_SCANDATA";
	private Scanner.ScannerListener scanListener;
	private CycleScanControl cs;

	public GKScannerManager(Context context) {
		this.context = context;
		scanBarcodeReceiver = new ScanDataBarcodeReceiver();
		gkDC = new GKDeviceControler();
		// Removes any picture left over from an earlier session, so the first read does not pick
		// up an old image.
		deletePicture();
	}

	public class ScanDataBarcodeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(GET_SCANDATA_BROADCAST)) {

					if (GKScannerManager.this.cs != null) {
						// Pauses the loop before handling the data, so no new trigger goes out
						// while the listener runs.
						GKScannerManager.this.cs.stopCycleScan();
					}
					Bundle bb = intent.getExtras();
					byte[] data = bb.getByteArray("data");
					// Decodes with the platform default charset; trim drops surrounding whitespace
					// such as a trailing line end.
					String scandata = new String(data).trim();
					if (GKScannerManager.this.scanListener != null) {
						if (ScannerConfig.is2Wei&&ScannerConfig.isNeedTakPicture()&&GKScannerManager.this.scanListener instanceof Scanner2Wei.Scanner2weiListener) {
							// getBitmap polls and sleeps on the receiver's thread, which is the
							// main thread here, for up to about 2.1 seconds.
							Bitmap bitmap = getBitmap();
							((Scanner2Wei.Scanner2weiListener) GKScannerManager.this.scanListener).getData(scandata,bitmap);
							// 类型为9的设备不删除临时图片
							if (DeviceType.TYPE != 9) {
								deletePicture();
							}

						} else {
							GKScannerManager.this.scanListener.getScanData(scandata);
						}
					}

					if (ScannerConfig.isAutoScan) {
						// 等待后在主线程继续循环扫描，接收者不阻塞主线程
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								if (GKScannerManager.this.cs != null) {
									GKScannerManager.this.cs.startCycleScan();
								}
							}
						}, ScannerConfig.autoScanWaitTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();		

			}			
		}
	}
	private void deletePicture() {

		File file = new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP + "temp.png");
		if(file.exists()){
			file.delete();
		}
	}

	private Bitmap rotated(Bitmap source, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap bm = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
		
		return bm != null?bm:source;
	}

	public void close() {
		if (isOpen) {
			isOpen = false;
			this.gkDC.closeScanner(context);
			context.unregisterReceiver(scanBarcodeReceiver);
		}
	}

	public void setCycleScanControl(CycleScanControl cs) {
		this.cs = cs;
	}

	/**
	 * 注册监听器
	 * 
	 * @param scannerListener
	 *            扫描回调监听器
	 */
	public void setScanListener(Scanner.ScannerListener scannerListener) {
		this.scanListener = scannerListener;
	}

	/**
	 * 打开扫描
	 */
	public void open() {
		if (isOpen) {
			return;
		}
		isOpen = true;

		if (gkDC != null)
			gkDC.openScanner(context);

		IntentFilter filter = new IntentFilter();
		filter.addAction(GET_SCANDATA_BROADCAST);
		// Registered without a Handler, so onReceive runs on the main thread.
		context.registerReceiver(scanBarcodeReceiver, filter);
	}

	/**
	 * 扫码
	 */
	public void scan() {
		// If any of these is false, no broadcast is sent and the call is silently dropped.
		if (isOpen && scanListener != null && gkDC != null) {
			isScaning = true;
			gkDC.scan(context);
		}
	}
	public Bitmap getBitmap(){
		if (this.cs != null) {
			this.cs.stopCycleScan();
		}
		Bitmap bitmap = null;
		String path = ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP + "temp.png";
		Log.d("geenkscanner", "path"+path);
		// Makes 21 attempts with a 100 ms sleep after each, including the successful one. A found
		// image therefore still costs at least 100 ms, and a missing one costs about 2.1 seconds
		// before null is returned.
		for (int i = 0;i < 21;i++) {
			System.out.println("\u93b5\u0446\ue511\u5a06\u2103\u669f:"+i);
			Log.d("geenkscanner", "\u93b5\u0446\ue511\u5a06\u2103\u669f:"+i);
			bitmap = BitmapUtil.getBitmapFromFile(new File(path), 200,
					200);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {

			}
		
			if (bitmap != null) {
				
				break;
			}
		}
	return bitmap;
	}
	/**
	 * 获取相机图片
	 */
	public void getPicture() {
		if (this.cs != null) {
			this.cs.stopCycleScan();
		}
		Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(
				ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP + "temp.png"), 200,
				200);
		// If the file is missing or unreadable, or the listener is not a Scanner2weiListener, no
		// callback is made, but the loop is still restarted below.
		if (bitmap != null) {
			if (scanListener != null
					&& scanListener instanceof Scanner2Wei.Scanner2weiListener) {
				((Scanner2Wei.Scanner2weiListener) scanListener).getPicture(bitmap);

			}
		}

		if (ScannerConfig.isAutoScan) {

			try {
				// Blocks the calling thread for autoScanWaitTime, which is 600 ms by default.
				Thread.sleep(ScannerConfig.autoScanWaitTime);
			} catch (InterruptedException e) {

			}
			if (this.cs != null) {
				this.cs.startCycleScan();
			}
		} 
	}

	/**
	 * 停止单次或者连续扫描
	 */
	public void stop() {
		// Sends STOP_SCAN without checking isOpen.
		gkDC.stop(context);
	}
}
