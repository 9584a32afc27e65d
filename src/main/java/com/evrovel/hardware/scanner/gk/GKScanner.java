/*
 * Adapts GKScannerManager to the Scanner2Wei interface by forwarding each call to a manager built
 * from the same Context. getSn, preView and stopPreView have empty bodies, so no serial number
 * callback or preview happens on this device. takePicture reads the saved image file rather than
 * triggering a capture itself.
 */
package com.evrovel.hardware.scanner.gk;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;

/**
 * @description 定制扫描管理类
 */
public class GKScanner implements Scanner2Wei {
	private GKScannerManager gkScannerManager;
	private Context activity;

	public GKScanner(Context activity) {
		this.activity = activity;
		this.gkScannerManager = new GKScannerManager(activity);
	}
	@Override
	public void close() {
		if (this.gkScannerManager != null) {
			this.gkScannerManager.close();
		}
	}

	@Override
	public void getSn(Scanner.GetSnListener listener) {

	}

	@Override
	public void open() {
		// 打开
		if (this.gkScannerManager != null) {
			this.gkScannerManager.open();
		}
	}

	@Override
	public void removeScannerListener() {
		this.gkScannerManager.setScanListener(null);
	}

	@Override
	public void scan() {
		if (this.gkScannerManager != null) {
			try {
				// A 20 ms pause before each trigger, so scan() blocks its caller. In the cycle
				// loop this pause follows the stop broadcast sent just before.
				Thread.sleep(20);
			} catch (InterruptedException e1) {
			}
			this.gkScannerManager.scan();

		}
	}
	@Override
	public void setCycleScanControl(CycleScanControl cs){
		this.gkScannerManager.setCycleScanControl(cs);
	}
	@Override
	public void setScannerListener(Scanner.ScannerListener scannerListener) {
		if (this.gkScannerManager != null) {
			this.gkScannerManager.setScanListener(scannerListener);
		}
	}

	@Override
	public void stop() {
		if (this.gkScannerManager != null) {
			this.gkScannerManager.stop();
		}
	}

	@Override
	public void takePicture() {
		// Runs on the caller's thread. With auto-scan on, it also sleeps autoScanWaitTime there
		// before restarting the loop.
		this.gkScannerManager.getPicture();
	}
	@Override
	public void preView() {
		
		
	}

	@Override
	public void stopPreView() {
		
		
	}

}
