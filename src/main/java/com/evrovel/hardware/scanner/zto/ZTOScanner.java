/*
 * Adapts ZTOScannerManager to the Scanner2Wei interface: nearly every call is forwarded to the
 * manager, which receives scan results and serial numbers as system broadcasts and hands them to
 * the listeners set here. Construction builds the manager, whose receivers are registered at once,
 * and then calls ZTODeviceControler.setScanner; the preview methods do nothing.
 */
package com.evrovel.hardware.scanner.zto;

import android.content.Context;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;

public class ZTOScanner implements Scanner2Wei {
	
	private Context activity;
	private ZTOScannerManager ztoScannerManager;

	public ZTOScanner(Context activity) {
		this.activity = activity;
		ztoScannerManager = new ZTOScannerManager(activity);
	
		new ZTODeviceControler().setScanner(activity);
	}

	@Override
	public void close() {
		if (ztoScannerManager != null) {
			ztoScannerManager.close();
		}
	}

	@Override
	public void getSn(Scanner.GetSnListener listener) {
		// The listener is stored before the serial-number request goes out, so that the manager's
		// receiver can hand the GET_SN_BROADCAST reply to it.
		ztoScannerManager.setGetSn(listener);
		new ZTODeviceControler().getSn(activity);
	}

	@Override
	public void open() {
		if (ztoScannerManager != null) {
			ztoScannerManager.open();
		}
	}

	@Override
	public void preView() {
	}

	@Override
	public void removeScannerListener() {
		ztoScannerManager.setScanListener(null);
	}

	@Override
	public void scan() {
		if (ztoScannerManager != null) {
			try {
				// Blocks the calling thread for 20 ms before delegating; an interruption only ends
				// the wait early.
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
			ztoScannerManager.scan();
		}
	}

	@Override
	public void setCycleScanControl(CycleScanControl cs) {
		ztoScannerManager.setCycleScanControl(cs);
	}


	@Override
	public void setScannerListener(Scanner.ScannerListener scanListener) {

		if (ztoScannerManager != null) {
			ztoScannerManager.setScanListener(scanListener);
		}
	}

	@Override
	public void stop() {
		if (ztoScannerManager != null) {
			ztoScannerManager.stop();
		}
	}

	@Override
	public void stopPreView() {
	}

	@Override
	public void takePicture() {
		// Reads the image left in the temp file and passes it to the listener if that listener is
		// a Scanner2weiListener.
		ztoScannerManager.getPicture();
	}

}
