/*
 * Listens for the device's scan-data and serial-number broadcasts and routes them to whichever
 * listeners are currently set, and loads captured images from a fixed temp file. The constructor
 * registers the receiver straight away, so the object starts open; close and open then unregister
 * and re-register it, with isOpen pairing each registration with one unregistration. On the I6200S
 * scanner type it also registers a CommandReceiver, broadcasts the settings action and launches
 * ScanService. Image reads stop any cycle scan first, and getPicture restarts it after the
 * auto-scan wait.
 */
package com.evrovel.hardware.scanner.zto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;
import com.evrovel.hardware.scanner.ScannerConfig;
import com.evrovel.hardware.scanner.ur.receiver.CommandReceiver;
import com.evrovel.hardware.scanner.ur.service.ScanService;
import com.evrovel.hardware.util.BitmapUtil;

import java.io.File;

public class ZTOScannerManager {

	private Context context;

	/**
	 * True while the receivers are registered; Android throws when unregistering a receiver that
	 * is not registered, so close and open check this flag first.
	 */
	private boolean isOpen = false;
	private boolean isScaning = false;
	private ScanDataBarcodeReceiver scanBarcodeReceiver;
	private Scanner.ScannerListener scanListener;
	Scanner.GetSnListener getSn;
	private boolean scanable=false;
	private ZTODeviceControler ztoDC;
	private final String GET_SCANDATA_BROADCAST = "com.android.receive_scan_action";
	private final String GET_SN_BROADCAST = "com.android.receive_pda_sn";
	private CycleScanControl cs;
	private CommandReceiver commandReceiver;
	private IntentFilter commandFilter;
	public ZTOScannerManager(Context context) {
		this.context = context;
		if (ScannerConfig.scannerType==ScannerConfig.SCANNER_TYPE_I6200S){
			//注册广播接收
			commandReceiver = new CommandReceiver();
			commandFilter = new IntentFilter();
			commandFilter.addAction("com.android.service_settings");

			commandFilter.addAction("com.android.receive_get_pda_sn");
			context.registerReceiver(commandReceiver, commandFilter);
			// Sends the settings action with scanner_open set to true; the commandReceiver
			// registered just above listens for that same action.
			Intent intent = new Intent("com.android.service_settings");
			intent.putExtra("scanner_open", true);
			context.sendBroadcast(intent);
			ScanService.launch(context);
		}
		scanBarcodeReceiver = new ScanDataBarcodeReceiver();
		ztoDC = new ZTODeviceControler();
		// Removes an image left from an earlier session so that getPicture and getBitmap cannot
		// return a stale picture.
		deletePicture();
		isOpen = true;
		IntentFilter filterx = new IntentFilter();
		filterx.addAction(GET_SCANDATA_BROADCAST);
		filterx.addAction(GET_SN_BROADCAST);
		context.registerReceiver(scanBarcodeReceiver, filterx);

	}
	
	private void deletePicture(){

		File file =new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP+"temp.png");
		if (file.exists()) {
			file.delete();
		}
	}

	
	/**
	 * Returns a copy rotated by degree through a rotation matrix, falling back to the input bitmap
	 * if createBitmap returns null.
	 */
	private Bitmap rotated(Bitmap bitmap,int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotaBitmap;
		rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(),
				matrix, true);
		if (rotaBitmap==null){
			rotaBitmap=bitmap;
		}

		return rotaBitmap;
	}

	public void close() {
		if (isOpen) {
			isOpen = false;
			context.unregisterReceiver(scanBarcodeReceiver);
			// commandReceiver exists only for the I6200S type, so it is unregistered only when it
			// was created.
			if (commandReceiver != null) {
				context.unregisterReceiver(commandReceiver);
			}
		}
	}

	public Bitmap getBitmap(){
		if (cs != null) {
			cs.stopCycleScan();
		}
		Bitmap bitmap = null;
		String path = ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP+"temp.png";
		Log.d("geenkscanner", "path"+path);
		// Polls up to 21 times, i from 0 to 20; each pass decodes, then sleeps 100 ms before
		// checking, so even a first-try hit costs 100 ms and a miss gives up after about 2.1 s and
		// returns null.
		for (int i = 0; i <= 20; i++) {
			System.out.println("\u93b5\u0446\ue511\u5a06\u2103\u669f:" + i);
			Log.d("geenkscanner", "\u93b5\u0446\ue511\u5a06\u2103\u669f:" + i);
			// The 200x200 request makes BitmapUtil subsample the file rather than decode it at
			// full size.
			bitmap = BitmapUtil.getBitmapFromFile(new File(path), 200, 200);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
			}

			if (bitmap != null) {
				break;
			}
		}

		return bitmap;
	}
	
	public void getPicture() {
		if (cs != null) {
			cs.stopCycleScan();
		}
		String path = ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP+"temp.png";
		// A single read with no retry: if the file is not there yet, no listener is called.
		Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(path), 200,200);

		if (bitmap != null) {
			if (scanListener != null
					&& scanListener instanceof Scanner2Wei.Scanner2weiListener) {
				((Scanner2Wei.Scanner2weiListener) scanListener).getPicture(bitmap);
			}
		}
		// With auto-scan on, the caller's thread waits autoScanWaitTime ms before cycle scanning
		// resumes.
		if (ScannerConfig.isAutoScan) {
			try {
				Thread.sleep(ScannerConfig.autoScanWaitTime);
			} catch (InterruptedException e) {
			}
			if (cs != null) {
				cs.startCycleScan();
			}
		}
	}

	public void open() {
		if (!isOpen) {
			isOpen = true;
			IntentFilter filterx = new IntentFilter();
			filterx.addAction(GET_SCANDATA_BROADCAST);
			filterx.addAction(GET_SN_BROADCAST);
			context.registerReceiver(scanBarcodeReceiver, filterx);
			if (commandReceiver != null) {
				context.registerReceiver(commandReceiver, commandFilter);
			}
		}
	}

	public void scan() {
	}

	public void setCycleScanControl(CycleScanControl cs) {
		this.cs = cs;
	}

	public void setGetSn(Scanner.GetSnListener getSn) {
		this.getSn = getSn;
	}

	public void setScanListener(Scanner.ScannerListener scanListener) {
		this.scanListener = scanListener;
	}

	public void stop() {
	}

	// 接收扫描数据和设备序列号广播
	public class ScanDataBarcodeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				// A null action, or a missing extra whose trim() then throws, lands in the empty
				// catch below, so such a broadcast is dropped without notice.
				if (intent.getAction().equals(GET_SCANDATA_BROADCAST)) {
					// Leading and trailing whitespace is trimmed from the barcode before delivery.
					String scancode = intent.getStringExtra("data").trim();
					if(scanListener!=null){
						scanListener.getScanData(scancode);
					}
				} else if (intent.getAction().equals(GET_SN_BROADCAST)) {
					String sn = intent.getStringExtra("pda_sn").trim();
					if(getSn!=null){
						getSn.getSn(sn);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
