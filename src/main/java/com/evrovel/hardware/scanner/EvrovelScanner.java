/*
 * Wraps a concrete Scanner, chooses a cycle controller from ScannerConfig.isTest and hands that
 * controller to the wrapped scanner. scan() either triggers one read or, when auto-scan is on,
 * starts the controller's loop. It does nothing at all when scanControlMode is 1. Most other calls
 * are forwarded unchanged after a null check on the wrapped scanner.
 */
package com.evrovel.hardware.scanner;

/**
 * @description 定制扫描管理类 
 */
public class EvrovelScanner implements Scanner {
	private Scanner scanner;
	private Scanner2Wei scanner2Wei = null;
	public CycleScanControl cs;
	public boolean isNeedPreView = false;
	private boolean is2Wei = false;
	/**硬件是否打开*/
	private  boolean hasOpen = false;

	public EvrovelScanner(Scanner scanner, boolean is2Wei) {
		if (scanner != null) {
			this.scanner = scanner;
			this.is2Wei = is2Wei;
			if (is2Wei) {
				// A scanner flagged as 2D must implement Scanner2Wei; otherwise this cast throws
				// ClassCastException and the constructor fails.
				this.scanner2Wei = (Scanner2Wei) scanner;
			}
			if (ScannerConfig.isTest) {
				cs = new EvrovelTestScan(scanner);
			} else {
				cs = new EvrovelCycleScan(scanner);
			}
			this.setCycleScanControl(cs);
		}
	}

	@Override
	public void close() {
		if (this.scanner != null) {
			// Stops the loop before closing, so the worker thread does not keep triggering scans
			// on a closed scanner.
			cs.stopCycleScan();
			this.scanner.close();
		}
	}

	@Override
	public void getSn(GetSnListener listener) {
		scanner.getSn(listener);

	}

	@Override
	public void open() {
		// 打开
		if (this.scanner != null) {
			scanner.open();
		}
	}
	public void preView(){
		if (scanner2Wei != null ) {
			scanner2Wei.preView();
		}
	}
	@Override
	public void removeScannerListener() {
		if (this.scanner != null) {
			scanner.setScannerListener(null);
		}
	}

	@Override
	public void scan() {
		if(ScannerConfig.scanControlMode == 1){
			//无法在此扫描
			return;
		}
		if (this.scanner != null) {
			if (ScannerConfig.isAutoScan) {
				// Starts the loop only if it is not already running. EvrovelTestScan always
				// reports false here, so in test mode every call runs one immediate scan.
				if (!cs.isCycleScanning()) {
					cs.startCycleScan();
				}
			} else {
				scanner.scan();
			}
		}

	}

	@Override
	public void setCycleScanControl(CycleScanControl cs) {
		if (this.scanner != null) {
			scanner.setCycleScanControl(this.cs);
		}
	}

	@Override
	public void setScannerListener(ScannerListener scannerListener) {
		this.scanner.setScannerListener(scannerListener);
	}

	@Override
	public void stop() {
		if (this.scanner != null){
			scanner.stop();
		}
	}
	public void takePicture() {
		// Needs all three conditions: a Scanner2Wei, the global picture switch, and the 2D flag
		// given to the constructor.
		if (this.scanner2Wei != null && ScannerConfig.isNeedTakPicture() && is2Wei){
			scanner2Wei.takePicture();
		}

	}
}
