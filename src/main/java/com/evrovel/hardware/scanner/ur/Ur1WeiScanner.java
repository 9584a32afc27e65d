/*
 * Exposes Ur1WeiScannerUtil through the Scanner interface, forwarding open, close, stop, listener
 * and cycle-control calls to the one helper built in the constructor.
 */
package com.evrovel.hardware.scanner.ur;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;

public class Ur1WeiScanner implements Scanner {
	private Ur1WeiScannerUtil ur1WeiScannerUtil;
	private Context activity;

	public Ur1WeiScanner(Context activity) {
		this.activity = activity;
		ur1WeiScannerUtil = new Ur1WeiScannerUtil(this.activity);
	}

	public void close() {
		if (ur1WeiScannerUtil != null) {
			ur1WeiScannerUtil.close();
		}
	}

	public void getSn(GetSnListener getSnListener) {

	}

	public void open() {
		if (ur1WeiScannerUtil != null) {
			ur1WeiScannerUtil.open();
		}
	}

	public void removeScannerListener() {
		ur1WeiScannerUtil.setScanListener(null);
	}

	public void scan() {
		if (ur1WeiScannerUtil != null) {
			// Stopping first and waiting 100 ms ends any decode still running before a new one
			// starts. The sleep blocks the calling thread, and an interrupt only prints its stack
			// trace before the scan goes ahead.
			ur1WeiScannerUtil.stop();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ur1WeiScannerUtil.scan();
		}

	}

	public void setCycleScanControl(CycleScanControl cs) {
		ur1WeiScannerUtil.setCycleScanControl(cs);
	}

	public void setScannerListener(ScannerListener scannerListener) {
		if (ur1WeiScannerUtil != null) {
			ur1WeiScannerUtil.setScanListener(scannerListener);
		}
	}

	public void stop() {
		if (ur1WeiScannerUtil != null) {
			ur1WeiScannerUtil.stop();
		}
	}

}
