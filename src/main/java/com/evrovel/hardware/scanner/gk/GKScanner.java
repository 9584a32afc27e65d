package com.evrovel.hardware.scanner.gk;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;

/**
 * @description 定制扫描管理类
 */
public class GKScanner implements Scanner2Wei {
	private GKScannerManager ytoScannerManager;
	private Context activity;

	public GKScanner(Context activity) {
		this.activity = activity;
		this.ytoScannerManager = new GKScannerManager(activity);
	}
	@Override
	public void close() {
		if (this.ytoScannerManager != null) {
			this.ytoScannerManager.close();
		}
	}

	@Override
	public void getSn(Scanner.GetSnListener listener) {

	}

	@Override
	public void open() {
		// 打开
		if (this.ytoScannerManager != null) {
			this.ytoScannerManager.open();
		}
	}

	@Override
	public void removeScannerListener() {
		this.ytoScannerManager.setScanListener(null);
	}

	@Override
	public void scan() {
		if (this.ytoScannerManager != null) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e1) {
			}
			this.ytoScannerManager.scan();

		}
	}
	@Override
	public void setCycleScanControl(CycleScanControl cs){
		this.ytoScannerManager.setCycleScanControl(cs);
	}
	@Override
	public void setScannerListener(Scanner.ScannerListener scannerListener) {
		if (this.ytoScannerManager != null) {
			this.ytoScannerManager.setScanListener(scannerListener);
		}
	}

	@Override
	public void stop() {
		if (this.ytoScannerManager != null) {
			this.ytoScannerManager.stop();
		}
	}

	@Override
	public void takePicture() {
		this.ytoScannerManager.getPicture();
	}
	@Override
	public void preView() {
		
		
	}

	@Override
	public void stopPreView() {
		
		
	}

}
